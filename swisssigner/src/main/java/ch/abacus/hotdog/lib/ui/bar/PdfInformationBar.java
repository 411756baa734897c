/*
 * A banner panel, hidden by default, with a label on the left and an information button on the
 * right, plus an optional close button, painted with a vertical gradient. Subclasses customise it
 * through three protected hooks. hasCloseButton decides during construction whether the close
 * button exists, and closeClicked and infoBarClicked receive the clicks. All three hooks do
 * nothing here.
 */
package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.ui.VerticalFlowLayout2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PdfInformationBar
    extends JPanel {

  protected JLabel labelLeft = new JLabel();
  protected JButton btnInformation = new JButton();
  protected JPanel buttonPanel;

  public PdfInformationBar() {
    super(new BorderLayout(0, 0));
    add(labelLeft, BorderLayout.WEST);
    JPanel panel = new JPanel(new BorderLayout(0, 0));
    panel.setOpaque(false);
    buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    buttonPanel.add(btnInformation);
    buttonPanel.setOpaque(false);
    panel.add(buttonPanel, BorderLayout.CENTER);
    // This is called from the constructor, so an override runs before the subclass's own fields
    // are initialised and must not depend on them.
    if (hasCloseButton() == true) {
      JButton btnClose = new JButton(ImageLoader.getImageIcon("close.gif"));
      btnClose.setPreferredSize(new Dimension(12, 12));
      btnClose.setBorder(BorderFactory.createEmptyBorder());
      JPanel panelButtonClose = new JPanel(new VerticalFlowLayout2(false, false));
      panelButtonClose.setOpaque(false);
      panelButtonClose.add(btnClose);
      btnClose.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          closeClicked();
        }
      });
      panel.add(panelButtonClose, BorderLayout.EAST);
    }
    // The button column and the optional close button together sit on the east side, leaving the
    // west side to the label.
    add(panel, BorderLayout.EAST);
    setMinimumSize(new Dimension(0, 50));
    setPreferredSize(new Dimension(1, 40));
    setOpaque(true);
    // The bar starts hidden, so it appears only once setVisible(true) is called on it.
    setVisible(false);
    setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 3));
    btnInformation.setOpaque(false);
    btnInformation.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        infoBarClicked();
      }
    });
  }

  protected boolean hasCloseButton() {
    return false;
  }

  protected void closeClicked() {
  }

  protected void infoBarClicked() {
  }


  /**
   * Fills the whole area from dark gray at the top to light gray at the bottom without calling
   * super, so this gradient is the entire background.
   */
  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;
    g2.setPaint(new GradientPaint(0, 0, Color.darkGray, 0, getHeight(), Color.lightGray));
    g2.fillRect(0, 0, getWidth(), getHeight());
  }
}
