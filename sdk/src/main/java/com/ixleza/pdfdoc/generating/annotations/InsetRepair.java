package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A repair of a text box annotation: the inset area is dropped: the text takes the whole bounds.
 */
class InsetRepair extends ReparationMechanism<TextBoxAnnotation, PageRepairContext> {
    final TextBoxAnnotation annotation;

    InsetRepair(TextBoxAnnotation annotation) {
        this.annotation = annotation;
    }

    @Override
    public void task(Problem<TextBoxAnnotation, PageRepairContext> problem, PageRepairContext context) {
        problem.getSource().setInsetArea(null);
    }
}
