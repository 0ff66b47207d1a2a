package com.norlelor.video.app.epg.ui.ucenter.account.login.phone;

import android.os.Handler;
import android.os.Looper;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.ApiResultAuthCookiePhoneCode;
import com.norlelor.video.app.epg.ui.ucenter.account.login.view.RegisterView;
import com.norlelor.video.app.epg.widget.KeyListener;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.account.pingback.LoginPingback;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.AccountErrorMessages;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * The register page (RegisterFragment): its keyboard types into the selected input (phone,
 * password, image code, SMS code); the message button has the passport send the phone an SMS code
 * and register signs up with it (registerByPhoneApi, as the phone login's sign-up does), the new
 * account's cookie becoming the signed-in one. The image-code service is not in the tree: a new
 * image is never fetched, the typed code is cleared.
 */
public class RegisterPresenter {
    private static final int USERNAME = 0;
    private static final int PASSWORD = 1;
    private static final int VERIFY_CODE = 2;
    private static final int MESSAGE_CODE = 3;

    private final RegisterView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int input = USERNAME;
    private String fromSource;

    public RegisterPresenter(RegisterView view) {
        this.view = view;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public void initData() {
        select(USERNAME);
    }

    public void initKeyboard() {
        view.initKeyboard(LoginPresenter.KEY_COLUMNS, R.array.login_keyboard_keys);
        view.setConfirmButton(R.string.login_keyboard_confirm, 0);
        view.setKeyListener(new KeyListener() {
            @Override
            public void onItemFocused(String content) {
            }

            @Override
            public void onItemClicked(String content) {
                onKey(content);
            }

            @Override
            public void onItemSelected(String content) {
            }
        });
    }

    public void refreshVerifyImage() {
        view.setVerifyCode("");
    }

    public void initPingbackParams(String block, String rpage, String s1, String fromRpage, String fromBlock, String rseat) {
        LoginPingback.getInstance().postLoginBlockShow(rpage, block, s1);
    }

    public void onUsernameClick() {
        select(USERNAME);
    }

    public void onPasswordClick() {
        select(PASSWORD);
    }

    public void onVerifyCodeClick() {
        select(VERIFY_CODE);
    }

    public void onMessageCodeClick() {
        select(MESSAGE_CODE);
    }

    public void onMessageButtonClick() {
        String phone = view.getUsername();
        if (phone == null || phone.isEmpty()) {
            view.showAccountError(true, ResourceUtil.getStr(R.string.epg_login_tips_phone_empty));
            return;
        }
        String fingerPrint = GetInterfaceTools.getFingerPrintHelper().getFingerPrint(AppRuntimeEnv.get().getApplicationContext(), null);
        ITVApi.sendPhoneCode().callAsync(new IApiCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setMessageButtonText(ResourceUtil.getStr(R.string.login_message_code_sent));
                    }
                });
            }

            @Override
            public void onException(final ApiException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showAccountError(true, AccountErrorMessages.getErrorMessage(e));
                    }
                });
            }
        }, "22", phone, "+86", "", fingerPrint);
    }

    public void onRegisterClick() {
        String phone = view.getUsername();
        String code = view.getMessageCode();
        if (phone == null || phone.isEmpty()) {
            view.showAccountError(true, ResourceUtil.getStr(R.string.epg_login_tips_phone_empty));
            return;
        }
        if (code == null || code.isEmpty()) {
            view.showMessageError(true, R.string.login_message_code_empty);
            return;
        }
        view.showProgress();
        String fingerPrint = GetInterfaceTools.getFingerPrintHelper().getFingerPrint(AppRuntimeEnv.get().getApplicationContext(), null);
        ITVApi.registerByPhoneApi().callAsync(new IApiCallback<ApiResultAuthCookiePhoneCode>() {
            @Override
            public void onSuccess(ApiResultAuthCookiePhoneCode result) {
                GetInterfaceTools.getIGalaAccountManager().setCookie(result.data.authcookie);
                GetInterfaceTools.getIGalaAccountManager().updateUserInfo();
                LoginPingback.getInstance().postLoginResult("32", fromSource);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideProgress();
                        ExtendDataBus.getInstance().postName("login");
                        view.finishPage();
                    }
                });
            }

            @Override
            public void onException(final ApiException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideProgress();
                        view.showAccountError(true, AccountErrorMessages.getErrorMessage(e));
                    }
                });
            }
        }, phone, "+86", "22", code, fingerPrint);
    }

    private void select(int target) {
        view.stopUsernameCursor();
        view.stopPasswordCursor();
        view.stopVerifyCodeCursor();
        view.stopMessageCursor();
        input = target;
        if (target == USERNAME) {
            view.startUsernameCursor(650);
        } else if (target == PASSWORD) {
            view.startPasswordCursor(650);
        } else if (target == VERIFY_CODE) {
            view.startVerifyCodeCursor(650);
        } else {
            view.startMessageCursor(650);
        }
        view.updateKeyboardText(text());
    }

    private String text() {
        String text = input == USERNAME ? view.getUsername() : input == PASSWORD ? view.getPassword()
                : input == VERIFY_CODE ? view.getVerifyCode() : view.getMessageCode();
        return text == null ? "" : text;
    }

    /** A key's text is typed into the selected input; the delete key takes its last character; confirm registers. */
    private void onKey(String key) {
        if (ResourceUtil.getStr(R.string.login_keyboard_confirm).equals(key)) {
            onRegisterClick();
            return;
        }
        String text = text();
        if (ResourceUtil.getStr(R.string.epg_login_btn_delete).equals(key)) {
            text = text.isEmpty() ? text : text.substring(0, text.length() - 1);
        } else {
            text = text + key;
        }
        if (input == USERNAME) {
            view.setUsername(text);
            view.hideAccountError();
        } else if (input == PASSWORD) {
            view.setPassword(text);
            view.hidePasswordError();
        } else if (input == VERIFY_CODE) {
            view.setVerifyCode(text);
            view.hideVerifyCodeError();
        } else {
            view.setMessageCode(text);
            view.hideMessageError();
        }
        view.updateKeyboardText(text);
    }
}
