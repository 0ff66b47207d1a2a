/*
 * Callbacks a details presenter drives: it checks isActive before reporting, toggles the loading
 * display, then reports a details list or a failure.
 */
package com.norlelor.video.app.opr.live.player.controller.channel;

import com.norlelor.video.app.opr.live.data.model.LiveChannelDetail;

import java.util.List;

/**
 * 频道节目信息视图, 用于加载完成后反馈
 */
public interface ChannelDetailsView {
    boolean isActive();

    void showLoadingView();

    void hideLoadingView();

    void onLoadChannelDetailsSuccess(List<LiveChannelDetail> list);

    void onLoadChannelDetailsFailure();
}
