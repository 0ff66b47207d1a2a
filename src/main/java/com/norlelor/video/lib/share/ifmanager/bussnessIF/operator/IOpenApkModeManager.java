package com.norlelor.video.lib.share.ifmanager.bussnessIF.operator;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

/**
 * The epg's open-apk mode manager as the interface registry serves it
 * ("com.norlelor.video.app.epg.openapk.OpenApkModeManager").
 */
public interface IOpenApkModeManager extends IInterfaceWrapper {
    abstract class Wrapper implements IOpenApkModeManager {
        public static IOpenApkModeManager asInterface(Object object) {
            if (object instanceof IOpenApkModeManager) {
                return (IOpenApkModeManager) object;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }
}
