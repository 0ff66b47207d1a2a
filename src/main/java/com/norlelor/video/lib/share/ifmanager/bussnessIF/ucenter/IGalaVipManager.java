package com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

/**
 * The VIP rights of this device: whether the login pages open on the VIP activation page, and the
 * VIP state the pingbacks carry.
 */
public interface IGalaVipManager extends IInterfaceWrapper {
    boolean needShowActivationPage();

    void setPingBackVipAct();

    abstract class Wrapper implements IGalaVipManager {
        public static IGalaVipManager asInterface(Object obj) {
            return obj instanceof IGalaVipManager ? (IGalaVipManager) obj : null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }
}
