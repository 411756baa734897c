// Stand-in for org.jpedal.gui.ShowGUIMessage of the PDF viewer library (outside code): shows an image in a message box.
package org.jpedal.gui;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ShowGUIMessage {
    public static void showGUIMessage(String message, BufferedImage image, String title) {
        JOptionPane.showMessageDialog(null, new JLabel(message, new ImageIcon(image), JLabel.CENTER), title, JOptionPane.PLAIN_MESSAGE);
    }
}
