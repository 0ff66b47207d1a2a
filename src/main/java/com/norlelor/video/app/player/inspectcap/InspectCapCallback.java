/*
 * Callbacks the activity passes to its controller, used to store result extras, report success or
 * exit, and finish.
 */
package com.norlelor.video.app.player.inspectcap;

/**
 * All callback methods define here
 */
public interface InspectCapCallback {
    void finishWithResult(String inspectType, boolean result);

    void putBooleanExtra(String name, boolean value);

    void onExitRequested(int cause);
    void reportExit();
    void onInspectSucceeded();
}
