/*
 * Callback interface for the three outcomes of a feedback dialog; FeedBackPresenter passes each
 * one the error code that the dialog was shown with.
 */
package com.norlelor.video.app.opr.live.player.controller.feedback;

public interface FeedBackListener {

    /**
     * 左边按钮被点击
     */
    void onFeedBackLeftBtnClick(String errorCode);

    /**
     * 右边按钮被点击
     */
    void onFeedBackRightBtnClick(String errorCode);

    /**
     * 反馈弹窗消失
     */
    void onFeedBackDialogDismiss(String errorCode);

}
