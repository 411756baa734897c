package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.midlevel.CloneServices;

/**
 * The objects of another document taken into a generated one: each original with its copy.
 */
public class ImportedObjectManager extends CloneServices {
}
