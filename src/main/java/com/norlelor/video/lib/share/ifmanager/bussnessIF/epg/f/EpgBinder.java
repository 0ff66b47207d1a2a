/*
 * Marker wrapper type. Stub.asInterface returns the given object cast to EpgBinder, or null when
 * it is not one, and getInterface returns the stub itself.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.f;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface EpgBinder extends IInterfaceWrapper {
    public static abstract class Stub implements EpgBinder {
        public static EpgBinder asInterface(Object obj) {
            if (obj == null || !(obj instanceof EpgBinder)) {
                return null;
            }

            return (EpgBinder) obj;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }
}
