package com.ixleza.imaging.webcontrols.formfields;

import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Form fields to JSON and back: the field hashtables' string tables are blank
 * in this snapshot, and their decoders throw when the classes load, before a field is read.
 */
public class FormFieldJsonTest {
    @Test
    public void fieldHashtablesStopWhenTheyLoad() throws Exception {
        for (String name : new String[] { "GenericFormFieldHashtable", "BaseFormField", "ChoiceWidgetAnnotationHashtable" }) {
            try {
                Class.forName(getClass().getPackage().getName() + "." + name);
                fail(name + " loaded with a blank string table");
            } catch (LinkageError stop) {
            }
        }
    }
}
