package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.BasePage;

/**
 * A page of a generated document.
 */
public class PdfGeneratedPage extends BasePage {
}
