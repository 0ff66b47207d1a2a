/*
 * Declares the screen a login presenter drives. It holds the account, password, username and
 * verify-code text, with error display and hiding for each field. It also covers loading and
 * progress states, the keyboard and its listener, cursor blinking, the captcha image and
 * countdowns. BaseLoginPresenter reads the account, password and verify code here and shows errors
 * from string resources. Its reset calls setVerifyCode with an empty string, hideKeyboard and
 * postDelayed(650), in that order.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login.view;

import android.graphics.Bitmap;
import com.norlelor.video.app.epg.widget.KeyListener;

/**
 * 登录View接口
 */
public interface LoginView {
    /**
     * 获取输入的验证码
     */
    String getVerifyCode();

    /**
     * 设置验证码
     */
    void setVerifyCode(String code);

    /**
     * 获取输入的账号
     */
    String getAccount();

    /**
     * 设置账号
     */
    void setAccount(String account);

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
    void setCaptchaImage(Bitmap bitmap);

    /**
     * 隐藏键盘
     */
    void hideKeyboard();

    /**
     * 显示加载
     */
    void showLoading();

    /**
     * 隐藏加载
     */
    void hideLoading();

    /**
     * 显示Toast消息
     */
    void showToast(String message);

    /**
     * 关闭页面
     */
    void finishPage();

    /**
     * 显示加载进度
     */
    void showProgress();

    /**
     * 隐藏加载进度
     */
    void hideProgress();

    /**
     * 清除所有错误
     */
    void clearErrors();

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
    void showKeyboard();

    /**
     * 显示倒计时
     */
    void showCountdown(long time);

    /**
     * 开始计时
     */
    void setCountdown(long initialDelay);

    /**
     * 设置验证码大小
     */
    void setCaptchaSize(int width, int height);

    /**
     * 设置文本大小
     */
    void setTextSize(int textSize, int hintSize);

    /**
     * 设置KeyListener
     */
    void setInputListener(KeyListener listener);

    /**
     * 判断当前页是否有效
     */
    boolean isActive();

    /**
     * 设置延时时间
     */
    void postDelayed(long delayMillis);

    void setVerifyCodeText(String text);

    String getUsername();

    void setUsername(String username);

    /**
     * Each field's cursor start takes a delay and pairs with a matching stop, so a caller that
     * starts one cursor should stop it before moving to another field.
     */
    void startUsernameCursor(long delayTime);

    void stopUsernameCursor();

    void startPasswordCursor(long delayTime);

    void stopPasswordCursor();

    boolean isVerifyCodeVisible();

    void startVerifyCodeCursor(long delayTime);

    void stopVerifyCodeCursor();

    void hideAccountError();

    void hidePasswordError();

    void hideVerifyCodeError();

    void setVerifyImage(Bitmap bitmap);

    void setConfirmButton(int textResId, int imageResId);

    void updateKeyboardText(String textBuffer);

    /**
     * Takes the same KeyListener type as setInputListener, so either can receive
     * BaseLoginPresenter's inputListener.
     */
    void setKeyListener(KeyListener listener);

    /**
     * Takes two integer layout values that set up the on-screen keyboard.
     */
    void initKeyboard(int layout, int xmlLayout);
}
