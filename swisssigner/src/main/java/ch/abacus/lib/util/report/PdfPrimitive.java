/*
 * Holds one drawable item for a PDF page: its shape kind, rectangle, page number and color, plus
 * the string and font for text items. Two colors are kept: the base color from the constructor and
 * a draw color, which is what getColor returns. invertColor and normalizeColor switch the draw
 * color between the inverse of the base and the base itself. No constructor sets the id; it is
 * assigned through setId.
 */
package ch.abacus.lib.util.report;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

public class PdfPrimitive {

	public enum ShapeType {
		Line,
		Rectangle,
		RoundRectangle,
		Signature,
		FilledRectangle,
		FilledRoundRectangle,
		Text,
		TextFind,
		Focus
	}

	public PdfPrimitive(ShapeType shapeType, Rectangle rectangle, Color color, int page, String name) {
		this.shapeType=shapeType;
		this.rectangle=rectangle;
		this.color=color;
		this.page=page;
		this.drawColor=color;
		this.text=name;
	}

	public PdfPrimitive(ShapeType shapeType, Rectangle rectangle, Color color, int page) {
		this.shapeType=shapeType;
		this.rectangle=rectangle;
		this.color=color;
		this.drawColor=color;
		this.page=page;
	}

	public PdfPrimitive(String name, int fontSize, Rectangle rectangle, Color color, Font font, int page) {
		this.shapeType= ShapeType.Text;
		this.page=page;
		this.rectangle=rectangle;
		this.color=color;
		this.drawColor=color;
		this.text=name;
		this.font=font;
	}

	public void invertColor() {
		// Inverts from the base color, not the current draw color, so repeated calls give the same
		// result; for example 255,0,0 with alpha 128 becomes 0,255,255 with alpha 128.
		this.drawColor=new Color(255-color.getRed(),255-color.getGreen(),255-color.getBlue(),color.getAlpha());
	}

	public void normalizeColor() {
		this.drawColor=this.color;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	private int id;

	private ShapeType shapeType= ShapeType.Text;
	private String text;
	private Color color=Color.black;
	private Color drawColor=color;
	private Rectangle rectangle=new Rectangle();
	private Font font;
	private int page;

	public int getPage() {
		return page;
	}

	public ShapeType getShapeType() {
		return shapeType;
	}

	public String getText() {
		return text;
	}

	public Color getColor() {
		return drawColor;
	}

	public Rectangle getRectangle() {
		return rectangle;
	}

	public Font getFont() {
		return font;
	}

	public String toString() {
		return shapeType.name()+": "+rectangle+" on page "+page+" "+(text!=null&&text.length()>0?text:"");
	}
}
