/*
 * Keeps a set of navigation controls in step with the preview by listening for preview actions.
 * The constructor registers the delegate with the PdfListenerInterface and refreshes once. After
 * that it recomputes the page text and the enabled state of all four buttons whenever a document
 * starts, opens or closes, or the page changes. The controls and the container are supplied by the
 * bar that creates it.
 */
package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.lib.util.report.pdf.PdfFileInterface;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PdfPageNavigationInterface;
import ch.abacus.lib.util.report.pdf.PreviewListener;
import ch.abacus.lib.util.report.pdf.action.PdfAction;
import ch.abacus.lib.util.report.pdf.action.PdfBasicAction;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class PdfNavigationBarDelegate
    implements PreviewListener {

  private PdfFileInterface fileInterface;
  private PdfPageNavigationInterface navigationInterface;
  private AbstractButton btnFirst, btnNext, btnPrevious, btnLast;
  private JTextField txtPage;
  private String textXofY;
  private JComponent container;

  public PdfNavigationBarDelegate(JComponent container, PdfListenerInterface listenerInterface,
                                  PdfFileInterface fileInterface,
                                  PdfPageNavigationInterface navigationInterface,
                                  AbstractButton btnFirst, AbstractButton btnNext,
                                  AbstractButton btnPrevious, AbstractButton btnLast, JTextField txtPage,
                                  String textXofY) {
    super();
    this.btnFirst = btnFirst;
    this.btnNext = btnNext;
    this.btnPrevious = btnPrevious;
    this.btnLast = btnLast;
    this.txtPage = txtPage;
    this.fileInterface = fileInterface;
    this.navigationInterface = navigationInterface;
    this.textXofY = textXofY;
    this.container = container;

    listenerInterface.addPreviewListener(this);
    // The first refresh uses page 0. With an open document of 5 pages, the field shows 0 with the
    // count, First and Previous are disabled, and Next and Last are enabled.
    updateNavigationBar(0);
  }

  /**
   * Example with an open document: at page 3 of 5 all four buttons are enabled; at page 5 Next and
   * Last are disabled; at page 1 First and Previous are disabled.
   */
  private void updateNavigationBar(int page) {
    if (fileInterface.isOpen()) {
      txtPage.setText(page + textXofY + navigationInterface.getPageCount());
      btnFirst.setEnabled(page > 1);
      btnPrevious.setEnabled(page > 1);
      btnNext.setEnabled(page < navigationInterface.getPageCount());
      btnLast.setEnabled(page < navigationInterface.getPageCount());
      txtPage.setEnabled(true);
    }
    else {
      // With no open document the field is cleared and every control is disabled, whatever page is
      // passed.
      txtPage.setText("");
      txtPage.setEnabled(false);
      btnFirst.setEnabled(false);
      btnPrevious.setEnabled(false);
      btnNext.setEnabled(false);
      btnLast.setEnabled(false);
    }
    // Marks the container's layout invalid after the field and buttons have changed.
    container.invalidate();
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "BC_UNCONFIRMED_CAST", justification = "Die Casts dürfen gemacht werden, die Instanzen *können* nichts anderes sein!")
  public void actionOccured(PdfBasicAction action) {
    // Lifecycle actions read the current page from the navigation interface. PageChanged takes the
    // page from the action itself, which requires the action to be a PdfAction; otherwise the cast
    // throws ClassCastException. All other actions are ignored.
    switch (action.getAction()) {
      case Starting:
      case Opened:
      case OpenedDocument:
      case Closed:
        updateNavigationBar(navigationInterface.getPage());
        break;
      case PageChanged:
        updateNavigationBar(((PdfAction) action).getPage());
        break;
      default:
    }
  }

}
