package com.ixleza.pdfdoc.midlevel;

/**
 * An annotation whose writing waits until its page is written: the annotation dictionary and the action
 * dictionary it refers to, replaced by their copies in the written document (or dropped).
 */
public class AnnotationMemo extends DelayableObject {
    private AnnotationDict annotationDict;
    private ActionDict actionDict;

    public static AnnotationDict getAnnotationDict(AnnotationMemo memo) {
        return memo.annotationDict;
    }

    public static void setAnnotationDict(AnnotationMemo memo, AnnotationDict value) {
        memo.annotationDict = value;
    }

    public static ActionDict getActionDict(AnnotationMemo memo) {
        return memo.actionDict;
    }

    public static void setActionDict(AnnotationMemo memo, ActionDict value) {
        memo.actionDict = value;
    }
}
