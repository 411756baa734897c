package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A repair of a text box annotation: the text appearance's size is set to the default size.
 */
class FontSizeRepair extends ReparationMechanism<TextBoxAnnotation, PageRepairContext> {
    final TextBoxAnnotation annotation;

    FontSizeRepair(TextBoxAnnotation annotation) {
        this.annotation = annotation;
    }

    @Override
    public void task(Problem<TextBoxAnnotation, PageRepairContext> problem, PageRepairContext context) {
        problem.getSource().getDefaultTextAppearance().setFontSize(AppearanceRepair.DEFAULT_SIZE);
    }
}
