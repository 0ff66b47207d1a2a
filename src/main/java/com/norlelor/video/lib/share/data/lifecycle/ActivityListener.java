package com.norlelor.video.lib.share.data.lifecycle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

/**
 * Propagates information about lifecycle changes of registered activities.
 */
public interface ActivityListener {

    /**
     * Receives notification that the given {@link Activity} was created.
     *
     * @param savedInstanceState The saved state.
     */
    void onCreate(@Nullable Bundle savedInstanceState);

    /**
     * Receives notification that the given {@link Activity} was destroyed.
     */
    void onDestroy();

    /**
     * Receives notification that the given {@link Activity} was paused.
     */
    void onPause();

    /**
     * Receives notification that the given {@link Activity} was resumed.
     */
    void onResume();

    /**
     * Receives notification that the given {@link Activity} was started.
     */
    void onStart();

    /**
     * Receives notification that the given {@link Activity} was stopped.
     */
    void onStop();

    /**
     * Receives notification that the given {@link Activity}'s window focus
     * changed.
     *
     * @param hasFocus   Whether the window now has focus.
     */
    void onWindowFocusChanged(boolean hasFocus);

    /**
     * Receives notification that the given {@link Activity} returns from
     * another activity with a result data. e.g. An activity A starts another
     * activity B. When B is finished, A may need to rerun, refresh or do other
     * stuff after receiving the result data.
     *
     * @param requestCode The request code of the activity.
     * @param resultCode  The result code returned. e.g. Activity.RESULT_CANCELED.
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Dispatch key event to registered listeners.
     *
     * @param event Target key event.
     *
     * @return Whether the key event is intercepted by activity listeners.
     *         The typical return value is {@code false} to allow continued
     *         propagation of the key event after activity listeners receive
     *         it. If needed, the return value can be {@code true} to stop
     *         propagation of the key event.
     */
    boolean dispatchKeyEvent(KeyEvent event);
}
