/*
 * Runs the AI recognition overlay on the player: it builds its panel once, shows a recognizing
 * view, passes recognition results and screenshots to two sub-controllers, and reports pingbacks
 * along the way. The PlayerViewController calls onShowReady and then show. Results arrive through
 * setData, extra content through onDataReady, and screenshots through mScreenshotCallback into
 * updateScreenShot, which caches each screenshot by its position. RecogHandler runs the auto-hide
 * (message 2) and the error countdown (message 1), and hide() cancels both and clears the cache.
 * Outgoing commands go through sendEvent to the KeyEventHandler from setEventCallback, and they
 * are dropped while none is set.
 */
package com.norlelor.video.player.feature.airecognize.ui.viewcontroller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.player.airecognize.AIRecognizeManager;
import com.norlelor.video.player.airecognize.KeyEventHandler;
import com.norlelor.video.player.airecognize.BitmapRequester;
import com.norlelor.video.player.airecog.pingback.AiRecognizePingback;
import com.norlelor.video.player.airecog.pingback.AirecogPingbackSender;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeSettings;
import com.norlelor.video.player.feature.airecognize.data.LotteryRewardData;
import com.norlelor.video.player.feature.airecognize.data.MediaInfo;
import com.norlelor.video.player.feature.airecognize.data.PrizeInfoData;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResponse;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.feature.airecognize.data.RequestResult;
import com.norlelor.video.player.feature.airecognize.ui.AIRecognizeVideoData;
import com.norlelor.video.player.feature.airecognize.ui.CardListener;
import com.norlelor.video.player.feature.airecognize.ui.PageListener;
import com.norlelor.video.player.feature.airecognize.ui.RecognizeCallback;
import com.norlelor.video.player.feature.airecognize.ui.ReportListener;
import com.norlelor.video.player.feature.airecognize.ui.Startable;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.widget.view.AIRecognizeStrokeImageView;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AIRecognizeRecogOverlay
  implements IShowController
{
  /**
   * Assigned in the constructor from the instance hash. Because it is static, it holds the value
   * of the most recently constructed overlay, and the static RecogHandler and the anonymous
   * listeners read it too.
   */
  private static String TAG;
  /**
   * Drives the non-immediate hide. Start sets isHiding, which makes any hide() call during the
   * slide return early. End clears the flag and only then hides the panel, so the content stays
   * visible while it slides out.
   */
  private Animation.AnimationListener animationListener = new Animation.AnimationListener()
  {
    public void onAnimationEnd(Animation animation)
    {
      LogUtils.d(AIRecognizeRecogOverlay.TAG, "onAnimationEnd");
      AIRecognizeRecogOverlay.this.isHiding = false;
      AIRecognizeRecogOverlay.this.aiRecognizingView.setHiding(AIRecognizeRecogOverlay.this.isHiding);
      AIRecognizeRecogOverlay.this.hideRecognitionPanel();
    }
    
    public void onAnimationRepeat(Animation animation) {}
    
    public void onAnimationStart(Animation animation)
    {
      LogUtils.d(AIRecognizeRecogOverlay.TAG, "onAnimationStart");
      AIRecognizeRecogOverlay.this.isHiding = true;
      AIRecognizeRecogOverlay.this.aiRecognizingView.setHiding(AIRecognizeRecogOverlay.this.isHiding);
      if (AIRecognizeRecogOverlay.this.aiRecogesultView != null) {
        AIRecognizeRecogOverlay.this.aiRecogesultView.pauseAllContent();
      }
    }
  };
  private AIRecognizingViewController aiRecognizingView;
  private KeyEventHandler callBack;
  private Context context;
  private ViewGroup container;
  /**
   * Auto-hide delay in milliseconds. createRecognitionView overwrites it when the configured guide
   * duration is positive.
   */
  private int hideTime = 60000;
  private boolean isHiding = false;
  private boolean isShowing = false;
  /**
   * Set by setData to the error or empty block. sendOnErrorClickPingback reads it, and while it is
   * empty no recognition event pingback is sent.
   */
  private String mBlock = "";
  /**
   * Screenshot results keyed by their position in milliseconds, including failed ones. hide()
   * clears it, so cached screenshots last for one showing only.
   */
  private Map<Long, RequestResult<Bitmap>> mCacheMap;
  private BitmapRequester mExtraDataRequester;
  /**
   * Holds only a weak reference to this overlay, so queued auto-hide or countdown messages do not
   * keep it reachable.
   */
  private RecogHandler mHandler = new RecogHandler(this);
  private MediaInfo mIMedia;
  private AIRecognizeResultViewController aiRecogesultView;
  private AIRecognizeCardViewController mRefreshTimer;
  private ValueCallback<RequestResult<Bitmap>> mScreenshotCallback = new ValueCallback<RequestResult<Bitmap>>()
  {
    public void accept(RequestResult<Bitmap> result)
    {
      AIRecognizeRecogOverlay.this.updateScreenShot(result);
    }
  };
  private long mStartActivityTime;
  /**
   * Result bean of the currently selected tab. While it is null, updateScreenShot displays any
   * incoming screenshot. hide() resets it.
   */
  private RecognizeResultBean mStartResultBean = null;
  private final PlayerViewController overlayController;
  /**
   * getRegion returns this same set for every type.
   */
  private final HashSet<Integer> regionKeys = new HashSet<Integer>()
  {
    {
      add(Integer.valueOf(97));
      add(Integer.valueOf(98));
      add(Integer.valueOf(99));
      add(Integer.valueOf(96));
      add(Integer.valueOf(96));
      add(Integer.valueOf(96));
    }
  };
  /**
   * Minus one means the prize count is not known yet. Otherwise it is the non-empty prize list
   * size from a state 9 response, which sendLotteryDrawPingback adds to the new reward count.
   */
  private int starCardCount = -1;
  /**
   * Runs when a result tab is selected. A cached screenshot is shown at once; otherwise a request
   * goes out and the reply arrives later through mScreenshotCallback.
   */
  private RecognizeCallback tabChangeListener = new RecognizeCallback()
  {
    public void onRecognized(RecognizeResultBean bean, boolean selected)
    {
      LogUtils.d(AIRecognizeRecogOverlay.TAG, new Object[] { "changeTab bean = ", bean });
      AIRecognizeRecogOverlay.this.mStartResultBean = bean;
      if (AIRecognizeRecogOverlay.this.mCacheMap.containsKey(Long.valueOf(bean.getMillis())))
      {
        LogUtils.d(AIRecognizeRecogOverlay.TAG, "changeTab hasScreenshot");
        AIRecognizeRecogOverlay.this.aiRecognizingView.updateScreenshot((Bitmap)((RequestResult)AIRecognizeRecogOverlay.this.mCacheMap.get(Long.valueOf(bean.getMillis()))).getData(), bean);
        return;
      }
      LogUtils.d(AIRecognizeRecogOverlay.TAG, "changeTab do not hasscreenshot");
      // A bean with zero millis has no screenshot to request, so the recognizing view keeps
      // whatever it currently shows.
      if (bean.getMillis() != 0L)
      {
        LogUtils.d(AIRecognizeRecogOverlay.TAG, "changeTab request screenshot");
        // setBitmapRequester must have been called before this point. The reply is displayed only
        // if this bean is still selected when it arrives, and clearResult removes the stale result
        // meanwhile.
        AIRecognizeRecogOverlay.this.mExtraDataRequester.requestBitmap(bean.getType(), bean.getMillis(), AIRecognizeRecogOverlay.this.mScreenshotCallback);
        AIRecognizeRecogOverlay.this.aiRecognizingView.clearResult();
      }
    }
  };
  /**
   * Visibility 0 is View.VISIBLE, so the result view handles a back press each time the stroke
   * image becomes visible.
   */
  private AIRecognizeStrokeImageView.IVisibilityChangedListener viewListener = new AIRecognizeStrokeImageView.IVisibilityChangedListener()
  {
    public void onVisibilityChanged(int visibility)
    {
      LogUtils.d(AIRecognizeRecogOverlay.TAG, new Object[] { "onVisibilityChanged visibility = ", Integer.valueOf(visibility) });
      if (visibility == 0) {
        AIRecognizeRecogOverlay.this.aiRecogesultView.handleBackPressed();
      }
    }
  };
  private View viewContainer;
  
  public AIRecognizeRecogOverlay(Context context, ViewGroup container, PlayerViewController overlayController)
  {
    TAG = "Player/Ui/AIRecognizeRecogOverlay@" + Integer.toHexString(hashCode());
    this.context = context;
    this.container = container;
    this.overlayController = overlayController;
    // The overlay registers under type 7, and every hideView(7) call in this class closes it
    // through the controller.
    overlayController.registerView(7, this);
    this.mCacheMap = new HashMap<>();
  }
  
  /**
   * Builds the panel and wires both sub-controllers to this overlay's listeners. show()
   * dereferences aiRecogesultView without a check, so this must run first; onShowReady calls it
   * when viewContainer is still null.
   */
  private void createRecognitionView()
  {
    // The tag lookup removes a panel left from an earlier build, so the container holds at most
    // one panel carrying this tag.
    View oldView = this.container.findViewWithTag("tag_airecognize_view");
    if (oldView != null) {
      this.container.removeView(oldView);
    }
    View rootView = LayoutInflater.from(this.context).inflate(R.layout.player_airecognize_layout, null);
    rootView.setTag("tag_airecognize_view");
    this.viewContainer = rootView.findViewById(R.id.fl_container);
    this.aiRecogesultView = new AIRecognizeResultViewController(this.context, this.viewContainer);
    this.aiRecogesultView.setMediaInfo(this.mIMedia);
    this.aiRecogesultView.setDataCallback(this.callBack);
    this.aiRecogesultView.setClickListener(new VideoChangeListener());
    this.aiRecogesultView.setResultListener(this.tabChangeListener);
    this.aiRecognizingView = new AIRecognizingViewController(this.context, this.viewContainer, this.overlayController);
    this.aiRecognizingView.setMedia(this.mIMedia);
    this.aiRecognizingView.setPageListener(new RecognizeStateListener());
    this.aiRecognizingView.setReportListener(new ClickPingbackListener());
    this.aiRecognizingView.setVisibilityListener(this.viewListener);
    this.container.addView(rootView);
    // The card controller's start callback resets the result content each time the card timer
    // starts.
    this.mRefreshTimer = new AIRecognizeCardViewController(this.context, (ViewGroup)this.viewContainer);
    this.mRefreshTimer.setStartCallback(new RecognizeStartListener());
    // configured duration is in seconds
    if (AIRecognizeManager.getInstance().getGuideDuration() > 0) {
      // For example, a configured 15 gives 15000 ms. Zero or a negative value keeps the previous
      // hideTime, which is 60000 on first build.
      this.hideTime = (AIRecognizeManager.getInstance().getGuideDuration() * 1000);
    }
    LogUtils.d(TAG, new Object[] { "mHideTime = ", this.hideTime + " config time = " + AIRecognizeManager.getInstance().getGuideDuration() });
  }
  
  /**
   * Forwards the event to the current KeyEventHandler. Every call here passes arg as 0, and a null
   * handler drops the event silently.
   */
  private void dispatchEvent(int event, int arg, Object data, Object... extras)
  {
    KeyEventHandler handler = this.callBack;
    if (handler == null) {
      return;
    }
    handler.handleEvent(event, arg, data, extras);
  }
  
  /**
   * The view is made visible before the animation, then fades in from alpha 0 over 300 ms.
   */
  private void fadeInView(View view)
  {
    if (view == null) {
      return;
    }
    view.setVisibility(View.VISIBLE);
    AnimationUtil.fadeInAnimation(view, 0.0F, 300);
  }
  
  /**
   * Both the immediate hide and the end of the slide-out animation use this method to collapse the
   * panel and hide both sub-controllers.
   */
  private void hideRecognitionPanel()
  {
    LogUtils.d(TAG, "hideRecognitionPanel");
    if (this.viewContainer != null)
    {
      LogUtils.d(TAG, "hideRecognitionPanel mViewContainer != null");
      this.viewContainer.setVisibility(View.GONE);
    }
    else
    {
      LogUtils.d(TAG, "hideRecognitionPanel mViewContainer == null");
    }
    if (this.aiRecognizingView != null) {
      this.aiRecognizingView.hide();
    }
    if (this.aiRecogesultView != null) {
      this.aiRecogesultView.hideView2();
    }
  }
  
  /**
   * The click index travels in a map under "key_click_index". The event is sent before the overlay
   * closes, so the handler receives it while the overlay is still registered as shown.
   */
  private void notifyVideoChanged(AIRecognizeVideoData videoData, int event, int clickIndex)
  {
    LogUtils.d(TAG, new Object[] { ">> notifyVideoChanged, video=", videoData.toString() });
    HashMap<String, Object> params = new HashMap<>();
    params.put("key_click_index", Integer.valueOf(clickIndex));
    sendEvent(event, videoData.getData(), new Object[] { params });
    this.overlayController.hideView(7);
  }
  
  // restarts the auto-hide timer on navigation and confirm keys
  private void restartHideTimer(KeyEvent keyEvent)
  {
    // Only the first key-down counts. Repeats and key-ups are ignored, so holding a key does not
    // keep re-posting the timer.
    if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyEvent.getRepeatCount() == 0))
    {
      boolean restart = false;
      int keyCode = keyEvent.getKeyCode();
      // Enter and Menu restart the timer directly, and the five D-pad keys restart it through the
      // switch. Any other key leaves the pending hide unchanged.
      if ((keyCode != KeyEvent.KEYCODE_ENTER) && (keyCode != KeyEvent.KEYCODE_MENU))
      {
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_DPAD_UP: 
        case KeyEvent.KEYCODE_DPAD_DOWN: 
        case KeyEvent.KEYCODE_DPAD_LEFT: 
        case KeyEvent.KEYCODE_DPAD_RIGHT: 
        case KeyEvent.KEYCODE_DPAD_CENTER: 
          restart = true;
          break;
        default: 
          break;
        }
      }
      else
      {
        restart = true;
      }
      if (restart)
      {
        // Removing the pending message first keeps only one auto-hide queued. For example, a press
        // 50 s into a 60 s wait moves the hide to 60 s after the press.
        this.mHandler.removeMessages(2);
        this.mHandler.sendEmptyMessageDelayed(2, this.hideTime);
      }
    }
  }
  
  private void sendCommand(int command)
  {
    sendEvent(command, null, new Object[0]);
  }
  
  /**
   * Used for the error countdown, where arg1 carries the seconds still remaining.
   */
  private void sendDelayedMessage(int what, int arg1, long delayMillis)
  {
    Message message = this.mHandler.obtainMessage();
    message.what = what;
    message.arg1 = arg1;
    this.mHandler.sendMessageDelayed(message, delayMillis);
  }
  
  private void sendEvent(int event, Object data, Object... extras)
  {
    if (this.callBack == null) {
      return;
    }
    dispatchEvent(event, 0, data, extras);
  }
  
  /**
   * Builds a "code_level" list joined by commas. For example, rewards A level 1 and B level 2 give
   * "A_1,B_2" with newCount 2, and with starCardCount 3 the total sent is 5. If the first reward's
   * count is 1, nothing is sent. A null or empty list sends "false" with newCount 0.
   */
  private void sendLotteryDrawPingback(LotteryRewardData rewardData)
  {
    List<AIRecognizeSettings> rewardList = rewardData.getRewardList();
    StringBuilder builder = new StringBuilder();
    int newCount;
    String rewards;
    if ((rewardList != null) && (rewardList.size() > 0))
    {
      if (rewardList.get(0).getCount() == 1)
      {
        LogUtils.d(TAG, "sendRequestResultLotteryDrawPingback return because white");
        return;
      }
      newCount = rewardList.size();
      for (int index = 0; index < rewardList.size(); index++)
      {
        AIRecognizeSettings reward = rewardList.get(index);
        builder.append(reward.getCode());
        builder.append("_");
        builder.append(reward.getLevel());
        if (index < rewardList.size() - 1) {
          builder.append(",");
        }
      }
      rewards = builder.toString();
    }
    else
    {
      rewards = "false";
      newCount = 0;
    }
    int totalCount = -1;
    int infoCount = this.starCardCount;
    if (infoCount >= 0) {
      // While starCardCount is still minus one, the total stays minus one whatever the new count
      // is.
      totalCount = infoCount + newCount;
    }
    LogUtils.d(TAG, new Object[] { "mPingbackTotalCount=", Integer.valueOf(totalCount), " mInfoResultCount=", Integer.valueOf(this.starCardCount), " newStarCardCount=", Integer.valueOf(newCount) });
    String total = String.valueOf(totalCount);
    // A missing media object reports "0" for the channel and tv ids.
    String channelId = this.mIMedia != null ? "" + this.mIMedia.getChannelId() : "0";
    AiRecognizePingback.sendCollectRequestPingback(rewards, total, channelId, this.mIMedia != null ? this.mIMedia.getTvId() : "0");
  }
  
  /**
   * The recognition event goes out only when both mBlock and rseat are non-empty. The
   * block-specific click then goes to the error or empty sender, or nowhere when mBlock is neither
   * value.
   */
  private void sendOnErrorClickPingback(String rseat)
  {
    LogUtils.d(TAG, new Object[] { "sendAIRecognizeOnErrorClickPingback() rseat=", rseat, " mBlock = ", this.mBlock });
    if ((!this.mBlock.equals("")) && (!rseat.equals("")))
    {
      String block = this.mBlock;
      String channelId = this.mIMedia != null ? "" + this.mIMedia.getChannelId() : "0";
      String tvQid = this.mIMedia != null ? this.mIMedia.getTvId() : "0";
      AiRecognizePingback.sendRecogEventPingback(block, rseat, channelId, tvQid, this.mIMedia != null ? this.mIMedia.getAlbumId() : "0");
    }
    if (StringUtils.equals(this.mBlock, "airecog_error")) {
      AirecogPingbackSender.sendErrorClick(rseat);
    } else if (StringUtils.equals(this.mBlock, "airecog_empty")) {
      AirecogPingbackSender.sendEmptyClick(rseat);
    }
  }
  
  private void sendPicErrorPingback(String code)
  {
    LogUtils.d(TAG, new Object[] { "notifyRequestPicErrorPingback() code=", code });
    String channelId = this.mIMedia != null ? "" + this.mIMedia.getChannelId() : "0";
    String tvQid = this.mIMedia != null ? this.mIMedia.getTvId() : "0";
    // Durations in these pingbacks are measured from mStartActivityTime, which show() sets.
    String duration = String.valueOf(System.currentTimeMillis() - this.mStartActivityTime);
    AiRecognizePingback.sendPicErrorPingback(channelId, tvQid, duration, this.mIMedia != null ? this.mIMedia.getAlbumId() : "0");
    AirecogPingbackSender.sendPicErrorShow(String.valueOf(System.currentTimeMillis() - this.mStartActivityTime));
  }
  
  /**
   * The controls part lists the enabled controls joined by commas, and it is empty when the stream
   * is not ready. Status 2 gives the code "http". Other statuses give httpCode_code, for example
   * "404_1".
   */
  private void sendPicRequestResultPingback(RequestResult<Bitmap> result)
  {
    LogUtils.d(TAG, "sendPicRequestResultPingback() code=");
    StringBuilder builder = new StringBuilder();
    if (AIRecognizeManager.getInstance().isStreamReady())
    {
      List<String> timePoints = AIRecognizeManager.getInstance().getRecognizeConfig().getEnabledControls();
      boolean appended = false;
      for (String timePoint : timePoints)
      {
        if (appended) {
          builder.append(",");
        }
        builder.append(timePoint);
        appended = true;
      }
    }
    String code;
    if (result.getStatus() == 2) {
      code = "http";
    } else if (result.getStatus() == 3) {
      code = result.getHttpCode() + "_" + result.getCode();
    } else {
      code = result.getHttpCode() + "_" + result.getCode();
    }
    String duration = String.valueOf(System.currentTimeMillis() - this.mStartActivityTime);
    String channelId = this.mIMedia != null ? "" + this.mIMedia.getChannelId() : "0";
    AiRecognizePingback.sendPicRequestPingback(code, duration, channelId, this.mIMedia != null ? this.mIMedia.getTvId() : "0", builder.toString());
  }
  
  private void sendRequestErrorPingback()
  {
    LogUtils.d(TAG, "notifyRequestErrorPingback()");
    String channelId = this.mIMedia != null ? "" + this.mIMedia.getChannelId() : "0";
    String tvQid = this.mIMedia != null ? this.mIMedia.getTvId() : "0";
    String duration = String.valueOf(System.currentTimeMillis() - this.mStartActivityTime);
    AiRecognizePingback.sendErrorPingback(channelId, tvQid, duration, this.mIMedia != null ? this.mIMedia.getAlbumId() : "0");
    AirecogPingbackSender.sendErrorShow(String.valueOf(System.currentTimeMillis() - this.mStartActivityTime));
  }
  
  private void sendRequestNoDataPingback(long position)
  {
    LogUtils.d(TAG, new Object[] { "notifyRequestNoDataPingback() position=", Long.valueOf(position) });
    String channelId = this.mIMedia != null ? "" + this.mIMedia.getChannelId() : "0";
    String tvQid = this.mIMedia != null ? this.mIMedia.getTvId() : "0";
    String duration = String.valueOf(System.currentTimeMillis() - this.mStartActivityTime);
    String positionText = String.valueOf(position);
    AiRecognizePingback.sendEmptyPingback(channelId, tvQid, duration, positionText, this.mIMedia != null ? this.mIMedia.getAlbumId() : "0");
    AirecogPingbackSender.sendEmptyShow(String.valueOf(System.currentTimeMillis() - this.mStartActivityTime));
  }
  
  private void sendRequestResultPingback(RequestResult<List<RecognizeResultBean>> result)
  {
    LogUtils.d(TAG, new Object[] { "sendRequestResultPingback() result=", result });
    // The result key is built by AiRecognizePingback, and the "airecom" label is fixed here.
    String resultCode = AiRecognizePingback.buildResultKey(result);
    String duration = String.valueOf(System.currentTimeMillis() - this.mStartActivityTime);
    String channelId = this.mIMedia != null ? "" + this.mIMedia.getChannelId() : "0";
    AiRecognizePingback.sendPicUploadPingback("airecom", resultCode, duration, channelId, this.mIMedia != null ? this.mIMedia.getTvId() : "0");
  }
  
  // message 1 counts down the error view, message 2 hides the overlay
  private static class RecogHandler
    extends Handler
  {
    private WeakReference<AIRecognizeRecogOverlay> aiRecogOverlayRef;
    
    RecogHandler(AIRecognizeRecogOverlay overlay)
    {
      this.aiRecogOverlayRef = new WeakReference<>(overlay);
    }
    
    public void handleMessage(Message message)
    {
      LogUtils.d(AIRecognizeRecogOverlay.TAG, new Object[] { "Handler.handleMessage(", message, " )" });
      // Once the overlay is gone, messages are ignored.
      AIRecognizeRecogOverlay overlay = this.aiRecogOverlayRef.get();
      if (overlay == null) {
        return;
      }
      int what = message.what;
      if (what != 1)
      {
        if (what == 2) {
          overlay.overlayController.hideView(7);
        }
      }
      else
      {
        // setData posts arg1 5 with no delay. That shows 5, 4, 3, 2 and 1 one second apart, and
        // the tick carrying 0, about five seconds in, closes the overlay.
        int remaining = message.arg1;
        if (remaining > 0)
        {
          if (overlay.aiRecognizingView != null) {
            overlay.aiRecognizingView.updateCloseTime(remaining);
          }
          overlay.sendDelayedMessage(1, remaining - 1, 1000L);
        }
        else
        {
          overlay.overlayController.hideView(7);
        }
      }
    }
  }
  
  /**
   * Only reports of type 1 that carry an "rseat" entry become click pingbacks.
   */
  private class ClickPingbackListener
    implements ReportListener
  {
    private ClickPingbackListener() {}
    
    public void onReport(int type, Map<String, String> params)
    {
      if ((type == 1) && (params != null) && (params.containsKey("rseat"))) {
        AIRecognizeRecogOverlay.this.sendOnErrorClickPingback(params.get("rseat"));
      }
    }
  }
  
  /**
   * Called when the card controller starts, and it resets the result view content.
   */
  private class RecognizeStartListener
    implements Startable
  {
    private RecognizeStartListener() {}
    
    public void start()
    {
      if (AIRecognizeRecogOverlay.this.aiRecognizingView != null) {
        AIRecognizeRecogOverlay.this.aiRecogesultView.resetResultContent();
      }
    }
  }
  
  private class RecognizeStateListener
    implements PageListener
  {
    private RecognizeStateListener() {}
    
    /**
     * Runs when the recognizing view finishes. Nothing happens without results. Otherwise it arms
     * the auto-hide, draws the result rectangles, and highlights the selected bean only if its
     * screenshot is already cached. Then it enables and starts the card timer.
     */
    public void onFinish()
    {
      List<RecognizeResultBean> resultList = AIRecognizeRecogOverlay.this.aiRecogesultView.getUserDataList();
      LogUtils.d(AIRecognizeRecogOverlay.TAG, new Object[] { "aiRecognizeSuccess() onAnimationEnd mStartResultBean = ", AIRecognizeRecogOverlay.this.mStartResultBean });
      if (ListUtils.isEmpty(resultList)) {
        return;
      }
      if (AIRecognizeRecogOverlay.this.aiRecognizingView == null) {
        return;
      }
      // After this, key presses on the result view push the hide back through restartHideTimer.
      AIRecognizeRecogOverlay.this.mHandler.sendEmptyMessageDelayed(2, AIRecognizeRecogOverlay.this.hideTime);
      AIRecognizeRecogOverlay.this.aiRecognizingView.initRectView(resultList);
      if ((AIRecognizeRecogOverlay.this.mStartResultBean != null) && (AIRecognizeRecogOverlay.this.mCacheMap.containsKey(Long.valueOf(AIRecognizeRecogOverlay.this.mStartResultBean.getMillis()))))
      {
        AIRecognizeRecogOverlay.this.aiRecognizingView.updateBlurryRemind(AIRecognizeRecogOverlay.this.mStartResultBean);
        AIRecognizeRecogOverlay.this.aiRecognizingView.showRectView(AIRecognizeRecogOverlay.this.mStartResultBean);
      }
      AIRecognizeRecogOverlay.this.mRefreshTimer.setEnabled(true);
      AIRecognizeRecogOverlay.this.mRefreshTimer.start();
    }
    
    /**
     * Cancels the pending error countdown before forwarding the command, so a retry from the error
     * view does not close the overlay mid-request.
     */
    public void onProgress(int command)
    {
      LogUtils.d(AIRecognizeRecogOverlay.TAG, ">>restartRecognize" + command);
      AIRecognizeRecogOverlay.this.mHandler.removeMessages(1);
      AIRecognizeRecogOverlay.this.sendCommand(command);
    }
  }
  
  private class VideoChangeListener
    implements CardListener
  {
    private VideoChangeListener() {}
    
    /**
     * mIMedia must already be set through setMedia. Clicking the video that is already playing
     * just closes the overlay; any other video sends event 8200.
     */
    public void onVideoItemClicked(AIRecognizeVideoData videoData, int index)
    {
      if (videoData == null) {
        return;
      }
      LogUtils.d(AIRecognizeRecogOverlay.TAG, new Object[] { ">> notifyVideoChanged, video=", videoData.toString() });
      if (AIRecognizeRecogOverlay.this.mIMedia.getTvId().equals(videoData.getData().tvQid))
      {
        AIRecognizeRecogOverlay.this.overlayController.hideView(7);
        return;
      }
      AIRecognizeRecogOverlay.this.notifyVideoChanged(videoData, 8200, index);
    }
    
    /**
     * Null data is ignored, and mIMedia must already be set through setMedia.
     */
    public void onEpisodeItemClicked(AIRecognizeVideoData videoData, int index)
    {
      if (videoData == null) {
        return;
      }
      LogUtils.d(AIRecognizeRecogOverlay.TAG, new Object[] { ">> notifyVideoChanged, video=", videoData.toString() });
      // The current video sends nothing. Other videos send event 8194 and then close the
      // overlay through notifyVideoChanged().
      if (AIRecognizeRecogOverlay.this.mIMedia.getTvId().equals(videoData.getData().tvQid)) {
        return;
      }
      AIRecognizeRecogOverlay.this.notifyVideoChanged(videoData, 8194, index);
    }
  }
  
  /**
   * isShowing becomes true in onShowReady and false at the very start of hide(), even while the
   * slide-out is still running.
   */
  public ViewStatus getCurrentState()
  {
    if (this.isShowing) {
      return ViewStatus.STATUS_SHOW;
    }
    return ViewStatus.STATUS_HIDE;
  }
  
  public HashSet<Integer> getRegion(int type)
  {
    return this.regionKeys;
  }
  
  /**
   * Clears isShowing first, then returns if a slide-out is already running so the close commands
   * are not sent twice. After the commands it cancels both timers, drops the selection, stops the
   * card timer and empties the screenshot cache. Type 2 hides at once; other types slide out and
   * hide when the animation ends.
   */
  public void hide(int type)
  {
    this.isShowing = false;
    LogUtils.d(TAG, new Object[] { "hideView type = ", Integer.valueOf(type), ", mIsHiding = ", Boolean.valueOf(this.isHiding) });
    if (this.isHiding) {
      return;
    }
    sendCommand(4102);
    sendCommand(4100);
    sendCommand(8196);
    // A null token removes every queued message, including the auto-hide and the error countdown.
    this.mHandler.removeCallbacksAndMessages(null);
    this.mStartResultBean = null;
    if (this.mRefreshTimer != null) {
      this.mRefreshTimer.stop();
    }
    this.mCacheMap.clear();
    if (type == 2)
    {
      if (this.aiRecognizingView != null) {
        // The hiding flag is raised around the immediate hide and then cleared, the same flags the
        // slide-out animation sets at its start and end.
        this.aiRecognizingView.setHiding(true);
      }
      if (this.aiRecogesultView != null) {
        this.aiRecogesultView.pauseAllContent();
      }
      hideRecognitionPanel();
      if (this.aiRecognizingView != null) {
        this.aiRecognizingView.setHiding(false);
      }
    }
    else if (this.viewContainer != null)
    {
      AnimationUtil.bottomViewAnimation(this.viewContainer, false, 300, 1.0F, this.animationListener);
    }
  }
  
  /**
   * Routes extra content by response state and ignores everything until the panel is built. States
   * 10 and 9 are cast to LotteryRewardData and PrizeInfoData, so a response in those states must
   * be of that subtype or the cast throws ClassCastException. Other states are ignored.
   */
  public void onDataReady(RecognizeResponse response)
  {
    LogUtils.d(TAG, new Object[] { "onDataReady() result.getDataType : ", Integer.valueOf(response.getState()) });
    if (this.aiRecogesultView == null) {
      return;
    }
    if (response.getState() == 4)
    {
      this.aiRecogesultView.updateRelationContent2(response);
      return;
    }
    if (response.getState() == 7)
    {
      this.aiRecogesultView.updateEpisodeContent2(response);
      return;
    }
    if (response.getState() == 6)
    {
      this.aiRecogesultView.updateVCRecommendContent2(response);
      return;
    }
    if (response.getState() == 10)
    {
      // The card controller takes the new data and restarts before the result content and the
      // pingback are updated.
      this.mRefreshTimer.updateData(response);
      this.mRefreshTimer.start();
      this.aiRecogesultView.updateResultContent(response);
      sendLotteryDrawPingback((LotteryRewardData)response);
      return;
    }
    if (response.getState() == 12)
    {
      this.aiRecogesultView.updateRelationMusicContent2(response);
      return;
    }
    if (response.getState() == 9)
    {
      this.aiRecogesultView.updateHasCollectContent(response);
      PrizeInfoData prizeInfo = (PrizeInfoData)response;
      // For example, three prizes set starCardCount to 3, while an empty or null list keeps the
      // previous value.
      if ((prizeInfo.getPrizeList() != null) && (prizeInfo.getPrizeList().size() > 0)) {
        this.starCardCount = prizeInfo.getPrizeList().size();
      }
    }
  }
  
  /**
   * Builds the panel on first use only. When the guide is disabled, the screenshot starts right
   * away, which needs the recognizing view built just above.
   */
  public void onShowReady(int type, Bundle bundle)
  {
    this.isShowing = true;
    LogUtils.d(TAG, "showReady()");
    if (this.viewContainer == null) {
      createRecognitionView();
    }
    sendCommand(4099);
    if (!AIRecognizeManager.getInstance().isGuideEnabled()) {
      this.aiRecognizingView.startScreenShot();
    }
  }
  
  /**
   * The result pingback is sent first, even when the panel is not built. A non-empty list shows
   * the results. Otherwise statuses 2 and 3 mark an error, and every other status marks an empty
   * result with its position. The error view then shows with a five-second close countdown.
   */
  public void setData(RequestResult<List<RecognizeResultBean>> result)
  {
    List<RecognizeResultBean> resultList = result.getData();
    LogUtils.d(TAG, new Object[] { "setData data = ", resultList });
    sendRequestResultPingback(result);
    if ((resultList != null) && (!resultList.isEmpty()))
    {
      if (this.aiRecognizingView == null) {
        return;
      }
      // The trace id must be set before the data so the result view has it when it renders.
      this.aiRecogesultView.setPersonCode(result.getTraceId());
      this.aiRecogesultView.setResultData(resultList);
      LogUtils.d(TAG, "setData aiRecognizing");
      this.aiRecognizingView.onRecognizeSuccess();
      this.aiRecogesultView.showView2(1);
      return;
    }
    LogUtils.d(TAG, new Object[] { "setData resultData Status=", Integer.valueOf(result.getStatus()) });
    if (this.aiRecognizingView == null) {
      return;
    }
    LogUtils.d(TAG, "setData hideView view");
    if (result.getStatus() == 2)
    {
      this.mBlock = "airecog_error";
      sendRequestErrorPingback();
    }
    else if (result.getStatus() == 3)
    {
      this.mBlock = "airecog_error";
      sendRequestErrorPingback();
    }
    else
    {
      long position = result.getPosition();
      this.mBlock = "airecog_empty";
      sendRequestNoDataPingback(position);
    }
    this.aiRecognizingView.onRecognizeError(result.getStatus(), result.getUrl());
    // With no delay, the first tick runs at once and shows 5.
    sendDelayedMessage(1, 5, 0L);
  }
  
  /**
   * May be called before or after the panel is built, because createRecognitionView also passes
   * this.callBack to the result view.
   */
  public void setEventCallback(KeyEventHandler eventHandler)
  {
    this.callBack = eventHandler;
    if (this.aiRecogesultView != null) {
      this.aiRecogesultView.setDataCallback(eventHandler);
    }
  }
  
  public void setMedia(MediaInfo media)
  {
    LogUtils.d(TAG, new Object[] { "setIMedia, media = ", media });
    // A null media is ignored, and the previous media stays in use.
    if (media == null)
    {
      LogUtils.e(TAG, "setIMedia, media is null, return");
      return;
    }
    this.mIMedia = media;
    if (this.aiRecognizingView != null) {
      this.aiRecognizingView.setMedia(media);
    }
    if (this.aiRecogesultView != null) {
      this.aiRecogesultView.setMediaInfo(this.mIMedia);
    }
  }
  
  public void setBitmapRequester(BitmapRequester screenshotRequester)
  {
    this.mExtraDataRequester = screenshotRequester;
  }
  
  /**
   * Needs onShowReady to have built the panel, since aiRecogesultView is used without a check. It
   * clears isHiding so a new show after an interrupted slide-out starts clean, and it records the
   * start time that every pingback duration uses.
   */
  public void show(int type, Bundle bundle)
  {
    LogUtils.d(TAG, "showView");
    this.isHiding = false;
    sendCommand(4101);
    sendCommand(8195);
    this.mStartActivityTime = System.currentTimeMillis();
    this.aiRecogesultView.setRequestStartTime(this.mStartActivityTime);
    if (this.aiRecognizingView != null) {
      this.aiRecognizingView.showRecognizing();
    }
    fadeInView(this.viewContainer);
  }
  
  /**
   * While results are shown, keys are never consumed here but still restart the auto-hide.
   * Otherwise the recognizing view may consume them.
   */
  public boolean dispatchKeyEvent(KeyEvent keyEvent)
  {
    LogUtils.d(TAG, new Object[] { "dispatchKeyEvent event = ", keyEvent });
    if ((this.aiRecogesultView != null) && (this.aiRecogesultView.isViewShown()))
    {
      LogUtils.d(TAG, new Object[] { "isResultViewShown dispatchKeyEvent result = ", Boolean.valueOf(false) });
      restartHideTimer(keyEvent);
      return false;
    }
    if ((this.aiRecognizingView != null) && (this.aiRecognizingView.dispatchKeyEvent(keyEvent)))
    {
      LogUtils.d(TAG, new Object[] { "AIRecognizingView  dispatchKeyEvent result = ", Boolean.valueOf(true) });
      return true;
    }
    LogUtils.d(TAG, new Object[] { "dispatchKeyEvent() result=", Boolean.valueOf(false) });
    return false;
  }
  
  public boolean canShowTogetherWith(int type, int otherType)
  {
    return false;
  }
  
  /**
   * 300 ms, the same length as the slide-out animation in hide().
   */
  public int getHideDelayTime(int type, int otherType)
  {
    return 300;
  }
  
  public int getPriority(int type)
  {
    return 10;
  }
  
  public boolean isNeedClear()
  {
    return true;
  }
  
  public boolean isNeedShow(int type, Bundle bundle)
  {
    return false;
  }
  
  /**
   * Every result is cached by position, failed ones included, so returning to that tab does not
   * request it again. Only statuses 2 and 3 add an error pingback.
   */
  public void updateScreenShot(RequestResult<Bitmap> result)
  {
    LogUtils.d(TAG, new Object[] { "updateScreenShot() extraParam=" + result + " mStartResultBean = ", this.mStartResultBean });
    this.mCacheMap.put(Long.valueOf(result.getPosition()), result);
    if (result.getStatus() == 2) {
      sendPicErrorPingback("http");
    } else if (result.getStatus() == 3) {
      sendPicErrorPingback(result.getHttpCode() + "_" + result.getCode());
    }
    sendPicRequestResultPingback(result);
    if (this.aiRecognizingView != null)
    {
      RecognizeResultBean startResult = this.mStartResultBean;
      // For example, with the selected bean at 12000 ms, a late reply for 8000 ms is cached but
      // not shown, so it cannot replace the current tab's image.
      if ((startResult == null) || (startResult.getMillis() == result.getPosition())) {
        this.aiRecognizingView.updateScreenshot(result.getData(), this.mStartResultBean);
      }
    }
  }
}
