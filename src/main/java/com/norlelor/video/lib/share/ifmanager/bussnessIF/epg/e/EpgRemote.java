/*
 * Declares a wrapper that hands out other wrappers by string key. Stub.asInterface returns the
 * object cast to EpgRemote, or null for anything else, and getInterface returns the stub itself.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.e;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface EpgRemote extends IInterfaceWrapper {
    IInterfaceWrapper queryWrapper(String key);

    public static abstract class Stub implements EpgRemote {
        public static EpgRemote asInterface(Object obj) {
            if (obj == null || !(obj instanceof EpgRemote)) {
                return null;
            }

            return (EpgRemote) obj;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }
}
