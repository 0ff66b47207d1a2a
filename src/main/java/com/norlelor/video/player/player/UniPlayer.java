/*
 * Wraps an SDK media player (ISdkMediaPlayer) behind the BaseMediaPlayer contract. Most public
 * calls go straight to the SDK player after a null check. Bit-stream, language and view-scene
 * switches go through an AbsBitStreamManager picked in the constructor. SDK events arrive through
 * playerCallback.notifyEvent, are packed into Messages that carry the media under "key_media_obj",
 * and reach PlayerHandler on the looper captured at construction, which maps each event code to a
 * notify call or a manager update. A barrier raised by operation 4001 holds most events in
 * pendingMessages until operation 4002, a 1301 or 114 event, or release() flushes them in arrival
 * order. stoppedPosition is refreshed by a self-rescheduling two-second message and by stop(), and
 * is reset to -1 when event 101 is handled.
 */
package com.norlelor.video.player.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.AudioStream;
import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.BufferInfo;
import com.norlelor.sdk.player.Build;
import com.norlelor.sdk.player.ILanguage;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IMixViewSceneInfo;
import com.norlelor.sdk.player.IPlayRateInfo;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ISdkMediaPlayer;
import com.norlelor.sdk.player.ISnapCapability;
import com.norlelor.sdk.player.ISubtitle;
import com.norlelor.sdk.player.ISwitchBitStreamInfo;
import com.norlelor.sdk.player.IViewScene;
import com.norlelor.sdk.player.InteractInfo;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerScene;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.SdkError;
import com.norlelor.sdk.player.SdkMediaPlayer;
import com.norlelor.sdk.player.SdkMediaPlayerCreator;
import com.norlelor.sdk.player.SubtitleInfo;
import com.norlelor.sdk.player.VideoStream;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.player.ads.GalaAdView;
import com.norlelor.video.player.ads.PauseAdPresenter;
import com.norlelor.video.player.audio.AudioPlayManager;
import com.norlelor.video.player.errorcode.ErrorCodeCallback;
import com.norlelor.video.player.errorcode.ErrorCodeWrapper;
import com.norlelor.video.player.mergebitstream.AbsBitStreamManager;
import com.norlelor.video.player.mergebitstream.BitStreamConfigParse;
import com.norlelor.video.player.mergebitstream.DefaultBitStreamManager;
import com.norlelor.video.player.mergebitstream.LevelBitStream;
import com.norlelor.video.player.mergebitstream.LevelBitStreamUtils;
import com.norlelor.video.player.mergebitstream.MergeBitStreamManager;
import com.norlelor.video.player.utils.PlayerConfigManager;
import com.norlelor.video.player.utils.PlayerTimelineRecorder;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UniPlayer extends BaseMediaPlayer {

    /**
     * The identity hash in hex is part of the tag, so log lines from several live instances can be
     * told apart.
     */
    private final String logTag9 = "TvUniPlayer/UniPlayer@" + Integer.toHexString(super.hashCode());

    /**
     * Set once in the constructor. Every forwarding method checks it for null, so without it calls
     * return sentinels such as -1, "", 0, 100 or false, or do nothing.
     */
    private ISdkMediaPlayer sdkPlayer;

    /**
     * Cleared by ad info 301 and set again by ad info 302, by qualifying ad items, by event 106
     * and by stop(). While it is false, seekTo drops the request instead of queuing it.
     */
    private boolean seekEnabled = true;

    /**
     * Last positive playback position in ms that was sampled. -1 means nothing has been cached
     * since the last event 101.
     */
    private long stoppedPosition = -1;

    /**
     * Doubles as the lock for every barrier check and flush, so a message is either queued before
     * a flush and sent by it, or sees the barrier down and is sent directly.
     */
    private final List<Message> pendingMessages = new ArrayList<Message>();

    /**
     * True from operation 4001 until the next flushPendingMessages. While set, notifyEvent queues
     * most events instead of sending them.
     */
    private AtomicBoolean barrierEnabled = new AtomicBoolean(false);

    /**
     * Bound to the constructing thread's looper, or to the main looper if that thread has none.
     * All event delivery and the periodic position sampling run on it.
     */
    private PlayerHandler handler;

    /**
     * The same looper the handler was built on, returned by getPlayerLooper.
     */
    private final Looper looper;

    /**
     * MergeBitStreamManager when level bit streams are enabled, DefaultBitStreamManager otherwise.
     * Each receives inner listeners that forward to this player's notify methods.
     */
    private AbsBitStreamManager bitStreamManager;

    public UniPlayer(Context context, Parameter parameter) {
        super(context, parameter);
        // Records a construction timestamp on the shared timeline recorder before any setup work.
        PlayerTimelineRecorder.INSTANCE.recordTimeStamp("diy_tvunicre");
        // A non-empty preload tv id makes the SDK player be created for that id. Empty or missing
        // uses the plain factory call.
        String mTvId = parameter.getString("s_mediapreload_tvid");
        // Level bit streams need both the global config switch and the per-player flag, and the
        // flag counts as true when the parameter leaves it out.
        boolean isSupportLevelBitStream = BitStreamConfigParse.getEnableLevel() && parameter
                .getBoolean("support_level_bitstream", true);
        if (isSupportLevelBitStream) {
            // The merge manager takes the level, language and view-scene listeners. The default
            // manager below only takes plain bit-stream and adaptive listeners.
            bitStreamManager = new MergeBitStreamManager(new LevelBitStreamInfoListener(),
                    new LevelBitStreamChangedListener(),
                    new LanguageChangedListener(),
                    new MixViewSceneInfoListener(),
                    new ViewSceneChangedListener(),
                    new AdaptiveStreamListener()
            );

        } else {
            bitStreamManager = new DefaultBitStreamManager(new BitStreamInfoListener(),
                    new BitStreamChangedListener(),
                    new AdaptiveStreamListener());
        }
        if (!StringUtils.isEmpty(mTvId)) {
            // playerCallback is an instance initializer, so it is already assigned here even
            // though it is declared further down the class.
            this.sdkPlayer = SdkMediaPlayerCreator.createSdkMediaPlayer(this.playerCallback, mTvId);
        } else {
            this.sdkPlayer = SdkMediaPlayerCreator.createSdkMediaPlayer(this.playerCallback);
        }

        LogUtils.i(this.logTag9,
                "UniPlayer.<init>: SdkMediaPlayer=" + this.sdkPlayer + ", tvId=" + mTvId + ", userLevelBitStream="
                        + isSupportLevelBitStream);
        // Looper.myLooper() is null on a thread without a looper, so the main looper is used then.
        // The handler stays null only if both are missing.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            this.handler = new PlayerHandler(looper);
        } else {
            looper = Looper.getMainLooper();
            if (looper != null) {
                this.handler = new PlayerHandler(looper);
            } else {
                this.handler = null;
            }
        }
        // Assigned after the fallback, so the field always names the looper the handler actually
        // uses.
        this.looper = looper;
    }

    /**
     * Only raises the flag. Events are held starting with the next notifyEvent, and anything
     * already sent to the handler is unaffected.
     */
    private void enableBarrier() {
        this.barrierEnabled.set(true);
    }

    /**
     * Called with the pendingMessages lock already held by notifyEvent. The re-entrant lock makes
     * the check and the add atomic against flushPendingMessages.
     */
    private void postOrQueue(Message message) {
        synchronized (this.pendingMessages) {
            if (this.barrierEnabled.get()) {
                this.pendingMessages.add(message);
            } else {
                this.handler.sendMessage(message);
            }
        }
    }

    protected Looper getPlayerLooper() {
        return this.looper;
    }

    /**
     * Called from the 1301 handler on the handler's own thread. Posting defers operation 72 until
     * after the current message finishes. Operation 72 is not handled locally in invokeOperation,
     * so it is forwarded to the SDK with the loading-view-hidden flag.
     */
    public void notifyRenderStart() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(UniPlayer.this.logTag9, "notify video start render post!");
                Parameter para = Parameter.createInstance();
                para.setBoolean("b_event_loading_view_hidden", true);
                UniPlayer.this.invokeOperation(72, para);
            }
        });
    }

    /**
     * Same as setNextDataSource, but lets the caller pass the scene instead of
     * PlayerScene.UNKNOWN.
     */
    public void setNextVideo(IMedia next, PlayerScene scene) {
        setNextDataSourceInternal(next, scene);
    }

    /**
     * Reschedules itself: any pending 10000 message is removed and a new one is posted two seconds
     * out, and its handler calls this method again. Position is therefore sampled every two
     * seconds until removeCacheMessage runs. Only positive readings overwrite, so a read of 0
     * after a cached 45000 keeps 45000.
     */
    public void cacheStoppedPosition() {
        removeCacheMessage();
        if (this.handler != null) {
            this.handler.sendEmptyMessageDelayed(10000, 2000L);
        }
        ISdkMediaPlayer localISdkMediaPlayer = this.sdkPlayer;
        if (localISdkMediaPlayer != null) {
            long position = localISdkMediaPlayer.getCurrentPosition();
            if (position > 0) {
                this.stoppedPosition = position;
            }
        }
        LogUtils.d(this.logTag9, "<< cacheStoppedPosition  = " + this.stoppedPosition);
    }

    /**
     * Breaks the two-second sampling cycle. Called on sleep, stopping, error, star-cut completion
     * and release.
     */
    public void removeCacheMessage() {
        if (this.handler != null) {
            this.handler.removeMessages(10000);
        }
    }

    /**
     * Reports the SDK's ad position, not the content position, and -1 when there is no SDK player.
     */
    @Override
    public long getCurrentPosition4() {
        if (this.sdkPlayer != null) {
            return this.sdkPlayer.getCurrentAdPosition();
        }
        return -1L;
    }

    @Override
    public void cancelBitStreamAutoDegrade() {
        LogUtils.i(this.logTag9, "cancelBitStreamAutoDegrade()");
        if (this.sdkPlayer != null) {
            this.sdkPlayer.cancelBitStreamAutoDegrade();
        }
    }

    @Override
    public int getAdCountDownTime() {
        if (this.sdkPlayer != null) {
            return this.sdkPlayer.getAdCountDownTime();
        }
        return -1;
    }

    @Override
    public int getCachePercent() {
        if (this.sdkPlayer != null) {
            return this.sdkPlayer.getCachePercent();
        }
        return -1;
    }

    @Override
    public long getCurrentPosition() {
        if (this.sdkPlayer != null) {
            return this.sdkPlayer.getCurrentPosition();
        }
        return -1L;
    }

    @Override
    public long getDuration() {
        if (this.sdkPlayer != null) {
            return this.sdkPlayer.getDuration();
        }
        return -1L;
    }

    @Override
    public String getMediaMetaData(int whatInfo) {
        LogUtils.i(this.logTag9, "in getMediaMetaData");
        return sdkPlayer.getMediaMetaData(whatInfo);
    }

    @Override
    public String getPlayerMode() {
        if (this.sdkPlayer != null) {
            return this.sdkPlayer.getPlayerMode();
        }
        return "";
    }

    @Override
    public int getPlayerType() {
        // 0 is the type reported when there is no SDK player.
        int playerType = 0;
        if (this.sdkPlayer != null) {
            playerType = this.sdkPlayer.getPlayerType();
        }

        LogUtils.i(this.logTag9, "getPlayerType(), playerType=" + playerType);
        return playerType;
    }

    @Override
    public int getRate() {
        // 100 is the rate reported when there is no SDK player, and the value setRate compares
        // against in that case.
        int rate = 100;
        if (this.sdkPlayer != null) {
            rate = this.sdkPlayer.getRate();
        }

        LogUtils.i(this.logTag9, "getRate() rate = " + rate);
        return rate;
    }

    @Override
    public long getStoppedPosition() {
        LogUtils.i(this.logTag9, "getStoppedPosition return " + this.stoppedPosition);
        return this.stoppedPosition;
    }

    /**
     * The base class sees every operation first. The switch then decides whether the SDK also
     * receives it. Operations 53 and 4001–4003 act locally, and 1022–1024 are stored through
     * LevelBitStreamUtils. Operation 2 is rewritten by the bit-stream manager before forwarding,
     * and any other code is forwarded unchanged.
     */
    @Override
    public void invokeOperation(int operation, Parameter para) {
        super.invokeOperation(operation, para);

        ISdkMediaPlayer player = this.sdkPlayer;

        // A null parameter is replaced so that setInvokeType and the per-case getters below always
        // have an object.
        if (para == null) {
            para = Parameter.createInstance();
        }

        boolean enabled = true;

        switch (operation) {
            case 2:
                enabled = true;
                // The manager may replace the start parameters with ones matched to the configured
                // start bit stream. The result, not the caller's object, is what gets forwarded.
                para = this.bitStreamManager.matchStartBitStream(para);
                break;

            case 53:
                enabled = false;
                if (player != null) {
                    // Applies "i_lab_rate" directly, without the getSetRateInfo check that
                    // setRate(int) goes through.
                    player.setRate(para.getInt32("i_lab_rate"));
                }
                break;
            case 4001:
                // Starts holding SDK events in pendingMessages. It stays up until operation 4002,
                // event 1301 or 114, or release().
                enableBarrier();
                enabled = false;
                break;
            case 4002:
                // Sends every held event to the handler in arrival order and lowers the barrier.
                flushPendingMessages();
                enabled = false;
                break;
            case 4003:
                if (player != null) {
                    // Asks the SDK to preload resources. The operation itself is not forwarded as
                    // an invoke.
                    player.preloadResource();
                }
                enabled = false;
                break;
            case 1022:
                enabled = false;
                // Operations 1022, 1023 and 1024 only record start view-scene, language or level
                // info in LevelBitStreamUtils, and none reaches the SDK as an invoke.
                LevelBitStreamUtils.setStartViewSceneInfo(para);
                break;
            case 1023:
                enabled = false;
                LevelBitStreamUtils.setStartLanguageInfo(para);
                break;
            case 1024:
                enabled = false;
                LevelBitStreamUtils.setStartLevelInfo(para);
            default:
                break;
        }

        if ((enabled) && (player != null)) {
            // setInvokeType changes the parameter object itself, which may be the caller's own
            // instance.
            para.setInvokeType(operation);
            player.invokeOperation(para);
        }
    }

    @Override
    public boolean isAdPlaying() {
        if (this.sdkPlayer != null) {
            return this.sdkPlayer.isAdPlaying();
        }
        return false;
    }

    @Override
    public boolean isPaused() {
        if (this.sdkPlayer != null) {
            return this.sdkPlayer.isPaused();
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (this.sdkPlayer != null) {
            return this.sdkPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isSleeping() {
         boolean sleeping = false;
        if (this.sdkPlayer != null) {
            sleeping = this.sdkPlayer.isSleeping();
        }

        LogUtils.i(this.logTag9, "isSleeping:" + sleeping);
        return sleeping;
    }

    @Override
    public void pause() {
        LogUtils.i(this.logTag9, "pause()");

        if (this.sdkPlayer != null) {
            this.sdkPlayer.pause();
        }
    }

    @Override
    public void prepareAsync() {
        LogUtils.i(this.logTag9, "prepareAsync()");

        if (this.sdkPlayer != null) {
            // Only in build type 1, and only when both parameter and dataSource exist. The
            // skip-front-ad flag is computed for the current tv id and pushed as operation 15,
            // which invokeOperation forwards because 15 has no local case.
            if ((Build.getBuildType() == 1) && parameter != null && dataSource != null) {
                parameter.setBoolean("b_skip_front_ad",
                                PlayerConfigManager.getInstance().isSkipFrontAd(dataSource.getTvId()));
                invokeOperation(15, parameter);
            }

            // Timestamp is taken just before the asynchronous prepare request.
            PlayerTimelineRecorder.INSTANCE.recordTimeStamp("diy_tvunipre");
            this.sdkPlayer.prepareAsync();
        }
    }

    @Override
    protected void reportSurfaceLayout(int[] left_rect, int[] top_rect) {
        if (this.sdkPlayer != null) {
            this.sdkPlayer.setDisplayRect(left_rect, top_rect);
        }
    }

    @Override
    public void release() {
        // The base release runs first. Sampling is then stopped, and held events are flushed so
        // they reach the handler instead of being dropped. The SDK player and the bit-stream
        // manager are released last.
        super.release();
        removeCacheMessage();
        flushPendingMessages();

        if (this.sdkPlayer != null) {
            this.sdkPlayer.release();
        }

        if (this.bitStreamManager != null) {
            bitStreamManager.release();
        }
    }

    @Override
    protected void setSurfaceHolder2(SurfaceHolder surfaceHolder) {
        LogUtils.i(this.logTag9,
                "setSurfaceHolder(), surfaceHolder=" + surfaceHolder + ", mVideoOverlay=" + this.videoOverlay);

        if (this.sdkPlayer != null) {
            // A null holder detaches the frame layout. Otherwise the overlay's layout is attached
            // when an overlay exists, and the layout is left as is when it does not. The layout is
            // always set before the holder reaches the SDK.
            if (surfaceHolder == null) {
                setFrameLayout(null);
            }else if (videoOverlay != null) {
                setFrameLayout(videoOverlay.getVideoFrameLayout());
            }
            this.sdkPlayer.setSurfaceHolder(surfaceHolder);
        }
    }

    @Override
    public void seekTo(long timeMs) {
        LogUtils.i(this.logTag9, "seekTo(" + timeMs + ")");

        // A seek during an ad window that cleared seekEnabled is dropped, not deferred.
        if ((this.sdkPlayer != null) && (this.seekEnabled)) {
            this.sdkPlayer.seekTo(timeMs);
        }
    }

    @Override
    public void setDataSource(IMedia data) {
        ISdkMediaPlayer tmpPlayer = this.sdkPlayer;
        // In build type 0 the start bit-stream parameters go straight to the SDK as invoke type 2
        // before the video is set. This bypasses invokeOperation and the base class.
        if (Build.getBuildType() == 0) {
            if (tmpPlayer != null) {
                Parameter intent = bitStreamManager.
                        matchStartBitStream(LevelBitStreamUtils.getStartParameter());
                // A null result from the manager is replaced by an empty parameter so the invoke
                // type can still be set.
                if (intent == null) {
                    intent = Parameter.createInstance();
                }
                intent.setInvokeType(2);
                tmpPlayer.invokeOperation(intent);
                LogUtils.i(this.logTag9, "invoke dynamic_bitstream");
            }
            LogUtils.i(this.logTag9, "invoke startParameter");
        }

        LogUtils.i(this.logTag9, "setDataSource(), media=" + data);

        // The base class records the data source before the SDK receives the video.
        super.setDataSource(data);

        if (tmpPlayer != null) {
            tmpPlayer.setVideo(data);
        }
    }

    @Override
    public void setDisplay(Surface surface) {
        LogUtils.i(this.logTag9, "setDisplay(), surface=" + surface + ", mVideoOverlay=" + this.videoOverlay);

        if (this.sdkPlayer != null) {
            // Same frame-layout rule as setSurfaceHolder2: detach on null, attach the overlay's
            // layout when there is one, then hand the surface to the SDK.
            if (null == surface) {
                setFrameLayout(null);
            } else if (this.videoOverlay != null) {
                setFrameLayout(this.videoOverlay.getVideoFrameLayout());
            }

            this.sdkPlayer.setSurface(surface);
        }
    }

    @Override
    public void setEnableSubtitle(boolean enable) {
        super.setEnableSubtitle(enable);

        if (this.sdkPlayer != null) {
            this.sdkPlayer.setEnableSubtitle(enable);
        }
    }

    @Override
    public void setFrameLayout(FrameLayout frameLayout) {
        LogUtils.i(this.logTag9, "setFrameLayout(), frameLayout=" + frameLayout);

        if (this.sdkPlayer != null) {
            this.sdkPlayer.setFrameLayout(frameLayout);
        }
    }

    @Override
    public void setJustCareStarId(String id) {
        LogUtils.i(this.logTag9, "setJustCareStarId(), id=" + id);

        if (this.sdkPlayer != null) {
            this.sdkPlayer.setJustCareStarId(id);
        }
    }

    @Override
    public void setNextDataSource(IMedia data) {
        setNextDataSourceInternal(data, PlayerScene.UNKNOWN);
    }

    @Override
    public IPlayRateInfo setRate(int rate) {
        IPlayRateInfo ret = null;

        if (this.sdkPlayer != null) {
            // The manager judges the change from the current rate to the requested one. Only when
            // unSupportedType() is 0 does the SDK rate change. For example, a request from 100 to
            // 200 that gets a non-zero type leaves the rate at 100, but the info is still
            // returned. Without an SDK player the result is null.
            ret = this.bitStreamManager.getSetRateInfo(getRate(), rate);
            if (ret.unSupportedType() == 0) {
                this.sdkPlayer.setRate(rate);
            }
        }

        LogUtils.i(this.logTag9, "setRate() rate(" + rate + "), ret=" + ret);
        return ret;
    }

    @Override
    public void setSkipHeadAndTail(boolean isSkip) {
        LogUtils.i(this.logTag9, "setSkipHeadAndTail(), isSkip=" + isSkip);

        if (this.sdkPlayer != null) {
            this.sdkPlayer.setSkipHeadAndTail(isSkip);
        }
    }

    @Override
    public void setSnapCapability(ISnapCapability capability) {
        if (this.sdkPlayer != null) {
            this.sdkPlayer.setSnapCapability(capability);
        }
    }

    @Override
    public void setVideoRatio(int videoRatio) {
        super.setVideoRatio(videoRatio);

        if (this.sdkPlayer != null)
            this.sdkPlayer.setVideoRatio(videoRatio);
    }

    @Override
    public void setVolume(int volume) {
        LogUtils.d(this.logTag9, "setVolume(), volume=" + volume);

        if (this.sdkPlayer != null) {
            this.sdkPlayer.setVolume(volume);
        }
    }

    @Override
    public void sleep() {
        LogUtils.i(this.logTag9, "sleep()");

        if (this.sdkPlayer != null) {
            this.sdkPlayer.sleep();
        }
    }

    @Override
    public void start() {
        LogUtils.i(this.logTag9, "start()");

        if (this.sdkPlayer != null) {
            // When a pause ad is on screen or fading out and its audio is ready, playback is
            // deferred until the ad is dismissed. Otherwise the SDK starts immediately.
            if (isPauseAdReady()) {
                startPauseAdTransition();
            } else {
                this.sdkPlayer.start();
            }
        }
    }

    @Override
    public void stop() {
        LogUtils.i(this.logTag9, "stop()");

        // Reset so the next media starts with seeking allowed, whatever ad state the last one
        // ended in.
        this.seekEnabled = true;
        if (this.sdkPlayer != null) {
            // Push parameters are cleared on whatever player PlayerSdk reports as current, which
            // may differ from this one.
            IMediaPlayer player = PlayerSdk.getInstance().getCurrentPlayer();
            if (player != null) {
                clearPushParameter(player);
            }

            // The position is sampled before the SDK stops, while the player can still report it.
            // This also re-arms the two-second message, which events 112 and 114 remove.
            cacheStoppedPosition();
            this.sdkPlayer.stop();
            LogUtils.d(this.logTag9, "stop() stop position=" + this.stoppedPosition);
        }
    }

    @Override
    public ISwitchBitStreamInfo switchBitStream(BitStream bs) {
        ISdkMediaPlayer sdkPlayer = this.sdkPlayer;
        if (sdkPlayer == null) {
            LogUtils.e(this.logTag9, "switchBitStream player is null");
            return null;
        }
        // The old bit stream and the media are captured before switching and handed to the handler
        // object together with the SDK player.
        BitStream oldBs = this.bitStreamManager.getCurrentBitStream();
        IMedia id = this.dataSource;
        LogUtils.i(this.logTag9, "switchBitStream(), bs=" + bs);

        // The current rate goes to the manager together with the target. The returned info comes
        // from the manager, and the actual switch runs through the supplied handler.
        ISwitchBitStreamInfo ret = bitStreamManager.switchBitStream(getRate(), bs,

                new DebugSwitchBitStreamHandler(this, sdkPlayer, id, oldBs));

        LogUtils.i(this.logTag9, "<< switchBitStream(), info=" + ret);
        return ret;
    }

    @Override
    public ISwitchBitStreamInfo switchLanguage(String languageId) {
        ISwitchBitStreamInfo ret = null;
        LogUtils.i(this.logTag9, "switchLanguage(), languageId=" + languageId);

        ISdkMediaPlayer player = this.sdkPlayer;
        if (player == null) {
            LogUtils.e(this.logTag9, "switchLanguage() player is null");
            return ret;
        }

        // Same capture-then-switch pattern as switchBitStream, using a SwitchBitStreamHandler and
        // the language id as the target.
        BitStream oldBs = bitStreamManager.getCurrentBitStream();
        IMedia id = this.dataSource;

        ret = bitStreamManager.switchLanguage(languageId,
                new SwitchBitStreamHandler(this, player, id, oldBs));

        LogUtils.i(this.logTag9, "<< switchLanguage() Language , info=" + ret);
        return ret;
    }

    @Override
    public void switchSubtitle(ISubtitle subtitle) {
        super.switchSubtitle(subtitle);

        if (this.sdkPlayer != null) {
            this.sdkPlayer.switchSubtitle(subtitle);
        }
    }

    @Override
    public ISwitchBitStreamInfo switchViewScene(int viewSceneId) {
        ISwitchBitStreamInfo ret = null;
        LogUtils.i(this.logTag9, "switchViewScene() ViewSceneId=" + viewSceneId);

        ISdkMediaPlayer player = this.sdkPlayer;
        if (player == null) {
            LogUtils.e(this.logTag9, "switchViewScene player is null");
            return ret;
        }
        // Same pattern again, keyed by view-scene id and using a SimpleSwitchBitStreamHandler.
        BitStream oldBs = bitStreamManager.getCurrentBitStream();
        IMedia id = this.dataSource;

        ret = bitStreamManager.switchViewScene(viewSceneId,
                new SimpleSwitchBitStreamHandler(this, player, id, oldBs));

        LogUtils.i(this.logTag9, "<< switchViewScene, info=" + ret);
        return ret;
    }

    @Override
    public ISwitchBitStreamInfo switchViewSceneMix(boolean isMix) {
        ISwitchBitStreamInfo ret = null;
        LogUtils.i(this.logTag9, "switchViewSceneMix() isViewScene=" + isMix);

        ISdkMediaPlayer player = this.sdkPlayer;
        if (player == null) {
            LogUtils.e(this.logTag9, "switchViewSceneMix player is null");
            return ret;
        }
        // Same pattern again for the mix flag, using a PlainSwitchBitStreamHandler.
        BitStream oldBs = bitStreamManager.getCurrentBitStream();
        IMedia id = this.dataSource;

        ret = bitStreamManager.switchViewSceneMix(isMix,
                new PlainSwitchBitStreamHandler(this, player, id, oldBs));

        LogUtils.i(this.logTag9, "<< switchViewSceneMix, info=" + ret);
        return ret;
    }

    @Override
    public void updateVideoSize(int adType,
            int adId,
            int skipAdOperation) {
        LogUtils.i(this.logTag9,
                "skipAd(), adType=" + adType + ",adId=" + adId + ",skipAdOperation=" + skipAdOperation);

        // All three values go unchanged to the SDK's skipAd.
        if (this.sdkPlayer != null) {
            this.sdkPlayer.skipAd(adType, adId, skipAdOperation);
        }
    }

    @Override
    public void wakeUp() {
        LogUtils.i(this.logTag9, "wakeUp()");

        if (this.sdkPlayer != null)
            this.sdkPlayer.wakeUp();
    }

    @Override
    public ISwitchBitStreamInfo switchBitStream(int level) {
        ISdkMediaPlayer player = this.sdkPlayer;
        if (player == null) {
            LogUtils.e(this.logTag9, "switchLevelBitStream player is null");
            return null;
        }
        // The level number is turned into a LevelBitStream by the manager, then follows the same
        // switch path as the BitStream overload with a CheckedDebugSwitchBitStreamHandler.
        LevelBitStream targetLevelBitStream = bitStreamManager.getTargetLevelBitStream(level);
        BitStream oldBs = bitStreamManager.getCurrentBitStream();
        IMedia id = this.dataSource;
        LogUtils.i(this.logTag9, "switchLevelBitStream() LevelBitStream , bs=" + targetLevelBitStream);

        ISwitchBitStreamInfo ret = bitStreamManager.switchBitStream(getRate(), targetLevelBitStream,
                new CheckedDebugSwitchBitStreamHandler(this, player, id, oldBs));

        LogUtils.i(this.logTag9, "<< switchBitStream() LevelBitStream, info=" + ret);
        return ret;
    }

    /**
     * Runs on the player looper. Every notification that comes from an SDK event reaches listeners
     * through this class.
     */
    private class PlayerHandler extends Handler {
        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages without the bundle key, such as 10000 sent as an empty message or the 155
            // built by the error callback, yield a null media here.
            IMedia media = (IMedia) msg.getData().getSerializable("key_media_obj");
            LogUtils.i(UniPlayer.this.logTag9, "in handleMessage event:" + msg.what);

            switch (msg.what) {
            case 10000:
                // Takes another position sample, which also schedules the next one.
                UniPlayer.this.cacheStoppedPosition();
                break;
            case 101: {
                UniPlayer.this.notifyStatePreparing2(media);
                // The cached position is cleared once a new preparation is announced, so
                // getStoppedPosition stops reporting the previous media.
                UniPlayer.this.stoppedPosition = -1;
                break;
            }
            case 102: {
                // Manager parameters are reset before the prepared notification, so listeners
                // reacting to it see the reset state.
                bitStreamManager.resetParams();
                UniPlayer.this.notifyStatePrepared2(media);
                break;
            }
            case 103: {
                // A non-zero arg1 becomes the boolean flag. The view type is fixed at 1 for this
                // event, while 105 takes it from arg1.
                boolean enabled = msg.arg1 != 0;
                UniPlayer.this.notifyStateAdStarted2(1, enabled, media);
                break;
            }
            case 104: {
                UniPlayer.this.notifyStateAdEnd2(1, media);
                break;
            }
            case 105: {
                int viewType = msg.arg1;
                UniPlayer.this.notifyStateAdStarted2(viewType, true, media);
                break;
            }
            case 106: {
                int viewType = msg.arg1;
                // Seeking is re-enabled whenever this ad-end event arrives, whatever ad info 301
                // set before.
                UniPlayer.this.seekEnabled = true;
                UniPlayer.this.notifyStateAdEnd2(viewType, media);
                break;
            }
            case 107: {
                boolean isSeekEnable = msg.arg1 != 0;
                UniPlayer.this.notifyStateStarted2(isSeekEnable, media);
                // The started notification also begins the two-second position sampling.
                UniPlayer.this.cacheStoppedPosition();
                break;
            }
            case 108: {
                UniPlayer.this.notifyStatePaused2(media);
                break;
            }
            case 109: {
                UniPlayer.this.notifyStateSleeped2(media);
                // Sleeping stops the sampling, and waking (110) restarts it.
                UniPlayer.this.removeCacheMessage();
                break;
            }
            case 110: {
                UniPlayer.this.notifyStateWakeuped2(media);
                UniPlayer.this.cacheStoppedPosition();
                break;
            }
            case 111: {
                UniPlayer.this.notifyStateCompleted2(media);
                break;
            }
            case 112: {
                UniPlayer.this.notifyStateStopping2(media);
                // Stopping ends the sampling, so no sample is taken after the SDK stops.
                UniPlayer.this.removeCacheMessage();
                break;
            }
            case 113: {
                UniPlayer.this.notifyStateStopped2(media);
                break;
            }
            case 114: {
                UniPlayer.this.removeCacheMessage();
                // In build type 1 only an SdkError is handled. ErrorCodeWrapper calls back with an
                // error, which is sent back to this handler as event 155 and notified there. Other
                // builds notify any ISdkError directly. In build type 1 an object of another type
                // produces no error notification.
                if (Build.getBuildType() == 1) {
                    if ((msg.obj instanceof SdkError)) {
                        LogUtils.i(UniPlayer.this.logTag9, "msg.obj instanceof SdkError");

                        SdkError errorObj = (SdkError) msg.obj;
                        ErrorCodeWrapper
                                .getInstance().sendGetErrorCodeModelMessage(errorObj, new ErrorCodeCallback() {
                                    @Override
                                    public void onResult(SdkError sdkError) {
                                        // media is a final local of the enclosing handleMessage,
                                        // so the callback reports the media of the original 114
                                        // event.
                                        Message msg = Message.obtain();
                                        UniPlayer.ErrorWrapper errorObj = new UniPlayer.ErrorWrapper();
                                        errorObj.media = media;
                                        errorObj.error = sdkError;
                                        msg.obj = errorObj;
                                        msg.what = 155;
                                        UniPlayer.this.handler.sendMessage(msg);
                                    }
                                });
                    }
                }
                else if ((msg.obj instanceof ISdkError)) {
                    LogUtils.i(UniPlayer.this.logTag9, "msg.obj instanceof ISdkError");

                    ISdkError errorObj = (ISdkError) msg.obj;
                    UniPlayer.this.notifyStateError2(errorObj, media);
                }
                break;
            }

            case 115:
                UniPlayer.this.notifyReleased2();
                break;
            case 116: {
                UniPlayer.this.notifyStateAdPaused2(media);
                break;
            }
            case 117: {
                UniPlayer.this.notifyStateAdResumed(media);
                break;
            }
            case 200: {
                // The single-argument manager method is used here, while 201 also passes the
                // media.
                if ((msg.obj instanceof ArrayList)) {
                    ArrayList list = (ArrayList) msg.obj;

                    UniPlayer.this.bitStreamManager.handleVideoStreamListUpdate(list);
                }
                break;
            }
            case 201: {
                if ((msg.obj instanceof ArrayList)) {
                    ArrayList list = (ArrayList) msg.obj;
                    UniPlayer.this.bitStreamManager.handleVideoStreamListUpdate(null, media, list);
                }
                break;
            }
            case 202: {
                if ((msg.obj instanceof BitStream)) {
                    BitStream bs = (BitStream) msg.obj;
                    UniPlayer.this.bitStreamManager.handleBitStreamSelected(null, media, bs);
                }
                break;
            }
            case 301: {
                int width = msg.arg1;
                int height = msg.arg2;
                UniPlayer.this.notifyVideoSizeChanged2(width, height, media);
                break;
            }
            case 401: {
                int startTime = msg.arg1;
                int totalTime = msg.arg2;

                UniPlayer.this.notifyHeaderTailerInfoReady2(startTime, totalTime, media);
                break;
            }
            case 601: {
                int index = msg.arg1;
                int totalCount = msg.arg2;
                Object obj = msg.obj;
                if (obj != null) {
                    // obj must be an Integer carrying the type. Note the call takes totalCount
                    // before index, the reverse of arg1 and arg2.
                    int type = ((Integer) obj).intValue();
                    UniPlayer.this.notifyPreviewInfoReady2(totalCount, index, type, media);
                }
                break;
            }
            case 701: {
                UniPlayer.this.notifyBufferStarted2(media);
                break;
            }
            case 702: {
                BufferInfo info = null;

                Object obj = msg.obj;
                // A null obj is allowed and reported as a null BufferInfo.
                if (obj != null) {
                    info = (BufferInfo) obj;
                }
                UniPlayer.this.notifyBufferEnd2(info, media);
                break;
            }
            case 801: {
                int what = msg.arg1;
                Object obj = msg.obj;
                UniPlayer.this.notifyInfo2(what, obj, media);
                break;
            }
            case 901: {
                int newBitStreamId = msg.arg1;
                // The list comes from postBitStreamChanging: index 0 is the current stream, index
                // 1 the new one, and arg1 is the id passed there.
                ArrayList listBs = (ArrayList) msg.obj;

                UniPlayer.this.bitStreamManager.handleBitStreamChanging(null, media,
                        (BitStream) listBs.get(0),
                        (BitStream) listBs.get(1),
                        newBitStreamId);

                break;
            }
            case 902: {
                int newBitStreamId = msg.arg1;
                // Only the new stream is carried. The old one passed to postBitStreamChanged never
                // reaches the handler.
                BitStream newBs = (BitStream) msg.obj;

                UniPlayer.this.bitStreamManager.handleBitStreamChanged(null, media, newBs, newBitStreamId);
                break;
            }
            case 1001: {
                int infoID = msg.arg1;
                Object obj = msg.obj;

                // Ad info 301 blocks seeking and 302 allows it again. For info 100 the object must
                // be an AdItem. Seeking is allowed for type 2 items with deliver type 4 or 11, and
                // for any type 10 item. Every ad info is still forwarded below.
                if (infoID == 301)
                    UniPlayer.this.seekEnabled = false;
                else if (infoID == 302) {
                    UniPlayer.this.seekEnabled = true;
                } else if (infoID == 100) {
                    AdItem adItem = (AdItem) obj;
                    if (((adItem.getType() == 2) && ((adItem.getAdDeliverType() == 4)
                            || (adItem.getAdDeliverType() == 11)))
                            || (adItem.getType() == 10)) {
                        UniPlayer.this.seekEnabled = true;
                    }
                }
                UniPlayer.this.notifyAdInfo2(infoID, obj);
                break;
            }
            case 1101: {
                int seekId = msg.arg1;
                UniPlayer.this.notifySeekStarted2(seekId, media);
                break;
            }
            case 1102: {
                int seekId = msg.arg1;
                UniPlayer.this.notifySeekCompleted2(seekId, media);
                break;
            }
            case 1201: {
                // The playing media becomes the one from the event and the queued next media is
                // cleared, both before listeners hear about the switch.
                UniPlayer.this.dataSource = media;
                UniPlayer.this.nextDataSource = null;
                UniPlayer.this.notifyPlayNext2(media);
                break;
            }
            case 1301: {
                UniPlayer.this.notifyVideoStartRendering2(media);
                // After the rendering notification, operation 72 is posted to hide the loading
                // view.
                UniPlayer.this.notifyRenderStart();
                break;
            }
            case 1401: {
                int playRateSupported = msg.arg1;
                boolean supported = false;
                // Any non-zero arg1 means the rate is supported.
                supported = playRateSupported != 0;
                UniPlayer.this.notifyPlayRateSupported(supported);
                break;
            }
            case 1501: {
                if (msg.obj instanceof ArrayList) {
                    ArrayList list = (ArrayList) msg.obj;
                    UniPlayer.this.notifyStarValuePointReady2(list, media);
                }
                break;
            }
            case 1502: {
                if (msg.obj instanceof String) {
                    String starId = (String) msg.obj;
                    // arg1 is widened to long, so the time in ms is limited to the int range of
                    // the message field.
                    long startTimeMs = msg.arg1;
                    UniPlayer.this.notifyStarsCutStarted(starId, startTimeMs, media);
                }
                break;
            }
            case 1503: {
                if (msg.obj instanceof String) {
                    String starId = (String) msg.obj;
                    long endTimeMs = msg.arg1;
                    UniPlayer.this.notifyStarsCutStopped(starId, endTimeMs, media);
                }
                break;
            }
            case 1504: {
                // A completed star cut ends the position sampling.
                UniPlayer.this.removeCacheMessage();
                if (msg.obj instanceof String) {
                    String starId = (String) msg.obj;
                    long duration = msg.arg1;
                    UniPlayer.this.notifyStarsCutCompleted(starId, duration, media);
                }
                break;
            }
            case 1601: {
                boolean enabled = msg.arg1 != 0;
                UniPlayer.this.notifyAdaptiveStreamSupported(enabled);
                break;
            }
            case 1602: {
                BitStream bs = (BitStream) msg.obj;
                UniPlayer.this.bitStreamManager.handleAdaptiveBitStream(null, bs);
                break;
            }
            case 1701: {
                if (msg.obj instanceof ArrayList) {
                    ArrayList list = (ArrayList) msg.obj;
                    UniPlayer.this.notifySubtitleListUpdate(list);
                }
                break;
            }
            case 1702: {
                if (msg.obj instanceof SubtitleInfo) {
                    SubtitleInfo subtitleInfo = (SubtitleInfo) msg.obj;
                    UniPlayer.this.notifySubtitleSelected(subtitleInfo);
                }
                break;
            }
            case 1703: {
                int oldId = msg.arg1;
                int newId = msg.arg2;
                // Only the two ids come with this event, so fresh SubtitleInfo objects carrying
                // just the ids are built for the notification.
                SubtitleInfo oldSubtitleInfo = new SubtitleInfo();
                oldSubtitleInfo.setSubtitleId(oldId);
                SubtitleInfo newSubtitleInfo = new SubtitleInfo();
                newSubtitleInfo.setSubtitleId(newId);
                UniPlayer.this.notifySubtitleSwitching(oldSubtitleInfo, newSubtitleInfo);
                break;
            }
            case 1704: {
                if (msg.obj instanceof SubtitleInfo) {
                    SubtitleInfo subtitleInfo = (SubtitleInfo) msg.obj;
                    UniPlayer.this.notifySubtitleSwitched(subtitleInfo);
                }
                break;
            }
            case 1705: {
                String srtSubtitle = (String) msg.obj;
                int renderIndex = msg.arg1;
                UniPlayer.this.notifyShowSubtitle(srtSubtitle, renderIndex);
                break;
            }
            case 1706: {
                InteractInfo info = (InteractInfo) msg.obj;
                UniPlayer.this.notifyInteractInfo(media, info);
                break;
            }
            case 1707: {
                InteractInfo info = (InteractInfo) msg.obj;
                UniPlayer.this.notifyInteractUrlReady(media, info);
                break;
            }
            case 155: {
                // Second half of the build-type-1 error path: the wrapper pairs the error returned
                // by ErrorCodeWrapper with the media of the original 114 event.
                if ((msg.obj instanceof UniPlayer.ErrorWrapper)) {
                    LogUtils.i(UniPlayer.this.logTag9, "msg.obj instanceof ISdkErrorWrapper");

                    UniPlayer.ErrorWrapper errorObj = (UniPlayer.ErrorWrapper) msg.obj;
                    UniPlayer.this.notifyStateError2(errorObj.error, errorObj.media);
                }
                break;
            }
            case 1708: {
                // Mixed view-scene info goes to the manager, which reports it through the
                // MixViewSceneInfoListener given in the constructor.
                if ((msg.obj instanceof IMixViewSceneInfo)) {
                    bitStreamManager.handleViewSceneInfoUpdate(null, media,
                            (IMixViewSceneInfo) msg.obj);
                }

                break;
            }
            default:
                break;
            }
        }
    }

    /**
     * Bridge the SDK calls into. Queries are answered synchronously, and events are turned into
     * handler messages.
     */
    SdkMediaPlayer.PlayerCallback playerCallback = new SdkMediaPlayer.PlayerCallback() {
        @Override
        public String getExternalPlayUrl(IMedia media, String oldUrl) {
            // URL resolution is left to the base class hook.
            return UniPlayer.this.doGetExternalPlayUrl2(media, oldUrl);
        }

        @Override
        public int getSupportedAudioType(VideoStream videoStream) {
            if (UniPlayer.this.bitStreamManager != null) {
                return UniPlayer.this.bitStreamManager.getSupportedAudioType(videoStream);
            }
            // 1 is returned when no manager exists yet.
            return 1;
        }

        @Override
        public BitStream getSupportedBitStream(SdkError error) {
            if (UniPlayer.this.bitStreamManager != null) {
                return UniPlayer.this.bitStreamManager.getSupportedBitStream(error);
            }
            return null;
        }

        @Override
        public void notifyEvent(IMedia media, int what, int arg1, int arg2, Object obj) {
            // Without a handler, events are dropped entirely, including the synchronous work in
            // handleMediaEvent.
            if (UniPlayer.this.handler == null) {
                return;
            }
            LogUtils.i(UniPlayer.this.logTag9,
                    "player sdk event:" + what + ",hasBarrier:" + UniPlayer.this.barrierEnabled.get());
            // The media is stored in the message bundle, so it travels with the message whether it
            // is sent now or held for a later flush.
            Message msg = UniPlayer.this.handler.obtainMessage(what, arg1, arg2, obj);
            msg.getData().putSerializable("key_media_obj", media);

            UniPlayer.this.handleMediaEvent(msg, media);
            // The barrier check and all sends or queueing happen under the same lock
            // flushPendingMessages uses, so a concurrent flush cannot interleave.
            synchronized (UniPlayer.this.pendingMessages) {
                if (UniPlayer.this.barrierEnabled.get()) {
                    switch (msg.what) {
                    case 401: {
                        // A Message can be enqueued only once, so a copy is queued for the flush
                        // while the original jumps the queue. The handler therefore sees event 401
                        // twice: now, and again after the flush.
                        Message msgTemp = new Message();
                        msgTemp.copyFrom(msg);
                        UniPlayer.this.postOrQueue(msgTemp);
                        UniPlayer.this.handler.sendMessageAtFrontOfQueue(msg);
                        break;
                    }
                    case 1301: {
                        // Render start goes to the front, then the flush appends the held events
                        // behind it and lowers the barrier, so rendering is announced before them.
                        UniPlayer.this.handler.sendMessageAtFrontOfQueue(msg);
                        UniPlayer.this.flushPendingMessages();
                        break;
                    }
                    case 114: {
                        // Held events are released first, so they are handled before the error
                        // that follows them.
                        UniPlayer.this.flushPendingMessages();
                        UniPlayer.this.handler.sendMessage(msg);
                        break;
                    }
                    case 801: {
                        // Info with arg1 10 bypasses the barrier. Any other info waits in the
                        // queue.
                        if (msg.arg1 == 10) {
                            UniPlayer.this.handler.sendMessage(msg);
                        } else {
                            UniPlayer.this.postOrQueue(msg);
                        }
                        break;
                    }
                    default:
                        UniPlayer.this.postOrQueue(msg);
                        break;
                    }

                } else {
                    // Without a barrier only render start gets priority. Everything else keeps
                    // arrival order.
                    switch (msg.what) {
                    case 1301: {
                        UniPlayer.this.handler.sendMessageAtFrontOfQueue(msg);
                        break;
                    }
                    default:
                        UniPlayer.this.handler.sendMessage(msg);
                        break;
                    }

                }
            }
        }
    };

    /**
     * The listeners below are handed to the bit-stream manager, and each one only forwards its
     * arguments to the matching notify method of this player.
     */
    private class MixViewSceneInfoListener
            implements IMediaPlayer.OnMixViewSceneInfoListener
    {
        @Override
        public void onMixViewSceneInfo(IMediaPlayer player, IMedia media, IMixViewSceneInfo mixViewSceneInfo)
        {
            // The manager's player argument is not used. Only the info and the media reach the
            // notification.
            UniPlayer.this.notifyMixViewSceneInfoUpdated2(mixViewSceneInfo, media);
        }

    }

    private class ViewSceneChangedListener implements IMediaPlayer.OnViewSceneChangedListener
    {
        @Override
        public void onViewSceneChanged(IMediaPlayer player,
                IMedia from, IViewScene viewScene, int error)
        {
            // Unlike the language and level listeners, these pass the player through to the
            // notifications.
            UniPlayer.this.notifyViewSceneChanged(player, from, viewScene, error);
        }

        @Override
        public void onViewSceneChanging(IMediaPlayer player,
                IMedia from, IViewScene currentViewScene, IViewScene newViewScene, int error)
        {
            UniPlayer.this.notifyViewSceneChanging(player, from, currentViewScene, newViewScene, error);
        }

        @Override
        public void onViewSceneMixChanged(IMediaPlayer player, IMedia media, boolean currentMixStatus,
                int error)
        {
            UniPlayer.this.notifyViewSceneMixChanged(player, media, currentMixStatus, error);
        }

        @Override
        public void onViewSceneMixChanging(IMediaPlayer player, IMedia media,
                boolean currentMixStatus, boolean newMixStatus, int error)
        {
            UniPlayer.this.notifyViewSceneMixChanging(player, media, currentMixStatus, newMixStatus, error);
        }
    }

    private class LanguageChangedListener implements IMediaPlayer.OnLanguageChangedListener
    {
        @Override
        public void onLanguageChanged(IMediaPlayer player,
                IMedia from, ILanguage language, int error)
        {
            // The notify methods take the media last, so the arguments are reordered here.
            UniPlayer.this.notifyLanguageChanged(language, error, from);
        }

        @Override
        public void onLanguageChanging(IMediaPlayer player,
                IMedia from, ILanguage currentLanguage, ILanguage newLanguage, int error)
        {
            UniPlayer.this.notifyLanguageChanging(currentLanguage, newLanguage, error, from);
        }
    }

    private class LevelBitStreamChangedListener implements IMediaPlayer.OnLevelBitStreamChangedListener
    {
        @Override
        public void onLevelBitStreamChanged(IMediaPlayer player,
                IMedia from, ILevelBitStream bs, int error)
        {
            // Level bit-stream changes are forwarded with the media moved to the end.
            UniPlayer.this.notifyLevelBitStreamChanged(bs, error, from);
        }

        @Override
        public void onLevelBitStreamChanging(
                IMediaPlayer player, IMedia from,
                ILevelBitStream currentLevelBitStream, ILevelBitStream newLevelBitStream, int error)
        {
            UniPlayer.this.notifyLevelBitStreamChanging(currentLevelBitStream, newLevelBitStream, error, from);
        }
    }

    private class LevelBitStreamInfoListener implements IMediaPlayer.OnLevelBitStreamInfoListener
    {
        @Override
        public void onLevelBitStreamListUpdated(IMediaPlayer player,
                IMedia from, List<ILevelBitStream> bitStreamList)
        {
            // Used only by the merge manager. List and selection updates for levels, languages and
            // view scenes all end in the notify*2 methods.
            UniPlayer.this.notifyLevelBitStreamListUpdated2(bitStreamList, from);
        }

        @Override
        public void onLevelBitStreamSelected(IMediaPlayer player, IMedia from, ILevelBitStream bitStream)
        {
            UniPlayer.this.notifyLevelBitStreamSelected2(bitStream, from);
        }

        @Override
        public void onLanguageListUpdated(IMediaPlayer player, IMedia from, List<ILanguage> languageList)
        {
            UniPlayer.this.notifyLanguageListUpdated2(languageList, from);
        }

        @Override
        public void onLanguageSelected(IMediaPlayer player, IMedia from, ILanguage language)
        {
            UniPlayer.this.notifyLanguageSelected2(language, from);
        }

        @Override
        public void onViewSceneSelected(IMediaPlayer player, IMedia media, IViewScene viewScene,
                boolean currentMixStatus)
        {
            UniPlayer.this.notifyViewSceneSelected2(viewScene, currentMixStatus, media);
        }
    }

    private class BitStreamChangedListener implements IMediaPlayer.OnBitStreamChangedListener
    {
        @Override
        public void OnBitStreamChanged(IMediaPlayer player, IMedia from, BitStream bs, int error)
        {
            // Used only by the default manager, for plain BitStream changes.
            UniPlayer.this.notifyBitStreamChanged(bs, error, from);
        }

        @Override
        public void OnBitStreamChanging(
                IMediaPlayer player, IMedia from, BitStream currentBit, BitStream newBit, int error)
        {
            UniPlayer.this.notifyBitStreamChanging(currentBit, newBit, error, from);
        }
    }

    private class BitStreamInfoListener implements IMediaPlayer.OnBitStreamInfoListener
    {
        @Override
        public void onVideoStreamListUpdated(IMediaPlayer player, IMedia from, List<VideoStream> videoStreamList)
        {
            // The default manager's counterpart to LevelBitStreamInfoListener, for separate video
            // and audio stream lists.
            UniPlayer.this.notifyVideoStreamListUpdated2(videoStreamList, from);
        }

        @Override
        public void onAudioStreamListUpdated(IMediaPlayer player, IMedia from, List<AudioStream> audioStreamList)
        {
            UniPlayer.this.notifyAudioStreamListUpdated2(audioStreamList, from);
        }

        @Override
        public void onBitStreamSelected(IMediaPlayer player, IMedia from, BitStream bitStream)
        {
            UniPlayer.this.notifyBitStreamSelected2(bitStream, from);
        }
    }

    private class AdaptiveStreamListener implements IMediaPlayer.OnAdaptiveStreamListener
    {
        /**
         * Shared by both manager kinds, with one overload for a plain BitStream and one for a
         * level stream.
         */
        @Override
        public void onAdaptiveStreamSwitch(IMediaPlayer player, BitStream bs)
        {
            UniPlayer.this.notifyAdaptiveBitStreamSwitch(bs);
        }

        @Override
        public void onAdaptiveStreamSupported(IMediaPlayer player, boolean supported)
        {
        }

        @Override
        public void onAdaptiveStreamSwitch(IMediaPlayer player, ILevelBitStream bs)
        {
            UniPlayer.this.notifyAdaptiveLevelStreamSwitch(bs);
        }
    }

    /**
     * Pairs an error with its media so event 155 can notify both together.
     */
    private class ErrorWrapper {
        ISdkError error;
        IMedia media;
    }

    // Runs on the SDK callback thread, before the event is posted to the handler.
    private void handleMediaEvent(Message msg, IMedia media) {
        // Only events 1201 and 101 need this synchronous step. Every other event goes straight to
        // the queueing logic in notifyEvent.
        switch (msg.what) {
        case 1201:
            PlayerTimelineRecorder.INSTANCE.startRecordAutoPlayNext();

            notifyPlayNextNeedInfo(media);
            break;
        case 101:
            notifyPreparingNeedInfo(media);
            break;
        }
    }

    /**
     * Builds event 901 with the two streams packed in order, current then new, which PlayerHandler
     * reads by index. It is sent directly, so it is not held by the barrier.
     */
    final void postBitStreamChanging(IMedia media, BitStream curBs, BitStream newBs, int langID) {
        List<BitStream> listBs = new ArrayList<BitStream>();
        listBs.add(curBs);
        listBs.add(newBs);
        Message msg = this.handler.obtainMessage(901, langID, 0, listBs);
        msg.getData().putSerializable("key_media_obj", media);
        this.handler.sendMessage(msg);
    }

    final void postBitStreamChanged(IMedia media, BitStream oldBs, BitStream newBs, int langID) {
        // Builds event 902 with only the new stream. oldBs is not put in the message.
        Message msg = this.handler.obtainMessage(902, langID, 0, newBs);
        msg.getData().putSerializable("key_media_obj", media);
        this.handler.sendMessage(msg);
    }

    /**
     * The plain SDK start, used when the pause-ad transition finishes.
     */
    private void startPlayback() {
        ISdkMediaPlayer player = this.sdkPlayer;
        if (player != null) {
            player.start();
        }
    }

    private boolean isPauseAdReady() {
        GalaAdView adView = this.adView;
        boolean isPauseAdReady = false;
        // The presenter must be a PauseAdPresenter. The transition is used only if the ad is shown
        // or fading out, its audio is ready, and the sound pool is supported. Missing any one of
        // these means start() starts at once.
        if (adView != null
                && adView.getPauseAdView() != null
                && (this.adView.getPauseAdView().getPresenter() instanceof PauseAdPresenter)) {
            PauseAdPresenter presenter = (PauseAdPresenter) this.adView.getPauseAdView().getPresenter();
            boolean isViewShow = presenter.getAdView().isShown();
            boolean isFading = presenter.isFadingOut();
            boolean isAudioReady = presenter.isAudioReady();
            boolean isWhiteSupported = AudioPlayManager.getInstance().isSoundPoolSupported();
            LogUtils.d(this.logTag9, "onPauseAdTransitionEnd() isViewShow = " + isViewShow
                        + "isFading = " + isFading
                        + "isAudioReady = " + isAudioReady
                        + "isWhiteSupported = " + isWhiteSupported);

            if (isViewShow || isFading) {
                if (isAudioReady && isWhiteSupported) {
                    isPauseAdReady = true;
                }
            }
        }
        return isPauseAdReady;
    }

    private void startPauseAdTransition() {
        // Relies on isPauseAdReady having just confirmed this presenter is a PauseAdPresenter.
        final PauseAdPresenter presenter = (PauseAdPresenter)this.adView.getPauseAdView().getPresenter();
        presenter.setCallback(new PauseAdPresenter.PresenterCallback()
        {
            @Override
            public void onDismissed() {
                LogUtils.d(UniPlayer.this.logTag9, "onPauseAdTransitionEnd()");

                // The callback is cleared first so a later dismissal cannot start playback a
                // second time.
                presenter.setCallback(null);
                UniPlayer.this.startPlayback();
            }
        });
        // Playback starts only through onDismissed after this event, not here.
        presenter.dispatchAdEvent(3307);
    }

    private void flushPendingMessages() {
        // Held events are sent in the order they were queued. The barrier is lowered only after
        // the list is emptied, still inside the lock.
        synchronized (this.pendingMessages) {
            for (Message msg : this.pendingMessages) {
                this.handler.sendMessage(msg);
            }
            this.pendingMessages.clear();
            this.barrierEnabled.set(false);
        }
    }

    private void setNextDataSourceInternal(IMedia data, PlayerScene scene) {
        LogUtils.i(this.logTag9, "setNextDataSource() scene=" + scene + ", media=" + data);
        // The base class records the next media before the SDK learns about it. Without an SDK
        // player only the base class is updated.
        super.setNextDataSource(data);
        if (this.sdkPlayer != null)
            this.sdkPlayer.setNextVideo(data, scene);
    }
}
