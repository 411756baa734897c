package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.digitalsignatures.PdfDocumentSigner;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.midlevel.PageTree;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * What a repair context asks of its document, for each kind of document.
 */
abstract class DocumentBackend {
    abstract int getPageCount();

    abstract RepairOptions getRepairOptions();
}

class PdfDocumentBackend extends DocumentBackend {
    private final PdfDocument doc;

    PdfDocumentBackend(PdfDocument doc) {
        this.doc = doc;
    }

    int getPageCount() {
        return doc.getPages().size();
    }

    RepairOptions getRepairOptions() {
        return doc.getRepairOptions();
    }
}

class GeneratedDocumentBackend extends DocumentBackend {
    private final PdfGeneratedDocument doc;

    GeneratedDocumentBackend(PdfGeneratedDocument doc) {
        this.doc = doc;
    }

    int getPageCount() {
        return doc.getPages().size();
    }

    RepairOptions getRepairOptions() {
        return doc.getRepairOptions();
    }
}

/** A document being signed is not repaired (no repair options); its pages are those of the file read. */
class SignerBackend extends DocumentBackend {
    private final PdfDocumentSigner signer;

    SignerBackend(PdfDocumentSigner signer) {
        this.signer = signer;
    }

    int getPageCount() {
        PageTree tree = new PdfDocument2(signer.getDocument(), null).getCatalog().getPages();
        return tree == null ? 0 : tree.getKids().size();
    }

    RepairOptions getRepairOptions() {
        return null;
    }
}
