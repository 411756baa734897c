package com.ixleza.pdfdoc.digitalsignatures;

/**
 * A digital signature to put into a document, with what its CMS container is made from.
 */
public class BaseSignature {
    private final CmsInformation cmsInformation;

    public BaseSignature(CmsInformation cmsInformation) {
        this.cmsInformation = cmsInformation;
    }

    public CmsInformation getCmsInformation() {
        return cmsInformation;
    }
}
