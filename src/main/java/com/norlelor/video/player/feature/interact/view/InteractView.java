/*
 * Contract for an interactive choice overlay. It receives an InteractBlockInfo, is shown or hidden
 * with an animation type, reports events to an InteractViewListener and exposes its root View. It
 * takes keys through either normal dispatch or a separate intercept check.
 */
package com.norlelor.video.player.feature.interact.view;

import android.view.KeyEvent;
import android.view.View;

import com.norlelor.sdk.player.interact.InteractBlockInfo;

public interface InteractView {

    public boolean dispatchKeyEvent(KeyEvent event);

    public void setData(InteractBlockInfo interactBlockInfo);

    // listener
    public void setInteractViewListener(InteractViewListener listener);

    /**
     * 结束互动
     */
    public void hideInteractView(int animType);

    /**
     * 显示互动
     */
    public void showInteracView(int animType);

    /**
     * 是否显示
     */
    public boolean isViewShown();

    /**
     * 点播图片url地址
     */
    public void setVideoImageUrl(String url);

    //会员logo图
    public void setVipLogo(String url, int defaultRes);

    /**
     * Takes an effect description as a JSON string and returns whether this view can handle it.
     */
    public boolean isAdaptable(String interactEffectJson);

    public View getView();

    public boolean onInterceptKeyEvent(KeyEvent event);
}
