/*
 * Builds an import session holding one batch with one document and fills it through setters before
 * it is marshalled as the ImportSession root. Callers first install field definitions, which
 * create empty named entries, then assign values by name and append pages in order. The batch ID
 * is kept in a transient field and also on the batch.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "ImportSession", namespace = "")
public class CustomImportSession extends ImportSession {

    private IndexFieldDefinition[] documentIndexFields;

    @XmlTransient
    private String batchId;

    @XmlTransient
    private String documentClassName;

    /**
     * Replaces the batch created by the superclass constructor, and gives the document empty
     * arrays so addPage can read their lengths.
     */
    public CustomImportSession() {
        batches = new BatchType[1];
        batches[0] = new BatchType();
        batches[0].documents = new DocumentType[1];
        batches[0].documents[0] = new DocumentType();
        batches[0].documents[0].pages = new PageType[0];
        batches[0].documents[0].indexFields = new IndexFieldType[0];
    }

    public void setBatchFields(BatchTypeBatchField[] batchFields) {
        // Only names are copied into fresh objects; values start unset and are filled later by
        // setBatchFieldValues. The argument must be non-null.
        batches[0].batchFields = new BatchTypeBatchField[batchFields.length];

        for (int i = 0; i < batchFields.length; i++) {
            BatchTypeBatchField f = new BatchTypeBatchField();
            f.name = batchFields[i].name;
            batches[0].batchFields[i] = f;
        }
    }

    public void setBatchFieldValues(String name, String value) {
        // Every field whose name matches is set, so duplicate names all receive the value; an
        // unknown name changes nothing.
        for (BatchTypeBatchField f : batches[0].batchFields) {
            if (f.name.equals(name)) {
                f.value = value;
            }
        }
    }

    public final void setFieldValue(String name, String value) {
        for (IndexFieldType f : batches[0].documents[0].indexFields) {
            if (f.name.equals(name)) {
                f.value = value;
                break;
            }
        }
    }

    public final void setDocumentIndexFields(IndexFieldDefinition[] indexFields) {
        this.documentIndexFields = indexFields;

        // A null array keeps the document's existing index fields but still clears the stored
        // definitions.
        if (indexFields == null) return;

        batches[0].documents[0].indexFields = new IndexFieldType[indexFields.length];

        for (int i = 0; i < indexFields.length; i++) {
            IndexFieldType f = new IndexFieldType();
            f.name = documentIndexFields[i].name;
            batches[0].documents[0].indexFields[i] = f;
        }
    }

    public final void addPage(String imageRelativePath) {
        PageType[] temp = new PageType[batches[0].documents[0].pages.length + 1];

        int i = 0;

        for (i = 0; i < batches[0].documents[0].pages.length; i++) {
            temp[i] = batches[0].documents[0].pages[i];
        }

        PageType p = new PageType();
        p.importFileName = imageRelativePath;

        // After the copy loop, i equals the old length, so the new page lands last; with two
        // pages, temp has length 3 and the page goes into temp[2].
        temp[i] = p;

        batches[0].documents[0].pages = temp;
    }

    @XmlTransient
    public final String getBatchID() {
        return this.batchId;
    }

    public final void setBatchID(String id) {
        this.batchId = id;
        batches[0].relativeImageFilePath = id;
    }

    @XmlTransient
    public final String getDocumentClassName() {
        return this.documentClassName;
    }

    public final void setDocumentClassName(String name) {
        this.documentClassName = name;
    }
}
