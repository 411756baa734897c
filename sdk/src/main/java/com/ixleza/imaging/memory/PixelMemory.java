/*
 * Base for pixel storage that counts locks and records the accessors it hands out.
 * acquirePixelAccessor takes a lock, asks the subclass for an accessor through llGetPixelAccessor
 * and records it; unlock returns a lock, and llLock and llUnlock run only on the first lock and
 * the last unlock. dispose(true) releases each recorded accessor, drops all locks and forbids new
 * ones, then frees managed and unmanaged resources once. Subclasses supply height, stride,
 * accessor creation, cloning and disposal.
 */
package com.ixleza.imaging.memory;

import com.ixleza.shared.Disposable;

import java.util.ArrayList;

public abstract class PixelMemory implements Cloneable, Disposable {

    /**
     * Guards the accessors list, while lockObject separately guards lockCount and lockAllowed, so
     * list edits and lock counting don't wait on each other.
     */
    private Object accessorLock = new Object();
    private boolean disposed = false;
    private ArrayList<PixelAccessor> accessors = new ArrayList<PixelAccessor>();
    private Object lockObject = new Object();
    private int lockCount;
    private boolean lockAllowed = true;
    private static final String[] messages;
    static {
        String[] s = new String[3];
        String[] ss = s;
        char[] cArr;
        String str = "";
        int x = -1;
        decode:
        for(;;) {
            int y = x;
            cArr = str.toCharArray();
            for(int i = 0; i < cArr.length; ++i) {
                cArr[i] = (char) (((int) cArr[i]) ^ (i % 5 == 0 ? 111 : (i % 5 == 1 ? 90 : (i % 5 == 2 ? 68 : (i % 5 == 3 ? 29 : 111)))));
            }
            str = new String(cArr).intern();
            switch (y) {
                case 0: {
                    ss[1] = str;
                    ss = s;
                    str = "";
                    x = 1;
                    break;
                }
                case 1: {
                    ss[2] = str;
                    messages = s;
                    break decode;
                }
                default: {
                    ss[0] = str;
                    ss = s;
                    str = "";
                    x = 0;
                }
            }
        }
    }

    /**
     * This method can be used to acquire an accessor for access to the pixel
     * memory represented by this object.
     */
    public final PixelAccessor acquirePixelAccessor() throws PixelMemoryException {
        // The lock comes first and is returned when no accessor is produced, so a failed acquire
        // leaves the lock count as it was.
        lock();
        PixelAccessor atADO = llGetPixelAccessor(createReleasedReceiver());
        if (atADO != null) {
            synchronized (accessorLock) {
                accessors.add(atADO);
            }
        }
        else
        {
            unlock();
            throw new PixelMemoryException(messages[2]);
        }
        return atADO;
    }

    private PixelMemory$PixelAccessorReleasedReceiver createReleasedReceiver() {
        return new PixelMemoryAccessorReleaser(this);
    }

    private void releaseAllAccessors() throws PixelMemoryException {
        // The loop ends only when each release removes that accessor from this list, since index 0
        // is read again on every pass.
        while (accessors.size() > 0) {
            PixelAccessor accessor = accessors.get(0);
            accessor.release();
        }
    }

    public void dispose() {
        dispose(true);
    }

    protected void dispose(boolean disposing) { 
        if (!disposed) {
            if (disposing) {
                // If releasing accessors throws, releaseAllLocks is skipped, but managed and
                // unmanaged disposal still run.
                try {
                    releaseAllAccessors();
                    releaseAllLocks();
                } catch (PixelMemoryException ex) {
                }

                disposeManagedResources(); 
            }
            disposeUnmanagedResources();
            // Set after cleanup, so any later dispose call does nothing.
            disposed = true;
        } 
    }

    protected abstract void disposeManagedResources();

    protected abstract void disposeUnmanagedResources();

    /// Locks all the memory held 
    public final void lock() throws PixelMemoryException {
        synchronized (lockObject) {
            if (lockAllowed) { 
                // Only the outermost lock reaches llLock: three lock calls give one llLock and a
                // count of 3.
                if (lockCount == 0) {
                    llLock();
                }
                lockCount++;
            } else {
                throw new PixelMemoryException(messages[1]);
            }
        }
    }

    /// Releases one lock, unlocking the memory when the last lock goes
    private final void decrementLock() throws PixelMemoryException {
        // llUnlock runs as the count drops from 1 to 0; an unlock at count 0 makes it -1 and
        // throws messages[0].
        if (lockCount == 1) {
            llUnlock();
        }
        lockCount--;
        if (lockCount < 0) {
            throw new PixelMemoryException(messages[0]);
        }
    }

    /// Releases one lock on the memory held
    public final void unlock() throws PixelMemoryException {
        synchronized (lockObject) {
            decrementLock();
        }
    }

    private final boolean hasLocks() {
        return lockCount > 0;
    }
    
    /// True if the memory is locked
    public final boolean getIsLocked() {
        synchronized(lockObject) {
            return hasLocks();
        }
    }
    
    /// Releases all locks; any further lock attempt fails
    private final void releaseAllLocks() throws PixelMemoryException {
        synchronized (lockObject) {
            while (hasLocks()) {
                decrementLock();
            }
            // From here on, lock, and with it acquirePixelAccessor, throws messages[1].
            lockAllowed = false;
        }
    }

    /// Returns the number of scanlines held by this pixel memory
    public final int getHeight() {
        return llGetHeight();
    }

    public final int getRowStride() {
        return llGetRowStride();
    }

    protected abstract int llGetHeight();

    protected abstract int llGetRowStride();
    
    protected abstract PixelAccessor llGetPixelAccessor(PixelMemory$PixelAccessorReleasedReceiver receiver);

    protected abstract PixelMemory llClone();
    
    protected void llLock() {
    }
    
    protected void llUnlock() {
    }

    @Override
    public final Object clone() {
        // Object.clone is not called; the copy comes entirely from the subclass's llClone.
        return llClone();
    }

    public final boolean getIsDisposed() {
        return disposed;
    }
    
    /**
     * Give package code another memory's accessor list and the lock this class holds while adding
     * to it.
     */
    static Object getAccessorLock(PixelMemory mem) {
        return mem.accessorLock;
    }
    
    static ArrayList getAccessors(PixelMemory mem) {
        return mem.accessors;
    }
}
