/*
 * Lookup service that returns another service wrapper by name, so group account services are
 * reached through one entry point; Stub casts untyped objects to it.
 */
package com.norlelor.video.lib.share.ifmanager.groupaccount;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface IGroupAccountService extends IInterfaceWrapper {
    public static abstract class Stub implements IGroupAccountService {
        public static IGroupAccountService asInterface(Object object) {
            if ((object != null) && (object instanceof IGroupAccountService)) {
                return (IGroupAccountService) object;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }

    /**
     * The result is itself an IInterfaceWrapper, which the matching service's Stub.asInterface can
     * then cast to its own type.
     */
    IInterfaceWrapper getServiceByName(String name);
}
