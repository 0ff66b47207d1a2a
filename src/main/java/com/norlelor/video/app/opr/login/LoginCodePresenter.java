/*
 * Runs a login step where the user types an image verification code to get an SMS code sent to a
 * phone number. onStart reads the phone, password, page source and error tip from the argument
 * bundle, and setSource and release edit the typed code held in the view's tag. requestSmsCode
 * sends that code with the phone number and, on success, opens the SMS page with the same bundle.
 * Two flags, canRefreshCode and canSendSms, keep at most one image request and one SMS request in
 * flight. Every result reaches the view through the CallbackHandler that resume and pause switch
 * on and off.
 */
package com.norlelor.video.app.opr.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.app.opr.partner.login.PartnerLoginManager;
import com.norlelor.video.app.opr.partner.bean.ApiResultSmsCode;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.EmptyObserver;
import com.norlelor.video.lib.share.data.callback.CallbackHandler;
import com.norlelor.video.lib.share.ifimpl.errorcode.ErrorCodeMessages;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.AccountErrorMessages;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback.ILoginCodePresenter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback.ILoginCodeView;
import com.norlelor.video.lib.share.account.pingback.LoginPingback;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;

public class LoginCodePresenter implements ILoginCodePresenter {

    private ILoginCodeView view;

    private Context context;

    private boolean canRefreshCode = true;

    private CallbackHandler callbackHandler;

    private String phoneNumber;

    private String password;

    /**
     * Weakly held default picture, so it can be collected while unused; loadDefaultBitmap decodes
     * it again when the reference is gone or the bitmap has been recycled.
     */
    private WeakReference<Bitmap> verifyCodeBitmap;

    private String lastSmsCode;

    private Bundle args;

    private int pageFrom;

    private String sessionToken;

    private PartnerLoginManager accountRequester;

    private boolean isSignFlow = false;

    private String errorTip;

    private boolean canSendSms = true;

    public LoginCodePresenter(ILoginCodeView view, Bundle bundle) {
        this.view = view;
        this.context = AppRuntimeEnv.get().getApplicationContext();
        this.callbackHandler = new CallbackHandler();
        this.args = bundle;
        this.accountRequester = new PartnerLoginManager();
        // The handler is made active here, so results posted before any pause reach the view.
        resume();
    }

    /**
     * Writes the phone number and SMS flags into the shared args bundle itself, so these keys stay
     * in it after the new fragment is attached with that bundle.
     */
    private void openSmsFragment(boolean sendCode) {
        Fragment f = view.createFragment(null);
        args.putString("KEY_LOGIN_PHONE", phoneNumber);
        args.putBoolean("KEY_LOGIN_SMS", true);
        args.putBoolean("KEY_LOGIN_SEND", sendCode);
        f.setArguments(args);
        view.attachFragment(f, args);
    }

    private Bitmap loadDefaultBitmap() {
        Bitmap defaultCodeBitmap = null;
        if (verifyCodeBitmap != null) {
            defaultCodeBitmap = verifyCodeBitmap.get();
        }
        if (defaultCodeBitmap == null || defaultCodeBitmap.isRecycled()) {
            defaultCodeBitmap = BitmapFactory.decodeResource(context.getResources(),
                    ResourceUtil.getDrawableId("epg_verify_img_default"));
            verifyCodeBitmap = new WeakReference<>(defaultCodeBitmap);
        }
        return defaultCodeBitmap;
    }

    @Override
    public void pause() {
        callbackHandler.setActive(false);
    }

    @Override
    public void resume() {
        callbackHandler.setActive(true);
    }

    @Override
    public void sendPingback(String sessionToken, String phoneNum, String pass, String pageCount, Boolean bool, String nextPageName) {
        this.sessionToken = sessionToken;
        if (bool != null) {
            bool.booleanValue();
        }
    }

    @Override
    public void setSource(String code) {
        // Shows the view's tag with the code appended as the title, then refreshes the view; for
        // example, tag "ab" and code "7" give "ab7".
        view.setTitle(view.getTag() + code);
        view.refresh();
    }

    @Override
    public void onComplete() {
        // Only page source 1 sends the SMS request automatically, and then only if no send is
        // pending.
        switch (pageFrom) {
            case 1:
                LogUtils.d("EPG/LoginCodePresenter", ">>>>> PageFrom = ", 1);
                sendSmsCodeIfAllowed();
                break;

            default:
                LogUtils.d("EPG/LoginCodePresenter", ">>>>> PageFrom[default] = ", pageFrom);
                break;
        }
    }

    @Override
    public void setMuted(boolean pageBack) {
        if (args != null) {
            args.putBoolean("KEY_LOGIN_BACK", pageBack);
        }
    }

    @Override
    public void seekToStart() {
        // Skipped while an image request is pending; that request's callbacks set the flag back.
        if (!canRefreshCode) {
            return;
        }
        refreshVerifyCode();
    }

    @Override
    public void release() {
        // Drops the last character of the tag for the title; for example, "ab7" gives "ab", and an
        // empty tag leaves an empty title.
        StringBuilder code = new StringBuilder(view.getTag());
        if (code.length() > 0) {
            code.deleteCharAt(code.length() - 1);
        }
        view.setTitle(code.toString());
    }

    @Override
    public void onStop() {
        LoginPingback.getInstance().postTvLoginBlockShow("tv_login", "verify", sessionToken);
    }

    @Override
    public void onError() {
        // Shows the tip from the bundle, if there is one, and allows a new SMS request.
        showTip(errorTip);
        canSendSms = true;
    }

    @Override
    public void onStart() {
        if (args != null) {
            // Missing page-from defaults to 0, which onComplete treats as the default case.
            args.getInt("succ_to", -1);
            phoneNumber = args.getString("KEY_LOGIN_PHONE");
            password = args.getString("KEY_LOGIN_PASS");
            pageFrom = args.getInt("KEY_PAGE_FROM");
            errorTip = args.getString("KEY_ERROR_TIP");

            // The password is masked so it never reaches the log.
            LogUtils.d("EPG/LoginCodePresenter", ">>>>> params receive - ",
                    phoneNumber, ", ", password == null ? null : "***", ", ", pageFrom);
        }
    }

    public void requestSmsCode() {
        final String code = view.getTag();
        // An empty code stops here with a hint and leaves canSendSms as it was.
        if (StringUtils.isEmpty(code)) {
            view.setSubtitle("验证码输入不得为空");
            return;
        }

        // Blocks further sends until one of the callbacks below clears it.
        canSendSms = false;

        view.onShow();
        lastSmsCode = code;
        accountRequester.requestSmsCode(null, phoneNumber, code, new EmptyObserver<ApiResultSmsCode, ApiException>() {
            @Override
            public void onComplete(final ApiResultSmsCode result) {
                // A reply without status or data is routed to onError with code -256, so it ends
                // the same way as a failed request.
                if (result == null || result.status == null || result.data == null) {
                    onError(new ApiException(-256,
                            new IllegalStateException("Response data is null.")));
                    return;
                }

                callbackHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (ErrorCodeMessages.isSuccessCode(result.getCode())) {
                            // Statuses 1, 2 and 3 count as a risk refusal even under a success
                            // code: 3 asks the user to retry later, while 1 and 2 ask for the
                            // code. Each clears the input, allows sending again and fetches a new
                            // image.
                            if ("1".equals(result.getSmsStatus()) || "2".equals(result.getSmsStatus())
                                    || "3".equals(result.getSmsStatus())) {
                                String toastMsg = "当前访问存在风险，请输入验证码";
                                if ("3".equals(result.getSmsStatus())) {
                                    toastMsg = "当前访问存在风险，请稍后重试";
                                }
                                view.onHide();
                                view.setSubtitle(toastMsg);
                                view.setTitle("");
                                canSendSms = true;
                                lastSmsCode = null;
                                seekToStart();
                            } else {
                                // Any other status opens the SMS page with KEY_LOGIN_SEND set to
                                // true in the bundle.
                                openSmsFragment(true);
                            }
                       } else {
                           LoginPingback.getInstance().postErrorEvent(
                                   isSignFlow ? "msg_sign" :
                                   "msg_login", result.getCode(), "getSmsCode");
                           String msg = ErrorCodeMessages.getMessage(result.getCode(), result.getMsg());
                           view.onHide();
                           view.setSubtitle(msg);
                           view.setTitle("");
                           canSendSms = true;
                           lastSmsCode = null;
                           seekToStart();
                       }
                    }
                });
            }

            @Override
            public void onError(final ApiException value) {
                // A null exception is reported with an empty code.
                LoginPingback.getInstance().postErrorEvent(
                        isSignFlow ? "msg_sign" :
                        "msg_login", value != null ? value.getCode() : "", "getSmsCode");
                final String message = AccountErrorMessages.getErrorMessage(value);
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onHide();
                        view.setSubtitle(message);
                        view.setTitle("");
                        canSendSms = true;
                        lastSmsCode = null;
                        seekToStart();
                    }
                });
            }
        });
    }

    public void refreshVerifyCode() {
        // Cleared first so that seekToStart ignores calls until this request finishes, whether it
        // succeeds or fails.
        canRefreshCode = false;
        view.setCover(null);
        view.onShow();
        // The image size is the two dimension resources in pixels, truncated to int.
        accountRequester.requestVcodeImage(null, (int)context.getResources().getDimension( R.dimen.dimen_92dp), (int)context.getResources().getDimension(R.dimen.dimen_40dp), new EmptyObserver<Bitmap, ApiException>() {
            @Override
            public void onComplete(final Bitmap value) {
                callbackHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        canRefreshCode = true;
                        view.onHide();
                        view.setCover(value);
                    }
                });
            }

            @Override
            public void onError(ApiException value) {
                callbackHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // On failure the cached or freshly decoded default picture is shown
                        // instead of leaving the cover empty.
                        canRefreshCode = true;
                        view.onHide();
                        if (context != null) {
                            view.setCover(loadDefaultBitmap());
                        }
                        LogUtils.e("EPG/LoginCodePresenter", ">>>>> verifycode bitmap is null");
                    }
                });
            }
        });
    }

    public void sendSmsCodeIfAllowed() {
        // Ignored while a send is pending, so repeated triggers make only one request.
        if (!canSendSms) {
            return;
        }
        requestSmsCode();
    }

    public void showTip(String tip) {
        // A null tip leaves the current subtitle as it is.
        if (tip != null) {
            view.setSubtitle(tip);
        }
    }
}
