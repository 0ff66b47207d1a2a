/*
 * Runs a phone-number and SMS-code login: it checks the number, requests a code, exchanges number
 * and code for an access token, then trades that token for a login result whose cookie, uid and
 * area ids are written to the account manager. canResendCode and countdownSeconds gate code
 * requests, while a countdownTask ticking on the handler reopens the gate once the wait ends.
 * Every network callback posts its view work to handler, which onStop disables and save enables
 * again. loggingIn, signMode, loginStep and phoneNumber are shared by the callbacks and the
 * view-facing methods, so those calls decide which pingback labels, headings and close-or-show
 * behaviour apply.
 */
package com.norlelor.video.app.opr.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.result.PartnerLoginResult;
import com.norlelor.tvapi.tv3.result.model.LoginUserInfo;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.PartnerUserPreferences;
import com.norlelor.video.app.opr.partner.login.PartnerLoginManager;
import com.norlelor.video.app.opr.partner.bean.ApiResultAccessToken;
import com.norlelor.video.app.opr.partner.bean.ApiResultActivation;
import com.norlelor.video.app.opr.partner.bean.ApiResultSmsCode;
import com.norlelor.video.app.opr.partner.bean.ApiResultStatus;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.QToast;
import com.norlelor.video.lib.share.data.EmptyObserver;
import com.norlelor.video.lib.share.data.callback.CallbackHandler;
import com.norlelor.video.lib.share.ifimpl.errorcode.ErrorCodeMessages;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.AccountErrorMessages;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback.ILoginPresenter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback.ILoginView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.preference.LoginPreference;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.api.IPointSystemApi;
import com.norlelor.video.lib.share.account.pingback.LoginPingback;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class PhoneLoginPresenter implements ILoginPresenter {
    /**
     * Runs countdownTask and receives every view update that network callbacks post.
     */
    private CallbackHandler handler;
    /**
     * Filled by sendSmsCode and restore; loginPartner later saves this value as the user's names
     * and as the remembered phone.
     */
    private String phoneNumber;
    /**
     * Selects the "msg_sign" or "msg_login" pingback label and the progress heading; only setFlag
     * sets it true.
     */
    private boolean signMode = false;
    private ILoginView view;
    /**
     * Passed as the third argument of requestSmsCode; cleared on risk refusals and by restore when
     * KEY_LOGIN_SEND is set.
     */
    private String verifyCode;
    /**
     * Set from KEY_LOGIN_SMS in restore and used by onStart to open straight on the code step;
     * unload and refusals clear it.
     */
    private boolean smsLogin;
    private boolean sendSmsOnResume;
    private String fromPage;
    /**
     * 1 once a code is requested for a number, 0 after reset or unload; clearAll closes the view
     * only at 0.
     */
    private int loginStep;
    private Context context;
    /**
     * True from requestAccessToken until a result is handled; the delayed heading is skipped once
     * it is false.
     */
    private boolean loggingIn = false;
    /**
     * Seconds elapsed in the current resend wait, reset to 0 whenever the countdown restarts or
     * ends.
     */
    private int countdownSeconds = 0;
    /**
     * Copied from sendPingback, with null read as false; decides whether a plain success toast may
     * be shown.
     */
    private boolean toastOnSuccess;
    /**
     * Starts false, so no code can be sent until reset or unload opens it.
     */
    private boolean canResendCode;
    private PartnerLoginManager requester;

    // Ticks once per second until the 60-second resend window is over
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Trace: the first tick runs immediately after post, making the count 1 and progress
            // 59; the 60th tick, about 59 seconds later, stops the loop.
            countdownSeconds++;
            if (countdownSeconds >= 60) {
                countdownSeconds = 0;
                view.setProgress(0);
                canResendCode = true;
            } else {
                view.setProgress(60 - countdownSeconds);
                handler.postDelayed(countdownTask, 1000);
            }
        }
    };

    /**
     * Chooses, after the first-login point task answers, between the point toast and the plain
     * success toast.
     */
    private static class PointToastCallback implements IPointSystemApi.PointTaskCallback {
        private final boolean showToast;

        private void showLoginSuccessToast() {
            QToast.makeTextAndShow(AppRuntimeEnv.get().getApplicationContext(), "登录成功!", 3500);
        }

        @Override
        public void onSuccess(int residualTime, boolean hasEnoughTime, boolean pointTaskSwitchState, int sp, int activityId) {
            // The point toast needs both flags true; in every other case the plain toast appears
            // only when showToast was requested.
            if (hasEnoughTime && pointTaskSwitchState) {
                ModuleApiProvider.getPointSystemApi().showPointToast(2, sp, activityId);
            } else if (showToast) {
                showLoginSuccessToast();
            }
        }

        @Override
        public void onFailed() {
            if (showToast) {
                showLoginSuccessToast();
            }
        }

        private PointToastCallback(boolean showToast) {
            this.showToast = showToast;
        }
    }

    /**
     * Takes the application context rather than the view, so later preference writes do not depend
     * on the view's lifetime.
     */
    public PhoneLoginPresenter(ILoginView view) {
        this.view = view;
        context = AppRuntimeEnv.get().getApplicationContext();
        handler = new CallbackHandler();
        requester = new PartnerLoginManager();
        // Enables the handler right away so callbacks posted before the first save are not
        // dropped.
        save();
    }

    /**
     * Accepts only a non-blank value of exactly 11 characters that starts with "1". "13800138000"
     * passes, while "1380013800" (10 characters) and "23800138000" fail. The toast and pingback
     * are sent only when isShowToast is true, as load does; contains and select check silently.
     */
    private boolean checkPhoneNumber(String phone, boolean isShowToast) {
        if (StringUtils.isTrimEmpty(phone)) {
            if (isShowToast) {
                this.view.showToast(ResourceUtil.getStr(R.string.a_opr_login_tips_phone_empty));
                LoginPingback.getInstance().sendTipShow("telno", "notelnum_msg", "", null);
            }
            return false;
        }

        if (phone.length() != 11 || !phone.startsWith("1")) {
            if (isShowToast) {
                this.view.showToast(ResourceUtil.getStr(R.string.a_opr_login_tips_phone_error));
                LoginPingback.getInstance().sendTipShow("telno", "wrongtelnum", "", null);
            }
            return false;
        }
        return true;
    }

    /**
     * Clears loggingIn and hides the view on a later handler pass; callers that already run on the
     * handler also clear loggingIn directly, so the flag drops at once and hide follows.
     */
    private void resetLoginState() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loggingIn = false;
                    view.hide();
                }
            });
        }
    }

    /**
     * Fires the first-login point task, whose callback decides which toast follows a successful
     * login.
     */
    private void runFirstLoginTask(boolean isToastOnSuccess) {
        ModuleApiProvider.getPointSystemApi().executeFirstLoginTask(new PointToastCallback(isToastOnSuccess), false);
    }

    /**
     * Only resets the counter and drops a pending tick; progress and canResendCode are left as
     * they are.
     */
    private void stopCountdown() {
        countdownSeconds = 0;
        handler.remove(countdownTask);
    }

    /**
     * Restarts from zero, with the first tick on the next handler pass.
     */
    private void startCountdown() {
        stopCountdown();
        handler.post(countdownTask);
    }

    /**
     * Moves to the code step before sending, so the view shows the number even if the send is
     * refused because the gate is closed.
     */
    private void goToCodeStep(String phone, boolean initialFocusOnNumber) {
        loginStep = 1;
        this.view.setEnabled(phone, initialFocusOnNumber);
        this.sendVerificationCode(phone);
    }

    /**
     * First stage of login: the number and code become an access token, and a successful result
     * chains into loginPartner. The heading is posted 1500 ms later, so a fast reply that has
     * already cleared loggingIn never shows it.
     */
    public void requestAccessToken(final String mPhoneNumber, String mVerifyCode) {
        loggingIn = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!loggingIn) {
                    return;
                }
                if (signMode) {
                    view.setHeading("正在注册中...");
                } else {
                    view.setHeading("正在登录中...");
                }
            }
        }, 1500);
        requester.requestMobileAccessToken(null, mPhoneNumber, mVerifyCode, new EmptyObserver<ApiResultAccessToken, ApiException>() {
            @Override
            public void onComplete(final ApiResultAccessToken tokenResult) {
                // A missing status or data is handled as an error with code -256, so both failure
                // paths end in the same tip and reset.
                if (tokenResult == null || tokenResult.status == null || tokenResult.data == null) {
                    onError(new ApiException(-256, new IllegalStateException("Response data is null.")));
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The success code is checked on the handler, so loginPartner starts from
                        // there with the full token result.
                        if (ErrorCodeMessages.isSuccessCode(tokenResult.getCode())) {
                            loginPartner(tokenResult);
                        } else {
                            LoginPingback.getInstance().sendError(signMode ? "msg_sign" : "msg_login", tokenResult.getCode(), "getAccessToken");
                            String tip = ErrorCodeMessages.getMessage(tokenResult.getCode(), tokenResult.getMsg());
                            loggingIn = false;
                            resetLoginState();
                            view.showTip(tip);
                        }
                    }
                });
            }

            @Override
            public void onError(ApiException error) {
                // A null error is logged with an empty code, but is still passed to
                // AccountErrorMessages for the tip text.
                LoginPingback.getInstance().sendError(signMode ? "msg_sign" : "msg_login", error != null ? error.getCode() : "", "getAccessToken");
                final String message = AccountErrorMessages.getErrorMessage(error);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loggingIn = false;
                        resetLoginState();
                        view.showTip(message);
                    }
                });
            }
        });
    }

    /**
     * Second stage of login: the access token is exchanged for a login result. The open token,
     * activation flag, area ids and partner id are taken from the token result before the request
     * because the callback still needs them afterwards.
     */
    public void loginPartner(ApiResultAccessToken tokenData) {
        String accessToken = tokenData.getAccessToken();
        final String openToken = tokenData.getOpenToken();
        final boolean needActivation = tokenData.needActivation();
        final String areaIdCity = tokenData.getAreaIdCity();
        final String areaIdCounty = tokenData.getAreaIdCounty();
        final String partnerUserId = tokenData.getPartnerUserId();
        requester.loginWithToken(null, accessToken, new EmptyObserver<PartnerLoginResult, ApiException>() {
            @Override
            public void onComplete(final PartnerLoginResult loginResult) {
                if (loginResult == null || loginResult.data == null || loginResult.data.loginUserInfo == null) {
                    onError(new ApiException(-256, new IllegalStateException("Response data is null.")));
                    return;
                }
                // Only the code "A00000" is treated as success here; any other code goes to the
                // error tip branch.
                if ("A00000".equals(loginResult.code)) {
                    LoginUserInfo loginUserInfo = loginResult.data.loginUserInfo;
                    String cookie = loginUserInfo.authcookie;
                    String uid = loginUserInfo.uid;
                    GetInterfaceTools.getIGalaAccountManager().setCookie(cookie);
                    GetInterfaceTools.getIGalaAccountManager().setOpenToken(openToken);
                    GetInterfaceTools.getIGalaAccountManager().setAreaIdCity(areaIdCity);
                    GetInterfaceTools.getIGalaAccountManager().setAreaIdCounty(areaIdCounty);
                    PartnerUserPreferences.setPartnerUserId(partnerUserId);
                    // The phone number is stored for all three name fields. It is the value kept
                    // in phoneNumber, which sendSmsCode or restore fills, not the number passed to
                    // login.
                    GetInterfaceTools.getIGalaAccountManager().saveUserInfo(cookie, uid, phoneNumber, phoneNumber, phoneNumber);
                    // The activation request runs alongside the rest of the login, which does not
                    // wait for it; only a success status sends the package pingback.
                    if (needActivation) {
                        requester.requestActivation(null, openToken, cookie, new EmptyObserver<ApiResultActivation, ApiException>() {
                            @Override
                            public void onComplete(ApiResultActivation result) {
                                super.onComplete(result);
                                if (result != null) {
                                    ApiResultStatus status = result.status;
                                    if (status != null && ErrorCodeMessages.isSuccessCode(status.code)) {
                                        LoginPingback.getInstance().postLoginResultAndStat("getpackage_success", fromPage);
                                    }
                                }
                            }
                        });
                    }
                    // Runs after the cookie and user info are saved, so the refresh and the VIP
                    // check below see the new login.
                    GetInterfaceTools.getIGalaAccountManager().updateUserInfo();
                    LoginPreference.savePhonePre(context, phoneNumber);
                    AccountErrorMessages.onLoginSuccess(cookie);
                    LoginCallbackRecorder.getInstance().notifyLogin(uid);
                    // The VIP check is skipped for an empty cookie, although the login still
                    // counts as a success.
                    if (!StringUtils.isEmpty(cookie)) {
                        GetInterfaceTools.getIGalaAccountManager().checkVipAccount(cookie);
                    }
                    LogUtils.d("pingback test", ">>>>> login success by keyboard pingback");
                    LoginPingback.getInstance().postLoginTypeSuccess(fromPage, "login_msg");
                    // Closing the view and starting the point task are posted so they run on the
                    // handler after all account state has been written.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loggingIn = false;
                            resetLoginState();
                            view.close();
                            runFirstLoginTask(toastOnSuccess);
                        }
                    });
                } else {
                    LoginPingback.getInstance().sendError(signMode ? "msg_sign" : "msg_login", loginResult.code, "loginPartner");
                    final String message = loginResult.msg;
                    // The server message is preferred. When it is empty, the code is parsed as an
                    // int to look up a local message; a code that is not numeric falls back to
                    // the message lookup by code string.
                    String parsedTip;
                    // Example: an empty msg with code "1001" builds ApiException 1001 for the
                    // lookup, while code "A00001" throws and goes to the catch.
                    try {
                        parsedTip = TextUtils.isEmpty(message) ? AccountErrorMessages.getErrorMessage(new ApiException(Integer.valueOf(loginResult.code).intValue(), new Exception("dummy"))) : message;
                    } catch (NumberFormatException e) {
                        parsedTip = ErrorCodeMessages.getMessage(loginResult.code, message);
                    }
                    final String tip = parsedTip;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loggingIn = false;
                            resetLoginState();
                            view.showTip(tip);
                        }
                    });
                }
            }

            @Override
            public void onError(ApiException error) {
                LoginPingback.getInstance().sendError(signMode ? "msg_sign" : "msg_login", error != null ? error.getCode() : "", "loginPartner");
                final String message = AccountErrorMessages.getErrorMessage(error);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loggingIn = false;
                        resetLoginState();
                        view.showTip(message);
                    }
                });
            }
        });
    }

    /**
     * Does nothing while the gate is closed. Otherwise it closes the gate and restarts the
     * countdown before the request, so repeated presses return early. The gate reopens when the
     * countdown ends, when the request fails, or when the server refuses to send.
     */
    public void sendSmsCode(final String mPhoneNumber) {
        if (!canResendCode) {
            return;
        }
        canResendCode = false;
        handler.remove(countdownTask);
        countdownSeconds = 0;
        handler.post(countdownTask);
        phoneNumber = mPhoneNumber;
        // Saved as the temporary number that onStart prefers over the last successful one.
        LoginPreference.savePhoneTemp(context, phoneNumber);
        requester.requestSmsCode(null, phoneNumber, verifyCode, new EmptyObserver<ApiResultSmsCode, ApiException>() {
            @Override
            public void onComplete(final ApiResultSmsCode smsResult) {
                if (smsResult == null || smsResult.status == null || smsResult.data == null) {
                    onError(new ApiException(-256, new IllegalStateException("Response data is null.")));
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ErrorCodeMessages.isSuccessCode(smsResult.getCode())) {
                            String tip = "";
                            // A successful reply can still refuse to send a code: sms status 1, 2
                            // and 3 all take this path. Only 1 and 2 also pass a bundle with
                            // KEY_ERROR_TIP to the view and drop the SMS-login state.
                            if ("1".equals(smsResult.getSmsStatus())
                                    || "2".equals(smsResult.getSmsStatus())
                                    || "3".equals(smsResult.getSmsStatus())) {
                                if ("3".equals(smsResult.getSmsStatus())) {
                                    tip = "当前访问存在风险，请稍后重试";
                                } else {
                                    tip = "当前访问存在风险，请输入验证码";
                                    Bundle bundle = new Bundle();
                                    bundle.putString("KEY_ERROR_TIP", tip);
                                    view.restoreState(bundle);
                                    smsLogin = false;
                                    verifyCode = null;
                                }

                                // Reopens the gate and stops the countdown at once, so the user
                                // can ask again without waiting.
                                canResendCode = true;
                                handler.remove(countdownTask);
                                view.showToast(tip);
                                view.setProgress(0);
                                return;
                            }
                            // Keeps the gate closed after a real send, so the countdown end is the
                            // only thing that reopens it.
                            canResendCode = false;
                            view.setEnabled(phoneNumber, true);
                            loginStep = 1;
                            LoginPingback.getInstance().sendPageShow("tv_login", "msg_login", fromPage);
                        } else {
                            LoginPingback.getInstance().sendError(signMode ? "msg_sign" : "msg_login", smsResult.getCode(), "getSmsCode");
                            String tip = ErrorCodeMessages.getMessage(smsResult.getCode(), smsResult.getMsg());
                            // Code "B00006" gets the same view reset as sms status 1 or 2, with
                            // the looked-up message as the tip.
                            if ("B00006".equals(smsResult.getCode())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("KEY_ERROR_TIP", tip);
                                view.restoreState(bundle);
                                smsLogin = false;
                                verifyCode = null;
                            } else if ("该手机号未注册，请输入购买本设备时使用的手机号".equals(smsResult.getCode())) {
                            }
                            canResendCode = true;
                            handler.remove(countdownTask);
                            view.showToast(tip);
                            view.setProgress(0);
                        }
                    }
                });
            }

            @Override
            public void onError(ApiException error) {
                LoginPingback.getInstance().sendError(signMode ? "msg_sign" : "msg_login", error != null ? error.getCode() : "", "getSmsCode");
                final String message = AccountErrorMessages.getErrorMessage(error);

                // The countdown is removed at once rather than posted, so no further tick runs
                // before the reset below.
                handler.remove(countdownTask);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        canResendCode = true;
                        view.showToast(message);
                        view.setProgress(0);
                    }
                });
            }
        });
    }

    /**
     * With the gate open, it starts the countdown and saves the number, then calls sendSmsCode,
     * which restarts the countdown again and performs the request. With the gate closed, it posts
     * the "register_later" toast and sends nothing.
     */
    public void sendVerificationCode(String phone) {
        if (canResendCode) {
            this.view.start();
            startCountdown();
            LoginPreference.savePhoneTemp(AppRuntimeEnv.get().getApplicationContext(), phone);
            sendSmsCode(phone);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.showToast(ResourceUtil.getStringFromResStr("register_later"));
                }
            });
        }
    }

    @Override
    public void onStop() {
        // Disables the handler; save enables it again.
        handler.setEnabled(false);
    }

    @Override
    public void save() {
        handler.setEnabled(true);
    }

    @Override
    public void sendPingback(String fromPage, String rpage, String block, String rseat, Boolean toast, String callbackId) {
        this.fromPage = fromPage;
        this.toastOnSuccess = toast == null ? false : toast;
    }

    @Override
    public void put(String phoneNumber, String verifyCode) {
        // A null code or one shorter than 6 characters is ignored: "12345" does nothing, while
        // "123456" starts the token request.
        if (verifyCode == null || verifyCode.length() < 6) {
            return;
        }
        requestAccessToken(phoneNumber, verifyCode);
    }

    @Override
    public void reset() {
        loginStep = 0;
        canResendCode = true;
        signMode = false;
    }

    @Override
    public boolean contains(String phone) {
        // Silent form of the number check, with no toast or pingback.
        return checkPhoneNumber(phone, false);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean matches(String phone, String key) {
        // True while the two lengths together are at most 6: "123" with "456" gives 6 and true,
        // and "123" with "4567" gives 7 and false.
        int length = key.length();
        if ((phone.length() + length) > 6) {
            return false;
        }
        return true;
    }

    @Override
    public void setFlag(String phone, boolean initialFocusOnNumber) {
        LoginPingback.getInstance().sendPageShow("tv_login", "msg_sign", fromPage);
        signMode = true;
        goToCodeStep(phone, initialFocusOnNumber);
    }

    @Override
    public boolean equalsKey(String phone, String key) {
        // True while the combined length is at most 11: a 10-character phone with a 1-character
        // key gives 11 and true, and one more character gives false.
        int length = key.length();
        if ((phone.length() + length) > 11) {
            return false;
        }
        return true;
    }

    @Override
    public void onStart() {
        // A Bundle from restore can start directly on the code step. With KEY_LOGIN_SEND set, a
        // code is taken as already sent, so only the countdown starts and canResendCode is closed.
        // Without it, a new code is sent, but that works only if canResendCode is already true.
        if (this.smsLogin) {
            // Only marks the code step as active and starts the countdown; no new request is made.
            if (sendSmsOnResume) {
                canResendCode = false;
                startCountdown();
                signMode = false;
                view.setEnabled(phoneNumber, false);
                loginStep = 1;
                LoginPingback.getInstance().sendPageShow("tv_login", "msg_login", fromPage);
            } else {
                signMode = false;
                view.setEnabled(phoneNumber, false);
                loginStep = 1;
                LoginPingback.getInstance().sendPageShow("tv_login", "msg_login", fromPage);
                sendVerificationCode(phoneNumber);
            }
        } else {
            LoginPingback.getInstance().sendPageShow("tv_login", "telno", fromPage);
            String lastPhoneNumber = LoginPreference.getPhonePre(AppRuntimeEnv.get().getApplicationContext());
            String newPhoneNumber = LoginPreference.getPhoneTemp(AppRuntimeEnv.get().getApplicationContext());

            String finalPhoneNumber = null;
            // A non-empty temporary number, saved when a code was requested, wins over the last
            // number that logged in successfully.
            if (!StringUtils.isEmpty(newPhoneNumber)) {
                finalPhoneNumber = newPhoneNumber;
            } else {
                finalPhoneNumber = lastPhoneNumber;
            }
            view.setVisible(finalPhoneNumber, false);
        }
    }

    @Override
    public void addKey(String str) {
    }

    @Override
    public void load(String phone) {
        if (!checkPhoneNumber(phone, true)) {
            return;
        }
        sendVerificationCode(phone);
    }

    @Override
    public void unload(String initialPhone) {
        LoginPingback.getInstance().sendPageShow("tv_login", "telno", fromPage);
        loginStep = 0;
        smsLogin = false;
        stopCountdown();
        canResendCode = true;
        view.setVisible(initialPhone, true);
    }

    @Override
    public void restore(Bundle data) {
        if (data != null) {
            data.getInt("succ_to", -1);
            smsLogin = data.getBoolean("KEY_LOGIN_SMS", false);
            phoneNumber = data.getString("KEY_LOGIN_PHONE", "");
            sendSmsOnResume = data.getBoolean("KEY_LOGIN_SEND", false);
            // A code that has already been sent makes any stored verifyCode stale, so it is
            // dropped.
            if (sendSmsOnResume) {
                verifyCode = null;
            }
        }
    }

    @Override
    public void clearAll() {
        if (loginStep == 0) {
            view.close();
        } else {
            view.show();
            LoginPingback.getInstance().sendPageShow("tv_login", signMode ? "urge_msg_sign" : "urge_msg_login", fromPage);
        }
    }

    @Override
    public void select(String phone) {
        if (!checkPhoneNumber(phone, false)) {
            return;
        }
        view.enter();
    }

    @Override
    public void remove(String phone) {
        this.sendVerificationCode(phone);
        LoginPingback.getInstance().sendClick("reget_verification_code", "", "tv_login", fromPage);
    }
}
