package com.ixleza.pdfdoc.generating.forms;

import java.io.Serializable;

/**
 * A part of a generated document's form: a field or a field's widget annotation, by its name.
 */
public abstract class FormElement implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }
}
