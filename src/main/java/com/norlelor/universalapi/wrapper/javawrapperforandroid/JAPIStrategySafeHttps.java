/*
 * The constructor creates the safe HTTPS native strategy; the base class exposes and frees its
 * handle.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

public class JAPIStrategySafeHttps extends JAPIStrategy {

    public JAPIStrategySafeHttps() {
        japiStrategy = createSafeHttpsStrategy();
    }
    
    private native long createSafeHttpsStrategy();
}
