package com.dorrolia.hcim.service.conn;

import android.content.Context;

import com.dorrolia.hcim.entity.ImLoginInfo;
import com.dorrolia.hcim.entity.TextBundle;
import com.dorrolia.hcim.utils.Logger2;

/**
 * State of the IM connection: 6000 no session (start, logged out, kicked), 6001 a logged-in
 * session, 6002 a session lost (timeout, socket error, failed ping) that must log in again. The
 * state before the last change is kept as the cache; the listener hears logins and logouts.
 */
public class ConnState {
    public static final int STATE_INIT = 6000;
    public static final int STATE_VALID = 6001;
    public static final int STATE_INVALID = 6002;

    public static final ConnState INSTANCE = new ConnState();

    public interface ConnStateListener {
        void onLoginSuccess(ImLoginInfo loginInfo, TextBundle bundle);

        void onLoginIncorrect();

        void onLogout();
    }

    private volatile int state = STATE_INIT;
    private volatile int stateCache = STATE_INIT;
    private ConnStateListener listener;
    private Context context;

    public static ConnState getInstance() {
        return INSTANCE;
    }

    public static void initConnState(Context context) {
        INSTANCE.context = context;
        INSTANCE.setConnState(STATE_INIT);
    }

    public static String getStateContent(int state) {
        switch (state) {
            case STATE_INIT:
                return "INIT";
            case STATE_VALID:
                return "VALID";
            case STATE_INVALID:
                return "INVALID";
            default:
                return "OTHER(" + state + ")";
        }
    }

    public void setConnStateListener(ConnStateListener listener) {
        this.listener = listener;
    }

    public synchronized void setConnState(int newState) {
        if (newState != state) {
            Logger2.debug("ConnState " + getStateContent(state) + " -> " + getStateContent(newState));
        }
        stateCache = state;
        state = newState;
    }

    public int getState() {
        return state;
    }

    public int getConnState() {
        return state;
    }

    public int getConnStateCache() {
        return stateCache;
    }

    public boolean isInitState() {
        return state == STATE_INIT;
    }

    public boolean isValidState() {
        return state == STATE_VALID;
    }

    public boolean isInvalidState() {
        return state == STATE_INVALID;
    }

    public boolean isOtherState() {
        return !isInitState() && !isValidState() && !isInvalidState();
    }

    public void setInvalid() {
        setConnState(STATE_INVALID);
    }

    public void onLoginSuccess(ImLoginInfo loginInfo, TextBundle bundle) {
        setConnState(STATE_VALID);
        if (listener != null) listener.onLoginSuccess(loginInfo, bundle);
    }

    public void onAlreadyLoggedIn() {
        setConnState(STATE_VALID);
    }

    public void onLoginIncorrect() {
        setConnState(STATE_INIT);
        if (listener != null) listener.onLoginIncorrect();
    }

    public void onLogout() {
        setConnState(STATE_INIT);
        if (listener != null) listener.onLogout();
    }

    public void onLoginTimeout() {
        setConnState(STATE_INVALID);
    }

    /** A lost link leaves a logged-in session invalid; without a session nothing changes. */
    private void onLinkLost() {
        if (isValidState()) setConnState(STATE_INVALID);
    }

    public void onNetworkDisconnected() {
        onLinkLost();
    }

    public void onSocketClosedOnError() {
        onLinkLost();
    }

    public void onPingFailure() {
        onLinkLost();
    }

    public void onPingSuccess() {
        Logger2.debug("ConnState ping success in " + getStateContent(state));
    }
}
