package ch.abacus.lib.util.report.pdf;

/**
 * Page layout set through PdfPreviewInterface.setViewMode.
 */
public enum ViewMode {
   SinglePage, // only one page view
   TwoPagesHorizontal, // two page view with pages next to each other
   TwoPagesVertical; // two page view with pages one above the other
}
