package com.ixleza.pdfdoc.generating.annotations;

import java.util.ArrayList;
import java.util.List;

/**
 * The widget of a choice field (list box or combo box): its choices, the indices of those selected, whether
 * several may be selected, and its appearances (made from the choices when auto-generated).
 */
public class ChoiceWidgetAnnotation extends BaseWidgetAnnotation {
    private static final long serialVersionUID = 1L;

    private ChoiceWidgetKind widgetKind = ChoiceWidgetKind.LIST_BOX;
    private boolean allowMultiSelect;
    private boolean autoGenerateBasicAppearance;
    private AppearanceSet appearance;
    private final ArrayList<ChoicePair> choices = new ArrayList<ChoicePair>();
    private final ArrayList<Integer> currentSelection = new ArrayList<Integer>();

    public final ChoiceWidgetKind getWidgetKind() { return widgetKind; }
    public final void setWidgetKind(ChoiceWidgetKind value) { widgetKind = value; }

    public final boolean getAllowMultiSelect() { return allowMultiSelect; }
    public final void setAllowMultiSelect(boolean value) { allowMultiSelect = value; }

    public final boolean getAutoGenerateBasicAppearance() { return autoGenerateBasicAppearance; }
    public final void setAutoGenerateBasicAppearance(boolean value) { autoGenerateBasicAppearance = value; }

    public final AppearanceSet getAppearance() { return appearance; }
    public final void setAppearance(AppearanceSet value) { appearance = value; }

    public final List<ChoicePair> getChoices() { return choices; }

    public final List<Integer> getCurrentSelection() { return currentSelection; }
}
