package com.ixleza.pdfdoc.midlevel;

/**
 * The type of a form field (/FT): button, text, choice, signature; NONE for a field that has none of its own.
 */
public enum FieldType {
    NONE("None"), BUTTON("Btn"), TEXT("Tx"), CHOICE("Ch"), SIGNATURE("Sig");

    private final String pdfName;

    FieldType(String pdfName) {
        this.pdfName = pdfName;
    }

    @Override
    public String toString() {
        return pdfName;
    }
}
