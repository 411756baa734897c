/*
 * A JPedal custom draw object that paints a dotted, rounded focus frame on a PDF page. It maps the
 * stored rectangle into display coordinates using the page rotation and crop box from
 * PdfPageInformationInterface. paint restores the caller's color and stroke even if drawing
 * throws, and print draws nothing.
 */
package ch.abacus.lib.util.report;

import ch.abacus.lib.util.report.pdf.PdfPageInformationInterface;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import org.jpedal.external.JPedalCustomDrawObject;

public class FocusObject implements JPedalCustomDrawObject {
    private Rectangle rectangle;
    private int page;
    private PdfPageInformationInterface pageInfo;

    public FocusObject(Rectangle rectangle, int page, PdfPageInformationInterface pageInfo) {
        this.pageInfo = pageInfo;
        this.page = page;
        this.rectangle = rectangle;
    }

    public void paint(Graphics2D g2) {
        Color currentColor = g2.getColor();
        Stroke currentStroke = g2.getStroke();
        try {
            // A width of 2 with 1-on, 1-off dashes and butt caps draws a dotted outline.
            g2.setStroke(new BasicStroke(2.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0F, new float[] { 1.0F, 1.0F }, 0.0F));
            g2.setColor(Color.black);
            // % 360 folds, for example, 450 to 90. Negative rotations stay negative and fall
            // through to the default branch.
            int rotation = this.pageInfo.getRotation(page) % 360;
            Rectangle cropBox = this.pageInfo.getCropBox();
            if (rotation == 90) {
                // At 90 degrees, x and y are swapped, and so are width and height.
                g2.drawRoundRect(rectangle.y, rectangle.x, rectangle.height, rectangle.width, 10, 10);
            } else if (rotation == 180) {
                // At 180 degrees the frame is mirrored across the crop width. For example, crop
                // width 600, x 100 and width 50 give a left edge of 450.
                g2.drawRoundRect(cropBox.width - rectangle.x - rectangle.width, rectangle.y, rectangle.width, rectangle.height, 10, 10);
            } else if (rotation == 270) {
                float pageWidth = this.pageInfo.getCropBox().width;
                float pageHeight = this.pageInfo.getCropBox().height;
                // At 270 degrees the axes are swapped and both are mirrored within the crop box.
                g2.drawRoundRect((int) pageWidth - rectangle.y - rectangle.height, (int) pageHeight - rectangle.x - rectangle.width, rectangle.height,
                        rectangle.width, 10, 10);
            } else {
                // The default case flips y from the PDF's bottom-up axis to the screen's top-down
                // axis and shifts by the crop origin. For example, crop y 0, height 800, rect y
                // 100 and height 50 give a top of 650.
                float pageHeight = pageInfo.getCropBox().height - pageInfo.getCropBox().y;
                g2.drawRoundRect(rectangle.x + cropBox.x, (int) (pageHeight - rectangle.height - rectangle.y + 2 * cropBox.y), rectangle.width,
                        rectangle.height, 10, 10);
            }
        } finally {
            g2.setColor(currentColor);
            g2.setStroke(currentStroke);
        }
    }

    public void print(Graphics2D g2, int type) {
    }

    public void setVisible(boolean flg) {
    }

    public void setMedX(int med) {
    }

    public void setMedY(int med) {
    }

}
