package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.devicecheck;

import com.norlelor.tvapi.tv2.model.ResId;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

import java.util.List;

/**
 * The epg's device check: whether this device passed it, and the home resource ids it gave.
 */
public interface IDeviceCheck extends IInterfaceWrapper {
    abstract class Wrapper implements IDeviceCheck {
        public static IDeviceCheck asInterface(Object object) {
            if (object instanceof IDeviceCheck) {
                return (IDeviceCheck) object;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }

    List<ResId> getHomeResId();

    boolean isDevCheckPass();
}
