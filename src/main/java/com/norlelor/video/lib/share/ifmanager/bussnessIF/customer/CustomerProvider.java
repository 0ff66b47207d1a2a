/*
 * Declares a lookup that returns an IInterfaceWrapper service for a string name; the Stub adds the
 * usual cast-or-null asInterface and returns itself from getInterface.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface CustomerProvider extends IInterfaceWrapper {

    abstract class Stub implements CustomerProvider{

        public static CustomerProvider asInterface(Object obj) {
            if (obj != null && obj instanceof CustomerProvider) {
                return (CustomerProvider) obj;
            }
            return null;
        }

        public Object getInterface() {
            return this;
        }
    }

    IInterfaceWrapper getService(String name);
}
