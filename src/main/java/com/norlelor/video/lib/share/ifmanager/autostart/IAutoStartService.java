/*
 * Contract for a service that reports whether auto start is on or possible and turns it on; its
 * Stub lets a lookup cast an untyped object to it.
 */
package com.norlelor.video.lib.share.ifmanager.autostart;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface IAutoStartService extends IInterfaceWrapper {
    public static abstract class Stub implements IAutoStartService {
        /**
         * Returns null for null or any object that does not implement the interface, since
         * instanceof is false for null.
         */
        public static IAutoStartService asInterface(Object o) {
            if (o instanceof IAutoStartService) {
                return (IAutoStartService) o;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }

    boolean enableAutoStart();
    boolean isAutoStart();
    void openAutoStart();
}
