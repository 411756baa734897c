package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * Indicates policies for the action to take regarding a font that is identified by
 * a {@link PdfFontEmbeddingPolicyProvider} as a font needing to be disabled.
 * The action must be one or more of the listed {@link PdfFontEmbeddingAction}s.
 */
public class PdfFontEmbeddingPolicy {
    
    private PdfFontEmbeddingAction action;
    private RuntimeException exceptionToThrow;

    /**
     * Creates a PdfFontEmbeddingPolicy with the selected action.
     * @param action The action to be taken for the font. The action must be one
     * or more of the listed {@link PdfFontEmbeddingAction}.
     */
    public PdfFontEmbeddingPolicy(PdfFontEmbeddingAction action) {
        this(action, null);
    }
    
    /**
     * Creates a PdfFontEmbeddingPolicy with a given action and an exception to
     * be thrown if that action is applied to a font.
     * @param action The action to be taken for the font. The action must be one
     * or more of the listed {@link PdfFontEmbeddingAction}.
     * @param exceptionToThrow A {@link RuntimeException} to be thrown if the corresponding
     * action is applied to a font. This parameter can be null if no exception should
     * be thrown.
     */
    public PdfFontEmbeddingPolicy(PdfFontEmbeddingAction action, RuntimeException exceptionToThrow) {
        setAction(action);
        setExceptionToThrow(exceptionToThrow);
    }
    
    /**
     * Returns the action to be taken for a font.
     * @return The action to be taken. The action must be one or more of the listed {@link PdfFontEmbeddingAction}.
     */
    public final PdfFontEmbeddingAction getAction() {
        return action;
    }
    
    /**
     * Sets the action to be taken for a font.
     * @param action The action to be taken. The action must be one or more of the listed {@link PdfFontEmbeddingAction}.
     */
    public final void setAction(PdfFontEmbeddingAction action) {
        this.action = action;
    }
    
    /**
     * Returns the exception to be thrown if the corresponding
     * action is applied to a font.
     */
    public final RuntimeException getExceptionToThrow() {
        return exceptionToThrow;
    }
    
    /**
     * Sets the exception to be thrown if the corresponding
     * action is applied to a font.
     * @param exceptionToThrow A {@link RuntimeException} to be thrown if the corresponding
     * action is applied to a font. This parameter can be null if no exception should
     * be thrown.
     */
    public final void setExceptionToThrow(RuntimeException exceptionToThrow) {
        this.exceptionToThrow = exceptionToThrow;
    }
}
