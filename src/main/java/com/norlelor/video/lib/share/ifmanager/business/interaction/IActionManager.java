package com.norlelor.video.lib.share.ifmanager.business.interaction;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

/**
 * Follows the pages of the app by their action (the intent action, else the activity's class
 * name): the action the app was started with and where each page is in its lifecycle.
 */
public interface IActionManager extends IInterfaceWrapper {
    void setStartAction(String action);

    void onActivityCreate(String action);

    void onActivityStart(String action);

    void onActivityResume(String action);

    void onActivityPause(String action);

    void onActivityStop(String action);

    void onActivityDestroy(String action);

    abstract class Wrapper implements IActionManager {
        public static IActionManager asInterface(Object obj) {
            return obj instanceof IActionManager ? (IActionManager) obj : null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }
}
