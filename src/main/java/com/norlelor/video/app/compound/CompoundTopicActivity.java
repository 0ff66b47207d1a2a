/*
 * Hosts a topic page with a three-level label list on the left and, on the right, a player area, a
 * jump-to-detail entry and a promotional cover. A CompoundPresenter drives the page and calls back
 * through the CompoundView methods here. The playback path is fixed once in onCreate. Builds that
 * support small-window play create a windowed player sized from the cover placeholder and switch
 * it to full screen on click. Other builds create a full-screen player only on demand and release
 * it on Back. The error, focus and savedPosition fields are shared by the player callbacks, key
 * handling and lifecycle methods, and the one-shot layout listener must capture the window
 * rectangle before onScreenModeChanged can build the windowed player.
 */
package com.norlelor.video.app.compound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.imageprovider.view.GalaImageView;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.tv3.result.model.RespData;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.compound.contract.CompoundPresenter;
import com.norlelor.video.app.compound.contract.CompoundView;
import com.norlelor.video.app.compound.callback.ReadyCallback;
import com.norlelor.video.app.compound.callback.SimpleCallback;
import com.norlelor.video.app.compound.callback.SizeCallback;
import com.norlelor.video.app.compound.model.AlbumEx;
import com.norlelor.video.app.compound.model.Category;
import com.norlelor.video.app.compound.model.JumpData;
import com.norlelor.video.app.compound.model.Subject;
import com.norlelor.video.app.compound.model.TopicAlbum;
import com.norlelor.video.app.compound.util.TopicUtils;
import com.norlelor.video.app.compound.presenter.PlaybackListener;
import com.norlelor.video.app.compound.utils.CompoundUtils;
import com.norlelor.video.app.compound.utils.TopicPingBack;
import com.norlelor.video.app.compound.widget.CompoundLeftView;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.core.uicomponent.witget.shimmer.ShimmerImageView;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.LocalBroadcastManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.GlobalQRFeedbackPanel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.modulemanager.api.IOperatorFeature;
import com.norlelor.video.lib.share.pingback.PingbackContext;
import com.norlelor.video.lib.share.pingback2.PageShowPingback;
import com.norlelor.video.lib.share.push.multiscreen.coreservice.impl.EmptyPushEventListener;
import com.norlelor.video.lib.share.push.player.PlayerDelegate;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.OnReleaseListener;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.IVideoItemFactory;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;
import com.norlelor.video.lib.share.sdk.player.util.FeatureConfigs;
import com.norlelor.video.lib.share.utils.ActionUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.pingback.IPingbackValueProvider;
import com.norlelor.video.player.feature.pingback.PingbackItem;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/subject/compoundTopic")
public class CompoundTopicActivity extends QMultiScreenActivity implements CompoundView, IPingbackContext {
   /**
    * Main-thread handler used to move image-load results and list updates back onto the UI thread.
    */
   private Handler mainHandler = new Handler(Looper.getMainLooper());
   /**
    * Set when onScreenModeChanged runs before the window rectangle is known; the one-shot layout
    * listener then calls onScreenModeChanged again with WINDOWED.
    */
   private boolean layoutPending = false;
   private ShimmerImageView vipAdsView;
   private LinearLayout jumpLayout;
   private GalaImageView jumpCover;
   private TextView jumpTitle;
   private IQButton jumpButton;
   private View dividerLine;
   private ImageView playingIcon;
   private GlobalQRFeedbackPanel errorView;
   private TextView smallWindowHint;
   private ImageView playerCover;
   private GalaImageView backgroundView;
   private TextView videoTitle;
   private ProgressBarGlobal loadingView;
   private RelativeLayout contentView;
   private FrameLayout playerContainer;
   private LinearLayout positionView;
   private CompoundLeftView leftView;
   /**
    * Rectangle for the small player, copied from the cover placeholder by captureWindowLayout;
    * null until the first layout pass of positionView.
    */
   private FrameLayout.LayoutParams playerWindowParams;
   private IGalaVideoPlayer player;
   private CompoundPresenter presenter;
   /**
    * Receives the multi-event helper of each player created in startFullScreenPlayer or
    * startWindowedPlayer.
    */
   private final PlayerDelegate screenControl = new EmptyPushEventListener();
   private BroadcastReceiver vipReceiver;
   private final IPingbackContext pingbackContext = new PingbackContext();
   private String from;
   private String topicName;
   /**
    * Time of the last Back press that showed the exit toast; a second Back within 3000 ms finishes
    * the activity.
    */
   private long lastBackPressTime = 0L;
   /**
    * Timestamps that limit the horizontal and vertical shake animations to one per 500 ms each.
    */
   private long lastXShakeTime = 0L;
   private long lastYShakeTime = 0L;
   /**
    * Focus flags kept by the focus listeners, so resetFocus can return focus to the same view
    * after a screen-mode change or a resume.
    */
   private boolean vipAdsFocused = false;
   private boolean jumpFocused = false;
   /**
    * VIP state recorded at the last resume, or by a broadcast received while not paused; onResume
    * compares against it to detect a change during a pause.
    */
   private boolean lastVipState = false;
   /**
    * needsReplay is set by onError for special server codes and makes refreshList call replay.
    * playbackError is set for other errors and makes refreshList hand the click to the player's
    * error handling instead.
    */
   private boolean needsReplay = false;
   private boolean playbackError = false;
   /**
    * Set by showError; while true, Back finishes at once without the double-press check.
    */
   private boolean networkErrorShown = false;
   /**
    * Set by onActivityResult for request 21 with result 22; onResume then notifies the player of
    * changed user rights and replays.
    */
   private boolean rightsChanged = false;
   /**
    * Read once in onCreate from the build; it selects windowed-player or full-screen-only
    * behaviour throughout the class.
    */
   private boolean supportSmallWindow;
   /**
    * Position saved in onPause as getCurrentPosition()/1000, with -1 meaning none. For example,
    * 125400 is stored as 125 and later written into the album's playTime when the windowed player
    * is rebuilt.
    */
   private int savedPosition = -1;
   /**
    * URLs of the first promotional cover's normal and focused images, which the vipAds focus
    * listener swaps between; both are empty until showSubjectData runs.
    */
   private String normalCoverUrl = "";
   private String focusCoverUrl = "";
   /**
    * Set when the jump button is clicked, so showAlbumDetail stops rebuilding the jump entry;
    * cleared at the end of onResume.
    */
   private boolean jumpClicked = false;
   /**
    * Receives selection changes from the left view: level 1 is the first label list, level 2 the
    * second and level 3 the content list. Each level updates the matching presenter index, and
    * levels 1 and 2 also refresh the title shown for their list.
    */
   private SizeCallback labelChangeListener = new SizeCallback() {
      @Override
      public void onSizeChanged(int leveType, int position) {
         switch(leveType) {
         case 1:
            CompoundTopicActivity.this.presenter.setPlayIndex(position);
            CompoundTopicActivity.this.leftView.setFirstLabelTitleName(position);
            // After a first-level change, the second label title is reapplied through a post to
            // the main handler.
            CompoundTopicActivity.this.showEmpty();
            break;
         case 2:
            CompoundTopicActivity.this.presenter.setPageIndex(position);
            CompoundTopicActivity.this.leftView.setSecondLabelTitleName(position);
            break;
         case 3:
            CompoundTopicActivity.this.presenter.setCurrentIndex(position);
         }

      }
   };
   /**
    * Set by onPause and consumed by onResume, so the wake or replay logic runs once per pause; it
    * also stops updateVipState from overwriting lastVipState in the meantime.
    */
   private boolean wasPaused;
   /**
    * Called by the left view when its first-level background changes, so the full-screen
    * background view follows it.
    */
   private SimpleCallback backgroundChangeListener = new SimpleCallback() {
      @Override
      public void onEvent() {
         CompoundTopicActivity.this.applyLabelFirstBackground();
      }
   };
   /**
    * Player callbacks that keep playbackError and needsReplay current and toggle the content panel
    * and positionView focusability with the screen mode.
    */
   private OnPlayerStateChangedListener playerStateListener = new OnPlayerStateChangedListener() {
      @Override
      public void onAdStarted(IVideo video, boolean isVideoAd) {
      }

      @Override
      public void onAdEnd(boolean isVideoAd, int videoIndex) {
      }

      @Override
      public void onStartRending(IVideo video) {
      }

      @Override
      public void onVideoStarted(IVideo currentVideo) {
         LogUtils.i("CompoundActivity", new Object[]{"video start play:", currentVideo});
         // A successful start clears any earlier error, so refreshList returns to normal
         // full-screen switching.
         CompoundTopicActivity.this.playbackError = false;
         // Clears the resume offset on the presenter's current album once playback has started.
         CompoundTopicActivity.this.presenter.getCurrentVideo().playTime = -1;
      }

      @Override
      public boolean onError(IVideo currentVideo, ISdkError error) {
         LogUtils.i("CompoundActivity", new Object[]{"video play error:", currentVideo});
         // The error with module 10000 and code 1000 leaves both flags unchanged. Any other error
         // sets one of them, depending on whether CompoundUtils treats the server code as special.
         if(error.getModule() != 10000 || error.getCode() != 1000) {
            if(CompoundUtils.isSpecialCode(String.valueOf(error.getServerCode()))) {
               CompoundTopicActivity.this.needsReplay = true;
            } else {
               CompoundTopicActivity.this.playbackError = true;
            }
         }

         // The content panel is shown again so the user can navigate after an error; returning
         // false leaves the error unconsumed.
         CompoundTopicActivity.this.contentView.setVisibility(View.VISIBLE);
         CompoundTopicActivity.this.positionView.setFocusable(true);
         return false;
      }

      @Override
      public void onVideoSwitched(IVideo video, boolean switchedPlaylist, VideoSource fromSource, VideoSource source) {
         LogUtils.i("CompoundActivity", new Object[]{"video switch:", video});
         String qipuId = video.getAlbum().tvQid;
         if(switchedPlaylist) {
            LogUtils.i("CompoundActivity", new Object[]{"playList switched:", source});
            // A playlist switch releases presenter state before the new topic id is set.
            CompoundTopicActivity.this.presenter.release();
         }

         // The presenter follows the playing video's tvQid, then the left list scrolls to the
         // playing item.
         CompoundTopicActivity.this.presenter.setTopicId(qipuId);
         CompoundTopicActivity.this.playbackError = false;
         CompoundTopicActivity.this.leftView.scrollToPlayingPosition();
      }

      @Override
      public void onVideoCompleted(IVideo video) {
      }

      @Override
      public void onPlaybackFinished() {
         LogUtils.d("CompoundActivity", "video playbackFinished");
      }

      @Override
      public void onScreenModeSwitched(ScreenMode screenMode) {
         LogUtils.i("CompoundActivity", new Object[]{"screenModeSwitched:", screenMode});
         // In full screen the content panel is hidden and positionView made unfocusable, so D-pad
         // focus cannot land behind the player. Back in a window both are restored, focus is
         // returned with resetFocus and the brand view reappears.
         if(screenMode == ScreenMode.FULLSCREEN) {
            CompoundTopicActivity.this.contentView.setVisibility(View.GONE);
            CompoundTopicActivity.this.positionView.setFocusable(false);
            CompoundTopicActivity.this.resetFocus();
         } else {
            CompoundTopicActivity.this.contentView.setVisibility(View.VISIBLE);
            CompoundTopicActivity.this.positionView.setFocusable(true);
            CompoundTopicActivity.this.resetFocus();
            CompoundTopicActivity.this.leftView.scrollToPlayingPositionOnSwitchToWindow();
            CompoundTopicActivity.this.showBrandView();
            CompoundTopicActivity.this.windowedBrandPending = false;
         }

      }
   };
   /**
    * Attached only to the full-screen player built in startFullScreenPlayer; shows the brand view
    * again when that player is released.
    */
   private OnReleaseListener releaseListener = new OnReleaseListener() {
      @Override
      public void onRelease() {
         CompoundTopicActivity.this.showBrandView();
      }
   };
   /**
    * Whether positionView had focus just before playback went full screen; resetFocus uses it to
    * return focus there.
    */
   private boolean positionFocused;
   /**
    * Subject data that arrived while the left view was still INVISIBLE; showCategories replays it.
    */
   private RespData pendingRespData;
   private boolean windowedBrandPending;

   // Points the left focus of the player area at the deepest visible list.
   private void updateLeftFocus() {
      // The three player-area focusables (positionView, vipAds and the jump button) get the same
      // left target. If none of the three lists is shown, the previous targets stay in place.
      ViewGroup firstListView = this.leftView.getLabelFirstListView();
      ViewGroup secondListView = this.leftView.getLabelSecondListView();
      ViewGroup contentListView = this.leftView.getLabelContentListView();
      if(contentListView != null && contentListView.isShown()) {
         LogUtils.d("CompoundActivity", "setVideoLeftFocus on contentList");
         this.positionView.setNextFocusLeftId(contentListView.getId());
         this.vipAdsView.setNextFocusLeftId(contentListView.getId());
         this.jumpButton.setNextFocusLeftId(contentListView.getId());
      } else if(secondListView != null && secondListView.isShown()) {
         LogUtils.d("CompoundActivity", "setVideoLeftFocus on secondList");
         this.positionView.setNextFocusLeftId(secondListView.getId());
         this.vipAdsView.setNextFocusLeftId(secondListView.getId());
         this.jumpButton.setNextFocusLeftId(secondListView.getId());
      } else if(firstListView != null && firstListView.isShown()) {
         LogUtils.d("CompoundActivity", "setVideoLeftFocus on firstList");
         this.positionView.setNextFocusLeftId(firstListView.getId());
         this.vipAdsView.setNextFocusLeftId(firstListView.getId());
         this.jumpButton.setNextFocusLeftId(firstListView.getId());
      }

   }

   /**
    * Copies the default episode's fields into a new EPGData and lets it build the Album, so the
    * jump opens that episode rather than currentVideo.
    */
   private Album convertEpiToAlbum(EPGData.DefaultEpi epi) {
      EPGData data = new EPGData();
      data.is3D = epi.is3D;
      data.contentType = epi.contentType;
      data.isSeries = epi.isSeries;
      data.order = epi.order;
      data.isDolby = epi.isDolby;
      data.isExclusive = epi.isExclusive;
      data.chnId = epi.chnId;
      data.is1080 = epi.is1080;
      data.albumId = epi.albumId;
      data.qipuId = epi.qipuId;
      data.len = epi.len;
      data.superId = epi.superId;
      data.sourceCode = epi.sourceCode;
      data.name = epi.name;
      data.publishTime = epi.publishTime;
      data.albumPic = epi.albumPic;
      data.focus = epi.focus;
      data.initIssueTime = epi.initIssueTime;
      data.posterPic = epi.posterPic;
      data.drm = epi.drm;
      data.vipType = epi.vipType;
      data.desc = epi.desc;
      data.shortName = epi.shortName;
      data.hdr = epi.hdr;
      data.score = epi.score;
      data.chnName = epi.chnName;
      data.vipInfo = epi.vipInfo;
      return data.toAlbum();
   }

   /**
    * Key built from the subject name, topic title and subject id, where the id is null if there is
    * no presenter or subject yet. It serves as fatherId in every PlayParams built here.
    */
   private String buildFatherId() {
      String subjectName = this.getSubjectName();
      String topicTitle = this.getTopicTitle();
      CompoundPresenter presenter = this.presenter;
      String subjectId = presenter != null && presenter.getSubject() != null?String.valueOf(this.presenter.getSubject().getId()):null;
      return TopicUtils.buildTopicKey(subjectName, topicTitle, subjectId);
   }

   @Override
   public String getTopicTitle() {
      return this.getIntent().getStringExtra("defaultResId");
   }

   private void startFullScreenPlayer(Bundle bundle) {
      // On operator builds, a failed login or third-party authorization releases any player and
      // aborts.
      if(Project.getInstance().getBuild().isOperatorVersion()) {
         boolean result = this.checkPlayPermission();
         if(!result) {
            this.releasePlayer();
            return;
         }
      }

      IMultiEventHelper eventHelper = GetInterfaceTools.getPlayerProvider().createMultiEventHelper();
      this.screenControl.setEventHelper(eventHelper);
      // Full-screen parameters with window mode disabled, so this player cannot shrink into a
      // window.
      PlayerWindowParams playerWindowParams = new PlayerWindowParams(ScreenMode.FULLSCREEN);
      playerWindowParams.setSupportWindowMode(false);
      this.player = GetInterfaceTools.getPlayerProvider().getGalaVideoPlayerGenerator(SourceType.BO_DAN).setContext(this).setViewGroup(this.playerContainer).setBundle(bundle).setOnPlayerStateChangedListener(this.playerStateListener).setPlayerWindowParams(playerWindowParams).setWindowZoomRatio(new WindowZoomRatio(true, 0.54F)).setMultiEventHelper(eventHelper).setOnReleaseListener(this.releaseListener).create();
      // Refreshes the title and jump entry for the current album, then pauses the presenter's own
      // playback handling.
      this.showAlbumDetail(this.presenter.getCurrentVideo());
      this.presenter.pausePlayback();
   }

   private void startWindowedPlayer(ScreenMode screenMode, Bundle bundle) {
      IMultiEventHelper eventHelper = GetInterfaceTools.getPlayerProvider().createMultiEventHelper();
      this.screenControl.setEventHelper(eventHelper);
      // Windowed parameters use the rectangle from captureWindowLayout, so playerWindowParams must
      // be non-null here; onScreenModeChanged returns early while it is null.
      PlayerWindowParams playerWindowParams = new PlayerWindowParams(screenMode, this.playerWindowParams);
      playerWindowParams.setSupportWindowMode(true);
      this.player = GetInterfaceTools.getPlayerProvider().getGalaVideoPlayerGenerator(SourceType.BO_DAN).setContext(this).setViewGroup(this.playerContainer).setBundle(bundle).setOnPlayerStateChangedListener(this.playerStateListener).setPlayerWindowParams(playerWindowParams).setWindowZoomRatio(new WindowZoomRatio(true, 0.54F)).setMultiEventHelper(eventHelper).create();
   }

   // Places the small player window over the cover placeholder.
   private void captureWindowLayout() {
      // Width and height come from the cover's layout params and the margins from its position in
      // the window, so the player sits over the cover inside playerContainer.
      FrameLayout.LayoutParams coverParams = (FrameLayout.LayoutParams)this.playerCover.getLayoutParams();
      this.playerWindowParams = new FrameLayout.LayoutParams(coverParams.width, coverParams.height);
      this.playerWindowParams.width = coverParams.width;
      this.playerWindowParams.height = coverParams.height;
      int[] location = new int[2];
      this.playerCover.getLocationInWindow(location);
      this.playerWindowParams.leftMargin = location[0];
      this.playerWindowParams.topMargin = location[1];
   }

   private void initViews() {
      // Views must be found before initLeftView and the listeners below use them.
      this.vipAdsView = (ShimmerImageView)this.findViewById(R.id.a_compound_shimmer_image_view);
      this.jumpLayout = (LinearLayout)this.findViewById(R.id.a_compound_layout_jump);
      this.jumpCover = (GalaImageView)this.findViewById(R.id.a_compound_jump_video_cover);
      this.jumpTitle = (TextView)this.findViewById(R.id.a_compound_jump_video_title);
      this.jumpButton = (IQButton)this.findViewById(R.id.a_compound_btn_jump);
      this.dividerLine = this.findViewById(R.id.a_compound_divider_line);
      this.playingIcon = (ImageView)this.findViewById(R.id.a_compound_playing_icon);
      this.errorView = (GlobalQRFeedbackPanel)this.findViewById(R.id.a_compound_error_view);
      this.smallWindowHint = (TextView)this.findViewById(R.id.a_compound_small_window_not_support_hint);
      this.playerCover = (ImageView)this.findViewById(R.id.a_compound_player_cover);
      this.backgroundView = (GalaImageView)this.findViewById(R.id.a_compound_background);
      this.videoTitle = (TextView)this.findViewById(R.id.a_compound_video_title);
      this.loadingView = (ProgressBarGlobal)this.findViewById(R.id.a_compound_loading_view);
      this.loadingView.init(1);
      this.contentView = (RelativeLayout)this.findViewById(R.id.a_compound_content_view);
      this.playerContainer = (FrameLayout)this.findViewById(R.id.a_compound_player_container);
      this.positionView = (LinearLayout)this.findViewById(R.id.a_compound_player_windowed_position);
      this.leftView = (CompoundLeftView)this.findViewById(R.id.a_compound__left_view);
      this.leftView.setOnDataChangeListener(this.labelChangeListener);
      // initLeftView looks the left view up again and sets the same data listener along with its
      // other listeners.
      this.initLeftView();
      this.jumpTitle.setTypeface(FontManager.getInstance().getSerifTypeface());
      this.jumpCover.setImageResource(R.drawable.a_compound_default_image);
      Drawable drawable;
      // Small-window builds show an animated playing drawable, which the focus listener starts;
      // other builds show a static play button.
      if(this.supportSmallWindow) {
         drawable = SkinTransformUtils.getInstance().getPlayingGifDrawable("");
         this.playingIcon.setImageDrawable(drawable);
         drawable = SkinTransformUtils.getInstance().getPlayingGifBackground("");
         this.playingIcon.setBackgroundDrawable(drawable);
      } else {
         drawable = SkinTransformUtils.getInstance().getPlayButtonDrawable("");
         this.playingIcon.setImageDrawable(drawable);
      }

      // Runs once, on the first layout of positionView: it removes itself, captures the window
      // rectangle and sets the jump layout's bottom margin to decor height minus positionView
      // bottom minus dimen_114dp. For example, 1080 - 700 - 114 px gives 266. An
      // onScreenModeChanged call that came too early is retried here.
      this.positionView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
         @Override
         public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            CompoundTopicActivity.this.positionView.removeOnLayoutChangeListener(this);
            CompoundTopicActivity.this.captureWindowLayout();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)CompoundTopicActivity.this.jumpLayout.getLayoutParams();
            layoutParams.bottomMargin = CompoundTopicActivity.this.getWindow().getDecorView().getHeight() - CompoundTopicActivity.this.positionView.getBottom() - ResourceUtil.getDimen(R.dimen.dimen_114dp);
            CompoundTopicActivity.this.jumpLayout.setLayoutParams(layoutParams);
            if(CompoundTopicActivity.this.layoutPending) {
               CompoundTopicActivity.this.onScreenModeChanged(ScreenMode.WINDOWED);
            }

         }
      });
      // Clicking the player area goes full screen through refreshList and resets the left view
      // title to the playing item.
      this.positionView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            CompoundTopicActivity.this.refreshList();
            CompoundTopicActivity.this.leftView.setInitTitleOnPlaying();
         }
      });
      // Gaining focus loads the focused cover and losing it loads the normal one, both into
      // setFocusedContent. Nothing is loaded while the matching URL is empty.
      this.vipAdsView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
            Log.d("CompoundActivity", "vipAds focus:" + hasFocus);
            if(hasFocus && !TextUtils.isEmpty(CompoundTopicActivity.this.focusCoverUrl)) {
               ImageProviderApi.getImageProvider().loadImage(new ImageRequest(CompoundTopicActivity.this.focusCoverUrl), CompoundTopicActivity.this, new IImageCallbackV2() {
                  @Override
                  public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                     CompoundTopicActivity.this.vipAdsView.setFocusedContent(bitmap);
                  }

                  @Override
                  public void onFailure(ImageRequest imageRequest, Exception e) {
                  }
               });
            } else if(!hasFocus && !TextUtils.isEmpty(CompoundTopicActivity.this.normalCoverUrl)) {
               ImageProviderApi.getImageProvider().loadImage(new ImageRequest(CompoundTopicActivity.this.normalCoverUrl), CompoundTopicActivity.this, new IImageCallbackV2() {
                  @Override
                  public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                     CompoundTopicActivity.this.vipAdsView.setFocusedContent(bitmap);
                  }

                  @Override
                  public void onFailure(ImageRequest imageRequest, Exception e) {
                  }
               });
            }

            CompoundTopicActivity.this.vipAdsFocused = hasFocus;
            // Scales the card to 1.05 over 300 ms on focus and back on blur.
            AnimationUtil.zoomAnimation(v, hasFocus, 1.05F, 300, false);
         }
      });
      // Start and end scales of 1.0 keep the focus frame from zooming positionView.
      this.positionView.setTag(R.id.a_compound_focus_start_scale, Float.valueOf(1.0F));
      this.positionView.setTag(R.id.a_compound_focus_end_scale, Float.valueOf(1.0F));
      this.positionView.setTag(CardFocusHelper.TAG_FOCUS_RES, CardFocusHelper.FOCUS_HOME_V3);
      this.positionView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
            // Focus hides the divider (4 is INVISIBLE, 0 is VISIBLE), turns the title dark on
            // white with up to two lines and shows the playing icon; blur reverses all of this.
            CompoundTopicActivity.this.dividerLine.setVisibility(hasFocus?4:0);
            CompoundTopicActivity.this.videoTitle.setTextColor(hasFocus?Color.parseColor("#3C3C3C"):Color.parseColor("#CCF8F8F8"));
            CompoundTopicActivity.this.videoTitle.setBackgroundColor(hasFocus?Color.WHITE:Color.parseColor("#19FFFFFF"));
            CompoundTopicActivity.this.videoTitle.setMaxLines(hasFocus?2:1);
            if(!hasFocus) {
               CompoundTopicActivity.this.playingIcon.setVisibility(View.GONE);
               CardFocusHelper.triggerFocus(CompoundTopicActivity.this.positionView, false);
            } else {
               CompoundTopicActivity.this.playingIcon.setVisibility(View.VISIBLE);
               if(CompoundTopicActivity.this.supportSmallWindow) {
                  ((AnimationDrawable)CompoundTopicActivity.this.playingIcon.getDrawable()).start();
               }

               // The focus frame is triggered after a post, once the view has settled, while blur
               // removes it at once.
               CompoundTopicActivity.this.positionView.post(new Runnable() {
                  @Override
                  public void run() {
                     CardFocusHelper.triggerFocus(CompoundTopicActivity.this.positionView, hasFocus);
                  }
               });
            }

         }
      });
      this.jumpButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
            // Focus changes on the jump button are ignored while the player is full screen, so
            // jumpFocused keeps its earlier value for resetFocus.
            if(CompoundTopicActivity.this.player == null || CompoundTopicActivity.this.player.getScreenMode() != ScreenMode.FULLSCREEN) {
               CompoundTopicActivity.this.jumpFocused = hasFocus;
               AnimationUtil.zoomAnimation(v, hasFocus, 1.1F, 300, false);
            }
         }
      });
      CardFocusHelper.create(this.findViewById(R.id.a_compound_card_focus));
   }

   private void initLeftView() {
      this.leftView = (CompoundLeftView)this.findViewById(R.id.a_compound__left_view);
      this.leftView.setOnDataChangeListener(this.labelChangeListener);
      this.leftView.setOnCompoundBackgroundChangeListener(this.backgroundChangeListener);
      this.leftView.setTopicName(this.topicName);
      // isPlaying, which reads the showLevel extra, decides whether the left view has a third
      // level.
      this.leftView.setIsHaveThree(this.isPlaying());
      this.leftView.setOnThirdLoadMoreListener(new ReadyCallback() {
         @Override
         public void onReady() {
            // The third list asks the presenter for the next page when it needs more items.
            CompoundTopicActivity.this.presenter.requestData();
         }
      });
   }

   private boolean checkPlayPermission() {
      // Operator login is required first. Non-VIP users on builds that support third-party auth
      // must also pass that check, and a failure posts the sticky third_auth_completed event
      // before returning false.
      boolean result = ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).checkLogin();
      if(!result) {
         return false;
      } else {
         if(!GetInterfaceTools.getIGalaAccountManager().isVip() && Project.getInstance().getBuild().isSupportThirdAuth()) {
            boolean isDevAuthSuccess = ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).checkThirdAuth();
            LogUtils.d("CompoundActivity", new Object[]{"OpenApkDebug isDevAuthSuccess() = ", Boolean.valueOf(isDevAuthSuccess)});
            if(!isDevAuthSuccess) {
               ExtendDataBus.getInstance().postStickyName("third_auth_completed");
               return false;
            }
         }

         return true;
      }
   }

   // Shows the jump-to-detail entry for the playing album, or asks the presenter for jump data.
   private void loadJumpInfo(Album currentVideo) {
      LogUtils.d("CompoundActivity", "loadJumpInfo");
      // Subjects of type TopicAlbum get no jump entry.
      if(this.presenter.getSubject() instanceof TopicAlbum) {
         this.jumpLayout.setVisibility(View.GONE);
         return;
      }

      EPGData.DefaultEpi epi = null;
      if(currentVideo instanceof AlbumEx) {
         epi = ((AlbumEx)currentVideo).defaultEpi;
      }

      CompoundUtils.AlbumSourceType sourceType = CompoundUtils.getAlbumSourceType(currentVideo);
      String qipuId;
      String title;
      String albumPic;
      // SINGLE_VIDEO and SOURCE use the default episode when there is one. SOURCE without it, and
      // NON_SOURCE, hide the entry and hand the album to the presenter instead of filling it here.
      // Any other type fills the entry with empty strings.
      switch(sourceType) {
      case SINGLE_VIDEO:
         if(epi == null) {
            this.jumpLayout.setVisibility(View.GONE);
            return;
         }

         this.jumpLayout.setVisibility(View.VISIBLE);
         qipuId = "" + epi.qipuId;
         title = TextUtils.isEmpty(epi.shortName)?epi.name:epi.shortName;
         albumPic = epi.albumPic;
         break;
      case SOURCE:
         if(epi != null) {
            this.jumpLayout.setVisibility(View.VISIBLE);
            qipuId = "" + epi.qipuId;
            title = TextUtils.isEmpty(epi.shortName)?epi.name:epi.shortName;
            albumPic = epi.albumPic;
            break;
         }

         this.jumpLayout.setVisibility(View.GONE);
         this.presenter.setAlbum((AlbumEx)currentVideo);
         return;
      case NON_SOURCE:
         this.jumpLayout.setVisibility(View.GONE);
         this.presenter.setAlbum((AlbumEx)currentVideo);
         return;
      default:
         qipuId = "";
         title = "";
         albumPic = "";
         break;
      }

      this.jumpTitle.setText(title);
      this.jumpCover.setImageResource(R.drawable.a_compound_default_image);
      // The cover is requested at 480x270, and the default image shows until it loads.
      this.jumpCover.setImageRequest(new ImageRequest(PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._480_270, albumPic)));
      TopicPingBack.postQpidPingBack("topic_" + this.topicName, "topicjump", "", qipuId);
      // The jump opens the converted default episode when there is one, otherwise the current
      // album.
      final Album jumpAlbum = epi != null?this.convertEpiToAlbum(epi):currentVideo;
      final String jumpQpId = qipuId;
      this.jumpButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            CompoundTopicActivity.this.jumpClicked = true;
            PlayParams params = new PlayParams();
            params.resGroupId = "topicjump_" + CompoundTopicActivity.this.getSubjectName();
            params.fatherId = CompoundTopicActivity.this.buildFatherId();
            ActionUtils.toDetailPage(CompoundTopicActivity.this, jumpAlbum, "topicjump", params);
            TopicPingBack.postSeatPingBack("topic_" + CompoundTopicActivity.this.topicName, "topicjump", "topicjump", "", jumpQpId);
         }
      });
   }

   private void applyTopicBackground(Bitmap source) {
      // The loaded image becomes the topic background. When the playing category has kv pairs
      // without a compound background, the first-level adapter's background is cleared and the
      // screen background is read again from the left view.
      this.leftView.setTopicBackgroundDrawable(new BitmapDrawable(source));
      Category category = this.leftView.getPlayingCategory();
      if(category != null) {
         EPGData.KvPairs kvPairs = category.kvPairs;
         if(kvPairs != null && kvPairs.compound_background == null) {
            this.leftView.getLabelFirstAdapter().setCurrentBackground(null);
            this.applyLabelFirstBackground();
         }
      }

   }

   private void loadTopicBackground(String imageUrl) {
      // An empty URL clears the topic background instead of loading anything.
      if(StringUtils.isEmpty(imageUrl)) {
         this.leftView.setTopicBackgroundDrawable(null);
      } else {
         ImageRequest request = new ImageRequest(imageUrl);
         ImageProviderApi.getImageProvider().loadImage(request, this, new IImageCallbackV2() {
            @Override
            public void onFailure(ImageRequest request, Exception e) {
               e.printStackTrace();
            }

            @Override
            public void onSuccess(ImageRequest request, final Bitmap bitmap) {
               // A null bitmap is dropped, and a real one is applied on the main thread through
               // mainHandler.
               if(bitmap == null) {
                  ImageUtils.releaseBitmapReference(bitmap);
               } else {
                  CompoundTopicActivity.this.mainHandler.post(new Runnable() {
                     @Override
                     public void run() {
                        CompoundTopicActivity.this.applyTopicBackground(bitmap);
                     }
                  });
               }

            }
         });
      }

   }

   private void startPlaylistPlayback() {
      // Builds the play-list bundle from the intent extras and the presenter's albums and index,
      // then creates a full-screen player. The player provider is initialized first if it is not
      // ready.
      this.hideBrandView();
      this.contentView.setVisibility(View.GONE);
      this.positionView.setFocusable(false);
      Bundle extras = this.getIntent().getExtras();
      extras.putSerializable("videoType", SourceType.BO_DAN);
      extras.putString("tab_source", extras.getString("tab_src"));
      extras.putString("playlocation", "topic");
      PlayParams params = new PlayParams();
      params.continuePlayList = this.presenter.getAlbums();
      params.playIndex = this.presenter.getPosition();
      params.playListId = "topic_" + this.presenter.getSubject().getId();
      params.playListName = this.presenter.getSubject().getTitle();
      params.resGroupId = "topic_" + this.getSubjectName();
      params.resId = "topic_" + this.presenter.getCategory().qipuid;
      params.fatherId = this.buildFatherId();
      extras.putSerializable("play_list_info", params);
      Bundle featureBundle = FeatureConfigs.getFeatureBundleFromBundle(extras);
      // History records and scoring are switched off in the feature bundle for topic playback.
      featureBundle.putBoolean("support_history_record", false);
      featureBundle.putBoolean("SUPPORT_SCORE", false);
      extras.putBoolean("delay_surface_release", false);
      // When the provider needs initializing, the player is created only in onSuccess; loading and
      // cancel do nothing.
      if(GetInterfaceTools.getPlayerProvider().isPlayerAlready()) {
         this.startFullScreenPlayer(extras);
      } else {
         GetInterfaceTools.getPlayerProvider().initialize(this, new IPlayerProvider.OnStateChangedListener() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onSuccess() {
               CompoundTopicActivity.this.startFullScreenPlayer(extras);
            }

            @Override
            public void onCanceled() {
            }
         }, true);
      }

   }

   private void releasePlayer() {
      // Releases and drops the player, clears its container and returns the screen to the windowed
      // layout, with focus restored and the list scrolled to the playing item.
      if(this.player != null) {
         this.player.release();
         this.player = null;
      }

      this.playerContainer.removeAllViews();
      this.contentView.setVisibility(View.VISIBLE);
      this.positionView.setFocusable(true);
      this.resetFocus();
      this.leftView.scrollToPlayingPositionOnSwitchToWindow();
   }

   private void resetFocus() {
      LogUtils.d("CompoundActivity", "reset focus start");
      // In full screen, focus is cleared and the focus frame hidden. Otherwise focus goes to the
      // jump button, then vipAds, then positionView, whichever flag is set first, and finally to
      // the left view's default focus.
      if(this.player != null && this.player.getScreenMode() == ScreenMode.FULLSCREEN) {
         this.positionView.clearFocus();
         CardFocusHelper.forceInvisible(this);
      } else if(this.jumpFocused) {
         LogUtils.d("CompoundActivity", "reset focus on BtnJump");
         this.jumpButton.requestFocus();
      } else if(this.vipAdsFocused) {
         LogUtils.d("CompoundActivity", "reset focus on vipAds");
         this.vipAdsView.requestFocus();
      } else if(this.positionFocused) {
         LogUtils.d("CompoundActivity", "reset focus on positionView");
         this.positionView.requestFocus();
      } else {
         LogUtils.d("CompoundActivity", "reset focus on compoundLeftView");
         this.leftView.setDefaultFocus();
      }

   }

   private void restorePlayer(ScreenMode screenMode) {
      // Small-window builds rebuild the windowed player. Other builds restart full-screen playback
      // only when no error or replay is pending, and release the player otherwise. In every case
      // the presenter's playback handling is then paused.
      if(this.supportSmallWindow) {
         this.onScreenModeChanged(screenMode);
      } else if(!this.playbackError && !this.needsReplay) {
         this.positionFocused = this.positionView.isFocused();
         this.positionView.clearFocus();
         this.startPlaylistPlayback();
      } else {
         this.releasePlayer();
      }

      this.presenter.pausePlayback();
   }

   private void setBackgroundCompat(View v, Drawable background) {
      // setBackground exists only from API 16, so earlier versions use setBackgroundDrawable.
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
         v.setBackgroundDrawable(background);
      } else {
         v.setBackground(background);
      }

   }

   private void applyLabelFirstBackground() {
      // Copies the left view's first-level background onto the full-screen background view.
      Drawable drawable = this.leftView.getLabelFirstBackground();
      this.setBackgroundCompat(this.backgroundView, drawable);
   }

   @Override
   public void showCategories(List<Category> categoryList) {
      // Categories make the player area and left list visible and fill the first list; without
      // small-window support, the static cover and hint take the window's place.
      this.positionView.setVisibility(View.VISIBLE);
      this.leftView.setVisibility(View.VISIBLE);
      this.leftView.setFirstList(categoryList);
      this.leftView.setDefaultFocus();
      if(!this.supportSmallWindow) {
         this.playerCover.setVisibility(View.VISIBLE);
         this.smallWindowHint.setVisibility(View.VISIBLE);
      }

      // Replays subject data that arrived while the left view was still invisible, passing a fixed
      // page id.
      if(this.pendingRespData != null) {
         this.showSubjectData(this.pendingRespData, "90896d5aa786444f");
      }

   }

   @Override
   public String getPageTitle() {
      return this.getIntent().getStringExtra("defaultIdTvId");
   }

   @Override
   public void showSubjectData(final RespData data, final String pageId) {
      if(data != null && !ListUtils.isEmpty(data.covers)) {
         // Deferred until the left view is shown.
         if(this.leftView.getVisibility() == View.INVISIBLE) {
            this.pendingRespData = data;
            return;
         }

         // Only the first cover is used. Its focused image is preloaded without a callback, and
         // the image shown is chosen by the current focus flag.
         this.normalCoverUrl = data.covers.get(0).detail.imgUrl2;
         this.focusCoverUrl = data.covers.get(0).detail.imgUrl3;
         ImageProviderApi.getImageProvider().loadImage(new ImageRequest(this.focusCoverUrl), null);
         String showCoverUrl = this.vipAdsFocused?this.focusCoverUrl:this.normalCoverUrl;
         // The promotional view becomes visible only when its image loads and is hidden on
         // failure; the shimmer starts after a post.
         ImageProviderApi.getImageProvider().loadImage(new ImageRequest(showCoverUrl), this, new IImageCallbackV2() {
            @Override
            public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
               CompoundTopicActivity.this.vipAdsView.setVisibility(View.VISIBLE);
               CompoundTopicActivity.this.vipAdsView.setContent(bitmap);
               CompoundTopicActivity.this.vipAdsView.post(new Runnable() {
                  @Override
                  public void run() {
                     CompoundTopicActivity.this.vipAdsView.startShimmer();
                  }
               });
            }

            @Override
            public void onFailure(ImageRequest imageRequest, Exception e) {
               CompoundTopicActivity.this.vipAdsView.setVisibility(View.GONE);
               LogUtils.i("CompoundActivity", "load background image failed");
            }
         });
         TopicPingBack.postPromotionPingBack("Topic_" + this.topicName, pageId, data.strategyCode, data.covers.get(0).code);
         // A click opens the common web page through ARouter with the cover's fc and fv values,
         // then posts page and seat pingbacks.
         this.vipAdsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               HashMap<String, String> extraParams = new HashMap<>();
               extraParams.put("fc", data.covers.get(0).fc);
               extraParams.put("fv", data.covers.get(0).fv);
               ARouter.getInstance().build("/web/common").withInt("currentPageType", 1).withString("incomeSrc", "").withString("from", "").withString("pageUrl", WebUtils.generateCommonPageUrl(1, extraParams)).withInt("enterType", 36).withString("buyFrom", "").navigation(CompoundTopicActivity.this);
               TopicPingBack.postPagePingBack("Topic_" + CompoundTopicActivity.this.topicName, "营销位-" + data.strategyCode, "营销位-" + data.strategyCode, "", "");
               TopicPingBack.postMirrorSeatPingBack("Topic_" + CompoundTopicActivity.this.topicName, pageId, data.strategyCode, data.covers.get(0).code);
            }
         });
      } else {
         // With no data or no covers, the promotional view is hidden.
         this.vipAdsView.setVisibility(View.GONE);
      }

   }

   @Override
   public void showTitle(String title) {
      // Treats the given string as the topic background image URL.
      this.loadTopicBackground(title);
   }

   @Override
   public void showAlbums(List<Album> albums) {
      // The boolean tells the left view to replace the third list (true) or append to it (false).
      this.leftView.setThirdList(albums, true);
   }

   @Override
   public void showMoreAlbums(List<Album> albums) {
      this.leftView.setThirdList(albums, false);
      // New items can change which list is deepest, so the left focus targets are recomputed.
      this.updateLeftFocus();
   }

   @Override
   public void clearData() {
      this.contentView.setVisibility(View.VISIBLE);
      this.loadingView.setVisibility(View.GONE);
   }

   @Override
   public void showLoading() {
      this.contentView.setVisibility(View.GONE);
      this.loadingView.setVisibility(View.VISIBLE);
   }

   @Override
   public void showEmpty() {
      // Posted so the label title updates after the current list change finishes; nothing happens
      // when there is no second adapter.
      this.mainHandler.post(new Runnable() {
         @Override
         public void run() {
            if(CompoundTopicActivity.this.leftView.getLabelSecondAdapter() != null) {
               CompoundTopicActivity.this.leftView.setSecondLabelTitleName(CompoundTopicActivity.this.leftView.getLabelSecondAdapter().getSelectedIndex());
            }

         }
      });
   }

   @Override
   public void showNoNetwork() {
      // Switches the third list to its loading state.
      this.leftView.showThirdListLoading();
   }

   @Override
   public void showContent() {
      // Switches the second list to its loading state.
      this.leftView.showSecondListLoading();
   }

   @Override
   public void showSubjects(List<Subject> subject) {
      this.leftView.setSecondList(subject);
      this.updateLeftFocus();
   }

   @Override
   public void onPageLoaded() {
      // Shows the second list's error state and recomputes the left focus targets.
      this.leftView.showSecondListError();
      this.updateLeftFocus();
   }

   @Override
   public String getSubjectName() {
      // Value of the groupdetailId extra, used in resGroupId, fatherId and the page-show key.
      return this.getIntent().getStringExtra("groupdetailId");
   }

   @Override
   public void notifyDataChanged() {
      // Shows the third list's error state and recomputes the left focus targets.
      this.leftView.showThirdListError();
      this.updateLeftFocus();
   }

   @Override
   public void playAlbum(Album album) {
      // An existing player is woken if asleep and switched to the album. Without a player, only
      // non-small-window builds start full-screen playback; small-window builds do nothing here.
      if(this.player != null) {
         IVideoItemFactory itemFactory = GetInterfaceTools.getPlayerProvider().getVideoItemFactory();
         if(this.player.isSleeping()) {
            this.player.wakeUp();
         }

         IVideo video = itemFactory.createVideoItem(this.player.getSourceType(), album);
         this.player.switchVideo(video);
      } else if(!this.supportSmallWindow) {
         this.positionFocused = this.positionView.isFocused();
         this.positionView.clearFocus();
         this.startPlaylistPlayback();
      }

   }

   @Override
   public void showAlbumDetail(final Album album) {
      LogUtils.i("CompoundActivity", new Object[]{"notifyPlayingVideoChanged:", album.toString()});
      // The short name is preferred over the full name when present.
      String title = !TextUtils.isEmpty(album.shortName)?album.shortName:album.name;
      String.valueOf(album.chnId);
      String qpId = album.qpId;
      // The title keeps two lines while focusable and one line otherwise.
      if(this.videoTitle.isFocusable()) {
         this.videoTitle.setMaxLines(2);
      } else {
         this.videoTitle.setMaxLines(1);
      }

      this.videoTitle.setVisibility(View.VISIBLE);
      this.videoTitle.setText(title);
      this.leftView.setPlayingItem(album);
      // The jump info is not rebuilt between a jump click and the next onResume.
      if(!this.jumpClicked) {
         this.loadJumpInfo(album);
      }

   }

   @Override
   public void showEpisodes(List<Album> result) {
      // Ignored when no player exists.
      if(this.player != null) {
         this.player.appendPlaylist(result);
      }

   }

   @Override
   public void showError(ApiException exception) {
      // The error panel replaces the loading and content views and takes focus on its button;
      // networkErrorShown makes the next Back finish at once.
      this.networkErrorShown = true;
      this.loadingView.setVisibility(View.GONE);
      this.contentView.setVisibility(View.GONE);
      this.errorView.setVisibility(View.VISIBLE);
      this.errorView.setQRExcetion(exception);
      this.errorView.setQRText(this.getResources().getString(R.string.a_compound_error_hint));
      this.errorView.getButton().requestFocus();
   }

   @Override
   public void jumpTo(final JumpData jumpData) {
      LogUtils.d("CompoundActivity", "showJumpDetail");
      // Fills the jump entry from presenter-supplied JumpData, while the pingbacks use the qpId of
      // the presenter's current album.
      this.jumpLayout.setVisibility(View.VISIBLE);
      this.jumpTitle.setText(jumpData.title);
      this.jumpCover.setImageResource(R.drawable.a_compound_default_image);
      this.jumpCover.setImageRequest(new ImageRequest(PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._480_270, jumpData.cover)));
      Album currentAlbum = this.presenter.getCurrentVideo();
      TopicPingBack.postQpidPingBack("topic_" + this.topicName, "topicjump", "", currentAlbum.qpId);
      final String jumpQpId = currentAlbum.qpId;
      this.jumpButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View arg0) {
            CompoundTopicActivity.this.jumpClicked = true;
            PlayParams params = new PlayParams();
            params.resGroupId = "topicjump_" + CompoundTopicActivity.this.getSubjectName();
            params.fatherId = CompoundTopicActivity.this.buildFatherId();
            ActionUtils.toDetailPage(CompoundTopicActivity.this, jumpData.album, "topicjump", params);
            TopicPingBack.postSeatPingBack("topic_" + CompoundTopicActivity.this.topicName, "topicjump", "topicjump", "", jumpQpId);
         }
      });
   }

   @Override
   public void refreshList() {
      // Without small-window support, a fresh full-screen player is started. With it and a player,
      // a pending replay replays and still switches to full screen, while a playback error goes to
      // onErrorClicked and the player stays windowed. Without a player, only the brand view is
      // hidden and focus cleared.
      this.hideBrandView();
      LogUtils.i("CompoundActivity", "goFullScreen");
      this.positionFocused = this.positionView.isFocused();
      this.positionView.clearFocus();
      if(!this.supportSmallWindow) {
         this.startPlaylistPlayback();
      } else if(this.player != null) {
         if(this.needsReplay) {
            this.player.replay();
            this.needsReplay = false;
            this.resetFocus();
         } else if(this.playbackError) {
            this.player.onErrorClicked();
            this.resetFocus();
            return;
         }

         this.player.changeScreenMode(ScreenMode.FULLSCREEN);
      }

   }

   @Override
   public void showSubjectAlbums(List<Album> albums, Subject subject, Category category) {
      PlayParams params = new PlayParams();
      params.continuePlayList = new ArrayList<>(albums);
      params.sourceType = SourceType.BO_DAN;
      params.playIndex = 0;
      params.from = this.from;
      params.resGroupId = "topic_" + this.getSubjectName();
      params.fatherId = this.buildFatherId();
      if(!ListUtils.isEmpty(albums)) {
         params.playListId = "topic_" + subject.getId();
         params.playListName = subject.getTitle();
         params.resId = "topic_" + category.qipuid;
      }

      // Hands the albums to an existing player as its next playlist; with no player, this method
      // only logs.
      if(this.player != null) {
         this.player.setNextPlaylist(albums);
      }

      LogUtils.i("CompoundActivity", new Object[]{"preloadPlayList:category-", category.title, " subject-", subject.getTitle(), " contentList:", albums.toString()});
   }

   @Override
   public void appendAlbums(List<Album> albums, int startIndex) {
      // Small-window builds, or any build with a player, switch the playlist in place from
      // startIndex, waking a sleeping player first; startIndex must index into albums because
      // albums.get(startIndex) is read. Otherwise a full-screen player is started.
      if(this.supportSmallWindow || this.player != null) {
         PlayParams data = new PlayParams();
         data.sourceType = SourceType.BO_DAN;
         data.continuePlayList = new ArrayList<>(albums);
         data.playIndex = startIndex;
         data.from = this.from;
         data.playListId = "topic_" + this.presenter.getSubject().getId();
         data.playListName = this.presenter.getSubject().getTitle();
         data.resId = "topic_" + this.presenter.getCategory().qipuid;
         data.resGroupId = "topic_" + this.getSubjectName();
         data.fatherId = this.buildFatherId();
         if(this.player != null) {
            if(this.player.isSleeping()) {
               this.player.wakeUp();
            }

            this.player.switchPlaylist(data);
         }

         this.showAlbumDetail(albums.get(startIndex));
         LogUtils.i("CompoundActivity", "switchPlayList:category-" + this.presenter.getCategory().title + " subject-" + this.presenter.getSubject().getTitle() + " contentList:" + albums.toString());
      } else {
         this.positionFocused = this.positionView.isFocused();
         this.positionView.clearFocus();
         this.startPlaylistPlayback();
      }

   }

   @Override
   public String getSource() {
      // The playlist id extra is used when set; when it is null or empty, the album id extra is
      // used instead.
      String plsId = this.getIntent().getStringExtra("defaultPlsId");
      String albumId = this.getIntent().getStringExtra("defaultAlbumId");
      return TextUtils.isEmpty(plsId)?albumId:plsId;
   }

   @Override
   public PingbackItem getItem(String key) {
      // Pingback items are delegated to a private PingbackContext.
      return this.pingbackContext.getItem(key);
   }

   @Override
   public void setItem(String key, PingbackItem item) {
      this.pingbackContext.setItem(key, item);
   }

   @Override
   public void setPingbackValueProvider(IPingbackValueProvider provider) {
      this.pingbackContext.setPingbackValueProvider(provider);
   }

   @Override
   public boolean handleKeyEvent(KeyEvent event) {
      // The player sees keys first. Then, without small-window support, a Back key down in full
      // screen releases the player, and Menu is swallowed while the player is windowed.
      if(this.player != null && this.player.handleKeyEvent(event)) {
         return true;
      } else {
         if(!this.supportSmallWindow && event.getKeyCode() == KeyEvent.KEYCODE_BACK && this.player != null && this.player.getScreenMode() == ScreenMode.FULLSCREEN && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.releasePlayer();
            return true;
         }

         if(event.getKeyCode() == KeyEvent.KEYCODE_MENU && this.player != null && this.player.getScreenMode() == ScreenMode.WINDOWED) {
            return true;
         }

         // Back exits directly on the error page, otherwise only when pressed twice within 3 seconds.
         if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(this.networkErrorShown) {
               this.finish();
               return true;
            }

            // For example, a first Back at 10000 ms shows the toast and a second at 12000 ms, 2000
            // ms later, finishes. A second at 14000 ms would instead show the toast again and
            // restart the 3000 ms window.
            if(System.currentTimeMillis() - this.lastBackPressTime > 3000L) {
               this.lastBackPressTime = System.currentTimeMillis();
               IQToast.showText(R.string.a_compound_exist_hint, 3000);
            } else {
               this.finish();
            }

            return true;
         }

         // Right and Up shake vipAds while it has focus, and Right and Down shake the jump button
         // while it has focus. These presses still go on to the superclass.
         if(this.vipAdsFocused && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
               this.startXShakeAnimation(this.vipAdsView);
            } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
               this.startYShareAnimation(this.vipAdsView);
            }
         }

         if(event.getAction() == KeyEvent.ACTION_DOWN) {
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
               if(this.jumpFocused) {
                  this.startXShakeAnimation(this.jumpButton);
               }
            } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && this.jumpFocused) {
               this.startYShareAnimation(this.jumpButton);
            }
         }

         return super.handleKeyEvent(event);
      }
   }

   @Override
   public boolean isFullScreen() {
      // Returns the dynamic config's showMarketInfo flag.
      boolean show = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showMarketInfo();
      LogUtils.i("CompoundActivity", new Object[]{"should show VIPOperation:", Boolean.valueOf(show)});
      return show;
   }

   @Override
   public boolean isPlaying() {
      // Integer.parseInt(null) throws NumberFormatException, so a missing or non-numeric showLevel
      // leaves 0 and gives true. A value of 3 also gives true, and any other number false.
      int showLevel = 0;

      try {
         String bundle = this.getIntent().getStringExtra("showLevel");
         showLevel = Integer.parseInt(bundle);
      } catch (NumberFormatException e) {
         e.printStackTrace();
      }

      return showLevel == 0 || showLevel == 3;
   }

   @Override
   public void onScreenModeChanged(final ScreenMode screenMode) {
      // These two steps run before the early return, so they also apply when player creation is
      // deferred to the layout listener.
      this.leftView.getLabelFirstAdapter().setAwaitingCover(true);
      this.positionView.setFocusable(true);
      // Window position is not known yet; the layout listener retries once it is.
      if(this.playerWindowParams == null) {
         this.layoutPending = true;
         return;
      }

      // Only small-window builds create a player here; other builds just refresh the album detail.
      this.showAlbumDetail(this.presenter.getCurrentVideo());
      if(this.supportSmallWindow) {
         // Builds the same play-list bundle as startPlaylistPlayback, but the player is created in
         // the requested windowed mode.
         final Bundle extras = this.getIntent().getExtras();
         extras.putSerializable("videoType", SourceType.BO_DAN);
         extras.putString("tab_source", extras.getString("tab_src"));
         extras.putString("playlocation", "topic");
         PlayParams params = new PlayParams();
         params.continuePlayList = this.presenter.getAlbums();
         params.playIndex = this.presenter.getPosition();
         params.playListId = "topic_" + this.presenter.getSubject().getId();
         params.playListName = this.presenter.getSubject().getTitle();
         params.resGroupId = "topic_" + this.getSubjectName();
         params.resId = "topic_" + this.presenter.getCategory().qipuid;
         params.fatherId = this.buildFatherId();
         extras.putSerializable("play_list_info", params);
         Bundle featureBundle = FeatureConfigs.getFeatureBundleFromBundle(extras);
         featureBundle.putBoolean("support_history_record", false);
         featureBundle.putBoolean("SUPPORT_SCORE", false);
         // Resume from the position saved in onPause.
         if(this.savedPosition > 0 && params.continuePlayList != null && params.playIndex >= 0 && params.playIndex < params.continuePlayList.size()) {
            params.continuePlayList.get(params.playIndex).playTime = this.savedPosition;
         }

         extras.putBoolean("delay_surface_release", false);
         if(GetInterfaceTools.getPlayerProvider().isPlayerAlready()) {
            this.startWindowedPlayer(screenMode, extras);
         } else {
            GetInterfaceTools.getPlayerProvider().initialize(this, new IPlayerProvider.OnStateChangedListener() {
               @Override
               public void onLoading() {
               }

               @Override
               public void onSuccess() {
                  CompoundTopicActivity.this.startWindowedPlayer(screenMode, extras);
               }

               @Override
               public void onCanceled() {
               }
            }, true);
         }

      }
   }

   /**
    * Plays the horizontal shake at most once per 500 ms: a press at 1000 ms plays it, one at 1300
    * ms is skipped and one at 1600 ms plays.
    */
   public void startXShakeAnimation(View view) {
      long thisTime = AnimationUtils.currentAnimationTimeMillis();
      if(thisTime - this.lastXShakeTime > 500L) {
         view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.a_compound_shake));
         this.lastXShakeTime = AnimationUtils.currentAnimationTimeMillis();
      }

   }

   /**
    * Applies the same 500 ms limit to the vertical shake, with its own timestamp.
    */
   public void startYShareAnimation(View view) {
      long thisTime = AnimationUtils.currentAnimationTimeMillis();
      if(thisTime - this.lastYShakeTime > 500L) {
         view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.a_compound_shake_y));
         this.lastYShakeTime = AnimationUtils.currentAnimationTimeMillis();
      }

   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      LogUtils.d("CompoundActivity", new Object[]{"onActivityResult(resultCode=", Integer.valueOf(resultCode), ", requestCode=", Integer.valueOf(requestCode), ", data=", data, ")"});
      // Updates the activity's own intent, so later reads see open_pay as false along with the
      // result code.
      Intent intent = this.getIntent();
      intent.putExtra("open_pay", false);
      intent.putExtra("outpageresultcode", resultCode);
      // Without small-window support, returning from request 0 or 3 releases the player.
      if(!this.supportSmallWindow && (requestCode == 0 || requestCode == 3)) {
         this.releasePlayer();
      }

      if(requestCode == 21 && resultCode == 22) {
         this.rightsChanged = true;
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Transparent window format and FLAG_KEEP_SCREEN_ON (128), so the screen stays on during
      // playback.
      this.getWindow().setFormat(-2);
      this.getWindow().addFlags(128);
      this.setContentView(R.layout.a_compound_activity_compound_main);
      // Must be read before initViews, which chooses the playing icon from it.
      this.supportSmallWindow = Project.getInstance().getBuild().isSupportSmallWindowPlay();
      Log.d("CompoundActivity", "supportSmallWindowPlay:" + this.supportSmallWindow);
      // Baseline for the VIP-change check in onResume.
      this.lastVipState = GetInterfaceTools.getIGalaAccountManager().isVip();
      Log.d("CompoundActivity", "onCreate mLastVIPState:" + this.lastVipState);
      Intent intent = this.getIntent();
      this.from = intent.getStringExtra("from");
      // topicName must be set before initViews, because initLeftView passes it to the left view.
      this.topicName = this.getIntent().getStringExtra("tvShowName");
      this.presenter = new com.norlelor.video.app.compound.presenter.CompoundPresenter(this);
      TopicPingBack.postTopicPingBack("topic_" + this.topicName);
      this.initViews();
      // Data loading starts only after the views and listeners exist.
      this.presenter.onPrevious();
      this.vipReceiver = new CompoundTopicActivity.VipStateReceiver(this);
      // Local login-window broadcasts update the VIP state through a weakly held receiver, which
      // onDestroy unregisters.
      LocalBroadcastManager.getInstance(this).registerReceiver(this.vipReceiver, new IntentFilter("action_login_window"));
      PageShowPingback.with(this).rpage(TopicUtils.buildSimpleTopicKey(this.getSubjectName())).register();
   }

   @Override
   protected void onPause() {
      super.onPause();
      LogUtils.d("CompoundActivity", "onPause()");
      // A finishing activity releases the player. Otherwise the position divided by 1000 is saved
      // and the player sleeps, so onResume can wake it.
      if(this.isFinishing()) {
         if(this.player != null) {
            this.player.release();
         }

         this.player = null;
      } else if(this.player != null) {
         this.savedPosition = this.player.getCurrentPosition() / 1000;
         this.player.sleep();
      }

      this.wasPaused = true;
   }

   @Override
   protected void onResume() {
      super.onResume();
      // updateVipState skips changes broadcast while wasPaused is set, so this comparison catches
      // them.
      boolean vipStateChangedDuringPause = GetInterfaceTools.getIGalaAccountManager().isVip() != this.lastVipState;
      LogUtils.i("CompoundActivity", "onResume vipStateChangedDuringPause:" + vipStateChangedDuringPause);
      this.lastVipState = GetInterfaceTools.getIGalaAccountManager().isVip();
      if(this.presenter != null) {
         this.presenter.resumePlayback();
      }

      LogUtils.d("CompoundActivity", "onResume");
      if(this.wasPaused) {
         this.wasPaused = false;
         // With no VIP or rights change, a sleeping player is woken and the layout set for its
         // mode; a player that is not sleeping is released and rebuilt as a windowed player.
         if(this.player != null) {
            if(!vipStateChangedDuringPause && !this.rightsChanged) {
               if(this.player.isSleeping()) {
                  this.player.wakeUp();
                  if(this.player.getScreenMode() == ScreenMode.WINDOWED) {
                     this.contentView.setVisibility(View.VISIBLE);
                     this.positionView.setFocusable(true);
                  } else if(this.player.getScreenMode() == ScreenMode.FULLSCREEN) {
                     this.hideBrandView();
                  }

                  this.resetFocus();
               } else {
                  this.player.release();
                  this.contentView.setVisibility(View.VISIBLE);
                  this.positionView.setFocusable(true);
                  this.restorePlayer(ScreenMode.WINDOWED);
                  this.resetFocus();
               }
            } else {
               // User rights changed while away: refresh them and replay.
               this.rightsChanged = false;
               this.player.notifyUserRightsChanged();
               this.player.replay();
               if(this.player.getScreenMode() == ScreenMode.WINDOWED) {
                  this.contentView.setVisibility(View.VISIBLE);
                  this.positionView.setFocusable(true);
               } else if(this.player.getScreenMode() == ScreenMode.FULLSCREEN) {
                  this.hideBrandView();
               }

               this.resetFocus();
            }
         }
      }

      // Allows jump info updates again after returning from a jump.
      this.jumpClicked = false;
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // The presenter is notified through its PlaybackListener side, and only when it exists.
      PlaybackListener playbackListener = this.presenter;
      if(playbackListener != null) {
         playbackListener.onNext();
      }

      ShimmerImageView vipAdsShimmer = this.vipAdsView;
      if(vipAdsShimmer != null) {
         vipAdsShimmer.stopShimmer();
      }

      LocalBroadcastManager.getInstance(this).unregisterReceiver(this.vipReceiver);
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Saves the intent extras under KEY_BUNDLE.
      outState.putBundle("KEY_BUNDLE", this.getIntent().getExtras());
   }

   protected void updateVipState(boolean isVip) {
      // While paused, the stored state is kept so onResume can still see the difference.
      if(!this.wasPaused) {
         this.lastVipState = isVip;
      }
   }

   @Override
   public boolean shouldShowBrandLogo() {
      return true;
   }

   /**
    * Holds the activity weakly, so a pending broadcast does not keep a destroyed activity alive;
    * the VIP state is read from the account manager, not from the broadcast intent.
    */
   private static class VipStateReceiver extends BroadcastReceiver {
      WeakReference<CompoundTopicActivity> activityRef;

      VipStateReceiver(CompoundTopicActivity activity) {
         this.activityRef = new WeakReference<>(activity);
      }

      @Override
      public void onReceive(Context context, Intent intent) {
         LogUtils.d("CompoundActivity", "onReceive: ");
         if(this.activityRef != null && this.activityRef.get() != null) {
            this.activityRef.get().updateVipState(GetInterfaceTools.getIGalaAccountManager().isVip());
         }
      }
   }
}
