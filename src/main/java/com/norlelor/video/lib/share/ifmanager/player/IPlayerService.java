/*
 * Contract for the player service with no methods of its own; Stub casts an untyped object to it
 * and returns itself from getInterface.
 */
package com.norlelor.video.lib.share.ifmanager.player;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface IPlayerService extends IInterfaceWrapper {

    public static abstract class Stub implements IPlayerService {

        public static IPlayerService asInterface(Object object) {
            // Null or foreign objects give null, so callers must check the result.
            if ((object != null) && (object instanceof IPlayerService)) {
                return (IPlayerService) object;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }
}
