/*
 * Turns each preview callback into an action object and broadcasts it to every PreviewListener
 * returned by the listener source. Each method builds one action of a fixed PdfActionType,
 * sometimes with a payload such as document, link, zoom or error. It then loops over
 * listeners.getNotifiers() and calls actionOccured with that same instance. Stack, link and zoom
 * events carry no page of their own, so they take the preview's current page at the moment they
 * fire. Page, selection, printing and virtual-page events use the page passed in.
 */
package ch.abacus.lib.util.report.pdf;

import ch.abacus.lib.util.report.pdf.action.PdfAction;
import ch.abacus.lib.util.report.pdf.action.PdfBasicAction;
import ch.abacus.lib.util.report.pdf.action.PdfFileAction;
import ch.abacus.lib.util.report.pdf.action.PdfLinkAction;
import ch.abacus.lib.util.report.pdf.action.PdfPasswordCheckedAction;
import ch.abacus.lib.util.report.pdf.action.PdfPrintingAction;
import ch.abacus.lib.util.report.pdf.action.PdfSelectionChangedAction;
import ch.abacus.lib.util.report.pdf.action.PdfStackChangedAction;
import ch.abacus.lib.util.report.pdf.action.PdfUserAction;
import ch.abacus.lib.util.report.pdf.action.PdfZoomChangedAction;
import ch.abacus.lib.util.report.preview.SoftLink;

import java.awt.Rectangle;

public class PdfNotifier implements PdfNotificationInterface {

   /**
    * Source of the listener list; it is queried afresh on every event rather than cached here.
    */
   private PdfListenerInterface listeners;
   
   /**
    * Used only to read the current page for the stack, link and zoom events, so it must be
    * non-null before any of those fire.
    */
   private PdfPreviewInterface preview;

   public PdfNotifier(PdfListenerInterface listeners, PdfPreviewInterface preview) {
      super();
      this.preview = preview;
      this.listeners = listeners;
   }

   @Override
   public void opening(Object document, String password) {
      PdfFileAction action = new PdfFileAction(PdfActionType.Opening, document, password);
      // Every listener receives the same action instance, in the order getNotifiers yields them.
      // An exception thrown by one listener propagates out, and the remaining listeners are not
      // called. The same loop recurs in every method below.
      for (PreviewListener notifier : listeners.getNotifiers()) {
         notifier.actionOccured(action);
      }
   }

   @Override
   public void opened(Object document, String password) {
      PdfFileAction action = new PdfFileAction(PdfActionType.Opened, document, password);
      for (PreviewListener notifier : listeners.getNotifiers()) {
         notifier.actionOccured(action);
      }
   }

   @Override
   public void starting() {
      PdfBasicAction action = new PdfBasicAction(PdfActionType.Starting);
      for (PreviewListener notifier : listeners.getNotifiers()) {
         notifier.actionOccured(action);
      }
   }

   @Override
   public void exiting() {
      PdfBasicAction action = new PdfBasicAction(PdfActionType.Exiting);
      for (PreviewListener notifier : listeners.getNotifiers()) {
         notifier.actionOccured(action);
      }
   }

   @Override
   public void closed() {
      PdfBasicAction action = new PdfBasicAction(PdfActionType.Closed);
      for (PreviewListener notifier : listeners.getNotifiers()) {
         notifier.actionOccured(action);
      }
   }

   @Override
   public void closing() {
      PdfBasicAction action = new PdfBasicAction(PdfActionType.Closing);
      for (PreviewListener notifier : listeners.getNotifiers()) {
         notifier.actionOccured(action);
      }
   }

   @Override
   public void decodingPage(int page) {
      // Despite the method name, the action type sent is OpenPage, carrying the page number passed
      // in.
      PdfBasicAction action = new PdfAction(page, PdfActionType.OpenPage);
      for (PreviewListener notifier : listeners.getNotifiers()) {
         notifier.actionOccured(action);
      }
   }

   @Override
   public void stackRemoved(String fileName) {
      // The page is read from the preview at the moment of the event, and fileName becomes the
      // action's stack item.
      PdfStackChangedAction action = new PdfStackChangedAction(preview.getPage(), PdfActionType.StackRemoved, fileName);
      for (PreviewListener notifier : listeners.getNotifiers()) {
         notifier.actionOccured(action);
      }
   }

   @Override
   public void openAttachment(SoftLink link) {
      // OpenAttachment and OpenLink share PdfLinkAction and differ only in the action type, so
      // listeners must check the type to tell them apart.
      PdfLinkAction action = new PdfLinkAction(preview.getPage(), PdfActionType.OpenAttachment, link);
      for (PreviewListener notifier : listeners.getNotifiers()) {
         notifier.actionOccured(action);
      }
   }

   @Override
   public void openLink(SoftLink link) {
      PdfLinkAction action = new PdfLinkAction(preview.getPage(), PdfActionType.OpenLink, link);
      for (PreviewListener notifier : listeners.getNotifiers()) {
         notifier.actionOccured(action);
      }
   }

   @Override
   public void selectionChanged(int page, Rectangle rectangle) {
      // Unlike the stack, link and zoom events, the page comes from the caller, so it can differ
      // from the preview's current page.
      PdfSelectionChangedAction action = new PdfSelectionChangedAction(page, PdfActionType.SelectionChanged, rectangle);
      for (PreviewListener notifier : listeners.getNotifiers()) {
         notifier.actionOccured(action);
      }
   }

   @Override
   public void zoomChanged(int zoom) {
      PdfZoomChangedAction action = new PdfZoomChangedAction(preview.getPage(), PdfActionType.ZoomChanged, zoom);
      for (PreviewListener notifier : listeners.getNotifiers()) {
         notifier.actionOccured(action);
      }
   }

   @Override
   public void stackAdded(String stackItem) {
      PdfStackChangedAction action = new PdfStackChangedAction(preview.getPage(), PdfActionType.StackAdded, stackItem);
      for (PreviewListener notifier : listeners.getNotifiers()) {
         notifier.actionOccured(action);
      }
   }

   @Override
   public void pageChanged(int page) {
      // The page is the one passed in, not the preview's current page; pageChanging below sends
      // the same action class with type PageChanging.
      PdfAction action = new PdfAction(page, PdfActionType.PageChanged);
      for (PreviewListener notifier : listeners.getNotifiers()) {
         notifier.actionOccured(action);
      }
   }

   @Override
   public void pageChanging(int page) {
      PdfAction action = new PdfAction(page, PdfActionType.PageChanging);
      for (PreviewListener notifier : listeners.getNotifiers()) {
         notifier.actionOccured(action);
      }
   }

   @Override
   public void userAction(Object data) {
      PdfUserAction action = new PdfUserAction(data);
      for (PreviewListener notifier : listeners.getNotifiers()) {
         notifier.actionOccured(action);
      }
   }

   @Override
   public void passwordChecked(OpenResult openResult, Object content, String password) {
      // The content argument is stored as the action's document, and the action class itself fixes
      // the type to PasswordChecked.
      PdfPasswordCheckedAction action = new PdfPasswordCheckedAction(openResult, content, password);
      for (PreviewListener notifier : listeners.getNotifiers()) {
         notifier.actionOccured(action);
      }
   }

   @Override
   public void printing(int page, int maxPages) {
      // Both values pass through unchanged; for example, printing(3, 10) yields an action whose
      // getPage() is 3 and getMaxPages() is 10.
      PdfPrintingAction action = new PdfPrintingAction(page, maxPages);
      for (PreviewListener notifier : listeners.getNotifiers()) {
         notifier.actionOccured(action);
      }
   }

   @Override
   public void failed(Throwable t) {
      // There is no dedicated action class here: the Throwable travels as the basic action's data,
      // so listeners read it from there when the type is Failed.
      PdfBasicAction action = new PdfBasicAction(PdfActionType.Failed);
      action.setData(t);
      for (PreviewListener notifier : listeners.getNotifiers()) {
         notifier.actionOccured(action);
      }
   }

   @Override
   public void virtualOpened(int page) {
      // Reuses the plain page action under the VirtualPageChanged type.
      PdfAction action = new PdfAction(page, PdfActionType.VirtualPageChanged);
      for (PreviewListener notifier : listeners.getNotifiers()) {
         notifier.actionOccured(action);
      }
   }

   @Override
   public void primitiveClicked(int id) {
      // The clicked id is carried as the action's data rather than as a typed field.
      PdfBasicAction action = new PdfBasicAction(PdfActionType.PrimitiveClicked);
      action.setData(id);
      for (PreviewListener notifier : listeners.getNotifiers()) {
         notifier.actionOccured(action);
      }
   }

}
