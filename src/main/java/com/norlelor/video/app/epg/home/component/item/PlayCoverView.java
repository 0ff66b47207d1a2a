/*
 * Cover view contract for a playable item: its size, on-screen location, alpha and fade animator,
 * focus and click hooks, and the bitmap it shows.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.view.View;

public interface PlayCoverView {
    Animator alphaAnimationPlayCover();

    void coverRequestFocus();

    int getCoverHeight();

    int getCoverWidth();

    void getLocation(int[] location);

    View getPlayCoverView();

    boolean isCoverAttached();

    void setCoverAlpha(float alpha);

    void setCoverClickListener(View.OnClickListener onClickListener);

    void setCoverImage(Bitmap bitmap);
}
