/*
 * Drives a small-window player inside a home-page card. It picks what to play from the bound data,
 * either one album or a playlist, and resumes each tab from a saved position. It also posts
 * pingback maps when playback is shown, clicked, paused or moved to the next video. Data comes in
 * through setData, which only resolves currentAlbum, or through updateData, which also plays when
 * the player is showing. After that, startPlayback, the activity lifecycle callbacks and the
 * scroll policy call processData, onDestroy (which saves the position) and releasePlayer.
 * Positions live in the shared MultiCardRecord, keyed by card model id and tab id. onDestroy
 * writes them, and resolveHistoryAlbum and fillPlayList read them before the next play.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.protocol.ServiceManager;
import com.norlelor.video.app.epg.home.component.card.CardContainer;
import com.norlelor.video.app.epg.home.component.policy.ScrollActionPolicy;
import com.norlelor.video.app.epg.home.component.video.MultiCardRecord;
import com.norlelor.video.app.epg.home.component.video.VideoInfo;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.card.contract.PlayerController;
import com.norlelor.video.lib.share.card.contract.PlayerView;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.IActivityLifeCycle;
import com.norlelor.video.lib.share.common.model.player.AlbumDetailPlayParamBuilder;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.uikit2.data.data.Model.MultiDimensionSmallWindowData;
import com.norlelor.video.lib.share.utils.ActionUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.SmallWindowPingUtils;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the PlayerController the PlayerView reports into (playVideo, switchVideo, release,
 * pausePlayback) and as a listener for activity lifecycle events.
 */
public class MultiDimensionSmallWindowItem extends Item implements PlayerController, IActivityLifeCycle {
    private static final String TAG = "MultiDimSmallWindowItem";
    private Album currentAlbum;
    private IVideo currentVideo;
    /**
     * startPlayback sets this and hideControls clears it; the delayed play pingback checks it and
     * drops itself if the item was hidden in the meantime.
     */
    boolean isShown = false;
    private ScrollActionPolicy mActionPolicy;
    private ServiceManager mServiceManager;
    private MultiDimensionSmallWindowData mSmallWindowData;
    /**
     * switchVideo stores this and onResume passes it on to the player; reset clears it.
     */
    private IVideo nextVideo;
    private PlayerView player;
    private Context context = null;
    /**
     * getWidth and getHeight report these sizes, or 0 when window play is not supported.
     */
    private int itemWidth = ResourceUtil.getDimen(R.dimen.dimen_1162dp);
    private int itemHeight = ResourceUtil.getDimen(R.dimen.dimen_360dp);
    /**
     * True from onActivityStop until onActivityResume, so a startPlayback call in between leaves
     * the player in its loading state instead of playing.
     */
    private boolean stopped = false;
    /**
     * On scroll start, while a player exists and the item is visible, this saves the position,
     * shows the loading state and releases the player. Stopping the scroll does nothing, so
     * playback only comes back through a later startPlayback.
     */
    private ScrollActionPolicy.ScrollCallback scrollListener = new ScrollActionPolicy.ScrollCallback() {
        @Override
        public void onStartScroll() {
            if (MultiDimensionSmallWindowItem.this.player != null && MultiDimensionSmallWindowItem.this.isVisible(false)) {
                Log.d(MultiDimensionSmallWindowItem.TAG, "onScrollStart");
                // Saving comes before releasePlayer, so the record holds the time of the playback
                // that is still running.
                MultiDimensionSmallWindowItem.this.onDestroy();
                MultiDimensionSmallWindowItem.this.player.showLoadingAlbumInfo();
                MultiDimensionSmallWindowItem.this.player.releasePlayer();
            }
        }

        @Override
        public void onStopScroll() {
        }
    };

    /**
     * Posts a click pingback through the "new" pingback path. It does nothing unless both the
     * current video and the data are set.
     */
    private void sendAlbumClickPingback() {
        if (this.currentVideo != null && this.mSmallWindowData != null) {
            CardInfoModel model = getParent().getModel();
            // The block uses BI_pingback's block_title only for PERSON data with a non-null
            // BI_pingback; otherwise it uses the card model's name. For example, a card named
            // "Hot" with tab title "Movies" gives "bt_card_Hot_Movies".
            String blockName = (this.mSmallWindowData.dataSourceType != MultiDimensionSmallWindowData.OriDataSourceType.PERSON || this.mSmallWindowData.BI_pingback == null) ? "bt_card_" + model.getName() + "_" + this.mSmallWindowData.tabTitle : "bt_card_" + this.mSmallWindowData.BI_pingback.get("block_title") + "_" + this.mSmallWindowData.tabTitle;
            // tabIndex is zero-based, so the first tab gives "window_1".
            String rseatName = "window_" + (this.mSmallWindowData.tabIndex + 1);
            HashMap<String, String> bi_pingback = GetInterfaceTools.getIClickPingbackUtils2().newComposeCommonItemPingMap(this.context, "1", this);
            bi_pingback.put("block", blockName);
            bi_pingback.put("rseat", rseatName);
            bi_pingback.put("bstp", "1");
            bi_pingback.put("ce", HomePingbackHelper.getInstance().getCurrentEventId());
            String c = "" + this.currentVideo.getChannelId();
            String r = this.currentVideo.getAlbumId();
            bi_pingback.put("c1", c);
            bi_pingback.put("r", r);
            SmallWindowPingUtils.fillDataParams(this.mSmallWindowData, bi_pingback);
            SmallWindowPingUtils.fillCommonParams(bi_pingback);
            GetInterfaceTools.getIClickPingbackUtils2().newItemClickForPingbackPost(bi_pingback);
        }
    }

    /**
     * Acts only while a player exists and is showing, and then picks album or list playback by
     * source type; the OTHERS type only logs.
     */
    private void processData() {
        if (this.player != null && this.player.isShowing()) {
            if (this.mSmallWindowData == null) {
                return;
            }
            EPGData epgData = this.mSmallWindowData.epgData;
            MultiDimensionSmallWindowData.OriDataSourceType type = this.mSmallWindowData.dataSourceType;
            switch (type) {
                case ALBUM:
                    Log.d(TAG, "processAlbum");
                    processAlbum(epgData);
                    break;
                case PERSON:
                case PLAYLIST:
                    Log.d(TAG, "processPlayList");
                    processPlayList(epgData);
                    break;
                case OTHERS:
                    Log.d(TAG, "process Nothing!!! qipuId:" + epgData.qipuId);
                    break;
            }
        }
    }

    /**
     * The album is resolved before the player is touched; the player then shows loading and drops
     * the previous playback before playAlbum starts the new one.
     */
    private void processAlbum(EPGData epgData) {
        Album album = resolveAlbum(epgData);
        this.player.showLoadingAlbumInfo();
        this.player.releasePlayer();
        getParams();
        this.player.playAlbum(album);
    }

    /**
     * The index passed to playPlayList is the position of the entry that matches the saved record,
     * or 0 when nothing matches.
     */
    private void processPlayList(EPGData epgData) {
        ArrayList<Album> arrayList = new ArrayList<>();
        int index = fillPlayList(epgData, arrayList);
        this.player.showLoadingAlbumInfo();
        this.player.releasePlayer();
        getParams();
        this.player.playPlayList(arrayList, index);
    }

    /**
     * Builds the album from epgData, then overwrites its episode fields (tvQid, tvName, time,
     * playTime, drm, initIssueTime, pic) from the history album when there is one, or else from
     * the first child entry. When neither exists, the album keeps its own fields. The result also
     * becomes currentAlbum.
     */
    private Album resolveAlbum(EPGData epgData) {
        Album selfAlbum = epgData.toAlbum();
        Album firstAlbum = null;
        if (!ListUtils.isEmpty(epgData.epg)) {
            Log.d(TAG, "firstAlbum not null");
            firstAlbum = epgData.epg.get(0).toAlbum();
        }
        Album historyAlbum = null;
        // A positive sourceCode passes isSource true, which limits the history lookup to the
        // shared record and skips the local history cache.
        if (epgData.sourceCode > 0) {
            Log.d(TAG, "album is source");
            historyAlbum = resolveHistoryAlbum("" + epgData.albumId, true);
        } else {
            Log.d(TAG, "album not source");
            historyAlbum = resolveHistoryAlbum("" + epgData.albumId, false);
        }
        if (historyAlbum != null) {
            copyAlbumInfo(selfAlbum, historyAlbum);
        } else {
            copyAlbumInfo(selfAlbum, firstAlbum);
        }
        // type is forced to 1 whichever source supplied the episode fields.
        selfAlbum.type = 1;
        this.currentAlbum = selfAlbum;
        return selfAlbum;
    }

    /**
     * Does the same dispatch as processData but never touches the player; it only updates
     * currentAlbum, and the playlist it builds is thrown away.
     */
    private void buildData() {
        if (this.mSmallWindowData == null) {
            return;
        }
        EPGData epgData = this.mSmallWindowData.epgData;
        MultiDimensionSmallWindowData.OriDataSourceType type = this.mSmallWindowData.dataSourceType;
        switch (type) {
            case ALBUM:
                Log.d(TAG, "buildAlbum");
                resolveAlbum(epgData);
                break;
            case PERSON:
            case PLAYLIST:
                Log.d(TAG, "buildPlayList");
                fillPlayList(epgData, new ArrayList<>());
                break;
            case OTHERS:
                Log.d(TAG, "build Nothing!!! qipuId:" + epgData.qipuId);
                break;
        }
    }

    /**
     * Converts every child entry into an Album, appends it to list and returns the index to start
     * from. That is the entry whose tvQid equals the one in the saved record for this card and
     * tab, which also gets the saved seconds as its playTime. For example, a record with index 12
     * that matches the third entry gives playIndex 2 and playTime 12. If several entries match,
     * the last one wins.
     */
    private int fillPlayList(EPGData epgData, List<Album> list) {
        VideoInfo historyOfList = null;
        if (this.mSmallWindowData != null) {
            historyOfList = MultiCardRecord.getInstance().getRecord("" + getParent().getModel().getId(), this.mSmallWindowData.tabId);
        }
        String tvQid = null;
        int historyTime = 0;
        if (historyOfList != null && historyOfList.video != null) {
            tvQid = historyOfList.video.getAlbum().tvQid;
            historyTime = historyOfList.index;
        }
        // A missing record only logs; tvQid stays null, so no entry matches below.
        if (TextUtils.isEmpty(tvQid)) {
            Log.d(TAG, "fetch playlist history failed.");
        }
        int playIndex = 0;
        for (int i = 0; i < epgData.epg.size(); i++) {
            EPGData temp = epgData.epg.get(i);
            Album album = temp.toAlbum();
            // With no match, playIndex stays at its initial 0.
            if (album.tvQid.equals(tvQid)) {
                album.playTime = historyTime;
                Log.d(TAG, "fetch playlist history successful,playIndex:" + i);
                playIndex = i;
            }
            list.add(album);
        }
        // Needs at least one child entry, because list.get(playIndex) reads from the list built
        // above; callers pass a fresh list, so indices line up with epgData.epg.
        this.currentAlbum = list.get(playIndex);
        return playIndex;
    }

    /**
     * Copies the episode-level fields onto dst; a null src leaves dst unchanged, which is the case
     * when neither history nor a first child exists.
     */
    private void copyAlbumInfo(Album dst, Album src) {
        if (src == null) {
            return;
        }
        dst.tvQid = src.tvQid;
        dst.tvName = src.tvName;
        dst.time = src.time;
        dst.playTime = src.playTime;
        dst.drm = src.drm;
        dst.initIssueTime = src.initIssueTime;
        dst.pic = src.pic;
    }

    /**
     * Tries the sources in order: first the shared record for this card and tab, whose album gets
     * the saved seconds as playTime; then null for source albums; then the local history cache
     * looked up by album id. A local entry counts only with a valid tv id, which becomes the new
     * album's tvQid.
     */
    private Album resolveHistoryAlbum(String selfAlbumId, boolean isSource) {
        VideoInfo historyOfAlbum = null;
        if (this.mSmallWindowData != null) {
            historyOfAlbum = MultiCardRecord.getInstance().getRecord("" + getParent().getModel().getId(), this.mSmallWindowData.tabId);
        }
        if (historyOfAlbum != null && historyOfAlbum.video != null) {
            Album album = historyOfAlbum.video.getAlbum();
            album.playTime = historyOfAlbum.index;
            Log.d(TAG, "fetch album history successful,play time:" + historyOfAlbum.index);
            return album;
        } else if (isSource) {
            // Source albums never consult the local history cache.
            return null;
        } else {
            Album album2 = new Album();
            HistoryInfo localhistory = GetInterfaceTools.getIHistoryCacheManager().getAlbumHistory(selfAlbumId);
            if (localhistory == null) {
                Log.d(TAG, "fetch album local history failed. error:no local history");
                return null;
            }
            // The name comes from the cached album, but tvQid is taken from the history entry's
            // own tv id rather than from that album.
            String historyName = localhistory.getAlbum().tvName;
            String tvId = localhistory.getTvId();
            if (isValidTvId(tvId)) {
                Album selfHistoryAlbum = localhistory.getAlbum();
                album2.tvQid = tvId;
                album2.tvName = historyName;
                album2.time = selfHistoryAlbum.time;
                album2.playTime = selfHistoryAlbum.playTime;
                album2.drm = selfHistoryAlbum.drm;
                album2.initIssueTime = selfHistoryAlbum.initIssueTime;
                Log.d(TAG, "fetch album local history successful,play time:" + selfHistoryAlbum.time);
                return album2;
            }
            Log.d(TAG, "fetch album local history failed. error:not validTvId");
            return null;
        }
    }

    /**
     * A tv id is valid only when it is non-empty and parses to a positive long; "0" fails, and so
     * does any text for which parse falls back to -1.
     */
    private boolean isValidTvId(String tvId) {
        boolean ret = true;
        if (StringUtils.isEmpty(tvId) || StringUtils.parse(tvId, -1L) <= 0) {
            ret = false;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "isValidTvId(" + tvId + ") return " + ret);
        }
        return ret;
    }

    /**
     * Queues the play pingback on the pingback executor with a 1000 ms delay. It runs only if the
     * item is still shown and has a current video and data at that moment, and it reads
     * currentVideo when it runs, not when it was scheduled.
     */
    private void schedulePlayPingback() {
        Runnable command = new Runnable() {
            @Override
            public void run() {
                if (!MultiDimensionSmallWindowItem.this.isShown) {
                    return;
                }
                if (MultiDimensionSmallWindowItem.this.currentVideo == null || MultiDimensionSmallWindowItem.this.mSmallWindowData == null) {
                    LogUtils.w(MultiDimensionSmallWindowItem.TAG, "mCurrentVideo=", MultiDimensionSmallWindowItem.this.currentVideo, "mSmallWindowData, ", MultiDimensionSmallWindowItem.this.mSmallWindowData);
                    return;
                }
                CardInfoModel model = MultiDimensionSmallWindowItem.this.getParent().getModel();
                String blockName = (MultiDimensionSmallWindowItem.this.mSmallWindowData.dataSourceType != MultiDimensionSmallWindowData.OriDataSourceType.PERSON || MultiDimensionSmallWindowItem.this.mSmallWindowData.BI_pingback == null) ? "bt_card_" + model.getName() + "_" + MultiDimensionSmallWindowItem.this.mSmallWindowData.tabTitle : "bt_card_" + MultiDimensionSmallWindowItem.this.mSmallWindowData.BI_pingback.get("block_title") + "_" + MultiDimensionSmallWindowItem.this.mSmallWindowData.tabTitle;
                String rseatName = "window_" + (MultiDimensionSmallWindowItem.this.mSmallWindowData.tabIndex + 1);
                Map<String, String> pingbackmap = new PingBackParams().build();
                pingbackmap.put("block", blockName);
                pingbackmap.put("rseat", rseatName);
                pingbackmap.put("bstp", "1");
                pingbackmap.put("ce", HomePingbackHelper.getInstance().getCurrentEventId());
                String c = "" + MultiDimensionSmallWindowItem.this.currentVideo.getChannelId();
                String r = MultiDimensionSmallWindowItem.this.currentVideo.getAlbumId();
                pingbackmap.put("c1", c);
                pingbackmap.put("r", r);
                pingbackmap.put("t", "36");
                PingBack.getInstance().postQYPingbackToMirror(pingbackmap);
            }
        };
        PingBack.pingBackExecutor().schedule(command, 1000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Unlike setData, this starts playback right away if the player is showing.
     */
    public void updateData(MultiDimensionSmallWindowData data) {
        this.mSmallWindowData = data;
        processData();
    }

    /**
     * Posts two pingbacks: the getParams map with c1, r and a one-based column added, then the one
     * from sendAlbumClickPingback.
     */
    @Override
    public void pausePlayback() {
        if (this.currentVideo != null && this.mSmallWindowData != null) {
            HashMap<String, String> bi_pingback = getParams();
            String c = "" + this.currentVideo.getChannelId();
            String r = this.currentVideo.getAlbumId();
            bi_pingback.put("c1", c);
            bi_pingback.put("r", r);
            bi_pingback.put("column", String.valueOf(this.mSmallWindowData.tabIndex + 1));
            GetInterfaceTools.getIClickPingbackUtils2().itemClickForPingbackPost(bi_pingback);
            sendAlbumClickPingback();
        }
    }

    /**
     * Only records the video the player reports; pingbacks, the saved position and the detail-page
     * jump all read it.
     */
    @Override
    public void playVideo(IVideo video) {
        this.currentVideo = video;
    }

    /**
     * Posts two pingbacks with rseat "next_" plus the one-based tab. The first uses the "card_"
     * block; the second uses the same block with a "bt_" prefix, such as "bt_card_Hot_Movies",
     * plus bstp and ce.
     */
    @Override
    public void release() {
        if (this.currentVideo == null || this.mSmallWindowData == null) {
            return;
        }
        CardInfoModel model = getParent().getModel();
        String blockName = (this.mSmallWindowData.dataSourceType != MultiDimensionSmallWindowData.OriDataSourceType.PERSON || this.mSmallWindowData.BI_pingback == null) ? "card_" + model.getName() + "_" + this.mSmallWindowData.tabTitle : "card_" + this.mSmallWindowData.BI_pingback.get("block_title") + "_" + this.mSmallWindowData.tabTitle;
        String rseatName = "next_" + (this.mSmallWindowData.tabIndex + 1);
        String c = "" + this.currentVideo.getChannelId();
        String r = this.currentVideo.getAlbumId();
        // getLine's result is offset by 2, so a value of 3 is posted as "5".
        String line = "" + (PingbackUtils2.getLine(getParent().getParent(), getParent(), this) + 2);
        HashMap<String, String> bi_pingback = GetInterfaceTools.getIClickPingbackUtils2().composeCommonItemPingMap(this.context, "1", this);
        bi_pingback.put("block", blockName);
        bi_pingback.put("rseat", rseatName);
        bi_pingback.put("c1", c);
        bi_pingback.put("r", r);
        bi_pingback.put("line", line);
        bi_pingback.put("column", String.valueOf(this.mSmallWindowData.tabIndex + 1));
        SmallWindowPingUtils.fillDataParams(this.mSmallWindowData, bi_pingback);
        SmallWindowPingUtils.fillCommonParams(bi_pingback);
        GetInterfaceTools.getIClickPingbackUtils2().itemClickForPingbackPost(bi_pingback);
        HashMap<String, String> commonParams = GetInterfaceTools.getIClickPingbackUtils2().newComposeCommonItemPingMap(this.context, "1", this);
        commonParams.put("block", "bt_" + blockName);
        commonParams.put("rseat", rseatName);
        commonParams.put("c1", c);
        commonParams.put("r", r);
        commonParams.put("bstp", "1");
        commonParams.put("ce", HomePingbackHelper.getInstance().getCurrentEventId());
        GetInterfaceTools.getIClickPingbackUtils2().newItemClickForPingbackPost(commonParams);
    }

    /**
     * With no data this returns an empty map, so callers that add keys still get a map they can
     * write to; otherwise it holds block, rseat, line, column, and the data and common parameters.
     */
    @Override
    public HashMap<String, String> getParams() {
        if (this.mSmallWindowData == null) {
            return new HashMap<>(1);
        }
        CardInfoModel model = getParent().getModel();
        String blockName = (this.mSmallWindowData.dataSourceType != MultiDimensionSmallWindowData.OriDataSourceType.PERSON || this.mSmallWindowData.BI_pingback == null) ? "card_" + model.getName() + "_" + this.mSmallWindowData.tabTitle : "card_" + this.mSmallWindowData.BI_pingback.get("block_title") + "_" + this.mSmallWindowData.tabTitle;
        String rseatName = "window_" + (this.mSmallWindowData.tabIndex + 1);
        String line = "" + (PingbackUtils2.getLine(getParent().getParent(), getParent(), this) + 2);
        HashMap<String, String> bi_pingback = GetInterfaceTools.getIClickPingbackUtils2().composeCommonItemPingMap(this.context, "1", this);
        bi_pingback.put("block", blockName);
        bi_pingback.put("rseat", rseatName);
        bi_pingback.put("line", line);
        bi_pingback.put("column", String.valueOf(this.mSmallWindowData.tabIndex + 1));
        SmallWindowPingUtils.fillDataParams(this.mSmallWindowData, bi_pingback);
        SmallWindowPingUtils.fillCommonParams(bi_pingback);
        return bi_pingback;
    }

    /**
     * Applies a video queued by switchVideo; nothing happens if none was queued.
     */
    @Override
    public void onResume() {
        if (this.nextVideo != null) {
            this.player.switchVideo(this.nextVideo);
        }
    }

    /**
     * Readiness comes from the card model's getIsPlayAd flag, not from the player's state.
     */
    @Override
    public boolean isPlayerReady() {
        return getCardInfoModel().getIsPlayAd();
    }

    /**
     * Marks the item as shown, then plays and schedules the play pingback only when
     * isVisible(true) holds and the activity is not stopped; otherwise it leaves the player in its
     * loading state.
     */
    @Override
    public void startPlayback() {
        LogUtils.d(TAG, "doOnShow()");
        this.isShown = true;
        if (isVisible(true) && !this.stopped) {
            LogUtils.d(TAG, "Item fully visible,processData");
            processData();
            schedulePlayPingback();
            return;
        }
        LogUtils.d(TAG, "Item not fully visible,do nothing");
        this.player.showLoadingAlbumInfo();
    }

    @Override
    public void onActivityStart() {
    }

    /**
     * onDestroy runs first, while currentVideo is still set, so the position saved for this tab
     * still refers to the video that was playing.
     */
    public void reset() {
        onDestroy();
        this.currentAlbum = null;
        this.currentVideo = null;
        this.nextVideo = null;
    }

    public void onClickJump() {
        showControls();
    }

    /**
     * Fixed type value the item framework uses to tell this item apart.
     */
    @Override
    public int getType() {
        return 2026;
    }

    /**
     * mActionPolicy keeps its value after being unregistered, so a second onStop unregisters the
     * same policy again.
     */
    @Override
    public void onStop() {
        ActivityLifeCycleDispatcher.get().unregister(this);
        if (this.mActionPolicy != null) {
            getParent().getParent().unregisterActionPolicy(this.mActionPolicy);
        }
    }

    /**
     * Clears the parameters SmallWindowPingUtils keeps between calls.
     */
    public void onItemPause() {
        SmallWindowPingUtils.clearParams();
    }

    /**
     * The scroll policy is created only when window play is supported, so an invalid item never
     * reacts to scrolling; each call replaces the stored policy.
     */
    @Override
    public void onStart() {
        ActivityLifeCycleDispatcher.get().register(this);
        if (!invalid()) {
            this.mActionPolicy = new ScrollActionPolicy(this.scrollListener);
            getParent().getParent().registerActionPolicy(this.mActionPolicy);
        }
    }

    @Override
    public Album getCurrentAlbum() {
        return this.currentAlbum;
    }

    public CardInfoModel getCardInfoModel() {
        return getParent().getModel();
    }

    @Override
    public IVideo getCurrentVideo() {
        return this.currentVideo;
    }

    @Override
    public int getHeight() {
        // A height of 0 when window play is unsupported keeps the item from taking space.
        return invalid() ? 0 : this.itemHeight;
    }

    @Override
    public IVideo getNextVideo() {
        return this.nextVideo;
    }

    @Override
    public String getTheme() {
        return super.getTheme();
    }

    @Override
    public int getWidth() {
        return invalid() ? 0 : this.itemWidth;
    }

    /**
     * Validity depends only on whether the function mode supports home-page window play, not on
     * the item's data.
     */
    @Override
    public boolean invalid() {
        return !FunctionModeTool.get().isSupportHomePageWindowPlay();
    }

    /**
     * Despite its name, this saves the playback position. It skips when there is no player, window
     * play is unsupported, there is no data, or getPlaytime returns -1, and in each of those cases
     * any earlier record stays as it is.
     */
    @Override
    public void onDestroy() {
        if (this.player != null && !invalid()) {
            if (this.mSmallWindowData == null) {
                return;
            }
            VideoInfo info = new VideoInfo();
            int record = this.player.getPlaytime();
            if (record == -1) {
                return;
            }
            info.video = this.currentVideo;
            // The player time is in milliseconds and the record in whole seconds, so 65432 ms is
            // stored as 65.
            info.index = record / 1000;
            MultiCardRecord.getInstance().putRecord("" + getParent().getModel().getId(), this.mSmallWindowData.tabId, info);
            Log.d(TAG, "save History successful! playtime in sec:" + info.index + " tabId:" + this.mSmallWindowData.tabId);
        }
    }

    /**
     * Saves the position, then opens a page for the current video's album with playTime set in
     * seconds. ALBUM and PERSON data go to the detail page, PLAYLIST goes to the playlist page
     * with the list's qipuId and name, and OTHERS only logs.
     */
    @Override
    public void showControls() {
        if (this.player != null && getCurrentVideo() != null) {
            onDestroy();
            if (this.mSmallWindowData == null) {
                return;
            }
            Album currentAlbum = getCurrentVideo().getAlbum();
            currentAlbum.playTime = this.player.getPlaytime() / 1000;
            AlbumDetailPlayParamBuilder.PingbackParams params = new AlbumDetailPlayParamBuilder.PingbackParams();
            params.mFrom = "multicard";
            params.mTabSource = "tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
            if (this.mSmallWindowData.dataSourceType == MultiDimensionSmallWindowData.OriDataSourceType.ALBUM) {
                ActionUtils.toDetailPage(getContext(), 2, currentAlbum, params);
            } else if (this.mSmallWindowData.dataSourceType == MultiDimensionSmallWindowData.OriDataSourceType.PLAYLIST) {
                ActionUtils.toPlayListPage(getContext(), currentAlbum, "" + this.mSmallWindowData.epgData.qipuId, this.mSmallWindowData.epgData.name, "multicard");
            } else if (this.mSmallWindowData.dataSourceType == MultiDimensionSmallWindowData.OriDataSourceType.PERSON) {
                ActionUtils.toDetailPage(getContext(), 2, currentAlbum, params);
            } else {
                Log.e(TAG, "OriDataSourceType not valid,jump failed!");
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        // MultiCardRecord is a shared instance, so this drops the saved positions of every card,
        // not just this one, before unregistering.
        MultiCardRecord.getInstance().clear();
        onStop();
    }

    @Override
    public void onActivityPause() {
        // Only pauses; the player is kept, unlike on stop, where it is released.
        if (this.player != null) {
            this.player.pause();
        }
    }

    @Override
    public void onActivityResume() {
        // stopped is cleared before startPlayback so that call is allowed to play.
        this.stopped = false;
        startPlayback();
    }

    @Override
    public void onActivityStop() {
        // Setting stopped first keeps any startPlayback before the next resume from playing; the
        // position is saved before the player is released.
        this.stopped = true;
        if (this.player != null) {
            onDestroy();
            this.player.releasePlayer();
        }
    }

    @Override
    public void onPause() {
        LogUtils.d(TAG, "onPause");
        if (this.player == null) {
            return;
        }
        // Does the same save-then-release as onActivityStop but leaves stopped unchanged, so a
        // later startPlayback can play again.
        onDestroy();
        this.player.releasePlayer();
    }

    @Override
    public void hideControls() {
        // Only clears isShown, which makes a pending play pingback drop itself when it runs.
        this.isShown = false;
    }

    @Override
    public void switchVideo(IVideo video) {
        // Stored only; onResume applies it.
        this.nextVideo = video;
    }

    @Override
    public void setPlayerView(PlayerView player) {
        // When the parent is a CardContainer, it is given the player's window id.
        this.player = player;
        if (getParent() instanceof CardContainer) {
            ((CardContainer) getParent()).setPlayerWindowId(player.getPlayerWindowId());
        }
    }

    /**
     * The bound view is the player the activity's lifecycle drives (onActivityResume plays,
     * onActivityPause pauses, onActivityStop releases it), so the item listens to it from now on;
     * the view's unbind calls onStop, which stops listening. The scroll policy stays with the
     * page's start (onStart).
     */
    @Override
    public void onViewBound() {
        ActivityLifeCycleDispatcher.get().register(this);
    }

    /**
     * The context fetched here is passed to every pingback map builder, so this needs to run
     * before any pingback is built.
     */
    public void setServiceManager(ServiceManager serviceManager) {
        this.mServiceManager = serviceManager;
        this.context = this.mServiceManager.getService(Context.class);
    }

    /**
     * Resolves currentAlbum from the new data without starting playback.
     */
    public void setData(MultiDimensionSmallWindowData data) {
        this.mSmallWindowData = data;
        buildData();
    }
}
