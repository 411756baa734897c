package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A repair of a text box annotation: the text appearance is set to the default font and size.
 */
class AppearanceRepair extends ReparationMechanism<TextBoxAnnotation, PageRepairContext> {
    static final String DEFAULT_FONT = "Helvetica";
    static final double DEFAULT_SIZE = 10.0;

    final TextBoxAnnotation annotation;

    AppearanceRepair(TextBoxAnnotation annotation) {
        this.annotation = annotation;
    }

    @Override
    public void task(Problem<TextBoxAnnotation, PageRepairContext> problem, PageRepairContext context) {
        problem.getSource().setDefaultTextAppearance(new PdfTextAppearance(DEFAULT_FONT, DEFAULT_SIZE));
    }
}
