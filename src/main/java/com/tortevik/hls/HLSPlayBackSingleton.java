/*
 * Puts a MediaPlayer-style API in front of an HLSProxy. It forwards playback calls to the proxy
 * and turns the proxy's events into MediaPlayer listener callbacks, passing null as the player. A
 * session counter, taskId, tags every call to the proxy, and any event carrying a different id is
 * logged and dropped, so events from an earlier session or a superseded seek never reach
 * listeners. The expected order is init, checkCreateNewProxy, feed, prepareAsync and start. stop
 * schedules a teardown of the proxy and the shared runtimes for 20 s later, and a new session
 * started before then cancels it. The event handlers share the state flags under this instance's
 * monitor.
 */
package com.tortevik.hls;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.task.TaskManager;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.localserver.DecoderRuntime;
import com.tortevik.hls.base.HLSProxy;
import com.tortevik.hls.base.IHLSListener;
import com.tortevik.hls.extModel.ErrorMgr;
import com.tortevik.hls.extModel.config.CloudConfiger;
import com.tortevik.hls.extModel.config.CooperRuntime;
import com.tortevik.hls.extModel.loader.HLSDataEngine;
import com.tortevik.hls.util.Clock;

import java.util.Timer;
import java.util.TimerTask;

public class HLSPlayBackSingleton {

    /**
     * Set when a buffering start has been reported and cleared by callBackOnPlay, which then emits
     * BUFFERING_END, so each start is paired with one end.
     */
    private volatile boolean waiteing = false;

    /**
     * True until the first onPlay of a session, so VIDEO_RENDERING_START is emitted once per
     * session; checkCreateNewProxy and stop set it back to true.
     */
    private volatile boolean starting = true;

    /**
     * True from seekTo until the seek completes; while it is set, getCurrentPosition reports
     * seekingTime instead of the proxy's play time.
     */
    private volatile boolean seeking = false;

    /**
     * Target of the latest seek in milliseconds; stop sets it back to 0.
     */
    private volatile long seekingTime = 0;

    /**
     * Ensures onPrepared is delivered at most once per session; it is set even when no prepared
     * listener is registered.
     */
    private volatile boolean hasPrepared = false;

    /**
     * Set by callBackOnStarted, and only after prepare; buffering-start events are reported only
     * once this is true.
     */
    private volatile boolean hasStarted = false;

    /**
     * Session generation id. checkCreateNewProxy, stop and seekTo increment it, and every callback
     * whose pvid differs is ignored.
     */
    private volatile int taskId = 0;

    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;

    private MediaPlayer.OnInfoListener infoListener;

    private MediaPlayer.OnErrorListener errorListener;

    private MediaPlayer.OnCompletionListener completionListener;

    private MediaPlayer.OnPreparedListener preparedListener;

    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;

    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;

    private ILoaderStateCallBack callBack;

    /**
     * Pending delayed teardown scheduled by stop; checkCreateNewProxy, innerDestroy and destroy
     * cancel it.
     */
    private Timer timer = null;

    /**
     * -1 together with height -1 means no size is known yet; only stop puts both back to -1.
     */
    private int width = -1;

    private int height = -1;

    private HLSProxy proxy;

    /**
     * Set by pause and cleared by start and stop; a completed seek re-applies the pause when it is
     * set.
     */
    private boolean onPause = false;

    /**
     * Must run before checkCreateNewProxy, which publishes this callback to
     * HLSDataEngine.loaderCallBack.
     */
    void init(ILoaderStateCallBack initCallBack) {
        this.callBack = initCallBack;
    }

    /**
     * Only the first prepared event of a session gets through. If no size was reported yet (-1,
     * -1), the size becomes 0 x 0 so getWidth and getHeight stop returning -1. That change happens
     * only when a listener is set.
     */
    private synchronized void callBackOnprepared(int pvid) {
        if (taskId != pvid) {
            LoggerUtil.w("not one task: " + taskId + ", " + pvid);
            return;
        }
        if (hasPrepared) {
            LoggerUtil.w("has notify Onprepared");
            return;
        }
        hasPrepared = true;
        if (preparedListener != null) {
            if (width == -1 && height == -1) {
                width = 0;
                height = 0;
            }
            LoggerUtil.d("call back onPrepared: " + preparedListener);
            preparedListener.onPrepared(null);
        } else {
            LoggerUtil.w("call back onPrepared handler is null ");
        }
    }

    /**
     * Repeated identical dimensions are skipped. A new size is stored even when no listener is
     * registered, so getWidth and getHeight stay current.
     */
    private synchronized void callBackOnSizeChange(int inputWidth, int inputHeight, int pvid) {
        if (taskId != pvid) {
            LoggerUtil.w("not one task: " + taskId + ", " + pvid);
            return;
        }
        if (width == inputWidth && height == inputHeight) {
            LoggerUtil.w("the same w & h: " + inputWidth + ", " + inputHeight);
            return;
        }
        width = inputWidth;
        height = inputHeight;
        if (videoSizeChangedListener != null) {
            LoggerUtil.d("call back: " + width + ", " + height + ", " + videoSizeChangedListener);
            videoSizeChangedListener.onVideoSizeChanged(null, width, height);
        } else {
            LoggerUtil.w("call back handler is null : " + inputWidth + " , " + inputHeight);
        }
    }

    private synchronized void callBackOnBuffUpdata(float bufferPercent, int pvid) {
        if (taskId != pvid) {
            LoggerUtil.w("not one task: " + taskId + ", " + pvid);
            return;
        }
        if (bufferingUpdateListener != null) {
            // The cast truncates, so a fraction of 0.456 is reported as 45.
            bufferingUpdateListener.onBufferingUpdate(null, (int) (bufferPercent * 100));
        }
    }

    /**
     * Accepted only after prepare and before the first start. It reports info code 3333 with extra
     * 3333 and then marks the session as started.
     */
    private synchronized void callBackOnStarted(int pvid) {
        if (taskId != pvid) {
            LoggerUtil.w("not one task: " + taskId + ", " + pvid);
            return;
        }
        if (!(hasPrepared && !hasStarted)) {
            LoggerUtil.w("onPrepared with state: " + hasPrepared + ", " + hasStarted);
            return;
        }
        hasStarted = true;
        if (infoListener != null) {
            infoListener.onInfo(null, 3333, 3333);
        }
        LoggerUtil.i("call onPrepared end");
    }

    /**
     * One call can emit both RENDERING_START and BUFFERING_END. With no info listener set, neither
     * flag is cleared, so the events stay pending for a later call.
     */
    private synchronized void callBackOnPlay(int pvid) {
        if (taskId != pvid) {
            LoggerUtil.w("not one task: " + taskId + ", " + pvid);
            return;
        }
        if (infoListener != null) {
            if (starting) {
                starting = false;
                infoListener.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                LoggerUtil.d("call back onInfo : MEDIA_INFO_VIDEO_RENDERING_START: " + infoListener + ", " + seeking);
            }
            if (waiteing) {
                waiteing = false;
                LoggerUtil.d("call back onInfo : MEDIA_INFO_BUFFERING_END: " + infoListener);
                infoListener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
            }
        }
    }

    /**
     * End of playback resets the proxy for this session before reporting completion. Otherwise it
     * is a stall, reported as BUFFERING_START only once playback has started.
     */
    private synchronized void callBackOnWait(boolean playEnd, int pvid) {
        if (taskId != pvid) {
            LoggerUtil.w("not one task: " + taskId + ", " + pvid);
            return;
        }
        if (playEnd) {
            proxy.reset(false, pvid);
            if (completionListener != null) {
                LoggerUtil.d("call back onCompletion: " + completionListener);
                completionListener.onCompletion(null);
            }
        } else {
            if (hasStarted) {
                waiteing = true;
                if (infoListener != null) {
                    LoggerUtil.d("call back onInfo : MEDIA_INFO_BUFFERING_START: " + infoListener);
                    infoListener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                }
            }
        }
    }

    /**
     * Clearing seeking makes getCurrentPosition read the proxy again. If the user paused before
     * seeking, pause is issued again. The listener is notified even when no seek was pending.
     */
    private synchronized void callBackOnSeekComplete(int pvid) {
        if (taskId != pvid) {
            LoggerUtil.w("not one task: " + taskId + ", " + pvid);
            return;
        }
        if (seeking) {
            seeking = false;
            if (onPause) {
                LoggerUtil.i("pause before seek");
                this.pause();
            }
        }
        if (seekCompleteListener != null) {
            LoggerUtil.w("seekComplete time: " + getCurrentPosition());
            LoggerUtil.d("call back onSeekComplete: " + seekCompleteListener);
            seekCompleteListener.onSeekComplete(null);
        }
    }

    /**
     * The proxy is reset before the listener is told. arg3 is only logged; the listener receives
     * arg1 and arg2 as what and extra.
     */
    private synchronized void callBackOnError(int arg1, int arg2, int arg3, int pvid) {
        if (taskId != pvid) {
            LoggerUtil.w("not one task: " + taskId + ", " + pvid);
            return;
        }
        proxy.reset(false, pvid);
        if (errorListener != null) {
            LoggerUtil.e("call back onError : " + arg1 + " , " + arg2 + " , " + arg3 + ", errorListener: " + errorListener);
            errorListener.onError(null, arg1, arg2);
        }
    }

    /**
     * Starts a new session. Incrementing taskId silences events from the previous one, and the
     * flags are cleared. Cancelling the timer keeps a teardown scheduled by a recent stop from
     * releasing the proxy. For example, a stop followed 5 s later by this call keeps the proxy and
     * only resets it. width and height are left as they are here.
     */
    synchronized void checkCreateNewProxy() {
        taskId++;
        starting = true;
        seeking = false;
        waiteing = false;
        hasPrepared = false;
        hasStarted = false;
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            LoggerUtil.d("cancel timer");
        }
        HLSDataEngine.loaderCallBack = callBack;
        if (proxy != null) {
            proxy.reset(false, taskId);
            LoggerUtil.d("Reset proxy");
        } else {
            // Global playback setup (QTP client, configs) runs only when a proxy is first created
            // or after a teardown, not on reuse.
            HlsPlaybackGlobal.getInstance().initializeCooperPlayback();
            HLSDataEngine.loaderCallBack = callBack;
            // Each event goes to the matching synchronized handler with its pvid; onPreparePlay
            // maps to callBackOnStarted.
            proxy = new HLSProxy(new IHLSListener() {
                @Override
                public void onSizeChange(int width, int height, int pvid) {
                    callBackOnSizeChange(width, height, pvid);
                }

                @Override
                public void onBufferUpdate(float percent, int pvid) {
                    callBackOnBuffUpdata(percent, pvid);
                }

                @Override
                public void onPreparePlay(int pvid) {
                    callBackOnStarted(pvid);
                }

                @Override
                public void onPlay(int pvid) {
                    callBackOnPlay(pvid);
                }

                @Override
                public void onWait(boolean playEnd, int pvid) {
                    callBackOnWait(playEnd, pvid);
                }

                @Override
                public void onSeekComplete(int pvid) {
                    callBackOnSeekComplete(pvid);
                }

                @Override
                public void onError(int arg1, int arg2, int arg3, int pvid) {
                    callBackOnError(arg1, arg2, arg3, pvid);
                }

                @Override
                public void onPrepared(int pvid) {
                    callBackOnprepared(pvid);
                }
            }, taskId);
            LoggerUtil.d("Create proxy");
        }
    }

    /**
     * Needs checkCreateNewProxy first; a null inputUri throws from toString.
     */
    void feed(final Uri inputUri, boolean isLiveTest, boolean isHttps, boolean isLiveVideo) {
        if (proxy != null) {
            proxy.feed(inputUri.toString(), isLiveTest, isHttps, isLiveVideo);
        } else {
            LoggerUtil.e("ERROR METHOD");
        }
    }

    void prepareAsync() {
        if (proxy != null) {
            proxy.prepareAsync();
        } else {
            LoggerUtil.e("ERROR METHOD");
        }
    }

    /**
     * onPause is cleared before delegating, so a later seek completion does not re-pause.
     */
    void start() {
        if (proxy != null) {
            onPause = false;
            proxy.start();
        } else {
            LoggerUtil.e("ERROR METHOD");
        }
    }

    void pause() {
        if (proxy != null) {
            onPause = true;
            proxy.pause();
        } else {
            LoggerUtil.e("ERROR METHOD");
        }
    }

    /**
     * Ends the session. taskId is incremented, but the proxy is reset with taskId - 1, the id of
     * the session being stopped, so its remaining events are dropped. Any earlier timer is
     * cancelled and replaced by a one-shot 20 000 ms task. That task tears down only if timer
     * still refers to it, so a later checkCreateNewProxy or stop makes it a no-op.
     */
    synchronized void stop(boolean needStopRecv) {
        taskId += 1;
        onPause = false;
        seekingTime = 0;
        height = -1;
        width = -1;
        seeking = false;
        waiteing = false;
        starting = true;
        hasPrepared = false;
        hasStarted = false;
        if (proxy != null) {
            proxy.reset(needStopRecv, taskId - 1);
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        final Timer scheduled = new Timer();
        timer = scheduled;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (HLSPlayBackSingleton.this) {
                    if (timer == scheduled) {
                        innerDestroy();
                    }
                }
                // Ends this Timer's thread after the single run, whether or not the teardown
                // happened.
                scheduled.cancel();
            }
        }, 20 * 1000);
        // Done under the HLSDataEngine class lock, the same lock innerDestroy uses for this field.
        synchronized (HLSDataEngine.class) {
            HLSDataEngine.loaderCallBack = null;
        }
        LoggerUtil.d("after stop & timer start");
    }

    /**
     * Teardown run by the stop timer. It matches destroy but keeps the singleton instance and also
     * clears loaderCallBack; it does nothing when there is no proxy. The proxy is released before
     * the runtimes it uses are destroyed.
     */
    private synchronized void innerDestroy() {
        if (proxy != null) {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            proxy.release();
            proxy = null;
            HlsPlaybackGlobal.getInstance().uninitializeCooperPlayback();
            DecoderRuntime.getInstance().destroyInstance();
            CooperRuntime.getInstance().destroyInstance();
            ErrorMgr.getInstance().destroyInstance();
            StreamBuffer.getInstance().destroyInstance();
            TaskManager.getInstance().destroyInstance();
            Clock.getInstance().destroyInstance();
            HlsPlaybackGlobal.getInstance().destroyInstance();
            CloudConfiger.getInstance().destroyInstance();
            synchronized (HLSDataEngine.class) {
                HLSDataEngine.loaderCallBack = null;
            }
            System.gc();
            LoggerUtil.d("after innerDestroy");
        }
    }


    /**
     * Full teardown on request. ourInstance is cleared even when there is no proxy, so the next
     * getInstance builds a fresh instance.
     */
    synchronized void destroy() {
        if (proxy != null) {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            proxy.release();
            proxy = null;
            HlsPlaybackGlobal.getInstance().uninitializeCooperPlayback();
            DecoderRuntime.getInstance().destroyInstance();
            CooperRuntime.getInstance().destroyInstance();
            ErrorMgr.getInstance().destroyInstance();
            StreamBuffer.getInstance().destroyInstance();
            TaskManager.getInstance().destroyInstance();
            Clock.getInstance().destroyInstance();
            HlsPlaybackGlobal.getInstance().destroyInstance();
            CloudConfiger.getInstance().destroyInstance();
            System.gc();
            LoggerUtil.d("after destroy");
        }
        ourInstance = null;
    }

    /**
     * The increment drops events from before the seek, and the proxy reports completion under the
     * new id. Until completion, getCurrentPosition returns msec.
     */
    void seekTo(long msec) {
        if (proxy != null) {
            taskId++;
            seeking = true;
            proxy.seekTo(msec, taskId);
            seekingTime = msec;
        } else {
            LoggerUtil.e("ERROR METHOD");
        }
    }

    /**
     * -1 means no proxy. The long value is cast to int.
     */
    int getCurrentPosition() {
        return proxy != null ? (int) (seeking ? seekingTime : proxy.getPlayTime()) : -1;
    }

    /**
     * -1 means no proxy.
     */
    int getDuration() {
        return proxy != null ? proxy.getDuration() : -1;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    void setDisplay(final SurfaceHolder surfaceHolder) {
        if (proxy != null) {
            proxy.setDisplay(surfaceHolder);
        } else {
            LoggerUtil.e("ERROR METHOD");
        }
    }

    /**
     * Each setter only replaces its field; registered listeners are later called with a null
     * MediaPlayer argument.
     */
    void setOnVideoSizeChangedListener(final MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        videoSizeChangedListener = onVideoSizeChangedListener;
    }


    void setOnInfoListener(final MediaPlayer.OnInfoListener onInfoListener) {
        infoListener = onInfoListener;
    }


    void setOnBufferingUpdateListener(final MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener) {
        this.bufferingUpdateListener = bufferingUpdateListener;
    }


    void setOnSeekCompleteListener(final MediaPlayer.OnSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }


    void setOnErrorListener(final MediaPlayer.OnErrorListener onErrorListener) {
        errorListener = onErrorListener;
    }


    void setOnCompletionListener(final MediaPlayer.OnCompletionListener onCompletionListener) {
        completionListener = onCompletionListener;
    }


    void setOnPreparedListener(final MediaPlayer.OnPreparedListener onPreparedListener) {
        preparedListener = onPreparedListener;
    }

    private static volatile HLSPlayBackSingleton ourInstance;

    /**
     * Double-checked lazy creation. ourInstance is volatile, and destroy clears it without
     * holding the class lock.
     */
    public static HLSPlayBackSingleton getInstance() {
        if (ourInstance == null) {
            synchronized (HLSPlayBackSingleton.class) {
                if (ourInstance == null) {
                    ourInstance = new HLSPlayBackSingleton();
                }
            }
        }
        return ourInstance;
    }

    /**
     * Reached only through getInstance.
     */
    private HLSPlayBackSingleton() {
        LoggerUtil.d("Create HLSPlayBackSingleton");
    }
}
