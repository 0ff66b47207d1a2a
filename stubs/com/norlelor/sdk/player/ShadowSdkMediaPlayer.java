package com.norlelor.sdk.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.carousel.CarouselProgramMedia;
import com.norlelor.sdk.player.data.common.NetworkData;
import com.norlelor.sdk.player.data.common.ShadowDataFetchTaskImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native media player of the player SDK (the unified player's decoder and
 * renderer, a device that can't be had here): a Robolectric shadow of SdkMediaPlayer. List it in
 * @Config(shadows=...) or register it globally. It plays nothing; it keeps the player's state
 * (current and next media, position, rate, sleep) and posts the state events the native
 * player posts through SdkMediaPlayer.postEventFromNative, in the same order: preparing and
 * prepared on prepareAsync (then play rates supported), started, paused, stopping and stopped,
 * released, seek start and end,
 * and bit-stream changing (the old and new streams in a list) and changed on switchBitstream.
 * Surface, display, subtitle and ad calls have nothing to drive and are accepted; there are no
 * ads: on a media's first start the front-ad slot still opens with no ad data (arg1 0) and
 * closes, before started, as the native player reports it. The SDK's auth step (the rights
 * server) answers unpaid: the user holds no paid rights, so prepareAsync of a media marked VIP
 * (IMedia.isVip, the album's pay marks) reports the error state with the auth refusal (native
 * module, BOSS auth not passed, preview forbidden for the logged-in / logged-out user) instead of
 * prepared, and it does not start.
 * A VOD media's data comes from the SDK's data host (s_domain_name, see ShadowDataFetchTaskImpl):
 * prepareAsync asks GET /api/detail/epg?qipuId=<tvId> (the data server's EPG of a video; our
 * reading of the native's request) and reads "len" (seconds: the duration), "isVip" (the auth
 * step above, with IMedia.isVip) and "bids" (the media's video streams, each a bid; one audio
 * stream). An id the server does not know (a code other than "0") or no answer ends in the error
 * state (native module, VRS VOD data exception 1002 with the server's code / request failed 1001)
 * instead of prepared. Its errors carry an empty native backtrace (no native code ran here).
 * After prepared the streams are posted as the native player posts them:
 * the video stream list (200), the audio stream list (201) and the stream selected (202, the
 * first). Live and carousel media load nothing; a direct-url media (a cast URL) reads its URL as the native
 * player does: an HLS VOD playlist (#EXTM3U ... #EXT-X-ENDLIST) gives the duration, the sum of its #EXTINF. The position advances with play time
 * (SystemClock.uptimeMillis, the clock Robolectric advances) at the rate set, up to the
 * duration, and stops on pause. At the duration it posts completed and, with a next media set, moves on to it
 * as the native player does: play next (1201) with the next media, then its preparing, prepared and started.
 */
@Implements(SdkMediaPlayer.class)
public class ShadowSdkMediaPlayer {
    private static final AtomicLong sNextContext = new AtomicLong(0x1000);

    @RealObject
    private SdkMediaPlayer realPlayer;

    private String mPlayerMode = "";
    private long mCurrentContext;
    private long mNextContext;
    private IMedia mNextMedia;
    private final Handler mClock = new Handler(Looper.getMainLooper());
    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            end();
        }
    };
    private IMedia mCurrentMedia;
    private boolean mPrepared;
    private boolean mFrontSlotReported;
    private boolean mRenderStartReported;
    private boolean mPlaying;
    private boolean mPaused;
    private boolean mSleeping;
    private long mPosition;
    private long mStoppedPosition;
    private float mRate = 1f;
    private BitStream mBitStream;
    private long mPlayStartUptime;
    private long mDuration;
    private JSONObject mData;

    @Implementation
    protected static void native_init() {
    }

    @Implementation
    protected void native_setup(Object playerThis) {
    }

    @Implementation
    protected void native_setup(Object playerThis, String playerMode) {
        mPlayerMode = playerMode;
    }

    @Implementation
    protected long native_setVideo(IMedia video) {
        mCurrentMedia = video;
        mCurrentContext = video == null ? 0 : sNextContext.incrementAndGet();
        mPrepared = false;
        mFrontSlotReported = false;
        mRenderStartReported = false;
        mPosition = video == null ? 0 : Math.max(0, video.getStartPosition());
        mDuration = video == null ? 0 : video.getPlayLength();
        mData = null;
        return mCurrentContext;
    }

    @Implementation
    protected long native_setNextVideo(IMedia nextVideo, int scene) {
        mNextContext = nextVideo == null ? 0 : sNextContext.incrementAndGet();
        mNextMedia = nextVideo;
        return mNextContext;
    }

    @Implementation
    protected void native_prepareAsync() {
        post(SdkMediaPlayer.STATE_PREPARING, 0, 0, null);
        if (!loadData()) {
            return;
        }
        // the auth step: the user holds no paid rights, so a media marked VIP is refused (no preview)
        if (mCurrentMedia != null && (mCurrentMedia.isVip() || (mData != null && mData.getBooleanValue("isVip")))) {
            SdkError refused = new SdkError();
            refused.setModule(ErrorConstants.MODULE_PLAYER_NATIVE);
            refused.setBacktrace("");
            refused.setCode(ErrorConstants.NATIVE_ERRCODE_BOSS_AUTH_NOT_PASS);
            refused.setServerCode(AccountManagerImpl.getInstance().isLogin()
                    ? ErrorConstants.BOSS_SERVERCODE_AUTH_FAIL_PREVIEW_FORBIDDEN_FOR_LOGIN_USER
                    : ErrorConstants.BOSS_SERVERCODE_AUTH_FAIL_PREVIEW_FORBIDDEN_FOR_LOGOUT_USER);
            post(SdkMediaPlayer.STATE_ERROR, 0, 0, refused);
            return;
        }
        mPrepared = true;
        post(SdkMediaPlayer.STATE_PREPARED, 0, 0, null);
        // arg1: the media's play rate can be changed (the rate given is kept, see native_setRate)
        post(SdkMediaPlayer.NOTIFY_CODE_PLAY_RATE_SUPPORTED, 1, 0, null);
        postStreams();
    }

    /** The VOD media's data from the SDK's data host; false (the error posted) when it has none. */
    private boolean loadData() {
        IMedia media = mCurrentMedia;
        if (media == null || media.isLive() || media instanceof CarouselProgramMedia) {
            return true;
        }
        if (media.getDirectUrl() != null && !media.getDirectUrl().isEmpty()) {
            long length = playlistLength(media.getDirectUrl());
            if (length > 0) {
                mDuration = length;
            }
            return true;
        }
        NetworkData answer = ShadowDataFetchTaskImpl.fetch("/api/detail/epg?qipuId=" + media.getTvId(), null);
        JSONObject body = null;
        try {
            body = answer.getApiCode() == 0 ? JSON.parseObject(answer.getResponse()) : null;
        } catch (RuntimeException e) {
            // not JSON: no data
        }
        if (body == null || !"0".equals(body.getString("code")) || body.getJSONObject("data") == null) {
            SdkError error = new SdkError();
            error.setModule(ErrorConstants.MODULE_PLAYER_NATIVE);
            error.setBacktrace("");
            error.setCode(body == null ? ErrorConstants.NATIVE_ERRCODE_REQUEST_VRS_VOD_FAIL
                    : ErrorConstants.NATIVE_ERRCODE_VRS_VOD_DATA_EXCEPTION);
            error.setServerCode(body == null ? String.valueOf(answer.getApiCode()) : body.getString("code"));
            post(SdkMediaPlayer.STATE_ERROR, 0, 0, error);
            return false;
        }
        mData = body.getJSONObject("data");
        if (mData.getLongValue("len") > 0) {
            mDuration = mData.getLongValue("len") * 1000;
        }
        return true;
    }

    /** An HLS VOD playlist's length (ms): the sum of its #EXTINF; 0 for anything else or no answer. */
    private static long playlistLength(String url) {
        double seconds = 0;
        boolean hls = false;
        boolean ended = false;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.trim();
                    hls |= line.equals("#EXTM3U");
                    ended |= line.equals("#EXT-X-ENDLIST");
                    if (line.startsWith("#EXTINF:")) {
                        seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return 0;
        }
        return hls && ended ? (long) (seconds * 1000) : 0;
    }

    /** The media's streams, as the native player posts them after prepared: video list, audio list, selected. */
    private void postStreams() {
        JSONArray bids = mData == null ? null : mData.getJSONArray("bids");
        if (bids == null || bids.isEmpty()) {
            return;
        }
        ArrayList<VideoStream> videos = new ArrayList<VideoStream>();
        for (int i = 0; i < bids.size(); i++) {
            VideoStream video = new VideoStream();
            video.setBid(bids.getIntValue(i));
            video.setDefinition(bids.getIntValue(i));
            video.setCtrlType(1);
            video.setVid(mCurrentMedia.getTvId() + "_" + bids.getIntValue(i));
            videos.add(video);
        }
        AudioStream audio = new AudioStream();
        audio.setCtrlType(1);
        audio.setIsDefault(true);
        audio.setLanguageId("0");
        audio.setLanguageName("");
        ArrayList<AudioStream> audios = new ArrayList<AudioStream>();
        audios.add(audio);
        post(SdkMediaPlayer.NOTIFY_CODE_VIDEO_STREAM_LIST_UPDATE, 0, 0, videos);
        post(SdkMediaPlayer.NOTIFY_CODE_AUDIO_STREAM_LIST_UPDATE, 0, 0, audios);
        mBitStream = new BitStream(videos.get(0), audio);
        post(SdkMediaPlayer.NOTIFY_CODE_BITSTREAM_SELECTED, 0, 0, mBitStream);
    }

    /** Where the play is now: the position kept, plus the play time since it started at the rate. */
    private long position() {
        long now = mPosition;
        if (mPlaying) {
            now += (long) ((SystemClock.uptimeMillis() - mPlayStartUptime) * mRate);
        }
        return mDuration > 0 ? Math.min(now, mDuration) : now;
    }

    /** The end of the media, when it plays with a known duration: at the time its rest takes at the rate. */
    private void schedule() {
        mClock.removeCallbacks(mEnd);
        if (mPlaying && mDuration > 0) {
            mClock.postDelayed(mEnd, (long) ((mDuration - position()) / mRate));
        }
    }

    private void end() {
        mPosition = mDuration;
        mPlaying = false;
        post(SdkMediaPlayer.STATE_COMPLETED, 0, 0, null);
        if (mNextMedia != null) {
            IMedia next = mNextMedia;
            long context = mNextContext;
            mNextMedia = null;
            mNextContext = 0;
            native_setVideo(next);
            mCurrentContext = context;
            post(SdkMediaPlayer.NOTIFY_CODE_PLAY_NEXT, 0, 0, null);
            native_prepareAsync();
            native_start();
        }
    }

    @Implementation
    protected void native_start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        mPlaying = true;
        mPaused = false;
        mPlayStartUptime = SystemClock.uptimeMillis();
        if (!mFrontSlotReported) {
            mFrontSlotReported = true;
            // arg1: no ad data comes
            post(SdkMediaPlayer.STATE_AD_STARTED, 0, 0, null);
            post(SdkMediaPlayer.STATE_AD_ENDED, 0, 0, null);
        }
        // arg1: seeking is allowed
        post(SdkMediaPlayer.STATE_STARTED, 1, 0, null);
        if (!mRenderStartReported) {
            // the first frame of the media on the display (the native renderer's report)
            mRenderStartReported = true;
            post(SdkMediaPlayer.NOTIFY_CODE_VIDEO_RENDER_START, 0, 0, null);
        }
        schedule();
    }

    @Implementation
    protected void native_pause() {
        if (!mPlaying) {
            return;
        }
        mPosition = position();
        mPlaying = false;
        mPaused = true;
        schedule();
        post(SdkMediaPlayer.STATE_PAUSED, 0, 0, null);
    }

    @Implementation
    protected void native_stop() {
        if (!mPrepared) {
            return;
        }
        post(SdkMediaPlayer.STATE_STOPPING, 0, 0, null);
        mStoppedPosition = position();
        mPosition = mStoppedPosition;
        mPrepared = false;
        mPlaying = false;
        mPaused = false;
        schedule();
        post(SdkMediaPlayer.STATE_STOPPED, 0, 0, null);
    }

    @Implementation
    protected void native_release() {
        mPrepared = false;
        mPlaying = false;
        mPaused = false;
        schedule();
        post(SdkMediaPlayer.STATE_RELEASED, 0, 0, null);
        mCurrentMedia = null;
        mCurrentContext = 0;
    }

    @Implementation
    protected void native_seekTo(long msec) {
        post(SdkMediaPlayer.NOTIFY_CODE_SEEK_START, (int) msec, 0, null);
        mPosition = Math.max(0, msec);
        mPlayStartUptime = SystemClock.uptimeMillis();
        schedule();
        post(SdkMediaPlayer.NOTIFY_CODE_SEEK_END, (int) mPosition, 0, null);
    }

    @Implementation
    protected int native_switchBitstream(BitStream bitStream) {
        if (!mPrepared || bitStream == null) {
            return -1;
        }
        BitStream from = mBitStream;
        List<BitStream> change = new ArrayList<BitStream>();
        change.add(from);
        change.add(bitStream);
        post(SdkMediaPlayer.NOTIFY_CODE_BITSTREAM_CHANGING, 0, 0, change);
        mBitStream = bitStream;
        post(SdkMediaPlayer.NOTIFY_CODE_BITSTREAM_CHANGED, 0, 0, bitStream);
        return 0;
    }

    @Implementation
    protected void native_sleep() {
        mSleeping = true;
        post(SdkMediaPlayer.STATE_SLEEPED, 0, 0, null);
    }

    @Implementation
    protected void native_wakeUp() {
        mSleeping = false;
        post(SdkMediaPlayer.STATE_WAKEUPED, 0, 0, null);
    }

    @Implementation
    protected boolean native_isSleeping() {
        return mSleeping;
    }

    @Implementation
    protected boolean native_isPlaying() {
        return mPlaying;
    }

    @Implementation
    protected boolean native_isPaused() {
        return mPaused;
    }

    @Implementation
    protected boolean native_isInPlaybackState() {
        return mPrepared;
    }

    @Implementation
    protected long native_getCurrentPosition() {
        return position();
    }

    @Implementation
    protected long native_getStoppedPosition() {
        return mStoppedPosition;
    }

    @Implementation
    protected long native_getDuration() {
        return mCurrentMedia == null ? 0 : mDuration;
    }

    @Implementation
    protected void native_setRate(float rate) {
        mPosition = position();
        mPlayStartUptime = SystemClock.uptimeMillis();
        mRate = rate;
        schedule();
    }

    @Implementation
    protected float native_getRate() {
        return mRate;
    }

    @Implementation
    protected String native_getPlayerMode() {
        return mPlayerMode;
    }

    @Implementation
    protected void native_setSurface(android.view.Surface surface) {
    }

    @Implementation
    protected void native_setSurfaceHolder(android.view.SurfaceHolder holder) {
    }

    @Implementation
    protected void native_setFrameLayout(android.widget.FrameLayout frameLayout) {
    }

    @Implementation
    protected void native_setDisplayRect(int[] srcViewport, int[] dstViewport) {
    }

    @Implementation
    protected void native_setVideoRatio(int ratio) {
    }

    @Implementation
    protected void native_setVolume(int volume) {
    }

    @Implementation
    protected void native_setSnapCapability(ISnapCapability snapCapability) {
    }

    @Implementation
    protected void native_setSkipHeadAndTail(boolean skip) {
    }

    @Implementation
    protected void native_setJustCareStarId(String starId) {
    }

    @Implementation
    protected void native_switchSubtitle(ISubtitle subtitle) {
    }

    @Implementation
    protected void native_setEnableSubtitle(boolean enable) {
    }

    @Implementation
    protected void native_cancelBitStreamAutoDegrade() {
    }

    @Implementation
    protected void native_preloadResource() {
    }

    @Implementation
    protected void native_invokeOperation(Parameter parameter) {
    }

    @Implementation
    protected void native_skipAd(int status, int cancelType, int skipPosition) {
    }

    @Implementation
    protected boolean native_isAdPlaying() {
        return false;
    }

    @Implementation
    protected int native_getAdCountDownTime() {
        return 0;
    }

    @Implementation
    protected long native_getCurrentAdPosition() {
        return 0;
    }

    @Implementation
    protected int native_getCachePercent() {
        return mPrepared ? 100 : 0;
    }

    @Implementation
    protected int native_getPlayerType() {
        return 0;
    }

    @Implementation
    protected String native_getPumaLog() {
        return "";
    }

    @Implementation
    protected String native_getMediaMetaData(int key) {
        return "";
    }

    private void post(int what, int arg1, int arg2, Object obj) {
        try {
            Method postEvent = SdkMediaPlayer.class.getDeclaredMethod("postEventFromNative",
                    long.class, int.class, int.class, int.class, Object.class);
            postEvent.setAccessible(true);
            postEvent.invoke(realPlayer, mCurrentContext, what, arg1, arg2, obj);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
