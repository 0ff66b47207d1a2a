package com.norlelor.video.app.epg.ui.ucenter.account.login.view;

/**
 * 登录父类
 */
public interface LoginParentFragment {
    /**
     * 当前页是否处于正处于倒计时
     */
    boolean isCountingDown();

    /**
     * 倒计时
     */
    void onCountdownTick(int second);

    /**
     * Whether the QR codes show (the page's QR check runs only then).
     */
    boolean isQrLoginShowing();

    /**
     * Moves the focus to a login mode tab: 1 WeChat, 2 phone QR, 3 keyboard.
     */
    void requestLoginModeFocus(int loginModeIndex);
}
