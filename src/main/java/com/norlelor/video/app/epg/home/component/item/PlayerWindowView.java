/*
 * View contract for an item's player window. It provides a FrameLayout host for video and a cover
 * that can be shown, hidden or replaced by default covers. It also has a title and play icon whose
 * text, colors and icons are set here.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

public interface PlayerWindowView {
    FrameLayout getVideoShowInView();

    Context getViewContext();

    void hideAndRemoveVideo();

    void hideCover(boolean animate);

    void hideTitleAndPlayIcon();

    boolean isDefaultOrNoneShowing();

    boolean isInFocused();

    void setCoverBitmap(Bitmap bitmap);

    void setPlayIcon(Drawable normalIcon, Drawable focusedIcon);

    void setSingleDefaultCover();

    void setTextChainDefaultCover();

    void setTitle(CharSequence title);

    void setTitleBackground(Drawable background);

    void setTitleColor(int color);

    void showCover();

    void showTitleAndPlayIcon();

    void showVideo();
}
