package com.norlelor.video.app.opr.live.player.controller.feedback;

/**
 * Controls the feedback dialog; release is expected to be the final call.
 */
public interface FeedBackContract {

    /**
     * 释放Presenter资源
     */
    void release();

    /**
     * 隐藏反馈弹窗
     */
    void hideDialog();

    /**
     * 取消反馈弹窗
     */
    void cancelDialog();

    /**
     * 设置反馈弹窗监听
     */
    void setFeedBackListener(FeedBackListener listener);

    /**
     * 显示反馈弹窗
     *
     * @param desc   描述
     * @param left   左边按钮
     * @param right  右边按钮
     * @param errorCode 错误码
     */
    void showFeedBack(String desc, String left, String right, String errorCode);

}
