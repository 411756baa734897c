package com.ixleza.pdfdoc.midlevel;

/**
 * The action types (/S of an action dictionary) that have action classes.
 */
public enum ActionType {
    HIDE, JAVA_SCRIPT, NAMED, RESET_FORM, SUBMIT_FORM, THREAD
}
