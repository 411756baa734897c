/*
 * Gives the root of a layer tree, whose children come from getLayers.
 */
package ch.abacus.lib.util.report.pdf;

public interface PdfLayerAccessInterface {

    public PdfLayerInterface getTopLayer();
}
