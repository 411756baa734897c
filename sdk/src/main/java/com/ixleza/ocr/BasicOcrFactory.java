package com.ixleza.ocr;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

public class BasicOcrFactory implements OcrFactory {

	/// <summary>
	/// Factory method to create an <see cref="OcrDocument"/> of this
	/// type.
	/// </summary>
	/// <returns>an instance of <see cref="OcrDocument"/>, or null if it could not be created</returns>
	@Override
	public OcrDocument ocrDocument() {
		try {
			return new OcrDocument();
		} catch (OcrException e) {
			e.printStackTrace();
			return null;
		}
	}

	/// <summary>
	/// Factory method to create an <see cref="OcrPage"/> of this
	/// type
	/// </summary>
	/// <param name="image">an <see cref="AtalaImage"/> backing the page</param>
	/// <returns>an instance of <see cref="OcrPage"/></returns>
	@Override
	public OcrPage ocrPage(final AtalaImage image) {
		return new OcrPage(image);
	}

	/// <summary>
	/// Factory method to create an <see cref="OcrPage"/> of this
	/// type
	/// </summary>
	/// <param name="width">the width of the page in pixels</param>
	/// <param name="height">the height of the page in pixels</param>
	/// <param name="dpi">a <see cref="Dpi"/> instance defining the page resolution</param>
	/// <returns>an instance of <see cref="OcrPage"/></returns>
	@Override
	public OcrPage ocrPage(final int width, final int height, final Dpi dpi) {
		return new OcrPage(width, height, dpi);
	}

	/// <summary>
	/// Factory method to create an <see cref="OcrTextRegion"/> of
	/// this type
	/// </summary>
	/// <param name="bounds">a <see cref="Rectangle"/> describing the
	/// bounds of this area</param>
	/// <returns>an instance of <see cref="OcrTextRegion"/></returns>
	@Override
	public OcrTextRegion ocrTextRegion(final Rectangle bounds) {
		return new OcrTextRegion(bounds);
	}

	/// <summary>
	/// Factory method to create an <see cref="OcrTextRegion"/> of
	/// this type
	/// </summary>
	/// <param name="polygon">a <see cref="PolygonF"/> describing the
	/// bounds of this area</param>
	/// <returns>an instance of <see cref="OcrTextRegion"/></returns>
	@Override
	public OcrTextRegion ocrTextRegion(final PolygonF polygon) {
		return new OcrTextRegion(polygon);
	}

	/// <summary>
	/// Factory method to create an <see cref="OcrTextRegion"/> of this
	/// type
	/// </summary>
	/// <param name="bounds">a <see cref="Rectangle"/> describing the bounds
	/// of this area</param>
	/// <param name="orientation">a <see cref="OcrTextRotation"/> describing the
	/// orientation of the text in this area</param>
	/// <returns>an instance of <see cref="OcrTextRegion"/></returns>
	@Override
	public OcrTextRegion ocrTextRegion(final Rectangle bounds, final OcrTextRotation orientation) {
		return new OcrTextRegion(bounds, orientation);
	}
	
	/// <summary>
	/// Factory method to create an <see cref="OcrImageRegion"/> of this
	/// type
	/// </summary>
	/// <param name="bounds">a <see cref="Rectangle"/> describing the bounds
	/// of this area</param>
	/// <param name="image">an <see cref="AtalaImage"/>to be placed in this area</param>
	/// <returns>an instance of <see cref="OcrImageRegion"/></returns>
	@Override
	public OcrImageRegion ocrImageRegion(final Rectangle bounds, final AtalaImage image) {
		return new OcrImageRegion(bounds, image);
	}
	
	/// <summary>
	/// Factory method to create an <see cref="OcrImageRegion"/> of this
	/// type
	/// </summary>
	/// <param name="polygon">a <see cref="PolygonF"/> describing the bounds
	/// of this area</param>
	/// <param name="image">an <see cref="AtalaImage"/>to be placed in this area</param>
	/// <returns>an instance of <see cref="OcrImageRegion"/></returns>
	@Override
	public OcrImageRegion ocrImageRegion(final PolygonF polygon, final AtalaImage image) {
		return new OcrImageRegion(polygon, image);
	}
	
	/// <summary>
	/// Factory method to create an <see cref="OcrImageRegion"/> of this
	/// type
	/// </summary>
	/// <param name="engineImage">the <see cref="AtalaImage"/> processed by the
	/// <see cref="OcrEngine"/></param>
	/// <param name="polygon">indicates whether the <see cref="OcrEngine"/>
	/// can handle an image with a polygon area</param>
	/// <returns>an instance of <see cref="OcrImageRegion"/></returns>
	@Override
	public OcrImageRegion ocrImageRegion(final AtalaImage engineImage, final boolean polygon) {
		return new OcrImageRegion(engineImage, polygon);
	}

	/// <summary>
	/// Factory method to create an <see cref="OcrTableRegion"/> of
	/// this type
	/// </summary>
	/// <param name="bounds">a <see cref="Rectangle"/> describing the
	/// bounds of this area</param>
	/// <returns>an instance of <see cref="OcrTableRegion"/></returns>
	@Override
	public OcrTableRegion ocrTableRegion(final Rectangle bounds) {
		return new OcrTableRegion(bounds);
	}
		
	/// <summary>
	/// Factory method to create an <see cref="OcrTableRegion"/> of
	/// this type
	/// </summary>
	/// <param name="polygon">a <see cref="PolygonF"/> describing the
	/// bounds of this area</param>
	/// <returns>an instance of <see cref="OcrTableRegion"/></returns>
	@Override
	public OcrTableRegion ocrTableRegion(final PolygonF polygon) {
		return new OcrTableRegion(polygon);
	}

	/// <summary>
	/// Factory method to create an <see cref="OcrBarcodeRegion"/> of
	/// this type
	/// </summary>
	/// <param name="bounds">a <see cref="Rectangle"/> describing the
	/// bounds of this area</param>
	/// <param name="decoded">a string that represents the barcode's contents</param>
	/// <param name="barcodeType">the type of barcode symbology represented in this region</param>
	/// <returns>an instance of <see cref="OcrBarcodeRegion"/></returns>
	@Override
	public OcrBarcodeRegion ocrBarcodeRegion(final Rectangle bounds, final String decoded, final OcrBarcodeSymbologies barcodeType) {
		return new OcrBarcodeRegion(bounds, decoded, barcodeType);
	}
				
	/// <summary>
	/// Factory method to create an <see cref="OcrBarcodeRegion"/> of
	/// this type
	/// </summary>
	/// <param name="polygon">a <see cref="PolygonF"/> describing the
	/// bounds of this area</param>
	/// <param name="decoded">a string that represents the barcode's contents</param>
	/// <param name="barcodeType">the type of barcode symbology represented in this region</param>
	/// <returns>an instance of <see cref="OcrBarcodeRegion"/></returns>
	@Override
	public OcrBarcodeRegion ocrBarcodeRegion(PolygonF polygon, String decoded, OcrBarcodeSymbologies barcodeType) {
		return new OcrBarcodeRegion(polygon, decoded, barcodeType);
	}

	/// <summary>
	/// Factory method to create an <see cref="OcrFormElementRegion"/> of
	/// this type
	/// </summary>
	/// <param name="bounds">a <see cref="Rectangle"/> describing
	/// the bounds of this area</param>
	/// <returns>an instance of <see cref="OcrFormElementRegion"/></returns>
	@Override
	public OcrFormElementRegion ocrFormElementRegion(final Rectangle bounds) {
		return new OcrFormElementRegion(bounds);
	}
	
	/// <summary>
	/// Factory method to create an <see cref="OcrFormElementRegion"/> of this
	/// type
	/// </summary>
	/// <param name="polygon">a <see cref="PolygonF"/> describing
	/// the bounds of this area</param>
	/// <returns>an instance of <see cref="OcrFormElementRegion"/></returns>
	@Override
	public OcrFormElementRegion ocrFormElementRegion(final PolygonF polygon) {
		return new OcrFormElementRegion(polygon);
	}

	/// <summary>
	/// Factory method to create an <see cref="OcrLine"/> of this
	/// type
	/// </summary>
	/// <param name="accessor">a {@link OcrLineAccessor} that implements access
	/// tasks for the <see cref="OcrLine"/></param>
	/// <param name="bounds">a {@link Rectangle} that defines the bounds of
	/// this line</param>
	/// <param name="baseline">an int that defines the baseline (the "Y"
	/// value for which most of the characters fall within)</param>
	/// <returns>an instance of {@link OcrLine}</returns>
	@Override
	public OcrLine ocrLine(final OcrLineAccessor accessor, final Rectangle bounds, final int baseline) {
		return new OcrLine(accessor, bounds, baseline);
	}
	
	/// <summary>
	/// Factory method to create an <see cref="OcrWord"/> of this
	/// type
	/// </summary>
	/// <param name="accessor">a {@link OcrWordAccessor} that implements access
	/// tasks for the <see cref="OcrWord"/></param>
	/// <param name="bounds">a {@link Rectangle} that defines the bounds of
	/// this word</param>
	/// <param name="baseline">an int defining the baseline (the "Y"
	/// value for which most of the characters fall within)</param>
	/// <returns>an instance of {@link OcrWord}</returns>
	@Override
	public OcrWord ocrWord(final OcrWordAccessor accessor, final Rectangle bounds, final int baseline) {
		return new OcrWord(accessor, bounds, baseline);
	}
	
	/// <summary>
	/// Factory method to create an <see cref="OcrGlyph"/> of this
	/// type
	/// </summary>
	/// <param name="accessor">a {@link OcrGlyphAccessor} that implements access
	/// tasks for the <see cref="OcrGlyph"/></param>
	/// <param name="bounds">a {@link Rectangle} that defines the bounds of
	/// this glyph</param>
	/// <param name="baseline">an int that defines the baseline (the "Y"
	/// value for which most of the characters fall within)</param>
	/// <returns>an instance of {@link OcrGlyph}</returns>
	@Override
	public OcrGlyph ocrGlyph(final OcrGlyphAccessor accessor, final Rectangle bounds, final int baseline) {
		return new OcrGlyph(accessor, bounds, baseline);
	}

	/// <summary>
	/// Factory method to create an <see cref="OcrGlyph"/> of this
	/// type
	/// </summary>
	/// <param name="accessor">a {@link OcrGlyphAccessor} that implements access
	/// tasks for the <see cref="OcrGlyph"/></param>
	/// <param name="bounds">a {@link Rectangle} that defines the bounds of
	/// this glyph</param>
	/// <param name="baseline">an int that defines the baseline (the "Y"
	/// value for which most of the characters fall within)</param>
	/// <param name="color">a {@link Color} indicating the main color 
	/// of the character stroke</param>
	/// <returns>an instance of {@link OcrGlyph}</returns>
	@Override
	public OcrGlyph ocrGlyph(final OcrGlyphAccessor accessor, final Rectangle bounds, final int baseline, final Color color) {
		return new OcrGlyph(accessor, bounds, baseline, color);
	}
}
