/*
 * The constructor builds an HTTP DNS native strategy from the given host list; the base class
 * exposes and frees the handle.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

import java.util.Vector;

public class JAPIStrategyHttpDns extends JAPIStrategy{
    
    public JAPIStrategyHttpDns(Vector<String> vHosts) {
        japiStrategy = createHttpDnsStrategy(vHosts);
    }
    
    private native long createHttpDnsStrategy(Vector<String> vHosts);
}
