/*
 * The constructor builds a passport native strategy from the given host list; the base class
 * exposes and frees the handle.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

import java.util.Vector;

public class JAPIStrategyPassport extends JAPIStrategy {

    public JAPIStrategyPassport(Vector<String> vHosts) {
        japiStrategy = createPassPortHAStrategy(vHosts);
    }
    
    private native long createPassPortHAStrategy(Vector<String> vHosts);
}
