package com.norlelor.video.app.epg.home.component.item;

import com.norlelor.uikit.item.Item;

/**
 * View-side contract for an item that can host a player window, a cover, a title and a play icon.
 */
public interface ItemComponent {
    void bindView(PlayerWindowView playerWindowView);

    String getCoverUrl();

    Item getItem();

    int getPosition();

    String getTheme();

    void hideLoading();

    void hidePlayIcon();

    void hideTitle();

    void refresh();

    void release();

    void resetPlayer();

    void setFullScreen(boolean fullScreen);

    /**
     * The immediately flag lets callers choose whether the play-state change applies without
     * transition.
     */
    void setPlayState(boolean playing, boolean immediately);

    void setSelectedState(boolean selected);

    void showDefaultCover();

    void showLoading();

    void showPlayIcon();

    void showTitle();

    void updateState(boolean focused, boolean playing, boolean visible);

    /** The focus states' calls (focus.ItemState and its kinds). */
    void handleFocusGained();

    void handleFocusLost();

    void handleFocusLeave();

    void handleTransition(boolean to, boolean from);

    void handleCloudShow();

    void handlePreviewFocusLost();

    void handleTransitionFrom();

    void handleTransitionTo(boolean to);
}
