/*
 * The constructor creates the anti-hijack native strategy and stores its handle for the base class
 * to expose and free.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

public class JAPIStrategyAntiHijack extends JAPIStrategy{
    
    public JAPIStrategyAntiHijack() {
        japiStrategy = createAntiHijackStrategy();
    }
    
    private native long createAntiHijackStrategy();
}
