package com.ixleza.pdfdoc.midlevel;

/**
 * A widget's appearance characteristics dictionary (/MK: rotation, colours, captions, icons); kept as read.
 */
public class AppearanceCharacteristics extends DelayableObject {
}
