/*
 * Stand-in for the open-API client SDK's core, which connects a partner app to the TV app's
 * open-API service and authenticates it. That service is not part of this tree, so here a connect
 * finds no service: the listener is told ERROR_SERVER_NOT_CONNECTED, and authentication, which
 * needs a connection, fails the same way. The client keeps its state (initialized, listener).
 */
package com.velreren.tv.client.impl.core;

import android.content.Context;

import com.velreren.tv.client.ConnectionListener;
import com.velreren.tv.client.ErrorCode;
import com.velreren.tv.client.NotInitializedException;

public class TvClientImpl {
    private static TvClientImpl sInstance;
    private final Context mContext;
    private final String mAppUid;
    private final String mVip;
    private ConnectionListener mListener;
    private boolean mConnected;
    private boolean mAuthSuccess;

    private TvClientImpl(Context context, String appUid, String vip) {
        mContext = context;
        mAppUid = appUid;
        mVip = vip;
    }

    public static synchronized void initialize(Context context, String appUid, String vip) {
        if (sInstance == null) {
            sInstance = new TvClientImpl(context, appUid, vip);
        }
    }

    public static synchronized TvClientImpl getInstance() {
        if (sInstance == null) {
            throw new NotInitializedException("TvClient is not initialized", null);
        }
        return sInstance;
    }

    public static synchronized void release() {
        if (sInstance != null) {
            sInstance.disconnect();
            sInstance = null;
        }
    }

    public void setListener(ConnectionListener listener) {
        mListener = listener;
    }

    public void connect() {
        mConnected = false;
        if (mListener != null) {
            mListener.onError(ErrorCode.ERROR_SERVER_NOT_CONNECTED);
        }
    }

    public void disconnect() {
        boolean wasConnected = mConnected;
        mConnected = false;
        mAuthSuccess = false;
        if (wasConnected && mListener != null) {
            mListener.onDisconnected();
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isAuthSuccess() {
        return mAuthSuccess;
    }

    public void authenticate() {
        if (!mConnected && mListener != null) {
            mListener.onError(ErrorCode.ERROR_SERVER_NOT_CONNECTED);
        }
    }
}
