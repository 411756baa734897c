package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * Used to provide policies for handling font permissions.
 */
public interface PdfFontEmbeddingPolicyProvider {

    /**
     * Provides a policy to be used when deciding whether the given font should be replaced.
     * @param font The font that embedding permissions should be applied to.
     * @param currentPermission The current value for permission.
     * @return The policy set for the given font and permission value.
     */
    PdfFontEmbeddingPolicy providePolicy(PdfFontResource font, PdfFontEmbeddingPermission currentPermission);
}
