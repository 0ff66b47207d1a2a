/*
 * View wrapper exposing its View, a playing-GIF toggle, and a display for a corner, title and
 * title color.
 */
package com.norlelor.video.lib.share.card.contract;

import android.view.View;

public interface LiveCornerView {

    View getView();

    void updatePlayingGifUI(boolean isPlayingGif);

    void showLiveCorner(String corner, String title, String titleColor);
}
