package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A property of an annotation that has a value it can't be written with, and its repair.
 */
class AnnotationPropertyProblem<T extends BaseMarkupAnnotation> extends Problem<T, PageRepairContext> {

    AnnotationPropertyProblem(T source, String name, String repairDescription, PdfRepairConsequences consequences,
            PageRepairContext context, ReparationMechanism<T, PageRepairContext> repair) {
        super(source, name, repairDescription, consequences, context, repair);
    }
}
