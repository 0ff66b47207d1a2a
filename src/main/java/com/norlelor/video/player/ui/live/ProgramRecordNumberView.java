/*
 * Shows a record-number label at the bottom-right of the video for a few seconds and, for live
 * media, polls the server for the live end time. onPreparing marks live media. onStarted schedules
 * the first poll after a random delay and, unless the build type is 0, requests either live
 * details or play info. A successful reply goes through setRecordNumber and then sends a message
 * to the main-looper handler, which calls showWithDelay(5000) to show the label once and hide it
 * five seconds later. Each successful poll reports the end time to a weakly held listener and
 * schedules the next poll; onStopped and release cancel polling.
 */
package com.norlelor.video.player.ui.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.data.SdkConfig;
import com.norlelor.sdk.player.Build;
import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.sdk.player.data.common.INetworkDataCallback;
import com.norlelor.sdk.player.data.common.NetworkData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.PlayerSdkImpl;
import com.norlelor.video.player.Tip.DimenConverter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Random;

public class ProgramRecordNumberView implements LiveInfoView
{
  protected Context context;
  /**
   * Text for the label; it stays empty until setRecordNumber gets a non-empty value, and
   * showWithDelay does nothing while it is empty.
   */
  private String liveNumber = "";
  /**
   * Held weakly so this view does not keep the listener alive; polling is only scheduled once it
   * has been set.
   */
  private WeakReference<IMediaPlayer.OnLiveInfoListener> liveInfoListener;
  /**
   * Cleared by the first successful show and never set again, so the label appears at most once
   * per instance; switchScreen captures its layout baseline only while this is true.
   */
  private boolean isFirstShow = true;
  private boolean isDisplayLiveSample = true;
  private boolean isLive = false;
  /**
   * When true, every successful poll ignores the server's interval and waits the default five
   * minutes.
   */
  private boolean nextPollDisabled;
  /**
   * Becomes true on any setRecordNumber call, even one with an empty value.
   */
  private boolean isRecordNumberSet = false;
  private ShowDelayHandler handler;
  private ViewGroup parent;
  private ViewGroup surfaceViewParent;
  private View surfaceView;
  private TextView recordNumberView;
  /**
   * Id used by fetchLivePoll; onStopped and release clear it, which makes a poll that still fires
   * return without a request.
   */
  private String liveProgramId;
  /**
   * Baseline ratio and bottom gap, captured by switchScreen before the first show; later calls
   * rescale relative to them.
   */
  private float zoomRatio;
  private int surfaceViewBottomMargin;
  /**
   * Player from the last onStarted, used for the end-time report and for the 20-second position
   * check in showWithDelay.
   */
  private IMediaPlayer player;
  private WaterMarkCallback waterMarkCallback;
  /**
   * Runs one poll; only LivePollCallback reschedules it, and only on success, so a failed reply
   * ends the chain.
   */
  private Runnable livePollRunnable = new Runnable()
  {
    public void run()
    {
      LogUtils.d("Player/UI/ProgramRecordNumberView", "mLivePollRunnable.run()");
      
      ProgramRecordNumberView.this.fetchLivePoll();
    }
  };
  
  public ProgramRecordNumberView(Context paramContext, ViewGroup paramViewGroup1, ViewGroup paramViewGroup2, View paramView, boolean paramBoolean)
  {
    LogUtils.d("Player/UI/ProgramRecordNumberView", "init parent.getBottom() = " + paramViewGroup1.getBottom() + ",surfaceviewParent.getBottom() =" + paramViewGroup2.getBottom() + ", surfaceView.getBottom() =" + paramView.getBottom());
    
    this.context = paramContext;
    this.parent = paramViewGroup1;
    this.surfaceView = paramView;
    this.surfaceViewParent = paramViewGroup2;
    this.nextPollDisabled = paramBoolean;
    this.recordNumberView = new TextView(this.context);
    // Posts and messages run on the main looper, so the label is shown and hidden on the UI
    // thread.
    this.handler = new ShowDelayHandler(Looper.getMainLooper());
    FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams.gravity = (Gravity.BOTTOM | Gravity.RIGHT);
    localLayoutParams.rightMargin = DimenConverter.scaleSize(84);
    // Adding the gap between the surface's bottom and its parent's bottom keeps the label 84 units
    // above the video's edge rather than the parent's; for example, parent bottom 1080 and surface
    // bottom 1000 give scaleSize(164).
    localLayoutParams.bottomMargin = DimenConverter.scaleSize(84 + paramViewGroup2.getBottom() - paramView.getBottom());
    ViewZOrderManager.getInstance().addChild(this.parent, this.recordNumberView, "zorder_tag_base_program_record", localLayoutParams);
    // Unit 0 is pixels; switchScreen scales this 42-pixel base.
    this.recordNumberView.setTextSize(0, 42.0F);
    this.recordNumberView.setIncludeFontPadding(false);
    this.recordNumberView.setTextColor(-460552);
    this.recordNumberView.setShadowLayer(5.0F, 0.0F, 0.0F, -2147483648);
    this.recordNumberView.setBackgroundColor(16777215);
    this.recordNumberView.setPadding(0, 0, 0, 0);
    // Starts hidden; only showWithDelay makes it visible.
    this.recordNumberView.setVisibility(View.GONE);
    LogUtils.d("Player/UI/ProgramRecordNumberView", "init end");
  }

  /**
   * Requests live details for the given id with the configured Authorization header, and
   * LiveDetailCallback handles the reply; nothing is sent when the SDK has no data manager.
   */
  private void fetchLiveDetail(String paramString)
  {
    LogUtils.d("Player/UI/ProgramRecordNumberView", " mCurrentVideo.getLiveProgramId() = " + paramString);
    DataManager localDataManager = PlayerSdkImpl.getInstance().getDataManager();
    if (localDataManager != null)
    {
      String str = "/api/live/detail?qipuId=" + paramString;
      HashMap localHashMap = new HashMap();
      localHashMap.put("Authorization", SdkConfig.getInstance().getExtraInfo("Authorization"));
      localDataManager.fetchNetworkData("itv_live_liveDetail", str, null, localHashMap, new LiveDetailCallback()).call();
    }
  }

  private void fetchLivePoll()
  {
    LogUtils.d("Player/UI/ProgramRecordNumberView", " fetchLivePoll LiveProgramId = " + this.liveProgramId);
    // An empty id means playback stopped or the view was released, so the poll chain ends here.
    if (StringUtils.isEmpty(this.liveProgramId))
      return;
    DataManager localDataManager = PlayerSdkImpl.getInstance().getDataManager();
    if (localDataManager != null)
    {
      String str = "/api/live/poll?qipuId=" + this.liveProgramId;
      HashMap localHashMap = new HashMap();
      localHashMap.put("Authorization", SdkConfig.getInstance().getExtraInfo("Authorization"));
      localDataManager.fetchNetworkData("itv_live_livePoll", str, null, localHashMap, new LivePollCallback()).call();
    }
  }

  /**
   * Requests play info for a non-live title by its id; PlayInfoCallback handles the reply.
   */
  private void fetchPlayInfo(String paramString)
  {
    LogUtils.d("Player/UI/ProgramRecordNumberView", " mCurrentVideo.getTvId() = " + paramString);
    DataManager localDataManager = PlayerSdkImpl.getInstance().getDataManager();
    if (localDataManager != null)
    {
      String str = "/api/playinfo/" + paramString;
      HashMap localHashMap = new HashMap();
      localHashMap.put("Authorization", SdkConfig.getInstance().getExtraInfo("Authorization"));
      localDataManager.fetchNetworkData("itv_playInfo", str, null, localHashMap, new PlayInfoCallback()).call();
    }
  }

  /**
   * Checks for null because the delayed hide posted by showWithDelay may run after release.
   */
  public void hide()
  {
    if (this.recordNumberView != null)
      this.recordNumberView.setVisibility(View.GONE);
  }

  public void onAdEnd(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia, int paramInt)
  {
  }

  public void onAdPaused(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia)
  {
  }

  public void onAdResumed(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia)
  {
  }

  public void onAdStarted(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia, int paramInt, boolean paramBoolean)
  {
  }

  public void onCompleted(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia)
  {
  }

  public boolean onError(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia, ISdkError paramISdkError)
  {
    return false;
  }

  public void onPaused(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia)
  {
  }

  public void onPrepared(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia)
  {
  }

  public void onPreparing(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia)
  {
    // This only ever sets the flag; onStopped is what clears it.
    if (paramIMedia.isLive())
      this.isLive = true;
  }

  public void onSleeped(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia)
  {
  }

  public void onStarted(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia, boolean paramBoolean)
  {
    LogUtils.d("Player/UI/ProgramRecordNumberView", "onStarted = " + paramBoolean + ", mIsLive = " + this.isLive + ", getCurrentPosition =" + paramIMediaPlayer.getCurrentPosition());
    
    this.player = paramIMediaPlayer;
    // Polling is scheduled only when a listener is set and the media is live, the same condition
    // onStopped uses to cancel it.
    if ((this.liveInfoListener != null) && (paramIMedia != null) && (paramIMedia.isLive()))
    {
      this.liveProgramId = paramIMedia.getLiveProgramId();
      // nextInt(600) yields 0 to 599, so the first poll comes 0 to 599 seconds later; for example,
      // 42 becomes 42000 ms.
      int j = new Random().nextInt(600);
      LogUtils.d("Player/UI/ProgramRecordNumberView", "<<mLivePollRunnable fisrtdelayTime = " + j);
      this.handler.postDelayed(this.livePollRunnable, j * 1000);
    }
    // Build type 0 skips both record-number requests, though the poll above is already scheduled.
    if (Build.getBuildType() == 0)
      return;
    // Live media uses the live-detail request; other media asks for play info only within the
    // first 20 seconds of playback, the same window that showWithDelay enforces.
    if (this.isLive)
      fetchLiveDetail(paramIMedia.getLiveProgramId());
    else if (paramIMediaPlayer.getCurrentPosition() <= 20000L)
      fetchPlayInfo(paramIMedia.getTvId());
  }

  public void onStopped(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia)
  {
    // Clearing the id makes any poll that still runs return early, including one rescheduled by a
    // reply that arrives after the stop.
    this.liveProgramId = "";
    this.isLive = false;
    if ((this.liveInfoListener != null) && (paramIMedia != null) && (paramIMedia.isLive()))
      this.handler.removeCallbacks(this.livePollRunnable);
  }

  public void onStopping(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia)
  {
  }

  public void onWakeuped(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia)
  {
  }

  /**
   * Detaches the label, drops the watermark callback and stops polling; a pending delayed hide may
   * still run and is absorbed by the null check in hide.
   */
  public void release()
  {
    LogUtils.d("Player/UI/ProgramRecordNumberView", "release");
    if (this.recordNumberView != null)
    {
      this.parent.removeView(this.recordNumberView);
      this.recordNumberView = null;
    }
    this.waterMarkCallback = null;
    this.liveProgramId = "";
    this.handler.removeCallbacks(this.livePollRunnable);
  }

  public void setDisplayLiveSample(boolean paramBoolean)
  {
    LogUtils.d("Player/UI/ProgramRecordNumberView", "isDisPlayLiveSample = ", Boolean.valueOf(paramBoolean));
    
    this.isDisplayLiveSample = paramBoolean;
  }

  public void setLiveInfoListener(IMediaPlayer.OnLiveInfoListener paramOnLiveInfoListener)
  {
    this.liveInfoListener = new WeakReference(paramOnLiveInfoListener);
  }

  public void setRecordNumber(String paramString)
  {
    LogUtils.d("Player/UI/ProgramRecordNumberView", "setRecordNumber = ", paramString);

    this.isRecordNumberSet = true;
    // An empty value or the literal "null" keeps the previous text, although the set flag above is
    // already true.
    if ((StringUtils.isEmpty(paramString)) || (paramString.equals("null")))
      return;
    // Non-live text is shown as is, while live text gets one of two fixed prefixes chosen by
    // isDisplayLiveSample, so that flag must be set before this call, as LiveDetailCallback does.
    if (!this.isLive)
      this.liveNumber = paramString;
    else if (this.isDisplayLiveSample)
      this.liveNumber = ("直播备案号：" + paramString);
    else
      this.liveNumber = ("节目备案号：" + paramString);
    if (this.recordNumberView != null)
      this.recordNumberView.setText(this.liveNumber);
  }

  public void setWaterMarkCallback(WaterMarkCallback paramWaterMarkCallback)
  {
    this.waterMarkCallback = paramWaterMarkCallback;
  }

  public void showWithDelay(long paramLong)
  {
    LogUtils.d("Player/UI/ProgramRecordNumberView", "show delay " + paramLong + ", liveNumber = " + this.liveNumber + ", mIsFirstShow = " + this.isFirstShow + ", mIsSetRecordNumber = " + this.isRecordNumberSet + ",mIsLive = " + this.isLive);

    // Needs both a prior set call and non-empty text, so the label never shows with the initial
    // empty text.
    if ((!this.isRecordNumberSet) || (StringUtils.isEmpty(this.liveNumber)))
      return;
    // Non-live media that is past 20 seconds of playback skips the label.
    if ((!this.isLive) && (this.player != null) && (this.player.getCurrentPosition() > 20000L))
      return;
    // Only the first call that qualifies shows the label, which is hidden again after paramLong
    // milliseconds, 5000 when the call comes from the handler.
    if (this.isFirstShow && this.recordNumberView != null)
    {
      this.isFirstShow = false;
      this.recordNumberView.setVisibility(View.VISIBLE);
      this.handler.postDelayed(new Runnable()
      {
        public void run()
        {
          ProgramRecordNumberView.this.hide();
        }
      }
      , paramLong);
    }
  }

  /**
   * Before the first show, records the surface's bottom gap and the ratio as a baseline.
   */
  public void switchScreen(boolean paramBoolean, float paramFloat)
  {
    if (this.isFirstShow)
    {
      this.surfaceViewBottomMargin = (this.surfaceViewParent.getBottom() - this.surfaceView.getBottom());
      this.zoomRatio = paramFloat;
    }
    LogUtils.d("Player/UI/ProgramRecordNumberView", "switchScreen isFullScreen=" + paramBoolean + ",zoomRatio= " + paramFloat + ",surfaceviewParent.getBottom() =" + this.surfaceViewParent.getBottom() + ", surfaceView.getBottom() =" + this.surfaceView.getBottom() + ", mSurfaceViewBottomMargin = " + this.surfaceViewBottomMargin);

    // Full screen always lays out at ratio 1.
    if (paramBoolean)
      paramFloat = 1.0F;
    int i = this.surfaceViewBottomMargin;
    // The gap is rescaled against the baseline ratio: with baseline 0.5 and gap 80, full screen
    // gives 80 / 0.5 = 160, so the bottom margin becomes scaleSize(84 + 160); returning to ratio
    // 0.5 keeps 80 and gives 0.5 * scaleSize(164).
    if (this.zoomRatio < paramFloat)
    {
      i = (int)(i / this.zoomRatio);
    }
    else if (this.zoomRatio > paramFloat)
    {
      i = (int)(i * this.zoomRatio);
    }
    
    i = (int)(paramFloat * DimenConverter.scaleSize(84 + i));
    // The right margin and text size scale linearly with the ratio, for example 21-pixel text at
    // ratio 0.5.
    int j = (int)(paramFloat * DimenConverter.scaleSize(84));
    this.recordNumberView.setTextSize(0, 42.0F * paramFloat);
    FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams)this.recordNumberView.getLayoutParams();
    localLayoutParams.width = -2;
    localLayoutParams.height = -2;
    localLayoutParams.rightMargin = j;
    localLayoutParams.bottomMargin = i;
    this.recordNumberView.setLayoutParams(localLayoutParams);
  }
  
  /**
   * Only HTTP 200 with API code 0 is parsed; any other reply is logged and dropped.
   */
  private class LiveDetailCallback
    implements INetworkDataCallback
  {
    private LiveDetailCallback()
    {
    }

    public void onDone(NetworkData paramNetworkData)
    {
      LogUtils.d("Player/UI/ProgramRecordNumberView", ">>LiveDetailCallback onDone:" + paramNetworkData.getApiCode() + "/" + paramNetworkData.getHttpCode() + "/" + paramNetworkData.getResponse());
      int i = paramNetworkData.getHttpCode();
      int j = paramNetworkData.getApiCode();
      if ((i == 200) && (j == 0))
      {
        JSONObject localJSONObject1 = JSON.parseObject(paramNetworkData.getResponse()).getJSONObject("data");
        String str1 = localJSONObject1.getString("liveNumber");
        // Both flags are true only when the reply holds the string "true".
        boolean bool1 = localJSONObject1.getString("watermark").equals("true");
        boolean bool2 = localJSONObject1.getString("isDisplayMark").equals("true");
        // Setting the prefix choice before the number lets setRecordNumber pick the matching
        // prefix, then message 1 triggers the delayed show.
        ProgramRecordNumberView.this.setDisplayLiveSample(bool2);
        ProgramRecordNumberView.this.setRecordNumber(str1);
        ProgramRecordNumberView.this.handler.sendEmptyMessage(1);
        if (ProgramRecordNumberView.this.waterMarkCallback != null)
        {
          String str2 = SdkConfig.getInstance().getExtraInfo("SDKShowLiveWaterMark");
          LogUtils.d("Player/UI/ProgramRecordNumberView", "sdklive_watermark =" + str2);
          // Reports the watermark as shown only when the reply's watermark and display flags are
          // both "true" and the SDK extra info SDKShowLiveWaterMark is "1"; every other case
          // reports false.
          if ((bool1) && (str2.equals("1")) && (bool2))
            ProgramRecordNumberView.this.waterMarkCallback.onWaterMarkShow(true);
          else
            ProgramRecordNumberView.this.waterMarkCallback.onWaterMarkShow(false);
        }
        return;
      }
      LogUtils.w("Player/UI/ProgramRecordNumberView", "<<LiveDetailCallback onDone failed");
    }
  }
  
  private class LivePollCallback
    implements INetworkDataCallback
  {
    private LivePollCallback()
    {
    }

    public void onDone(NetworkData paramNetworkData)
    {
      LogUtils.d("Player/UI/ProgramRecordNumberView", ">>LivePollCallback onDone:" + paramNetworkData.getApiCode() + "/" + paramNetworkData.getHttpCode() + "/" + paramNetworkData.getResponse());
      int i = paramNetworkData.getHttpCode();
      int j = paramNetworkData.getApiCode();
      if ((i == 200) && (j == 0))
      {
        JSONObject localJSONObject1 = JSON.parseObject(paramNetworkData.getResponse());
        Object localObject = new JSONObject(localJSONObject1);
        LogUtils.d("Player/UI/ProgramRecordNumberView", ">>LivePollCallback object= " + localJSONObject1);
        
        JSONObject localJSONObject2 = ((JSONObject)localObject).getJSONObject("data");
        // ed goes to OnLiveEndTime only when it is non-empty, and next is used as a delay in
        // seconds.
        String str = localJSONObject2.getString("ed");
        int k = localJSONObject2.getIntValue("next");
        if (!StringUtils.isEmpty(str))
        {
          // the listener is only weakly held and may already be gone
          IMediaPlayer.OnLiveInfoListener listener = ProgramRecordNumberView.this.liveInfoListener.get();
          if (listener != null)
            listener.OnLiveEndTime(ProgramRecordNumberView.this.player, str);
        }
        if (ProgramRecordNumberView.this.nextPollDisabled)
        {
          k = 0;
          LogUtils.d("Player/UI/ProgramRecordNumberView", ">>LivePollCallback next =0");
        }
        // Intervals under 180 seconds fall back to 300000 ms: next 120 waits five minutes, while
        // next 600 waits 600 seconds.
        if (k < 180)
          ProgramRecordNumberView.this.handler.postDelayed(ProgramRecordNumberView.this.livePollRunnable, 300000L);
        else
          ProgramRecordNumberView.this.handler.postDelayed(ProgramRecordNumberView.this.livePollRunnable, k * 1000);
        return;
      }
      LogUtils.w("Player/UI/ProgramRecordNumberView", "<<LivePollCallback onDone failed");
    }
  }
  
  private class PlayInfoCallback
    implements INetworkDataCallback
  {
    private PlayInfoCallback()
    {
    }

    public void onDone(NetworkData paramNetworkData)
    {
      LogUtils.d("Player/UI/ProgramRecordNumberView", ">>PlayInfoCallback onDone:" + paramNetworkData.getApiCode() + "/" + paramNetworkData.getHttpCode() + "/" + paramNetworkData.getResponse());
      
      int i = paramNetworkData.getHttpCode();
      int j = paramNetworkData.getApiCode();

      if ((i == 200) && (j == 0))
      {
        // Reads recordNumber from the top level of the reply, whereas the live-detail reply nests
        // its number under data.
        String str = JSON.parseObject(paramNetworkData.getResponse()).getString("recordNumber");
        ProgramRecordNumberView.this.setRecordNumber(str);
        ProgramRecordNumberView.this.handler.sendEmptyMessage(1);
        return;
      }
      LogUtils.w("Player/UI/ProgramRecordNumberView", "<<PlayInfoCallback onDone failed");
    }
  }
  
  /**
   * Message 1 from either callback shows the label for 5000 ms; other message codes are ignored.
   */
  private class ShowDelayHandler extends Handler
  {
    public ShowDelayHandler(Looper looper)
    {
      super(looper);
    }

    public void handleMessage(Message paramMessage)
    {
      super.handleMessage(paramMessage);
      if (paramMessage.what == 1)
        ProgramRecordNumberView.this.showWithDelay(5000L);
    }
  }
}
