/*
 * Loads the full channel detail set for one carousel tag in two jobs, one reading the cache and
 * one fetching from the network, and reports results to a CarouselTagData listener on the main
 * thread. startLoad links FetchAllCarouselChannelDetailJobFromCache to
 * FetchAllCarouselChannelDetailJob and hands the head job to a PendingQueue. Each job has its own
 * AllDetailJobListener, which turns a finished job state into a handler message. The handler then
 * reads the details back from ChannelListCacheManager by tag, so one load can produce both a
 * cached-ready and a fresh-ready callback.
 */
package com.norlelor.video.app.player.data.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlelor.tvapi.tv2.model.TVChannelCarouselTag;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.app.player.data.job2.PendingQueue;
import com.norlelor.video.app.player.data.job.FetchAllCarouselChannelDetailJob;
import com.norlelor.video.app.player.data.job.FetchAllCarouselChannelDetailJobFromCache;
import com.norlelor.video.app.player.data.provider.carousel.ChannelListCacheManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselTagData;
import com.norlelor.video.share.player.framework.IVideoProvider;

import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.DefaultJobCallback;
import com.norlelor.video.lib.framework.job.JobError;

import java.lang.ref.WeakReference;

public class AllCarouselChannelDetailLoader
{
  /**
   * Created lazily by runJob on first use and reused for every later job.
   */
  private JobCallback job;
  private final PendingQueue dataProxy = new PendingQueue();
  private CarouselTagData listener;
  private TVChannelCarouselTag channel;
  private IVideo video;
  /**
   * Bound to the main looper, so listener callbacks run on the UI thread whatever thread a job
   * finishes on. Codes are 1 for fresh details, 3 for cached details, and 2 for an error with an
   * ErrorInfo in obj. A message handled while no listener is set is dropped, so setListener must
   * be called before startLoad for results to be seen.
   */
  private final Handler handler = new Handler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message paramMessage)
    {
      LogUtils.d("Player/Lib/Data/AllCarouselChannelDetailLoader", "handleMessage(" + paramMessage + ")");
      switch (paramMessage.what)
      {
      default:
        break;
      case 1:
        if (AllCarouselChannelDetailLoader.this.listener != null)
          AllCarouselChannelDetailLoader.this.listener.onChannelDetailReady(AllCarouselChannelDetailLoader.this.channel, ChannelListCacheManager.getInstance().getChannelDetailsByTag(AllCarouselChannelDetailLoader.this.channel));
        break;
      case 2:
        if (AllCarouselChannelDetailLoader.this.listener != null)
        {
          AllCarouselChannelDetailLoader.ErrorInfo localErrorInfo = (AllCarouselChannelDetailLoader.ErrorInfo)paramMessage.obj;
          AllCarouselChannelDetailLoader.this.listener.onException(AllCarouselChannelDetailLoader.this.video, localErrorInfo.code, localErrorInfo.message);
        }
        break;
      case 3:
        if (AllCarouselChannelDetailLoader.this.listener != null)
          AllCarouselChannelDetailLoader.this.listener.onCachedChannelDetailReady(AllCarouselChannelDetailLoader.this.channel, ChannelListCacheManager.getInstance().getChannelDetailsByTag(AllCarouselChannelDetailLoader.this.channel));
        break;
      }
    }
  };

  /**
   * Only the tag and the video are kept; the loader context and provider reference are not stored.
   */
  public AllCarouselChannelDetailLoader(TVChannelCarouselTag paramTVChannelCarouselTag, LoaderContext paramLoaderContext, IVideo paramIVideo, WeakReference<IVideoProvider> paramWeakReference)
  {
    LogUtils.d("Player/Lib/Data/AllCarouselChannelDetailLoader", "AllCarouselChannelDetailLoader(" + paramTVChannelCarouselTag + paramIVideo + ")");
    this.video = paramIVideo;
    this.channel = paramTVChannelCarouselTag;
  }

  private void runJob(BaseJob paramBaseJob)
  {
    if (this.job == null)
      this.job = new DefaultJobCallback();
    this.dataProxy.execute(this.job, paramBaseJob);
  }

  /**
   * A null JobError still posts code 2, with null code and message, so the listener hears of the
   * failure either way.
   */
  protected void notifyException3(JobError paramJobError)
  {
    String code = null;
    String message = null;
    if (paramJobError != null)
    {
      code = paramJobError.getCode();
      message = paramJobError.getMessage();
    }
    LogUtils.d("Player/Lib/Data/AllCarouselChannelDetailLoader", "notifyException(" + code + ", " + message + ")");
    Message localMessage = this.handler.obtainMessage(2);
    localMessage.obj = new ErrorInfo(code, message);
    localMessage.sendToTarget();
  }

  protected void notifyReady(int paramInt)
  {
    LogUtils.d("Player/Lib/Data/AllCarouselChannelDetailLoader", "notifyAllDetailReady()" + paramInt);
    // paramInt becomes the message code unchanged, so callers pass only 1 or 3; code 2 is reserved
    // for errors and expects an ErrorInfo in obj.
    this.handler.obtainMessage(paramInt).sendToTarget();
  }

  public void setListener(CarouselTagData paramCarouselTagData)
  {
    LogUtils.d("Player/Lib/Data/AllCarouselChannelDetailLoader", "setListener(" + paramCarouselTagData + ")");
    this.listener = paramCarouselTagData;
  }

  /**
   * No loading flag guards this method, so each call queues a new cache-plus-network chain.
   */
  public void startLoad()
  {
    LogUtils.d("Player/Lib/Data/AllCarouselChannelDetailLoader", "startLoad() mLoading=");
    FetchAllCarouselChannelDetailJobFromCache localFetchAllCarouselChannelDetailJobFromCache = new FetchAllCarouselChannelDetailJobFromCache(this.video, new AllDetailJobListener(3));
    // The listener codes 3 and 1 let the handler tell a cached result from a fresh one, even
    // though both read the same cache entry.
    localFetchAllCarouselChannelDetailJobFromCache.link(new BaseJob[] { new FetchAllCarouselChannelDetailJob(this.channel, this.video, new AllDetailJobListener(1)) });
    runJob(localFetchAllCarouselChannelDetailJobFromCache);
  }

  private class AllDetailJobListener
    implements JobContext
  {
    private final int what;

    public AllDetailJobListener(int paramInt)
    {
      this.what = paramInt;
    }

    @Override
    public void onJobDone(BaseDetailJobWithId<IVideo> paramBaseDetailJobWithId)
    {
      LogUtils.d("Player/Lib/Data/AllCarouselChannelDetailLoader", "mAllDetailProxy.onJobDone(" + paramBaseDetailJobWithId + ")");
      // State 2 posts this listener's code as a ready message, state 3 posts an error, and any
      // other state is ignored.
      switch (paramBaseDetailJobWithId.getState())
      {
      default:
        break;
      case 2:
        AllCarouselChannelDetailLoader.this.notifyReady(this.what);
        break;
      case 3:
        AllCarouselChannelDetailLoader.this.notifyException3(paramBaseDetailJobWithId.getError());
        break;
      }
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
