/*
 * Declares a startup-init contract and a Stub base whose asInterface casts any object to IInit,
 * returning null for null or other types, with EventHelper.onEvent before the check and reset on
 * both exits.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.startup;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.utils.EventHelper;

public interface IInit extends IInterfaceWrapper {

    boolean isInitialized();

    void execute(InitTaskInput input);

    public static abstract class Stub implements IInit {
        public static IInit asInterface(Object obj) {
            EventHelper.onEvent("IInit.asInterface");
            if ((obj == null) || !(obj instanceof IInit)) {
                EventHelper.reset();
                return null;
            }
            IInit delegate = (IInit) obj;
            EventHelper.reset();
            return delegate;
        }

        /**
         * Hands back the stub itself as the wrapped interface object.
         */
        public Object getInterface() {
            return this;
        }
    }
}
