/*
 * Gives access to a document's form components, typed by component, and to the document as an
 * electric.xml Document, a string or a byte array; getDocument can throw ParseException. It also
 * looks up one component by name and reports form and validation flags.
 */
package ch.abacus.lib.util.report.pdf;

import electric.xml.Document;
import electric.xml.ParseException;

public interface PdfFormsInterface<ComponentType> {

    public PdfComponent<ComponentType>[] getFormComponents();

    public Document getDocument() throws ParseException;

    public boolean isForm();

    public boolean isValidatable();

    public String getDocumentAsString();

    public byte[] getDocumentAsByteArray();

    public PdfComponent<ComponentType> getComponentsByName(String name);
}
