/*
 * Picks the class for a file dictionary by reading /Type, /Subtype and /S as names, following
 * references. Streams are tested first, then actions, then annotations and file specifications.
 * Anything else falls to the caller's fallback.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * Chooses the class a dictionary of a file is read as, by its /Type, /Subtype and /S.
 */
public final class ObjectTypeResolver {
    private ObjectTypeResolver() {
    }

    /** @return the class for the dictionary, or the fallback (DelayableObject when none is given) */
    public static Class<?> objectTypeFromFilePdfDict(PdfDocument2 document, PdfDictionary dict, Class<?> fallback,
            XrefEntry entry) {
        String type = nameOf(document, dict, "Type", entry);
        String subtype = nameOf(document, dict, "Subtype", entry);
        // A stream whose /Subtype is /Form becomes an appearance stream whatever its /Type; every
        // other stream is a plain stream.
        if (dict.getIsStream())
            return "Form".equals(subtype) ? AppearanceStream.class : PdfStream.class;
        // Without /Type, a dictionary counts as an action only when it has both /S and /Next.
        if ("Action".equals(type) || (type == null && dict.get("S") != null && dict.get("Next") != null)) {
            ActionType s = DelayableObject.enumOf(ActionType.class, nameOf(document, dict, "S", entry));
            // An /S that is missing, or matches no ActionType constant, gives the generic chained
            // action, as does any kind not listed in the switch.
            if (s == null)
                return ChainedAction.class;
            switch (s) {
            case HIDE: return HideAction.class;
            case JAVA_SCRIPT: return JavaScriptAction.class;
            case NAMED: return NamedAction.class;
            case RESET_FORM: return ResetFormAction.class;
            case SUBMIT_FORM: return SubmitFormAction.class;
            default: return ChainedAction.class;
            }
        }
        if ("Annot".equals(type))
            return ActionDict.class;
        if ("Filespec".equals(type))
            return PdfFileSpec.class;
        return fallback != null ? fallback : DelayableObject.class;
    }

    private static String nameOf(PdfDocument2 document, PdfDictionary dict, String key, XrefEntry entry) {
        PdfName name = dict.getAndDereference(PdfName.class, document, key, entry);
        return name == null ? null : name.getValue();
    }
}
