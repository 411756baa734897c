/*
 * Resolves an attachment, by source document and name, into an untyped object.
 */
package ch.abacus.lib.util.report.pdf;

public interface PdfLinkedAttachmentResolverInterface {

    public Object resolveAttachment(String sourceDocument, String name);
}
