/*
 * Base class of the player data loaders: subclasses build job chains in onPreLoad and onFullLoad2
 * and start them through startJob, and jobs report back through the basic, history or exception
 * proxies. The proxies turn a finished job into a message for a main-looper Handler, which calls
 * the basic or history listener, so listeners run on the main thread. Load flags make preload and
 * full load run once each until cancelLoad2 or release resets them.
 */
package com.norlelor.video.app.player.data.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.app.player.data.job2.PendingQueue;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoProvider;

import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.DefaultJobCallback;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobError;

public class VideoLoader
{
  /**
   * Runs every job started by this loader, all under the same controller.
   */
  private final PendingQueue mJobQueue = new PendingQueue();
  /**
   * Set once a full load has started; only cancelLoad2 clears it.
   */
  private boolean mFullLoading;
  private boolean mPreLoading;
  private IVideoProvider.BasicInfoListener mBasicInfoListener;
  private IVideoProvider.HistoryInfoListener mHistoryInfoListener;
  /**
   * Maps a finished job to listener events: state 2 posts basic info ready, state 3 posts an
   * exception of type 1, and other states are ignored.
   */
  private final JobContext mBasicProxy = new JobContext()
  {
    @Override
    public void onJobDone(BaseDetailJobWithId<IVideo> job)
    {
      LogUtils.d("Player/Lib/Data/VideoLoader", "mBasicProxy.onJobDone(" + job + ")");
      switch (job.getState())
      {
      case 2: 
        notifyBasicInfoReady(job.getData());
        return;
      case 3: 
        notifyException(1, job.getData(), job.getError());
        return;
      default: 
        return;
      }
    }
  };
  /**
   * Like mBasicProxy but for history: state 2 delivers history ready and state 3 an exception of
   * type 2.
   */
  private final JobContext mHistoryProxy = new JobContext()
  {
    @Override
    public void onJobDone(BaseDetailJobWithId<IVideo> job)
    {
      LogUtils.d("Player/Lib/Data/VideoLoader", "mHistoryProxy.onJobDone(" + job + ")");
      switch (job.getState())
      {
      case 2: 
        notifyHistoryReady(job.getData());
        return;
      case 3: 
        notifyException(2, job.getData(), job.getError());
        return;
      default: 
        return;
      }
    }
  };
  /**
   * Bound to the main looper, so every posted event runs on the UI thread whatever thread the job
   * finished on.
   */
  private final Handler mHandler = new LoaderHandler(Looper.getMainLooper());
  private JobCallback mJobController;
  /**
   * Shared context that gives subclasses user, cookie and login data.
   */
  private LoaderContext mHost;
  private IVideo mVideo;
  
  public VideoLoader(LoaderContext host, IVideo video)
  {
    this.mHost = host;
    this.mVideo = video;
  }
  
  /**
   * Always posted, even from the main thread, so the listener runs after the current call returns.
   */
  private void notifyBasicInfoReady(IVideo video)
  {
    this.mHandler.obtainMessage(1, video).sendToTarget();
  }
  
  /**
   * The error may be null; then the log shows a null code and message, and listeners receive a
   * null error.
   */
  private void notifyException(int type, IVideo video, JobError error)
  {
    String errorCode;
    String errorMessage;
    if (error != null)
    {
      errorCode = error.getCode();
      errorMessage = error.getMessage();
    }
    else
    {
      errorMessage = null;
      errorCode = null;
    }
    LogUtils.d("Player/Lib/Data/VideoLoader", new Object[] { "notifyException(", video, ", ", errorCode, ", ", errorMessage, ")" });
    Message message = this.mHandler.obtainMessage(5);
    message.arg1 = type;
    message.obj = new ExceptionInfo(video, error);
    message.sendToTarget();
  }
  
  private void notifyHistoryReady(IVideo video)
  {
    // On the main thread the listener is called at once, so during load() history can arrive
    // before a posted basic-info event; elsewhere it is posted as message 2.
    if (Looper.getMainLooper().getThread() == Thread.currentThread())
    {
      LogUtils.d("Player/Lib/Data/VideoLoader", "notifyHistoryReady=" + this.mHistoryInfoListener);
      IVideoProvider.HistoryInfoListener historyInfoListener = this.mHistoryInfoListener;
      if (historyInfoListener != null) {
        historyInfoListener.onHistoryReady(video);
      }
    }
    else
    {
      this.mHandler.obtainMessage(2, video).sendToTarget();
    }
  }
  
  public final void cancelLoad2()
  {
    LogUtils.d("Player/Lib/Data/VideoLoader", new Object[] { "cancelLoad() mFullLoading=", Boolean.valueOf(this.mFullLoading), ", mPreLoading=", Boolean.valueOf(this.mPreLoading) });
    // Does nothing unless a load is active, so repeated cancels have no further effect.
    if ((this.mFullLoading) || (this.mPreLoading))
    {
      if (this.mJobController != null)
      {
        this.mJobController.cancel();
        // Dropping the controller makes the next startJob create a fresh one.
        this.mJobController = null;
      }
      onCancel();
      this.mFullLoading = false;
      this.mPreLoading = false;
    }
  }
  
  public final void load()
  {
    // Preload always runs first, once per load cycle.
    preLoad2();
    if (!this.mFullLoading)
    {
      this.mFullLoading = true;
      onFullLoad2();
    }
    else if (this.mVideo != null)
    {
      // A repeated load reruns no jobs; it re-announces the current video to both listeners, with
      // basic info posted and history possibly delivered directly.
      notifyBasicInfoReady(this.mVideo);
      notifyHistoryReady(this.mVideo);
    }
  }
  
  public LoaderContext getHost()
  {
    return this.mHost;
  }
  
  protected final JobContext getBasicProxy()
  {
    return this.mBasicProxy;
  }
  
  public String getLogTag()
  {
    return "Player/Lib/Data/VideoLoader";
  }
  
  protected final JobContext getHistoryProxy()
  {
    return this.mHistoryProxy;
  }
  
  /**
   * Creates a new proxy on each call; only failed jobs are reported, as exceptions of the given
   * type.
   */
  protected final JobContext getExceptionListener2(int type)
  {
    LogUtils.d("Player/Lib/Data/VideoLoader", "getExceptionListener(" + type + ")");
    return new ExceptionProxy(type);
  }
  
  public final IVideo getVideo2()
  {
    return this.mVideo;
  }
  
  public final void preLoad2()
  {
    LogUtils.d("Player/Lib/Data/VideoLoader", new Object[] { "preLoad() mFullLoading=", Boolean.valueOf(this.mFullLoading), ", mPreLoading=", Boolean.valueOf(this.mPreLoading) });
    if (!this.mPreLoading)
    {
      this.mPreLoading = true;
      onPreLoad();
    }
  }
  
  /**
   * Listeners are cleared before cancelling, so messages already queued find null listeners and
   * are dropped.
   */
  public final void release()
  {
    LogUtils.d("Player/Lib/Data/VideoLoader", "release");
    this.mBasicInfoListener = null;
    this.mHistoryInfoListener = null;
    cancelLoad2();
  }
  
  public void setBasicInfoListener(IVideoProvider.BasicInfoListener basicInfoListener)
  {
    this.mBasicInfoListener = basicInfoListener;
  }
  
  public void setHistoryInfoListener(IVideoProvider.HistoryInfoListener historyInfoListener)
  {
    this.mHistoryInfoListener = historyInfoListener;
  }
  
  public void setVideo(IVideo video)
  {
    this.mVideo = video;
  }
  
  protected void onCancel() {}
  
  protected void onFullLoad2()
  {
    // not meant to be called on the base loader
    throw null;
  }
  
  protected void onPreLoad() {}
  
  /**
   * The controller is created lazily and kept until cancel, so all jobs of one load share it.
   */
  protected void startJob(BaseJob job)
  {
    if (this.mJobController == null) {
      this.mJobController = new DefaultJobCallback();
    }
    this.mJobQueue.execute(this.mJobController, job);
  }
  
  /**
   * Carries the video and the error together, since a Message holds only one obj.
   */
  private static class ExceptionInfo
  {
    IVideo video;
    JobError exception;
    
    ExceptionInfo(IVideo video, JobError exception)
    {
      this.video = video;
      this.exception = exception;
    }
  }
  
  private class ExceptionProxy
    implements JobContext
  {
    private final int mType;
    
    public ExceptionProxy(int type)
    {
      this.mType = type;
    }
    
    @Override
    public void onJobDone(BaseDetailJobWithId<IVideo> job)
    {
      LogUtils.d("Player/Lib/Data/VideoLoader", new Object[] { "ExceptionProxy.onJobDone(", job, ") mType=", Integer.valueOf(this.mType) });
      if (job.getState() == 3) {
        notifyException(this.mType, job.getData(), job.getError());
      }
    }
  }
  
  private class LoaderHandler
    extends Handler
  {
    LoaderHandler(Looper looper)
    {
      super(looper);
    }
    
    /**
     * Type 1 goes to the basic listener, type 2 to the history listener; other types are dropped.
     */
    private void dispatchException(int type, IVideo video, JobError error)
    {
      switch (type)
      {
      case 1: 
        if (mBasicInfoListener != null) {
          mBasicInfoListener.onException(video, error);
        }
        return;
      case 2: 
        if (mHistoryInfoListener != null) {
          mHistoryInfoListener.onException(video, error);
        }
        return;
      default: 
        return;
      }
    }
    
    // what: 1 basic info ready, 2 history ready, 5 exception
    @Override
    public void handleMessage(Message message)
    {
      int what = message.what;
      if (what != 1) {
        if (what != 2)
        {
          if (what != 5) {
            return;
          }
          ExceptionInfo exceptionInfo = (ExceptionInfo)message.obj;
          dispatchException(message.arg1, exceptionInfo.video, exceptionInfo.exception);
          return;
        }
        if (mHistoryInfoListener != null)
        {
          IVideo video = (IVideo)message.obj;
          mHistoryInfoListener.onHistoryReady(video);
        }
      }
      else if (mBasicInfoListener != null)
      {
        IVideo video = (IVideo)message.obj;
        mBasicInfoListener.onBasicInfoReady(video);
      }
    }
  }
}
