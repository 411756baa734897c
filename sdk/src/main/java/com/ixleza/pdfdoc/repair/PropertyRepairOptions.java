package com.ixleza.pdfdoc.repair;

/**
 * Options for problems of single properties (no option alters the policy's result for them).
 */
public class PropertyRepairOptions {
}
