package ch.abacus.lib.util.report.pdf.format;

/**
 * The numbering separator style for percent and number formats
 */
public enum PdfSeparatorStyle {
    /**
     * Order matters, because constructors turn the script's numeric argument into a values()
     * index.
     */
    DotComma,
    Dot,
    CommaDot,
    Comma
}
