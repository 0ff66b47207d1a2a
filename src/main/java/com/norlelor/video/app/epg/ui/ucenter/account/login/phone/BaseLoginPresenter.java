/*
 * Holds one LoginView and gives login presenters shared input checks and a reset. Each validate
 * method reads one field from the view. If the value is not null but is blank after trimming, it
 * shows that field's error using a string resource, calls the matching abstract hook and returns
 * false. The keyboard listener writes selected values into the view's password. Subclasses supply
 * the three hooks, which run only after the error is already shown.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login.phone;

import com.norlelor.video.app.epg.ui.ucenter.account.login.view.LoginView;
import com.norlelor.video.app.epg.widget.KeyListener;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.sccngitv.rzd.R;

/**
 * 登录Presenter基类
 */
public abstract class BaseLoginPresenter {
    /**
     * Set once by the constructor; every check, the listener and reset go through it, so it must
     * not be null.
     */
    private LoginView view;

    public BaseLoginPresenter(LoginView view) {
        this.view = view;
    }

    /**
     * Every key click calls onPasswordEmpty, whatever the key value. A selection replaces the
     * whole view password with the given pin.
     */
    protected KeyListener inputListener = new KeyListener() {
        @Override
        public void onItemClicked(String keyValue) {
            onPasswordEmpty();
        }

        @Override
        public void onItemFocused(String value) {

        }

        @Override
        public void onItemSelected(String pin) {
            view.setPassword(pin);
        }
    };

    protected abstract void onAccountEmpty();

    protected abstract void onPasswordEmpty();

    protected abstract void onVerifyCodeEmpty();

    /**
     * Clears only the verify code, not the account or password, then hides the keyboard and posts
     * a 650 ms delay on the view.
     */
    public void reset() {
        view.setVerifyCode("");
        view.hideKeyboard();
        view.postDelayed(650);
    }

    protected boolean validateAccount() {
        String account = view.getAccount();
        // A null account passes and returns true; only a non-null blank value such as "  " fails.
        if (account != null && StringUtils.isEmpty(account.trim())) {
            view.showAccountError(true, AppRuntimeEnv.get().getApplicationContext().getResources().getString(R.string.InputAccount2));
            onAccountEmpty();
            return false;
        }
        return true;
    }

    protected boolean validatePassword() {
        String password = view.getPassword();
        if (password != null && StringUtils.isEmpty(password.trim())) {
            view.showPasswordError(true, AppRuntimeEnv.get().getApplicationContext().getResources().getString(R.string.InputPasswordHint1));
            onPasswordEmpty();
            return false;
        }
        return true;
    }
    protected boolean validateVerifyCode() {
        String code = view.getVerifyCode();
        if (code != null && StringUtils.isEmpty(code.trim())) {
            // Passes false as the first flag, where the account and password checks pass true.
            view.showVerifyCodeError(false, AppRuntimeEnv.get().getApplicationContext().getResources().getString(R.string.InputVerifycode));
            onVerifyCodeEmpty();
            return false;
        }
        return true;
    }

}
