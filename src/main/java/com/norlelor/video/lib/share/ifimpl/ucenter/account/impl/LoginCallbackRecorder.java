package com.norlelor.video.lib.share.ifimpl.ucenter.account.impl;

import com.norlelor.video.widget.util.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of the account's sign-in state and tells each of them when a user signs in
 * (notifyLogin with the user id) or out (notifyLogout).
 */
public class LoginCallbackRecorder {
    private static final LoginCallbackRecorder INSTANCE = new LoginCallbackRecorder();
    private final List<LoginCallbackRecorderListener> listeners = new CopyOnWriteArrayList<LoginCallbackRecorderListener>();

    public interface LoginCallbackRecorderListener {
        void onLogin(String uid);

        void onLogout(String uid);
    }

    public static LoginCallbackRecorder getInstance() {
        return INSTANCE;
    }

    public void addListener(LoginCallbackRecorderListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void registerListener(LoginCallbackRecorderListener listener) {
        addListener(listener);
    }

    public void removeListener(LoginCallbackRecorderListener listener) {
        listeners.remove(listener);
    }

    public void notifyLogin(String uid) {
        LogUtils.i("LoginCallbackRecorder", "notifyLogin, listeners: ", listeners.size());
        for (LoginCallbackRecorderListener listener : listeners) {
            listener.onLogin(uid);
        }
    }

    public void notifyLogout(String uid) {
        LogUtils.i("LoginCallbackRecorder", "notifyLogout, listeners: ", listeners.size());
        for (LoginCallbackRecorderListener listener : listeners) {
            listener.onLogout(uid);
        }
    }
}
