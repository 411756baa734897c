/*
 * Holds the description of one named form field: its component type, an array of components of a
 * caller-chosen type, their default values, a data format and an untyped form object. The
 * constructor stores both arrays as given, and the getters return those same arrays, so a change
 * made through any reference is seen by every holder. Apart from toString, the class only stores
 * and returns values.
 */
package ch.abacus.lib.util.report.pdf;

import ch.abacus.lib.util.report.form.PdfFormField;
import ch.abacus.lib.util.report.pdf.format.PdfDataFormat;

public class PdfComponent<ComponentType> {
    
    private String name;
    private PdfFormField.PdfComponentType componentType;
    private ComponentType[] components;
    private String[] defaultValues;
    private PdfDataFormat dataFormat;
    /**
     * Untyped object that is passed through unchanged; nothing here reads or changes it.
     */
    private Object formObjects;

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EI_EXPOSE_REP2", justification = "byte[] xmp hat kein externed API, darf also gemacht werden!")
    public PdfComponent(String name, Object formObjects, ComponentType[] components, String[] defaultValues, PdfFormField.PdfComponentType componentType, PdfDataFormat dataFormat) {
        this.name = name;
        this.components = components;
        this.defaultValues = defaultValues;
        this.componentType = componentType;
        this.dataFormat = dataFormat;
        this.formObjects = formObjects;
    }

    public PdfDataFormat getDataFormat() {
        return dataFormat;
    }

    
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EI_EXPOSE_REP", justification = "")
    public String[] getDefaultValues() {
        return defaultValues;
    }

    public Object getFormObjects() {
        return formObjects;
    }

    public String getName() {
        return name;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EI_EXPOSE_REP", justification = "")
    public ComponentType[] getComponents() {
        return components;
    }

    public PdfFormField.PdfComponentType getComponentType() {
        return componentType;
    }
    
    @Override
    public String toString() {
        // Builds "name (type) [v1, v2]" from the default values; for example, name "f", type TEXT
        // and values {"a","b"} give "f (TEXT) [a, b]". defaultValues must be non-null here,
        // because the loop goes over it directly.
        StringBuilder sb = new StringBuilder();
        for (String value : defaultValues) {
            sb.append(value);
            sb.append(", ");
        }
        // Each value appends ", ", so the buffer is non-empty only if at least one value exists;
        // an empty array skips the delete and prints "[]".
        if (sb.length() > 0) {
            sb.delete(sb.length() - 2, sb.length()); //remove last ', '
        }
        return name + " (" + componentType + ") [" + sb.toString() + "]";
    }
    
}
