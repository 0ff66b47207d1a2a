/*
 * Base for request strategies: each subclass constructor stores a native handle in japiStrategy,
 * JAPIGroup reads it through getjAPIStrategy, and finalize frees it.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

public abstract class JAPIStrategy {
    protected long japiStrategy;
    
    protected native void deleteStrategy(long strategy);
    
    @Override
    protected void finalize() {
        deleteStrategy(japiStrategy);
    }
    
    public long getjAPIStrategy() {
        return japiStrategy;
    }
    
}
