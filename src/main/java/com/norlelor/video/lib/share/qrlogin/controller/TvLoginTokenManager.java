/*
 * Keeps one process-wide login token shared by QR controllers. requestToken serves the cached
 * token while it is unexpired; otherwise it starts a single API call. Results, failures and expiry
 * are broadcast to every registered WxQrObserver. A main-thread countdown set from the token's
 * lifetime triggers expiry, which clears the cache and tells listeners, so they re-request. The
 * in-flight flag keeps overlapping requests from starting duplicate calls.
 */
package com.norlelor.video.lib.share.qrlogin.controller;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.QuickLoginResult;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.account.pingback.LoginPingback;
import com.norlelor.video.lib.share.album.label.AlbumChannelLabels;
import com.norlelor.video.lib.share.login.callback.WxQrObserver;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class TvLoginTokenManager
{
    private String token;
    private long tokenExpireTime;
    private boolean tokenRequesting;
    /**
     * A copy-on-write list lets observers add or remove themselves during a notification without
     * disturbing the loop. It accepts duplicates, so callers remove before adding.
     */
    private CopyOnWriteArrayList<WxQrObserver> listeners = new CopyOnWriteArrayList<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private CountDownTimer expireTimer;
    private static TvLoginTokenManager instance;

    private TvLoginTokenManager()
    {
    }

    static class QuickLoginCallback implements IApiCallback<QuickLoginResult>
    {
        private WeakReference<TvLoginTokenManager> managerRef;

        QuickLoginCallback(TvLoginTokenManager manager)
        {
            this.managerRef = new WeakReference<>(manager);
        }

        private void onTokenAvailable(QuickLoginResult token)
        {
            LogUtils.i("TvLoginTokenManager", "onLoginTokenAvailable");

            TvLoginTokenManager manager = this.managerRef.get();
            if (manager == null)
            {
                return;
            }

            if ((token != null) && (token.data != null))
            {
                manager.token = token.data.token;
                // expire is multiplied by 1000, e.g. expire 600 at time T gives T + 600000 ms.
                // onTokenReceived runs the countdown for whatever remains of that.
                manager.tokenExpireTime = (System.currentTimeMillis() + token.data.expire * 1000);
                LogUtils.d("TvLoginTokenManager", "onLoginTokenAvailable, mExpiredTime = " + manager.tokenExpireTime);
                manager.onTokenReceived(manager.token);
                return;
            }

            LogUtils.e("TvLoginTokenManager", "onLoginTokenAvailable, data is null");
            // Missing data is treated as a failure, so listeners still get a callback and the
            // in-flight flag is cleared.
            onTokenError(new ApiException(0, "data is null", new Exception()));
        }

        private void onTokenError(ApiException err)
        {
            LogUtils.e("TvLoginTokenManager", "onLoginTokenFailed");

            TvLoginTokenManager manager = this.managerRef.get();
            if (manager == null)
            {
                return;
            }
            LoginPingback.getInstance().postTvApiError("315009", "login", "PassportTVHelper.getTVLoginToken", err);
            manager.onTokenFailed(err);
        }

        public void onSuccess(QuickLoginResult token)
        {
            onTokenAvailable(token);
        }

        public void onException(ApiException exception)
        {
            onTokenError(exception);
        }
    }

    /**
     * Synchronized, so threads racing on first use all get the same instance.
     */
    public static synchronized TvLoginTokenManager getInstance()
    {
        if (instance == null)
        {
            instance = new TvLoginTokenManager();
        }
        return instance;
    }

    private void notifyTokenExpired(String token)
    {
        for (WxQrObserver callback : this.listeners)
        {
            if (callback != null) {
                callback.onTokenExpired(token);
            }
        }
    }

    private void notifyLoginError(ApiException error)
    {
        for (WxQrObserver callback : this.listeners)
        {
            if (callback != null) {
                // Converts the error into the exception type that WxQrObserver.onError accepts.
                callback.onError(AlbumChannelLabels.toTvApiException(error));
            }
        }
    }

    private void notifyTokenSuccess(String token)
    {
        for (WxQrObserver callback : this.listeners)
        {
            if (callback != null) {
                callback.onComplete(token);
            }
        }
    }

    private void onTokenExpired()
    {
        LogUtils.w("TvLoginTokenManager", "onLoginTokenExpired");
        // The token is captured before clearToken, so listeners receive the token that expired.
        // The next requestToken finds no cache and fetches a new one.
        String expiredToken = token;
        clearToken();
        cancelExpireTimer();
        notifyTokenExpired(expiredToken);
    }

    private void onTokenFailed(ApiException error)
    {
        tokenRequesting = false;
        notifyLoginError(error);
    }

    private void onTokenReceived(String token)
    {
        tokenRequesting = false;
        // The countdown length is the lifetime left now, measured after the callback arrived, not
        // the raw expire value.
        startExpireCountdown(tokenExpireTime - System.currentTimeMillis());
        notifyTokenSuccess(token);
    }

    private void cancelExpireTimer()
    {
        if (expireTimer != null)
        {
            expireTimer.cancel();
        }
    }

    public void clearToken()
    {
        LogUtils.i("TvLoginTokenManager", "clearToken");
        token = null;
        tokenExpireTime = 0L;
        cancelExpireTimer();
    }

    public String getToken()
    {
        // A missing token and a token past its expiry time are treated alike: both return an empty
        // string.
        if ((TextUtils.isEmpty(token)) || (tokenExpireTime < System.currentTimeMillis()))
        {
            LogUtils.e("TvLoginTokenManager", "getToken, mToken is null or expired, return empty token");
            return "";
        }

        return this.token;
    }

    private void startExpireCountdown(final long expireTime)
    {
        mainHandler.post(new Runnable()
        {
            public void run()
            {
                TvLoginTokenManager.this.expireTimer = new CountDownTimer(expireTime, 1000L)
                {
                    public void onTick(long millisUntilFinished) {}

                    public void onFinish()
                    {
                        LogUtils.w("TvLoginTokenManager", new Object[] { "token expired, expireTime = ", Long.valueOf(expireTime) });
                        TvLoginTokenManager.this.onTokenExpired();
                    }
                };
                LogUtils.i("TvLoginTokenManager", "start countDown Token Invalid");
                TvLoginTokenManager.this.expireTimer.start();
            }
        });
    }

    public void addListener(WxQrObserver callback)
    {
        this.listeners.add(callback);
    }

    public void removeListener(WxQrObserver callback)
    {
        this.listeners.remove(callback);
    }

    public void requestToken()
    {
        // A valid cache is delivered to every listener, not only to the caller.
        if ((!TextUtils.isEmpty(token)) && (tokenExpireTime >= System.currentTimeMillis()))
        {
            LogUtils.i("TvLoginTokenManager", "requestToken, token cache exist and still valid, return immediately");
            notifyTokenSuccess(token);
            return;
        }

        // While a call is in flight, further requests return at once. Listeners added in the
        // meantime receive the pending result, since only onTokenReceived and onTokenFailed clear
        // the flag.
        if (tokenRequesting)
        {
            LogUtils.e("TvLoginTokenManager", "requestToken, isTokenRequesting");
            return;
        }
        LogUtils.i("TvLoginTokenManager", "requestToken, request new token");
        tokenRequesting = true;
        cancelExpireTimer();
        ITVApi.tvLoginTokenApi().callAsync(new QuickLoginCallback(instance), "示例TV版");
    }
}
