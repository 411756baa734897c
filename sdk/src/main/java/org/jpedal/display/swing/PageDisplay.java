/*
 * Provides a Swing page display that adds itself into the right-hand pane of the viewer's split
 * pane and passes a few display calls to the inherited field a. Most interface methods are empty,
 * return zero, null or an empty array, or throw UnsupportedOperationException. The constructor
 * does all the wiring: it registers mouse motion, mouse wheel and property listeners, sizes the
 * decoder component to the pane and adds this display to it. Scaling changes go through a(float)
 * and page changes through the five-argument a, and both call into a.
 */
package org.jpedal.display.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javafx.scene.layout.Pane;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.jpedal.display.N;
import org.jpedal.n;

public class PageDisplay extends l implements org.jpedal.display.c {



	@Override
	public void a(Rectangle rect, Color c, int uOffset, int UPP, int pageNumber) {

	}

	@Override
	public void b(Rectangle rectangle) {

	}

	@Override
	public final void a(int first, int second) {

	}

	@Override
	public Rectangle h() {
		// Calls that need a view rectangle, scaling, crop setting or JavaFX pane are not supported
		// here and fail at once with UnsupportedOperationException.
		throw new UnsupportedOperationException(STRINGS[7]);
	}

	@Override
	public double a() {
		throw new UnsupportedOperationException(STRINGS[5]);
	}

	@Override
	public Rectangle b() {
		throw new UnsupportedOperationException(STRINGS[0]);
	}

	@Override
	public int[] c() {
		throw new UnsupportedOperationException(STRINGS[2]);
	}

	@Override
	public void a(Rectangle rawCropBox, boolean updateScaling) {
		throw new UnsupportedOperationException(STRINGS[1]);
		
	}
	@Override
	public void a(float inc) {
		try {
			// The value from a.m().h() is passed to a.b only when it differs from the current
			// a.n() value, so repeating a call with an unchanged value does nothing; inc is not
			// used.
			if (a.m().h() != a.n().doubleValue()) {
				a.b(a.m().h());
			}
		}
		catch(IllegalArgumentException e) {
			throw e;
		}
	}

	@Override
	public void a(Pane pane, org.jpedal.objects.acroforms.c formRend, org.jpedal.text.a textLayerRend) {
		throw new UnsupportedOperationException(STRINGS[6]);
	}
	
	@Override
	public AffineTransform a(Rectangle cropBox) {
		return null;
	}

	@Override
	public void g() {

	}

	@Override
	public void b(boolean isHires) {

	}

	@Override
	public void d() {

	}

	@Override
	public void a(Graphics2D printerIO, org.jpedal.objects.acroforms.c formRend, org.jpedal.text.a textLayerLinesRend) {

	}

	@Override
	public void a(int[] pages, int userPageNumber, int w, int h, int rotation) {

	}

	@Override
	public void a(org.jpedal.display.g pageOffset) {

	}

	@Override
	public void a(int displaySequence, Object scaling) {

	}

	@Override
	public void i() {

	}

	@Override
	public void j() {

	}

	@Override
	public void k() {

	}

	@Override
	public void e(int pageNumber) {

	}

	@Override
	public void e() {

	}

	@Override
	public int d(int pageCount) {
		return 0;
	}

	@Override
	public void a(int displaySequence) {

	}

	@Override
	public void a(Graphics imgWrapper, float scale) {

	}

	@Override
	public void a(boolean isHires) {

	}

	@Override
	public int c(int pageCount) {
		return 0;
	}

	@Override
	public int a(int globalWidth, float scailing) {
		return 0;
	}

	@Override
	public int[] m() {
		return new int[0];
	}

	@Override
	public AffineTransform a(int[] mediaBox) {
		return null;
	}

	@Override
	public boolean a(org.jpedal.display.a displayValues) {
		return false;
	}

	@Override
	public void a(org.jpedal.display.a displayValues, boolean fullImage) {

	}

	@Override
	public void b(int[] offsets) {

	}

	@Override
	public float n() {
		return 0;
	}

	@Override
	public void f() {
		a.h();
	}

	/**
	 * gui.y() must return a split pane whose right component already exists, since both its size
	 * and a resize listener are taken from it.
	 */
	public PageDisplay(final org.jpedal.gui.a gui, final org.jpedal.j pdfDecoder) {
		super(pdfDecoder);
		addMouseMotionListener(new f(this, gui));
		addMouseWheelListener(new g(this, gui));
		a.n().addListener(new h(this, gui));
		final int w = gui.r().b(1);
		int h = gui.r().b(2);
		a.a(w, h);
		((n) pdfDecoder).removeAll();
		((JSplitPane) gui.y()).getRightComponent()
				.addComponentListener(new a(this,gui,pdfDecoder));
		Dimension size = ((JSplitPane) gui.y()).getRightComponent()
				.getSize();
		// Two pixels come off the pane width so the decoder component fits inside it; an 800 by
		// 600 pane gives a 798 by 600 component.
		size.setSize(size.getWidth() - 2, size.getHeight());
		((n) pdfDecoder).setSize(size);
		((n) pdfDecoder).setLayout(new BorderLayout());
		// If adding this display fails with IllegalArgumentException, the error goes to gui.c with
		// the exception text, and gui.a(1,2) runs on the event dispatch thread: directly if
		// already there, otherwise queued with invokeLater.
		try {
			((n) pdfDecoder).add(STRINGS[4], this);
		} catch (IllegalArgumentException t) {
			try {
				gui.c(org.jpedal.utils.j.a(STRINGS[3])
						+ " " + t);
				if(SwingUtilities.isEventDispatchThread())
					gui.a(1,2);
				else
					SwingUtilities.invokeLater(new i(this,gui));
			} catch (final IllegalArgumentException ex) {
				throw ex;
			}
		}
	}

	@Override
	public void a(float newScaling, int page, int rotation, org.jpedal.render.i pageData, boolean isScalingHasChanged) {
		// Only the page number is used; scaling, rotation and page data are ignored.
		a.a(page);
	}

	@Override
	public int[] b(int page) {
		// The page argument is ignored, and the size comes from the component returned by a.m().
		return new int[] { ((n) a.m()).getSize().width,
				((n) a.m()).getSize().height };
	}
	
	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * reverses the XOR encoding applied to the message table
	 */
	private static String decode(final String encoded) {
		// Each character is XORed with a key picked by its position modulo 5 from the cycle 3, 93,
		// 15, 27, 108; for index 7, 7 % 5 is 2, so the key is 15. Applying the same keys again
		// restores the input.
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
			case 0:
				key = 3;
				break;
			case 1:
				key = 93;
				break;
			case 2:
				key = 15;
				break;
			case 3:
				key = 27;
				break;
			default:
				key = 108;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning lets equal messages share one String instance.
		return new String(chars).intern();
	}

	@Override
	public void a(boolean pageInfo, N values) {

	}
}
