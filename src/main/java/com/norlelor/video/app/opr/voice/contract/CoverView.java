/*
 * View contract that a cover presenter can query for size, attachment and an int-array player
 * position, and drive through focus, alpha and a drawable resource id.
 */
package com.norlelor.video.app.opr.voice.contract;

import android.support.annotation.DrawableRes;

public interface CoverView {
    void coverRequestFocus();

    int getCoverHeight();

    int getCoverWidth();

    int[] getPlayerPos();

    boolean isCoverAttached();

    void setCoverAlpha(float alpha);

    void setCoverImageResId(@DrawableRes int resId);
}
