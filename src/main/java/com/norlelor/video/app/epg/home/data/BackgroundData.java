/*
 * Describes a home page background in one of two forms: an image string with an optional flip-down
 * image, or a ready Drawable. Both forms carry whether the background disappears on scrolling
 * down. Callers set needRefresh and the other fields directly or through the setters.
 */
package com.norlelor.video.app.epg.home.data;

import android.graphics.drawable.Drawable;

import com.norlelor.video.lib.framework.core.utils.StringUtils;

public class BackgroundData {

    public String background;
    public Drawable colorDrawable;
    public String flipDownImage;
    public boolean disappearScrollDown;
    /** Cleared once the page's colour background has been drawn. */
    public boolean needRefresh = true;

    public BackgroundData(String bg, boolean disappearScrollDown, String flipDownImage) {
        // A bg that StringUtils.isEmpty reports empty is stored as the empty string, so this
        // constructor always leaves background non-null.
        this.background = StringUtils.isEmpty(bg) ? "" : bg;
        this.flipDownImage = flipDownImage;
        this.disappearScrollDown = disappearScrollDown;
    }

    /**
     * This form leaves background and flipDownImage null and needRefresh true, so readers must
     * check which form they hold.
     */
    public BackgroundData(Drawable drawable, boolean disappearScrollDown) {
        this.colorDrawable = drawable;
        this.disappearScrollDown = disappearScrollDown;
    }

    /**
     * Lets the string form gain a Drawable later, so one instance can carry both forms.
     */
    public void setColorDrawable(Drawable drawable) {
        this.colorDrawable = drawable;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setDisappearScrollDown(boolean disappearScrollDown) {
        this.disappearScrollDown = disappearScrollDown;
    }

    @Override
    public String toString() {
        return "[BackgroundData background: " + background + ", flipDownImage:" + flipDownImage + ", colorDrawable: " + colorDrawable + ", disappearScrollDown: " + disappearScrollDown + "]";
    }
}
