package com.norlelor.video.lib.framework.core.network.check;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.widget.util.LogUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connection (Android's connectivity broadcasts) and checks that the internet answers
 * by requesting the check urls (setRequestUrl); without check urls a connection counts as online.
 * Listeners hear each change of state, and callbacks the result, on the main thread (they act on the UI).
 */
public class NetWorkManager implements INetWorkManager {
    private static final String TAG = "NetWorkManager";
    private static final int TIMEOUT_MS = 5000;
    private static final int STATE_NONE = 0;
    private static final int STATE_WIRED_NORMAL = 1;
    private static final int STATE_WIFI_NORMAL = 2;
    private static final int STATE_WIRED_ABNORMAL = 3;
    private static final int STATE_WIFI_ABNORMAL = 4;
    private static final NetWorkManager sInstance = new NetWorkManager();

    private final List<OnNetStateChangedListener> mListeners = new CopyOnWriteArrayList<OnNetStateChangedListener>();
    private volatile String[] mRequestUrls = new String[0];
    private volatile int mState = -1;
    private Context mContext;

    public static NetWorkManager getInstance() {
        return sInstance;
    }

    /** Starts watching the connection; requestUrls (may be null) are the internet check urls. */
    public synchronized void initNetWorkManager(Context context, String[] requestUrls) {
        if (requestUrls != null) {
            setRequestUrl(requestUrls);
        }
        if (mContext != null) {
            return;
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                checkNetWork();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void setRequestUrl(String[] requestUrls) {
        mRequestUrls = requestUrls == null ? new String[0] : requestUrls.clone();
    }

    /** The last checked state; before any check, the connection's state without the internet check. */
    @Override
    public int getNetState() {
        int state = mState;
        return state >= 0 ? state : connectionState(true);
    }

    @Override
    public void checkNetWork() {
        checkNetWork(null);
    }

    @Override
    public void checkNetWork(final StateCallback callback) {
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                final int state = checkNetWorkSync();
                if (callback != null) {
                    RunUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.getStateResult(state);
                        }
                    });
                }
            }
        });
    }

    /** Checks now, on the calling thread, and tells the listeners on the main thread when the state changed. */
    @Override
    public int checkNetWorkSync() {
        int connection = connectionState(true);
        final int state = connection == STATE_NONE ? STATE_NONE : connectionState(internetAnswers());
        final int old = mState;
        mState = state;
        if (old != state) {
            LogUtils.i(TAG, "net state ", old, " -> ", state);
            // those registered now hear it, unless they unregister before it reaches them
            final List<OnNetStateChangedListener> listeners = new ArrayList<OnNetStateChangedListener>(mListeners);
            RunUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (OnNetStateChangedListener listener : listeners) {
                        if (mListeners.contains(listener)) {
                            listener.onStateChanged(old < 0 ? STATE_NONE : old, state);
                        }
                    }
                }
            });
        }
        return state;
    }

    @Override
    public void registerStateChangedListener(OnNetStateChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void unRegisterStateChangedListener(OnNetStateChangedListener listener) {
        mListeners.remove(listener);
    }

    private int connectionState(boolean online) {
        Context context = mContext != null ? mContext : AppRuntimeEnv.get().getApplicationContext();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return STATE_NONE;
        }
        boolean wifi = info.getType() == ConnectivityManager.TYPE_WIFI;
        if (online) {
            return wifi ? STATE_WIFI_NORMAL : STATE_WIRED_NORMAL;
        }
        return wifi ? STATE_WIFI_ABNORMAL : STATE_WIRED_ABNORMAL;
    }

    /** True when any check url answers (any HTTP status), or when there is none. */
    private boolean internetAnswers() {
        String[] urls = mRequestUrls;
        if (urls.length == 0) {
            return true;
        }
        for (String url : urls) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url.contains("://") ? url : "http://" + url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.getResponseCode();
                return true;
            } catch (Exception e) {
                LogUtils.w(TAG, "check ", url, " failed: ", e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return false;
    }
}
