/*
 * Adapts the HLSPlayBack engine to the IBasePlayer contract, and most calls forward directly to
 * it. Info events pass through internalInfoListener: code 3333 becomes PlayStateListener.onStart,
 * and rendering start is timed before it reaches the caller's listener. Loader callbacks report
 * through the LivePlayer.PlayerListener: onError passes the failing URL to onUrlChanged, and
 * onWarn passes it to onMessage. setPlayerState must be called before start, because start reads
 * the stored PlayerState.
 */
package com.norlelor.video.app.opr.live.wrapper;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.tortevik.common.base.HlsGlobalParams;
import com.tortevik.hls.HLSPlayBack;
import com.tortevik.hls.ILoaderStateCallBack;
import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.app.opr.live.data.model.PlayAddressType;
import com.norlelor.video.app.opr.live.player.LivePlayer;
import com.norlelor.video.app.opr.live.player.LiveTimeManager;
import com.norlelor.video.app.opr.live.player.PlayerState;
import com.norlelor.video.app.opr.live.util.PlayerCheckUtils;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.widget.util.LogUtils;

public class CooperLivePlayer implements IBasePlayer, ILoaderStateCallBack {

    private HLSPlayBack hlsPlayer = null;
    private PlayAddressType addressType;
    private PlayStateListener playStateListener;
    private MediaPlayer.OnInfoListener infoListener;
    private LivePlayer.PlayerListener playerCallback;
    private PlayerState playbackController;

    /**
     * The HEVC and Dolby flags are copied from PlayerCheckUtils only here, so a config applied
     * later does not affect an existing instance.
     */
    public CooperLivePlayer(Context context, PlayAddressType type) {
        HlsGlobalParams params = new HlsGlobalParams();
        params.supportHEVC = PlayerCheckUtils.supportHEVC;
        params.supportDolby = PlayerCheckUtils.supportDolby;
        params.liveMinDelayMS = 30000;
        hlsPlayer = new HLSPlayBack(context, params, this);
        // Stored only for supportsAddressType.
        addressType = type;
    }

    @Override
    public void setPlayerListener(LivePlayer.PlayerListener callback) {
        playerCallback = callback;
    }

    @Override
    public void setLayoutParams(FrameLayout.LayoutParams layoutParams) {

    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        hlsPlayer.setOnBufferingUpdateListener(listener);
    }

    @Override
    public void setMuteMode(int mute) {

    }

    @Override
    public void setVolumeGain(int volumeGain) {

    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        hlsPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void setPlayStateListener(PlayStateListener listener) {
        this.playStateListener = listener;
    }

    /**
     * Always 0; this player exposes no audio session id.
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return hlsPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return hlsPlayer.getDuration();
    }

    @Override
    public int getHeight() {
        return hlsPlayer.getHeight();
    }

    @Override
    public PlayerType getType() {
        return PlayerType.COOPER_LIVE;
    }

    @Override
    public String getVersion() {
        return hlsPlayer.getVersion();
    }

    @Override
    public int getWidth() {
        return hlsPlayer.getWidth();
    }

    @Override
    public void setOverlayContainer(FrameLayout overlayContainer) {

    }

    @Override
    public void setPlayerState(PlayerState playbackController) {
        this.playbackController = playbackController;
    }

    @Override
    public boolean isPlaying() {
        return hlsPlayer.isPlaying();
    }

    /**
     * The three-argument engine call is the cached path; setDataSourceWithoutCache uses the
     * overload with an extra false argument.
     */
    @Override
    public void setDataSource(Context context, String url) {
        hlsPlayer.setDataSource(Uri.parse(url), true, true);
    }

    @Override
    public void setMute(boolean isMute) {

    }

    @Override
    public void setPlayAddress(PlayAddressModel playAddressModel) {

    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        hlsPlayer.setOnCompletionListener(completionListener);
    }

    @Override
    public void setPlayerExtra(PlayerExtra extra) {

    }

    /**
     * The engine always receives internalInfoListener rather than the caller's listener, so every
     * info event is filtered first. Passing null still installs the filter, which then forwards
     * nothing.
     */
    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener infoListener) {
        this.infoListener = infoListener;
        hlsPlayer.setOnInfoListener(internalInfoListener);
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener seekCompleteListener) {
        hlsPlayer.setOnSeekCompleteListener(seekCompleteListener);
    }

    @Override
    public void pause() {
        hlsPlayer.pause();
    }

    @Override
    public void prepareAsync() {
        hlsPlayer.prepareAsync();
    }

    /**
     * Example: an instance built with TYPE_UNICAST accepts TYPE_UNICAST but rejects
     * TYPE_MULTICAST. One built with TYPE_DVB rejects every type.
     */
    @Override
    public boolean supportsAddressType(PlayAddressType type) {
        return (PlayAddressType.TYPE_MULTICAST == type
                || PlayAddressType.TYPE_UNICAST == type)
                && addressType == type;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener sizeChangedListener) {
        hlsPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
    }

    @Override
    public void release() {
        hlsPlayer.release();
    }

    @Override
    public void reset() {
        hlsPlayer.reset();
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
        hlsPlayer.setOnPreparedListener(preparedListener);
    }

    @Override
    public void seekTo(long position) {
        hlsPlayer.seekTo(position);
    }

    /**
     * The paused check runs after the engine starts. onResume fires only when the previous state
     * was paused, and a null playbackController throws NullPointerException.
     */
    @Override
    public void start() {
        hlsPlayer.start();
        if (playbackController.isPaused()) {
            LogUtils.d("Live/CooperLiveImpl", "start: from pause to start, invoke onStart() ");
            if (null != playStateListener) {
                playStateListener.onResume();
            }
        }
    }

    @Override
    public void stop() {
        hlsPlayer.stop(false);
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
        hlsPlayer.setOnErrorListener(errorListener);
    }

    /**
     * Returns true for every event. Code 3333 is consumed here and never reaches infoListener;
     * every other code is forwarded.
     */
    private MediaPlayer.OnInfoListener internalInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer player, int what, int extra) {
            LogUtils.i("Live/CooperLiveImpl", "onInfo： what=", what, ", extra=", extra);
            switch (what) {
                // Cooper player's own "play start" info code
                case 3333:
                    // The start-to-play interval is logged before the play-start mark is recorded.
                    LiveTimeManager.logStartToPlayStart();
                    LiveTimeManager.markPlayStart();
                    LogUtils.d("Live/CooperLiveImpl", "onInfo： HLSPlayBack.COOPER_INFO_PLAY_START  --> onStart");
                    if (null != playStateListener) {
                        playStateListener.onStart();
                    }
                    break;
                // Rendering start is timed before it is forwarded, so the caller sees it after the
                // timing logs.
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    LiveTimeManager.logStartToRenderingStart();
                    LogUtils.d("Live/CooperLiveImpl", "onInfo：MEDIA_INFO_VIDEO_RENDERING_START");
                    LiveTimeManager.logRenderingStart();
                    if (null != infoListener) {
                        infoListener.onInfo(player, what, extra);
                    }
                    break;
                default:
                    if (null != infoListener) {
                        infoListener.onInfo(player, what, extra);
                    }
                    break;
            }

            return true;
        }
    };

    /**
     * onStart, onDone and onProcess loader events are ignored.
     */
    @Override
    public void onStart(String url) {

    }

    @Override
    public void onDone(String url, int errorLevel) {

    }

    /**
     * Only the URL reaches the PlayerListener; the message text and error level appear only in the
     * log.
     */
    @Override
    public void onError(String url, String message, int errorLevel) {
        LiveLog.errorLog("Live/CooperLiveImpl", "onError message=", url, ";elapse=",
                errorLevel, ";type=", message);
        if (null != playerCallback) {
            playerCallback.onUrlChanged(url);
        }
    }

    @Override
    public void onWarn(String url, int errorLevel) {
        LiveLog.infoLog("Live/CooperLiveImpl", "onWarn message=", url, ";elapse=", errorLevel);
        if (null != playerCallback) {
            playerCallback.onMessage(url);
        }
    }

    @Override
    public void onProcess(String url, int percent) {

    }

    public void setDataSourceWithoutCache(String url, boolean clicked) {
        hlsPlayer.setDataSource(Uri.parse(url), true, true, false);
    }

}
