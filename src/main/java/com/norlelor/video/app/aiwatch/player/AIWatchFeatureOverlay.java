/*
 * Shows a bottom-left tip during AI-watch playback that points to a related "feature" item for the
 * current video, and sends a jump pingback each time the tip is displayed. The tip becomes
 * eligible only when a progress checkpoint sets canShow, and it appears only in full screen.
 * Screen-mode events, player error/stop/complete and program changes hide it. The view is created
 * lazily on the first show and added to the overlay root view. Auto-hide uses a main-thread
 * handler message with what = 1, and every show and hide removes any pending one first.
 */
package com.norlelor.video.app.aiwatch.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.aiwatch.player.utils.AIWatchPingbackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.PositionChecker;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.lib.share.utils.JsonUtils2;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.module.aiwatch.AIWatchProgressListener;
import com.norlelor.video.share.player.module.aiwatch.AIWatchUtils;
import com.norlelor.video.share.player.module.aiwatch.IAIWatchPlaylistDataModel;
import com.norlelor.video.share.player.module.aiwatch.OnAIProgramChangeListener;
import com.sccngitv.rzd.R;

@OverlayTag(key=9, priority=9, regions={94,97})
public class AIWatchFeatureOverlay extends Overlay
  implements AIWatchProgressListener
{
  // Auto-hide delay in milliseconds, read from the activity bundle (default 8000). Only feature
  // videos use it; other tips stay up until an event hides them.
  private final int hideDelayMillis;
  // Suffix appended to the menu tip text. When it is empty, onShow2 uses the default resource
  // string instead.
  private final String moreText;
  // Gate returned by isNeedShow2. A checkpoint sets it, and error, stop or complete clears it, so
  // the tip cannot show again until another checkpoint is reached.
  private boolean canShow = false;

  private IPlayerManager playerManager;
  private AIWatchFeatureView featureView;
  private Handler handler = new Handler(Looper.getMainLooper());
  private final Context context;
  private final ViewGroup rootView;
  private IAIWatchPlaylistDataModel playlistDataModel;
  // Starts as full screen until the first screen-mode event sets the real mode.
  private boolean fullScreen = true;

  private final EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>()
  {
    // Re-shows only on entering full screen while playing with the gate open. A full-screen event
    // while paused, or any other mode, hides with type 1.
    public void onReceive(OnScreenModeChangeEvent event) {
      AIWatchFeatureOverlay.this.fullScreen = (event.getMode() == ScreenMode.FULLSCREEN);
      if ((AIWatchFeatureOverlay.this.fullScreen) && (AIWatchFeatureOverlay.this.playerManager.isPlaying()) && (AIWatchFeatureOverlay.this.canShow)) {
        AIWatchFeatureOverlay.this.show(0, null);
      }
      else
        AIWatchFeatureOverlay.this.hide(1);
    }
  };
  private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>()
  {
    public void onReceive(OnPlayerStateEvent event) {
      // Clearing canShow here means a later return to full screen will not bring the tip back on
      // its own.
      switch (event.getState()) {
      case ON_ERROR:
      case ON_STOPPED:
      case ON_COMPLETED:
        AIWatchFeatureOverlay.this.canShow = false;
        AIWatchFeatureOverlay.this.hide(1);
      default:
        break;
      }
    }
  };

  // The bundle is dereferenced directly, so it must be non-null. The overlay and both receivers
  // are registered with the overlay context before any fields are read.
  public AIWatchFeatureOverlay(Context context, OverlayContext overlayContext, Bundle bundle)
  {
    super(overlayContext);
    this.context = context;
    this.rootView = overlayContext.getRootView();
    this.playerManager = overlayContext.getPlayerManager();
    overlayContext.register(this);
    overlayContext.registerStickyReceiver(OnScreenModeChangeEvent.class, this.screenModeReceiver);
    overlayContext.registerReceiver(OnPlayerStateEvent.class, this.playerStateReceiver);
    // For example, a bundle without this key gives an 8000 ms auto-hide.
    this.hideDelayMillis = bundle.getInt("ai_watch_feature_tips_hide", 8000);
    this.moreText = bundle.getString("ai_watch_feature_more", this.context.getString(R.string.a_aiwatch_feature_more));
    // Used only to supply the session id for the jump pingback.
    this.playlistDataModel = overlayContext.getDataModel(IAIWatchPlaylistDataModel.class);
  }

  // Removing first keeps at most one pending auto-hide. A delay of 0 or less only cancels, so
  // scheduleAutoHide(0) leaves the tip showing indefinitely.
  private void scheduleAutoHide(long autoHideMillisecond) {
    this.handler.removeMessages(1);
    LogUtils.d("Player/ui/AIWatchFeatureOverlay", new Object[] { "autoHideMillisecond = ", Long.valueOf(autoHideMillisecond) });
    if (autoHideMillisecond <= 0L) {
      return;
    }
    // what = 1 lets show/hide cancel a pending auto-hide
    Message message = Message.obtain(this.handler, new Runnable()
    {
      public void run() {
        // Type 9 marks the timed path. Event-driven hides use type 1.
        AIWatchFeatureOverlay.this.hide(9);
      }
    });
    message.what = 1;
    this.handler.sendMessageDelayed(message, autoHideMillisecond);
  }

  // Runs only while featureView is null: 79dp tall, content width, bottom-aligned, 104dp above the
  // bottom and 28dp from the left.
  private void addFeatureView() {
    this.featureView = new AIWatchFeatureView(this.context);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ResourceUtil.getDimen(R.dimen.dimen_79dp));
    lp.gravity = Gravity.BOTTOM;
    lp.bottomMargin = ResourceUtil.getDimen(R.dimen.dimen_104dp);
    lp.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_28dp);
    this.rootView.addView(this.featureView,  lp);
  }

  // isShown is false unless the view and every ancestor are visible and attached.
  private boolean isFeatureViewShown() {
    return (this.featureView != null) && (this.featureView.isShown());
  }

  @Override
  protected boolean isNeedShow2(int type, Bundle bundle)
  {
    return this.canShow;
  }

  @Override
  protected void onHide2(int type)
  {
    // Cancels a pending auto-hide even when the view is not currently visible.
    this.handler.removeMessages(1);
    LogUtils.d("Player/ui/AIWatchFeatureOverlay", "hide type=" + type);
    if (isFeatureViewShown()) {
      LogUtils.d("Player/ui/AIWatchFeatureOverlay", "mAiWatchFeatureTip hide()");
      this.featureView.hide();
    }
  }

  @Override
  protected void onShow2(int type, Bundle extras)
  {
    LogUtils.d("Player/ui/AIWatchFeatureOverlay", new Object[] { " onShow() mCanShow = " , Boolean.valueOf(this.canShow)});
    // Cancelling here means a repeated show restarts the auto-hide timer from zero.
    this.handler.removeMessages(1);
    // The player's video must be an IAIWatchVideo, otherwise this cast throws.
    IAIWatchVideo video = (IAIWatchVideo)this.playerManager.getVideo();
    // With no video, a closed gate or a non-full-screen mode, the method returns silently.
    if ((video != null) && (this.canShow) && (this.fullScreen)) {
      String name = "";
      // The view is created before the feature-data check, so it can exist even when nothing ends
      // up shown.
      if (this.featureView == null) {
        addFeatureView();
      }
      AIWatchPingbackUtils.AIWatchJumpType jumpType = AIWatchPingbackUtils.AIWatchJumpType.JUMP_FATHER;
      AIWatchUtils.VideoFeatureType featureType = AIWatchUtils.getFeatureType(video);
      EPGData featureData = AIWatchUtils.getFeatureData(video);
      // Nothing is shown and no pingback is sent. The auto-hide was already cancelled above.
      if (featureData == null) {
        return;
      }
      Album featureAlbum = featureData.toAlbum();
      LogUtils.d("Player/ui/AIWatchFeatureOverlay", new Object[] { "show() featureData = ", JsonUtils2.toJson(featureData) });
      LogUtils.d("Player/ui/AIWatchFeatureOverlay", new Object[] { "show() featureType = ", featureType });
      String featureText = this.moreText;
      if (featureType == AIWatchUtils.VideoFeatureType.VIDEO) {
        // Source-type albums and series prefer albumName, falling back to shortName when it is
        // empty. For example, isSeries 1 with an empty albumName shows shortName.
        if ((featureAlbum.isSourceType()) || (featureData.isSeries == 1)) {
          LogUtils.d("Player/ui/AIWatchFeatureOverlay", new Object[] { "show() album.isSourceType=", Boolean.valueOf(featureAlbum.isSourceType()), "; featureData.isSeries=", Integer.valueOf(featureData.isSeries) });
          if (!StringUtils.isEmpty(featureData.albumName))
            name = featureData.albumName;
          else {
            name = featureData.shortName;
          }
        }
        else {
          name = featureData.shortName;
        }
        LogUtils.d("Player/ui/AIWatchFeatureOverlay", new Object[] { "show() ContentType=", video.getContentType() });
        // Feature videos get the menu tip plus the "more" text and a relation jump. Other videos
        // get the plain tip and a father jump.
        if (AIWatchUtils.isFeatureVideo2(video)) {
          if (!StringUtils.isEmpty(featureText))
            this.featureView.setTipString(ResourceUtil.getStr(R.string.a_aiwatch_feature_menu_tip) + featureText);
          else {
            this.featureView.setTipString(ResourceUtil.getStr(R.string.a_aiwatch_feature_menu_tip) + ResourceUtil.getStr(R.string.a_aiwatch_feature_more));
          }
          jumpType = AIWatchPingbackUtils.AIWatchJumpType.JUMP_RELATION;
        }
        else {
          this.featureView.setTipString(ResourceUtil.getStr(R.string.a_aiwatch_feature_tip));
          jumpType = AIWatchPingbackUtils.AIWatchJumpType.JUMP_FATHER;
        }
      }
      else if (featureType == AIWatchUtils.VideoFeatureType.ALBUM) {
        // Albums always use shortName, the menu tip and a relation jump.
        name = featureData.shortName;
        if (!StringUtils.isEmpty(featureText))
          this.featureView.setTipString(ResourceUtil.getStr(R.string.a_aiwatch_feature_menu_tip) + featureText);
        else
          this.featureView.setTipString(ResourceUtil.getStr(R.string.a_aiwatch_feature_menu_tip) + ResourceUtil.getStr(R.string.a_aiwatch_feature_more));
        jumpType = AIWatchPingbackUtils.AIWatchJumpType.JUMP_RELATION;
      }
      LogUtils.d("Player/ui/AIWatchFeatureOverlay", new Object[] { " show() name= ", name });
      String featureIdStr;
      // Any other feature type skips display and the pingback, although the view may already have
      // been created.
      if (featureType == AIWatchUtils.VideoFeatureType.VIDEO || featureType == AIWatchUtils.VideoFeatureType.ALBUM) {
        this.featureView.setNameString(name);
        // The preview tip is added only when the player profile and video allow a preview.
        if (AIWatchUtils.isShowPreView2(this.overlayContext.getConfigProvider().getPlayerProfile(), video)) {
          this.featureView.setPreviewTipString(ResourceUtil.getStr(R.string.a_aiwatch_feature_preview));
        }
        this.featureView.show();

        // Only feature videos auto-hide. Passing 0 just cancels, so other tips stay until an event
        // hides them.
        if (AIWatchUtils.isFeatureVideo2(video))
          scheduleAutoHide(this.hideDelayMillis);
        else {
          scheduleAutoHide(0L);
        }

        String grandFid = "";
        featureIdStr = "";
        // For example, a parent station with id 12 whose own parent has id 3 gives featureIdStr
        // "12" and grandFid "3". Missing stations leave the value as "".
        AIWatchStation currentStation = video.getParentStation();
        AIWatchStation parentStation;
        if (currentStation != null) {
          featureIdStr = String.valueOf(currentStation.getStationId());
          parentStation = currentStation.getParentStation();
          if (parentStation != null) {
            grandFid = String.valueOf(parentStation.getStationId());
          }
        }
        AIWatchPingbackUtils.sendJumpPingback(this.playlistDataModel.getSessionId(), jumpType, String.valueOf(featureData.chnId), String.valueOf(featureData.getTvQid()), grandFid, featureIdStr);
      }
    }
  }

  @Override
  public void onProgramChanged(OnAIProgramChangeListener.Type type, IAIWatchVideo nextVideo)
  {
  }

  // Hiding when a program change begins stops the old program's tip from lingering over the next
  // one.
  @Override
  public void onProgramChange(OnAIProgramChangeListener.Type type) {
    LogUtils.d("Player/ui/AIWatchFeatureOverlay", "OnAIProgramChangeStart()");
    hide(1);
  }

  // The gate opens even outside full screen, so a later switch to full screen while playing shows
  // the tip through the screen-mode receiver.
  @Override
  public void onCheckPointReached(PositionChecker.CheckPoint<Integer> checkPoint, Integer checkTime)
  {
    LogUtils.d("Player/ui/AIWatchFeatureOverlay", "onCheckPointReach(IPlayerOverlay.ACTION_AIWATCH_JUMP_TO_FEATURE_TIPS, -1, null);");
    this.canShow = true;
    if (this.fullScreen)
      show(0, null);
  }
}
