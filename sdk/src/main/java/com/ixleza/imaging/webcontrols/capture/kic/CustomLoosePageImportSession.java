/*
 * Builds a loose-page import session with one batch that holds pages directly, with no document
 * level, and fills it through setters before marshalling.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "ImportSession", namespace = "")
public class CustomLoosePageImportSession extends LoosePageImportSession {


    private BatchTypeBatchField[] batchFieldDefinitions;

    @XmlTransient
    private String batchId;

    public CustomLoosePageImportSession() {
        batches = new LoosePageBatchType[1];
        batches[0] = new LoosePageBatchType();
        batches[0].pages = new PageType[0];
    }

    public final void setBatchFields(BatchTypeBatchField[] indexFields) {
        batchFieldDefinitions = indexFields;
        // The passed array is kept as the definitions, but each name and value is copied into a
        // new object, so later edits to the passed fields do not reach the batch.
        batches[0].batchFields = new BatchTypeBatchField[indexFields.length];

        for (int i = 0; i < indexFields.length; i++) {
            BatchTypeBatchField f = new BatchTypeBatchField();
            f.name = batchFieldDefinitions[i].name;
            f.value = batchFieldDefinitions[i].value;
            batches[0].batchFields[i] = f;
        }
    }

    public final void addPage(String imageRelativePath) {
        PageType[] temp = new PageType[batches[0].pages.length + 1];

        int i = 0;

        for (i = 0; i < batches[0].pages.length; i++) {
            temp[i] = batches[0].pages[i];
        }

        PageType p = new PageType();
        p.importFileName = imageRelativePath;

        // Here i ends at the old page count, so each call appends one page at the end of a copy
        // that is one element longer.
        temp[i] = p;

        batches[0].pages = temp;
    }

    @XmlTransient
    public final String getBatchID() {
        return this.batchId;
    }

    public final void setBatchID(String id) {
        batchId = id;
        // Keeps the batch's relative image file path equal to the ID.
        batches[0].relativeImageFilePath = id;
    }
}
