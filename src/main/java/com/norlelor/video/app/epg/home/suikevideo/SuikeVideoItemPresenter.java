/*
 * Lifecycle callbacks for a video item presenter, plus list focusing and attaching a
 * SuikePlayerWindowView with its context.
 */
package com.norlelor.video.app.epg.home.suikevideo;

import android.content.Context;

public interface SuikeVideoItemPresenter {

    void onShow();

    void onHide();

    void onBind();

    void focusVideoList();

    void onUnbind();

    void onDetachedFromWindow();

    void bindPlayerView(Context context, SuikePlayerWindowView playerWindowView);
}
