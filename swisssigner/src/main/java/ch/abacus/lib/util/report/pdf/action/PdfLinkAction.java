/*
 * Page-bound action carrying a SoftLink. PdfNotifier sends it for OpenLink and OpenAttachment,
 * taking the page from the preview's current page.
 */
package ch.abacus.lib.util.report.pdf.action;

import ch.abacus.lib.util.report.pdf.PdfActionType;
import ch.abacus.lib.util.report.preview.SoftLink;

public class PdfLinkAction extends PdfAction {

   private SoftLink link;

   public PdfLinkAction(int page, PdfActionType action, SoftLink link) {
      super(page, action);
      this.link = link;
   }

   public SoftLink getLink() {
      return link;
   }

}
