/*
 * A single shared factory, reached through getFactory, passes allocation requests to a replaceable
 * allocator together with a client context object. allocate and setAllocator synchronize on
 * allocatorLock, so the allocator cannot be swapped during an allocation. It starts with a
 * DefaultPixelMemoryAllocator that is given this factory.
 */
package com.ixleza.imaging.memory;

public class PixelMemoryFactory {

    private Object allocatorLock = new Object();
	private static PixelMemoryFactory factory = new PixelMemoryFactory();
    private PixelMemoryAllocator allocator = new DefaultPixelMemoryAllocator(this);
    private Object allocatorObject;

    public static PixelMemoryFactory getFactory() {
        return factory;
    }
	
	private PixelMemoryFactory() {
	}

	public final PixelMemory allocate(PixelMemoryFactoryParameters arguments) {
		PixelMemory result = null;
        synchronized(allocatorLock) {
            result = allocator.allocate(arguments, allocatorObject);
        }
        return result;
    }
	
	/**
	 * The allocator this factory uses to create pixel memory.
	 */

    public final PixelMemoryAllocator getAllocator() {
        return allocator;
    }
        
    public final void setAllocator(PixelMemoryAllocator allocator) {
        synchronized (allocatorLock) {
            // A null allocator is refused, so allocate always has one to call.
            if (allocator == null)
                throw new IllegalArgumentException();
            this.allocator = allocator;
        }
    }
        

    /**
     * An object that this PixelMemoryFactory will pass to the allocator when
     * this is called.
     */
    public final Object getAllocatorObject() {
        return allocatorObject;
    }
    
    public final void setAllocatorObject(Object object) {
        // Unsynchronized write; allocate reads the value while holding allocatorLock.
        this.allocatorObject = object;
    }

}
