/*
 * Contract for the user center service with no methods of its own; Stub casts an untyped object to
 * it and returns itself as the wrapped interface.
 */
package com.norlelor.video.lib.share.ifmanager.usercenter;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface IUserCenterService extends IInterfaceWrapper {
    public static abstract class Stub implements IUserCenterService {

        public static IUserCenterService asInterface(Object object) {
            // Any object that does not implement the interface, null included, gives null.
            if ((object != null) && (object instanceof IUserCenterService)) {
                return (IUserCenterService) object;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }
}
