package com.ixleza.pdfdoc.midlevel;

/**
 * An additional-actions dictionary (/AA: the actions of trigger events); kept as read.
 */
public class AdditionalActions extends DelayableObject {
}
