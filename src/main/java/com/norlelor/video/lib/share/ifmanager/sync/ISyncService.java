/*
 * Contract for a sync service with no methods of its own; its Stub only casts untyped objects.
 */
package com.norlelor.video.lib.share.ifmanager.sync;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface ISyncService extends IInterfaceWrapper {
    /**
     * Unlike the other Stubs, this one does not override getInterface, so concrete subclasses must
     * supply it.
     */
    public static abstract class Stub implements ISyncService {

        public static ISyncService asInterface(Object object) {
            if ((object != null) && (object instanceof ISyncService)) {
                return (ISyncService) object;
            }
            return null;
        }
    }

}
