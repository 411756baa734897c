package com.ixleza.imaging.memory;

public class PixelMemoryAllocator {
    /**
     * Override to allocate memory using a non default method.
     * @param arguments A parameter class specifying parameters to
     * allocated the pixel memory.
     * @param allocatorContext Context data provided by a client to PixelMemoryFactory.
     * @return The allocated pixel memory; this base implementation returns null.
     */
    public PixelMemory allocate(PixelMemoryFactoryParameters arguments, Object allocatorContext) {
        return null;
    }
}
