/*
 * Static helpers give the bar controls their shared look and behaviour: buttons, the page-number
 * text field, the zoom combo box and the zoom slider. Buttons are either flattened or marked with
 * a segment client property, and each gets a tooltip and a click listener. The text field turns
 * PageUp, PageDown and Enter into calls on a PdfPageNavigationInterface. The slider forwards every
 * change to an ActionListener as an ActionEvent. sliderZoomFactors holds the zoom percentages
 * whose indexes the slider range covers.
 */
package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.hotdog.lib.ui.Colors;
import ch.abacus.hotdog.lib.ui.DefaultPopup;
import ch.abacus.lib.util.report.pdf.PdfPageNavigationInterface;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PdfBarButtonDecorator {

  public final static void decorateButton(final AbstractButton button,
                                    final String segmentPosition, final String segmentValue, final String tooltip,
                                    final ActionListener listener) {
    button.setOpaque(false);
    // With no segment key the button is made flat, with no content area and no border. Otherwise
    // the key is stored as a client property with segmentValue, for example
    // JButton.segmentPosition = first, and the look-and-feel keeps its own painting.
    if (segmentPosition==null){
    button.setContentAreaFilled(false);
    button.setBorderPainted(false);
    } else {
      button.putClientProperty(segmentPosition, segmentValue);
    }
    button.setToolTipText(tooltip);
    button.addActionListener(listener);
  }

  public final static void decorateTextField(final JTextField textField,
                                             final PdfPageNavigationInterface navigationInterface) {
    // DefaultPopup is attached to the field just by being constructed; the instance is not kept
    // here.
    new DefaultPopup(textField);
    textField.setFocusable(true);
    textField.setHorizontalAlignment(JTextField.CENTER);
    textField.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 1,
        Colors.LIGHT_MATTE_COLOR));
    textField.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        switch (e.getKeyCode()) {
          case KeyEvent.VK_PAGE_UP:
            navigationInterface.previous();
            break;
          case KeyEvent.VK_PAGE_DOWN:
            navigationInterface.next();
            break;
          // Enter accepts only a number from 1 to getPageCount(). With 10 pages, 7 selects page 7,
          // while 0, 12 or text such as the delegate's page-and-count label all land in the catch
          // and are replaced by the bare current page number.
          case KeyEvent.VK_ENTER:
            JTextField source = (JTextField) e.getSource();
            try {
              int page = Integer.parseInt(source.getText());
              if ((page > 0) && (page <= navigationInterface.getPageCount())) {
                navigationInterface.select(page);
                source.selectAll();
                source.requestFocus();
              }
              else {
                // Out-of-range numbers are routed into the same catch as unparsable text, so both
                // share one reset path.
                throw (new NumberFormatException());
              }
            }
            catch (NumberFormatException nfe) {
              // Restoring the current page and selecting it means the next keystroke overwrites
              // it.
              source.setText(String.valueOf(navigationInterface.getPage()));
              source.selectAll();
              source.requestFocus();
            }
            break;
        }
      }
    });
    textField.addFocusListener(new FocusAdapter() {

      // Selecting all text when focus arrives lets a typed page number replace the displayed
      // label.
      public void focusGained(FocusEvent e) {
        ( (JTextField) e.getSource()).selectAll();
      }

    });
  }

  public final static void decorateComboBox(final JComboBox comboBox,
                                            final ActionListener listener) {
    // The initial "100" is selected before the listener is added, so this setup does not notify
    // it.
    comboBox.setEditable(true);
    comboBox.setFocusable(true);
    comboBox.setSelectedItem("100");
    comboBox.addActionListener(listener);
    // Layout runs first so that the preferred height is current; the width is then fixed at 100
    // pixels.
    comboBox.doLayout();
    comboBox.setPreferredSize(new Dimension(100, comboBox.getPreferredSize().height));
  }

  /**
   * Nineteen zoom percentages in ascending order. decorateSlider sets the slider range from 0 to
   * length - 1, so each position matches one index; position 9, for example, matches 100.
   */
  public final static Integer[] sliderZoomFactors = new Integer[] {
      10, 15, 20, 25, 40, 50, 60, 75,
      90, 100, 110, 125, 150, 200, 300,
      400, 650, 800, 1600};

  public final static void decorateSlider(final JSlider slider,
                                    final ActionListener listener) {
    slider.setMaximumSize(new Dimension(100, Integer.MAX_VALUE));
    slider.setOpaque(false);
    slider.setPaintLabels(false);
    slider.setPaintTicks(false);
    slider.setBorder(BorderFactory.createEmptyBorder());
    slider.setMajorTickSpacing(100);
    slider.setMinorTickSpacing(10);
    slider.setMinimum(0);
    slider.setMaximum(sliderZoomFactors.length - 1);
    slider.putClientProperty("JComponent.sizeVariant", "small");
    slider.addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent e) {
        // Every change, including those while the knob is being dragged, is passed on as an
        // ActionEvent with the slider as source, id 0 and an empty command. The same kind of
        // listener can therefore serve both the slider and the combo box.
        listener.actionPerformed(new ActionEvent(slider, 0, ""));
      }

    });
  }

}
