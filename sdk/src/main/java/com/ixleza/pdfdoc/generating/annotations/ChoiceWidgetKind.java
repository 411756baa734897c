package com.ixleza.pdfdoc.generating.annotations;

/**
 * How a choice field shows its items: a list box, or a pop-up (combo box), with or without an edit field.
 */
public enum ChoiceWidgetKind {
    LIST_BOX, POPUP_SELECTION, POPUP_SELECTION_WITH_TEXT
}
