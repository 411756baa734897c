/*
 * Groups the slots found on one PKCS#11 module under a display id. The slot list is returned live
 * and filled in place by PKCS11Initializer while probing. Label and PIN texts come from the first
 * slot, or else are the id and "PIN".
 */
package ch.abacus.hotdog.lib.sign.pkcs11;

import java.util.ArrayList;
import java.util.List;

public class PKCS11Library implements PKCS11LibraryIdentificationInterface
{
   private List<PKCS11Provider> slots = new ArrayList<PKCS11Provider>();
   private String id;
   private String libraryPath;
   public PKCS11Library(String id, String libraryPath)
   {
      this.id = id;
      this.libraryPath = libraryPath;
   }

   public String getLibraryPath()
   {
      return this.libraryPath;
   }

   public List<PKCS11Provider> getSlots()
   {
      return this.slots;
   }

   public String getTokenLabelText()
   {
      if (this.slots.size() > 0)
      {
         return this.slots.get(0).getTokenLabel(this.id);
      }
      return this.id;
   }

   public String getTokenPINText()
   {
      if (this.slots.size() > 0)
      {
         return this.slots.get(0).getPINLabel();
      }
      return "PIN";
   }

   public String getId()
   {
      return this.id;
   }
}
