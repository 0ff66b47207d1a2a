/*
 * Declares the action bar's event hooks: loading and refreshing tips, checking user and VIP info
 * changes from two strings each, and app launch and exit.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.actionbar;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface ActionBarEvents extends IInterfaceWrapper {
    abstract class Stub implements ActionBarEvents {
        /**
         * Casts obj when it implements ActionBarEvents; null or any other type gives null, so
         * callers need a null check.
         */
        public static ActionBarEvents asInterface(Object obj) {
            if (obj != null && obj instanceof ActionBarEvents) {
                return (ActionBarEvents) obj;
            }
            return null;
        }

        public Object getInterface() {
            return this;
        }
    }

    void loadElderVipTip();

    void refreshVipTip();

    void checkUserInfoChange(String origin, String destination);

    void checkVipInfoChange(String origin, String destination);

    void appLaunch();

    void appExit();
}
