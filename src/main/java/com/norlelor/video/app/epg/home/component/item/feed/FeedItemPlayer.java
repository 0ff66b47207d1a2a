/*
 * Drives a FocusedPreviewPlayer for one feed item. bindItem stores the item and the event listener
 * and has FeedPreviewInfo parse the item's model. onBind and onUnbind set or clear the
 * PlayerViewProvider host, which supplies the player's layout params and view info. setFocused
 * then builds a new player for the album FeedPreviewInfo picks, started at once when focused,
 * otherwise left for onModelDetached to start. Player callbacks reach the listener: error states
 * as onPlayerError, other states as onPlayerStop, and a start as onPlayerStart. Unless bindItem
 * and onBind come before setFocused, startPlayer finds no album or host and returns.
 */
package com.norlelor.video.app.epg.home.component.item.feed;

import android.content.Context;
import android.view.ViewGroup;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.app.epg.home.component.play.FocusedPreviewPlayer;
import com.norlelor.video.app.epg.home.component.play.FocusedPreviewPlayerUtils;
import com.norlelor.video.app.epg.smallwindow.pingback.SmallWindowPlayerPingBackUtils;
import com.norlelor.video.widget.util.LogUtils;

public class FeedItemPlayer implements FeedPlayerController {
    /**
     * The identity hash in hex tells apart log lines from several instances.
     */
    private final String logTag = "FeedItemPlayer@" + Integer.toHexString(hashCode());

    private Item item;
    private PlayerEventListener listener;
    private FocusedPreviewPlayer player;
    /**
     * Set by onBind and cleared by onUnbind; while it is null, startPlayer returns without
     * creating a player.
     */
    PlayerViewProvider host;

    /**
     * Reused across binds; each bindItem calls init, which first clears the previous item's
     * results.
     */
    private FeedPreviewInfo dataFetcher = new FeedPreviewInfo();

    /**
     * Layout params and view info come from the host and both source tags from the bound item;
     * play time is capped at 120000 ms, that is two minutes.
     */
    private FocusedPreviewPlayer.PlayerExtraInfo buildPlayerExtraInfo(PlayerViewProvider view, boolean startWhenCreated) {
        Item item = this.item;
        FocusedPreviewPlayer.PlayerExtraInfo result = new FocusedPreviewPlayer.PlayerExtraInfo();
        result.layoutParams = view.getPlayerLayoutParams();
        result.playLocation = FocusedPreviewPlayerUtils.getItemSourceTag(item);
        result.playFrom = FocusedPreviewPlayerUtils.getSourceTag(item);
        result.startWhenCreated = startWhenCreated;
        result.maxPlayTimeMillis = 120000L;
        result.viewInfo = view.getPlayerViewInfo();
        return result;
    }

    /**
     * Null when no item is bound.
     */
    private Context getContext() {
        return item != null ? item.getContext() : null;
    }

    /**
     * Leaves everything unchanged when the host or album is null or the current player is playing;
     * otherwise any idle player is stopped and replaced, so each instance holds at most one
     * player.
     */
    private void startPlayer(Album album, boolean startWhenCreated) {
        PlayerViewProvider view = host;
        if (view == null) {
            LogUtils.w(this.logTag, "init player warn: mView is null");
            return;
        }

        if (album == null) {
            LogUtils.w(this.logTag, "init player warn: album is null");
            return;
        }

        if (player != null && player.isPlaying()) {
            LogUtils.w(this.logTag, "init player warn: has already playing");
            return;
        }

        LogUtils.i(logTag, "init player: startWhenCreated=", startWhenCreated);
        // Reached only by a player that is not playing, for example one created with
        // startWhenCreated false, which is stopped before its reference is overwritten.
        if (player != null) {
            player.stopManually();
        }
        player = new FocusedPreviewPlayer(album, getContext(), buildPlayerExtraInfo(view, startWhenCreated));
        player.setLogPrefix("FeedItemPlayerProxy@");
        player.setListener(new FocusedPreviewPlayer.PlayerCallback() {
            @Override
            public void onStateChanged(FocusedPreviewPlayer.State state) {
                LogUtils.i(logTag, "onPlayerStop: state=", state != null ? state.name() : null);
                if (listener != null) {
                    // START_ERROR and ERROR become onPlayerError; every other state becomes
                    // onPlayerStop.
                    switch (state) {
                        case START_ERROR:
                        case ERROR:
                            listener.onPlayerError();
                            break;

                        default:
                            listener.onPlayerStop();
                            break;
                    }
                }
            }

            @Override
            public void onPlayerStart() {
                LogUtils.i(logTag, "onPlayerStart");
                // Reads the fields at callback time, so a player replaced or a host cleared by
                // onUnbind since creation is seen here and the listener is then not told.
                FocusedPreviewPlayer player = FeedItemPlayer.this.player;
                PlayerViewProvider view = host;
                if (player != null && view != null) {
                    // The layout params are read from the host again at start, so changes since
                    // the player was built are applied.
                    ViewGroup.MarginLayoutParams lp = view.getPlayerLayoutParams();
                    FeedItemPlayer.this.player.applyLayoutParams(lp);

                    if (listener != null) {
                        listener.onPlayerStart();
                    }
                } else {
                    LogUtils.w(logTag, "onPlayerStart warn: player=", player, " view=", view);
                }
            }
        });
        // The callback is attached before initPlayer, so any callback raised from it reaches this
        // instance.
        player.initPlayer();
    }

    @Override
    public boolean isEnabled() {
        // True only when the parsed resource type is COLLECTION; false before bindItem and when
        // the model or its data is null.
        return dataFetcher.isCollection();
    }

    @Override
    public void onModelAttached(ItemInfoModel model) {
        // Drops the current player, stopped and nulled, so the next setFocused builds a new one.
        if (player != null) {
            player.stopManually();
            player = null;
        }
    }

    @Override
    public void onModelDetached(ItemInfoModel model) {
        // Starts the player that setFocused(false) created without starting it.
        if (player != null) {
            player.startPlay();
        }
    }

    @Override
    public void bindItem(Item item, PlayerEventListener listener) {
        this.item = item;
        this.listener = listener;

        // A null item yields a null model; init then clears its data, so getAlbum returns null and
        // setFocused only saves pingback info.
        ItemInfoModel model = item != null ? item.getModel() : null;
        dataFetcher.init(model);
    }

    @Override
    public void setFocused(boolean focused) {
        // Saved on every call, even when startPlayer then returns early.
        SmallWindowPlayerPingBackUtils.savePlayerPingBackInfo(item, dataFetcher.getEpgData());
        // true starts playback as soon as the player is created; false creates a player that waits
        // for startPlay.
        startPlayer(dataFetcher.getAlbum(), focused);
    }

    @Override
    public FeedPreviewInfo getPlayerInfo() {
        // Returns the same instance each time, which the next bindItem re-initialises.
        return dataFetcher;
    }

    @Override
    public void onBind(PlayerViewProvider host) {
        this.host = host;
    }

    @Override
    public void onUnbind(PlayerViewProvider host) {
        // The argument is ignored; the host is cleared whichever provider is passed.
        this.host = null;
    }

    @Override
    public void onShow(PlayerViewProvider host) {

    }

    @Override
    public void onHide(PlayerViewProvider host) {

    }
}
