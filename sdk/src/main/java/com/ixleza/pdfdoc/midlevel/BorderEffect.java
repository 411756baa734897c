package com.ixleza.pdfdoc.midlevel;

/**
 * A border effect dictionary (/BE of square, circle, polygon and free text annotations); kept as read.
 */
public class BorderEffect extends DelayableObject {
}
