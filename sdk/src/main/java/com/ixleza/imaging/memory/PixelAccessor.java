package com.ixleza.imaging.memory;

import com.ixleza.shared.Disposable;

/**
 * Gives access to the scanlines of a pixel memory, one at a time: the buffer that
 * {@link #acquireScanline(int)} returns is written back to the memory when another scanline
 * is acquired or the accessor is released. Subclasses do the memory work in the ll* methods.
 */
public abstract class PixelAccessor implements Disposable {
    private final PixelMemory memory;
    private final PixelMemory$PixelAccessorReleasedReceiver receiver;
    private final byte[] scanline;
    private int current = -1;
    private boolean released;
    private boolean disposed;

    protected PixelAccessor(PixelMemory memory, PixelMemory$PixelAccessorReleasedReceiver receiver) {
        this.memory = memory;
        this.receiver = receiver;
        this.scanline = new byte[memory.getRowStride()];
    }

    /**
     * @param index the scanline, from 0 at the top
     * @return the scanline's bytes; changes to them go to the memory
     */
    public final byte[] acquireScanline(int index) {
        if (released)
            throw new PixelMemoryException("The pixel accessor has been released");
        if (index < 0 || index >= memory.getHeight())
            throw new IndexOutOfBoundsException("Scanline " + index + " of " + memory.getHeight());
        if (index != current) {
            int old = current;
            writeBack();
            if (old >= 0)
                llReleaseScanline(old, index);
            llAcquireScanline(index);
            llReadFromScanline(index, 0, scanline, 0, scanline.length);
            current = index;
        }
        return scanline;
    }

    /** Writes the acquired scanline back and gives the accessor back to its memory. */
    public final void release() {
        if (released)
            return;
        writeBack();
        if (current >= 0)
            llReleaseScanline(current, -1);
        current = -1;
        released = true;
        receiver.release(this);
    }

    @Override
    public final void dispose() {
        release();
        if (!disposed) {
            disposeManagedResources();
            disposeUnmanagedResources();
            disposed = true;
        }
    }

    private void writeBack() {
        if (current >= 0)
            llWriteToScanline(current, 0, scanline, 0, scanline.length);
    }

    protected abstract int llAcquireScanline(int index);

    protected abstract void llReleaseScanline(int oldIndex, int newIndex);

    protected abstract boolean llReadFromScanline(int index, int offset, byte[] buffer, int bufferOffset, int count);

    protected abstract boolean llWriteToScanline(int index, int offset, byte[] buffer, int bufferOffset, int count);

    protected abstract void disposeManagedResources();

    protected abstract void disposeUnmanagedResources();
}
