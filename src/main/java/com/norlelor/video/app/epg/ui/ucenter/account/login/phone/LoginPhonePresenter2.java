/*
 * Drives the phone-number login and sign-up screen: it validates the number, asks the account API
 * whether the number is registered, sends an SMS code with a 60-second resend countdown, and
 * submits the code to the phone register/login API. Each API call gets a static callback class
 * that holds the presenter weakly and posts every view update through the main-looper Handler. The
 * presenter and callbacks share canSendSms, isSignUp, loginState and the static isLoading and
 * toastEnabled flags. restore() should run before onStart() so the SMS-login flags are known, and
 * sendPingback() sets the pingback tag and the toast switch used after login.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login.phone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.ApiResultAuthCookiePhoneCode;
import com.norlelor.tvapi.tv3.result.ApiResultData;
import com.norlelor.tvapi.tv3.result.model.AuthCookiePhoneCode;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.account.pingback.LoginPingback;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.AccountErrorMessages;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.LoginContract.ILoginPresenter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.LoginContract.ILoginView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.account.storage.LoginAccountStore;
import com.norlelor.video.player.errorcode.ErrorCodeModel;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.api.IPointSystemApi;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;

/**
 * Holds page state between the view and the three API callbacks; apart from countdownTask, nothing
 * here is synchronized, so state touched from callbacks relies on posting to the main thread.
 */
public class LoginPhonePresenter2 implements ILoginPresenter {

    /**
     * Result of the SMS-code request; success leaves sending locked, and failure unlocks it and
     * shows why.
     */
    private static class SendCodeCallback implements IApiCallback<ApiResult> {

        /**
         * A weak reference lets a pending API call finish without keeping the presenter alive;
         * every callback returns early once it has been collected.
         */
        private final WeakReference<LoginPhonePresenter2> presenterRef;

        SendCodeCallback(LoginPhonePresenter2 presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }


        @Override
        public void onSuccess(ApiResult result) {
            LoginPhonePresenter2 presenter = presenterRef.get();
            if(presenter == null){
                return;
            }
            // Sending stays locked after success; only the countdown reaching 60, a failure,
            // reset(), unload() or onStart()'s back-navigation branch unlock it again.
            presenter.canSendSms = false;
        }

        @Override
        public void onException(ApiException ex) {
            LoginPhonePresenter2 presenter = presenterRef.get();
            if(presenter == null){
                return;
            }
            // The pingback API name follows the current flow: "msg_sign" after setFlag(),
            // "msg_login" after startLoginFlow().
            String apiName = presenter.isSignUp ? "msg_sign" : "msg_login";
            LoginPingback.getInstance().postTvApiError(apiName, ex != null ? ex.getCode() : "", "ITVApi.sendPhoneCode()", ex);
            String message = "";

            // A message from the error-code table is preferred; when there is no model or its
            // content is empty, AccountErrorMessages supplies the text instead.
            ErrorCodeModel errorCodeModel = GetInterfaceTools.getErrorCodeProvider().getErrorModelByCode(ex.getCode());
            if (errorCodeModel != null) {
                message = errorCodeModel.getContent();
            } else {
                if (LogUtils.mIsDebug) {
                    LogUtils.e("EPG/LoginPhonePresenter", ">>>>> ErrorCodeModel -- ErrorCodeModel is null !!");
                }
            }
            // On failure, sending is unlocked at once and pending countdown ticks are removed, so
            // the user may request again without waiting out the 60 seconds.
            if (presenter.mainHandler != null && presenter.appContext != null) {
                presenter.canSendSms = true;
                String finalMessage = message;
                presenter.mainHandler.removeCallbacks(presenter.countdownTask);
                presenter.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Error code "P00107" gets hideTip(null) instead of an error message.
                        if("P00107".equals(ex.getCode())){
                            presenter.view.hideTip(null);
                        }else{
                            String errorMessage = StringUtils.isEmpty(finalMessage)
                                    ? AccountErrorMessages.getMessage(ex)
                                    : finalMessage;
                            presenter.view.showSendCodeError(errorMessage);
                        }
                    }
                });
            }
        }
    }

    /**
     * 检测用户回调
     */
    private static class CheckAccountCallback implements IApiCallback<ApiResultData> {

        private final WeakReference<LoginPhonePresenter2> presenterRef;
        private final int type;    //type=1  密码登录    type=2  短信登录
        private final String phone;    //phone = 手机号

        public CheckAccountCallback(LoginPhonePresenter2 presenter, int type, String phone) {
            this.presenterRef = new WeakReference<>(presenter);
            this.type = type;
            this.phone = phone;
        }

        /**
         * Shared fallback for a non-success code, unexpected data or a null data field.
         */
        private void showUnknownError(LoginPhonePresenter2 presenter) {
            presenter.postOnMain(new Runnable() {
                @Override
                public void run() {
                    presenter.view.showToast("发生了未知错误，请稍后重试");
                }
            });
        }

        /**
         * Type 2 (SMS flow) calls view.update() and posts the "privacy" block pingback; any other
         * type calls view.show() and posts the "unregistered" pingback from the callback thread
         * rather than inside the runnable.
         */
        public void handleNewUser(LoginPhonePresenter2 presenter) {
            if (type == 2) {
                presenter.mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        presenter.view.update();
                        LoginPingback.getInstance().postLoginBlockShow("tv_login", "privacy", presenter.pingbackTag);
                    }
                });

            } else {
                LogUtils.e("EPG/LoginPhonePresenter", ">>>>> ITVApi.checkAccountApi() ---- new user, show Regist Dialog");
                presenter.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.view.show();
                    }
                });
                LoginPingback.getInstance().postLoginBlockShow("tv_login", "unregistered", presenter.pingbackTag);
            }
        }

        /**
         * Type 1 calls view.refreshView(); any other type starts the SMS login flow for the
         * checked phone on the main thread.
         */
        public void handleExistingUser(LoginPhonePresenter2 presenter, String phone) {
            if (type == 1) {
                LogUtils.d("EPG/LoginPhonePresenter", ">>>>> ITVApi.checkAccountApi() --- old user, to LoginPassFragment");
                presenter.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.view.refreshView();
                    }
                });
            } else {
                LogUtils.d("EPG/LoginPhonePresenter", ">>>>> ITVApi.checkAccountApi() --- old user, to Send SMS");
                presenter.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isSmsLogin is read when the runnable runs, so unload() having cleared it
                        // turns loginToSendSms into true.
                        boolean z = !presenter.isSmsLogin;
                        presenter.startLoginFlow(phone, z);
                    }
                });
            }
        }

        /**
         * The loading state is cleared first on every path, including failures. The view calls
         * below are posted to the main thread.
         */
        @Override
        public void onSuccess(final ApiResultData result) {
            final LoginPhonePresenter2 presenter = presenterRef.get();
            if(presenter == null){
                return;
            }
            presenter.dismissLoading();
            String code = result.code;
            String data = result.data;

            // Only the code "A00000" counts as success; any other code ends in the unknown-error
            // toast.
            if (!"A00000".equals(code)) {
                LogUtils.e("EPG/LoginPhonePresenter", "CheckRegisted failed, code is ", code, ", msg is ", result.msg);
                showUnknownError(presenter);
            } else if (data != null) {
                try {
                    // When data parses as a JSON object, only "needcode" equal to 1 is understood
                    // (too-frequent operations); an object without that value falls through to the
                    // unknown-error toast.
                    JSONObject jsonObject = JSON.parseObject(data);
                    Integer needcode = jsonObject.getInteger("needcode");
                    //当needcode为1时说明登录频繁
                    if (needcode != null && needcode == 1) {
                        LogUtils.w("EPG/LoginPhonePresenter", "needcode is 1, user operation is too frequently");
                        presenter.postOnMain(new Runnable() {
                            @Override
                            public void run() {
                                presenter.view.showToast(ResourceUtil.getStr(R.string.epg_login_tips_frequency_high));
                            }
                        });
                    } else {
                        LogUtils.e("EPG/LoginPhonePresenter",
                                "unknown data error from check_account.action api");
                        showUnknownError(presenter);
                    }
                } catch (JSONException e) {
                    LogUtils.i("EPG/LoginPhonePresenter", "CheckRegistedCallback, parse json object failed: ", e.toString());
                    //当data为true时，说明是老用户
                    if (Boolean.parseBoolean(data)) {
                        handleExistingUser(presenter,phone);
                    } else {
                        handleNewUser(presenter);
                    }
                }
            } else {
                // A success code with null data cannot be classified, so it is reported as an
                // unknown error.
                LogUtils.e("EPG/LoginPhonePresenter", "unknown data error from check_account.action api");
                showUnknownError(presenter);
            }
        }

        @Override
        public void onException(final ApiException e) {
            LoginPhonePresenter2 presenter = presenterRef.get();
            if(presenter == null){
                return;
            }
            String apiName = presenter.isSignUp ? "msg_sign" : "msg_login";
            LoginPingback.getInstance().postTvApiError(apiName, e != null ? e.getCode() : "", "ITVApi.checkAccountApi()", e);
            String message = "";
            ErrorCodeModel errorCodeModel = GetInterfaceTools.getErrorCodeProvider().getErrorModelByCode(e.getCode());
            if (errorCodeModel != null) {
                message = errorCodeModel.getContent();
            } else {
                if (LogUtils.mIsDebug) {
                    LogUtils.e("EPG/LoginPhonePresenter", ">>>>> ErrorCodeModel -- ErrorCodeModel is null !!");
                }
            }
            if (presenter.mainHandler != null && presenter.appContext != null) {
                String finalMessage = message;
                presenter.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This path does not call dismissLoading(), so the flag is cleared and the
                        // view hidden here before the tip is shown.
                        LoginPhonePresenter2.isLoading = false;
                        presenter.view.hide();
                        presenter.view.showTip(StringUtils.isEmpty(finalMessage) ? AccountErrorMessages.getMessage(e): finalMessage);
                    }
                });
            }
        }
    }

    /**
     * Result of submitting phone plus SMS code; success stores the login cookie and closes the
     * page, failure shows the reason.
     */
    private static class RegisterCallback implements IApiCallback<ApiResultAuthCookiePhoneCode> {

        WeakReference<LoginPhonePresenter2> presenterRef;

        public RegisterCallback(LoginPhonePresenter2 presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        /**
         * Runs the first-login points task: when it reports a result with a toast, the point toast
         * of kind 2 is shown; otherwise, or on failure, the plain login-success toast is shown.
         */
        private void runLoginPoints() {
            ModuleApiProvider.getPointSystemApi().executeFirstLoginTask(new IPointSystemApi.PointTaskCallback() {
                @Override
                public void onSuccess(int alreadylogin, boolean res, boolean haveTaskToast, int point, int curpoint) {
                    if (res && haveTaskToast) {
                        ModuleApiProvider.getPointSystemApi().showPointToast(2, point, curpoint);
                    } else {
                        showLoginSuccess();
                    }
                }

                @Override
                public void onFailed() {
                    showLoginSuccess();
                }
            }, false);
        }

        /**
         * Same as runLoginPoints but for a new account: point toast kind 3, falling back to the
         * register-success toast.
         */
        private void runRegisterPoints() {
            ModuleApiProvider.getPointSystemApi().executeFirstLoginTask(new IPointSystemApi.PointTaskCallback() {
                @Override
                public void onSuccess(int res, boolean resutl, boolean haveTaskToast, int point, int allpoint) {
                    if (resutl && haveTaskToast) {
                        ModuleApiProvider.getPointSystemApi().showPointToast(3, point, allpoint);
                    } else {
                        showRegisterSuccess();
                    }
                }

                @Override
                public void onFailed() {
                    showRegisterSuccess();
                }
            }, false);
        }

        private void showLoginSuccess() {
            //登录成功提示
            showSuccessToast(ResourceUtil.getStr(R.string.epg_login_tips_login_success));
        }

        private void showRegisterSuccess() {
            //注册成功提示
            showSuccessToast(ResourceUtil.getStr(R.string.epg_login_tips_register_success));
        }

        /**
         * The toast appears only when toastEnabled, set through sendPingback(), is true and the
         * presenter still exists.
         */
        private void showSuccessToast(String text) {
            if (toastEnabled) {
                if (presenterRef != null && presenterRef.get() != null) {
                    presenterRef.get().view.showToast(text);
                }
            }
        }

        @Override
        public void onSuccess(final ApiResultAuthCookiePhoneCode result) {
            final LoginPhonePresenter2 presenter = presenterRef.get();
            if(presenter == null){
                return;
            }
            AuthCookiePhoneCode model = result.data;
            final boolean isNewUser = model.isNewUser;
            String authCookie = model.authcookie;
            String token = model.token;

            // The cookie is stored before user info is refreshed and before the UID is read for
            // LoginCallbackRecorder, so both see the new login.
            GetInterfaceTools.getIGalaAccountManager().setCookie(authCookie);
            GetInterfaceTools.getIGalaAccountManager().updateUserInfo();

            String cookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
            LoginCallbackRecorder.getInstance().notifyLogin(GetInterfaceTools.getIGalaAccountManager().getUID());
            LogUtils.d("pingback test", ">>>>> login success by keyboard pingback");

            // The result pingback value is "32" for a newly created account and "login_msg" for an
            // existing one.
            LoginPingback.getInstance().postLoginResult(isNewUser ? "32" : "login_msg", presenter.pingbackTag);
            // On the main thread the loading state is cleared, the points task is started, and the
            // page is closed; the success toast comes later from the points callback.
            presenter.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LoginPhonePresenter2.isLoading = false;
                    presenter.view.hide();
                    if (isNewUser) {
                        runRegisterPoints();
                    } else {
                        runLoginPoints();
                    }
                    presenter.view.close();
                }
            });
        }

        @Override
        public void onException(final ApiException e) {
            final LoginPhonePresenter2 presenter = presenterRef.get();
            if(presenter == null){
                return;
            }
            String apiName = presenter.isSignUp ? "msg_sign" : "msg_login";
            LoginPingback.getInstance().postTvApiError(apiName, e != null ? e.getCode() : "", "ITVApi.registerByPhoneApi()", e);

            String message = "";
            ErrorCodeModel errorCodeModel = GetInterfaceTools.getErrorCodeProvider().getErrorModelByCode(e.getCode());
            if (errorCodeModel != null) {
                message = errorCodeModel.getContent();
            } else {
                if (LogUtils.mIsDebug) {
                    LogUtils.e("EPG/LoginPhonePresenter", ">>>>> ErrorCodeModel -- ErrorCodeModel is null !!");
                }
            }

            if (presenter.mainHandler != null && presenter.appContext != null) {
                String finalMessage = message;
                presenter.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoginPhonePresenter2.isLoading = false;
                        presenter.view.hide();
                        String finalMsg = StringUtils.isEmpty(finalMessage)
                                ? AccountErrorMessages.getMessage(e)
                                : finalMessage;
                        // The failure text is handed to view.setName().
                        presenter.view.setName(finalMsg);
                    }
                });
            }
        }
    }
    /**
     * Tag passed to every login pingback; null until sendPingback() sets it.
     */
    private String pingbackTag;

    /**
     * Created on the main looper, so every posted runnable, including countdownTask, runs on the
     * UI thread.
     */
    private final Handler mainHandler;
    private final Context appContext;
    private final ILoginView view;
    private int loginState;//0--初始化 1--登录中
    private String loginPhone;
    /**
     * Set from restore(); when true, onStart() resumes a countdown instead of sending a new code,
     * then clears the flag in the Bundle.
     */
    private boolean fromVerificationCode;
    /**
     * Gate for sendVerificationCode(); false by default, so a code can go out only after something
     * sets it true.
     */
    private boolean canSendSms;
    /**
     * Chooses sign-up or login wording and pingback names; true only after setFlag().
     */
    private boolean isSignUp;
    /**
     * Set from restore(); selects the SMS-code branch of onStart() instead of phone input.
     */
    private boolean isSmsLogin;
    private boolean autoFocus;
    /**
     * Read in onStart() from "KEY_LOGIN_BACK"; when set, onStart() unlocks sending and stops the
     * countdown instead of sending a code.
     */
    private boolean loginBack = false;
    /**
     * The Bundle from restore() is kept so onStart() can clear its one-shot flags in place.
     */
    private Bundle arguments;

    /**
     * Seconds elapsed in the current countdown, from 0 to 60.
     */
    private int countdown = 0;
    /**
     * Static, so it is shared by all presenter instances; put(), addKey() and load() set it, and
     * callbacks or dismissLoading() clear it on the main thread.
     */
    private static boolean isLoading;
    /**
     * Boxed and static; stays null until sendPingback() runs.
     */
    private static Boolean toastEnabled;

    /**
     * The Handler and application context are fixed here, so the callbacks' null checks on them
     * always pass.
     */
    public LoginPhonePresenter2(ILoginView view) {
        this.view = view;
        this.appContext = AppRuntimeEnv.get().getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void onStop() {

    }

    // 60秒重发倒计时，每秒刷新一次
    private final Runnable countdownTask = new Runnable() {
        // Each tick adds one and reposts itself for one second later; the first tick runs at once
        // and shows 59, and the tick that reaches 60 shows 0, unlocks sending and stops reposting,
        // about 59 seconds after the start.
        @Override
        public void run() {
            countdown++;
            if (countdown >= 60) {
                countdown = 0;
                view.setProgress(0);
                canSendSms = true;
            } else {
                view.setProgress(60 - countdown);
                mainHandler.postDelayed(countdownTask, 1000);
            }
        }
    };

    @Override
    public void save() {
        stopCountdown();
    }
    /**
     * A valid number is non-blank, exactly 11 characters and starts with "1": "13800138000"
     * passes, "1380013800" (10 characters) and "23800138000" fail. Only length and first character
     * are tested. With needToast, the matching tip and pingback are emitted.
     */
    private boolean checkPhone(String phone, boolean needToast) {
        if (StringUtils.isTrimEmpty(phone)) {
            if (needToast) {
                view.showTip(ResourceUtil.getStr(R.string.epg_login_tips_phone_empty));
                LoginPingback.getInstance().postTvApiError("telno", "notelnum_msg", "", null);
            }
            return false;
        } else if (phone.length() != 11 || !phone.startsWith("1")) {
            if (needToast) {
                view.showTip(ResourceUtil.getStr(R.string.epg_login_tips_phone_error));
                LoginPingback.getInstance().postTvApiError("telno", "wrongtelnum", "", null);
            }
            return false;
        } else {
            return true;
        }
    }
    /**
     * Posted rather than run directly because callbacks arrive off the main thread.
     */
    private void dismissLoading() {
        if(mainHandler != null){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    isLoading = false;
                    view.hide();
                }
            });
        }
    }

    private void postOnMain(Runnable runnable) {
        Handler handler = this.mainHandler;
        if(handler != null){
            handler.post(runnable);
        }
    }

    /**
     * Stopping first resets the counter and removes any queued tick, so only one tick chain runs
     * at a time.
     */
    private void startCountdown() {
        stopCountdown();
        mainHandler.post(countdownTask);
    }

    private void stopCountdown() {
        countdown = 0;
        mainHandler.removeCallbacks(countdownTask);
    }

    /**
     * loginState 1 makes clearAll() take its stop path instead of exit.
     */
    private void beginPhoneLogin(String phone, boolean loginToSendSms) {
        loginState = 1;
        view.setEnabled(phone, loginToSendSms);
        sendVerificationCode(phone);
    }

    /**
     * Does nothing but show the "register later" tip while sending is locked; otherwise it locks
     * sending, starts the countdown and fires the request with the device fingerprint.
     */
    public void sendVerificationCode(String phone){
        if (this.canSendSms) {
            this.canSendSms = false;
            // The view's onSmsCodeSending has no counterpart in the page: its start() is
            // the clear-the-tip method, which would remove the "code sent to" line setEnabled just
            // showed. The line stays while the code is awaited.
            startCountdown();

            // The phone is stored under the SMS key before the request, whatever the outcome.
            LoginAccountStore.saveSmsPhone(AppRuntimeEnv.get().getApplicationContext(), phone);
            String fingerPrint = GetInterfaceTools.getFingerPrintHelper().getFingerPrint(this.appContext, null);
            ITVApi.sendPhoneCode().callAsync(new SendCodeCallback(this), "22", phone, "+86", "", fingerPrint);
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    view.showTip(ResourceUtil.getStr(R.string.register_later));
                }
            };
            postOnMain(runnable);
        }
    }

    /**
     * Login entry for the SMS flow; setFlag() is the sign-up twin, differing only in isSignUp and
     * the pingback block.
     */
    public void startLoginFlow(String phone, boolean loginToSendSms) {
        LoginPingback.getInstance().postLoginBlockShow("tv_login", "msg_login", pingbackTag);
        this.isSignUp = false;
        beginPhoneLogin(phone, loginToSendSms);
    }


    /**
     * True when the two lengths together are at most 11, e.g. 7 + 4 = 11 is true and 7 + 5 = 12 is
     * false.
     */
    @Override
    public boolean equalsKey(String currPassword, String nextPassword) {
        return nextPassword.length() + currPassword.length() <= 11;
    }

    /**
     * Silent validity check: same rules as checkPhone but without tips or pingbacks.
     */
    @Override
    public boolean contains(String phone) {
        return checkPhone(phone, false);
    }
    @Override
    public void setFlag(String phone, boolean onlySmsLogin) {
        LoginPingback.getInstance().postLoginBlockShow("tv_login", "msg_sign", pingbackTag);
        this.isSignUp = true;
        beginPhoneLogin(phone, onlySmsLogin);
    }

    /**
     * Only fromPingback and needToast are kept; the other arguments are ignored.
     */
    @Override
    public void sendPingback(String fromPingback, String block, String source, String extra, Boolean needToast, String rpage) {
        pingbackTag = fromPingback;
        toastEnabled = needToast;
    }

    /**
     * Codes shorter than six characters, or null, are ignored with no feedback. For a longer code
     * the "registering"/"logging in" heading appears only if the request is still pending after
     * 1.5 s.
     */
    @Override
    public void put(String phone, String smsCode) {
        if (smsCode != null && smsCode.length() >= 6) {
            if (this.mainHandler != null) {
                isLoading = true;
                this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLoading) {
                            return;
                        }
                        if (isSignUp) {
                            view.setHeading("正在注册中...");
                        } else {
                            view.setHeading("正在登录中...");
                        }

                    }
                }, 1500L);
            }

            String fp = GetInterfaceTools.getFingerPrintHelper().getFingerPrint(appContext, null);
            ITVApi.registerByPhoneApi().callAsync(new RegisterCallback(this), phone, "+86", "22", smsCode, fp);
        }
    }

    /**
     * Returns to phone input state and unlocks sending; this is one of the places canSendSms
     * becomes true.
     */
    @Override
    public void reset() {
        this.loginState = 0;
        this.canSendSms = true;
        this.isSignUp = false;
    }

    /**
     * Same as equalsKey with a limit of 6: lengths 4 + 2 give true, 4 + 3 give false.
     */
    @Override
    public boolean matches(String currPassword, String nextPassword) {
        return nextPassword.length() + currPassword.length() <= 6;
    }

    /**
     * Resend request; it goes out only if sending is unlocked, though the click pingback is always
     * posted.
     */
    @Override
    public void remove(String phone) {
        sendVerificationCode(phone);
        LoginPingback.getInstance().postLoginClick("tv_login", "", "reget_verification_code");
    }

    /**
     * A null Bundle leaves all fields unchanged; missing keys fall back to false or an empty
     * phone.
     */
    @Override
    public void restore(Bundle arguments) {
        if (arguments != null) {
            this.arguments = arguments;
            arguments.getInt("succ_to", -1);
            this.isSmsLogin = arguments.getBoolean("KEY_LOGIN_SMS", false);
            this.fromVerificationCode = arguments.getBoolean("KEY_FROM_VERIFICATION_CODE", false);
            this.loginPhone = arguments.getString("KEY_LOGIN_PHONE", "");
            this.autoFocus = arguments.getBoolean("auto_focus", false);
        }

    }

    /**
     * With isSmsLogin, the page goes straight to code entry for loginPhone and picks one of three
     * cases: resume the countdown when coming from verification, send a new code on a normal
     * entry, or unlock sending when returning back. Otherwise it shows phone input.
     */
    @Override
    public void onStart() {
        if (this.isSmsLogin) {
            this.isSignUp = false;
            this.view.setEnabled(this.loginPhone, false);
            this.loginState = 1;
            LoginPingback.getInstance().postLoginBlockShow("tv_login", "msg_login", this.pingbackTag);
            if (this.arguments != null) {
                this.loginBack = this.arguments.getBoolean("KEY_LOGIN_BACK", false);
            }
            if (this.fromVerificationCode) {
                this.canSendSms = false;
                startCountdown();
                if (this.arguments != null) {
                    // These one-shot flags are cleared in the shared Bundle so that a later
                    // onStart() does not repeat the same branch.
                    this.arguments.putBoolean("KEY_FROM_VERIFICATION_CODE", false);
                }
            } else if (!this.loginBack) {
                // Sent only when sending is unlocked; if canSendSms is still false, the "register
                // later" tip appears instead.
                sendVerificationCode(this.loginPhone);
            } else {
                this.canSendSms = true;
                stopCountdown();
                if (this.arguments != null) {
                    this.arguments.putBoolean("KEY_LOGIN_BACK", false);
                }
            }
        } else {
            LoginPingback.getInstance().postLoginBlockShow("tv_login", "telno", this.pingbackTag);
            String currAccount = LoginAccountStore.getSavedPhone(AppRuntimeEnv.get().getApplicationContext());
            String lastAccount = LoginAccountStore.getLastPhone(AppRuntimeEnv.get().getApplicationContext());
            // The last phone wins when present; an empty last phone falls back to the saved one.
            String phone = StringUtils.isEmpty(lastAccount) ? currAccount : lastAccount;
            this.view.setVisible(phone, this.autoFocus);
            // Auto focus applies only to the first display. Later onStart() calls do not request it
            // again.
            this.autoFocus = false;
        }
    }

    /**
     * In phone-input state (0) the view exits; in code-entry state (1) view.stop() runs and an
     * "urge" pingback is sent for sign-up or login.
     */
    @Override
    public void clearAll() {
        if (this.loginState == 0) {
            this.view.exit();
        } else {
            this.view.stop();
            LoginPingback.getInstance().postLoginBlockShow("tv_login", this.isSignUp ? "urge_msg_sign" : "urge_msg_login", this.pingbackTag);
        }
    }

    /**
     * Returns from code entry to phone input for the given number: stops the countdown, unlocks
     * sending and requests focus.
     */
    @Override
    public void unload(String phone) {
        LoginPingback.getInstance().postLoginBlockShow("tv_login", "telno", this.pingbackTag);
        this.loginState = 0;
        // Clearing isSmsLogin makes a later onStart() show phone input, and changes what
        // existing-user SMS login passes as loginToSendSms.
        isSmsLogin = false;
        this.stopCountdown();
        this.canSendSms = true;
        this.view.setVisible(phone, true);
    }

    /**
     * Checks the account with type 1, so an existing user gets view.refreshView() and a new one
     * view.show().
     */
    @Override
    public void addKey(String phone) {
        if(checkPhone(phone, true)){
            if (this.mainHandler != null) {
                isLoading = true;
                this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLoading) {
                            return;
                        }
                        view.setHeading("全力加载中...");
                    }
                }, 1500L);
            }
            // The phone is saved before the check, so onStart() can prefill it even if the check
            // fails.
            LoginAccountStore.savePhone(AppRuntimeEnv.get().getApplicationContext(), phone);
            String fp = GetInterfaceTools.getFingerPrintHelper().getFingerPrint(this.appContext, null);
            //检查账号后跳转
            ITVApi.checkAccountApi().callAsync(new CheckAccountCallback(this, 1, phone), phone, fp);
        }

        // Posted even when the phone fails validation.
        LoginPingback.getInstance().postLoginClick("tv_login", "", "use_password");
    }

    /**
     * Checks the account with type 2, so an existing user continues to SMS login and a new one
     * gets view.update(); the click pingback is posted only for a valid phone.
     */
    @Override
    public void load(String phone) {
        if(checkPhone(phone, true)){
            if (this.mainHandler != null) {
                isLoading = true;
                this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLoading) {
                            return;
                        }
                        view.setHeading("全力加载中...");
                    }
                }, 1500L);
            }
            LoginAccountStore.savePhone(AppRuntimeEnv.get().getApplicationContext(), phone);
            String fp = GetInterfaceTools.getFingerPrintHelper().getFingerPrint(this.appContext, null);
            ITVApi.checkAccountApi().callAsync(new CheckAccountCallback(this, 2, phone), phone, fp);

            LoginPingback.getInstance().postLoginClick("tv_login", "", "get_verification_code");
        }
    }

    /**
     * view.enter() is called only for a valid phone; an invalid one is ignored without a tip.
     */
    @Override
    public void select(String phone) {
        if (this.checkPhone(phone, false)) {
            this.view.enter();
        }
    }

}
