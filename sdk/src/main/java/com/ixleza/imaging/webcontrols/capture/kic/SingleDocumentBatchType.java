package com.ixleza.imaging.webcontrols.capture.kic;

/**
 * Describes a batch type made of a single document: its batch class, document class and form type name,
 * together with its index fields and batch fields.
 */
public class SingleDocumentBatchType {
    // The string separator that is used to join the parts of the type name.
    private static final String SEPARATOR = "_";

    // The name of the batch class
    private String batchClassName;

    // The name of the document class
    private String documentClassName;

    // The name of the form typename
    private String formTypenameName;

    // The set of index fields
    private IndexFieldDefinition[] indexFieldDefinitions;

    // The set of batch fields
    private BatchTypeBatchField[] batchTypeBatchFields;

    public final String getBatchClassName() {
        return batchClassName;
    }

    /**
     * Sets the name of the batch class for the batch
     *
     * @param batchClassName Name of the batch class for this KIC Capture Service batch
     */
    public final void setBatchClassName(String batchClassName) {
        this.batchClassName = batchClassName;
    }

    public final String getDocumentClassName() {
        return documentClassName;
    }

    /**
     * Sets the name of the document class for the individual form/document
     *
     * @param documentClassName Name of the document class for this KIC Capture Service document
     */
    public final void setDocumentClassName(String documentClassName) {
        this.documentClassName = documentClassName;
    }

    public final String getFormTypenameName() {
        return formTypenameName;
    }

    /**
     * Sets the name of the form type name for the individual form/document
     *
     * @param formTypenameName Name of the form type name for this KIC Capture Service document
     */
    public final void setFormTypenameName(String formTypenameName) {
        this.formTypenameName = formTypenameName;
    }

    public final IndexFieldDefinition[] getIndexFieldDefinitions() {
        return indexFieldDefinitions;
    }

    /**
     * Set the index field definitions for the type
     *
     * @param indexFieldDefinitions Index field definitions for the SingleDocumentBatchType
     */
    public final void setIndexFieldDefinitions(IndexFieldDefinition[] indexFieldDefinitions) {
        this.indexFieldDefinitions = indexFieldDefinitions;
    }

    /**
     * Sets the batch type batch fields for the type
     *
     * @param batchTypeBatchFields Batch type batch fields
     */
    public final void setBatchTypeBatchFields(BatchTypeBatchField[] batchTypeBatchFields) {
        this.batchTypeBatchFields = batchTypeBatchFields;
    }

    /**
     * Gets the batch type batch fields
     *
     * @return Batch type batch fields
     */
    public BatchTypeBatchField[] getBatchTypeBatchFields() {
        return batchTypeBatchFields;
    }

    /**
     * Get the name of the unique document type.  Construct from the Batch class name and document class and form type name.
     *
     * @return Name of the single document batch type
     */
    public final String getSingleDocumentBatchTypeName() {
        return getBatchClassName() + SEPARATOR + getDocumentClassName() + SEPARATOR + getFormTypenameName();
    }
}
