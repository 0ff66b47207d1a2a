/*
 * Declares forced and normal loading plus stop for an interface-wrapper type, with a nested Stub
 * base for implementers.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface EpgLoader extends IInterfaceWrapper {

    public abstract class Stub implements EpgLoader {
        /**
         * Returns the argument cast to EpgLoader, or null when it is null or another type, so
         * callers must null-check the result.
         */
        public static EpgLoader asInterface(Object o) {
            if (o != null && o instanceof EpgLoader) {
                return (EpgLoader) o;
            }
            return null;
        }

        /**
         * The stub hands back itself, so the wrapper and the wrapped interface are the same
         * object.
         */
        public Object getInterface() {
            return this;
        }
    }

    void forceLoad(boolean bShouldForce);

    void load(boolean bShouldForce);

    void stop();
}
