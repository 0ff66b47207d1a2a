/*
 * Checks in the background whether the logged-in account is still valid, and tells the view how
 * the check ended. isElapsed sends a user-info request with the stored open token and auth cookie.
 * From the moment it subscribes, a timeout task waits on the shared CallbackHandler. A response or
 * an error cancels that task and posts showInfo, or showError after a forced logout; a timeout
 * that runs first posts showWarning. start and stop switch the active flag of that handler, and
 * every view update is posted through it.
 */
package com.norlelor.video.app.opr.account.check;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.app.opr.partner.login.PartnerLoginManager;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.EmptyObserver;
import com.norlelor.video.lib.share.data.Observable;
import com.norlelor.video.lib.share.data.callback.CallbackHandler;
import com.norlelor.video.lib.share.ifimpl.errorcode.ErrorCodeMessages;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback.AccountCheckContract;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback.AccountPresenterView;

public class AccountCheckPresenter implements AccountCheckContract {

    private AccountPresenterView view;

    private Context context;

    private PartnerLoginManager accountRequester;

    private CallbackHandler callbackHandler;

    /**
     * Timeout task, posted on subscribe and removed by either callback, so showWarning appears
     * only when no result came first. Example: with a delay of 3000, a reply after 1000 ms cancels
     * it; a reply after 4000 ms finds it already run, so showWarning is followed by showInfo.
     */
    private final Runnable finishTask;

    public AccountCheckPresenter(AccountPresenterView view) {
        this.view = view;
        this.context = AppRuntimeEnv.get().getApplicationContext();
        this.callbackHandler = new CallbackHandler();
        this.accountRequester = new PartnerLoginManager();

        finishTask = new Runnable() {

            @Override
            public void run() {
                AccountCheckPresenter.this.view.showWarning(null);
            }
        };
    }

    @Override
    public void stop() {
        callbackHandler.setActive(false);
    }

    @Override
    public void start() {
        callbackHandler.setActive(true);
    }

    /**
     * Returns false without a request when nobody is logged in, and true otherwise. A negative
     * delay returns at once with no request and no view update, while zero or more starts the
     * request and returns before it ends.
     */
    @Override
    public boolean isElapsed(final long delayMillis) {
        if (!GetInterfaceTools.getIGalaAccountManager().isLogin(context)) {
            return false;
        }
        if (delayMillis < 0L) {
            return true;
        }
        final String authCookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        final String openToken = GetInterfaceTools.getIGalaAccountManager().getOpenToken();
        accountRequester.requestUserInfo(null, openToken, authCookie, new EmptyObserver<String, ApiException>() {
            @Override
            public void onComplete(final String data) {
                super.onComplete(data);
                callbackHandler.removeCallbacks(finishTask);
                JSONObject status = null;
                JSONObject object = null;
                // Unparsable data is treated like a missing body: code stays the empty string, so
                // the reply falls into the non-logout branch.
                try {
                    object = JSON.parseObject(data);
                } catch (RuntimeException e) {
                    object = null;
                }
                String code = "";
                if (object != null) {
                    status = object.getJSONObject("status");
                    if (status != null) {
                        code = status.getString("code");
                    }
                }
                // B00009 is the code this presenter reads as an invalid auth cookie, so the
                // account is logged out passively before the error message is looked up and shown.
                if ("B00009".equals(code)) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("AccountCheckPresenter", "authcookie invalid, logout.");
                    }
                    GetInterfaceTools.getIGalaAccountManager().logOut(context, "", "passive");
                    final String message = ErrorCodeMessages.getMessage(code, "");
                    callbackHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            view.showError(message);
                        }
                    });
                } else {
                    if (data == null) {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d("AccountCheckPresenter", "check account complete, data is null.");
                        }
                    } else {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d("AccountCheckPresenter", "check account complete, code is ", code);
                        }
                    }
                    // User data is stored only for a success code with a non-empty body; every
                    // other non-logout result still ends in showInfo.
                    if (ErrorCodeMessages.isSuccessCode(code)) {
                        if (!TextUtils.isEmpty(data)) {
                            GetInterfaceTools.getIGalaAccountManager().setUserVipJson(data);
                        }
                    }
                    callbackHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            view.showInfo(null);
                        }
                    });
                }
            }

            @Override
            public void onError(final ApiException e) {
                super.onError(e);
                if (LogUtils.mIsDebug) {
                    LogUtils.d("AccountCheckPresenter", "check account failed.");
                }
                // A failed request also cancels the pending timeout, so the view sees showInfo
                // rather than a warning.
                callbackHandler.removeCallbacks(finishTask);
                callbackHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        view.showInfo(null);
                    }
                });
            }

            @Override
            public void onSubscribe(Observable observable) {
                super.onSubscribe(observable);
                // The timeout starts when the request subscribes. A delay of 0 posts the timeout at
                // once through the same handler, ahead of any result.
                if (delayMillis > 0L) {
                    callbackHandler.postDelayed(finishTask, delayMillis);
                } else {
                    callbackHandler.post(finishTask);
                }
            }
        }, false);
        return true;
    }
}
