/*
 * Marker interface with no methods of its own; Stub.asInterface casts an object that implements it
 * and returns null otherwise, while Stub.getInterface returns the stub itself.
 */
package com.norlelor.video.lib.share.ifmanager.features.pingback;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface PingBackInternal extends IInterfaceWrapper {
    public static abstract class Stub implements PingBackInternal {
        public static PingBackInternal asInterface(Object extra) {
            if (null != extra && extra instanceof PingBackInternal) {
                return (PingBackInternal) extra;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }
}
