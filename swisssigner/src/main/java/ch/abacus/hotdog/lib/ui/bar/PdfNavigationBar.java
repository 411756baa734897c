/*
 * A non-floatable toolbar holds first, previous, page field, next and last controls for paging
 * through a preview. Each button's click calls the matching method on the PdfPreviewInterface and
 * then moves focus to the toolbar. PdfBarButtonDecorator wires the page field's keys. Enabling the
 * buttons and showing the page text are left to a PdfNavigationBarDelegate, which receives the
 * preview both as file interface and as navigation interface.
 */
package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.StringTool;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PdfPreviewInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class PdfNavigationBar
    extends JToolBar {

  /**
   * Tooltips come from the Preview NLS texts with every ampersand removed through
   * StringTool.replace.
   */
  private String removeAmpersand(String plain) {
    return StringTool.replace(plain, "&", "");
  }

  private JTextField txtPage;
  private JButton btnFirst, btnPrevious, btnNext, btnLast;

  public PdfNavigationBar(final PdfPreviewInterface invoker,
                          PdfListenerInterface listenerInterface) {
    setBorder(BorderFactory.createEmptyBorder());
    setOpaque(false);
    setFloatable(false);

    NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.
        NlsType.Preview);

    txtPage = new JTextField("", 8);
    PdfBarButtonDecorator.decorateTextField(txtPage, invoker);

    // JToolBar.add(Action) creates a button showing the action's icon and already adds it. The
    // action's own actionPerformed is empty, so a click does only what the listener attached by
    // decorateButton does.
    btnFirst = add(createAction(ImageLoader.getImageIcon("glp_first.png")));
    PdfBarButtonDecorator.decorateButton(btnFirst,
                                         "JButton.segmentPosition", "first",
                                         removeAmpersand(nlsMap.getText("first")),
                                         new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        invoker.first();
        // Focus moves from the clicked button to the toolbar itself.
        PdfNavigationBar.this.requestFocus();
      }
    });

    btnPrevious = add(createAction(ImageLoader.getImageIcon("glp_prior.png")));
    PdfBarButtonDecorator.decorateButton(btnPrevious,
                                         "JButton.segmentPosition", "middle",
                                         removeAmpersand(nlsMap.getText("previous")),

                                         new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        invoker.previous();
        PdfNavigationBar.this.requestFocus();
      }
    });

    btnNext = add(createAction(ImageLoader.getImageIcon("glp_next.png")));
    PdfBarButtonDecorator.decorateButton(btnNext,
                                         "JButton.segmentPosition", "middle",
                                         removeAmpersand(nlsMap.getText("next")),
                                         new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        invoker.next();
        PdfNavigationBar.this.requestFocus();
      }
    });

    btnLast = add(createAction(ImageLoader.getImageIcon("glp_last.png")));
    PdfBarButtonDecorator.decorateButton(btnLast,
                                         "JButton.segmentPosition", "last",
                                         removeAmpersand(nlsMap.getText("last")),
                                         new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        invoker.last();
        PdfNavigationBar.this.requestFocus();

      }
    });


    // Adding a component that is already in the toolbar moves it to the end. These calls therefore
    // set the final order First, Previous, page field, Next, Last, with the text field in the
    // middle.
    add(btnFirst);
    add(btnPrevious);
    add(txtPage);
    add(btnNext);
    add(btnLast);

    // The label is padded with a space on each side, and the delegate places it between the page
    // number and the page count.
    new PdfNavigationBarDelegate(this, listenerInterface, invoker, invoker,
                                 btnFirst, btnNext, btnPrevious, btnLast, txtPage,
                                 " " + nlsMap.getText("page x of y") + " ");

  }

  /**
   * The action only carries the icon for the toolbar button; behaviour is attached separately by
   * decorateButton.
   */
  private Action createAction(Icon icon) {
    Action action = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
      }
    };
    action.putValue(Action.SMALL_ICON, icon);
    return action;
  }
}
