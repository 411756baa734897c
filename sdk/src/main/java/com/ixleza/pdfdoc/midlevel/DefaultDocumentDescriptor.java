/*
 * Describes output with no conformance rules: version 1.4, and every enforcement or matching
 * switch returns false.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * Plain PDF 1.4 without conformance rules.
 */
public class DefaultDocumentDescriptor implements DocumentDescriptor {
    @Override
    public double getPdfVersion() {
        return 1.4;
    }

    @Override
    public boolean getEnforceDocumentID() {
        return false;
    }

    @Override
    public boolean getMakeOutputIntentAnICCColorSpace() {
        return false;
    }

    @Override
    public boolean getPdfDocumentInformationMustMatchXMP() {
        return false;
    }

    @Override
    public boolean getVisibleFontsMustBeEmbedded() {
        return false;
    }

    @Override
    public boolean getEnforceColorProfileSettings() {
        return false;
    }
}
