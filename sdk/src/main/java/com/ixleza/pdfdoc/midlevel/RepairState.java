package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.RepairContext;

/**
 * The state handed to the repairs of problems that are not tied to one kind of object.
 */
public class RepairState extends RepairContext {
}
