/*
 * Shows one uploader's profile and published videos on a TV page, with a player that follows the
 * list either in a small window or full screen. onCreate reads the uploader from the intent,
 * builds the list control and the play control, then requests the profile and page 1 of videos.
 * Results are posted to the main looper and fed into the header, top bar, list and player, and
 * later pages are appended to both list and player when the list asks for more. One followed flag
 * drives the top bar, header, guide button and focus choices; a follow click while logged out
 * opens a login window and is completed from onLogin or onStart. During small-window playback a
 * follow guide can appear inside the list, within configured limits.
 */
package com.norlelor.video.pugc.sns.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.component.widget.ListView;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.pugc.model.SnsDetailInfoModel;
import com.norlelor.video.lib.share.pugc.model.SnsDetailVideosModel;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sns.SnsDataRequest;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.pugc.PUGCUtils;
import com.norlelor.video.pugc.play.BasePlayer.PlaySourceInfo;
import com.norlelor.video.pugc.widget.BadgeImage;
import com.sccngitv.rzd.R;

import java.util.List;
import java.util.Set;

/**
 * Opened through the router path; the header gets this activity as its follow listener, and the
 * guide view calls onPlayIndexChanged(1), so both kinds of follow click end up in
 * onPlayIndexChanged.
 */
@Route(path = "/pugc/detail")
public class PUGCDetailActivity extends QMultiScreenActivity implements PlayIndexListener {
    /**
     * Set only while the follow guide is on screen (from onFollowClick) and cleared on dismiss,
     * which is why updateFollowState checks it for null.
     */
    private IQButton guideFollowButton;
    /**
     * The list view that had focus while the guide was not yet shown; focus returns here when the
     * guide is dismissed, and it is dropped when a scroll starts.
     */
    private View guideEntryView;
    /**
     * Focus parking target whose focusable flag also marks that the header follow button must get
     * focus back.
     */
    private View placeholderView;
    private ProgressBarGlobal progressBar;
    private RelativeLayout noVideoView;
    private ListView videoList;
    private RelativeLayout topBar;
    private BadgeImage topBarAvatar;
    private TextView topBarName;
    private FrameLayout brandContainer;
    private View topBarLine;
    private PUGCDetailListHeaderView headerView;
    private IQButton topBarFollowButton;
    private FrameLayout playWindow;
    private PugcDetailListControl listManager;
    private PugcDetailPlayControl playerManager;
    /**
     * Stays null until the profile request succeeds; postFollowState and the guide view read it.
     */
    private SnsDetailInfoModel detailInfo;
    /**
     * Request callbacks are handled through this handler so that view work runs on the main
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Replaced in onCreate by the build setting before initViews reads it; it decides whether
     * scrolling switches the playing video or selecting an item switches it.
     */
    private boolean smallWindowSupported = true;
    /**
     * Set when a follow is clicked and cleared by doFollow; onLogin and onStart check it to finish
     * a follow that waited for login.
     */
    private boolean followPendingLogin = false;
    private String fromSource = "";
    private String uid = "";
    private boolean followed = false;
    /**
     * Last requested page: requestData asks for page 1 and loadMoreVideos pre-increments, so the
     * first load-more asks for page 2, the next for page 3.
     */
    private int pageIndex = 1;
    /**
     * Stops a second load-more request while one is in flight; cleared at the start of
     * onLoadMoreFinish.
     */
    private boolean loadingMore = false;
    /**
     * Lets the follow guide appear at most once per instance of this page.
     */
    private boolean guideShown = false;

    /**
     * Configured upper limit on guide shows, compared in onProgressPercent with the running count
     * from PUGCUtils.getCount().
     */
    private int getGuideShowNum() {
        return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getPUGCDetailGuideShowNum();
    }

    /**
     * Configured 1-based item number from which the guide may show; a negative value turns the
     * guide off, e.g. 3 allows it from list position 2 onward.
     */
    private int getGuideVideoNum() {
        return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getPUGCDetailGuideVideoNum();
    }

    /**
     * true keeps the big header and hides the compact top bar and its line (INVISIBLE, so they
     * keep their space); false hides the header (GONE) and shows the top bar.
     */
    private void updateTopBarVisibility(boolean showHeader) {
        topBar.setVisibility(showHeader ? View.INVISIBLE : View.VISIBLE);
        topBarLine.setVisibility(!showHeader ? View.VISIBLE : View.INVISIBLE);
        headerView.setVisibility(!showHeader ? View.GONE : View.VISIBLE);
    }

    /**
     * Configures the card focus highlight around the layout's focus view; the helper object is not
     * kept.
     */
    private void initFocusHelper() {
        CardFocusHelper helper = CardFocusHelper.create(findViewById(R.id.a_pugc_detail_card_focus));
        helper.setInvisibleMarginTop(ResourceUtil.getDimen(R.dimen.dimen_74dp));
        helper.setVersion(2);
    }

    /**
     * Fills the header and top bar from the intent's uploader so the page has content before the
     * profile request returns; onDetailRequestFinish later overwrites these fields.
     */
    private void initHeaderView(UpUserModel data) {
        if (data == null) {
            LogUtils.i("PUGCDetailActivityTAG", "initHeaderView empty data");
            return;
        }
        LogUtils.i("PUGCDetailActivityTAG", "initHeaderView");
        headerView.setData(data);
        topBarAvatar.loadRoundAvatar(data.picUrl);
        topBarAvatar.loadBadge(data.authMark);
        topBarName.setText(data.nickName);
        updateFollowState(followed);
    }

    /**
     * Finds and prepares every view, then builds the list control before the play control, which
     * is handed the same list view. The list and the no-video view start hidden and the progress
     * bar shows until the first page of videos answers.
     */
    private void initViews() {
        placeholderView = findViewById(R.id.epg_placeholder);
        progressBar = findViewById(R.id.a_pugc_detail_progress);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.init(0);

        noVideoView = findViewById(R.id.a_pugc_detail_no_video);
        noVideoView.setVisibility(View.GONE);

        topBar = findViewById(R.id.a_pugc_detail_topbar);
        topBarLine = findViewById(R.id.a_pugc_detail_topbar_line);
        topBarFollowButton = findViewById(R.id.a_pugc_detail_topbar_follow);
        topBarName = findViewById(R.id.a_pugc_detail_topbar_name);
        topBarAvatar = findViewById(R.id.a_pugc_detail_topbar_avatar);
        topBarAvatar.loadRoundAvatar("");
        headerView = findViewById(R.id.a_pugc_detail_header);
        headerView.setOnFollowListener(this);
        // The top-bar button only mirrors the follow state; follow clicks come from the header and
        // the guide.
        topBarFollowButton.setFocusable(false);
        updateTopBarVisibility(true);

        brandContainer = findViewById(R.id.a_pugc_detail_brand);
        // The override of initBrandLogo in this class is empty, so the base version is called
        // directly here, after brandContainer is set, because getBrandViewParent returns it.
        super.initBrandLogo();

        videoList = findViewById(R.id.a_pugc_detail_list);
        videoList.setVisibility(View.GONE);
        // Pressing up from the list moves focus to the header follow button.
        videoList.setNextFocusUpId(R.id.a_pugc_detail_header_follow);
        listManager = new PugcDetailListControl(this, videoList, listControlCallback);
        // Without small-window play there is no window to cover, so the list's window covers are
        // turned off.
        listManager.setWindowCoverDisabled(!smallWindowSupported);

        playWindow = findViewById(R.id.a_pugc_detail_play_window);
        PlaySourceInfo playSourceInfo = new PlaySourceInfo();
        playSourceInfo.sourceType = SourceType.UPLOADER_DETAIL;
        playSourceInfo.from = "iqiyihao_detail";
        playSourceInfo.location = "iqiyihao_detail";
        playerManager = new PugcDetailPlayControl(this, videoList, playWindow,
                smallWindowSupported, playSourceInfo, playControlListener);
        initFocusHelper();
    }

    /**
     * Runs on the main thread with the server profile; it stores the model for later follow
     * broadcasts and the guide view, and replaces the follow state taken from the intent with the
     * server's isFollowed. A null model or null data leaves the intent data in place.
     */
    private void onDetailRequestFinish(SnsDetailInfoModel detailInfo) {
        if (detailInfo == null || detailInfo.data == null) {
            LogUtils.i("PUGCDetailActivityTAG", "onDetailRequestFinish empty data");
            return;
        }

        PugcPingBack.sendPlayBlockPingback("intro");
        LogUtils.i("PUGCDetailActivityTAG", "onDetailRequestFinish");

        this.detailInfo = detailInfo;
        headerView.setData(detailInfo);
        topBarAvatar.loadRoundAvatar(detailInfo.data.picUrl);
        topBarAvatar.loadBadge(detailInfo.data.authMark);
        topBarName.setText(detailInfo.data.nickName);
        updateFollowState(detailInfo.data.isFollowed);
    }

    /**
     * A failed request arrives here as null, so failure and an empty first page both end with the
     * no-video view; the progress bar is hidden in every case. The list gets the albums first so
     * that its item sizes can go to the player before the player gets the same albums and starts.
     * When already followed, focus goes to the list's default item, posted so it runs after the
     * list has taken the new data.
     */
    private void onPublishVideosRequestFinish(SnsDetailVideosModel detailInfo) {
        progressBar.setVisibility(View.GONE);
        if (detailInfo == null || ListUtils.isEmpty(detailInfo.epg)) {
            LogUtils.i("PUGCDetailActivityTAG", "onPublishVideosRequestFinish empty data");
            noVideoView.setVisibility(View.VISIBLE);
            return;
        }
        videoList.setVisibility(View.VISIBLE);

        PugcPingBack.sendPlayBlockPingback("content");
        LogUtils.i("PUGCDetailActivityTAG", "onPublishVideosRequestFinish size: " + detailInfo.epg.size());

        List<Album> albumList = PUGCUtils.toAlbums(detailInfo.epg);
        listManager.setVideoList(albumList);

        playerManager.setPlayParams(listManager.getItemSizes());
        playerManager.setVideoList(albumList);
        tryStartPlay();
        if (followed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listManager.requestDefaultFocus();
                }
            });
        }
    }

    /**
     * The guard is cleared before the empty check, so an empty or failed page still lets the list
     * ask again. The same albums go to both list and player so that album indices from the player
     * keep matching list positions.
     */
    private void onLoadMoreFinish(SnsDetailVideosModel detailInfo) {
        loadingMore = false;
        if (detailInfo == null || ListUtils.isEmpty(detailInfo.epg)) {
            LogUtils.d("PUGCDetailActivityTAG", "onRequestLoadMoreFinish empty data");
            return;
        }
        LogUtils.i("PUGCDetailActivityTAG", "onRequestLoadMoreFinish, curPageIndex: " + pageIndex + ", size: " + detailInfo.epg.size());

        List<Album> albumList = PUGCUtils.toAlbums(detailInfo.epg);
        listManager.appendVideoList(albumList);
        playerManager.appendVideoList(albumList);
    }

    /**
     * Sends the opposite of the current state, so one click both follows and unfollows. Only on
     * success is the local flag flipped, shown in a toast and the views and broadcast updated; on
     * failure a toast shows and the state stays as it was. The pending flag is cleared before the
     * request, so a failed follow needs a new click.
     */
    private void doFollow() {
        followPendingLogin = false;
        SnsDataRequest.followUser(uid, !followed, new SnsDataRequest.DataCallback<Boolean>() {
            @Override
            public void onFailure() {
                IQToast.showText(ResourceUtil.getStr(R.string.a_pugc_follow_error), 3000);
            }

            @Override
            public void onSuccess(Boolean result) {
                followed = !followed;
                IQToast.showText(ResourceUtil.getStr(followed ? R.string.a_pugc_follow_tip : R.string.a_pugc_unfollow_tip), 3000);
                updateFollowState(followed);
                postFollowState(followed);
            }
        });
    }

    /**
     * Builds an UpUserModel with the uid parsed as a long (0 when it does not parse), the new
     * state, and the profile fields when the profile has loaded, and posts it on the ExtendDataBus
     * for its observers.
     */
    private void postFollowState(boolean isFollowed) {
        UpUserModel data = new UpUserModel();
        data.uid = StringUtils.parse(uid, 0L);
        data.setFollowed(isFollowed);
        if (detailInfo != null && detailInfo.data != null) {
            data.authMark = detailInfo.data.authMark;
            data.picUrl = detailInfo.data.picUrl;
            data.nickName = detailInfo.data.nickName;
        }
        ExtendDataBus.getInstance().postValue(data);
    }

    /**
     * The flag changes at once, while the button updates are posted, so callers off the main
     * thread (such as the following-info callback) can use it. The runnable reads the field, not
     * the parameter, so when several updates queue up each one shows the latest value.
     */
    private void updateFollowState(final boolean isFollowed) {
        followed = isFollowed;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String text = followed ? "已关注" : "关注";
                topBarFollowButton.setText(text);
                topBarFollowButton.setSelected(followed);
                if (guideFollowButton != null) {
                    guideFollowButton.setText(text);
                    guideFollowButton.setSelected(followed);
                }
                headerView.setFollowButtonText(text);
                headerView.setFollowButtonSelected(followed);
            }
        });
    }

    /**
     * Starts the profile and first-page requests together; they can answer in either order. A
     * failed profile request is ignored, leaving the intent data on screen, while a failed video
     * request goes to onPublishVideosRequestFinish as null.
     */
    private void requestData() {
        SnsDataRequest.getHaoDetail(uid, new SnsDataRequest.DataCallback<SnsDetailInfoModel>() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(final SnsDetailInfoModel result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDetailRequestFinish(result);
                    }
                });
            }
        });

        SnsDataRequest.getHaoPublishVideos(uid, 1, new SnsDataRequest.DataCallback<SnsDetailVideosModel>() {
            @Override
            public void onFailure() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPublishVideosRequestFinish(null);
                    }
                });
            }

            @Override
            public void onSuccess(final SnsDetailVideosModel result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPublishVideosRequestFinish(result);
                    }
                });
            }
        });
    }

    /**
     * Called from the list control's onLoadMore; the pre-increment fixes the page number before
     * the request, and loadingMore keeps requests from overlapping.
     */
    private void loadMoreVideos() {
        if (loadingMore)
            return;

        int nextPageIndex = ++pageIndex;
        loadingMore = true;
        SnsDataRequest.getHaoPublishVideos(uid, nextPageIndex, new SnsDataRequest.DataCallback<SnsDetailVideosModel>() {
            @Override
            public void onFailure() {
                onLoadMoreFinish(null);
            }

            @Override
            public void onSuccess(final SnsDetailVideosModel result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoadMoreFinish(result);
                    }
                });
            }
        });
    }

    /**
     * A response can come back after the page has begun closing; playback is not started then.
     */
    private void tryStartPlay() {
        LogUtils.i("PUGCDetailActivityTAG", "tryStartPlayVideo isSupportSmallWindowPlay: " + smallWindowSupported);
        if (isFinishing()) {
            LogUtils.i("PUGCDetailActivityTAG", "tryStartPlayVideo already finish, no need to start play video");
            return;
        }
        playerManager.tryStartPlay(false);
    }

    @Override
    public void onPlayIndexChanged(int playIndex) {
        String block = "";
        if (playIndex == 0) {
            block = "intro";
        } else if (playIndex == 1) {
            block = "fl_guide";
        }
        PugcPingBack.sendClickPingback(block, followed ? "cancel_fl" : "follow");
        followPendingLogin = true;
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(this)) {
            doFollow();
            return;
        }
        CreateInterfaceTools.createLogOutProvider().showLogoutLoginWindow(this,
                ResourceUtil.getStr(R.string.a_pugc_login_title),
                ResourceUtil.getStr(R.string.a_pugc_login_subtitle),
                -1,
                ResourceUtil.getDimen(R.dimen.dimen_704dp));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (playerManager.getPlayer() != null && playerManager.getPlayer().handleKeyEvent(keyEvent))
            return true;
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    protected ViewGroup getBrandViewParent() {
        return brandContainer;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        playerManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!listManager.isBackToTop()) {
            listManager.resetToFirst();
            updateTopBarVisibility(true);
            if (smallWindowSupported)
                playerManager.switchVideo(0);
            if (followed)
                listManager.requestDefaultFocus();
            else
                headerView.requestFocus();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_pugc_activity_pugc_detail);
        Intent intent = getIntent();
        fromSource = intent.getStringExtra("pugc_detail_from");
        UpUserModel data = (UpUserModel) intent.getSerializableExtra("pugc_detail_up_user");
        // Without an uploader in the intent the page closes at once. No views or player are set up,
        // so only onDestroy runs after this path.
        if (data == null) {
            finish();
            return;
        }

        uid = String.valueOf(data.uid);
        followed = GetInterfaceTools.getIGalaAccountManager().isLogin(this) && data.isFollowed();
        smallWindowSupported = Project.getInstance().getBuild().isSupportSmallWindowPlay();
        PugcPingBack.setReferer(uid);
        initViews();
        initHeaderView(data);
        requestData();
        LoginCallbackRecorder.getInstance().addListener(loginListener);
        getWindow().setFormat(-2);
    }

    @Override
    protected void onDestroy() {
        LoginCallbackRecorder.getInstance().removeListener(loginListener);
        if (playerManager != null)
            playerManager.onActivityDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        playerManager.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            LogUtils.i("PUGCDetailActivityTAG", "onActivityPause, isFinishing: true, showWindowCoverView");
            listManager.showFocusedWindowCover();
        }
        playerManager.onActivityPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerManager.onActivityResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (followPendingLogin && GetInterfaceTools.getIGalaAccountManager().isLogin(this))
            doFollow();
        playerManager.onActivityStart();
        PugcPingBack.startPlayPingback(fromSource);
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerManager.onActivityStop();
        PugcPingBack.endPlayPingback();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtils.i("PUGCDetailActivityTAG", "onWindowFocusChanged, hasFocus: " + hasFocus);
        if (!hasFocus) {
            // Park focus on the placeholder so the header follow button can get it back later
            View findFocus = getWindow().getDecorView().findFocus();
            LogUtils.i("PUGCDetailActivityTAG", "onWindowFocusChanged, findFocus: " + findFocus);
            if (findFocus != null && findFocus == headerView.getFollowButton()) {
                placeholderView.setFocusable(true);
                placeholderView.requestFocus();
            }
        } else {
            LogUtils.i("PUGCDetailActivityTAG", "onWindowFocusChanged, mNeedHeaderFollowButtonFocus: " + placeholderView.isFocusable());
            if (placeholderView.isFocusable()) {
                if (getWindow().getDecorView().findFocus() == placeholderView) {
                    if (headerView.getVisibility() == View.VISIBLE) {
                        LogUtils.i("PUGCDetailActivityTAG", "onWindowFocusChanged, getFollowButton requestFocus");
                        headerView.getFollowButton().requestFocus();
                    } else {
                        videoList.requestFocus();
                    }
                }
                placeholderView.setFocusable(false);
            }
        }
    }

    /**
     * Maps player events to list rows through playerManager.getAlbumIndex, which depends on list
     * and player holding the same albums in the same order.
     */
    private PugcDetailPlayControl.PlayControlListener playControlListener = new PugcDetailPlayControl.PlayControlListener() {
        @Override
        public void onVideoCompleted(IVideo video) {
        }

        @Override
        public void onVideoIndexChanged(int itemIndex) {
            listManager.setPlayingVideoIndex(itemIndex);
        }

        @Override
        public void onVideoStarted(IVideo video) {
        }

        @Override
        public void onProgressPercent(Album album, int percent, ScreenMode screenMode) {
            final int position = playerManager.getAlbumIndex(album);
            final int guideViewShowCount = PUGCUtils.getCount();
            int startIndex = getGuideVideoNum();
            int allShowCount = getGuideShowNum();
            if (!guideShown)
                guideEntryView = videoList.findFocus();
            LogUtils.i("PUGCDetailActivityTAG", "onPlayProgressPercent, position: " + position + ", percent: " + percent
                    + ", screenMode: " + screenMode + ", hasShowGuide: " + guideShown + ", followed: " + followed
                    + ", guideViewShowCount: " + guideViewShowCount + ", startIndex: " + startIndex + ", allShowCount: " + allShowCount);
            // The guide shows only outside full screen, when not followed, not yet shown here,
            // enabled and under the show limit. Example: video num 3, show num 2, count 1,
            // position 2 gives 2 >= 2 and 1 < 2, so it shows and the count becomes 2, which blocks
            // later shows.
            if (screenMode != ScreenMode.FULLSCREEN && !followed && !guideShown && startIndex >= 0 &&
                    position >= startIndex - 1 && guideViewShowCount < allShowCount) {
                LogUtils.i("PUGCDetailActivityTAG", "onPlayProgressPercent, show guide view ");
                guideShown = true;
                PUGCUtils.increment();
                listManager.showGuideView2(position, detailInfo, new PUGCDetailListItemView.GuideListener() {
                    @Override
                    public void onFollowClick(IQButton guideFollowButton) {
                        PUGCDetailActivity.this.guideFollowButton = guideFollowButton;
                        PUGCDetailActivity.this.onPlayIndexChanged(1);
                    }

                    @Override
                    public void onGuideDismissed(boolean requestFocus) {
                        LogUtils.i("PUGCDetailActivityTAG", "onPlayProgressPercent, onGuideViewDismiss guideEntryView: "
                                + guideEntryView + ", needFocus: " + requestFocus);
                        if (requestFocus && guideEntryView != null) {
                            guideEntryView.requestFocus();
                        }
                        guideFollowButton = null;
                    }
                });
                PugcPingBack.sendPlayBlockPingback("fl_guide");
            }
        }

        @Override
        public void onPlaySaved(Album album, int playTimeMs) {
            int position = playerManager.getAlbumIndex(album);
            listManager.updatePlayTime2(position, playTimeMs);
        }

        @Override
        public void onStartRending(IVideo iVideo) {
            Album item = iVideo.getAlbum();
            int position = playerManager.getAlbumIndex(item);
            listManager.hideWindowCoverViewAt(position);
        }

        @Override
        public void onVideoSwitched(IVideo iVideo, boolean z, VideoSource oldVideoSource, VideoSource currentVideoSource) {
            int position = playerManager.getAlbumIndex(iVideo.getAlbum());
            listManager.setPlayingVideoIndex(position);
        }

        @Override
        public void onPlayerReset() {
            listManager.showFocusedWindowCover();
        }

        @Override
        public void onPlaybackFinished() {
            playerManager.cancelProgressUpdate();
            listManager.showFocusedWindowCover();
            listManager.updateFocusedPlayTimeEnd();
        }

        @Override
        public void onScreenModeSwitched(ScreenMode screenMode) {
            PugcPingBack.onScreenModeChanged(fromSource, screenMode);
        }
    };

    /**
     * Passes list events to the player and the header; in small-window mode the focused item
     * already plays after a scroll stops, so selecting it goes to full screen, while without a
     * small window selection itself switches the video.
     */
    private PugcDetailListControl.ListControlCallback listControlCallback = new PugcDetailListControl.ListControlCallback() {
        @Override
        public void onLoadMore() {
            loadMoreVideos();
        }

        @Override
        public void onItemSelected(int itemIndex) {
            if (smallWindowSupported)
                playerManager.switchToFullScreen();
            else
                playerManager.switchVideo(itemIndex);
        }

        @Override
        public void onFirstItemFocus(boolean hasFocus) {
            // Focus on the first item shows the big header; focus leaving it switches to the
            // compact top bar.
            updateTopBarVisibility(hasFocus);
        }

        @Override
        public void onScrollStopped(int newIndex) {
            if (smallWindowSupported)
                playerManager.switchVideo(newIndex);
        }

        @Override
        public void onScrollStarted(int fromIndex, int targetIndex) {
            playerManager.stopPlay();
            guideEntryView = null;
            if (playWindow != null)
                playWindow.setVisibility(View.GONE);
        }
    };

    /**
     * A logout shows the unfollowed state. A login either finishes a follow that waited for it or
     * asks the server whether this uid is followed; a failed query leaves the state unchanged.
     */
    private final LoginCallbackRecorder.LoginCallbackRecorderListener loginListener = new LoginCallbackRecorder.LoginCallbackRecorderListener() {
        @Override
        public void onLogout(String s) {
            LogUtils.i("PUGCDetailActivityTAG", "LoginListener, onLogout");
            updateFollowState(false);
        }

        @Override
        public void onLogin(String s) {
            LogUtils.i("PUGCDetailActivityTAG", "LoginListener, onLogin noLoginClickFollow: " + followPendingLogin);
            if (followPendingLogin)
                doFollow();
            else
                SnsDataRequest.getFollowingInfo(new String[]{uid}, new SnsDataRequest.DataCallback<Set<String>>() {
                    @Override
                    public void onSuccess(Set<String> set) {
                        updateFollowState(set != null && set.contains(uid));
                    }

                    @Override
                    public void onFailure() {
                    }
                });
        }
    };

    @Override
    public boolean shouldShowBrandLogo() {
        return true;
    }

    /**
     * Left empty so the base class call does nothing; initViews calls the base version itself once
     * brandContainer exists.
     */
    @Override
    public void initBrandLogo() {
    }
}
