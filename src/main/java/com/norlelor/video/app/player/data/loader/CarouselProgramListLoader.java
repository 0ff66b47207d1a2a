/*
 * Fetches the program list of one carousel channel for a video with a single
 * FetchCarouselProgramListJob and reports the outcome to a CarouselData listener on the main
 * thread. The shared jobListener maps a finished job to notifyReady or notifyException4, which
 * post handler codes 2 and 3. The handler then calls the listener with the loader's own video
 * rather than with data from the message. startLoad runs a job at most once per instance, and
 * never when the video is null.
 */
package com.norlelor.video.app.player.data.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.video.app.player.data.job.FetchCarouselProgramListJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.app.player.data.job2.PendingQueue;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselData;
import com.norlelor.video.share.player.framework.IVideoProvider;

import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.DefaultJobCallback;
import com.norlelor.video.lib.framework.job.JobError;

import java.lang.ref.WeakReference;

public class CarouselProgramListLoader
{
  private JobCallback job;
  private final PendingQueue dataProxy = new PendingQueue();
  private TVChannelCarousel channel;
  private CarouselData listener;
  private boolean loading;
  private IVideo video;
  private WeakReference<IVideoProvider> providerRef;
  /**
   * Codes differ from the other carousel loaders: 2 means program list ready, 3 means an error
   * with an ErrorInfo in obj, and 1 means video ready. Messages handled while no listener is set
   * are dropped.
   */
  private final Handler handler = new Handler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message paramMessage)
    {
      LogUtils.d("Player/Lib/Data/CarouselProgramListLoader", "handleMessage(" + paramMessage + ")");
      switch (paramMessage.what)
      {
      default:
        break;
      case 1:
        if (CarouselProgramListLoader.this.listener != null)
          CarouselProgramListLoader.this.listener.onVideoReady(CarouselProgramListLoader.this.video);
        break;
      case 2:
        if (CarouselProgramListLoader.this.listener != null)
          CarouselProgramListLoader.this.listener.onProgramListReady(CarouselProgramListLoader.this.video);
        break;
      case 3:
        if (CarouselProgramListLoader.this.listener != null)
        {
          CarouselProgramListLoader.ErrorInfo localErrorInfo = (CarouselProgramListLoader.ErrorInfo)paramMessage.obj;
          CarouselProgramListLoader.this.listener.onException(CarouselProgramListLoader.this.video, localErrorInfo.code, localErrorInfo.message);
        }
        break;
      }
    }
  };
  /**
   * One instance serves the single job this loader runs; state 2 means ready, state 3 means
   * failed, and other states are ignored.
   */
  private final JobContext jobListener = new JobContext()
  {
    @Override
    public void onJobDone(BaseDetailJobWithId<IVideo> paramAnonymousBaseDetailJobWithId)
    {
      LogUtils.d("Player/Lib/Data/CarouselProgramListLoader", "mWebProgramListProxy.onJobDone(" + paramAnonymousBaseDetailJobWithId + ")");
      switch (paramAnonymousBaseDetailJobWithId.getState())
      {
      default:
        break;
      case 2:
        CarouselProgramListLoader.this.notifyReady();
        break;
      case 3:
        CarouselProgramListLoader.this.notifyException4(paramAnonymousBaseDetailJobWithId.getError());
        break;
      }
    }
  };

  public CarouselProgramListLoader(LoaderContext paramLoaderContext, IVideo paramIVideo, TVChannelCarousel paramTVChannelCarousel, WeakReference<IVideoProvider> paramWeakReference)
  {
    // A null video is logged as "NULL" here, and startLoad then refuses to run.
    LogUtils.d("Player/Lib/Data/CarouselProgramListLoader", new StringBuilder().append("CarouselProgramListLoader(").append(paramIVideo != null ? (Object)paramIVideo : "NULL").append(", channel= ").append(paramTVChannelCarousel).append(")").toString());
    this.video = paramIVideo;
    this.channel = paramTVChannelCarousel;
    // channel and providerRef are not used here except to be passed to the job in startLoad.
    this.providerRef = paramWeakReference;
  }

  private void runJob(BaseJob paramBaseJob)
  {
    if (this.job == null)
      this.job = new DefaultJobCallback();
    this.dataProxy.execute(this.job, paramBaseJob);
  }

  /**
   * A null JobError still posts code 3, with null code and message.
   */
  protected void notifyException4(JobError paramJobError)
  {
    String code = null;
    String message = null;
    if (paramJobError != null)
    {
      code = paramJobError.getCode();
      message = paramJobError.getMessage();
    }
    LogUtils.d("Player/Lib/Data/CarouselProgramListLoader", "notifyException(" + code + ", " + message + ")");
    Message localMessage = this.handler.obtainMessage(3);
    localMessage.obj = new ErrorInfo(code, message);
    localMessage.sendToTarget();
  }

  protected void notifyReady()
  {
    LogUtils.d("Player/Lib/Data/CarouselProgramListLoader", "notifyWebProgramListReady()");
    this.handler.obtainMessage(2).sendToTarget();
  }

  public void setListener(CarouselData paramCarouselData)
  {
    LogUtils.d("Player/Lib/Data/CarouselProgramListLoader", "setListener(" + paramCarouselData + ")");
    this.listener = paramCarouselData;
  }

  public void startLoad()
  {
    LogUtils.d("Player/Lib/Data/CarouselProgramListLoader", "startLoad() mLoading=" + this.loading);
    // loading is set before the job starts and nothing in this class clears it, so only the first
    // call with a non-null video runs a job.
    if ((!this.loading) && (this.video != null))
    {
      this.loading = true;
      runJob(new FetchCarouselProgramListJob(this.video, this.jobListener, this.channel, this.providerRef));
    }
  }

  /**
   * Carries a JobError's code and message to the main thread through Message.obj; either field may
   * be null.
   */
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
