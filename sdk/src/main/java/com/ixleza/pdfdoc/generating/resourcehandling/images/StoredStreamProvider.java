package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Makes the stores that image compressors write compressed image data into.
 */
public class StoredStreamProvider {
    public StoredStream makeStream() {
        return new StoredStream();
    }
}
