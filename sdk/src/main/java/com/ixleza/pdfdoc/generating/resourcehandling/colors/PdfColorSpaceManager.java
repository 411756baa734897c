package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * The colour spaces of a generated document, by name; a profile added twice is one colour space.
 */
public class PdfColorSpaceManager extends PdfResourceManager<PdfColorSpaceResource> {
    private final Map<ByteBuffer, String> namesByProfile = new java.util.HashMap<ByteBuffer, String>();

    /** @return the name of the ICC based colour space of the profile */
    public String addFromBytes(byte[] profile) {
        ByteBuffer key = ByteBuffer.wrap(profile.clone());
        String name = namesByProfile.get(key);
        if (name == null) {
            name = uniqueName("CS");
            addResource(name, new PdfIccColorSpaceResource(profile));
            namesByProfile.put(key, name);
        }
        return name;
    }
}
