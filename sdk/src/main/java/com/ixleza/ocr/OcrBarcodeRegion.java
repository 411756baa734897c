package com.ixleza.ocr;

import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

/// Contains the necessary information for storing 
/// barcode data in a document
public class OcrBarcodeRegion extends OcrRegion {
	/// a string holding the decoded text associated
	/// with this barcode region
	private String text;
	/// the type of barcode symbology associated with this region
	private OcrBarcodeSymbologies barcodeType;
	
	/// Create a region with a specific set of bounds
	public OcrBarcodeRegion(Rectangle bounds, String text, OcrBarcodeSymbologies barcodeType) {
		super(bounds);
		this.text = text;
		this.barcodeType = barcodeType;
	}
	
	/// Create a region with a specific polygon as its bounds
	public OcrBarcodeRegion(PolygonF _polygon, String text, OcrBarcodeSymbologies barcodeType) {
		super(_polygon);
		this.text = text;
		this.barcodeType = barcodeType;
	}

	/// the text produced from processing the region
	public String getText() { return this.text; }
	public void setText(String text) {
		this.text = text;
	}
				
	/// the type of barcode symbology associated with this region
	public OcrBarcodeSymbologies getBarcodeType() { return this.barcodeType; }
	public void setBarcodeType(OcrBarcodeSymbologies barcodeType) {
		this.barcodeType = barcodeType;
	}
}
