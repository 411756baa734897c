package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Base of the transform parameters dictionaries of signature references: the values set when the object was
 * made (solidifyInitialValues) are written even where they equal the defaults.
 */
public class TransformParams extends DelayableObject {
    private final Set<String> solid = new HashSet<String>();
    private String v;

    @PdfProperty(flags = 8)
    public String getType() { return "TransformParams"; }

    @PdfProperty(flags = 4)
    public String getV() { return v; }
    public void setV(String value) { v = value; }

    /** Marks the properties that have a value now as to be written. */
    protected void solidifyInitialValues() {
        for (java.lang.reflect.Method m : getClass().getMethods()) {
            if (m.isAnnotationPresent(PdfProperty.class) && m.getParameterTypes().length == 0) {
                try {
                    if (m.invoke(this) != null)
                        solid.add(m.getName().substring(3));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    protected void writeProperties(XrefEntry ref, WriteContext context) throws IOException {
        solidifyInitialValues();
        super.writeProperties(ref, context);
    }

    @Override
    protected boolean hasOptionalValue(String name, Object value, PropertyInfo info) {
        return value != null && solid.contains(name) || super.hasOptionalValue(name, value, info);
    }
}
