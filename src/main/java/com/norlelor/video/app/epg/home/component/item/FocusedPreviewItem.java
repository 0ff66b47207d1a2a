/*
 * A home item that plays an inline preview when it holds focus. startPlay records a start time and
 * starts the data fetcher. When the fetcher calls back, the ready album is passed to the shared
 * business player for preloading, and the start album records a show event, creates a
 * FocusedPreviewPlayer and runs the host view's pre-play animation. stopPlay stops the fetcher and
 * then the player. The host view must be set through setPlayerCallback before the preview starts,
 * or player setup is skipped with a warning. PreviewPingbackHelper builds the pingback parameter
 * maps from the fetcher's album and the item's place in its card.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.view.View;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.component.play.BusinessPlayer;
import com.norlelor.video.app.epg.home.component.play.FocusedPreviewPlayer;
import com.norlelor.video.app.epg.home.component.play.FocusedPreviewPlayerUtils;
import com.norlelor.video.app.epg.stats.preview.PreviewShowRecorder;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.pingback2.PingbackParamsProvider;
import com.norlelor.video.lib.share.card.contract.PlayingGifPresenter;
import com.norlelor.video.lib.share.uikit2.item.BarrageItem;
import com.norlelor.video.lib.share.uikit2.utils.SessionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FocusedPreviewItem extends BarrageItem implements FocusedPlayer, PingbackParamsProvider{

    private final String tag;
    /**
     * One fetcher serves the item for its whole life; each new model is fed into it by setModel.
     */
    private FocusedPreviewDataFetcher fetcher;
    private PlayerViewHost view;
    private PreviewPingbackHelper pingbackHelper;

    private FocusedPreviewPlayer player;

    public FocusedPreviewItem() {
        tag = "FocusedPreviewItem@" + Integer.toHexString(hashCode());
        fetcher = new FocusedPreviewDataFetcher();
        pingbackHelper = new PreviewPingbackHelper(this, fetcher);
    }

    /**
     * Runs on every setModel, so eligibility and the short album are recomputed and the callback
     * is replaced for the new model.
     */
    private void setupFetcher() {
        fetcher.setItemInfo(mItemInfoModel);
        fetcher.setCallback(new FocusedPreviewDataFetcher.AlbumCallback() {
            @Override
            public void onPreviewReady(Album album) {
                jumpToPlayer(album);
            }

            @Override
            public void onPreviewStart(Album album) {
                startPreviewAnimation(album);
            }

        });
    }

    private void initPlayer(Album album) {
        PlayerViewHost v = view;
        if (v == null) {
            LogUtils.w(tag, "init player warn: mView is null");
            return;
        }
        if (album == null) {
            LogUtils.w(tag, "init player warn: album is null");
            return;
        }

        // Only a player that reports it is playing blocks setup; any other existing player is
        // replaced in the field by a new one.
        FocusedPreviewPlayer p = player;
        if (p != null && p.isPlaying()) {
            LogUtils.w(tag, "has already playing");
            return;
        } else {
            LogUtils.i(tag, "init player");
        }
        player = new FocusedPreviewPlayer(album, getContext(), buildPlayerExtraInfo(v));
        player.setListener(new FocusedPreviewPlayer.PlayerCallback() {
            @Override
            public void onPlayerStart() {
                LogUtils.i(tag, "onPlayerStart");
            }

            @Override
            public void onStateChanged(FocusedPreviewPlayer.State state) {
                // Any non-null state except FINISH asks the host to fade out; a null state or
                // FINISH does not.
                boolean needFadeOut = false;
                LogUtils.i(tag, "onPlayerStop: state=", state != null? state.name() : null);
                if (state != null) {
                    switch (state) {
                        case FINISH:
                            break;
                        default:
                            needFadeOut = true;
                            break;
                    }
                }
                // Reads the current view field rather than the captured host, so a host swapped
                // after setup receives the stop.
                if (view != null) {
                    view.doOnPlayerStoped(needFadeOut);
                }
            }
        });
        player.initPlayer();
    }

    private void startPreviewAnimation(Album album) {
        if (view == null) {
            LogUtils.w(tag, "mView is null");
            return;
        } else if (album == null) {
            LogUtils.w(tag, "album is null");
            return;
        }
        LogUtils.i(tag, "init player and do start play animation: album=", album);
        // Order matters: the show event is recorded, then the player is created, then the host
        // animates toward playback.
        pingbackHelper.showPreview(this);
        initPlayer(album);
        view.doAnimationBeforeStartPlay();
    }

    private void jumpToPlayer(Album album) {
        BusinessPlayer.getInstance().preloadAlbums(getContext(), album, 5);
    }

    /**
     * Layout and view info come from the host, and play location and source come from this item's
     * tags.
     */
    private FocusedPreviewPlayer.PlayerExtraInfo buildPlayerExtraInfo(PlayerViewHost host) {
        FocusedPreviewPlayer.PlayerExtraInfo playerExtraInfo = new FocusedPreviewPlayer.PlayerExtraInfo();
        playerExtraInfo.layoutParams = host.getPlayerLayoutParams();
        playerExtraInfo.playLocation = FocusedPreviewPlayerUtils.getItemSourceTag(this);
        playerExtraInfo.playFrom = FocusedPreviewPlayerUtils.getSourceTag(this);
        playerExtraInfo.showPlayerViewWhenInvokeStart = true;
        playerExtraInfo.viewInfo = host.getPlayerViewInfo();
        return playerExtraInfo;
    }

    @Override
    public void setModel(ItemInfoModel model) {
        super.setModel(model);
        // Must follow super.setModel so mItemInfoModel already holds the new model when the
        // fetcher reads it.
        setupFetcher();
    }


    @Override
    public void setPlayerCallback(PlayerViewHost host) {
        view = host;
    }

    @Override
    public Map<String, String> getCommonParams() {
        return pingbackHelper.buildSimpleParams();
    }

    @Override
    public Map<String, String> getEventParams() {
        return pingbackHelper.buildFullParams();
    }

    @Override
    public void startPlay() {
        // The time is recorded before the fetcher starts, so the td pingback value measures from
        // the start of focus play.
        pingbackHelper.setStartTime(System.currentTimeMillis());
        fetcher.start();
    }

    @Override
    public void resetPlayer() {
        // Restarts the existing player; does nothing if none has been created or it was released
        // by stopPlay.
        FocusedPreviewPlayer p;
        if ((p = player) != null) {
            p.startPlay();
        }
    }

    @Override
    public void stopPlay() {
        // The fetcher stops first so no queued callback can create a new player after this one is
        // released.
        fetcher.stop();
        FocusedPreviewPlayer p;
        if ((p = player) != null) {
            p.stopManually();
            player = null;
        }
    }

    public View getPlayerView() {
        PlayerViewHost v;
        if ((v = view) != null) {
            return v.getAndroidView();
        }
        return null;
    }

    public PlayingGifPresenter getReasonProvider() {
        return getItemData();
    }

    /**
     * Returns the player's duration in seconds as text, or an empty string when no player exists;
     * it is sent as alltm.
     */
    public String getPlayerId() {
        FocusedPreviewPlayer p;
        if ((p = player) != null) {
            return String.valueOf(p.getDurationSeconds());
        }
        return "";
    }

    /**
     * Reads the fetcher and owner each time a map is built, so values reflect the state at the
     * moment the pingback is sent.
     */
    private static class PreviewPingbackHelper {
        private long startTime;
        private FocusedPreviewItem owner;
        private FocusedPreviewDataFetcher fetcher;

        PreviewPingbackHelper(FocusedPreviewItem owner, FocusedPreviewDataFetcher fetcher) {
            this.owner = owner;
            this.fetcher = fetcher;
        }

        /**
         * Uses the first column count of the card body, or -1 when the card, body or column list
         * is missing or empty.
         */
        private int getColumnCount() {
            Card card = getCard();
            if (card != null && card.getBody() != null) {
                List<Integer> columns = card.getBody().getColumns();
                if (columns != null && !columns.isEmpty()) {
                    return columns.get(0).intValue();
                }
            }
            return -1;
        }

        private String getPlayerId() {
            if (fetcher.isPreviewEnabled()) {
                FocusedPreviewItem t = owner;
                return t.getPlayerId();
            } else {
                return "";
            }
        }

        private String getPreviewedFlag() {
            FocusedPreviewDataFetcher p;
            if ((p = fetcher).isPreviewEnabled()) {
                return "1";
            } else {
                return "0";
            }
        }

        /**
         * Milliseconds since setStartTime; e.g. a start at 10000 and a read at 12500 give "2500".
         * Before any startPlay, startTime is 0.
         */
        private String getElapsedTime() {
            FocusedPreviewDataFetcher p;
            if ((p = fetcher).isPreviewEnabled()) {
                return String.valueOf(System.currentTimeMillis() - startTime);
            } else {
                return "";
            }
        }

        private String getChannelId() {
            Album a;
            if ((a = fetcher.getAlbum()) != null) {
                return String.valueOf(a.chnId);
            } else {
                return "";
            }
        }

        private String getQpId() {
            Album a;
            if ((a = fetcher.getAlbum()) != null) {
                return a.qpId;
            } else {
                return "";
            }
        }

        private BlocksView getParentView() {
            Card card = getCard();
            if (card != null) {
                Page page = card.getParent();
                if (page != null) {
                    return page.getRoot();
                }
            }
            return null;
        }

        /** Row and column of the item inside its card, both starting at 1. */
        private String getSeatPosition() {
            int cols = getColumnCount();
            BlocksView v = getParentView();
            View view = owner.getPlayerView();
            if (cols > 0 && v != null && view != null) {
                Card card = getCard();
                // The position is made relative to the card's first block; with 4 columns,
                // position 5 gives row 5/4+1=2 and column 5%4+1=2, so "2_2".
                int pos = v.getViewPosition(view) - card.getBody().getBlockLayout().getFirstPosition();
                return (pos / cols + 1) + "_" + (pos % cols + 1);
            } else {
                return "";
            }
        }

        private void setStartTime(long start) {
            startTime = start;
        }

        /**
         * rseat is added only for feed items; the other keys are always present, empty when the
         * preview or album is missing.
         */
        public Map<String, String> buildFullParams() {
            Map<String, String> map = new HashMap<>();
            map.put("td", getElapsedTime());
            map.put("alltm", getPlayerId());
            map.put("previewed", getPreviewedFlag());
            map.put("related_qipuids", getQpId());
            if (SessionUtils.isFeedItem(owner)) {
                map.put("rseat", getSeatPosition());
            }
            return map;
        }

        /**
         * related_qipuids and qpid both carry the same album id from the fetcher.
         */
        public Map<String, String> buildSimpleParams() {
            Map<String, String> map = new HashMap<>();
            map.put("previewed", getPreviewedFlag());
            map.put("related_qipuids", getQpId());
            map.put("c1", getChannelId());
            map.put("qpid", getQpId());
            return map;
        }

        Card getCard() {
            Item t = owner;
            if (t != null) {
                return t.getParent();
            }
            return null;
        }

        public void showPreview(FocusedPreviewItem item) {
            // Records the show with the fetcher's EPG data, which prefers the related entry over
            // the network one.
            PreviewShowRecorder.record(item, fetcher.getEpgData());
        }
    }
}
