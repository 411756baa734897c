package ch.abacus.lib.util.report.pdf;

/**
 * Keys for PdfPreviewInterface getProperty and setProperty.
 */
public enum PdfProperty {
   UseHiResMode, // information if full hires mode should be used
   HoverLinks, // mouse hover interaction with links via preview is enabled
   InternalDisplay; // display is in background mode (no screen is available)
}
