/*
 * Interface for an object that exposes a tab id. Its stub returns itself from getInterface, and
 * asInterface casts to HomeModeTab or returns null.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.homemode;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface HomeModeTab extends IInterfaceWrapper {

    public static abstract class HomeModeTabStub implements HomeModeTab {
        public static HomeModeTab asInterface(Object obj) {
            return ((obj == null || !(obj instanceof HomeModeTab)) ? null : (HomeModeTab) obj);
        }

        public Object getInterface() {
            return this;
        }
    }

    int getTabId();
}
