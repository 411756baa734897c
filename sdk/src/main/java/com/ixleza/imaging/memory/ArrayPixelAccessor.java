package com.ixleza.imaging.memory;

/**
 * A pixel accessor for array pixel memory.
 *
 */
public class ArrayPixelAccessor extends PixelAccessor {
    private ArrayPixelMemory pixelMemory;

    /**
     * constructor for an array pixel accessor.
     * @param memory    The pixel memory to access.
     * @param receiver  The receiver for when the accessor is released.
     */
    public ArrayPixelAccessor(ArrayPixelMemory memory, PixelMemory$PixelAccessorReleasedReceiver receiver) {
        super(memory, receiver);
        this.pixelMemory = memory;
    }

    /**
     * Acquires a scanline; array memory needs no preparation.
     *
     * @param index     The scan line to access
     * @return          Always 1
     */
    @Override
    protected int llAcquireScanline(int index) {
        return 1;
    }

    /**
     * Releases a scanline; array memory needs no cleanup.
     *
     * @param oldIndex     The scan line just released
     * @param newIndex     The new scan line to access
     */
    @Override
    protected void llReleaseScanline(int oldIndex, int newIndex) {
        return;
    }

    @Override
    protected void disposeManagedResources() {
    }

    /**
     * Derived classes can implement this method when needing to release
     * unmanaged resources.
     */
    @Override
    protected void disposeUnmanagedResources() {
    }

    /**
     * Reads scanline data from the memory.
     *
     * @param index         The scanline index of the data to read
     * @param offset        The offset into the scanline to begin reading
     * @param buffer        The target buffer
     * @param bufferOffset  The offset into the target buffer
     * @param count         The number of bytes to copy
     * @return              True if the read was successful
     */
    @Override
    protected boolean llReadFromScanline(int index, int offset, byte[] buffer, int bufferOffset, int count) {
        return pixelMemory.llReadFromScanline(index, offset, buffer, bufferOffset, count);
    }

    /**
     * Writes scanline data to the memory.
     *
     * @param index         The scanline index of the data to write
     * @param offset        The offset into the scanline to begin writing
     * @param buffer        The source buffer
     * @param bufferOffset  The offset into the source buffer
     * @param count         The number of bytes to copy
     * @return              True if the write was successful
     */
    @Override
    protected boolean llWriteToScanline(int index,int offset, byte[] buffer, int bufferOffset, int count) {
        return pixelMemory.llWriteToScanline(index, offset, buffer, bufferOffset, count);
    }
}
