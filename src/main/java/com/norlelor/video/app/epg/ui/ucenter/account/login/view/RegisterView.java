package com.norlelor.video.app.epg.ui.ucenter.account.login.view;

/**
 * Extends LoginView, so register pages keep the account, password, code and countdown contract.
 */
public interface RegisterView extends LoginView {
    /**
     * 显示验证码结果
     */
    default void showVerifyCodeResult(boolean succ, int countdown) {
    }

    default String getPhoneNumber() {
        return getUsername();
    }

    default void setPhoneNumber(String phoneNumber) {
        setUsername(phoneNumber);
    }

    default void showRegisterPage() {
    }

    /**
     * Takes a start delay like setCountdown.
     */
    default void startSmsCountdown(long initialDelay) {
    }

    default void showSmsSent() {
    }

    default void setAreaCode(String areaCode) {
    }

    void startMessageCursor(long offsetX);

    void stopMessageCursor();

    String getMessageCode();

    void setMessageCode(String code);

    void showMessageError(boolean visible, int tips);

    void hideMessageError();

    void setMessageButtonText(String text);

    boolean isAvailable();
}
