/*
 * Base for renderers that draw a single page or drawing template. Global resources are required at
 * construction. Subclasses install the text and drawing surfaces and supply the graphics state and
 * colour operations. makeDrawingTemplateRenderer gets a child renderer from the subclass hook and
 * links it to the outermost renderer, so every nested template renderer shares one root.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.products.AtalaInternal;

/**
 * This class implements the rendering functions of PdfGen.
 * 
 */
public abstract class PdfPageRenderer {
	///////////////////////////////////////////////////////////////
	// Fields
	//
	
	private PdfTextSurface textSurface;
	private PdfDrawingSurface drawingSurface;
	private GlobalResources globalResources;
	private PdfPageRenderer parentPageRenderer;
	
	///////////////////////////////////////////////////////////////
	// Methods
	//
	
	public PdfPageRenderer(GlobalResources globalResources) {		
		// Rejecting null here means getGlobalResources never returns null.
		if (globalResources == null) {
			throw new IllegalArgumentException(message);
		}		
		this.setGlobalResources(globalResources);
	
	}
	
	/**
	 * Pushes the graphics state onto a stack to be restored later
	 */
	public abstract void gSave();

	/**
	 * Restores the graphics state from the stack
	 */
	public abstract void gRestore();
	
	public final PdfTextSurface getTextSurface() {return textSurface;}
	/**
	 * Subclasses set the surfaces; until they do, the getters return null.
	 */
	protected final void setTextSurface(PdfTextSurface value) {textSurface = value;}

	public final PdfDrawingSurface getDrawingSurface() { return drawingSurface;}
	protected final void setDrawingSurface(PdfDrawingSurface value) { drawingSurface = value;}
	
	public final GlobalResources getGlobalResources() { return globalResources; }
	private void setGlobalResources(GlobalResources value) { globalResources = value; }

	
		@AtalaInternal
		public abstract void applyStrokeColorToGraphics(PdfColor color);
		@AtalaInternal
		public abstract void applyFillColorToGraphics(PdfColor color);

		/**
		 * Returns null for a top-level renderer and the outermost renderer for any template
		 * renderer.
		 */
		public final PdfPageRenderer getParentPageRenderer() {
			return parentPageRenderer;
		}
		protected final void setParentPageRenderer(PdfPageRenderer parentPageRenderer) {
			this.parentPageRenderer = parentPageRenderer;
		}
		
		public PdfPageRenderer makeDrawingTemplateRenderer(DrawingTemplate drawingTemplate) {
			PdfPageRenderer renderer = llMakeDrawingTemplateRenderer(drawingTemplate);
			// The parent link always points at the root rather than the direct creator. If page
			// renderer A makes B and B makes C, the parent of both B and C is A.
			renderer.setParentPageRenderer((this.getParentPageRenderer() != null) ? this.getParentPageRenderer() : this);
			return renderer;
		}
		
		
		/**
		 * The result must not be null, because makeDrawingTemplateRenderer calls a method on it.
		 */
		protected abstract PdfPageRenderer llMakeDrawingTemplateRenderer(DrawingTemplate drawingTemplate);
		
		/**
		 * Text of the exception thrown by the constructor when globalResources is null.
		 */
		private static final String message;
		
		// Decodes the XOR-obfuscated message; at least one character is always decoded.
		static {
			char[] charArray = "".toCharArray();
			int charsLength = charArray.length;
			int charIndex = 0;
			do {
				int encodeNum;
				switch(charIndex % 5)
				{
				case 0:
					encodeNum = 65;
					break;
				case 1:
					encodeNum = 126;
					break;
				case 2:
					encodeNum = 39;
					break;
				case 3:
					encodeNum = 113;
					break;
				default:
					encodeNum = 122;
					break;
				}
				charArray[charIndex] = (char)(charArray[charIndex] ^ encodeNum);
				charIndex++;
			} while (charIndex < charsLength);
			
			String encodedString = new String(charArray);
			message = encodedString.intern();
		}
}
