/*
 * Contract a presenter uses to drive its ad view: showing or hiding the cover image, starting and
 * stopping the countdown, reporting play position, handing over a player and its layout, and
 * switching to image mode.
 */
package com.norlelor.video.app.epg.giantscreen.newgiant;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.sdk.player.SdkVideoPlayer;

public interface NewGiantAdView {

    void onStart();

    boolean isVisible();

    void stopCountDown();
    void startCountDown();

    void attachPresenter(NewGiantAdPresenter presenter);

    // 设置显示广告图片
    void showCoverImage(Bitmap bitmap);

    // 隐藏广告图片
    void hideCoverImage();

    void updatePlayPosition(long playPosition);

    Context provideContext();

    void attachPlayer(SdkVideoPlayer player);

    ViewGroup getPlayLayout();

    // 切换到图片模式
    void switchToImageMode();

    void onStop(boolean completed, int playPosition);

}
