package com.ixleza.pdfdoc.generating.forms;

/**
 * A form field without a value of its own kind: it groups the widgets of its name.
 */
public class GenericFormField extends FormElement {
    private static final long serialVersionUID = 1L;
}
