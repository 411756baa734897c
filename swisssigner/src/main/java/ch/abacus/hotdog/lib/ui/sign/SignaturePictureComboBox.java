/*
 * Combo box with three fixed rows: no picture, the current picture path, and browse. Its action
 * listener maps the selection: row 0 clears the picture, row 1 opens an info dialog if the file is
 * missing, and row 2 calls browseListener. After any of these, changeListener is called. The
 * renderer shows a scaled preview for row 1 when the file exists, or an HTML hint otherwise. The
 * fireSelectionChangeListeners flag lets callers suppress all of this handling while they change
 * the selection themselves.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.PdfMessageDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;

public class SignaturePictureComboBox extends JComboBox {
    /**
     * Non-null only when the file existed as a regular file at the time setSignaturePicture ran.
     */
    private ImageIconRenderer icon;
    private File file;
    /**
     * When false, the action listener returns at once, so neither the mapping nor changeListener
     * runs.
     */
    private boolean fireSelectionChangeListeners = true;

    public SignaturePictureComboBox(File scriptureImageFile, final ActionListener browseListener, final ActionListener changeListener) {
        super();
        // Runs before the action listener is registered, so filling the initial model triggers
        // neither callback.
        setSignaturePicture(scriptureImageFile);
        setRenderer(new DefaultListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Reset on every call because the same renderer component is reused for all rows.
                setIcon(null);
                // The closed combo paints its current value with index -1, which matches no case,
                // so it shows the plain model string.
                switch (index) {
                case 0:
                    if (isSelected) {
                        setToolTipText("");
                    }
                    break;
                case 1:
                    // The file is checked again on every render, so a file deleted after selection
                    // falls through to the hint text.
                    if (file != null && file.exists() && file.isFile()) {
                        setText("");
                        setIcon(icon);
                        if (isSelected) {
                            setToolTipText(file.getAbsolutePath());
                        }
                    }
                    else {
                        StringBuilder text = new StringBuilder();
                        text.append("<html><body>").append(
                                GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.FilingForm, "signature picture empty or does not exist"));
                        text.append("<font color=blue> ").
                                append(GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.FilingForm, "signature picture empty or does not exist info")).
                                append("</font></body></html>");
                        setText(text.toString());
                        setIcon(icon);
                    }
                    break;
                case 2:
                    if (isSelected) {
                        setToolTipText("");
                    }
                    break;
                }
                return this;
            }
        });
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!SignaturePictureComboBox.this.fireSelectionChangeListeners)
                    return;
                switch (getSelectedIndex()) {
                case 0:
                    setSignaturePicture(null);
                    break;
                case 1:
                    // Selecting an existing picture does nothing here except reach changeListener
                    // below.
                    if (!(file != null && file.exists() && file.isFile())) {
                        showInformationDialog();
                    }
                    break;
                case 2:
                    browseListener.actionPerformed(new ActionEvent(SignaturePictureComboBox.this, 0, ""));
                    break;
                }
                // Reached after every handled selection, including a browse or a dismissed dialog.
                changeListener.actionPerformed(new ActionEvent(SignaturePictureComboBox.this, 0, ""));
            }
        });
    }

    public void setFireSelectionChangelisteners(boolean state) {
        fireSelectionChangeListeners = state;
    }

    private void showInformationDialog() {
        // When the combo is not on screen, no dialog appears and the selection stays as it is.
        if (!isShowing())
            return;
        String path = GlobalStatusHolder.instance.getCommandLine().getWorkingDirectory().getAbsolutePath();
        String secondPath = path + File.separator;
        PdfMessageDialog.showMessageDialog(this, GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.FilingForm, "info"),
                GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.FilingForm, "signature picture info text", path, secondPath), null,
                new Dimension(500, 350));
        hidePopup();
        // Returns the selection to the "none" row after the hint is shown.
        setSelectedIndex(0);
    }

    public String getSelectedFileName() {
        // Null when no picture is set.
        return this.file == null ? null : this.file.getAbsolutePath();
    }

    public void setSignaturePicture(File file) {
        this.file = file;
        // The row order must match the index cases in the renderer and the action listener.
        String[] model = new String[] {
                GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.SignaturePanel, "signature image none"),
                file == null ? "" : file.getAbsolutePath(),
                GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.SignaturePanel, "signature image browse")
        };
        if (file == null) {
            this.icon = null;
        }
        else if (file.exists() && file.isFile()) {
            this.icon = new ImageIconRenderer(file);
        }
        else {
            this.icon = null;
        }
        // A DefaultComboBoxModel built from an array selects its first element, so the selection
        // shows "none" after each call.
        setModel(new DefaultComboBoxModel<>(model));
    }

    /**
     * Paints the picture scaled to fit inside a fixed 150x80 area, keeping its aspect ratio and
     * centring it.
     */
    private final static class ImageIconRenderer implements Icon {
        private BufferedImage img;
        private static final int IMAGE_WIDTH = 150;
        private static final int IMAGE_HEIGHT = 80;

        public ImageIconRenderer(File file) {
            try {
                // A failed read leaves img null, and the icon then paints nothing. ImageIO.read
                // also returns null when no reader fits the file.
                this.img = ImageIO.read(file);
            }
            catch (Exception e) {
            }
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            if (this.img != null) {
                try {
                    int w = this.img.getWidth();
                    int h = this.img.getHeight();
                    // Fits the width first and falls back to the height if the result is too tall.
                    // Example: 300x100 gives a ratio of 0.5, so 150x50 drawn at (0,15). Example:
                    // 100x200 gives 1.5 * 200 = 300, which exceeds 80, so the ratio becomes 0.4
                    // and it draws 40x80 at (55,0).
                    double ratio = (double) getIconWidth() / (double) this.img.getWidth();
                    if (ratio * (double) this.img.getHeight() > (double) getIconHeight()) {
                        ratio = (double) getIconHeight() / (double) this.img.getHeight();
                    }
                    int newW = (int) (w * ratio);
                    int newH = (int) (h * ratio);
                    g.drawImage(this.img, (getIconWidth() - newW) / 2, (getIconHeight() - newH) / 2, newW, newH, null);
                }
                catch (RuntimeException e) {
                }
            }
        }

        public int getIconWidth() {
            return IMAGE_WIDTH;
        }

        public int getIconHeight() {
            return IMAGE_HEIGHT;
        }

    }
}
