/*
 * Drives live-video timing and polling as messages on one Handler. Message 102 re-checks every
 * second until server time reaches the live start, then re-selects the current video and starts
 * playback. Message 103 re-checks every second until the live end, then stops playback and every
 * timer. Messages 104 and 105 form the polling loop: 104 sends a request, a successful response is
 * posted back as 105, and 105 updates the video's end time and schedules the next 104. release13
 * cancels everything and makes late responses no-ops.
 */
package com.norlelor.video.app.player.live;

import android.os.Handler;
import android.os.Message;

import com.norlelor.video.app.player.core.PlaybackListener;
import com.norlelor.video.app.player.data.provider.CurrentVideoProvider;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.TimeUtils;
import com.norlelor.video.player.feature.live.data.LivePollingInfo;
import com.norlelor.video.player.live.request.AbsLiveRequest;
import com.norlelor.video.player.live.request.LivePollingRequest;
import com.norlelor.video.share.player.framework.EventRouter;
import com.norlelor.video.share.player.framework.event.OnLivePollingInfoEvent;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class LiveHandler
  extends Handler
{
  private final String TAG = "Player/app/LiveHandler@" + Integer.toHexString(hashCode());
  private PlaybackListener controller;
  private EventRouter eventRouter;
  /**
   * Shared by every call to calculateNextInterval, so only the very first call, normally from
   * startLivePolling2, gets the random delay.
   */
  private AtomicInteger requestCount = new AtomicInteger(0);
  /**
   * Set by release13; request callbacks check it so responses arriving after release do nothing.
   */
  private AtomicBoolean released = new AtomicBoolean(false);
  private CurrentVideoProvider videoProvider;
  private AbsLiveRequest.Callback2<LivePollingInfo> pollingCallback = new AbsLiveRequest.Callback2<LivePollingInfo>()
  {
    @Override
    public void onFailure()
    {
      // A failure cancels pending poll messages and restarts polling. Because requestCount is
      // already past zero, the retry passes -1, which is below 180, so it waits 300000 ms.
      if (LiveHandler.this.released.get()) {
        return;
      }
      if (LiveHandler.this.getCurrentVideo() != null) {
        LogUtils.i(LiveHandler.this.TAG, new Object[] { "onFail liveId = ", LiveHandler.this.getCurrentVideo().getAlbumId() });
      }
      LiveHandler.this.stopLivePolling2();
      LiveHandler.this.startLivePolling2();
    }
    
    @Override
    public void onSuccess(LivePollingInfo info)
    {
      if (LiveHandler.this.released.get()) {
        return;
      }
      // The result is handed to handleMessage as message 105, so updating and rescheduling happen
      // on this handler's looper.
      Message msg = LiveHandler.this.obtainMessage(105, info);
      LiveHandler.this.sendMessage(msg);
    }
  };
  
  public LiveHandler(PlaybackListener controller, CurrentVideoProvider videoProvider, EventRouter eventRouter)
  {
    LogUtils.d(this.TAG, "new LiveHandler()");
    this.controller = controller;
    this.videoProvider = videoProvider;
    this.eventRouter = eventRouter;
  }
  
  private IVideo getCurrentVideo()
  {
    IVideo video = null;
    if (this.videoProvider != null) {
      video = this.videoProvider.getCurrentVideo();
    }
    return video;
  }
  
  // The first poll is delayed randomly by up to 600s; later ones follow the server's
  // interval (in seconds), falling back to 300s when it is below 180s.
  private long calculateNextInterval(long serverNext)
  {
    long next;
    // Worked examples: the first call gives a random whole number of seconds, from 0 to 599000 ms.
    // After that, serverNext 120 gives 300000 ms and serverNext 240 gives 240000 ms.
    if (this.requestCount.getAndIncrement() == 0) {
      next = new Random(System.nanoTime()).nextInt(600) * 1000;
    } else if (serverNext < 180L) {
      next = 300000L;
    } else {
      next = 1000L * serverNext;
    }
    LogUtils.i(this.TAG, new Object[] { "<<getNextRequestInterval serverNext = ", Long.valueOf(serverNext), " next = ", Long.valueOf(next) });
    return next;
  }
  
  private void requestLivePollingInfo()
  {
    // With no current video no request is sent, and since only a response schedules the next poll,
    // polling stops until startLivePolling2 is called again.
    if (getCurrentVideo() != null)
    {
      AbsLiveRequest<LivePollingInfo> request = new LivePollingRequest(getCurrentVideo());
      request.setCallback(this.pollingCallback);
      request.execute();
    }
  }
  
  private void stopLivePolling2()
  {
    LogUtils.i(this.TAG, "stopLivePolling()");
    
    // This removes only queued messages; a request already executing can still call back
    // afterwards.
    removeMessages(104);
    removeMessages(105);
  }
  
  private void switchToCurrentVideo()
  {
    IVideo live = this.videoProvider.getCurrentVideo();
    // Passes the provider its own current video, so playback switches to the live video once its
    // start time is reached.
    this.videoProvider.switchVideo(live);
  }
  
  private void updateLiveMediaInfo(IVideo video, LivePollingInfo requestingInfo)
  {
    LogUtils.i(this.TAG, new Object[] { "updateLiveMediaInfo info = ", requestingInfo });
    if (video == null) {
      return;
    }
    long liveEndTime = -1L;
    try
    {
      // The end time is parsed as a date-time string in GMT+08:00. On failure it stays -1 and the
      // video keeps its old end time, but the event below is still posted.
      liveEndTime = TimeUtils.parseDateTimeInZone(requestingInfo.getEndTime(), "GMT+08:00");
    }
    catch (Exception e)
    {
      LogUtils.d(this.TAG, "updateLiveMediaInfo", e);
    }
    LogUtils.i(this.TAG, new Object[] { "updateLiveMediaInfo video.liveEndTime = ", Long.valueOf(video.getLiveEndTime()), " liveEndTime = ", Long.valueOf(liveEndTime) });
    if (liveEndTime > -1L) {
      video.setLiveEndTime(liveEndTime);
    }
    if (this.eventRouter != null) {
      this.eventRouter.postEvent(new OnLivePollingInfoEvent(video));
    }
  }
  
  public void release13()
  {
    LogUtils.d(this.TAG, "release()");
    
    stopAllTimers();
    
    // With controller null, any 102 or 103 message still queued returns early without
    // rescheduling.
    this.controller = null;
    this.eventRouter = null;
    this.videoProvider = null;
    this.released.set(true);
  }
  
  public void stopAllTimers()
  {
    stopLivePolling2();
    stopCheckingLiveTime2();
    stopLiveTimer2();
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    
    // Start and end stay -1 without a video, so the "> 0" checks below fail and both one-second
    // loops keep re-posting.
    IVideo video = getCurrentVideo();
    
    long startTime = -1L;
    long endTime = -1L;
    if (video != null) {
      startTime = video.getLiveStartTime();
    }
    if (video != null) {
      endTime = video.getLiveEndTime();
    }
    long currentTime = DeviceUtils.getServerTimeMillis();
    switch (msg.what)
    {
    case 102: 
      LogUtils.d(this.TAG, new Object[] { "handleMessage,MSG_BEFORE_LIVE_COUNTDOWN mControllerRef=", this.controller });
      if (this.controller == null) {
        return;
      }
      // The start has been reached by server time, so playback starts once, and both one-second
      // loops are cancelled so the switch is not repeated.
      if ((startTime > 0L) && (currentTime >= startTime))
      {
        switchToCurrentVideo();
        this.controller.start();
        stopCheckingLiveTime2();
        stopLiveTimer2();
      }
      else
      {
        LogUtils.i(this.TAG, "handleMessage,MSG_BEFORE_LIVE_COUNTDOWN MSG_LIVE_TIMING_DELAY");
        sendEmptyMessageDelayed(102, 1000L);
      }
      break;
    case 103: 
      LogUtils.i(this.TAG, new Object[] { "handleMessage,MSG_LIVE_TIMING mControllerRef=", this.controller });
      if (this.controller == null) {
        return;
      }
      if ((endTime > 0L) && (currentTime >= endTime))
      {
        // Reaching the live end also cancels polling, through stopAllTimers.
        this.controller.stop();
        stopAllTimers();
      }
      else
      {
        LogUtils.i(this.TAG, "handleMessage,MSG_LIVE_TIMING MSG_LIVE_TIMING_DELAY");
        sendEmptyMessageDelayed(103, 1000L);
      }
      break;
    case 104: 
      LogUtils.i(this.TAG, "handleMessage,MSG_LIVE_REQUEST_POLL_INFO");
      requestLivePollingInfo();
      break;
    case 105: 
      LogUtils.i(this.TAG, "handleMessage,MSG_LIVE_UPDATE_POLL_INFO");
      LivePollingInfo info = (LivePollingInfo)msg.obj;
      if (info != null)
      {
        updateLiveMediaInfo(video, info);
        // The next poll waits for the interval derived from the server's value, so polling
        // continues only as long as responses keep succeeding.
        long delay = calculateNextInterval(info.getNextInterval());
        
        sendEmptyMessageDelayed(104, delay);
      }
      break;
    }
  }
  
  public void startCheckingLiveTime2()
  {
    LogUtils.i(this.TAG, "startCheckingLiveTime()");
    
    // The first start-time check runs immediately and then repeats every second from
    // handleMessage.
    sendEmptyMessage(102);
  }
  
  public void startLivePolling2()
  {
    // Passing -1 matters only after the first call: then the value is below 180 and the delay is
    // 300000 ms.
    long delay = calculateNextInterval(-1L);
    LogUtils.i(this.TAG, new Object[] { "startLivePolling() ,interval = ", Long.valueOf(delay) });
    
    sendEmptyMessageDelayed(104, delay);
  }
  
  public void startLiveTimer2()
  {
    LogUtils.i(this.TAG, "startLiveTimer()");
    
    sendEmptyMessage(103);
  }
  
  public void stopCheckingLiveTime2()
  {
    LogUtils.i(this.TAG, "stopCheckingLiveTime()");
    
    removeMessages(102);
  }
  
  public void stopLiveTimer2()
  {
    LogUtils.i(this.TAG, "stopLiveTimer()");
    
    removeMessages(103);
  }
}
