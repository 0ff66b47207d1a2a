package com.norlelor.video.lib.share.ifmanager.business.interaction;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

/**
 * Follows the pages of the app by their action (the intent action, else the activity's class
 * name): the action the app was started with and where each page is in its lifecycle. The home
 * pages report under three sets of names; each set is joined to the one below.
 */
public interface IActionManager extends IInterfaceWrapper {
    void setStartAction(String action);

    void onActivityCreate(String action);

    void onActivityStart(String action);

    void onActivityResume(String action);

    void onActivityPause(String action);

    void onActivityStop(String action);

    void onActivityDestroy(String action);

    default void onActivityCreated(String action) {
        onActivityCreate(action);
    }

    default void onActivityStarted(String action) {
        onActivityStart(action);
    }

    default void onActivityResumed(String action) {
        onActivityResume(action);
    }

    default void onActivityPaused(String action) {
        onActivityPause(action);
    }

    default void onActivityDestroyed(String action) {
        onActivityDestroy(action);
    }

    default void onPageStart(String action) {
        onActivityStart(action);
    }

    default void onPageResume(String action) {
        onActivityResume(action);
    }

    default void onPagePause(String action) {
        onActivityPause(action);
    }

    default void onPageStop(String action) {
        onActivityStop(action);
    }

    default void onPageDestroy(String action) {
        onActivityDestroy(action);
    }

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
