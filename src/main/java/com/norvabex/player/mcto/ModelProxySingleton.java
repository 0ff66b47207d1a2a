package com.norvabex.player.mcto;

import com.norvabex.hcdntv.VideoInfo;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norvabex.base.CloudConfigManager;
import com.norvabex.hcdntv.ad.ADInfo;
import com.norvabex.hcdntv.PlayerState;
import com.norvabex.livenet.MProxy;
import com.norvabex.livenet.StateChangeListener;

/**
 * model proxy singleton
 */
public class ModelProxySingleton {

    /**
     * Lazily created and cleared again by release(), so a later getInstance() builds a new object
     * with no proxy.
     */
    private static volatile ModelProxySingleton instance;

    private MProxy proxy = null;

    /**
     * creates a singleton instance
     *
     * @return A created instance in the process.
     */
    public static ModelProxySingleton getInstance() {
        // Double-checked creation locks on CloudConfigManager.class, not on this class. The field
        // is volatile.
        if (instance == null) {
            synchronized (CloudConfigManager.class) {
                if (instance == null) {
                    instance = new ModelProxySingleton();
                }
            }
        }
        return instance;
    }

    /**
     * creates model proxy
     *
     * @param stateChangeListener listener passed to the proxy
     * @return The instance of model proxy singleton.
     */
    ModelProxySingleton createModelProxy(StateChangeListener stateChangeListener) {
        // Reuses a live proxy by resetting it and swapping its listener, and builds a new one only
        // after release() or on first use. It returns the shared instance, which may differ from
        // this object once release() has cleared it.
        if (proxy != null) {
            proxy.reset(false);
            proxy.setStateChangeListener(stateChangeListener);
        } else {
            proxy = new MProxy(null, stateChangeListener);
        }
        return instance;
    }

    /**
     * gets the current movie info.
     *
     * @return Current movie info.
     */
    PlayerState currentMovieInfo() {
        return proxy.getCurrentInfo();
    }

    /**
     * feeds movie information before playing
     *
     * @param info the movie information
     * @return Whether succeed.
     */
    public synchronized boolean feed(PlayerState info) {
        return proxy.feed(info);
    }

    /**
     * gets ad count down.
     *
     * @return Count down in ad.
     */
    int getADCountDown() {
        return proxy.getVideoHeight();
    }

    /**
     * gets ad info.
     *
     * @return The ad info.
     */
    ADInfo getADInfo() {
        return proxy.getAdInfo();
    }

    /**
     * gets buffer length
     *
     * @return Buffer length.
     */
    int getBufferLength() {
        return proxy.getBufferLength();
    }

    /**
     * gets current video stream
     *
     * @return The video stream.
     */
    VideoInfo getCurrentVideoStream() {
        return proxy.getCurrentStream();
    }

    /**
     * gets error if error occurred
     *
     * @return The player error.
     */
    MctoPlayerError getLastError() {
        return proxy.getError();
    }

    /**
     * gets model state
     *
     * @return Result of model state.
     */
    public int getModelState() {
        // Reports 0 before a proxy exists or after release, the same value as "no flag set".
        if (proxy == null) {
            return 0;
        }
        // the proxy's flags are checked in priority order, the first match gives the state code
        int state = 0;
        // The first true flag wins, so a completed or failed proxy is never reported as playing.
        // The codes are single bits: 128, 64, 8, 16, 2 and 1.
        if (proxy.stopped) {
            state = 128;
        } else if (proxy.error) {
            state = 64;
        } else if (proxy.adPlaying && proxy.isAdPlaying()) {
            state = 8;
        } else if (proxy.playing && proxy.isMainPlaying()) {
            state = 16;
        } else if (proxy.vrsReady) {
            state = 2;
        } else if (proxy.fed) {
            state = 1;
        }
        return state;
    }

    /**
     * gets playing time
     *
     * @return Playing time.
     */
    int getPlayingTime() {
        return proxy.getCurrentPosition();
    }

    /**
     * gets stream type by params
     *
     * @param streamType  stream type
     * @param eventType   event type
     * @param errCode    error code
     *
     * @return Stream type.
     */
    int getStreamTypeByParams(int streamType, int eventType, int errCode) {
        return proxy.getErrorType(streamType, eventType, errCode);
    }

    /**
     * invokes AD command
     *
     * @param cmd command
     * @param json command parameters
     * @return Result of invoke.
     */
    String invokeAdCommand(int cmd, String json) {
        return proxy.getOption(cmd, json);
    }

    /**
     * judges the player status is stuck or not
     *
     * @return Whether stuck.
     */
    boolean isStuck() {
        return proxy.buffering;
    }

    /**
     * logs in
     *
     * @param id Authorization id
     * @param md5 Information summary
     * @param response Login response
     */
    void login(String id, String md5, String response) {
        proxy.reportInfo(id, md5, response);
    }

    /** logs out */
    void logout() {
        proxy.reportEvent();
    }

    /**
     * Judges the player status is playing ad or not
     * @return Whether playing ad.
     */
    boolean onADPlaying() {
        return proxy.isAdPlaying();
    }

    /**
     * pauses video playing
     *
     * @param pause pause flag passed to the proxy
     * @return Whether succeeded.
     */
    public boolean pause(boolean pause) {
        return proxy.pause(pause);
    }

    /** releases proxy and mctoPlayer object */
    public void release() {
        if (proxy != null) {
            proxy.release();
            proxy = null;
        }

        instance = null;
    }

    /** resets player */
    public void reset(boolean playFromPause) {
        proxy.reset(playFromPause);
    }

    /**
     * resumes the paused player
     *
     * @param resume resume flag passed to the proxy
     * @return Whether succeeded.
     */
    public boolean resume(boolean resume) {
        return proxy.resume(resume);
    }

    /** retries to play video after error */
    void retry() {
        proxy.destroyOnError();
    }

    /**
     * jumps to a specified position and starts playing video
     *
     * @param position Specified time.
     * @param stateInfo State information.
     * @return Whether succeeded.
     */
    public boolean seek(int position, String stateInfo) {
        return proxy.jumpTo(position, stateInfo);
    }

    /**
     * sets video bitrate
     *
     * @param bitrate The bit rate.
     */
    void setBitrate(int bitrate) {
        proxy.setBitrate(bitrate);
    }

    /**
     * sets video bitrate
     *
     * @param type Stream type.
     * @param eventType Event type.
     * @param error Error code.
     */
    void setBitrate(int type, int eventType, int error) {
        proxy.setBitrate(type, eventType, error);
    }

    /**
     * sets surface holder for playing video view
     *
     * @param surfaceHolder Surface holder.
     * @return Whether succeeded.
     */
    public boolean setDisplay(SurfaceHolder surfaceHolder) {
        return proxy.setDisplay(surfaceHolder);
    }

    /**
     * sets playing speed.
     *
     * @param speed New playing speed.
     * @return Whether succeeded.
     */
    public boolean setSpeed(float speed) {
        return proxy.setPlaybackSpeed(speed);
    }

    /**
     * sets surface for playing video view
     *
     * @param surface Surface.
     */
    void setSurface(Surface surface) {
        proxy.setSurface(surface);
    }

    /**
     * sets video filter
     *
     * @param bitrateAuto Clarity.
     */
    void setVideoFilter(String bitrateAuto) {
        proxy.setDataSource(bitrateAuto);
    }

    /** skip ad by user */
    void skipAd() {
        proxy.skipAd();
    }

    /** skips video title and trailer by user
     *
     * @param program skip flag passed to the proxy
     * @return Whether succeeded.
     */
    public boolean skipTitleTrailer(boolean program) {
        return proxy.setMute(program);
    }

    /**
     * switches audio track
     *
     * @param stateInfo State information.
     */
    void switchAudioStream(String stateInfo) {
        proxy.switchAudio(stateInfo);
    }

    /**
     * switches subtitle
     *
     * @param subtitleIndex Subtitle Index.
     * @return Whether succeeded.
     */
    public boolean switchSubtitle(int subtitleIndex) {
        return proxy.seekTo(subtitleIndex);
    }
}
