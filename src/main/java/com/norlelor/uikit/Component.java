/*
 * Runs a start/pause/stop/destroy lifecycle and calls the matching subclass hook only when the
 * state actually changes. Repeated calls to the same transition are no-ops after the first. The
 * transition methods use the literals 0–3, which equal the STATE_ constants.
 */
package com.norlelor.uikit;

import android.view.KeyEvent;

public abstract class Component {
    private static final int STATE_DESTROY = 3;

    private static final int STATE_NONE = -1;

    private static final int STATE_PAUSE = 1;

    private static final int STATE_START = 0;

    private static final int STATE_STOP = 2;
    private int mLine;
    /**
     * Starts as STATE_NONE (-1), so the first transition always fires its hook.
     */
    private int mState;

    public Component() {
        mState = STATE_NONE;
    }

    public int getType() {
        return -1;
    }

    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    protected abstract void onDestroy();

    protected abstract void onPause();

    protected abstract void onStart();

    protected abstract void onStop();

    public final void destroy() {
        int preState = mState;
        // The state is set before the hooks run, so isDestroy() is already true inside onStop and
        // onDestroy.
        mState = 3;

        // Destroying an unstopped component stops it first.
        if (preState != 3) {
            // From start or pause this calls onStop then onDestroy; from stop it calls only
            // onDestroy.
            if (preState != 2) {
                onStop();
            }
            onDestroy();
        }
    }

    public int getLine() {
        return mLine;
    }

    public int getState() {
        return mState;
    }

    public boolean isDestroy() {
        return mState == 3;
    }

    public boolean isStart() {
        return mState == 0;
    }

    public boolean isStop() {
        return mState == 2;
    }

    public final void pause() {
        int preState = mState;
        mState = 1;
        if (preState != 1) {
            onPause();
        }
    }

    public void setLine(int line) {
        mLine = line;
    }

    public final void start() {
        int preState = mState;
        mState = 0;
        if (preState != 0) {
            onStart();
        }
    }

    public final void stop() {
        int preState = mState;
        mState = 2;
        if (preState != 2) {
            onStop();
        }
    }
}
