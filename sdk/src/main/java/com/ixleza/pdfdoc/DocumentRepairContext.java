/*
 * Wraps one of three document kinds (a PdfDocument, a PdfGeneratedDocument or a PdfDocumentSigner)
 * behind a DocumentBackend chosen once in the constructor, so the page count and repair options
 * are read the same way for each. reportProblem asks ProblemRepairPolicy whether a problem is to
 * be accepted under the backend's repair options. If it is, reportProblem fires the options'
 * problem-encountered event and adds the problem to the caller's list. Exception messages come
 * from a static table decoded when the class loads.
 */
package com.ixleza.pdfdoc;

import com.ixleza.internals.reflection.SafeCast;
import com.ixleza.pdfdoc.digitalsignatures.PdfDocumentSigner;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.midlevel.repair.ProblemRepairPolicy;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.ProblemEvent;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;

@AtalaInternal
public class DocumentRepairContext extends RepairContext {
    /**
     * Holds the object exactly as passed in, returned unchanged by getDoc, while backend holds the
     * typed wrapper that every other getter reads through.
     */
    private Object doc;
    DocumentBackend backend;

    public DocumentRepairContext(Object doc) {
        if (doc == null) {
            throw new IllegalArgumentException(strings[3]);
        }
        this.doc = doc;

        // Each supported type is tried in turn and a null result moves on to the next, so the
        // first match decides which backend is built.
        PdfDocument pdoc = (PdfDocument)SafeCast.as(doc, PdfDocument.class);
        if(pdoc != null) {
            this.backend = new PdfDocumentBackend(pdoc);
            return;
        }
        PdfGeneratedDocument gdoc = (PdfGeneratedDocument)SafeCast.as(doc, PdfGeneratedDocument.class);
        if(gdoc != null) {
            this.backend = new GeneratedDocumentBackend(gdoc);
            return;
        }
        PdfDocumentSigner signer = (PdfDocumentSigner)SafeCast.as(doc, PdfDocumentSigner.class);
        if(signer != null) {
            this.backend = new SignerBackend(signer);
            return;
        }
        // Any other type is rejected, with the object's class name appended to the message.
        throw new IllegalArgumentException(strings[2] + doc.getClass().getName());
    }

    public final int getPageCount() {
       return this.backend.getPageCount();
    }

    public final Object getDoc() {
        return doc;
    }

   public final RepairOptions getRepairOptions() {
      return this.backend.getRepairOptions();
   }

   /**
    * Only a policy result of ProblemAction.ACCEPT counts; any other action gives false. Being
    * protected and not final, this test can be overridden to change which problems are handled.
    */
   protected boolean repairThisProblem(Object o, BaseProblem bp, RepairOptions options) {
      return ProblemRepairPolicy.isProblemAllowable(null, options, o, bp) == ProblemAction.ACCEPT;
   }

   public final boolean reportProblem(Object o, BaseProblem bp, ProblemList pl) {
      if (o == null) {
         throw new IllegalArgumentException(strings[1]);
      }
      if (bp == null) {
         throw new IllegalArgumentException(strings[0]);
      }

      ProblemEvent pevent = new ProblemEvent(this, bp);

      boolean repaired = false;
      // Without repair options from the backend nothing is reported: no event fires and the list
      // is left untouched. getRepairOptions is called again below rather than kept in a local, so
      // each use asks the backend anew.
      if (this.getRepairOptions() == null)
         return false;

      if (this.repairThisProblem(o, bp, this.getRepairOptions())) {
         this.getRepairOptions().fireProblemEncountered(pevent);
         pl.add(bp);
         repaired = true;
      }
      return repaired;
   }

   private static final String[] strings;

   // The strings are stored XOR-encoded with a repeating five-value key.
   static {
      String[] encoded = {"", "", "", ""};
      for (int n = 0; n < encoded.length; n++) {
         char[] chars = encoded[n].toCharArray();
         for (int ci = 0; ci < chars.length; ci++) {
            int key;
            switch (ci % 5) {
               case 0:
                  key = 47;
                  break;
               case 1:
                  key = 51;
                  break;
               case 2:
                  key = 123;
                  break;
               case 3:
                  key = 105;
                  break;
               default:
                  key = 113;
                  break;
            }
            chars[ci] = (char) (chars[ci] ^ key);
         }
         // Each decoded entry is interned before the whole array is assigned to strings.
         encoded[n] = new String(chars).intern();
      }
      strings = encoded;
   }
}
