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
}
