/*
 * Loads the current program and the channel detail for a carousel video and relays both to a
 * CarouselError listener on the main thread. startLoad links FetchCurrentChannelDetailJob to
 * FetchChannelDetailJob. Each job gets a CurrentProgramJobListener, whose code (3 or 1) is posted
 * when the job reaches the ready state. The handler takes the actual results from the
 * IVideoProvider, cast to CarouselCallback. It reaches the provider through the same weak
 * reference the jobs were given.
 */
package com.norlelor.video.app.player.data.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.DefaultJobCallback;
import com.norlelor.video.lib.framework.job.JobError;

import com.norlelor.video.app.player.data.job.FetchChannelDetailJob;
import com.norlelor.video.app.player.data.job.FetchCurrentChannelDetailJob;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.app.player.data.job2.PendingQueue;
import com.norlelor.video.app.player.data.provider.carousel.CarouselCallback;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselError;
import com.norlelor.video.share.player.framework.IVideoProvider;

import java.lang.ref.WeakReference;

public class CarouselCurrentAndNextLoader
{
  private JobCallback job;
  private final PendingQueue dataProxy = new PendingQueue();
  private CarouselError listener;
  private IVideo video;
  /**
   * Set by the first startLoad and never cleared in this class, so every later startLoad call does
   * nothing.
   */
  private boolean loading;
  /**
   * Weak, so the loader does not keep the provider alive; once it is collected, ready messages are
   * dropped but errors still reach the listener.
   */
  private WeakReference<IVideoProvider> providerRef;
  private final Handler handler = new Handler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message paramMessage)
    {
      // Resolved on every message, including errors, though only the ready cases use it.
      IVideoProvider localIVideoProvider = CarouselCurrentAndNextLoader.this.providerRef.get();
      LogUtils.d("Player/Lib/Data/CarouselCurrentAndNextLoader", "handleMessage(" + paramMessage + ")");
      switch (paramMessage.what)
      {
      default:
        break;
      case 1:
        if ((CarouselCurrentAndNextLoader.this.listener != null) && (localIVideoProvider != null))
          CarouselCurrentAndNextLoader.this.listener.onChannelDetailReady(((CarouselCallback)localIVideoProvider).getCarouselResult());
        break;
      case 2:
        if (CarouselCurrentAndNextLoader.this.listener != null)
        {
          CarouselCurrentAndNextLoader.ErrorInfo localErrorInfo = (CarouselCurrentAndNextLoader.ErrorInfo)paramMessage.obj;
          CarouselCurrentAndNextLoader.this.listener.onException(CarouselCurrentAndNextLoader.this.video, localErrorInfo.code, localErrorInfo.message);
        }
        break;
      case 3:
        if ((CarouselCurrentAndNextLoader.this.listener != null) && (localIVideoProvider != null))
          CarouselCurrentAndNextLoader.this.listener.onCurrentProgramReady(((CarouselCallback)localIVideoProvider).getCarouselResult());
        break;
      }
    }
  };

  /**
   * The loader context is accepted but not stored.
   */
  public CarouselCurrentAndNextLoader(LoaderContext paramLoaderContext, IVideo paramIVideo, WeakReference<IVideoProvider> paramWeakReference)
  {
    LogUtils.d("Player/Lib/Data/CarouselCurrentAndNextLoader", "CarouselCurrentAndNextLoader(" + paramIVideo + ")");
    this.video = paramIVideo;
    this.providerRef = paramWeakReference;
  }

  private void runJob(BaseJob paramBaseJob)
  {
    if (this.job == null)
      this.job = new DefaultJobCallback();
    this.dataProxy.execute(this.job, paramBaseJob);
  }

  /**
   * Posts code 2 with an ErrorInfo; a null JobError yields null code and message.
   */
  protected void notifyException5(JobError paramJobError)
  {
    String code = null;
    String message = null;
    if (paramJobError != null)
    {
      code = paramJobError.getCode();
      message = paramJobError.getMessage();
    }
    LogUtils.d("Player/Lib/Data/CarouselCurrentAndNextLoader", "notifyException(" + code + ", " + message + ")");
    Message localMessage = this.handler.obtainMessage(2);
    localMessage.obj = new ErrorInfo(code, message);
    localMessage.sendToTarget();
  }

  protected void notifyReady(int paramInt)
  {
    LogUtils.d("Player/Lib/Data/CarouselCurrentAndNextLoader", "notifyCurrentProgramReady()" + paramInt);
    // Called with 1 for channel detail and 3 for the current program; 2 is kept for errors because
    // the handler expects an ErrorInfo with it.
    this.handler.obtainMessage(paramInt).sendToTarget();
  }

  public void setListener(CarouselError paramCarouselError)
  {
    LogUtils.d("Player/Lib/Data/CarouselCurrentAndNextLoader", "setListener(" + paramCarouselError + ")");
    this.listener = paramCarouselError;
  }

  public void startLoad()
  {
    LogUtils.d("Player/Lib/Data/CarouselCurrentAndNextLoader", "startLoad() mLoading=" + this.loading);
    if (!this.loading)
    {
      this.loading = true;
      FetchCurrentChannelDetailJob localFetchCurrentChannelDetailJob = new FetchCurrentChannelDetailJob(this.video, null, new CurrentProgramJobListener(3), this.providerRef);
      // Both jobs get null as their second argument and the same provider reference that the
      // handler later reads results from.
      localFetchCurrentChannelDetailJob.link(new BaseJob[] { new FetchChannelDetailJob(this.video, null, new CurrentProgramJobListener(1), this.providerRef) });
      runJob(localFetchCurrentChannelDetailJob);
    }
  }

  private class CurrentProgramJobListener
    implements JobContext
  {
    private final int what;

    public CurrentProgramJobListener(int paramInt)
    {
      this.what = paramInt;
    }

    @Override
    public void onJobDone(BaseDetailJobWithId<IVideo> paramBaseDetailJobWithId)
    {
      LogUtils.d("Player/Lib/Data/CarouselCurrentAndNextLoader", new Object[] { "mCurrentProgramListProxy.onJobDone(", paramBaseDetailJobWithId, ")" });
      // State 2 posts this listener's code, state 3 posts an error, and any other state is
      // ignored.
      switch (paramBaseDetailJobWithId.getState())
      {
      default:
        break;
      case 2:
        CarouselCurrentAndNextLoader.this.notifyReady(this.what);
        break;
      case 3:
        CarouselCurrentAndNextLoader.this.notifyException5(paramBaseDetailJobWithId.getError());
        break;
      }
    }
  }

  private static class ErrorInfo
  {
    String code;
    String message;

    public ErrorInfo(String code, String message)
    {
      this.code = code;
      this.message = message;
    }
  }
}
