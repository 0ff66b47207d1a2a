/*
 * Declares the operations a detail-page content panel offers on top of DetailLifecycle: binding
 * focus data, showing and hiding, attaching info and player listeners, filtering voice actions,
 * dispatching keys, and selecting and playing episodes. It holds no state and sets no call order.
 */
package com.norlelor.video.app.albumdetail.uikit.player;

import android.view.KeyEvent;
import android.view.View;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.app.albumdetail.DetailLifecycle;
import com.norlelor.video.app.albumdetail.focus.DetailFocusManager;
import com.norlelor.video.app.albumdetail.uikit.ui.view.BasicInfoContent;
import com.norlelor.video.app.albumdetail.uikit.ui.view.EpisodeItemView;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.ui.ContentHolder;

import java.util.List;

public interface DetailContentView extends DetailLifecycle {

    void bindData(DetailFocusManager detailFocusManager);
    void setAnchorView(View view);
    void hide();
    void show();
    void release();
    void pause();
    void reset();
    boolean isLocked();

    /**
     * Each setter here has a matching remover, so a caller can detach the same listener or holder
     * it attached.
     */
    void setInfoListener(BasicInfoContent.InfoListener listener);
    void removeInfoListener(BasicInfoContent.InfoListener listener);
    void setPlayerListener(ContentHolder contentHolder);
    void removePlayerListener(ContentHolder playerHolder);

    boolean isVoiceEnabled();
    /**
     * Returns a list instead of a flag, so callers use the result in place of the list they passed
     * in.
     */
    List<AbsVoiceAction> filterVoiceActions(List<AbsVoiceAction> actions);

    void setScreenMode(ScreenMode screenMode);
    /**
     * Following Android's key-dispatch convention, true means the event was consumed.
     */
    boolean dispatchKeyEvent(KeyEvent event);
    View getContentView();
    void onEpisodeSelected(int tag);
    boolean hasNext();
    boolean isPlayingAd();
    void onFocusChanged(boolean hasFocus, View parent);

    void setTab(int tabId);

    EpisodeItemView getEpisodeItemView();

    void dismiss();

    boolean isShowing();

    void playVideo(IVideo video);

    void setSelectedIndex(int currentPlayIndex);

    /**
     * The interface sets no valid range for these indexes, so bounds handling is left to each
     * implementation.
     */
    boolean isSelectable(int index);

    boolean isEpisodeAvailable(int index);

    void updateSize(int w, int h);

    void notifyDataChanged();

    View getBlocksView();

    void refresh();
}
