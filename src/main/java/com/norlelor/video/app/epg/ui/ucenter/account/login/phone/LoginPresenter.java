package com.norlelor.video.app.epg.ui.ucenter.account.login.phone;

import android.os.Handler;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView;
import com.norlelor.video.app.epg.widget.KeyListener;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.share.account.pingback.LoginPingback;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.AccountErrorMessages;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.bean.UserInfoBean;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.listener.LoginScanListener;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * The account login page (CommLoginFragment): its keyboard types into the selected input (account,
 * password or image code); login asks the account manager to sign in with them (loginByKeyInput).
 * The image-code service is not in the tree: a new image is never fetched, the typed code is cleared.
 */
public class LoginPresenter {
    static final int KEY_COLUMNS = 6;
    private static final int USERNAME = 0;
    private static final int PASSWORD = 1;
    private static final int VERIFY_CODE = 2;

    private final LoginView view;
    private final Handler handler;
    private int input = USERNAME;
    private String s1;
    private String rpage;
    private String block;
    private String rseat;

    public LoginPresenter(LoginView view, Handler handler) {
        this.view = view;
        this.handler = handler;
    }

    public void setPingbackParams(String s1, String rpage, String block, String rseat) {
        this.s1 = s1;
        this.rpage = rpage;
        this.block = block;
        this.rseat = rseat;
    }

    public void init() {
        view.initKeyboard(KEY_COLUMNS, R.array.login_keyboard_keys);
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

    public void start() {
        select(USERNAME);
    }

    public void sendPageShowPingback(String block, String rpage) {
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

    public void onVerifyImageClick() {
        view.setVerifyCodeText("");
        select(VERIFY_CODE);
    }

    public void onLoginClick() {
        String account = view.getUsername();
        String password = view.getPassword();
        if (account == null || account.isEmpty()) {
            view.showAccountError(true, ResourceUtil.getStr(R.string.login_account_empty));
            return;
        }
        if (password == null || password.isEmpty()) {
            view.showPasswordError(true, ResourceUtil.getStr(R.string.login_password_empty));
            return;
        }
        view.showLoading();
        LoginPingback.getInstance().postLoginClick(rpage, block, rseat);
        String code = view.isVerifyCodeVisible() ? view.getVerifyCode() : "";
        GetInterfaceTools.getIGalaAccountManager().loginByKeyInput(account, password, code, new LoginScanListener() {
            @Override
            public void onLoginSuccess(UserInfoBean userInfo) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideLoading();
                        LoginPingback.getInstance().postLoginResult("login_pwd", s1);
                        ExtendDataBus.getInstance().postName("login");
                        view.finishPage();
                    }
                });
            }

            @Override
            public void onLoginFail(final ApiException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideLoading();
                        view.showPasswordError(true, AccountErrorMessages.getErrorMessage(e));
                    }
                });
            }
        });
    }

    private void select(int target) {
        view.stopUsernameCursor();
        view.stopPasswordCursor();
        view.stopVerifyCodeCursor();
        input = target;
        if (target == USERNAME) {
            view.startUsernameCursor(650);
        } else if (target == PASSWORD) {
            view.startPasswordCursor(650);
        } else {
            view.startVerifyCodeCursor(650);
        }
        view.updateKeyboardText(text());
    }

    private String text() {
        String text = input == USERNAME ? view.getUsername() : input == PASSWORD ? view.getPassword() : view.getVerifyCode();
        return text == null ? "" : text;
    }

    /** A key's text is typed into the selected input; the delete key takes its last character; confirm logs in. */
    private void onKey(String key) {
        if (ResourceUtil.getStr(R.string.login_keyboard_confirm).equals(key)) {
            onLoginClick();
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
        } else {
            view.setVerifyCodeText(text);
            view.hideVerifyCodeError();
        }
        view.updateKeyboardText(text);
    }
}
