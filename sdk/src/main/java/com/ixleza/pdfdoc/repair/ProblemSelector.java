package com.ixleza.pdfdoc.repair;

import com.ixleza.validation.BaseProblem;

/**
 * The caller's own choice whether a problem is allowed (DEFAULT: the policy chooses).
 */
public interface ProblemSelector {
    ProblemAction select(Object parentNode, BaseProblem problem);
}
