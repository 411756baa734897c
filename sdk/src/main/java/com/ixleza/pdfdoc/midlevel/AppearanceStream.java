package com.ixleza.pdfdoc.midlevel;

/**
 * An appearance of an annotation: a form XObject stream.
 */
public class AppearanceStream extends PdfStream {
}
