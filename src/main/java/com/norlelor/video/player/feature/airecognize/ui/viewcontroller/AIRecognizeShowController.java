/*
 * Routes AI recognition events to five overlays that share one container, and shows or hides them
 * through the player's view controller by numeric view type. The constructor registers this object
 * as a key controller and then builds every overlay, so each later call can assume the overlays
 * exist. Guide data is sorted by resource type and axis into the BGM, non-axis or dynamic guide
 * overlay, while screenshots, results and response data all go to the recognition overlay. Key
 * events are consumed only while the recognition overlay reports STATUS_SHOW, and Back or Escape
 * then also hides view type 7.
 */
package com.norlelor.video.player.feature.airecognize.ui.viewcontroller;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.airecog.pingback.AiRecognizePingback;
import com.norlelor.video.player.airecog.pingback.AirecogPingbackSender;
import com.norlelor.video.player.airecognize.BitmapRequester;
import com.norlelor.video.player.airecognize.RecognizeView;
import com.norlelor.video.player.airecognize.KeyEventHandler;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeGuideBean;
import com.norlelor.video.player.feature.airecognize.data.MediaInfo;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResponse;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.feature.airecognize.data.RequestResult;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;

import java.util.List;

public class AIRecognizeShowController implements RecognizeView, KeyEventInterceptor {
  /**
   * The hex identity hash in the tag lets log lines from separate instances be told apart.
   */
  private String TAG = "Player/Ui/AIRecognizeShowController@" + Integer.toHexString(hashCode());

  private AIRecognizeRecogOverlay mRecogOverlay;
  private AIRecognizeDynamicGuideOverlay mGuideOverlay;
  private final PlayerViewController mOverlayController;
  private AIRecognizeFixedGuideOverlay mFixedGuideOverlay;
  private AIRecognizeNonAxisGuideOverlay mNonAxisGuideOverlay;
  private AIRecognizeBGMGuideOverlay mBgmGuideOverlay;

  private ViewGroup mContainer;
  private Context mContext;
  /**
   * Last media given to setMedia; the BGM guide reads it, and the guide-show pingback is skipped
   * while it is null.
   */
  private MediaInfo mMedia;

  public AIRecognizeShowController(Context context, ViewGroup container, PlayerViewController overlayController) {
    mContext = context;
    mContainer = container;
    mOverlayController = overlayController;
    // stopRecognize here only registers this instance with the PlayerKeyController singleton, so
    // construction also wires up key handling.
    stopRecognize();
    initOverlays();
  }

  private void initOverlays() {
    LogUtils.d(TAG, "init()");
    mRecogOverlay = new AIRecognizeRecogOverlay(mContext, mContainer, mOverlayController);
    mGuideOverlay = new AIRecognizeDynamicGuideOverlay(mContext, mContainer);
    mFixedGuideOverlay = new AIRecognizeFixedGuideOverlay(mContext, mContainer, mOverlayController);
    mBgmGuideOverlay = new AIRecognizeBGMGuideOverlay(mContext, mContainer, mOverlayController);
    mNonAxisGuideOverlay = new AIRecognizeNonAxisGuideOverlay(mContext, mContainer, mOverlayController);
  }

  @Override
  public void startRecognize() {
    LogUtils.d(TAG, "startRecognize()");
    // Shows view type 7 with 1000 as the second argument; hideRecognize and the Back/Escape path
    // in dispatchKeyEvent hide this same type.
    mOverlayController.showViewOfType(7, 1000);
  }

  @Override
  public void stopRecognize() {
    // Only registers this instance under the "RECOGNITSTION_VIEW" key; no view is hidden here.
    PlayerKeyController.getInstance().registerKeyController("RECOGNITSTION_VIEW", this);
  }

  @Override
  public void setMedia(MediaInfo media) {
    mMedia = media;
    // The recognition overlay receives the media directly, while the guide overlays only get it
    // when showBgmGuide passes it along.
    mRecogOverlay.setMedia(media);
  }

  @Override
  public void onIAIRecognizeControllerReady(KeyEventHandler controller) {
    LogUtils.d(TAG, new Object[]{"onIAIRecognizeControllerReady() controller : ", controller});
    // The same handler goes to both the dynamic guide overlay and the recognition overlay.
    mGuideOverlay.handleEvent(controller);
    mRecogOverlay.setEventCallback(controller);
  }

  @Override
  public void showGuide(AIRecognizeGuideBean guideData) {
    // guideData must be non-null, since getAxis is called while building the log line.
    LogUtils.d(TAG, new Object[]{"showGuide ", guideData, " axis = ", guideData.getAxis()});
    // The "bgm" check comes first, so a bgm guide with a null axis still goes to the BGM overlay
    // and not the non-axis one.
    if (TextUtils.equals(guideData.getResType(), "bgm")) {
      showBgmGuide(guideData);
      return;
    }
    if (guideData.getAxis() == null) {
      showNonAxisGuide(guideData);
      return;
    }
    showAxisGuide(guideData);
  }

  private void showNonAxisGuide(AIRecognizeGuideBean guideData) {
    mNonAxisGuideOverlay.setData(guideData);
    // Data is set before the view type is shown, so the overlay has it when it appears.
    mOverlayController.showViewOfType(36, 1000);
  }

  private void showBgmGuide(AIRecognizeGuideBean bgmGuideData) {
    LogUtils.d(TAG, new Object[]{"showBGMGuide() bgmGuideData : ", bgmGuideData});
    mBgmGuideOverlay.setData(bgmGuideData, mMedia);
    mOverlayController.showViewOfType(17, 0);
  }

  private void showAxisGuide(AIRecognizeGuideBean guideBean) {
    // Three routes: "star" with isBusiness goes to the BP person guide, "star" without it to the
    // person guide, and any other type to the default guide.
    if (TextUtils.equals(guideBean.getResType(), "star")) {
      if (guideBean.isBusiness()) {
        mGuideOverlay.showBPPersonGuide2(guideBean);
      } else {
        mGuideOverlay.showPersonGuide2(guideBean);
      }
    } else {
      mGuideOverlay.showDefaultGuide2(guideBean);
    }
    // Builds the pingback key, for example business type "star" with id "42" gives "sg_star_42",
    // and non-business gives "star_42"; both senders below get the same key.
    if (guideBean != null) {
      String key;
      if (guideBean.isBusiness()) {
        key = "sg_" + guideBean.getResType() + "_" + guideBean.getResId();
      } else {
        key = guideBean.getResType() + "_" + guideBean.getResId();
      }
      sendGuideShowPingback(key);
      AirecogPingbackSender.sendTipShow(key);
    }
  }

  @Override
  public void hideGuide(int hideType) {
    LogUtils.d(TAG, new Object[]{"hideGuide() hideType:", Integer.valueOf(hideType)});
    // Only hideType 1 reaches the dynamic guide as true; view type 17 is always hidden with type
    // 2, while type 36 receives hideType unchanged.
    boolean hide = hideType == 1;
    mGuideOverlay.hideGuide2(hide);
    mOverlayController.hideViewWithType(17, 2);
    mOverlayController.hideViewWithType(36, hideType);
  }

  @Override
  public void onRecognizeScreenshotReady(RequestResult<Bitmap> screenshot) {
    LogUtils.d(TAG, new Object[]{"onRecognizeScreenshotReady screenshot=", screenshot});
    mRecogOverlay.updateScreenShot(screenshot);
  }

  @Override
  public void onRecognizeResultReady(RequestResult<List<RecognizeResultBean>> result) {
    LogUtils.i(TAG, new Object[]{"onRecognizeResultReady result=", result});
    mRecogOverlay.setData(result);
  }

  @Override
  public void setBitmapRequester(BitmapRequester requester) {
    mRecogOverlay.setBitmapRequester(requester);
  }

  @Override
  public void hideRecognize(int hideType) {
    LogUtils.d(TAG, "hideRecognize()");
    // hideType 2 is forwarded as hideViewWithType(7, 2); 1 and every other value end in a plain
    // hideView(7).
    if (hideType == 1) {
      mOverlayController.hideView(7);
    } else if (hideType == 2) {
      mOverlayController.hideViewWithType(7, 2);
    } else {
      mOverlayController.hideView(7);
    }
  }

  @Override
  public void showFixedGuide(AIRecognizeGuideBean goodsGuideData) {
    LogUtils.d(TAG, new Object[]{"showFixedGuide() goodsGuideData = ", goodsGuideData});
    mFixedGuideOverlay.setData(goodsGuideData);
    mOverlayController.showViewOfType(12, 1000);
  }

  @Override
  public void setState(int hideType) {
    LogUtils.d(TAG, new Object[]{"hideFixedGuide() hideType = ", Integer.valueOf(hideType)});
    // Hides the fixed guide view type 12 that showFixedGuide shows, passing hideType through.
    mOverlayController.hideViewWithType(12, hideType);
  }

  @Override
  public void onRequestDataReady(RecognizeResponse result) {
    LogUtils.d(TAG, new Object[]{"onRequestDataReady() result : ", result});
    // Null responses are ignored, so the overlay keeps whatever data it already has.
    if (result != null) {
      mRecogOverlay.onDataReady(result);
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // While recognition is not showing, returns false so the event passes on unhandled.
    if (!isRecognizeShowing()) {
      LogUtils.d(TAG, "onInterceptKeyEvent true");
      return false;
    }

    LogUtils.d(TAG, new Object[]{"dispatchKeyEvent() event=", event});
    boolean handled = false;
    // Only ACTION_DOWN is handled; ACTION_UP and other actions fall through and return false.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      int keyCode = event.getKeyCode();
      if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
        // On Back or Escape the overlay sees the event first, its result is ignored, then view
        // type 7 is hidden and the event is always consumed.
        mRecogOverlay.dispatchKeyEvent(event);
        mOverlayController.hideView(7);
        return true;
      }
      handled = mRecogOverlay.dispatchKeyEvent(event);
    }
    LogUtils.d(TAG, new Object[]{"dispatchKeyEvent() handled = ", Boolean.valueOf(handled)});
    return handled;
  }

  private void sendGuideShowPingback(String guideId) {
    LogUtils.d(TAG, ">>sendAIRecognizeGuideShowPingback");
    // Without media the pingback is skipped, but showAxisGuide still calls
    // AirecogPingbackSender.sendTipShow with the same key.
    if (mMedia == null) {
      LogUtils.e(TAG, "sendAIRecognizeGuideShowPingback mIMedia is null");
      return;
    }
    String tvId = String.valueOf(mMedia.getTvId());
    String albumId = mMedia.getAlbumId();
    AiRecognizePingback.sendRecogTipPingback(tvId, mMedia.getChannelId(), guideId, albumId);
  }

  public boolean isRecognizeShowing() {
    // Both key methods use this check, so interception and dispatch agree on when this controller
    // owns the keys.
    return mRecogOverlay.getCurrentState() == IShowController.ViewStatus.STATUS_SHOW;
  }

  @Override
  public boolean onInterceptKeyEvent(KeyEvent event) {
    // Returns true exactly when dispatchKeyEvent would go past its early return, claiming keys
    // only while recognition is on screen.
    if (isRecognizeShowing()) {
      LogUtils.d(TAG, "onInterceptKeyEvent true");
      return true;
    }
    return false;
  }
}
