package com.ixleza.imaging.memory;

/**
 * Takes a released accessor off its pixel memory and gives up the lock it held.
 */
class PixelMemoryAccessorReleaser extends PixelMemory$PixelAccessorReleasedReceiver {
    PixelMemoryAccessorReleaser(PixelMemory memory) {
        super(memory);
    }

    @Override
    public void release(PixelAccessor accessor) throws PixelMemoryException {
        synchronized (PixelMemory.getAccessorLock(memory)) {
            if (!PixelMemory.getAccessors(memory).remove(accessor))
                return;
        }
        memory.unlock();
    }
}
