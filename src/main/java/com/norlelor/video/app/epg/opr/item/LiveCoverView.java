/*
 * Cover surface a LivePresenter gets from bindView to read the cover's size, screen position and
 * attachment, and to set its focus, alpha and image.
 */
package com.norlelor.video.app.epg.opr.item;

import android.support.annotation.DrawableRes;
import android.view.View;

public interface LiveCoverView {
    void coverRequestFocus();

    int getCoverHeight();

    int getCoverWidth();

    void getLocation(int[] location);

    View getPlayCoverView();

    boolean isCoverAttached();

    void setCoverAlpha(float alpha);

    void setCoverImageResId(@DrawableRes int resId);
}
