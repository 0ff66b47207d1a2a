package com.norlelor.video.app.epg.home.component.item;

import com.norlelor.uikit.item.Item;

/**
 * View-side contract for an item that can host a player window, a cover, a title and a play icon.
 */
public interface ItemComponent {
    void bindView(PlayerWindowView playerWindowView);

    String getCoverUrl();

    Item getItem();

    Item asItem();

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

    /** 1 when the title sits below the picture (the view lays it out there), else 0. */
    int getTitleMode();

    String getFocusBackground();

    /** The view's lifecycle: bound (onAttached), shown (doOnShow), hidden (hide), player released (stopOrHide), unbound (unregisterLifeCycle). */
    void onAttached();

    void doOnShow(boolean isAnimated);

    void hide();

    void stopOrHide(boolean isAnimated, boolean isScrolling, boolean isHidden);

    void unregisterLifeCycle();

    void onResume();

    void startAutoSwitch();

    void showTextChainCover();

    void showSingleDefaultCover();

    void playFirstElement(boolean isPromptShow, boolean isContinuePlay);

    void replayCurrent(boolean isPromptShow);

    void onTitleHidden();

    void showSelectedTitle();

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
