package com.ixleza.pdfdoc.midlevel;

/**
 * The rules a written document follows (its PDF version and the settings a conformance level requires).
 */
public interface DocumentDescriptor {
    double getPdfVersion();

    boolean getEnforceDocumentID();

    boolean getMakeOutputIntentAnICCColorSpace();

    boolean getPdfDocumentInformationMustMatchXMP();

    boolean getVisibleFontsMustBeEmbedded();

    boolean getEnforceColorProfileSettings();
}
