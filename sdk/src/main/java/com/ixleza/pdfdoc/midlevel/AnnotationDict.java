package com.ixleza.pdfdoc.midlevel;

/**
 * An annotation dictionary of any kind, as read (its entries beyond the common ones kept as they are).
 */
public class AnnotationDict extends PdfMarkupAnnotation {
}
