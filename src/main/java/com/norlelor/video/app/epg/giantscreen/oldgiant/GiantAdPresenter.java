/*
 * The contract between the ad card's view and GiantAdItem. The view binds the ad and passes on
 * bind, show, detach and key events. It reads the ad's display data, and the renderers report
 * progress and completion back.
 */
package com.norlelor.video.app.epg.giantscreen.oldgiant;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.norlelor.uikit.contract.ItemContract;

public interface GiantAdPresenter extends ItemContract.Presenter {
    boolean bindAd(Context context, GiantAdCardView view);
    boolean hasJumpAction();
    String getTitle();

    void onAdFinished();
    boolean needAdBadge();
    boolean dispatchKeyEvent(KeyEvent event);
    void onShow();
    void onBind();
    void onUnbind();

    int getPlayDuration();
    void onDetachedFromWindow();
    int getResumeTime();
    Bitmap getLastFrame();
    void updateProgress(int time);
    String getDspName();
}
