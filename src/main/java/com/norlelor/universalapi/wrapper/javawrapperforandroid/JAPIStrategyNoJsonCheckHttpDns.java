/*
 * The constructor builds the no-JSON-check HTTP DNS native strategy from the given hosts; the base
 * class exposes and frees the handle.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

import java.util.Vector;

public class JAPIStrategyNoJsonCheckHttpDns extends JAPIStrategy {

    public JAPIStrategyNoJsonCheckHttpDns(Vector<String> vHosts) {
        japiStrategy = createNoJsonCheckHttpDnsStrategy(vHosts);
    }

    private native long createNoJsonCheckHttpDnsStrategy(Vector<String> vHosts);
}
