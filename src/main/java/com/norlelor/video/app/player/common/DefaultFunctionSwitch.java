/*
 * Keeps an on/off state and a default for every FunctionKey, stored in an array indexed by the
 * key's ordinal. Listeners registered through registerListener hear about open and close calls
 * that actually flip the state, and about forced resets. init sets the default and the current
 * state together without any notification. set writes the state silently, and resetDefault(key)
 * restores the default silently too.
 */
package com.norlelor.video.app.player.common;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.framework.FunctionKey;
import com.norlelor.video.share.player.framework.IFunctionSwitch;

public final class DefaultFunctionSwitch implements IFunctionSwitch {
    /**
     * One slot per FunctionKey constant, indexed by ordinal(); the constructor fills every slot,
     * so getState never returns null for any key.
     */
    private final FunctionState[] states = new FunctionState[FunctionKey.values().length];
    private final FunctionUpdateNotifier listeners = new FunctionUpdateNotifier();

    private static class FunctionState {
        private boolean defaultValue;
        private boolean isOpen;

    }

    /**
     * Fans a single update out to every listener added through registerListener, in the order
     * getListeners() yields them.
     */
    private static class FunctionUpdateNotifier extends ListenerGroup<IFunctionSwitch.IFunctionUpdateListener> implements IFunctionUpdateListener {
        private FunctionUpdateNotifier() {
        }

        public void onFunctionUpdate(FunctionKey key, boolean open) {
            for (IFunctionUpdateListener listener : getListeners()) {
                listener.onFunctionUpdate(key, open);
            }
        }
    }

    public DefaultFunctionSwitch() {
        for (int i = 0; i < states.length; i++) {
            this.states[i] = new FunctionState();
        }
    }

    private FunctionState getState(FunctionKey key) {
        return this.states[key.ordinal()];
    }

    private void notifyDataChanged(FunctionKey key, boolean value) {
        LogUtils.d("FunctionSwitch", "notifyDataChanged ", key, " = ", Boolean.valueOf(value));
        this.listeners.onFunctionUpdate(key, value);
    }

    /**
     * Notifies only on a real open-to-closed change; closing a key that is already closed does
     * nothing and sends no event.
     */
    public void close(FunctionKey key) {
        if (getState(key).isOpen) {
            getState(key).isOpen = false;
            notifyDataChanged(key, false);
        }
    }

    public boolean getDefault(FunctionKey key) {
        return getState(key).defaultValue;
    }

    /**
     * Also sets the current state to the new default, with no notification, so a later
     * resetDefault sees no difference until open, close or set changes it.
     */
    public void init(FunctionKey key, boolean value) {
        getState(key).defaultValue = value;
        getState(key).isOpen = value;
    }

    public boolean isClose(FunctionKey key) {
        return !getState(key).isOpen;
    }

    public boolean isOpen(FunctionKey key) {
        return getState(key).isOpen;
    }

    /**
     * Mirrors close: listeners hear (key, true) only when the key was closed before this call.
     */
    public void open(FunctionKey key) {
        if (!getState(key).isOpen) {
            getState(key).isOpen = true;
            notifyDataChanged(key, true);
        }
    }

    public void registerListener(IFunctionUpdateListener listener) {
        this.listeners.addListener(listener);
    }

    public void resetDefault(FunctionKey key) {
        resetDefault(key, false);
    }

    /**
     * Unlike open and close, this overwrites the state whatever it was and never notifies
     * listeners, so they can miss the change.
     */
    public void set(FunctionKey key, boolean value) {
        LogUtils.d("FunctionSwitch", "set key=", key, " ", Boolean.valueOf(value));
        getState(key).isOpen = value;
    }

    /**
     * Acts only when the current state differs from the default, and notifies only when isForce is
     * true. Example: with default true, close() makes isOpen false; resetDefault(key, true) then
     * sets it back to true and sends (key, true), while resetDefault(key) sets it silently.
     */
    public void resetDefault(FunctionKey key, boolean isForce) {
        if (getState(key).isOpen != getState(key).defaultValue) {
            getState(key).isOpen = getState(key).defaultValue;
            if (isForce)
                notifyDataChanged(key, getState(key).defaultValue);
        }
    }
}
