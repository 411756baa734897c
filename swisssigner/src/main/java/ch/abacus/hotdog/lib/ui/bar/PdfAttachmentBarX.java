/*
 * Builds a horizontal strip of three joined buttons for stepping through PDF attachments: back, an
 * attachments toggle, and forward. Back and forward each send an AbaMenuBarEvent with a fixed code
 * to the menu bar accessor when clicked. The toggle is built around the same accessor and its own
 * code. All three buttons are handed to a PdfAttachmentBarDelegate created at the end of the
 * constructor, together with the listener, file, sub-report and catalog interfaces.
 */
package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.ui.PreviewButton;
import ch.abacus.hotdog.lib.ui.catalog.PdfCatalogInterface;
import ch.abacus.hotdog.lib.ui.subreport.PdfSubReportListenerInterface;
import ch.abacus.lib.util.report.pdf.PdfFileInterface;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;

public class PdfAttachmentBarX
    extends JPanel {

  private AbstractButton btnPreviousAttachment, btnNextAttachment;
  private PdfAttachmentBarToggleButton btnAttachments;
  private PdfMenubarAccessorInterface menuBar;

  public PdfAttachmentBarX(PdfListenerInterface listenerInterface,
                           PdfFileInterface fileInterface, PdfMenubarAccessorInterface menuBar,
                           PdfSubReportListenerInterface subReportListener,
                           PdfCatalogInterface catalogInterface) {

    // A left-aligned flow with zero gaps lets the segmented buttons sit flush against each other.
    super(new FlowLayout(FlowLayout.LEFT, 0, 0));

    setOpaque(false);
    setBorder(BorderFactory.createEmptyBorder());
    this.menuBar = menuBar;
    btnPreviousAttachment = new PreviewButton(ImageLoader.getImageIcon("glp_back.png"));
    PdfBarButtonDecorator.decorateButton(btnPreviousAttachment, "JButton.segmentPosition", "first",
                                         GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview,
                                             "navigation backward"),
                                         new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The listener reads the field, not the constructor parameter, and the field is assigned
        // before any button exists, so it is set by the time a click can arrive.
        PdfAttachmentBarX.this.menuBar.abaMenuClicked(new AbaMenuBarEvent(404, null));
      }
    });

    btnNextAttachment = new PreviewButton(ImageLoader.getImageIcon("glp_forward.png"));
    PdfBarButtonDecorator.decorateButton(btnNextAttachment, "JButton.segmentPosition", "last",
                                         GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview,
                                             "navigation forward"),
                                         new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        PdfAttachmentBarX.this.menuBar.abaMenuClicked(new AbaMenuBarEvent(405, null));
      }
    });

    btnAttachments = new PdfAttachmentBarToggleButton(menuBar,
        420,
        ImageLoader.getImageIcon("attachments.png"),
        GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview,
                                           "attachments hint")
        );
    // The toggle does not go through decorateButton, so its segment position is set here. Since
    // its neighbours are first and last, the three render as one group where the look-and-feel
    // supports segment positions.
    btnAttachments.putClientProperty("JButton.segmentPosition", "middle");
    // A fixed 20-pixel gap separates this group from whatever precedes the bar.
    add(Box.createHorizontalStrut(20));
    add(btnPreviousAttachment);
    add(btnAttachments);
    add(btnNextAttachment);
    // Both step buttons start disabled and are passed, with the toggle, to the delegate below.
    btnNextAttachment.setEnabled(false);
    btnPreviousAttachment.setEnabled(false);

    // The delegate is not kept in a field; it is constructed last, after every button exists and
    // has been added.
    new PdfAttachmentBarDelegate(subReportListener, catalogInterface, fileInterface,
                                 listenerInterface, btnAttachments, btnNextAttachment, btnPreviousAttachment);
  }

}
