package com.norlelor.video.app.albumdetail.uikit.content;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.app.albumdetail.DetailLifecycle;
import com.norlelor.video.app.albumdetail.focus.DetailFocusManager;
import com.norlelor.video.app.albumdetail.uikit.tab.TabView;
import com.norlelor.video.app.albumdetail.uikit.ui.view.BasicInfoContent;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.ui.ContentHolder;

import java.util.List;

/**
 * The detail page's content (PanelManager's uikitPanel): the scrolling list of blocks below the
 * top bar, block 0 being the album info card (title, description, buttons, episodes), then the
 * cards of the page; it also plays the "max view" (ad) animation of the info card.
 */
public interface DetailContentView extends TabView, DetailLifecycle {
    View getContentView();

    View getBlocksView();

    LinearLayout getEpisodeContainer();

    boolean getTopTitleState();

    boolean hasContentBlocks();

    boolean isAnimating();

    boolean isBlockShowing(int block);

    boolean isBlockVisible(int block);

    boolean isInMaxMode();

    boolean isMaxViewVisible();

    boolean dispatchKeyEvent(KeyEvent event);

    void addSupportedVoices(List<AbsVoiceAction> actions);

    void backToFirstCard();

    void enterMaxView(BasicInfoContent.HeightAnimationListener listener);

    void exitMaxView(BasicInfoContent.HeightAnimationListener listener);

    void onHalfWindowShow();

    void onScreenSaverStart();

    void onVideoChanged(IVideo video);

    void refreshBlocks();

    void requestDefaultFocus();

    void resetBlocks();

    void resetPosition();

    void resetScroll();

    void restoreFocus(View view);

    void setEpisodeHolder(ContentHolder holder);

    void updateEpisodeHolder(ContentHolder holder);

    void setFocusManager(DetailFocusManager focusManager);

    void setTopOffset(int offset);

    void setTopTitleId(int topTitleId);

    void setResidentWindowView(View view);

    void showAdBanner(boolean show, ViewGroup banner);

    void updateScreenMode(ScreenMode screenMode);
}
