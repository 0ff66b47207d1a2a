package com.norlelor.video.app.epg.ui.ucenter.account.login.view;

import android.graphics.Bitmap;
import com.norlelor.video.app.epg.widget.KeyListener;
import com.norlelor.video.core.uicomponent.toast.IQToast;

/**
 * 登录View接口
 * The account login page (CommLoginFragment) and the register page (RegisterFragment) implement it
 * under the names below the first ones; a first member one of them lacks answers through its
 * synonym (account = user name, captcha = verify image, loading = progress, input listener = key
 * listener), and the ones that neither page has (keyboard, countdown, sizes, finish) do nothing.
 */
public interface LoginView {
    /**
     * 获取输入的验证码
     */
    String getVerifyCode();

    /**
     * 设置验证码
     */
    default void setVerifyCode(String code) {
        setVerifyCodeText(code);
    }

    /**
     * 获取输入的账号
     */
    default String getAccount() {
        return getUsername();
    }

    /**
     * 设置账号
     */
    default void setAccount(String account) {
        setUsername(account);
    }

    /**
     * 获取输入的密码
     */
    String getPassword();

    /**
     * 设置密码
     */
    void setPassword(String password);

    /**
     * 设置验证码图片
     */
    default void setCaptchaImage(Bitmap bitmap) {
        setVerifyImage(bitmap);
    }

    /**
     * 隐藏键盘
     */
    default void hideKeyboard() {
    }

    /**
     * 显示加载
     */
    default void showLoading() {
        showProgress();
    }

    /**
     * 隐藏加载
     */
    default void hideLoading() {
        hideProgress();
    }

    /**
     * 显示Toast消息
     */
    default void showToast(String message) {
        IQToast.showText(message);
    }

    /**
     * 关闭页面
     */
    default void finishPage() {
    }

    /**
     * 显示加载进度
     */
    default void showProgress() {
        showLoading();
    }

    /**
     * 隐藏加载进度
     */
    default void hideProgress() {
        hideLoading();
    }

    /**
     * 清除所有错误
     */
    default void clearErrors() {
        hideAccountError();
        hidePasswordError();
        hideVerifyCodeError();
    }

    /**
     * 显示账号错误
     */
    void showAccountError(boolean focus, String message);

    /**
     * 显示密码错误
     */
    void showPasswordError(boolean focus, String message);

    /**
     * 显示验证码错误
     */
    void showVerifyCodeError(boolean focus, String message);

    /**
     * 显示键盘
     */
    default void showKeyboard() {
    }

    /**
     * 显示倒计时
     */
    default void showCountdown(long time) {
    }

    /**
     * 开始计时
     */
    default void setCountdown(long initialDelay) {
    }

    /**
     * 设置验证码大小
     */
    default void setCaptchaSize(int width, int height) {
    }

    /**
     * 设置文本大小
     */
    default void setTextSize(int textSize, int hintSize) {
    }

    /**
     * 设置KeyListener
     */
    default void setInputListener(KeyListener listener) {
        setKeyListener(listener);
    }

    /**
     * 判断当前页是否有效
     */
    default boolean isActive() {
        return true;
    }

    /**
     * 设置延时时间
     */
    default void postDelayed(long delayMillis) {
    }

    default void setVerifyCodeText(String text) {
        setVerifyCode(text);
    }

    String getUsername();

    void setUsername(String username);

    void startUsernameCursor(long delayTime);

    void stopUsernameCursor();

    void startPasswordCursor(long delayTime);

    void stopPasswordCursor();

    default boolean isVerifyCodeVisible() {
        return true;
    }

    void startVerifyCodeCursor(long delayTime);

    void stopVerifyCodeCursor();

    void hideAccountError();

    void hidePasswordError();

    void hideVerifyCodeError();

    void setVerifyImage(Bitmap bitmap);

    void setConfirmButton(int textResId, int imageResId);

    void updateKeyboardText(String textBuffer);

    void setKeyListener(KeyListener listener);

    void initKeyboard(int layout, int xmlLayout);
}
