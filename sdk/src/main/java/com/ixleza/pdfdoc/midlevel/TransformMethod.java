package com.ixleza.pdfdoc.midlevel;

/**
 * The transform methods of a signature reference (/TransformMethod).
 */
public enum TransformMethod {
    DOC_MDP("DocMDP"), UR("UR"), FIELD_MDP("FieldMDP"), IDENTITY("Identity");

    private final String pdfName;

    TransformMethod(String pdfName) {
        this.pdfName = pdfName;
    }

    @Override
    public String toString() {
        return pdfName;
    }
}
