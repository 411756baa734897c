package com.ixleza.pdfdoc.midlevel;

/**
 * An annotation dictionary as the target of an action (a hide action's /T); its entries are kept as read.
 */
public class ActionDict extends DelayableObject {
}
