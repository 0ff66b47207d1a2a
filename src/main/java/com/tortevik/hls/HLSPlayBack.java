/*
 * Exposes a MediaPlayer-style playback API that forwards nearly every call to the shared
 * HLSPlayBackSingleton. The constructor copies the host's global parameters into the CooperRuntime
 * and DecoderRuntime singletons, initialises the singleton with the loader callback and opens a
 * proxy. A static isClose flag, shared by all instances, records whether a proxy is open:
 * checkCreateNewProxy opens one only while the flag is set, and stop or destroy set it again. Each
 * instance also keeps its own playing flag, so start and pause forward only when that flag
 * changes, and several unsupported calls just log a warning.
 */
package com.tortevik.hls;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.tortevik.common.SoHelper;
import com.tortevik.common.base.HlsGlobalParams;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.localserver.DecoderRuntime;
import com.tortevik.hls.extModel.config.CooperRuntime;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class HLSPlayBack {
    public static final int COOPER_INFO_PLAY_START = 0x0D05;

    /**
     * Static, so one instance's stop affects every instance; it starts true so the first
     * checkCreateNewProxy opens a proxy.
     */
    private static AtomicBoolean isClose = new AtomicBoolean(true);
    /**
     * Only start, pause, stop and checkCreateNewProxy change this flag; it is not read back from
     * the singleton.
     */
    private boolean playing = false;

    public HLSPlayBack(Context context, HlsGlobalParams params, ILoaderStateCallBack listener) {
        LoggerUtil.d("Create HLSPlayBack");
        LoggerUtil.d("HLSPlayBack version : " + CooperRuntime.getInstance().version);
        // Context and modulePathJson must be set before the SoHelper calls below read them from
        // CooperRuntime.
        CooperRuntime.getInstance().setContext(new WeakReference<>(context));
        CooperRuntime.getInstance().modulePathJson = params.modulePathJson;
        SoHelper.getInstance().setContext(CooperRuntime.getInstance().getContext());
        SoHelper.getInstance().refreshSoPath(CooperRuntime.getInstance().modulePathJson);
        CooperRuntime.getInstance().passportId = params.passportId;
        CooperRuntime.getInstance().qyid = params.qyid;
        CooperRuntime.getInstance().deviceId = params.deviceId;
        CooperRuntime.getInstance().globalDomain = params.globalDomain;
        CooperRuntime.getInstance().supportHEVC = params.supportHEVC;
        CooperRuntime.getInstance().supportDolby = params.supportDolby;
        CooperRuntime.getInstance().max_memory_size = params.max_memory_size;
        CooperRuntime.getInstance().setHLSLiveDelayLC(params.liveMinDelayMS, params.liveMaxDelayMS);
        DecoderRuntime.getInstance().dataPushMode = params.dataPushMode;

        // Runs only after every runtime field above has been filled from params.
        HLSPlayBackSingleton.getInstance().init(listener);

        this.checkCreateNewProxy();
    }

    private synchronized void checkCreateNewProxy() {
        // Clearing the flag first makes later calls skip proxy creation until stop or destroy sets
        // it again; playing is cleared because the new proxy has not started.
        if (isClose.get()) {
            isClose.set(false);
            this.playing = false;
            HLSPlayBackSingleton.getInstance().checkCreateNewProxy();
        }
    }

    /**
     * Synchronized on the class, while checkCreateNewProxy locks the instance, so the two do not
     * share a lock; setting the flag first lets a later setDataSource or setDisplay open a new
     * proxy.
     */
    public synchronized static void destroy() {
        LoggerUtil.d("invoke destroy");
        isClose.set(true);
        HLSPlayBackSingleton.getInstance().destroy();
    }

    public int getAudioSessionId() {
        LoggerUtil.w("not support getAudioSessionId");
        return -1;
    }

    public int getCurrentPosition() {
        return HLSPlayBackSingleton.getInstance().getCurrentPosition();
    }

    public int getDuration() {
        return HLSPlayBackSingleton.getInstance().getDuration();
    }

    public int getHeight() {
        LoggerUtil.d("height : " + HLSPlayBackSingleton.getInstance().getHeight());
        return HLSPlayBackSingleton.getInstance().getHeight();
    }

    public String getVersion() {
        return CooperRuntime.getInstance().version;
    }

    public String getNetInfo() {
        return "";
    }

    public int getWidth() {
        LoggerUtil.d("width : " + HLSPlayBackSingleton.getInstance().getWidth());
        return HLSPlayBackSingleton.getInstance().getWidth();
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public void pause() {
        // Forwards only from the playing state; a second pause just logs.
        if (this.playing) {
            this.playing = false;
            LoggerUtil.d("invoke OK");
            HLSPlayBackSingleton.getInstance().pause();
        } else {
            LoggerUtil.d("invoke failed not playing");
        }
    }

    public void prepareAsync() {
        LoggerUtil.d("invoke prepareAsync");
        HLSPlayBackSingleton.getInstance().prepareAsync();
    }

    public void release() {
        // release and reset both stop with the surface cleared; neither calls the static destroy.
        this.stop(true, "release");
    }

    public void reset() {
        this.stop(true, "reset");
    }

    public void seekTo(long msec) {
        LoggerUtil.d("invoke time : " + msec);
        HLSPlayBackSingleton.getInstance().seekTo(msec);
    }

    public void setAudioSessionId(int sessionId) {
        LoggerUtil.w("not support setAudioSessionId : " + sessionId);
    }

    public void setAudioStreamType(int streamType) {
        LoggerUtil.w("not support setAudioStreamType : " + streamType);
    }

    public void setDataSource(Uri path) {
        LoggerUtil.d("invoke setDataSource path: " + path);
        this.checkCreateNewProxy();
        // A null or empty URI throws IllegalArgumentException after the proxy check has already
        // run; this overload always passes HEVC and Dolby as true and live as false.
        if (path != null && !path.toString().equals("")) {
            HLSPlayBackSingleton.getInstance().feed(path, true, true, false);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public void setDataSource(Uri path, boolean isHEVC, boolean isDolby) {
        LoggerUtil.d("invoke setDataSource path: " + path + ", isHEVC: " + isHEVC + ", " + isDolby);
        this.checkCreateNewProxy();
        if (path != null && !path.toString().equals("")) {
            HLSPlayBackSingleton.getInstance().feed(path, isHEVC, isDolby, false);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public void setDataSource(Uri path, boolean isHEVC, boolean isDolby, boolean isLive) {
        LoggerUtil.d("invoke setDataSource path: " + path + ", isHEVC: " + isHEVC + ", " + isDolby);
        this.checkCreateNewProxy();
        if (path != null && !path.toString().equals("")) {
            HLSPlayBackSingleton.getInstance().feed(path, isHEVC, isDolby, isLive);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        LoggerUtil.d("invoke setDisPlay: " + holder);
        this.checkCreateNewProxy();
        HLSPlayBackSingleton.getInstance().setDisplay(holder);
    }

    /**
     * The listener setters pass the listener, null included, to the singleton; all of them except
     * the video-size one are synchronized on this instance.
     */
    public synchronized void setOnBufferingUpdateListener(android.media.MediaPlayer.OnBufferingUpdateListener listener) {
        LoggerUtil.d("setOnBufferingUpdateListener: " + (listener == null ? "is null" : listener));
        HLSPlayBackSingleton.getInstance().setOnBufferingUpdateListener(listener);
    }

    public synchronized void setOnCompletionListener(android.media.MediaPlayer.OnCompletionListener listener) {
        LoggerUtil.d("setOnCompletionListener: " + (listener == null ? "is null" : listener));
        HLSPlayBackSingleton.getInstance().setOnCompletionListener(listener);
    }

    public synchronized void setOnErrorListener(android.media.MediaPlayer.OnErrorListener listener) {
        LoggerUtil.d("setOnErrorListener: " + (listener == null ? "is null" : listener));
        HLSPlayBackSingleton.getInstance().setOnErrorListener(listener);
    }

    public synchronized void setOnInfoListener(android.media.MediaPlayer.OnInfoListener listener) {
        LoggerUtil.d("setOnInfoListener: " + (listener == null ? "is null" : listener));
        HLSPlayBackSingleton.getInstance().setOnInfoListener(listener);
    }

    public synchronized void setOnPreparedListener(android.media.MediaPlayer.OnPreparedListener listener) {
        LoggerUtil.d("setOnPreparedListener: " + (listener == null ? "is null" : listener));
        HLSPlayBackSingleton.getInstance().setOnPreparedListener(listener);
    }

    public synchronized void setOnSeekCompleteListener(android.media.MediaPlayer.OnSeekCompleteListener listener) {
        LoggerUtil.d("setOnSeekCompleteListener: " + (listener == null ? "is null" : listener));
        HLSPlayBackSingleton.getInstance().setOnSeekCompleteListener(listener);
    }

    public void setOnVideoSizeChangedListener(android.media.MediaPlayer.OnVideoSizeChangedListener listener) {
        LoggerUtil.d("setOnVideoSizeChangedListener: " + (listener == null ? "is null" : listener));
        HLSPlayBackSingleton.getInstance().setOnVideoSizeChangedListener(listener);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        LoggerUtil.w("not support setScreenOnWhilePlaying : " + screenOn);
    }

    public void start() {
        LoggerUtil.d("invoke start with playing: " + this.playing);
        // Repeated start calls forward only once, until pause or stop clears playing.
        if (!this.playing) {
            this.playing = true;

            HLSPlayBackSingleton.getInstance().start();
        }
    }

    public void stop() {
        this.stop(true, "stop");
    }

    public void stop(boolean clearSurface) {
        this.stop(clearSurface, "stop_clearSurface");
    }

    private void stop(boolean clearSurface, String method) {
        LoggerUtil.d("invoke stop, method: " + method + ", clearSurface: " + clearSurface + ", isClosed: " + isClose.get());
        // Captured before the flag changes, so the closing log is written only when this call did
        // the stopping.
        boolean close = isClose.get();
        // Does nothing when already closed, so stop, reset and release can be called again without
        // effect.
        if (!isClose.get()) {
            isClose.set(true);
            this.playing = false;

            HLSPlayBackSingleton.getInstance().stop(clearSurface);
        }

        if (!close) {
            LoggerUtil.d("end stop");
        }
    }
}
