/*
 * Paints a primitive's text centered in its rectangle on a PDF page as a JPedal custom draw
 * object. paint flips or rotates the transform by page rotation, gets a fitted font and text size
 * from calculateFontSizes, centers the baseline, then restores the caller's font and transform.
 * The inner metrics class scales the font by the tighter of the width and height ratios; below
 * size 6 it shortens the text from the front behind an ellipsis and finally clamps the size at 6.
 */
package ch.abacus.lib.util.report;

import ch.abacus.lib.util.report.pdf.PdfPageInformationInterface;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;

import org.jpedal.external.JPedalCustomDrawObject;

public class TextObject implements JPedalCustomDrawObject {
	private PdfPrimitive primitive;
	private Rectangle rectangle; // the rectangle (in lower left inch pixels
	/**
	 * Starting font for fitting; its size is the base that the width and height ratios scale.
	 */
	private Font SIGNATURE_FONT=new Font("Arial", Font.BOLD, 10);
	private int page;

	private PdfPageInformationInterface pageInfo;

	public TextObject(PdfPrimitive primitive, Rectangle r, PdfPageInformationInterface pageInfo) {
		this.primitive=primitive;
		this.rectangle=r;
		page=primitive.getPage();
		this.pageInfo=pageInfo;
	}

	@Override
	public void paint(Graphics2D g2) {
		AffineTransform aff=g2.getTransform();
		Font font=g2.getFont();
		try {
			double[] matrix=new double[6];
			aff.getMatrix(matrix);
			int rotation=pageInfo.getRotation(page)%360;

			if (rotation==0||rotation==180) {
				g2.transform(AffineTransform.getScaleInstance(1,-1));
				Object[] calc=calculateFontSizes(g2,primitive.getText(),rectangle.width,rectangle.height);
				SignatureMetrics metrics=(SignatureMetrics)calc[2];
				g2.setFont(metrics.getFont());
				// Centers horizontally: a 200 wide rectangle and 140 wide text give an offset of
				// 30.
				int x=(rectangle.width-((Integer)calc[0]).intValue())/2;
				// Baseline offset: the vertical centering gap plus the line height minus the
				// descent.
				int y=(rectangle.height-((Integer)calc[1]).intValue())/2+metrics.getHeight()-metrics.getDescent();
				// In the flipped space this puts the baseline y units below the rectangle's top
				// edge in page coordinates.
				g2.drawString(metrics.getText(),rectangle.x+x,y-rectangle.y-rectangle.height);
			} else if (rotation==90||rotation==270) {
				g2.transform(AffineTransform.getScaleInstance(-1,+1));
				g2.transform(AffineTransform.getRotateInstance(Math.PI/2));
				// For 90 and 270 the width and height are swapped because the text runs along the
				// rotated axis.
				Object[] calc=calculateFontSizes(g2,primitive.getText(),rectangle.height,rectangle.width);
				SignatureMetrics metrics=(SignatureMetrics)calc[2];
				g2.setFont(metrics.getFont());
				int x=(rectangle.height-((Integer)calc[0]).intValue())/2;
				int y=(rectangle.width-((Integer)calc[1]).intValue())/2+metrics.getHeight()-metrics.getDescent();
				g2.drawString(metrics.getText(),rectangle.y+x,rectangle.x+y);
			} else if (rotation==180) {
				g2.transform(AffineTransform.getScaleInstance(-1,+1));
				g2.drawString("hello world",-560,60);
			} else {
				g2.transform(AffineTransform.getScaleInstance(-1,+1));
				g2.transform(AffineTransform.getRotateInstance(-Math.PI/2));
				g2.drawString("hello world",-560,-60);
			}
		} finally {
			g2.setFont(font);
			g2.setTransform(aff);
		}
	}

	private Object[] calculateFontSizes(Graphics2D g, String text, int width, int height) {
		Object[] result=new Object[3];
		// 20 is taken from each dimension, leaving a margin of 10 on each side once the text is
		// centered.
		SignatureMetrics metrics=new SignatureMetrics(g,text,width-20,height-20);
		result[0]=metrics.getCalculatedWidth();
		result[1]=metrics.getCalculatedHeight();
		result[2]=metrics;
		return result;
	}

	/**
	 * paint onto the printer graphics object - OPtional and not implemented YET
	 */
	public void print(Graphics2D g2, int x) {

	}

	/**
	 * not implemented YET
	 */
	public void setVisible(boolean isVisible) {
	}

	/**
	 * not implemented YET
	 */
	public void setMedX(int x) {
	}

	/**
	 * not implemented YET
	 */
	public void setMedY(int y) {
	}

	private class SignatureMetrics {
		private int descent;
		private int x;
		private int y;

		public SignatureMetrics(Graphics2D g, String text, int maxWidth, int maxHeight) {
			renderSizes(g,text,maxWidth,maxHeight);
		}

		private void renderSizes(Graphics2D g, String theText, int maxWidth, int maxHeight) {
			text=theText;
			font=SIGNATURE_FONT;
			Font newFont=font.deriveFont(1*font.getSize());
			int iteration=1;
			do {
				FontMetrics fontMetrics=g.getFontMetrics(font);
				LineMetrics lineMetrics=fontMetrics.getLineMetrics(theText,g);
				descent=(int)lineMetrics.getHeight();
				// E.g. a 180 by 30 fit area and text 90 wide with line height 12 at size 10: width
				// ratio 2, height ratio 2.5, so the smaller ratio 2 gives size 20.
				float heightFactor=maxHeight/lineMetrics.getHeight();
				float widthFactor=(float)maxWidth/(float)fontMetrics.stringWidth(theText);
				float factor=widthFactor<heightFactor?widthFactor:heightFactor;
				newFont=font.deriveFont(factor*font.getSize());
				// A size of at least 6 is accepted and ends the loop.
				if (newFont.getSize()>=6) {
					font=newFont;
					descent=(int)font.getLineMetrics(theText,g.getFontRenderContext()).getDescent();
					height=(int)font.getLineMetrics(theText,g.getFontRenderContext()).getHeight();
				} else {
					// Below 6 the font keeps its last accepted size, and the original text loses
					// one more leading character behind an ellipsis each pass, e.g. abcdef becomes
					// ...bcdef, then ...cdef.
					if (iteration<text.length()-1) {
						theText="..."+text.substring(iteration);
					}
				}
				iteration++;
				calculatedHeight=(int)font.getLineMetrics(theText,g.getFontRenderContext()).getHeight();
				calculatedWidth=g.getFontMetrics(font).stringWidth(theText);
			} while (newFont.getSize()<6&&iteration<text.length()-1);
			// If no pass reached 6, the last derived font is forced to size 6 whether or not the
			// text fits.
			if (newFont.getSize()<6) {
				newFont=newFont.deriveFont(6f);
			}
			font=newFont;
			calculatedHeight=(int)font.getLineMetrics(theText,g.getFontRenderContext()).getHeight();
			calculatedWidth=g.getFontMetrics(font).stringWidth(theText);
			descent=(int)font.getLineMetrics(theText,g.getFontRenderContext()).getDescent();
			height=(int)font.getLineMetrics(theText,g.getFontRenderContext()).getHeight();

			text=theText;
		}

		public int getCalculatedHeight() {
			return calculatedHeight;
		}

		public int getCalculatedWidth() {
			return calculatedWidth;
		}

		private int calculatedHeight;
		private int calculatedWidth;

		private int height;
		private Font font;
		private String text;

		public int getHeight() {
			return height;
		}

		public Font getFont() {
			return font;
		}

		public String getText() {
			return text;
		}

		public int getDescent() {
			return descent;
		}
	}
}
