package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.JavaScriptAction;

/**
 * An action that runs JavaScript code (/S /JavaScript with the code as /JS).
 */
public class PdfJavaScriptAction extends PdfAction {

    public PdfJavaScriptAction(String code) {
        super(new JavaScriptAction(code));
    }

    public PdfActionType getActionType() {
        return PdfActionType.JAVA_SCRIPT;
    }

    public String getCode() {
        return ((JavaScriptAction) getMLAction()).getJS();
    }
}
