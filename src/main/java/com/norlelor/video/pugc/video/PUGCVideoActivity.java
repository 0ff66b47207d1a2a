/*
 * Hosts the short-video page. onCreate reads intent extras into a PUGCVideoParams, builds the
 * whole view tree in code, and hands the views to a PUGCVideoPresenter, which then handles keys,
 * results and lifecycle events. The presenter reaches the views through the PUGCVideoHost provide
 * methods and showLoading. Login changes and follow-state updates from the data bus are forwarded
 * to the presenter from onResume until onDestroy. The detail pingback starts in onStart and ends
 * in onStop.
 */
package com.norlelor.video.pugc.video;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.modulemanager.api.IPUGCVideo;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;
import com.norlelor.video.lib.share.uikit2.view.FocusView;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.pugc.video.list.player.PUGCPlayerListView;
import com.norlelor.video.pugc.video.list.player.PUGCPlayerView;
import com.norlelor.video.pugc.video.list.video.PUGCVideoListView;
import com.norlelor.video.pugc.video.list.video.VideoListView;
import com.norlelor.video.pugc.video.util.PugcPingbackHelper;
import com.norlelor.video.pugc.video.view.PUGCVideoHost;
import com.sccngitv.rzd.R;

@Route(path = "/pugc/video")
public class PUGCVideoActivity extends QMultiScreenActivity implements PUGCVideoHost
{
    private static final String TAG = "PUGCVideoActivity";

    private PUGCPlayerListView playerListView;
    private PUGCVideoListView videoListView;

    private IPUGCVideo presenter;
    private ProgressBarGlobal loadingBar;
    private LinearLayout pugcPageLayout;

    private CardFocusHelper focusHelper;

    private String pageKey;

    /**
     * A single instance, so the object registered in onResume is the same one unregistered in
     * onDestroy.
     */
    private final FollowStateObserver followObserver = new FollowStateObserver();

    /**
     * Added to LoginCallbackRecorder in onResume and removed in onDestroy. Each login or logout
     * passes the uid and the new login state to the presenter's setVideoTitle.
     */
    private final LoginCallbackRecorder.LoginCallbackRecorderListener loginListener = new LoginCallbackRecorder.LoginCallbackRecorderListener() {
        @Override
        public void onLogin(String uid) {
            LogUtils.d(TAG, "loginStateListener, login");
            presenter.setVideoTitle(uid, true);
        }

        @Override
        public void onLogout(String uid) {
            LogUtils.d(TAG, "loginStateListener, logout");
            if (presenter != null) {
                presenter.setVideoTitle(uid, false);
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The presenter sees each key first; the default dispatch runs only when there is no
        // presenter or it returns false.
        return (presenter != null && presenter.handleKeyEvent(event)) || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The source type falls back to 0 when the extra is missing; the four string extras may be
        // null.
        int pageIndex = intent.getIntExtra("pugc_video_source_type", 0);
        String videoTag = intent.getStringExtra("pugc_video_tag");
        String videoId = intent.getStringExtra("pugc_video_id");
        String stationId = intent.getStringExtra("pugc_video_station_id");
        String videoEpgData = intent.getStringExtra("pugc_video_video_epg_data");

        LogUtils.i(TAG, "pugcVideoParams videoTag: ", videoTag, ", videoId: ", videoId, ", stationId: ", stationId, ", videoEpgData: ", videoEpgData);

        // Only pageIndex goes through the constructor. fromCache is forced to true, and
        // showPlayButton follows whether the build supports small-window play.
        IPUGCVideo.PUGCVideoParams pugcVideoParams = new IPUGCVideo.PUGCVideoParams(pageIndex);
        pugcVideoParams.title = "st_detail";
        pugcVideoParams.uid = "st_detail";
        pugcVideoParams.showPlayButton = Project.getInstance().getBuild().isSupportSmallWindowPlay();
        pugcVideoParams.fromCache = true;
        pugcVideoParams.videoUrl = videoTag;
        pugcVideoParams.shareUrl = videoId;
        pugcVideoParams.uploaderName = stationId;
        pugcVideoParams.avatarUrl = videoEpgData;

        // None of the assignments above touch subtitle, so pageKey gets whatever value the params
        // object holds for it. onStart passes it to the detail pingback.
        pageKey = pugcVideoParams.subtitle;

        // The top bar cannot take focus, so key navigation is not drawn into it.
        topBar.getTopBarLayout().setFocusable(false);

        // Views are added straight to this root in order, so later ones such as the loading bar
        // and focus view draw on top of earlier ones.
        FrameLayout root = (FrameLayout) findViewById(android.R.id.content);

        ImageView header = new ImageView(this);
        header.setLayoutParams(new FrameLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_156dp), ResourceUtil.getDimen(R.dimen.dimen_185dp)));
        header.setImageResource(R.drawable.epg_sl_video_header);
        root.addView(header);

        TextView titleText = new TextView(this);
        FrameLayout.LayoutParams lp_titleText = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp_titleText.setMargins(ResourceUtil.getDimen(R.dimen.dimen_102dp), ResourceUtil.getDimen(R.dimen.dimen_57dp), 0, 0);
        titleText.setLayoutParams(lp_titleText);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(50));
        titleText.setTextColor(ResourceUtil.getColor(R.color.a_pugc_color_video_activity_title));
        titleText.setIncludeFontPadding(false);
        titleText.setTypeface(FontManager.getInstance().getSerifTypeface());
        // Falls back to a fixed label when the tag extra is null or empty.
        titleText.setText(TextUtils.isEmpty(videoTag) ? "短视频" : videoTag);
        root.addView(titleText);

        FrameLayout contentContainer = new FrameLayout(this);
        contentContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The container is handed to the presenter and starts hidden, so it appears only if the
        // presenter shows it.
        contentContainer.setVisibility(View.GONE);
        root.addView(contentContainer);

        // Horizontal row with the player list added first (left) and the video list second
        // (right), placed below the title by the top margin.
        pugcPageLayout = new LinearLayout(this);

        FrameLayout.LayoutParams pugcPageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        pugcPageParams.setMargins(0, ResourceUtil.getDimen(R.dimen.dimen_133dp), 0, 0);
        // Clipping is turned off here and on videoListView, so children may draw past their
        // parents' bounds.
        pugcPageLayout.setClipChildren(false);
        pugcPageLayout.setClipToPadding(false);
        pugcPageLayout.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(pugcPageLayout, pugcPageParams);

        playerListView = new PUGCPlayerListView(this);

        // -1 is MATCH_PARENT, so the player list fills the row's height at a fixed width.
        LinearLayout.LayoutParams lp_playerView = new LinearLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_784dp), -1);
        lp_playerView.setMargins(ResourceUtil.getDimen(R.dimen.dimen_56dp), ResourceUtil.getDimen(R.dimen.dimen_3dp), 0, 0);

        pugcPageLayout.addView(playerListView, lp_playerView);

        videoListView = new PUGCVideoListView(this);

        LinearLayout.LayoutParams videoViewParams = new LinearLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_376dp), -1);
        videoViewParams.setMargins(ResourceUtil.getDimen(R.dimen.dimen_8dp), 0, 0, 0);
        videoListView.setClipChildren(false);
        videoListView.setClipToPadding(false);
        // Only the top padding is replaced; left, right and bottom keep their current values.
        videoListView.setPadding(videoListView.getPaddingLeft(), ResourceUtil.getDimen(R.dimen.dimen_3dp), videoListView.getPaddingRight(), videoListView.getPaddingBottom());

        // The video list gets its size from this provider, which returns the dimen_64dp resource.
        videoListView.setPUGCUIConfig(new DimenProvider() {
            @Override
            public int getDimenSize() {
                return ResourceUtil.getDimen(R.dimen.dimen_64dp);
            }
        });
        pugcPageLayout.addView(videoListView, videoViewParams);

        loadingBar = new ProgressBarGlobal(this);

        FrameLayout.LayoutParams loadingBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        loadingBar.init(0);
        loadingBarParams.gravity = Gravity.CENTER;
        root.addView(loadingBar, loadingBarParams);

        View focusView = new FocusView(this);
        // The focus view starts zero-sized and invisible. The CardFocusHelper built around it is
        // destroyed in onDestroy.
        focusView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        focusView.setVisibility(View.INVISIBLE);
        focusView.setLayerType(View.LAYER_TYPE_NONE, null);

        focusHelper = CardFocusHelper.create(focusView);
        focusHelper.setInvisibleMarginTop(ResourceUtil.getDimen(R.dimen.dimen_110dp));
        focusHelper.setVersion(2);

        root.addView(focusView);

        // The activity is passed twice, and the hidden container is the only view given directly.
        // The list views reach the presenter through the provide methods.
        presenter = new PUGCVideoPresenter(pugcVideoParams, this, contentContainer, this);
        presenter.setPageIndex(-1);

        getWindow().setFormat(PixelFormat.TRANSPARENT);

        // Initial focus goes to the video list, not the player list.
        videoListView.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener and observer are removed before presenter.onActivityDestroy, so no login or
        // follow update reaches the presenter after it has been told of destruction.
        LoginCallbackRecorder.getInstance().removeListener(loginListener);
        ExtendDataBus.getInstance().unRegister(followObserver);
        if (focusHelper != null) {
            focusHelper.destroy();
        }
        presenter.onActivityDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for the running activity goes only to the presenter; the views built in
        // onCreate stay as they are.
        presenter.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onActivityPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginCallbackRecorder.getInstance().addListener(loginListener);
        ExtendDataBus.getInstance().register(followObserver);
        presenter.onActivityResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onActivityStart();
        // Paired with endDetailPingback in onStop, so each visible period of the page is reported
        // once.
        PugcPingbackHelper.startDetailPingback(pageKey);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onActivityStop();
        PugcPingbackHelper.endDetailPingback();
    }

    @Override
    public ViewGroup providePUGCPage() {
        return pugcPageLayout;
    }

    @Override
    public PUGCPlayerView providePlayerView() {
        return playerListView;
    }

    @Override
    public VideoListView provideVideoView() {
        return videoListView;
    }

    /**
     * GONE, unlike INVISIBLE, also removes the bar from layout.
     */
    @Override
    public void showLoading(boolean show) {
        if (show) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Fixed answers to the base activity's brand hooks: index 0 and the logo always shown.
     */
    @Override
    protected int getBrandViewIndex() {
        return 0;
    }

    @Override
    public boolean shouldShowBrandLogo() {
        return true;
    }

    /**
     * ThreadMode.MAIN asks the bus to deliver updates on the main thread, so the presenter is
     * touched only from the UI thread.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class FollowStateObserver implements IDataBus.Observer<UpUserModel> {
        private FollowStateObserver() {
        }

        @Override
        public void update(UpUserModel upUserModel) {
            LogUtils.d(TAG, "FollowStateObserver: ", upUserModel);
            if (presenter != null) {
                // The published model is passed on unchanged, and it is skipped if the presenter
                // is null.
                presenter.updateUpUserInfo(upUserModel);
            }
        }
    }
}
