package com.ixleza.pdfdoc.repair;

import com.ixleza.validation.BaseProblem;

/**
 * The caller's own choice whether a problem is repaired (DEFAULT: the policy chooses).
 */
public interface RepairSelector {
    RepairAction select(Object parentNode, BaseProblem problem);
}
