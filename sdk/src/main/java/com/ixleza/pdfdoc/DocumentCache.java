/*
 * Counts how many pages share each input stream, then hands out one loaded document per stream,
 * loading it on the first request and dropping the cached reference once the last counted page has
 * taken it. The constructor has to see every page that will later be requested, because
 * getDocumentAndMarkUse spends one count per call and throws for a stream it never counted or
 * whose count is already spent.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

///<exclude/>
@AtalaInternal
class DocumentCache
{

   // Number of pages still to be served from one stream, and that stream's document once loaded
   private class DocumentUsage
   {
      int uses;
      PdfDocument2 doc;
   }

   public DocumentCache(List<PdfPage> pages)
   {
      Iterator it = pages.iterator();

      while (it.hasNext())
      {
         PdfPage page = (PdfPage)it.next();
         // Pages are grouped by the stream they hold, so three pages on one stream and one on
         // another leave counts of 3 and 1.
         DocumentUsage use = (DocumentUsage)this.documentUsages.get(page.getStream());
         if (use != null)
         {
            use.uses++;
         } 
         else
         {
            use = new DocumentUsage();
            use.uses = 1;

            this.documentUsages.put(page.getStream(), use);
         } 
      } 
   }

   public PdfDocument2 getDocumentAndMarkUse(PdfPage page)
      throws java.io.IOException
   {
      DocumentUsage use = (DocumentUsage)this.documentUsages.get(page.getStream());
      if (use == null)
         throw new PdfException(strings[0]);
      if (use.uses == 0)
         throw new PdfException(strings[1]);
      if (use.doc == null)
      {
         // Passwords and repair options come from the page's parent document and are null when the
         // page has no parent.
         String userPassword = page.getParent() == null ? null : page.getParent().getUserPassword();
         String ownerPassword = page.getParent() == null ? null : page.getParent().getOwnerPassword();
         RepairOptions repairOptions = page.getParent() == null ? null : page.getParent().getRepairOptions();
         // The stream travels in a reference so that whatever stream it holds after loading can be
         // stored back on the page.
         AtomicReference mlStream = new AtomicReference(page.getStream());
         use.doc = PdfDocument2.createMLPdfDocument(userPassword, 
            ownerPassword, 
            repairOptions, 
            mlStream);

         page.setStream((ImageInputStream) mlStream.get());
      }

      // With a count of 3, three calls return the same document and leave 2, 1 and then 0; at 0
      // the cached document is released, so a fourth call throws.
      use.uses--;
      PdfDocument2 result = use.doc;
      if (use.uses == 0)
         use.doc = null;

      return result;
   }

   private HashMap<ImageInputStream, DocumentUsage> documentUsages = new HashMap<>();

   private static final String[] strings = new String[] { decrypt(""), 
    decrypt("") };

   // Message texts are stored XOR-encoded with a repeating five-value key
   private static String decrypt(String encoded)
   {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 4;
               break;
            case 1:
               key = 11;
               break;
            case 2:
               key = 4;
               break;
            case 3:
               key = 26;
               break;
            default:
               key = 81;
               break;
         }
         // Each character is XORed with the key picked by its index mod 5, so index 7 uses the
         // index-2 key; applying the same pass twice restores the input.
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

}
