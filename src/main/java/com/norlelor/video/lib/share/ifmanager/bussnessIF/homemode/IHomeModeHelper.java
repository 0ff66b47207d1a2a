/*
 * Reports the current and the last proxy type and which of the aged, child or normal modes
 * applies, and saveNextStartModeToSp takes a mode string. Wrapper returns itself from getInterface
 * and casts or yields null in asInterface.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.homemode;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface IHomeModeHelper extends IInterfaceWrapper {

    public static abstract class Wrapper implements IHomeModeHelper {
        public static IHomeModeHelper asInterface(Object obj) {
            return ((obj == null || !(obj instanceof IHomeModeHelper)) ? null : (IHomeModeHelper) obj);
        }

        public Object getInterface() {
            return this;
        }
    }

    String getLastProxyType();

    String getProxyType();

    boolean isAgedMode();

    boolean isChildMode();

    boolean isNormalMode();

    void saveNextStartModeToSp(String mode);
}
