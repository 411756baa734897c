package com.ixleza.pdfdoc.digitalsignatures;

import javax.imageio.stream.ImageInputStream;

/**
 * Signs a PDF document: the document read from a stream and the signature put into it (the repair
 * context's document kind for signing).
 */
public class PdfDocumentSigner {
    private final ImageInputStream document;
    private final BaseSignature signature;

    public PdfDocumentSigner(ImageInputStream document, BaseSignature signature) {
        this.document = document;
        this.signature = signature;
    }

    public ImageInputStream getDocument() {
        return document;
    }
}
