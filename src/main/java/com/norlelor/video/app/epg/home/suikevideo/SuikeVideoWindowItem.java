/*
 * Drives a small embedded video window on a home tab: it places a player container over the window
 * view, creates a player for the bound album list, and switches it between windowed and
 * fullscreen. Playback begins with initPlayer, whose callback posts startPlay to the main-looper
 * handler once the provider is ready; stopPlay and releasePlayerOnError tear the player and
 * container down again. Activity pause/resume, tab show/hide and tab switches share the flags
 * mIsPaused, mIsChangeTab and mStartPlayeFlag to decide whether to sleep, wake, restart or stop.
 * Player callbacks keep the title, the list controller's playing index, load-more requests and
 * focus in step with what plays.
 */
package com.norlelor.video.app.epg.home.suikevideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.ListView;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.IExtendedActivityLifeCycle;
import com.norlelor.video.lib.share.common.key.KeyEventDispatcher;
import com.norlelor.video.lib.share.common.key.KeyEventListener;
import com.norlelor.video.lib.share.data.player.PlayerScreenModeInfo;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.IVideoItemFactory;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;
import com.sccngitv.rzd.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class SuikeVideoWindowItem extends FlaggableItem implements SuikeVideoItemPresenter, IExtendedActivityLifeCycle, KeyEventListener {
    /**
     * Main-looper handler for the posted PlayStartTask, the fullscreen switch and the delayed tab
     * restart; onUnbind and onDestroy cancel all of them together.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    SuikePlayerWindowView mView;
    private Context mContext;
    /**
     * Set by onActivityPause and cleared by onActivityResume; while it is true, onShow, onHide,
     * the tab restart and the init callback leave playback alone.
     */
    boolean mIsPaused = false;
    private SuikeVideoListItem mListController;
    private BlocksView mBlocksView;
    /**
     * View that held focus when the player went fullscreen, kept so restoreFocus can return focus
     * to it; it is cleared after one restore.
     */
    private View mFocusedView;
    /**
     * Container the player draws into; inflatePlayWindow sets it, and stop or error nulls it, so
     * each start looks it up again.
     */
    private FrameLayout mPlayContainer;
    private IGalaVideoPlayer mVideoPlayer;
    private String mTabName;
    private List<Album> mAlbumList;
    /**
     * True from releaseOnSwitchTab until onShow or restartPlayOnSwitchTab; startPlay and the init
     * callback both stop while it is set.
     */
    boolean mIsChangeTab = false;
    /**
     * When set through setStartPlayerFlag, onActivityResume skips restarting playback; onShow
     * clears it again.
     */
    private boolean mStartPlayeFlag = false;
    /**
     * Result code and extras of the last onActivityResult, passed to the next player in its
     * bundle.
     */
    private int mResultCode = 0;
    private Bundle mResultData = null;
    final String TAG = LogRecordUtils.buildLogTag(this, "suike/windowItem");

    /**
     * Errors tear the player down, starts and switches sync the title, playing index and
     * load-more, and screen-mode changes move focus and show or hide the card list.
     */
    private OnPlayerStateChangedListener mPlayerListener = new OnPlayerStateChangedListener() {
        @Override
        public boolean onError(IVideo video, ISdkError error) {
            LogUtils.i(TAG, "onError");
            releasePlayerOnError();
            return false;
        }

        @Override
        public void onVideoCompleted(IVideo video) {
        }

        @Override
        public void onPlaybackFinished() {
            LogUtils.i(TAG, "onPlaybackFinished");
            if (!ListUtils.isEmpty(mAlbumList)) {
                // After the whole list has played, the window shows the last album's picture as a
                // cover and that album's title.
                Album lastAlbum = mAlbumList.get(mAlbumList.size() -1);
                mView.showPlaybackCoverView(lastAlbum.pic);
                updateTitle(lastAlbum);
            }
        }

        @Override
        public void onAdEnd(boolean isAdStart, int which) {
        }

        @Override
        public void onVideoStarted(IVideo video) {
            LogUtils.i(TAG, "onVideoStarted");
            Album album = video.getAlbum();
            // indexOfAlbum falls back to 0 for an unknown album, so load-more is then checked as
            // if the first entry were playing.
            int newIndex = indexOfAlbum(album);
            checkLoadMore(newIndex);
        }


        @Override
        public void onAdStarted(IVideo video, boolean isAd) {
        }

        @Override
        public void onStartRending(IVideo video) {
        }

        @Override
        public void onVideoSwitched(IVideo newVideo, boolean isAd, VideoSource from, VideoSource to) {
            LogUtils.i(TAG, "onVideoSwitched");
            Album newAlbum = newVideo.getAlbum();
            updateTitle(newAlbum);
            int newIndex = indexOfAlbum(newAlbum);
            notifySelectedIndex(newIndex);
        }

        @Override
        public void onScreenModeSwitched(ScreenMode newMode) {
            LogUtils.i(TAG, "onScreenModeSwitched, newMode=", newMode);
            // Publishes whether this page is fullscreen, keyed by the page's identity hash, or by
            // -1 when the item has no page.
            PlayerScreenModeInfo globalScreenModeInfo = new PlayerScreenModeInfo(getPageId(), newMode == ScreenMode.FULLSCREEN);
            ExtendDataBus.getInstance().postValue(globalScreenModeInfo);
            if (newMode == ScreenMode.FULLSCREEN) {
                if (mBlocksView != null) {
                    if (mBlocksView.getRootView() != null) {
                        // Focus is saved before the card list is hidden, and restoreFocus puts it
                        // back when the window returns.
                        mFocusedView = mBlocksView.getRootView().findFocus();
                    }
                    mBlocksView.setVisibility(View.INVISIBLE);
                }
            } else {
                // For any mode other than fullscreen, show and play pingbacks go out for the
                // playing entry and focus returns to the list.
                int index = mListController.getPlayingIndex();
                sendShowPingback(index);
                mListController.sendPlayPingback(index);
                restoreFocus();
            }
        }
    };

    /**
     * Keys go to the player only in fullscreen; in windowed mode this returns false, so the key is
     * left for the page to handle.
     */
    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        if (mVideoPlayer != null && ScreenMode.FULLSCREEN.equals(mVideoPlayer.getScreenMode())) {
            boolean handled = mVideoPlayer.handleKeyEvent(keyEvent);
            if (handled) {
                LogUtils.i(TAG, "video player handle key event result ", handled);
            }
            return handled;
        }
        return false;
    }

    private void inflatePlayWindow() {
        // The ViewStub is found only before its first inflate, because inflating replaces it;
        // after that the inflated container is looked up by its own id.
        ViewStub viewStub = ((Activity) mContext).findViewById(R.id.epg_suike_video_play_window);
        if (viewStub == null) {
            mPlayContainer = ((Activity) mContext).findViewById(R.id.fl_suike_video_play_window);
        } else {
            mPlayContainer = (FrameLayout) viewStub.inflate();
        }
        mPlayContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Sizes the player to the window view and places it at the view's location, given as left and
     * top margins.
     */
    private FrameLayout.LayoutParams createPlayerLayoutParams() {
        int width = mView.getPlayerWidth();
        int height = mView.getPlayerHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        int[] locations = new int[2];
        mView.getLocation(locations);
        params.leftMargin = locations[0];
        params.topMargin = locations[1];

        LogUtils.i(TAG, "video player layout params (", params.width,",", params.height, ",", params.leftMargin, ",", params.topMargin, ")");
        return params;
    }

    /**
     * Matches by tvQid and returns 0 when the list is empty or nothing matches; for example, an
     * album absent from a list of 5 gives 0.
     */
    private int indexOfAlbum(Album album) {
        if (!ListUtils.isEmpty(mAlbumList)) {
            for (int i = 0; i < mAlbumList.size(); i++) {
                Album item = mAlbumList.get(i);
                if (item != null) {
                    if (item.tvQid.equals(album.tvQid)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    public boolean isBindSuccess() {
        boolean status = mView != null && mContext != null;
        LogUtils.i(TAG, "onBindSuccess() = ", status);
        return status;
    }

    /**
     * Calls Activity.isResumed on the bound context through reflection; any of the three caught
     * reflection failures, or a result that is not a Boolean, yields false.
     */
    private boolean isActivityResumed() {
        boolean visible = false;

        try {
            Method isShow = Activity.class.getDeclaredMethod("isResumed");
            Object statusObj = isShow.invoke(mContext);
            if (statusObj instanceof Boolean) {
                visible = (boolean) statusObj;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return visible;
    }

    /**
     * Playback is allowed only when the activity is resumed and the item itself counts as visible.
     */
    final boolean isPlayItemVisible() {
        boolean activityVisible = isActivityResumed();
        boolean viewVisible = isVisible(true);
        LogUtils.i(TAG, "isPlayItemVisible, activityVisible = ", activityVisible, ", itemVisible = ", viewVisible);
        return activityVisible && viewVisible;
    }

    /**
     * Shows the card list, then asks the provider to initialize; playback starts only from
     * PlayerInitCallback once that succeeds.
     */
    private void initPlayer(int selectedIndex) {
        showPlayContainer();
        GetInterfaceTools.getPlayerProvider().initialize(mContext, new PlayerInitCallback(this, selectedIndex), true);
    }

    /**
     * Registers at most once, since dispatcher membership is checked first; stopPlay undoes it
     * through unregisterKeyListener.
     */
    final void registerKeyListener() {
        if (!KeyEventDispatcher.getInstance().isRegistered(this)) {
            KeyEventDispatcher.getInstance().register(this);
        }
    }

    /**
     * Skips an index outside the album list; otherwise sends the click event for that album to
     * both pingback targets.
     */
    private void sendClickPingback(int index) {
        if (!ListUtils.isLegal(mAlbumList, index)) {
            return;
        }
        Album album = mAlbumList.get(index);
        PingBack.getInstance().postPingBackToLongYuan(
                new PingBackParams()
                        .add("t", "20")
                        .add("rpage", "tab_st_" + mTabName)
                        .add("block", "st_win")
                        .add("rseat", "st_win")
                        .add("c1", "" + album.chnId)
                        .add("r", album.tvQid).build());

        PingBack.getInstance().postQYPingbackToMirror(
                new PingBackParams()
                        .add("t", "20")
                        .add("rpage", "pt_tab_st_" + mTabName)
                        .add("block", "st_win")
                        .add("rseat", "st_win")
                        .add("c1", "" + album.chnId)
                        .add("r", album.tvQid)
                        .add("position", "0")
                        .add("bstp", "1")
                        .add("ce", PingBackUtils.createEventId())
                        .add("pbv", "")
                        .add("sc1", "" + album.chnId)
                        .add("sqpid", album.tvQid).build());
    }

    /**
     * Skips an index outside the album list; otherwise sends the show event for that album to both
     * pingback targets.
     */
    private void sendShowPingback(int index) {
        if (!ListUtils.isLegal(mAlbumList, index)) {
            return;
        }
        Album album = mAlbumList.get(index);
        PingBack.getInstance().postPingBackToLongYuan(
                new PingBackParams()
                        .add("t", "21")
                        .add("qtcurl", "tab_st_" + mTabName)
                        .add("block", "st_win")
                        .add("c1", "" + album.chnId)
                        .add("qpid", album.tvQid).build());

        PingBack.getInstance().postQYPingbackToMirror(
                new PingBackParams()
                        .add("t", "21")
                        .add("rpage", "pt_tab_st_" + mTabName)
                        .add("block", "st_win")
                        .add("bstp", "1")
                        .add("position", "0")
                        .add("ce", PingBackUtils.createEventId()).build());
    }

    /**
     * Identity hash of the enclosing page, used as the page key for screen-mode events; it is -1
     * when no card or page is attached.
     */
    private int getPageId() {
        Card card = getParent();
        if (card != null) {
            Page page = card.getParent();
            if (page != null) {
                return System.identityHashCode(page);
            }
        }
        return -1;
    }

    /**
     * Only makes the card list visible again if fullscreen hid it; mPlayContainer is not touched
     * here.
     */
    private void showPlayContainer() {
        if (mBlocksView != null && mBlocksView.getVisibility() != View.VISIBLE) {
            mBlocksView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tears down after a player error or an empty list: shows the error view, releases the player,
     * removes and forgets the container, and gives focus back to the list.
     */
    private void releasePlayerOnError() {
        mView.showWindowErrorView();

        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }

        if (mPlayContainer != null) {
            mPlayContainer.removeAllViews();
            mPlayContainer.setVisibility(View.GONE);
            mPlayContainer = null;
        }

        restoreFocus();
    }

    /**
     * Runs on the main looper from PlayStartTask; each early return leaves no player, so nothing
     * plays until the next init.
     */
    final void startPlay(int selectedIndex) {
        LogUtils.i(TAG, "startPlay");

        FrameLayout.LayoutParams lp = createPlayerLayoutParams();
        // Any zero among size and offset stops the start here; for example, a window at left 0 or
        // with width 0 gets no player from this call.
        if (lp.leftMargin == 0 || lp.topMargin == 0 || lp.width == 0 || lp.height == 0) {
            return;
        }

        PlayerWindowParams windowParams;
        if (ListUtils.isEmpty(mAlbumList)) {
            LogUtils.i(TAG, "albumList is empty");
            return;
        }
        windowParams = new PlayerWindowParams(ScreenMode.WINDOWED, lp);
        windowParams.setSupportWindowMode(true);

        if (mIsChangeTab) {
            LogUtils.i(TAG, "tab has changed");
            return;
        }

        // The cover is hidden only after both checks above pass, so a dropped start keeps it
        // visible.
        mView.hideWindowCoverView();

        PlayParams playParams = new PlayParams();

        inflatePlayWindow();

        // Bundle handed to the player: source type, the last activity result, the play list with
        // its start index, and the tab source name.
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoType", SourceType.SUI_KE);
        bundle.putInt("outpageresultcode", this.mResultCode);
        bundle.putBundle("on_activity_result_data", this.mResultData);

        // An out-of-range index plays the first album; for example, index 7 with 5 albums becomes
        // 0.
        if (!ListUtils.isLegal(mAlbumList, selectedIndex)) {
            selectedIndex = 0;
        }
        playParams.continuePlayList = mAlbumList;
        playParams.playIndex = selectedIndex;
        bundle.putSerializable("play_list_info", playParams);
        bundle.putString("from", "suike");

        // The tab source is tab_ plus the tab name, or tab_suike when the name is empty.
        String radioName="";
        if(!StringUtils.isEmpty(mTabName)){
            radioName="tab_"+mTabName;
        }else {
            radioName="tab_suike";
        }
        bundle.putString("tab_source", radioName);

        IMultiEventHelper multiEventHelper = GetInterfaceTools.getPlayerProvider().createMultiEventHelper();

        // This is checked again after setup, because a tab switch may have happened after init was
        // posted. The earlier check leaves the cover and container untouched in that case.
        if (mIsChangeTab) {
            LogUtils.i(TAG, "tab has changed");
            return;
        }
        if (mPlayContainer == null) {
            LogUtils.i(TAG, "playContainer is null");
            return;
        }

        // The new player draws into mPlayContainer at the computed window params and reports its
        // state through mPlayerListener.
        mVideoPlayer = GetInterfaceTools.getPlayerProvider().getGalaVideoPlayerGenerator(SourceType.SUI_KE)
                .setContext(mContext)
                .setBundle(bundle)
                .setViewGroup(mPlayContainer)
                .setPlayerWindowParams(windowParams)
                .setOnPlayerStateChangedListener(mPlayerListener)
                .setWindowZoomRatio(new WindowZoomRatio(false, 0.54f))
                .setMultiEventHelper(multiEventHelper)
                .create();
        mVideoPlayer.setDelayStartRendering(true);
    }

    /**
     * Shows the card list and returns focus saved on entering fullscreen; a saved
     * SuikeVideoListOne hands focus to its parent ListView instead.
     */
    private void restoreFocus() {
        showPlayContainer();
        if (mFocusedView != null) {
            if (mFocusedView instanceof SuikeVideoListOne) {
                ((ListView) mFocusedView.getParent()).requestFocus();
            } else {
                mFocusedView.requestFocus();
            }
            mFocusedView = null;
        }
    }

    /**
     * In fullscreen only, asks the list controller for more data once the playing index is within
     * the last 8; for example, with 20 albums the indices 12 to 19 trigger it.
     */
    private void checkLoadMore(int index) {
        if (mVideoPlayer != null) {
            if (mVideoPlayer.getScreenMode() ==ScreenMode.FULLSCREEN) {
                if (ListUtils.isLegal(mAlbumList, index)) {
                    if (index >= mAlbumList.size() - 8) {
                        mListController.requestData();
                    }
                }
            }
        }
    }

    private void unregisterKeyListener() {
        if (KeyEventDispatcher.getInstance().isRegistered(this)) {
            KeyEventDispatcher.getInstance().unregister(this);
        }
    }

    private void notifySelectedIndex(int selectedIndex) {
        mListController.setPlayingIndex(selectedIndex);
    }

    /**
     * Sets the title of the playing entry, falling back to the first entry; both callers check
     * that the album list is not empty before calling.
     */
    private void updateTitleFromCurrent() {
        int index = mListController.getPlayingIndex();
        if (!ListUtils.isLegal(mAlbumList, index)) {
            index = 0;
        }
        updateTitle(mAlbumList.get(index));
    }

    /**
     * Prefers shortName, then tvName; a null album clears the title.
     */
    private void updateTitle(Album album) {
        String title;
        if (album != null) {
            if (!TextUtils.isEmpty(album.shortName)) {
                title = album.shortName;
            } else {
                title = album.tvName;
            }
        } else {
            title = "";
        }
        mView.updateTitle(title);
    }


    /**
     * Shows the card list, releases the player and container, restores the cover and stops taking
     * keys; a repeated call finds the player and container already null.
     */
    private void stopPlay() {
        LogUtils.i(TAG, "stopPlay");
        showPlayContainer();
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }

        if (mPlayContainer != null) {
            mPlayContainer.removeAllViews();
            mPlayContainer.setVisibility(View.GONE);
            mPlayContainer = null;
        }

        if (mView != null) {
            mView.showWindowCoverView();
        }

        unregisterKeyListener();
    }

    /**
     * Posted at the front of the main queue so it runs ahead of pending work; a player that is not
     * playing is replayed before going fullscreen, and a missing player is only logged.
     */
    private void switchToFullScreen() {
        LogUtils.i(TAG, "switchToFullScreen");
        mHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (mVideoPlayer == null) {
                    LogUtils.e(TAG, "switchToFullScreen: mVideoPlayer is null ");
                    return;
                }
                mView.hideWindowCoverView();
                if (mVideoPlayer.isPlaying()) {
                    mVideoPlayer.changeScreenMode(ScreenMode.FULLSCREEN);
                } else {
                    mVideoPlayer.replay();
                    mVideoPlayer.changeScreenMode(ScreenMode.FULLSCREEN);
                }
            }
        });
    }

    /**
     * Callback for player click event
     */
    public void onWindowClick() {
        LogUtils.i(TAG, "onWindowClick");
        if (ListUtils.isEmpty(mAlbumList)) {
            LogUtils.i(TAG, "albumList is empty");
            return;
        }
        switchToFullScreen();
        // Uses the controller's playing index; an index outside the list sends no click pingback.
        sendClickPingback(mListController.getPlayingIndex());
    }

    /**
     * Callback for player focus change event
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.i(TAG, "onWindowFocusChanged, hasFocus=", hasFocus);
        // Focus styles are applied only once both the view and the context are bound.
        if (isBindSuccess()) {
            if (hasFocus) {
                mView.showFocusStyle();
            } else {
                mView.showNormalStyle();
            }
        }
    }

    @Override
    public void bindPlayerView(Context context, SuikePlayerWindowView view) {
        mContext = context;
        mView = view;
    }

    /**
     * Sets the tab-change flag first, so a start that is already posted or still initializing
     * drops out, then stops playback.
     */
    public void releaseOnSwitchTab() {
        LogUtils.i(TAG, "releaseOnSwitchTab start");
        mIsChangeTab = true;
        stopPlay();
        LogUtils.i(TAG, "releaseOnSwitchTab end");
    }

    /**
     * Clears the tab-change and start flags; an empty list shows the error view instead of
     * playing.
     */
    @Override
    public void onShow() {
        LogUtils.i(TAG, "onShow");
        mIsChangeTab = false;
        if (ListUtils.isEmpty(mAlbumList)) {
            releasePlayerOnError();
        } else {
            if (isBindSuccess() && isPlayItemVisible() && !mIsPaused) {
                mStartPlayeFlag = false;
                updateTitleFromCurrent();
                initPlayer(mListController.getPlayingIndex());
                sendShowPingback(mListController.getPlayingIndex());
            }
        }
    }

    /**
     * When paused, onActivityPause has already slept or stopped the player, so hiding leaves it as
     * it is.
     */
    @Override
    public void onHide() {
        LogUtils.i(TAG, "onHide, mIsPaused=", mIsPaused);
        if (isBindSuccess() && !mIsPaused) {
            stopPlay();
        }
    }


    public void setBlocksView(BlocksView blockview) {
        this.mBlocksView = blockview;
    }

    /** Focus back to the video list: the play container shows and the list entry that had the focus gets it again. */
    @Override
    public void focusVideoList() {
        restoreFocus();
    }

    /**
     * Cancels every pending handler task, including a posted PlayStartTask or the delayed restart,
     * and drops the lifecycle registration made in onBind.
     */
    @Override
    public void onUnbind() {
        LogUtils.i(TAG, "onUnBind");
        mHandler.removeCallbacksAndMessages(null);
        ActivityLifeCycleDispatcher.get().unregister(this);
    }

    public void setListController(SuikeVideoListItem controller) {
        this.mListController = controller;
    }

    /**
     * Sleeps the player when the activity is only pausing; with no player or a finishing activity
     * it stops playback instead.
     */
    @Override
    public void onActivityPause() {
        LogUtils.i(TAG, "onActivityPause");
        mIsPaused = true;
        if (isBindSuccess() && isPlayItemVisible()) {
            if (mContext instanceof Activity && !((Activity)mContext).isFinishing() && mVideoPlayer != null) {
                LogUtils.i(TAG, "sleep");
                mVideoPlayer.sleep();
            } else {
                stopPlay();
            }
        }
    }

    public void setStartPlayerFlag() {
        LogUtils.i(TAG, "setStartPlayerFlag");
        this.mStartPlayeFlag = true;
    }

    /**
     * Stored for the bundle of the next startPlay.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(TAG, "onActivityResult");
        mResultCode = resultCode;
        // data may be null when the launched page returns no result.
        mResultData = data != null ? data.getExtras() : null;
    }

    /**
     * Wakes a sleeping player and shows the card list only when not fullscreen; otherwise restores
     * focus and starts over, unless setStartPlayerFlag asked to skip.
     */
    @Override
    public void onActivityResume() {
        LogUtils.i(TAG, "onActivityResume");
        mIsPaused = false;
        if (isBindSuccess() && isPlayItemVisible() && !ListUtils.isEmpty(mAlbumList)) {
            if (!mStartPlayeFlag) {
                if (mVideoPlayer != null && mVideoPlayer.isSleeping()) {
                    if (mVideoPlayer.getScreenMode() != ScreenMode.FULLSCREEN) {
                        showPlayContainer();
                    }
                    mVideoPlayer.wakeUp();
                } else {
                    restoreFocus();
                    initPlayer(mListController.getPlayingIndex());
                }
            }
        }
    }

    void setVideoData(SuikeCardData data) {
        mTabName = data.getTitle();
        setVideoList(data.getAlbums(), false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.d(TAG, "onNewIntent");
    }

    /**
     * Registers for activity lifecycle callbacks; onUnbind removes the registration.
     */
    @Override
    public void onBind() {
        LogUtils.i(TAG, "onBind");
        ActivityLifeCycleDispatcher.get().register(this);
    }

    @Override
    public int getType() {
        return 285;
    }

    @Override
    protected void onDestroy() {
        LogUtils.i(TAG, "onDestroy");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Stops playback whenever the view leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        LogUtils.i(TAG, "onDetachedFromWindow");
        stopPlay();
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityStop() {
    }


    @Override
    public void onActivityDestroy() {
    }

    /**
     * With updatePlayer false the list is only stored for the next start; with true, a live player
     * also gets it as its playlist.
     */
    public void setVideoList(List<Album> albumList, boolean updatePlayer) {
        LogUtils.i(TAG, "setVideoList");
        mAlbumList = albumList;
        if (updatePlayer && mVideoPlayer != null && albumList != null) {
            mVideoPlayer.setPlaylist(albumList);
        }
    }

    /**
     * Clicking the entry that is already playing goes fullscreen; any other entry is switched to
     * inside the window.
     */
    public void onListItemClick(Album album, int position, boolean playingClicked) {
        LogUtils.i(TAG, "onListItemClick, isPlayingItemClicked=", playingClicked);
        if (playingClicked) {
            switchToFullScreen();
        } else {
            switchVideo(album, position);
        }
    }

    /**
     * Clears the tab-change flag and retries the start after 1000 ms; a releaseOnSwitchTab in
     * between sets the flag again, so the retry does nothing.
     */
    public void restartPlayOnSwitchTab() {
        LogUtils.i(TAG, "startplayOnSwitchTab start");
        mIsChangeTab = false;
        if(null != mHandler) {
            mHandler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    LogUtils.i(TAG, "startplayOnSwitchTab deal, mIsChangeTab=", mIsChangeTab);
                    if (!mIsChangeTab) {
                        if (ListUtils.isEmpty(mAlbumList)) {
                            releasePlayerOnError();
                        } else {
                            if (isBindSuccess() && isPlayItemVisible() && !mIsPaused ) {
                                updateTitleFromCurrent();
                                initPlayer(mListController.getPlayingIndex());
                                sendShowPingback(mListController.getPlayingIndex());
                            }
                        }
                    }
                }
            }, 1000);
        }
    }

    /**
     * With a live player, wakes it if asleep and switches to the album; without one, starts a new
     * init at the given position.
     */
    public void switchVideo(Album nextAlbum, int position) {
        LogUtils.i(TAG, "switchVideo, mVideoPlayer=", mVideoPlayer);
        if (mVideoPlayer != null) {
            mView.hideWindowCoverView();
            IVideoItemFactory itemFactory = GetInterfaceTools.getPlayerProvider().getVideoItemFactory();
            if (mVideoPlayer.isSleeping()) {
                mVideoPlayer.wakeUp();
            }
            mVideoPlayer.switchVideo(itemFactory.createVideoItem(mVideoPlayer.getSourceType(), nextAlbum));
        } else {
            initPlayer(position);
        }
    }
}
