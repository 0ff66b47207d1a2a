/*
 * Drives one shared video player for a page of card views. It floats the player over whichever
 * card video is in view, or stretches it to full screen. Each page gets one cached helper. Cards
 * feed videos in through addVideoItem, and startPlayer and stopPlayer drive the player lifecycle.
 * The player's callbacks in turn move focus, pause or start item views and post screen-mode
 * events. BlockViewHelper turns card ids, positions and views into one another. VideoDataManager
 * holds three lists: the live playlist, videos queued before the player exists, and a memento
 * saved by stopPlayer. The next player is rebuilt from that memento before any queued videos are
 * used.
 */
package com.norlelor.video.app.epg.home.component.play;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.component.card.SLVideoCard;
import com.norlelor.video.app.epg.home.component.item.SLVideoItem;
import com.norlelor.video.app.epg.home.component.item.ItemData;
import com.norlelor.video.app.epg.home.pingback2.ClickPingbackUtils2;
import com.norlelor.video.app.epg.ui.sl.ISLItemView;
import com.norlelor.video.app.epg.ui.sl.ItemHelper;
import com.norlelor.video.app.epg.ui.sl.SLVideoPageInfo;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.key.KeyEventListener;
import com.norlelor.video.lib.share.common.key.KeyEventManager;
import com.norlelor.video.lib.share.data.player.PlayerScreenModeInfo;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveScreenModeHolder;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshPingback;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as a key listener at construction and unregistered in destroy, so it can pass remote
 * keys to the player while it is full screen.
 */
public class SLVideoPlayerHelper implements KeyEventListener {
    private BlockViewHelper viewHelper;
    private VideoDataManager dataManager;
    /**
     * Tag built per instance, so log lines from helpers of different pages can be told apart.
     */
    private String logTag = LogRecordUtils.buildLogTag(this, "SLVideoPlayerHelper");
    /**
     * Null until createPlayer succeeds and again after releasePlayer; most player calls below
     * check for this, or rely on playerInited being true.
     */
    private SLVideoPlayer player;
    private SLVideoPlayer.PlayerCallback playerListener;
    private ViewGroup playerRootView;
    /**
     * Root handed back by the last released player, kept only until clearReleasedViewRunnable or
     * the next createPlayer empties it.
     */
    private ViewGroup releasedRootView;
    private PositionProvider positionProvider;
    /**
     * Set only from the result of player.initPlayer in setPlayerData and cleared first thing in
     * releasePlayer. It decides whether new videos go straight to the player or into the pending
     * list.
     */
    private volatile boolean playerInited = false;
    /**
     * True once the player moved to another video while full screen. It is reported to listeners
     * on the way back to windowed mode and reset when full screen is entered again.
     */
    private boolean videoSwitchedInFullScreen;
    /**
     * Cleared from outside through setShouldPlay and set again when the player reports an updated
     * playlist. While false, windowed playback is paused as soon as an ad or the video starts
     * rendering.
     */
    private volatile boolean shouldPlay = true;
    /**
     * Guards the hand-over between pending videos, memento and live playlist. This keeps
     * addVideoItem from racing with initPlayer or initPlayerFromMemento.
     */
    private Object dataLock = new Object();
    private Activity activity;
    /**
     * One helper per page, keyed by the page's hashCode. Access is synchronized on the array
     * itself.
     */
    private static final SparseArray<SLVideoPlayerHelper> helperCache = new SparseArray();
    private List<ScreenModeListener> screenModeListeners = new ArrayList();
    /**
     * Posted 300 ms after a release so that the old player's views are emptied out of its root a
     * little later; createPlayer runs the same clear at once.
     */
    private Runnable clearReleasedViewRunnable = new Runnable() {
        @Override
        public void run() {
            clearReleasedRootView();
        }
    };

    public interface ScreenModeListener {
        void onScreenModeSwitched(ScreenMode screenMode);
    }

    /**
     * Snapshot taken by stopPlayer: the card that stopped, its screen mode and a copy of the
     * playlist. The next initPlayer uses it to rebuild the player at the same place.
     */
    private static class MementoInfo {
        private ScreenMode screenMode;
        private List<VideoInfo> videoInfoList;
        /**
         * Integer.MIN_VALUE marks no card, the same sentinel the rest of the class uses for an
         * unknown card id.
         */
        private int cardId = Integer.MIN_VALUE;

        private MementoInfo() {
        }
    }

    /**
     * Lets item views read the playback position without holding the player; the anonymous
     * instance returns 0 while no player exists.
     */
    public interface PositionProvider {
        int getCurrentPosition();
    }

    /**
     * One playlist entry: the card it came from, its album and the two pingback objects that are
     * serialized into the player's per-tvQid pingback maps.
     */
    public static class VideoInfo {
        private int cardId = Integer.MIN_VALUE;
        private Album album;
        private JSONObject pingbackInfo;
        private JSONObject biPingbackInfo;

        /**
         * A missing album prints empty tvQid and name, so logging an entry never dereferences a
         * null album.
         */
        public String toString() {
            StringBuilder append = new StringBuilder().append("VideoInfo{").append("tvQid=");
            String str = this.album != null ? this.album.tvQid : "";
            StringBuilder append2 = append.append(str).append(" name=");
            str = this.album != null ? this.album.name : "";
            return append2.append(str).append(" cardId=").append(this.cardId).append("}").toString();
        }

        public int getCardId() {
            return this.cardId;
        }

        public void setCardId(int cardId) {
            this.cardId = cardId;
        }

        public JSONObject getPingbackInfo() {
            return this.pingbackInfo;
        }

        public void setPingbackInfo(JSONObject pingbackInfo) {
            this.pingbackInfo = pingbackInfo;
        }

        public JSONObject getBiPingbackInfo() {
            return this.biPingbackInfo;
        }

        public void setBiPingbackInfo(JSONObject biPingbackInfo) {
            this.biPingbackInfo = biPingbackInfo;
        }

        public Album getAlbum() {
            return this.album;
        }

        public void setAlbum(Album album) {
            this.album = album;
        }
    }

    /**
     * Returns null for a null page. Otherwise the check is repeated inside the lock, so two
     * callers asking for the same page at once still get a single helper.
     */
    public static SLVideoPlayerHelper getInstance(Page page) {
        if (page == null) {
            LogUtils.e("SLVideoPlayerHelper", "getInstance error: page=", page);
            return null;
        }
        int hashCode = page.hashCode();
        SLVideoPlayerHelper cache = helperCache.get(hashCode);
        if (cache == null) {
            synchronized (helperCache) {
                cache = helperCache.get(hashCode);
                if (cache == null) {
                    cache = new SLVideoPlayerHelper(page);
                    helperCache.put(hashCode, cache);
                }
            }
        }
        if (cache == null) {
            LogUtils.e("SLVideoPlayerHelper", "getInstance error: helper is null, page=", page);
        }
        return cache;
    }

    /**
     * Only an Activity context sets activity, viewHelper and dataManager and registers the
     * listeners; for any other context these fields stay null.
     */
    private SLVideoPlayerHelper(Page page) {
        Context context = page.getRoot().getContext();
        if (context instanceof Activity) {
            this.activity = (Activity) context;
            this.viewHelper = new BlockViewHelper(page);
            this.dataManager = new VideoDataManager();
            initListeners();
            return;
        }
        LogUtils.w(this.logTag, "context is not Activity, context=", context);
    }

    /**
     * Matches the helper by reference, so only that exact instance is dropped from the cache; a
     * null helper or one not cached is ignored.
     */
    public static void removeHelper(SLVideoPlayerHelper helper) {
        if (helper != null) {
            synchronized (helperCache) {
                int indexOfValue = helperCache.indexOfValue(helper);
                if (indexOfValue >= 0) {
                    helperCache.removeAt(indexOfValue);
                }
            }
        }
    }

    /**
     * Maps a playlist index back to its card id and gives Integer.MIN_VALUE for a null list or an
     * index out of range. For example index 5 in a three-entry list gives MIN_VALUE.
     */
    private int getCardIdAt(int dataIndex) {
        List<VideoInfo> list = this.dataManager.getVideoInfoList();
        return (list == null || dataIndex < 0 || dataIndex >= list.size()) ? Integer.MIN_VALUE : list.get(dataIndex).getCardId();
    }

    /**
     * A card counts only when its model's source is exactly "rec_new_video"; a null card or model
     * gives false.
     */
    public static boolean isRecNewVideoCard(Card card) {
        return (card == null || card.getModel() == null || !"rec_new_video".equals(card.getModel().getSource())) ? false : true;
    }

    /**
     * On the first call the ViewStub is inflated. Once inflated, the stub is no longer found by
     * its id, so later lookups fall back to the inflated layout's own id. Each call also makes the
     * root visible again if it was hidden.
     */
    private ViewGroup getPlayerRootView() {
        if (this.playerRootView == null && this.activity != null) {
            ViewStub viewStub = (ViewStub) this.activity.findViewById(R.id.epg_sl_video_play_window);
            if (viewStub == null) {
                this.playerRootView = (ViewGroup) this.activity.findViewById(R.id.fl_sl_video_play_window);
            } else {
                this.playerRootView = (ViewGroup) viewStub.inflate();
            }
        }
        if (!(this.playerRootView == null || this.playerRootView.getVisibility() == 0)) {
            this.playerRootView.setVisibility(View.VISIBLE);
        }
        return this.playerRootView;
    }

    /**
     * Goes view to card to card id to playlist index, giving -1 when any step fails.
     */
    private int getVideoIndex(View videoView) {
        return getVideoIndexByCardId(this.viewHelper.getCardIdByView(videoView));
    }

    /**
     * Linear search returning the first entry with that card id, or -1 for a null list or no
     * match.
     */
    private int indexOfCardId(List<VideoInfo> infoList, int cardId) {
        if (infoList != null) {
            int size = infoList.size();
            for (int i = 0; i < size; i++) {
                if (cardId == infoList.get(i).getCardId()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Climbs the parent chain until it reaches the ancestor, runs out of View parents or hits
     * null. True only if the ancestor itself was reached.
     */
    private boolean isDescendantOf(ViewParent ancestor, View view) {
        ViewParent parent = view.getParent();
        while (parent != null && parent instanceof View && parent != ancestor) {
            parent = ((View) parent).getParent();
        }
        return parent == ancestor;
    }

    /**
     * Places the player root over the card's video area. The video view's drawing rect is moved
     * into the coordinates of the root's parent and used as the margins, while width and height
     * come from the item view's player rect. For example, a view at left 120, top 300 with a
     * 640x360 player area gives margins 120/300 and size 640x360.
     */
    private MarginLayoutParams getVideoViewLayoutParams(View videoView) {
        ViewGroup playerRootView = getPlayerRootView();
        MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // With no root or no parent there is nothing to measure against, so default wrap-content
        // params are returned and the caller still treats the update as successful.
        if (playerRootView == null || playerRootView.getParent() == null) {
            LogUtils.w(this.logTag, "playerRootView or it's parent is null");
            return layoutParams;
        }
        if (!(playerRootView.getParent() instanceof ViewGroup)) {
            LogUtils.w(this.logTag, "playerRootView's parent is not ViewGroup");
            return layoutParams;
        }
        Rect rect = new Rect();
        videoView.getDrawingRect(rect);
        ViewParent viewParent = playerRootView.getParent();
        // offsetDescendantRectToMyCoords works only for real descendants. Here null is returned
        // instead, which makes updatePlayerRootViewLayoutParams report failure and switchVideo
        // skip the switch.
        if (!isDescendantOf(viewParent, videoView)) {
            LogUtils.w(this.logTag, "videoView is not a descendant view: videoView=", videoView, " viewParent=", viewParent);
            return null;
        }
        ((ViewGroup) viewParent).offsetDescendantRectToMyCoords(videoView, rect);
        int[] playRegion = this.viewHelper.getPlayerViewRect(videoView);
        layoutParams.width = playRegion[0];
        layoutParams.height = playRegion[1];
        layoutParams.leftMargin = rect.left;
        layoutParams.topMargin = rect.top;
        LogUtils.i(this.logTag, "getVideoViewLayoutParams: rect: ", rect, " play region width=", Integer.valueOf(playRegion[0]), " play region height=", Integer.valueOf(playRegion[1]));
        return layoutParams;
    }

    /**
     * Builds the position provider and the player callback once per helper; createPlayer hands the
     * same callback to every new player.
     */
    private void initListeners() {
        registerKeyListener();
        this.positionProvider = new PositionProvider() {
            @Override
            public int getCurrentPosition() {
                if (SLVideoPlayerHelper.this.player != null) {
                    return SLVideoPlayerHelper.this.player.getCurrentPositionSeconds();
                }
                return 0;
            }
        };
        this.playerListener = new SLVideoPlayer.PlayerCallback() {
            @Override
            public void onAdStarted(Album album, ScreenMode screenMode) {
                // The card fully visible at this moment decides which list entry the ad should
                // belong to.
                int fullVisibleCardId = SLVideoPlayerHelper.this.viewHelper.getFullVisibleCardId();
                int videoIndex = SLVideoPlayerHelper.this.getVideoIndexByCardId(fullVisibleCardId);
                LogUtils.i(SLVideoPlayerHelper.this.logTag, "onAdStarted: fullVisibleCardId=", Integer.valueOf(fullVisibleCardId), " videoIndex=", Integer.valueOf(videoIndex), " album.tvQid=", album != null ? album.tvQid : "", " album.name=", album != null ? album.name : "", " mShouldPlay=", Boolean.valueOf(SLVideoPlayerHelper.this.shouldPlay));
                // Only windowed playback is held back: the ad is paused if it does not match the
                // visible card's entry, the list is scrolling or playback is switched off.
                // Full-screen ads always play on.
                if (screenMode == ScreenMode.WINDOWED && (!SLVideoPlayerHelper.this.dataManager.checkAlbumValid(album, videoIndex) || SLVideoPlayerHelper.this.viewHelper.isScrolling() || !SLVideoPlayerHelper.this.shouldPlay)) {
                    SLVideoPlayerHelper.this.pausePlayerAt(fullVisibleCardId);
                }
            }

            @Override
            public void onVideoRendering(Album album, ScreenMode screenMode) {
                onStartRending(album, screenMode);
            }

            // Points the player's play index at the visible card's entry when the album matches
            // it. Otherwise it uses wherever the album sits in the playlist, which may be -1.
            public void onStartRending(Album album, ScreenMode screenMode) {
                int fullVisibleCardId = SLVideoPlayerHelper.this.viewHelper.getFullVisibleCardId();
                int videoIndex = SLVideoPlayerHelper.this.getVideoIndexByCardId(fullVisibleCardId);
                LogUtils.i(SLVideoPlayerHelper.this.logTag, "onStartRending: fullVisibleCardId=", Integer.valueOf(fullVisibleCardId), " videoIndex=", Integer.valueOf(videoIndex), " album.tvQid=", album != null ? album.tvQid : "", " album.name=", album != null ? album.name : "", " mShouldPlay=", Boolean.valueOf(SLVideoPlayerHelper.this.shouldPlay));
                boolean albumValid = SLVideoPlayerHelper.this.dataManager.checkAlbumValid(album, videoIndex);
                if (albumValid) {
                    SLVideoPlayerHelper.this.player.setPlayIndex(videoIndex);
                } else {
                    SLVideoPlayerHelper.this.player.setPlayIndex(SLVideoPlayerHelper.this.dataManager.getAlbumIndex(album));
                }
                // Windowed playback starts only when the album matches, the list is still and
                // playback is allowed, and is paused otherwise. Full screen always shows the
                // player.
                if (screenMode == ScreenMode.WINDOWED) {
                    if (albumValid && !SLVideoPlayerHelper.this.viewHelper.isScrolling() && SLVideoPlayerHelper.this.shouldPlay) {
                        SLVideoPlayerHelper.this.startVideoAt(fullVisibleCardId);
                    } else {
                        SLVideoPlayerHelper.this.pausePlayerAt(fullVisibleCardId);
                    }
                } else {
                    SLVideoPlayerHelper.this.startVideoAt(fullVisibleCardId);
                }
            }

            @Override
            public void onVideoSwitched(Album album, ScreenMode screenMode) {
                LogUtils.i(SLVideoPlayerHelper.this.logTag, "onVideoSwitched: album.tvQid=", album != null ? album.tvQid : "", " album.name=", album != null ? album.name : "");
                // In full screen the player moves on by itself, so the data index is synced to the
                // album's position. Focus moves to that card so the list shows it when the player
                // returns to windowed mode.
                if (screenMode == ScreenMode.FULLSCREEN) {
                    SLVideoPlayerHelper.this.videoSwitchedInFullScreen = true;
                    int albumIndex = SLVideoPlayerHelper.this.dataManager.getAlbumIndex(album);
                    SLVideoPlayerHelper.this.player.setDataIndex(albumIndex);
                    SLVideoPlayerHelper.this.viewHelper.setFocusPositionAndNotifyDataSetChanged(SLVideoPlayerHelper.this.getCardIdAt(albumIndex));
                }
            }

            @Override
            public void onVideoCompleted(ScreenMode screenMode, int dataIndex) {
                // Full screen plays on to the next entry, for example from index 3 to 4, and shows
                // a two-second hint when no album follows. Windowed mode tells the finished card's
                // views and moves focus onward instead.
                if (screenMode == ScreenMode.FULLSCREEN) {
                    int nextIndex = dataIndex + 1;
                    if (SLVideoPlayerHelper.this.dataManager.hasAlbumAt(nextIndex)) {
                        SLVideoPlayerHelper.this.player.switchVideo(SLVideoPlayerHelper.this.dataManager.getAlbumAt(nextIndex), nextIndex);
                    } else {
                        IQToast.showText(R.string.short_to_long_last_video_hint, 2000);
                    }
                } else {
                    SLVideoPlayerHelper.this.viewHelper.doOnVideoCompleted(SLVideoPlayerHelper.this.getCardIdAt(dataIndex));
                    SLVideoPlayerHelper.this.viewHelper.scrollToNextVideo();
                }
            }

            @Override
            public void onPlayListUpdated() {
                onResumePlay();
            }

            // Re-enables windowed playback after setShouldPlay(false) once the player reports an
            // updated playlist.
            public void onResumePlay() {
                SLVideoPlayerHelper.this.shouldPlay = true;
            }

            @Override
            public void onScreenModeSwitched(ScreenMode screenMode) {
                // A BEFORE event is posted ahead of any change and an AFTER event after the
                // listeners have run, so observers see both edges of the switch.
                boolean fullScreen = screenMode == ScreenMode.FULLSCREEN;
                SLVideoPlayerHelper.this.viewHelper.postScreenModeInfo(fullScreen, PlayerScreenModeInfo.Type.BEFORE);
                if (screenMode == ScreenMode.FULLSCREEN) {
                    // Entering full screen restarts the visible video if it was not playing, hides
                    // the card list and stretches the root over the parent.
                    SLVideoPlayerHelper.this.resumeCurrentVideo();
                    SLVideoPlayerHelper.this.viewHelper.setBlocksViewVisible(false);
                    SLVideoPlayerHelper.this.updateFullScreenRootLayout();
                    ExtendDataBus.getInstance().postValue(new LiveScreenModeHolder(OprLiveScreenMode.FULLSCREEN));
                } else {
                    // Leaving full screen shows the list again and sizes the root back onto the
                    // visible video view before showing the player there.
                    SLVideoPlayerHelper.this.viewHelper.setBlocksViewVisible(true);
                    SLVideoPlayerHelper.this.updateWindowedRootLayout();
                    if (SLVideoPlayerHelper.this.player.isPlaying()) {
                        SLVideoPlayerHelper.this.startVideoAt(SLVideoPlayerHelper.this.viewHelper.getFullVisibleCardId());
                    }
                    ExtendDataBus.getInstance().postValue(new LiveScreenModeHolder(OprLiveScreenMode.WINDOWED));
                }
                for (ScreenModeListener listener : SLVideoPlayerHelper.this.screenModeListeners) {
                    listener.onScreenModeSwitched(screenMode);
                }
                // The flag is cleared only when full screen is entered, after the listeners ran,
                // so that the windowed events that follow can still report a switch made while
                // full screen.
                if (screenMode == ScreenMode.FULLSCREEN) {
                    SLVideoPlayerHelper.this.videoSwitchedInFullScreen = false;
                }
                SLVideoPlayerHelper.this.viewHelper.postScreenModeInfo(fullScreen, PlayerScreenModeInfo.Type.AFTER);
            }
        };
    }

    /**
     * A saved memento takes priority. Only when none exists and a player can be created are the
     * queued videos loaded, and the queue is cleared under the same lock that addVideoItem uses.
     */
    private void initPlayer(View videoView) {
        if (!initPlayerFromMemento() && createPlayer(videoView, ScreenMode.WINDOWED)) {
            synchronized (this.dataLock) {
                setPlayerData(this.dataManager.getPendingVideos());
                this.dataManager.clearPending();
            }
        }
    }

    /**
     * Replaces the live playlist first so the albums and pingback maps are built from the same
     * stored entries the rest of the class indexes into.
     */
    private void setPlayerData(List<VideoInfo> infoList) {
        this.dataManager.setData(infoList, this.activity);
        List albumList = new ArrayList();
        Map pingbackMap = new HashMap();
        Map biPingbackMap = new HashMap();
        this.dataManager.fillPingbackMaps(this.dataManager.getVideoInfoList(), albumList, pingbackMap, biPingbackMap);
        this.playerInited = this.player.initPlayer(albumList, pingbackMap, biPingbackMap);
    }

    /**
     * Needs the video view to map to an entry; at this point that lookup goes through the memento
     * or pending list, because the player is not initialized yet. The root's layout is sized for
     * the requested mode before the new player attaches to it.
     */
    private boolean createPlayer(View videoView, ScreenMode screenMode) {
        if (videoView == null) {
            LogUtils.w(this.logTag, "initPlayerParams error: videoView is null");
            return false;
        }
        int videoIndex = getVideoIndex(videoView);
        if (videoIndex == -1) {
            LogUtils.w(this.logTag, "initPlayerParams error: videoIndex is invalid, videoView=", videoView);
            return false;
        }
        LogUtils.d(this.logTag, "initPlayerParams: videoView=", videoView, " videoIndex=", Integer.valueOf(videoIndex), " mPlayerInited=", Boolean.valueOf(this.playerInited));
        ViewGroup playerRootView = getPlayerRootView();
        LayoutParams fullScreenLayoutParams = screenMode == ScreenMode.FULLSCREEN ? getFullScreenLayoutParams() : getWindowedLayoutParams(videoView);
        // Empties the last released root at once and cancels its delayed clear, before the new
        // player is attached.
        clearReleasedRootView();
        this.player = new SLVideoPlayer();
        this.player.attach(this.activity, playerRootView, fullScreenLayoutParams, buildExtraInfo(screenMode, videoIndex, this.viewHelper.getCardByView(videoView)));
        this.player.setCallback(this.playerListener);
        return true;
    }

    /**
     * True only when the card has a parent page and that page reports itself destroyed.
     */
    private boolean isCardPageDestroyed(Card card) {
        return (card == null || card.getParent() == null || !card.getParent().isDestroy()) ? false : true;
    }

    private boolean isPlayerInited() {
        return this.playerInited;
    }

    /**
     * Pausing is limited to windowed mode, so a full-screen player keeps playing whatever card
     * view asks for a pause.
     */
    private void pausePlayerInternal() {
        String str = this.logTag;
        Object[] objArr = new Object[4];
        objArr[0] = "pausePlayerInternal: mPlayer=";
        objArr[1] = this.player;
        objArr[2] = " screenMode=";
        objArr[3] = this.player != null ? this.player.getScreenMode() : "";
        LogUtils.d(str, objArr);
        if (this.player != null && this.player.getScreenMode() == ScreenMode.WINDOWED) {
            this.player.pause();
        }
    }

    private void registerKeyListener() {
        if (!KeyEventManager.getInstance().isRegistered(this)) {
            KeyEventManager.getInstance().register(this);
        }
    }

    /**
     * playerInited is cleared before anything else, so videos added during release go to the
     * pending list. The released root is emptied 300 ms later unless createPlayer empties it
     * first.
     */
    private void releasePlayer() {
        this.playerInited = false;
        if (this.player != null) {
            this.releasedRootView = this.player.releasePlay(false);
            if (this.releasedRootView != null) {
                this.releasedRootView.postDelayed(this.clearReleasedViewRunnable, 300);
            }
            this.player = null;
        }
    }

    /**
     * Resizes the root before anything else and gives up if that fails. It also does nothing when
     * the player already holds this index, so a card that is started again does not restart its
     * video.
     */
    private void switchVideo(View videoView, Card card) {
        LogUtils.d(this.logTag, "switchVideo: videoView=", videoView, " isFullScreenMode=", Boolean.valueOf(isFullScreen()));
        if (updatePlayerRootViewLayoutParams(videoView)) {
            int videoIndex = getVideoIndex(videoView);
            if (videoIndex == -1) {
                LogUtils.w(this.logTag, "switchVideo error: videoIndex is invalid");
            } else if (videoIndex == this.player.getDataIndex() && this.player.hasDataIndex()) {
                LogUtils.d(this.logTag, "switchVideo: videoIndex is equal to dataIndex, index=", Integer.valueOf(videoIndex));
            } else {
                checkVideoInfo(card, videoIndex);
                this.player.switchVideo(this.dataManager.getAlbumAt(videoIndex), videoIndex);
            }
        }
    }

    /**
     * Called when full screen is entered: replays the visible video only if the player is set up
     * but stopped. No card is passed, so checkVideoInfo makes no comparison.
     */
    private void resumeCurrentVideo() {
        if (isPlayerInited() && !this.player.isPlaying()) {
            switchVideo(this.viewHelper.getVisibleVideoView(), null);
        }
    }

    private void unregisterKeyListener() {
        if (KeyEventManager.getInstance().isRegistered(this)) {
            KeyEventManager.getInstance().unregister(this);
        }
    }

    /**
     * Sets the root to match-parent with zero margins and copies that size into params for the
     * player view.
     */
    private LayoutParams getFullScreenLayoutParams() {
        MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        MarginLayoutParams updateFullScreenRootLayout = updateFullScreenRootLayout();
        if (updateFullScreenRootLayout != null) {
            layoutParams.width = updateFullScreenRootLayout.width;
            layoutParams.height = updateFullScreenRootLayout.height;
        }
        return layoutParams;
    }

    /**
     * Moves the root onto the video view and copies only the width and height, since the root's
     * margins already carry the position.
     */
    private LayoutParams getWindowedLayoutParams(View videoView) {
        MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        MarginLayoutParams updateRootLayoutForView = updateRootLayoutForView(videoView);
        if (updateRootLayoutForView != null) {
            layoutParams.width = updateRootLayoutForView.width;
            layoutParams.height = updateRootLayoutForView.height;
        }
        return layoutParams;
    }

    private void updateWindowedRootLayout() {
        View visibleVideoView = this.viewHelper.getVisibleVideoView();
        if (visibleVideoView == null) {
            LogUtils.w(this.logTag, "update playerRootView layoutParams error: view is null, videoView is null");
        } else {
            updateRootLayoutForView(visibleVideoView);
        }
    }

    /**
     * Edits the root's existing layout params in place: -1 is MATCH_PARENT for width and height,
     * and margins are set to zero. Null comes back when either the root or its params are missing.
     */
    private MarginLayoutParams updateFullScreenRootLayout() {
        ViewGroup playerRootView = getPlayerRootView();
        MarginLayoutParams marginLayoutParams = null;
        if (playerRootView != null) {
            marginLayoutParams = (MarginLayoutParams) playerRootView.getLayoutParams();
            if (marginLayoutParams != null) {
                marginLayoutParams.width = -1;
                marginLayoutParams.height = -1;
                marginLayoutParams.leftMargin = 0;
                marginLayoutParams.topMargin = 0;
            } else {
                LogUtils.w(this.logTag, "update playerRootView layoutParams for fullScreenMode error: params is null");
            }
        } else {
            LogUtils.w(this.logTag, "update playerRootView layoutParams for fullScreenMode error: playerRootView is null");
        }
        return marginLayoutParams;
    }

    /**
     * Null comes back only when the video view is not under the root's parent, and then the root
     * is left unchanged.
     */
    private MarginLayoutParams updateRootLayoutForView(View videoView) {
        MarginLayoutParams videoViewLayoutParams = getVideoViewLayoutParams(videoView);
        applyRootLayoutParams(videoViewLayoutParams);
        return videoViewLayoutParams;
    }

    /**
     * Copies size and margins onto the root's own params; a null source, missing root or missing
     * params only logs.
     */
    private void applyRootLayoutParams(MarginLayoutParams videoViewParams) {
        ViewGroup playerRootView = getPlayerRootView();
        if (videoViewParams == null || playerRootView == null || playerRootView.getLayoutParams() == null) {
            String str = this.logTag;
            Object[] objArr = new Object[6];
            objArr[0] = "update playerRootView layoutParams for windowedMode error: videoViewParams=";
            objArr[1] = videoViewParams;
            objArr[2] = " playerRootView=";
            objArr[3] = playerRootView;
            objArr[4] = " playerRootView.layoutParams=";
            objArr[5] = playerRootView != null ? playerRootView.getLayoutParams() : null;
            LogUtils.w(str, objArr);
            return;
        }
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) playerRootView.getLayoutParams();
        marginLayoutParams.width = videoViewParams.width;
        marginLayoutParams.height = videoViewParams.height;
        marginLayoutParams.leftMargin = videoViewParams.leftMargin;
        marginLayoutParams.topMargin = videoViewParams.topMargin;
    }

    /**
     * Used after the player is set up: one entry is turned into an album and its pingback strings
     * and appended to the player's playlist.
     */
    private void setPlayerVideo(VideoInfo videoInfo) {
        List videoList = new ArrayList();
        videoList.add(videoInfo);
        List albumList = new ArrayList();
        Map pingbackMap = new HashMap();
        Map biPingbackMap = new HashMap();
        this.dataManager.fillPingbackMaps(videoList, albumList, pingbackMap, biPingbackMap);
        this.player.appendPlaylist(albumList, pingbackMap, biPingbackMap);
    }

    private SLVideoPlayer.PlayerExtraInfo buildExtraInfo(ScreenMode screenMode, int videoIndex, Card card) {
        SLVideoPlayer.PlayerExtraInfo playerExtraInfo = new SLVideoPlayer.PlayerExtraInfo(screenMode, videoIndex);
        // Cards from the "rec_new_video" source report a separate play source; all others use the
        // page's SLContainer value.
        playerExtraInfo.playFrom = isRecNewVideoCard(card) ? "slcontainer_2" : PingbackPage.SLContainer.getValue();
        return playerExtraInfo;
    }

    /**
     * Only logs when the card id or the album's tvQid differs from the entry at this index;
     * playback goes on either way. It does nothing unless the card is an SLVideoCard and the index
     * exists.
     */
    private void checkVideoInfo(Card card, int videoIndex) {
        VideoInfo videoInfoAt = this.dataManager.getVideoInfoAt(videoIndex);
        if (card != null && (card instanceof SLVideoCard) && videoInfoAt != null) {
            if (videoInfoAt.getCardId() != card.getId()) {
                LogUtils.w(this.logTag, "checkVideoInfo warn: card id=", Integer.valueOf(card.getId()), " card id in videoInfo=", Integer.valueOf(videoInfoAt.getCardId()), " videoIndex=", Integer.valueOf(videoIndex), " ", this.dataManager.getVideoInfoList());
            }
            Album playingAlbum = ((SLVideoCard) card).getPlayingAlbum();
            if (playingAlbum == null) {
                LogUtils.w(this.logTag, "checkVideoInfo warn: album in card is null, card=", Integer.valueOf(card.getId()), " videoIndex=", Integer.valueOf(videoIndex));
                return;
            }
            Album album = videoInfoAt.getAlbum();
            if (album == null) {
                LogUtils.w(this.logTag, "checkVideoInfo warn: album is null, card=", Integer.valueOf(card.getId()), " videoIndex=", Integer.valueOf(videoIndex));
            } else if (!playingAlbum.tvQid.equals(album.tvQid)) {
                LogUtils.w(this.logTag, "checkVideoInfo warn: tvQid=", playingAlbum.tvQid, " tvQid in videoInfo=", album.tvQid, " videoIndex=", Integer.valueOf(videoIndex), " ", this.dataManager.getVideoInfoList());
            }
        }
    }

    /**
     * Stops the delayed clear from running later and drops the reference, so each released root is
     * emptied once.
     */
    private void clearReleasedRootView() {
        if (this.releasedRootView != null) {
            this.releasedRootView.removeCallbacks(this.clearReleasedViewRunnable);
            LogUtils.d(this.logTag, "clear released player root view");
            this.releasedRootView.removeAllViews();
            this.releasedRootView = null;
        }
    }

    /**
     * The player view is shown when a player exists, but the card's item views are notified either
     * way. An invalid card id is ignored inside notifyStartRendering.
     */
    private void startVideoAt(int cardId) {
        if (this.player != null) {
            this.player.showPlayerView();
        }
        this.viewHelper.notifyStartRendering(cardId, this.positionProvider);
    }

    /**
     * Gives 0 and logs until the player is set up.
     */
    public long getPlayPosition() {
        if (isPlayerInited()) {
            return this.player.getCurrentPosition();
        }
        LogUtils.w(this.logTag, "getCurrentPosition error: must init first");
        return 0;
    }

    /**
     * Picks the list the index should refer to: the live playlist once the player is set up, else
     * the memento's copy when one is saved, else the pending queue. It gives -1 when the card is
     * absent.
     */
    int getVideoIndexByCardId(int cardId) {
        return isPlayerInited() ? indexOfCardId(this.dataManager.getVideoInfoList(), cardId) : this.dataManager.hasMemento() ? indexOfCardId(this.dataManager.getMementoVideoList(), cardId) : indexOfCardId(this.dataManager.getPendingVideos(), cardId);
    }

    /**
     * Gives false only when no memento exists. Otherwise the memento is always consumed and true
     * comes back, even when the card is gone or no player could be created, so initPlayer does not
     * go on to the pending queue.
     */
    public boolean initPlayerFromMemento() {
        boolean z = true;
        if (!this.dataManager.hasMemento()) {
            return false;
        }
        MementoInfo memento = this.dataManager.getMemento();
        Card card = this.viewHelper.getCardById(memento.cardId);
        if (card != null) {
            LogUtils.i(this.logTag, "initPlayerFromMemento: cardId=", Integer.valueOf(memento.cardId));
            if (createPlayer(this.viewHelper.getFirstVideoView(card), memento.screenMode)) {
                synchronized (this.dataLock) {
                    setPlayerData(memento.videoInfoList);
                    this.dataManager.clearMemento();
                    return true;
                }
            }
        } else {
            LogUtils.w(this.logTag, "initPlayerFromMemento error: cardId=", Integer.valueOf(memento.cardId));
        }
        this.dataManager.clearMemento();
        return z;
    }

    public boolean isFullScreen() {
        return this.player != null && this.player.getScreenMode() == ScreenMode.FULLSCREEN;
    }

    /**
     * A destroyed page tears the whole helper down. A single card being destroyed drops its entry,
     * releases the player and discards any memento, so the next start builds the player from the
     * pending queue.
     */
    public void onCardDestroy(Card card) {
        int id = card.getId();
        boolean isCardPageDestroyed = isCardPageDestroyed(card);
        LogUtils.d(this.logTag, "onCardDestroy: cardId=", Integer.valueOf(id), " isPageDestroyed=", Boolean.valueOf(isCardPageDestroyed), " mPlayer=", this.player);
        if (isCardPageDestroyed) {
            destroy();
            return;
        }
        boolean removeVideoInfo = this.dataManager.removeVideoInfo(id);
        LogUtils.d(this.logTag, "removeData: cardId=", Integer.valueOf(id), " result=", Boolean.valueOf(removeVideoInfo));
        releasePlayer();
        this.dataManager.clearMemento();
    }

    public void pausePlayerAt(int cardId) {
        pausePlayer(this.viewHelper.getCardById(cardId));
    }

    /**
     * A null card still pauses the player and only skips telling item views.
     */
    public void pausePlayer(Card card) {
        String str;
        Object[] objArr;
        if (card == null) {
            str = this.logTag;
            objArr = new Object[3];
            objArr[0] = "pausePlayer warn: card is null";
            objArr[1] = " screenMode=";
            objArr[2] = this.player != null ? this.player.getScreenMode() : null;
            LogUtils.w(str, objArr);
        } else {
            str = this.logTag;
            objArr = new Object[6];
            objArr[0] = "pausePlayer: cardId=";
            objArr[1] = Integer.valueOf(card.getId());
            objArr[2] = " cardIndex=";
            objArr[3] = card.getParent() != null ? Integer.valueOf(card.getParent().getCardIndex(card)) : "-1";
            objArr[4] = " screenMode=";
            objArr[5] = this.player != null ? this.player.getScreenMode() : null;
            LogUtils.i(str, objArr);
        }
        pausePlayerInternal();
        if (card != null) {
            this.viewHelper.pauseCardVideo(card);
        }
    }

    /**
     * Duplicates and null are ignored, so each listener is called at most once per switch.
     */
    public void addScreenModeListener(ScreenModeListener listener) {
        if (listener != null && !this.screenModeListeners.contains(listener)) {
            this.screenModeListeners.add(listener);
        }
    }

    public void setPageInfo(SLVideoPageInfo pageInfo) {
        this.dataManager.setPageInfo(pageInfo);
    }

    /**
     * Set to false to hold windowed playback back; the player callback sets it back to true once
     * the playlist is updated.
     */
    public void setShouldPlay(boolean shouldPlay) {
        this.shouldPlay = shouldPlay;
    }

    /**
     * Switches videos once the player is set up and builds the player otherwise.
     */
    public void startPlayer(View videoView, Card card) {
        if (videoView == null) {
            LogUtils.w(this.logTag, "startPlayer error: videoView is null, cardId=", card != null ? Integer.valueOf(card.getId()) : "");
        } else if (card == null) {
            LogUtils.w(this.logTag, "startPlayer error: card is null, videoView=", videoView);
        } else {
            LogUtils.i(this.logTag, "startPlayer: videoView=", videoView, " cardId=", Integer.valueOf(card.getId()), " cardIndex=", card.getParent() != null ? Integer.valueOf(card.getParent().getCardIndex(card)) : "-1");
            if (isPlayerInited()) {
                switchVideo(videoView, card);
            } else {
                initPlayer(videoView);
            }
        }
    }

    /**
     * Saves a memento of the card, its screen mode and a copy of the playlist before releasing the
     * player, so the next startPlayer can rebuild the same list. Without a set-up player it only
     * logs.
     */
    public void stopPlayer(Card card) {
        if (card == null) {
            LogUtils.w(this.logTag, "stopPlayer: card is null");
        } else if (isPlayerInited()) {
            LogUtils.i(this.logTag, "stopPlayer: cardId=", Integer.valueOf(card.getId()));
            this.dataManager.saveMemento(card.getId(), this.player != null ? this.player.getScreenMode() : ScreenMode.WINDOWED);
            releasePlayer();
            this.viewHelper.stopCardVideo(card);
        } else {
            LogUtils.w(this.logTag, "stopPlayer: mPlayerInited is false");
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Keys are given to the player only while it is full screen; in windowed mode they are
        // never consumed here.
        return this.player != null && ScreenMode.FULLSCREEN.equals(this.player.getScreenMode()) && this.player.handleKeyEvent(event);
    }

    public void removeScreenModeListener(ScreenModeListener listener) {
        if (listener != null && this.screenModeListeners.contains(listener)) {
            this.screenModeListeners.remove(listener);
        }
    }

    /**
     * True when the root could be laid out for the current mode. In windowed mode this fails only
     * when the video view lies outside the root's parent or the root has no params.
     */
    public boolean updatePlayerRootViewLayoutParams(View videoView) {
        boolean z;
        if (isFullScreen()) {
            z = updateFullScreenRootLayout() != null;
        } else {
            z = updateRootLayoutForView(videoView) != null;
        }
        LogUtils.i(this.logTag, "updatePlayerRootViewLayoutParams: result=", Boolean.valueOf(z), " videoView=", videoView);
        return z;
    }

    /**
     * Items arriving before the player is ready are queued and move into the player in initPlayer.
     * Afterwards each one is added to the live list and appended to the player under the same
     * lock.
     */
    public void addVideoItem(ItemData itemData) {
        VideoInfo videoInfo = ItemHelper.buildVideoInfo(itemData, this.dataManager.pageInfo);
        if (videoInfo != null) {
            synchronized (this.dataLock) {
                if (isPlayerInited()) {
                    this.dataManager.appendData(videoInfo, this.activity);
                    setPlayerVideo(videoInfo);
                } else {
                    this.dataManager.addPendingVideo(videoInfo);
                }
            }
        }
    }

    /**
     * Shows the card list again if it was hidden and posts a windowed BEFORE event. A saved
     * memento is pointed at the first playlist entry in windowed mode, so the next start begins
     * from the top.
     */
    public void backToTop() {
        LogUtils.d(this.logTag, "backToTop");
        if (!this.viewHelper.isRootVisible()) {
            this.viewHelper.postScreenModeInfo(false, PlayerScreenModeInfo.Type.BEFORE);
            this.viewHelper.setBlocksViewVisible(true);
        }
        if (this.dataManager.hasMemento()) {
            MementoInfo memento = this.dataManager.getMemento();
            memento.screenMode = ScreenMode.WINDOWED;
            // An empty or null memento list leaves the saved card id as it was.
            if (memento.videoInfoList != null && memento.videoInfoList.size() > 0) {
                VideoInfo videoInfo = memento.videoInfoList.get(0);
                if (videoInfo != null) {
                    memento.cardId = videoInfo.cardId;
                } else {
                    memento.cardId = Integer.MIN_VALUE;
                    LogUtils.w(this.logTag, "backToTop warn: cardId is invalid, mementoInfo.videoInfoList=", memento.videoInfoList);
                }
            }
        }
    }

    /**
     * False when there is no player or the player refuses the switch; on success the callback does
     * the layout work.
     */
    public boolean changeToFullScreenMode() {
        boolean changeScreenMode = false;
        if (this.player != null) {
            changeScreenMode = this.player.changeScreenMode(ScreenMode.FULLSCREEN);
            if (!changeScreenMode) {
                LogUtils.e(this.logTag, "changeToFullScreenMode error");
            }
        }
        return changeScreenMode;
    }

    /**
     * The activity check makes this run once: the activity is cleared and the helper leaves the
     * cache, so the page's next getInstance builds a new helper.
     */
    public void destroy() {
        if (this.activity != null) {
            LogUtils.i(this.logTag, "destroy");
            releasePlayer();
            this.playerRootView = null;
            this.dataManager.clearAll();
            this.screenModeListeners.clear();
            unregisterKeyListener();
            this.activity = null;
            removeHelper(this);
        }
    }

    /**
     * Looks up cards, items and item views of the page and forwards player events to them.
     */
    private class BlockViewHelper {
        private Page page;

        BlockViewHelper(Page page) {
            this.page = page;
        }

        /**
         * Walks the card's item positions in order and returns the first attached view that can
         * host the player, or null when none is attached.
         */
        private View getFirstVideoView(Card card) {
            int firstPosition = card.getBody().getBlockLayout().getFirstPosition();
            int lastPosition = card.getBody().getBlockLayout().getLastPosition();
            for (; firstPosition <= lastPosition; firstPosition++) {
                View viewByPosition = page.getRoot().getViewByPosition(firstPosition);
                if (viewByPosition != null && viewByPosition instanceof ISLItemView.PlayerListener) {
                    return viewByPosition;
                }
            }
            LogUtils.w(logTag, "getVideoView error: card=", card.getModel());
            return null;
        }

        /**
         * Tells every item view of the card that implements ISLItemView that rendering has begun,
         * handing it the position provider.
         */
        void notifyStartRendering(int cardId, PositionProvider provider) {
            if (cardId == Integer.MIN_VALUE) {
                LogUtils.w(logTag, "doOnStartRending warn: cardId is invalid");
                return;
            }
            Card cardById = page.getCardById(cardId);
            if (cardById == null) {
                LogUtils.w(logTag, "doOnStartRending warn: card is null");
                return;
            }
            LogUtils.i(logTag, "doOnStartRending: cardId=", Integer.valueOf(cardId));
            int firstPosition = cardById.getBody().getBlockLayout().getFirstPosition();
            int lastPosition = cardById.getBody().getBlockLayout().getLastPosition();
            for (; firstPosition <= lastPosition; firstPosition++) {
                View viewByPosition = page.getRoot().getViewByPosition(firstPosition);
                if (viewByPosition != null && viewByPosition instanceof ISLItemView) {
                    ((ISLItemView) viewByPosition).onVideoStartRending(provider);
                }
            }
        }

        /**
         * Only views implementing ISLItemView.PlayerListener are told; a missing card only logs.
         */
        public void doOnVideoCompleted(int cardId) {
            Card cardById = page.getCardById(cardId);
            if (cardById == null) {
                LogUtils.w(logTag, "doOnVideoCompleted error: card is null, cardId=", Integer.valueOf(cardId));
                return;
            }
            LogUtils.i(logTag, "PageHelper doOnVideoCompleted: cardId=", Integer.valueOf(cardId));
            int firstPosition = cardById.getBody().getBlockLayout().getFirstPosition();
            int lastPosition = cardById.getBody().getBlockLayout().getLastPosition();
            for (; firstPosition <= lastPosition; firstPosition++) {
                View viewByPosition = page.getRoot().getViewByPosition(firstPosition);
                if (viewByPosition != null && viewByPosition instanceof ISLItemView.PlayerListener) {
                    ((ISLItemView.PlayerListener) viewByPosition).onVideoCompleted();
                }
            }
        }

        /**
         * Expects a non-null card whose body has a block layout.
         */
        void pauseCardVideo(Card card) {
            int firstPosition = card.getBody().getBlockLayout().getFirstPosition();
            int lastPosition = card.getBody().getBlockLayout().getLastPosition();
            for (; firstPosition <= lastPosition; firstPosition++) {
                View viewByPosition = page.getRoot().getViewByPosition(firstPosition);
                if (viewByPosition != null && viewByPosition instanceof ISLItemView) {
                    ((ISLItemView) viewByPosition).onVideoPause();
                }
            }
        }

        /**
         * Stopping item views is the same as pausing them; the player-side work is done by
         * stopPlayer.
         */
        void stopCardVideo(Card card) {
            pauseCardVideo(card);
        }

        Card getCardById(int cardId) {
            return page.getCardById(cardId);
        }

        /**
         * Each failed step logs and gives null: no view, a view outside the list, no item at its
         * position or an item without a card.
         */
        Card getCardByView(View view) {
            if (view == null) {
                LogUtils.w(logTag, "getCardByView error: view is null");
                return null;
            }
            int viewPosition = page.getRoot().getViewPosition(view);
            if (viewPosition < 0) {
                LogUtils.w(logTag, "getCardByView error: itemPosition is less than 0, view=", view);
                return null;
            }
            Item item = page.getItem(viewPosition);
            if (item == null) {
                LogUtils.w(logTag, "getCardByView error: item is null, itemPosition=", Integer.valueOf(viewPosition), " view=", view);
                return null;
            }
            Card parent = item.getParent();
            if (parent == null) {
                LogUtils.w(logTag, "getCardByView error: card is null, itemPosition=", Integer.valueOf(viewPosition), " view=", view);
                return null;
            }
            return parent;
        }

        int getCardIdByView(View view) {
            Card card = getCardByView(view);
            return card != null ? card.getId() : Integer.MIN_VALUE;
        }

        Card getFullVisibleCard() {
            int position = getFullVisiblePosition();
            Item item = page.getItem(position);
            return item != null ? item.getParent() : null;
        }

        /**
         * Integer.MIN_VALUE when no item qualifies.
         */
        int getFullVisibleCardId() {
            Card card = getFullVisibleCard();
            if (card != null) {
                return card.getId();
            }
            return Integer.MIN_VALUE;
        }

        /**
         * Scans the attached positions in order and returns the first item of type 2048 that
         * reports itself visible with a true argument, or -1 when none does.
         */
        int getFullVisiblePosition() {
            int firstAttachedPosition = page.getRoot().getFirstAttachedPosition();
            int lastAttachedPosition = page.getRoot().getLastAttachedPosition();
            if (firstAttachedPosition >= 0 && lastAttachedPosition >= 0) {
                for (; firstAttachedPosition <= lastAttachedPosition; firstAttachedPosition++) {
                    Item item = page.getItem(firstAttachedPosition);
                    if (item != null && item.getType() == 2048 && item.isVisible(true)) {
                        return firstAttachedPosition;
                    }
                }
            }
            return -1;
        }

        /**
         * Gives null when no position qualifies or the view at it cannot host the player.
         */
        View getVisibleVideoView() {
            int position = getFullVisiblePosition();
            View viewByPosition = page.getRoot().getViewByPosition(position);
            if (viewByPosition != null && viewByPosition instanceof ISLItemView.PlayerListener) {
                return viewByPosition;
            }
            return null;
        }

        /**
         * Page id sent with screen-mode events, taken from identity rather than hashCode.
         */
        int getPageId() {
            return System.identityHashCode(page);
        }

        int[] getPlayerViewRect(View view) {
            int[] size = new int[2];
            if (view != null && view instanceof ISLItemView.PlayerListener) {
                ((ISLItemView.PlayerListener) view).getPlayerViewDrawingRect(size);
            }
            return size;
        }

        /**
         * 0 is View.VISIBLE, so an INVISIBLE or GONE root counts as hidden.
         */
        boolean isRootVisible() {
            return page.getRoot().getVisibility() == 0;
        }

        /**
         * Any scroll state other than 1 counts as scrolling and is logged, which makes the
         * rendering callbacks pause windowed playback.
         */
        boolean isScrolling() {
            boolean scrolling;
            if (page.getRoot().getScrollState() != 1) {
                scrolling = true;
            } else {
                scrolling = false;
            }
            if (scrolling) {
                LogUtils.w(logTag, "doOnStartRending warn: isScrolling, scroll state=", Integer.valueOf(page.getRoot().getScrollState()));
            }
            return scrolling;
        }

        void postScreenModeInfo(boolean fullScreen, PlayerScreenModeInfo.Type type) {
            // A switch made while full screen is reported only with windowed events; full-screen
            // events always carry false.
            boolean videoSwitched = !fullScreen ? SLVideoPlayerHelper.this.videoSwitchedInFullScreen : false;
            PlayerScreenModeInfo info = new PlayerScreenModeInfo(SLVideoPlayerHelper.this.viewHelper.getPageId(), fullScreen, type, videoSwitched);
            ExtendDataBus.getInstance().postValue(info);
        }

        /**
         * INVISIBLE keeps the list laid out behind the full-screen player. Focus is moved only
         * while the page is started: back to the focus position on show, and cleared from the
         * children on hide.
         */
        void setBlocksViewVisible(boolean visible) {
            LogUtils.d(logTag, "setBlocksViewVisible: visible=", Boolean.valueOf(visible), " old visibility=", Integer.valueOf(page.getRoot().getVisibility()), " isStart=", Boolean.valueOf(page.isStart()));
            page.getRoot().setVisibility(!visible ? View.INVISIBLE : View.VISIBLE);
            if (page.isStart()) {
                if (visible) {
                    View viewByPosition = page.getRoot().getViewByPosition(page.getRoot().getFocusPosition());
                    if (viewByPosition != null) {
                        viewByPosition.requestFocus();
                    }
                } else {
                    page.getRoot().requestChildFocus(null, null);
                }
            }
        }

        /**
         * Focuses the card's first SLVideoItem, or its first position when it has none, then
         * rebinds all items. An empty item list is only logged.
         */
        void setFocusPositionAndNotifyDataSetChanged(int cardId) {
            Card cardById = page.getCardById(cardId);
            if (cardById == null) {
                LogUtils.w(logTag, "setFocusPositionAndNotifyDataSetChanged error: card is null, cardId=", Integer.valueOf(cardId));
                return;
            }
            if (cardById.getItems().isEmpty()) {
                LogUtils.w(logTag, "setFocusPositionAndNotifyDataSetChanged error: items is empty");
            }
            int firstPosition = cardById.getBody().getBlockLayout().getFirstPosition();
            int lastPosition = cardById.getBody().getBlockLayout().getLastPosition();
            for (int i = firstPosition; i <= lastPosition; i++) {
                if (page.getItem(i) instanceof SLVideoItem) {
                    firstPosition = i;
                    break;
                }
            }
            LogUtils.i(logTag, "set focus position and notify data set change: item position=", Integer.valueOf(firstPosition));
            page.getRoot().setFocusPosition(firstPosition);
            page.getAdapter().notifyDataSetChanged();
        }

        /**
         * Uses the focused position when it lies within the visible card, else the visible
         * position, then moves two ahead. For example, a card spanning 10 to 12 with focus on 11
         * moves focus to 13.
         */
        void scrollToNextVideo() {
            int position = getFullVisiblePosition();
            Item item = page.getItem(position);
            if (item != null && item.getParent() != null) {
                Card parent = item.getParent();
                int focusPosition = page.getRoot().getFocusPosition();
                int firstPosition = parent.getBody().getBlockLayout().getFirstPosition();
                int lastPosition = parent.getBody().getBlockLayout().getLastPosition();
                for (; firstPosition <= lastPosition; firstPosition++) {
                    if (focusPosition == firstPosition) {
                        position = firstPosition;
                        break;
                    }
                }
                setFocusPositionAndScroll(parent, position);
            }
        }

        /**
         * Jumps two positions past the given one and asks the list to scroll there.
         */
        void setFocusPositionAndScroll(Card card, int position) {
            // the last card has no following video to move to
            if (card != page.getCardList().get(page.getCardList().size() - 1)) {
                int nextPosition = position + 2;
                LogUtils.i(logTag, "set focus position and scroll: next focus position=", Integer.valueOf(nextPosition));
                page.getRoot().setFocusPosition(nextPosition, true);
            }
        }
    }

    /**
     * Holds the playing list, the videos added before the player is ready and the state saved when the player stops.
     */
    private class VideoDataManager {
        private SLVideoPageInfo pageInfo;
        private MementoInfo memento;
        private List<VideoInfo> pendingVideos = new ArrayList<>();
        private ArrayList<VideoInfo> videoInfoList = new ArrayList<>();

        /**
         * Drops the first matching entry from both the live list and the pending queue, and
         * reports true if either held one.
         */
        private boolean removeVideoInfo(int cardId) {
            synchronized (dataLock) {
                boolean removed = false;
                for (int i = 0; i < videoInfoList.size(); i++) {
                    VideoInfo info = videoInfoList.get(i);
                    if (info != null && info.getCardId() == cardId) {
                        videoInfoList.remove(i);
                        removed = true;
                        break;
                    }
                }
                for (int i = 0; i < pendingVideos.size(); i++) {
                    VideoInfo info = pendingVideos.get(i);
                    if (info != null && info.getCardId() == cardId) {
                        pendingVideos.remove(i);
                        return true;
                    }
                }
                return removed;
            }
        }

        /**
         * The copy is shallow: later changes to the live list do not touch the memento, but the
         * entries themselves are shared.
         */
        private void saveMemento(int cardId, ScreenMode screenMode) {
            memento = new MementoInfo();
            memento.cardId = cardId;
            memento.screenMode = screenMode;
            memento.videoInfoList = copyVideoInfoList();
        }

        /**
         * On the home page only, the entry's pingback object gets rpage, block and request timing,
         * and is created if missing. Other pages leave the entry unchanged.
         */
        private VideoInfo fillPingbackInfo(VideoInfo info, Context context) {
            if (context != null && info != null) {
                PingbackPage page = PingbackPageResolver.getPingbackPage(context);
                if (PingbackPage.HomePage == page) {
                    JSONObject pingbackInfo = info.getPingbackInfo();
                    if (pingbackInfo == null) {
                        pingbackInfo = new JSONObject();
                        info.setPingbackInfo(pingbackInfo);
                    }
                    pingbackInfo.put("rpage", ClickPingbackUtils2.getHomeRpageValue());
                    pingbackInfo.put("block", "slcon_recom");
                    pingbackInfo.put("req_timing", RefreshPingback.getRequestTiming());
                }
            }
            return info;
        }

        private void fillPingbackInfos(List<VideoInfo> list, Context context) {
            for (VideoInfo info : list) {
                fillPingbackInfo(info, context);
            }
        }

        /**
         * True only when the entry at that position has an album with the same tvQid; a null album
         * or out-of-range position gives false.
         */
        private boolean checkAlbumValid(Album album, int position) {
            if (album != null) {
                int size = videoInfoList.size();
                if (position >= 0 && position < size) {
                    VideoInfo info = videoInfoList.get(position);
                    if (info != null && info.getAlbum() != null && album.tvQid.equals(info.getAlbum().tvQid)) {
                        return true;
                    }
                }
            }
            LogUtils.w(logTag, "checkAlbumValid: return false, position=", Integer.valueOf(position), " playingAlbum.tvQid=", album != null ? album.tvQid : "");
            return false;
        }

        private void clearMemento() {
            memento = null;
        }

        /**
         * ArrayList.clone copies the list but not its entries.
         */
        private List<VideoInfo> copyVideoInfoList() {
            return (ArrayList) videoInfoList.clone();
        }

        private Album getAlbumAt(int index) {
            int size = videoInfoList.size();
            if (index >= 0 && index < size) {
                VideoInfo info = videoInfoList.get(index);
                if (info != null) {
                    return info.getAlbum();
                }
            }
            return null;
        }

        /**
         * Finds the first entry whose album has this tvQid and gives -1 for null or no match.
         */
        private int getAlbumIndex(Album album) {
            if (album == null) {
                LogUtils.i(logTag, "getAlbumIndex: album is null");
                return -1;
            }
            for (int i = 0; i < videoInfoList.size(); i++) {
                VideoInfo info = videoInfoList.get(i);
                if (info != null && info.getAlbum() != null && album.tvQid.equals(info.getAlbum().tvQid)) {
                    LogUtils.i(logTag, "getAlbumIndex: album.tvQid=", album.tvQid, " index=", Integer.valueOf(i));
                    return i;
                }
            }
            LogUtils.i(logTag, "getAlbumIndex: index=", Integer.valueOf(-1));
            return -1;
        }

        private VideoInfo getVideoInfoAt(int index) {
            int size = videoInfoList.size();
            if (index >= 0 && index < size) {
                return videoInfoList.get(index);
            }
            return null;
        }

        private boolean hasMemento() {
            return memento != null;
        }

        public boolean hasAlbumAt(int index) {
            return getAlbumAt(index) != null;
        }

        /**
         * The old list is always cleared. A null or empty input leaves the playlist empty, and
         * other input gets pingback fields filled before it is stored.
         */
        void setData(List<VideoInfo> list, Context context) {
            LogUtils.d(logTag, "setData: videoInfoList=", list);
            videoInfoList.clear();
            if (list != null && !list.isEmpty()) {
                fillPingbackInfos(list, context);
                videoInfoList.addAll(list);
            }
        }

        public void setPageInfo(SLVideoPageInfo pageInfo) {
            this.pageInfo = pageInfo;
        }

        void addPendingVideo(VideoInfo info) {
            pendingVideos.add(info);
        }

        /**
         * The logged size already counts the new entry; a null entry is logged but not added.
         */
        void appendData(VideoInfo info, Context context) {
            LogUtils.d(logTag, "appendData: videoInfo=", info, " total size=", Integer.valueOf(videoInfoList.size() + 1));
            if (info != null) {
                fillPingbackInfo(info, context);
                videoInfoList.add(info);
            }
        }

        void clearAll() {
            clearPending();
            clearVideoInfoList();
            clearMemento();
        }

        void clearPending() {
            pendingVideos.clear();
        }

        void clearVideoInfoList() {
            videoInfoList.clear();
        }

        /**
         * Entries without an album are skipped. Every entry with an album must carry both pingback
         * objects, since both are serialized, and a repeated tvQid keeps only the last strings.
         */
        void fillPingbackMaps(List<VideoInfo> list, List<Album> albumList, Map<String, String> pingbackMap, Map<String, String> biPingbackMap) {
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                VideoInfo info = list.get(i);
                if (info != null && info.getAlbum() != null) {
                    Album album = info.getAlbum();
                    albumList.add(album);
                    pingbackMap.put(album.tvQid, info.getPingbackInfo().toJSONString());
                    biPingbackMap.put(album.tvQid, info.getBiPingbackInfo().toJSONString());
                }
            }
            LogUtils.d(logTag, "pingbackMap: ", pingbackMap);
            LogUtils.d(logTag, "biPingbackMap: ", biPingbackMap);
        }

        MementoInfo getMemento() {
            return memento;
        }

        /**
         * Only valid while a memento exists; callers check hasMemento first.
         */
        List<VideoInfo> getMementoVideoList() {
            return memento.videoInfoList;
        }

        List<VideoInfo> getPendingVideos() {
            return pendingVideos;
        }

        public List<VideoInfo> getVideoInfoList() {
            return videoInfoList;
        }
    }
}
