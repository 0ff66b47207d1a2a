/*
 * Adds SMS registration to LoginView: phone number and area code, message-code entry with its
 * cursor and error, the SMS countdown, a sent notice and the registration page.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login.view;

public interface RegisterView extends LoginView {
    /**
     * 显示验证码结果
     */
    void showVerifyCodeResult(boolean succ, int countdown);

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    void showRegisterPage();

    void startSmsCountdown(long initialDelay);

    void showSmsSent();

    void setAreaCode(String areaCode);

    void startMessageCursor(long offsetX);

    void stopMessageCursor();

    String getMessageCode();

    void setMessageCode(String code);

    /**
     * Takes an int for the tip, where the LoginView error methods take a message string.
     */
    void showMessageError(boolean visible, int tips);

    void hideMessageError();

    void setMessageButtonText(String text);

    boolean isAvailable();
}
