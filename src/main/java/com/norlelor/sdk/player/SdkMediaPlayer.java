/*
 * Wraps a native media player behind the ISdkMediaPlayer interface: nearly every public method
 * logs and forwards its arguments to a matching private native method, and four private methods
 * with no caller in this class relay native events and queries to the PlayerCallback given to
 * setup. setup must run first, because until then mCallback is null and the relay methods fall
 * back to defaults or drop notifications. setVideo and setNextVideo record, in a thread-safe map,
 * which IMedia each native-returned media context belongs to, so that events tagged with a context
 * can be reported with their media. The map is pruned when a STATE_PREPARING event arrives and
 * cleared on STATE_RELEASED.
 */
package com.norlelor.sdk.player;

import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;


import com.norlelor.sdk.player.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SdkMediaPlayer implements ISdkMediaPlayer {

    /**
     * The identity hash in hex is appended so that log lines from several player instances can be
     * told apart.
     */
    private final String TAG = "TvUniPlayer/SdkMediaPlayer@" + Integer.toHexString(hashCode());

    /**
     * Stays null until setup runs; every relay method copies it into a local first, so the null
     * check and the call use the same reference even if it is reassigned in between.
     */
    private PlayerCallback mCallback;

    /**
     * Three methods answer queries and must return a value; notifyEvent receives every event code
     * defined below, together with the IMedia resolved from the event's media context.
     */
    public interface PlayerCallback {

        /**
         * 设备音频能力回调
         */
        int getSupportedAudioType(VideoStream currentVideoStream);

        /**
         * 获取支持的码流
         */
        BitStream getSupportedBitStream(SdkError error);

        /**
         * 获取外部播放链接
         */
        String getExternalPlayUrl(IMedia media, String bsId);

        /**
         * 播放状态回调
         */
        void notifyEvent(IMedia media, int what, int arg1, int arg2, Object object);

    }

    /**
     * 播放状态
     */
    public static final int STATE_PREPARING = 101;
    /**
     * These state codes and the notify codes below arrive as the what argument of
     * postEventFromNative; only STATE_PREPARING, STATE_RELEASED and NOTIFY_CODE_PLAY_NEXT also
     * change this class's own media bookkeeping.
     */
    public static final int STATE_PREPARED = 102;
    public static final int STATE_AD_STARTED = 103;
    public static final int STATE_AD_ENDED = 104;
    public static final int STATE_MIDDLE_AD_STARTED = 105;
    public static final int STATE_MIDDLE_AD_ENDED = 106;
    public static final int STATE_STARTED = 107;
    public static final int STATE_PAUSED = 108;
    public static final int STATE_SLEEPED = 109;
    public static final int STATE_WAKEUPED = 110;
    public static final int STATE_COMPLETED = 111;
    public static final int STATE_STOPPING = 112;
    public static final int STATE_STOPPED = 113;
    public static final int STATE_ERROR = 114;
    public static final int STATE_RELEASED = 115;
    public static final int STATE_AD_PAUSED = 116;
    public static final int STATE_AD_RESUMED = 117;
    public static final int STATE_ERROR_WRAPPER = 155;

    /**
     * 码流列表及切换通知
     */
    public static final int NOTIFY_CODE_VIDEO_STREAM_LIST_UPDATE = 200;
    public static final int NOTIFY_CODE_AUDIO_STREAM_LIST_UPDATE = 201;
    public static final int NOTIFY_CODE_BITSTREAM_SELECTED = 202;
    public static final int NOTIFY_CODE_BITSTREAM_CHANGING = 901;
    public static final int NOTIFY_CODE_BITSTREAM_CHANGED = 902;
    /**
     * 片头片尾状态通知
     */
    public static final int NOTIFY_CODE_MEDIA_HEADER_TAILER_INFO = 301;
    /**
     * 播放信息接口通知
     */
    public static final int NOTIFY_CODE_MEDIA_PLAYER_INFO = 801;
    public static final int NOTIFY_CODE_SEEK_COMPLETED = 501;
    public static final int NOTIFY_CODE_VIDEO_SIZE_CHANGED = 401;
    public static final int NOTIFY_CODE_VIDEO_RENDER_START = 1301;
    /**
     * 明星看点更新回调
     */
    public static final int NOTIFY_STAR_VALUE_POINTS_UPDATE = 1501;
    /**
     * 只看明星片段播放回调
     */
    public static final int NOTIFY_STAR_CUT_PLAYBACK_STARTED = 1502;
    public static final int NOTIFY_STAR_CUT_PLAYBACK_STOPPED = 1503;
    public static final int NOTIFY_STAR_CUT_PLAYBACK_COMPLETED = 1504;
    /**
     * 预览信息
     */
    public static final int NOTIFY_CODE_PREVIEW_INFO = 601;
    /**
     * 缓冲信息
     */
    public static final int NOTIFY_CODE_BUFFER_START = 701;
    public static final int NOTIFY_CODE_BUFFER_END = 702;
    /**
     * 速率支持能力
     */
    public static final int NOTIFY_CODE_PLAY_RATE_SUPPORTED = 1401;
    /**
     * 播放下一个及拖动通知
     */
    public static final int NOTIFY_CODE_PLAY_NEXT = 1201;
    public static final int NOTIFY_CODE_SEEK_START = 1101;
    public static final int NOTIFY_CODE_SEEK_END = 1102;
    /**
     * 广告信息
     */
    public static final int NOTIFY_CODE_AD_INFO = 1001;
    /**
     * 自适应流控制
     */
    public static final int NOTIFY_ADAPTIVE_STREAM_SUPPORTED = 1601;
    public static final int NOTIFY_ADAPTIVE_STREAM_SWITCH = 1602;
    /**
     * 字幕消息通知
     */
    public static final int NOTIFY_CODE_SUBTITLE_LIST_UPDATE = 1701;
    public static final int NOTIFY_CODE_SUBTITLE_SELECTED = 1702;
    public static final int NOTIFY_CODE_SUBTITLE_SWITCHING = 1703;
    public static final int NOTIFY_CODE_SUBTITLE_SWITCHED = 1704;
    public static final int NOTIFY_CODE_SUBTITLE_SHOW = 1705;
    /**
     * 互动消息通知
     */
    public static final int NOTIFY_CODE_NOTIFY_INTERACT_INFO = 1706;
    /*
     *互动拉流的URL拉取成功回调
     */
    public static final int NOTIFY_CODE_INTERACT_URLREADY = 1707;
    // 当前视频场景信息通知
    public static final int NOTIFY_CODE_NOTIFY_VIEW_SCENE_INFO = 1708;

    /**
     * Set on every setVideo call, null included; removeInValidIMedia keeps the map entry whose
     * value is this exact object.
     */
    private IMedia mCurrentVideo;
    /**
     * Last media passed to setNextVideo; its map entry also survives pruning.
     */
    private IMedia mNextVideo;
    // 应该只有在回调playnext 请求下一段播放时才赋值
    private IMedia mRealNextMedia = null;
    /**
     * Last non-null valid surface forwarded to native, used only to skip repeated setSurface calls
     * with the same instance; it is reset to null when a null surface is forwarded.
     */
    private Surface mOldSurface;
    // 线程安全的映射：mediaContext -> IMedia
    private ConcurrentHashMap<Long, IMedia> mIMediaByMediaContext = new ConcurrentHashMap<>();

    // 由native层使用
    private long mNativeContext;
    /**
     * Static native initialisation, invoked once from the static block below when the class is
     * initialised, before any instance exists.
     */
    private static native final void native_init();

    static {
        native_init();
    }

    /**
     * A null or empty licence selects the one-argument native_setup; the player is passed wrapped
     * in a WeakReference, so that argument alone does not keep this object reachable.
     */
    @Override
    public void setup(PlayerCallback callback, String licence) {
        mCallback = callback;

        LogUtils.i(TAG, "native_setup");
        if (TextUtils.isEmpty(licence)) {
            native_setup(new WeakReference<SdkMediaPlayer>(this));
        } else {
            native_setup(new WeakReference<SdkMediaPlayer>(this), licence);
        }
    }

    private native final void native_setup(Object player_this);

    private native final void native_setup(Object player_this, String licence);

    /**
     * The native side returns a media context for the video, and the map links that context back
     * to the IMedia. A null video still reaches native and clears mCurrentVideo, but adds no map
     * entry; if native returns a context already in the map, the old media for it is replaced.
     */
    @Override
    public void setVideo(IMedia video) {
        mCurrentVideo = video;
        long mediaContext = native_setVideo(video);
        if (video != null) {
            mIMediaByMediaContext.put(mediaContext, video);
        }
        LogUtils.d(TAG, "setVideo (mediaContext=" + Long.toHexString(mediaContext) + ", currentVideo=" + video);
    }

    private native long native_setVideo(IMedia video);

    /**
     * A null holder is forwarded as null; a holder whose surface is valid is forwarded; a holder
     * whose surface is null or invalid is only logged, so native keeps whatever it had. Unlike
     * setSurface, nothing is cached, so the same holder is forwarded every time.
     */
    @Override
    public void setSurfaceHolder(SurfaceHolder sh) {
        Surface surface = sh != null ? sh.getSurface() : null;
        boolean isSurfValid = surface != null && surface.isValid();

        if (sh == null) {
            LogUtils.d(TAG, "setSurfaceHolder: null");
            native_setSurfaceHolder(null);
        } else if (isSurfValid) {
            LogUtils.d(TAG, "setSurfaceHolder: valid");
            native_setSurfaceHolder(sh);
        } else {
            LogUtils.d(TAG, "setSurfaceHolder: invalid or no surface");
        }
    }

    private native void native_setSurfaceHolder(SurfaceHolder sh);

    /**
     * Calls are filtered against mOldSurface. For example, setSurface(A) twice forwards A once,
     * while setSurface(A), setSurface(null), setSurface(A) forwards A, null and then A again,
     * because the null call resets the cache. An invalid surface is neither forwarded nor cached.
     */
    @Override
    public void setSurface(Surface surface) {
        // The identity check is guarded by null != surface so that repeated null calls are always
        // forwarded rather than skipped.
        if (null != surface && mOldSurface == surface) {
            LogUtils.d(TAG, "setSurface:  same");
            return;
        }
        if (surface == null) {
            LogUtils.d(TAG, "setSurface:  null");
            native_setSurface(null);
            mOldSurface = surface;
        } else if (surface.isValid()) {
            LogUtils.d(TAG, "setSurface:  valid,surface=" + surface);
            // The cache is updated before forwarding, so a second call with the same instance
            // returns early even if the native call had not finished.
            mOldSurface = surface;
            native_setSurface(surface);
        } else {
            LogUtils.d(TAG, "setSurface:  invalid,surface=" + surface);
        }
    }

    private native void native_setSurface(Surface surface);

    @Override
    public void setSnapCapability(ISnapCapability iSnapCapability) {

        native_setSnapCapability(iSnapCapability);
    }

    private native void native_setSnapCapability(ISnapCapability iSnapCapability);

    /**
     * Uses PlayerScene.UNKNOWN as the scene.
     */
    @Override
    public void setNextVideo(IMedia nextVideo) {
        setNextVideo(nextVideo, PlayerScene.UNKNOWN);
    }

    /**
     * Mirrors setVideo for the queued media: native returns a context that the map links to
     * nextVideo, and a null nextVideo is forwarded without a map entry.
     */
    @Override
    public void setNextVideo(IMedia nextVideo, PlayerScene scene) {
        mNextVideo = nextVideo;
        LogUtils.d(TAG, "setNextVideo: " + "mediaid=" + (nextVideo == null ? "" : nextVideo.getTvId()) + ",mediaSource=" + (nextVideo != null ? nextVideo.getMediaSource() : ""));
        // A null scene is replaced by PlayerScene.UNKNOWN before value() is read, so a null scene
        // never causes a NullPointerException here.
        long mediaContext = native_setNextVideo(nextVideo, (scene == null ? PlayerScene.UNKNOWN : scene).value());
        if (nextVideo != null) {
            mIMediaByMediaContext.put(mediaContext, nextVideo);
        }
        LogUtils.d(TAG, "setNextVideo (mediaContext=" + Long.toHexString(mediaContext) + ", nextVideo=" + nextVideo);
    }

    private native long native_setNextVideo(IMedia nextVideo, int scene);

    @Override
    public void setFrameLayout(FrameLayout frameLayout) {
        native_setFrameLayout(frameLayout);
    }

    private native void native_setFrameLayout(FrameLayout frameLayout);

    @Override
    public void setVolume(int volume) {
        native_setVolume(volume);
    }

    private native void native_setVolume(int volume);

    @Override
    public void prepareAsync() {
        LogUtils.i(TAG, "native_prepareAsync");
        native_prepareAsync();
    }

    private native void native_prepareAsync();

    @Override
    public void start() {
        LogUtils.i(TAG, "native_start");
        native_start();
    }

    private native void native_start();

    @Override
    public void stop() {
        LogUtils.i(TAG, "native_stop");
        this.native_stop();
    }

    private native void native_stop();

    @Override
    public void pause() {
        LogUtils.i(TAG, "native_pause");
        native_pause();
    }

    private native void native_pause();

    @Override
    public void preloadResource() {
        LogUtils.i(TAG, "preloadResource:");

        native_preloadResource();
    }

    private native void native_preloadResource();

    @Override
    public void release() {
        LogUtils.i(TAG, "native_release");
        native_release();
    }

    private native void native_release();

    @Override
    public void seekTo(long msec) {
        LogUtils.i(TAG, "native_seekTo:" + msec);
        native_seekTo(msec);
    }

    private native void native_seekTo(long msec);

    @Override
    public void skipAd(int status, int cancelType, int skipPosition) {
        native_skipAd(status, cancelType, skipPosition);
    }

    private native void native_skipAd(int status, int cancelType, int skipPosition);

    @Override
    public boolean isAdPlaying() {
        return native_isAdPlaying();
    }

    private native boolean native_isAdPlaying();

    @Override
    public boolean isPlaying() {
        return native_isPlaying();
    }

    private native boolean native_isPlaying();

    @Override
    public boolean isPaused() {
        return native_isPaused();
    }

    private native boolean native_isPaused();

    @Override
    public long getCurrentPosition() {
        return native_getCurrentPosition();
    }

    private native long native_getCurrentPosition();

    @Override
    public long getCurrentAdPosition() {
        return native_getCurrentAdPosition();
    }

    private native long native_getCurrentAdPosition();

    @Override
    public long getDuration() {
        return native_getDuration();
    }

    private native long native_getDuration();

    @Override
    public int getCachePercent() {
        return native_getCachePercent();
    }

    private native int native_getCachePercent();

    @Override
    public boolean isInPlaybackState() {
        return native_isInPlaybackState();
    }

    private native boolean native_isInPlaybackState();

    @Override
    public String getPlayerLog() {
        return native_getPumaLog();
    }

    private native String native_getPumaLog();

    @Override
    public String getMediaMetaData(int key) {
        return native_getMediaMetaData(key);
    }

    private native String native_getMediaMetaData(int key);

    /**
     * The native result is delivered synchronously on the calling thread through notifyResult;
     * when notifyResult is null the result is discarded.
     */
    @Override
    public void switchBitStream(BitStream bitStream, SdkMediaPlayerNotify<Integer> notifyResult) {
        int result = native_switchBitstream(bitStream);
        if (notifyResult != null) {
            notifyResult.onResultNotify(result);
        }
    }

    private native int native_switchBitstream(BitStream bitStream);

    @Override
    public void switchSubtitle(ISubtitle subtitle) {
        native_switchSubtitle(subtitle);
    }

    private native void native_switchSubtitle(ISubtitle subtitle);

    @Override
    public void setEnableSubtitle(boolean enable) {
        native_setEnableSubtitle(enable);
    }

    private native void native_setEnableSubtitle(boolean enable);

    @Override
    public void cancelBitStreamAutoDegrade() {
        LogUtils.i(TAG, "native_cancelBitStreamAutoDegrade");

        native_cancelBitStreamAutoDegrade();
    }

    private native void native_cancelBitStreamAutoDegrade();

    @Override
    public int getAdCountDownTime() {
        return native_getAdCountDownTime();
    }

    private native int native_getAdCountDownTime();

    @Override
    public void setVideoRatio(int ratio) {
        LogUtils.i(TAG, "native_setVideoRatio:" + ratio);
        native_setVideoRatio(ratio);
    }

    private native void native_setVideoRatio(int ratio);

    /**
     * A null parameter returns here and never reaches native.
     */
    @Override
    public void invokeOperation(Parameter parameter) {
        if (parameter == null) return;
        native_invokeOperation(parameter);
    }

    private native void native_invokeOperation(Parameter parameter);

    @Override
    public int getPlayerType() {
        return native_getPlayerType();
    }

    private native int native_getPlayerType();

    /**
     * The interface speaks in percent and native in a float factor: setRate(150) sends 1.5f and
     * setRate(75) sends 0.75f; integer division is avoided by dividing by 100f.
     */
    @Override
    public void setRate(int rate) {
        native_setRate(rate / 100f);
    }

    private native void native_setRate(float rate);

    /**
     * Converts back to percent; the cast truncates toward zero, so a native rate of 1.25f gives
     * 125 and 0.999f gives 99, not 100.
     */
    @Override
    public int getRate() {
        return (int) (native_getRate() * 100);
    }

    private native float native_getRate();

    @Override
    public void setSkipHeadAndTail(boolean skipHeadAndTail) {
        LogUtils.i(TAG, "native_setSkipHeadAndTail:" + skipHeadAndTail);
        native_setSkipHeadAndTail(skipHeadAndTail);
    }

    private native void native_setSkipHeadAndTail(boolean skipHeadAndTail);

    @Override
    public long getStoppedPosition() {
        return native_getStoppedPosition();
    }

    private native long native_getStoppedPosition();

    @Override
    public void setJustCareStarId(String stardId) {
        LogUtils.i(TAG, "native_setJustCareStarId:" + stardId);
        native_setJustCareStarId(stardId);
    }

    private native void native_setJustCareStarId(String stardId);

    @Override
    public void sleep() {
        LogUtils.i(TAG, "native_sleep");
        native_sleep();
    }

    private native void native_sleep();

    @Override
    public void wakeUp() {
        LogUtils.i(TAG, "native_wakeUp");
        native_wakeUp();
    }

    private native void native_wakeUp();

    @Override
    public boolean isSleeping() {
        return native_isSleeping();
    }

    private native boolean native_isSleeping();

    @Override
    public void setDisplayRect(int[] srcViewport, int[] dstViewport) {
        native_setDisplayRect(srcViewport, dstViewport);
    }

    private native void native_setDisplayRect(int[] srcViewport, int[] dstViewport);

    @Override
    public String getPlayerMode() {
        return native_getPlayerMode();
    }

    private native String native_getPlayerMode();

    /**
     * Runs before the listener is notified, so when notifyEvent sees STATE_PREPARING the map has
     * already been pruned, and on STATE_RELEASED it is already empty. Codes other than these three
     * do nothing here.
     */
    private void doExtraAction(int event, IMedia obj) {
        switch (event) {
            case STATE_RELEASED://关闭播放器 移除context
                removeAllIMedia();
                break;
            case STATE_PREPARING://prepare 移除无效的context
                removeInValidIMedia();
                break;
            // The media recorded is the one mapped to the event's context; it is null when the
            // event carried context 0 with no mapping.
            case NOTIFY_CODE_PLAY_NEXT://收到播放请求时的IMedia对象 记录在mRealNextMedia
                mRealNextMedia = obj;
                break;
        }
    }

    /**
     * After this, events carrying any nonzero context are dropped by postEventFromNative until
     * setVideo or setNextVideo adds a mapping again.
     */
    private void removeAllIMedia() {
        LogUtils.i(TAG, "clear all IMedia context");
        mIMediaByMediaContext.clear();
    }

    /**
     * Keeps only entries whose value is, by reference, mCurrentVideo, mNextVideo or
     * mRealNextMedia; equals is not used. For example, with entries 0x1 to current, 0x2 to an
     * older media and 0x3 to next, only 0x2 is removed. Removing through the entry-set iterator of
     * a ConcurrentHashMap is supported and throws no ConcurrentModificationException while other
     * threads add entries.
     */
    private void removeInValidIMedia() {
        Set<Map.Entry<Long, IMedia>> entries = mIMediaByMediaContext.entrySet();
        if (entries != null) {
            Iterator<Map.Entry<Long, IMedia>> ite = entries.iterator();
            while (ite.hasNext()) {
                Map.Entry<Long, IMedia> entry = ite.next();
                //不为当前播放 正在播放 已经切换的IMedia,移除
                if (entry.getValue() != mCurrentVideo &&
                        entry.getValue() != mNextVideo &&
                        entry.getValue() != mRealNextMedia) {
                    LogUtils.i(TAG, "remove mediaContext:" + Long.toHexString(entry.getKey()) + ",IMedia:" + entry.getValue());
                    ite.remove();
                }
            }
        }
    }

    /**
     * Resolves the media for the event's context. An unknown nonzero context is logged as an error
     * and the event is dropped without bookkeeping or callback; context 0 with no mapping is still
     * delivered, with null media.
     */
    private void postEventFromNative(long mediaContext, int what, int arg1, int arg2, Object obj) {
        LogUtils.i(TAG, "postEventFromNative(" + Long.toHexString(mediaContext) + ", " + what + ", " + arg1 + ", " + arg2 + ", " + obj + ")");
        IMedia currentMedia = mIMediaByMediaContext.get(mediaContext);
        if (currentMedia == null) {
            if (mediaContext != 0) {
                LogUtils.e(TAG, " mediaContext:" + Long.toHexString(mediaContext) + ",no IMedia obj error, event:" + what);
                return;
            } else {
                LogUtils.i(TAG, " mediaContext:" + Long.toHexString(mediaContext) + ",no IMedia obj, event:" + what);
            }
        }
        doExtraAction(what, currentMedia);
        // The callback is read once into a local so that the null check and the call see the same
        // reference.
        PlayerCallback callback = mCallback;
        if (callback != null) {
            callback.notifyEvent(currentMedia, what, arg1, arg2, obj);
        }
    }

    /**
     * Passes the error through to the callback and returns its answer unchanged; with no callback
     * it returns null.
     */
    private BitStream getSupportedBitStream(SdkError error) {
        LogUtils.d(TAG, "getSupportedBitStream");

        PlayerCallback callback = mCallback;
        if (callback != null) {
            return callback.getSupportedBitStream(error);
        }

        LogUtils.d(TAG, "getSupportedBitStream false, bitStreamManager is null");
        return null;
    }

    /**
     * Same context rule as postEventFromNative: an unknown nonzero context returns an empty string
     * without asking the callback, while context 0 with no mapping asks the callback with null
     * media. The callback's URL is returned as is, null included; with no callback the result is
     * an empty string.
     */
    private String getExternalPlayUrlForNative(long mediaContext, String bsId) {
        IMedia currentMedia = mIMediaByMediaContext.get(mediaContext);
        if (currentMedia == null && mediaContext != 0) {
            LogUtils.e(TAG, " mediaContext:" + mediaContext + ",no IMedia obj error");
            return "";
        }

        PlayerCallback callback = mCallback;
        if (callback != null) {
            String url = callback.getExternalPlayUrl(currentMedia, bsId);
            LogUtils.d(TAG, "getExternalPlayUrlForNative" + "(" + currentMedia + ", " + bsId + "): result=" + url);
            return url;
        }
        return "";
    }

    /**
     * Returns the callback's answer for the given stream, or 1 when no callback is set.
     */
    private int getSupportedAudioType(VideoStream videoStream) {
        LogUtils.d(TAG, "getSupportedAudioType");

        PlayerCallback callback = mCallback;
        if (callback != null) {
            return callback.getSupportedAudioType(videoStream);
        }
        LogUtils.d(TAG, "getSupportedAudioType false, bitStreamManager is null");
        return 1;
    }
}
