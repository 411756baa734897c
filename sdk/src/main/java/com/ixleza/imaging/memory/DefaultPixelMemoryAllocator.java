/*
 * Hands out pixel memory backed by Java arrays, built from the parameters' byte count, height, row
 * stride and first-scanline offset; it ignores the factory and the allocator context.
 */
package com.ixleza.imaging.memory;

/**
 * Allocates pixel memory in Java arrays.
 */
class DefaultPixelMemoryAllocator extends PixelMemoryAllocator {
    DefaultPixelMemoryAllocator(PixelMemoryFactory factory) {
    }

    @Override
    public PixelMemory allocate(PixelMemoryFactoryParameters arguments, Object allocatorContext) {
        return new ArrayPixelMemory(arguments.getNumBytes(), arguments.getHeight(), arguments.getRowStride(),
                arguments.getOffsetToFirstScanline());
    }
}
