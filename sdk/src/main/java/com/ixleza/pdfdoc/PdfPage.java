/*
 * Holds one page of a PDF document: the owning document, the image stream and frame number it was
 * built from, and a rotation that starts null and is only set later through setRotation.
 */
package com.ixleza.pdfdoc;

import com.ixleza.products.AtalaInternal;

import javax.imageio.stream.ImageInputStream;

/**
 * Represents a page in a PDF document.
 * 
 */
public class PdfPage extends BasePage {

     /**
      * Package-private, so only code in this package creates pages; rotation is not set here.
      */
     @AtalaInternal
     PdfPage(PdfDocument parent, ImageInputStream stream, final int frame) {
         super();
         this.parent = parent;
         this.stream = stream;
         // No setter exists for frame, so it keeps this constructor value.
         this.frame = frame;
     }

     private PdfDocument parent;
     
     public final ImageInputStream getStream() {
		return stream;
     }
     
     /**
      * Package-private so that code in this package can swap the page's source stream after
      * construction.
      */
     @AtalaInternal
     final void setStream(final ImageInputStream value) {
         stream = value;
     }
     
     private ImageInputStream stream;
     
     public final int getFrame() {
         return frame;
     }
     
     private int frame;
     
     /**
      * Gets the parent document.
      */
     @AtalaInternal
     public final PdfDocument getParent() {
         return parent;
     }
     
     @AtalaInternal
     final void setParent(final PdfDocument value) {
         parent = value;
     }
     
     public final PdfPageRotation getRotation() {
         return rotation;
     }
     
     public final void setRotation(final PdfPageRotation value) {
         rotation = value;
     }
     
     private PdfPageRotation rotation;

}
