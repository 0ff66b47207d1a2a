/*
 * Contract that exposes the available actions as an ActionHolder array; Stub casts untyped objects
 * to it and returns null for null or other types.
 */
package com.norlelor.video.lib.share.ifmanager.openplay;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface IActionService extends IInterfaceWrapper {
    public static abstract class Stub implements IActionService {

        public static IActionService asInterface(Object object) {
            if ((object != null) && (object instanceof IActionService)) {
                return (IActionService) object;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }

    /**
     * Each holder pairs a name with its BaseAction.
     */
    public ActionHolder[] getActionHolder();
}
