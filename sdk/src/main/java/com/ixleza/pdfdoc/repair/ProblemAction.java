package com.ixleza.pdfdoc.repair;

/**
 * Whether a problem found in a document is allowed (the document is taken with it repaired) or refused;
 * DEFAULT leaves the choice to the repair policy.
 */
public enum ProblemAction {
    DEFAULT, ACCEPT, REJECT
}
