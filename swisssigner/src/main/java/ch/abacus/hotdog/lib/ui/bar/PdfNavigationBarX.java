/*
 * A panel form of the page navigation bar, laid out as a left-aligned flow without gaps and using
 * PreviewButton instances instead of toolbar buttons. It builds the same first, previous, page
 * field, next and last controls. Each button calls the matching method on the PdfPreviewInterface
 * and then takes focus for the panel. PdfBarButtonDecorator supplies the page field's keys, and a
 * PdfNavigationBarDelegate keeps button enabling and page text current, receiving the preview as
 * both file interface and navigation interface.
 */
package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.ui.PreviewButton;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.StringTool;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PdfPreviewInterface;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PdfNavigationBarX
    extends JPanel {

 /**
  * Strips every ampersand from the NLS texts used as tooltips.
  */
 private String removeAmpersand(String plain) {
    return StringTool.replace(plain, "&", "");
  }

  private JTextField txtPage;
  private JButton btnFirst, btnPrevious, btnNext, btnLast;

  public PdfNavigationBarX(final PdfPreviewInterface invoker,
                          PdfListenerInterface listenerInterface) {
    // Zero horizontal and vertical gaps keep the segmented buttons and the page field touching.
    super(new FlowLayout(FlowLayout.LEFT, 0, 0));
    setOpaque(false);
    setBorder(BorderFactory.createEmptyBorder());

    NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.Preview);

    // The field is eight columns wide and starts empty; the delegate fills it with the page text.
    txtPage = new JTextField("", 8);
    PdfBarButtonDecorator.decorateTextField(txtPage, invoker);

    // Segment positions first, middle, middle and last on the four buttons make them render as one
    // joined group where the look-and-feel supports segment positions. The page field sits between
    // the two middle ones.
    btnFirst = new PreviewButton(ImageLoader.getImageIcon("glp_first.png"));
    PdfBarButtonDecorator.decorateButton(btnFirst,
                                         "JButton.segmentPosition", "first",
                                         removeAmpersand(nlsMap.getText("first")),
                                         new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        invoker.first();
        // Focus moves from the clicked button to this panel.
        PdfNavigationBarX.this.requestFocus();
      }
    });

    btnPrevious = new PreviewButton(ImageLoader.getImageIcon("glp_prior.png"));
    PdfBarButtonDecorator.decorateButton(btnPrevious,
                                         "JButton.segmentPosition", "middle",
                                         removeAmpersand(nlsMap.getText("previous")),

                                         new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        invoker.previous();
        // Each button calls its invoker method before refocusing, so focus changes only after
        // navigation has been requested.
        PdfNavigationBarX.this.requestFocus();
      }
    });

    btnNext = new PreviewButton(ImageLoader.getImageIcon("glp_next.png"));
    PdfBarButtonDecorator.decorateButton(btnNext,
                                         "JButton.segmentPosition", "middle",
                                         removeAmpersand(nlsMap.getText("next")),
                                         new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        invoker.next();
        PdfNavigationBarX.this.requestFocus();
      }
    });

    btnLast = new PreviewButton(ImageLoader.getImageIcon("glp_last.png"));
    PdfBarButtonDecorator.decorateButton(btnLast,
                                         "JButton.segmentPosition", "last",
                                         removeAmpersand(nlsMap.getText("last")),
                                         new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        invoker.last();
        PdfNavigationBarX.this.requestFocus();

      }
    });


    // Unlike PdfNavigationBar, nothing is added when the buttons are created, so these calls alone
    // set the order First, Previous, page field, Next, Last.
    add(btnFirst);
    add(btnPrevious);
    add(txtPage);
    add(btnNext);
    add(btnLast);

    //Delegate wires the listeners to GUI elements
    new PdfNavigationBarDelegate(this, listenerInterface, invoker, invoker,
                                 btnFirst, btnNext, btnPrevious, btnLast, txtPage,
                                 " " + nlsMap.getText("page x of y") + " ");

  }

}
