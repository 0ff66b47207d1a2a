/*
 * Serves as the shared base of a media player: subclasses drive playback and call the protected
 * notify methods, which pass each event to one weakly held listener or to a dispatcher of weak
 * listeners, always handing over the player through a weak self reference.
 * setDisplay(IVideoOverlay) attaches the overlay's surface, builds the watermark, live badge, live
 * info, subtitle and ad views on the surface view's grandparent, and subscribes them to events.
 * Settings such as video ratio and subtitle text size are kept in fields and replayed onto views
 * created later. invokeOperation applies integer-coded commands; release tears views down once.
 */
package com.norlelor.video.player.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.video.player.utils.ContextProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.data.WebViewData;
import com.norlelor.data.SdkConfig;
import com.norlelor.sdk.player.AudioStream;
import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.BufferInfo;
import com.norlelor.sdk.player.Build;
import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.IAdController;
import com.norlelor.sdk.player.IGalaSurfaceHolder;
import com.norlelor.sdk.player.ILanguage;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IMixViewSceneInfo;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.IStarValuePoint;
import com.norlelor.sdk.player.ISubtitle;
import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.sdk.player.IVideoSizeable;
import com.norlelor.sdk.player.IViewScene;
import com.norlelor.sdk.player.InteractInfo;
import com.norlelor.sdk.player.OnGalaSurfaceListener;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.VideoStream;
import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.sdk.player.data.common.INetworkDataCallback;
import com.norlelor.sdk.player.data.common.NetworkData;
import com.norlelor.sdk.player.interact.InteractVideoEngine;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.InteractPlayer;
import com.norlelor.video.player.PlayerConfig;
import com.norlelor.video.player.PlayerSdkImpl;
import com.norlelor.video.player.Tip.DimenConverter;
import com.norlelor.video.player.ads.GalaAdView;
import com.norlelor.video.player.ads.ScreenSwitchListener;
import com.norlelor.video.player.feedback.FeedbackController;
import com.norlelor.video.player.player.surface.SurfaceViewEx;
import com.norlelor.video.player.player.surface.TextureViewEx;
import com.norlelor.video.player.player.surface.VideoSizeMeasurer;
import com.norlelor.video.player.ui.AdConfig;
import com.norlelor.video.player.ui.PlayerEventListener;
import com.norlelor.video.player.ui.live.LiveInfoView;
import com.norlelor.video.player.ui.live.LiveWaterMarkController;
import com.norlelor.video.player.ui.live.LiveWaterMarkView;
import com.norlelor.video.player.ui.live.ProgramRecordNumberView;
import com.norlelor.video.player.ui.subtitle.SubtitleView;
import com.norlelor.video.player.ui.subtitle.SubtitleViewImpl;
import com.norlelor.video.player.ui.watermark.WaterMarkController;
import com.norlelor.video.player.ui.watermark.WaterMarkManager;
import com.norlelor.video.player.utils.PlayerTimelineRecorder;
import com.norlelor.video.player.feature.airecognize.utils.ThreadUtils2;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseMediaPlayer implements IMediaPlayer, ScreenSwitchListener
{
    /**
     * The suffix is this instance's hashCode in hex, so log lines from several players alive at
     * once can be told apart.
     */
    private final String logTag = "TvUniPlayer/AbsMediaPlayer@" +
                                  Integer.toHexString(this.hashCode());

    /**
     * Held so that a subtitle view built later in createSubtitleView starts with the last size
     * passed to setSubTitleTextSize rather than only the resource default.
     */
    private float subtitleTextSize = DimenConverter.getDimension3(R.dimen.dimen_24sp);
    protected Context context;
    /**
     * Written by setDataSource and read later on the main thread by seekPreviewRunnable and by
     * createWaterMarkView; volatile makes the latest write visible across those threads.
     */
    protected volatile IMedia dataSource;
    /**
     * Consulted through getNextDataSource by notifyStateCompleted2: when it is null at completion,
     * the push parameters are cleared.
     */
    protected IMedia nextDataSource;
    protected Parameter parameter;
    protected IVideoOverlay videoOverlay;
    protected GalaAdView adView;
    private WaterMarkController waterMarkView;
    private LiveWaterMarkController liveSampleView;//直播角标
    private LiveInfoView liveInfoView;
    private SubtitleView subtitleView;
    private AdConfig adProfile;

    /**
     * Operation 1017 saves the surface view's current fixed-size type and ratio here, and
     * operation 1018 writes them back.
     */
    private int savedFixedSizeType;
    private int savedVideoRatio;
    /**
     * The surface view's grandparent, set in setDisplay; it hosts the watermark, live, subtitle
     * and ad views, and release removes the ad view from it before clearing it.
     */
    private ViewGroup rootGroup;
    /**
     * Zero means no ratio has been set: setDisplay and operation 4008 only replay it onto a new
     * overlay when it is non-zero.
     */
    private int videoRatio;

    /**
     * Set once by release so that a second release returns at once, and checked by
     * notifyStateStarted2 so no seek preview fetch is scheduled after release.
     */
    protected boolean released = false;

    /**
     * Bound to the main looper, so runnables posted here (seek preview fetch, surface workaround,
     * delayed surface removal, watermark image paths) run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Minus one marks an unset proportion; both margins are stored even when no ad view exists,
     * and createAdView copies them onto the ad view it builds.
     */
    private float rightClickMarginLeft = -1.0f;
    private float rightClickMarginTop = -1.0f;
    private boolean rightClickHintVisible = true;
    /**
     * Set only by operation 1020. When true, release keeps a tagged surface view in place with
     * window changes ignored, and notifyReleased2 later hides and detaches it instead.
     */
    private boolean surfaceWorkaroundEnabled = false;
    /**
     * True while a texture-backed surface has not been delivered yet; setDisplay then skips the
     * layout report, and the next non-null OnCreate in galaSurfaceListener makes it and clears the
     * flag.
     */
    private boolean surfaceNotReady = false;
    /**
     * Every listener receives the player as weakSelf.get(), which is this instance for as long as
     * the player object is alive.
     */
    private WeakReference<BaseMediaPlayer> weakSelf;

    /**
     * Registered only for overlays whose view is a plain SurfaceView (not an IGalaSurfaceHolder)
     * in setDisplay, and removed again in release.
     */
    SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtils.i(logTag,
                       "SurfaceHolderChanged(" + holder + ", " + format + ", " + width + ", " + height +")");
            // The report carries the view's on-screen origin and its current width and height, for
            // example location {100, 50} and size {1280, 720}.
            if (videoOverlay != null) {
                int location[] = new int[2];
                int size[] = new int[2];
                size[0] = videoOverlay.getVideoSurfaceView().getWidth();
                size[1] = videoOverlay.getVideoSurfaceView().getHeight();
                videoOverlay.getVideoSurfaceView().getLocationOnScreen(location);
                reportSurfaceLayout(location, size);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtils.i(logTag, "SurfaceHolderCreated(" + holder + ")");
            setSurfaceHolder2(holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtils.i(logTag, "SurfaceHolderDestroyed(" + holder + ")");
            setSurfaceHolder2(null);
        }
    };
    private WeakReference<OnPreviewInfoListener> previewInfoListener;

    /**
     * Posted with a delay by notifyStateStarted2; it reads dataSource when it runs, not when it
     * was posted, so a source replaced during the delay is the one whose preview is requested.
     */
    private Runnable seekPreviewRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.d(logTag, "mSeekPreviewRunnable.run()");
            if (dataSource != null) {
                requestSeekPreview(dataSource.getTvId());
            }
        }
    };
    /**
     * Single-slot listeners: each setter replaces the slot, the weak reference keeps the player
     * from holding a listener alive, and every notify method skips the call once the referent is
     * gone.
     */
    private WeakReference<OnBufferChangedListener> bufferChangedListener;
    private WeakReference<OnBufferChangedInfoListener> bufferChangedInfoListener;
    private WeakReference<OnHeaderTailerInfoListener> headerTailerInfoListener;
    private WeakReference<OnBitStreamChangedListener> bitStreamChangedListener;
    private WeakReference<OnLevelBitStreamChangedListener> levelBitStreamChangedListener;
    private WeakReference<OnLanguageChangedListener> languageChangedListener;
    private WeakReference<OnViewSceneChangedListener> viewSceneChangedListener;
    private WeakReference<OnStarValuePointsInfoListener> starValuePointsInfoListener;
    private WeakReference<OnStarsCutPlaybackStateChangedListener> starsCutListener;
    private WeakReference<OnPlayNextListener> playNextListener;
    private WeakReference<OnVideoStartRenderingListener> videoStartRenderingListener;
    private WeakReference<OnPlayRateSupportedListener> playRateSupportedListener;
    private WeakReference<OnSeekPreviewListener> seekPreviewListener;
    private WeakReference<OnAdaptiveStreamListener> adaptiveStreamListener;
    private WeakReference<OnPlayerNeedInfosListener> playerNeedInfosListener;

    /**
     * Multi-listener dispatchers: non-null registrations accumulate, and for most of them a null
     * registration clears the whole dispatcher.
     */
    private InfoDispatcher infoDispatcher = new InfoDispatcher();
    private SeekChangedDispatcher seekDispatcher = new SeekChangedDispatcher();
    private StateChangedDispatcher stateDispatcher = new StateChangedDispatcher();
    private StateReleasedDispatcher releasedDispatcher = new StateReleasedDispatcher();
    private VideoSizeChangedDispatcher videoSizeDispatcher = new VideoSizeChangedDispatcher();
    private AdInfoDispatcher adInfoDispatcher = new AdInfoDispatcher();
    private UiListenerDispatcher uiEventDispatcher = new UiListenerDispatcher();
    private BitStreamInfoDispatcher streamDispatcher = new BitStreamInfoDispatcher();
    private LevelBitStreamInfoDispatcher trackDispatcher = new LevelBitStreamInfoDispatcher();
    private MixViewSceneInfoDispatcher mixViewSceneDispatcher = new MixViewSceneInfoDispatcher();
    private SubtitleInfoDispatcher subtitleDispatcher = new SubtitleInfoDispatcher();
    private SeekRangeUpdateDispatcher seekRangeDispatcher = new SeekRangeUpdateDispatcher();
    /**
     * Installed on liveInfoView by setDataSource for live media; each callback sets whether the
     * live badge should show and then asks it to show.
     */
    private LiveInfoView.WaterMarkCallback liveCallback = new LiveInfoView.WaterMarkCallback()
    {
        @Override
        public void onWaterMarkShow(boolean isShow)
        {
            if (liveSampleView != null)
            {
                liveSampleView.setShouldShow(isShow);
                liveSampleView.show();
            }
        }
    };

    private ExternalPlayUrlProvider externalPlayUrlProvider = null;

    /**
     * Maps overlay events onto ad-info codes: status becomes 500 with no extra, event becomes 502
     * with the info string, event-with-data becomes 501 with the Bundle, and tips are ignored.
     */
    private PlayerEventListener overlayEventListener = new PlayerEventListener()
    {
        @Override
        public void onAdStatus(int userStatus, int videoStatus, String info) {
            notifyAdInfo2(500, null);
        }

        @Override
        public void onAdTip(String value) {
        }

        @Override
        public void onAdEvent(int eventType, int eventValue, String info) {
            notifyAdInfo2(502, info);
        }

        @Override
        public void onAdEventWithData(int eventType, int eventValue, String info, Bundle data) {
            notifyAdInfo2(501, data);
        }
    };
    /**
     * Registered in the constructor, so every video size change reaches VideoSizeMeasurer with the
     * current parameter, context and surface view; the view is null when no overlay is attached.
     */
    private OnVideoSizeChangedListener videoSizeListener = new OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, IMedia dataSource, int width, int height) {
            View surfaceView = null;
            if (BaseMediaPlayer.this.videoOverlay != null) {
                surfaceView = videoOverlay.getVideoSurfaceView();
            }
            VideoSizeMeasurer.processVideoSizeChange(
                logTag, width, height, BaseMediaPlayer.this.parameter, BaseMediaPlayer.this.context, surfaceView);
        }
    };

    /**
     * Registered at the end of setDisplay; info code 10 triggers resetSurface2, which blocks the
     * notifying thread until the main thread has toggled the surface view.
     */
    private OnInfoListener infoListener = new OnInfoListener() {
        @Override
        public void onInfo(IMediaPlayer mp, IMedia dataSource, int what, Object extra) {
            LogUtils.d(logTag, "onInfo(what=" + what + ")");
            if (what == 10) {
                resetSurface2();
            }
        }
    };

    /**
     * Attached in setDisplay to overlay views that are IGalaSurfaceHolder and removed in release;
     * it routes surface events to the holder path or the Surface path of the subclass.
     */
    private OnGalaSurfaceListener galaSurfaceListener = new OnGalaSurfaceListener() {
        @Override
        public void OnChanged(Object surface, int what, int p1, int p2) {
            LogUtils.i(logTag, "GalaSurfaceChanged(" + surface + ", " + what + ", " + p1 + ")");
            if (videoOverlay != null) {
                int location[] = new int[2];
                int size[] = new int[2];
                size[0] = videoOverlay.getVideoSurfaceView().getWidth();
                size[1] = videoOverlay.getVideoSurfaceView().getHeight();
                videoOverlay.getVideoSurfaceView().getLocationOnScreen(location);
                reportSurfaceLayout(location, size);
            }
        }

        @Override
        public void OnCreate(Object surface, int what) {
            LogUtils.i(logTag, "GalaSurfaceCreated(" + surface + ")");
            // Either the code 1 or a holder object selects the holder path; any other object is
            // treated as a Surface.
            if (what == 1 || (surface instanceof SurfaceHolder)) {
                PlayerTimelineRecorder.INSTANCE.recordSurfaceTimeStamp("diy_sfcre", "0");
                setSurfaceHolder2((SurfaceHolder) surface);
            } else {
                if (surface != null)
                {
                    // A layout that was held back while the surface was pending is applied now.
                    // The surface is no longer pending, so the report is made on this call.
                    if (surfaceNotReady)
                    {
                        applySurfaceLayout(false);
                        surfaceNotReady = false;
                    }
                    PlayerTimelineRecorder.INSTANCE.recordSurfaceTimeStamp("diy_sfcre", "0");
                    setDisplay((Surface) surface);
                }
                else
                {
                    // A null surface means it is still pending, so the flag is raised and the
                    // layout report waits for the next non-null creation.
                    surfaceNotReady = true;
                }
            }
        }

        @Override
        public void OnDestoryed(Object surface, int what) {
            LogUtils.i(logTag, "GalaSurfaceDestroyed(" + surface + ")");
            // Mirrors OnCreate: the holder path detaches the holder, while the Surface path marks
            // the surface pending again and clears the display so the next creation reports layout
            // anew.
            if (what == 1 || (surface instanceof SurfaceHolder)) {
                setSurfaceHolder2(null);
            } else {
                surfaceNotReady = true;
                setDisplay((Surface) null);
            }
        }
    };

    private InteractInfoDispatcher interactInfoDispatcher = new InteractInfoDispatcher();

    /**
     * The whole run is synchronized on this runnable, which lets resetSurface2 wait on it. The
     * surface view is hidden then shown again; an IVideoSizeable view has its ignore-window-change
     * flag lifted during the toggle and restored afterwards, so the flag ends as it began.
     */
    private Runnable surfaceWorkaroundRunnable = new Runnable() {
        @Override
        public synchronized void run() {
            boolean ignoreWindowChange = false;
            if (videoOverlay != null) {
                View surfaceView = videoOverlay.getVideoSurfaceView();
                if (surfaceView instanceof IVideoSizeable) {
                    ignoreWindowChange = ((IVideoSizeable) surfaceView).getIgnoreWindowChange();
                    if (ignoreWindowChange) {
                        ((IVideoSizeable) surfaceView).setIgnoreWindowChange(false);
                    }
                }

                LogUtils.d(logTag, "mSurfaceWorkaroundRunnable: setVisibility(" + View.GONE + ")");
                surfaceView.setVisibility(View.GONE);

                LogUtils.d(logTag, "mSurfaceWorkaroundRunnable: setVisibility(" + View.VISIBLE + ")");
                surfaceView.setVisibility(View.VISIBLE);

                if ((surfaceView instanceof IVideoSizeable) && ignoreWindowChange) {
                    ((IVideoSizeable) surfaceView).setIgnoreWindowChange(true);
                }
            }
            // Reached even when no overlay is attached, so a thread waiting in resetSurface2 is
            // always woken by a run.
            notifyAll();
        }
    };

    /**
     * The size listener is registered here, before setDisplay adds the view listeners, so size
     * changes are measured even for a player that never gets an overlay.
     */
    public BaseMediaPlayer(Context context, Parameter parameter) {
        this.context = context;
        this.parameter = parameter;
        weakSelf = new WeakReference<BaseMediaPlayer>(this);

        addVideoSizeChangedListener(videoSizeListener);
    }

    /**
     * Receives the surface view's screen location as {x, y} and its size as {width, height};
     * called on surface changes and from applySurfaceLayout.
     */
    protected abstract void reportSurfaceLayout(int offset[], int size[]);

    public abstract long getCurrentPosition4();

    /**
     * Called with null when the holder's surface is destroyed or the overlay is detached, and with
     * the new holder when one is created.
     */
    protected abstract void setSurfaceHolder2(SurfaceHolder surface);

    @Override
    public abstract void setDisplay(Surface surface);

    public abstract void updateVideoSize(int width, int height, int type);

    /**
     * Each add helper wraps the listener in a weak reference and returns whatever the dispatcher's
     * addListener returns.
     */
    private boolean addAdInfoListener(OnAdInfoListener listener) {
        return this.adInfoDispatcher.addListener(new WeakReference<OnAdInfoListener>(listener));
    }

    private boolean addOverlayEventListener(PlayerEventListener listener) {
        return this.uiEventDispatcher.addListener(new WeakReference<PlayerEventListener>(listener));
    }

    private boolean addInfoListener(OnInfoListener listener) {
        return this.infoDispatcher.addListener(new WeakReference<OnInfoListener>(listener));
    }

    private boolean addInteractInfoListener(OnInteractInfoListener listener) {
        return interactInfoDispatcher.addListener(new WeakReference<>(listener));
    }

    private boolean addStateChangedListener(OnStateChangedListener listener) {
        return this.stateDispatcher.addListener(new WeakReference<OnStateChangedListener>(listener));
    }

    private boolean addVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        return this.videoSizeDispatcher.addListener(new WeakReference<OnVideoSizeChangedListener>(listener));
    }

    // The layout is only reported while the surface is not pending.
    private void applySurfaceLayout(boolean surfacePending)
    {
        if (videoOverlay != null)
        {
            int location[] = new int[2];
            int size[] = new int[2];
            size[0] = videoOverlay.getVideoSurfaceView().getWidth();
            size[1] = videoOverlay.getVideoSurfaceView().getHeight();
            videoOverlay.getVideoSurfaceView().getLocationOnScreen(location);
            if (!surfacePending)
            {
                reportSurfaceLayout(location, size);
            }
        }
    }

    /**
     * The AdConfig passed in is the one createAdProfile also stores in adProfile, so later
     * invokeOperation edits reach the live ad view. The view fills its parent and is added through
     * ViewZOrderManager under a fixed tag; margins and hint visibility set before the view existed
     * are applied here.
     */
    private GalaAdView createAdView(Context context, ViewGroup videoGroup) {
        GalaAdView adView1 = new GalaAdView(this.createAdProfile(), context, this);
        adView1.setScreenChangeListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ViewZOrderManager.getInstance().addChild(videoGroup, adView1, "zorder_tag_base_ad", params);
        adView1.setRightClickHintMarginProportion(this.rightClickMarginLeft, this.rightClickMarginTop);
        adView1.setRightClickHintVisible(rightClickHintVisible);
        return adView1;
    }

    private LiveWaterMarkController createLiveSampleView(Context context, ViewGroup root) {
        return new LiveWaterMarkView(context, root);
    }

    /**
     * The poll-test flag comes from the global PlayerConfig parameter, not this player's, and is
     * false when that global parameter is absent.
     */
    private LiveInfoView createLiveInfoView(Context context, ViewGroup root, ViewGroup liveRoot, View anchorView) {
        Parameter inParams = PlayerConfig.getInstance().getParameter();
        if(inParams != null)
        {
            return new ProgramRecordNumberView(context, root, liveRoot, anchorView, inParams.getBoolean("b_is_livepolltest", false));
        }
        else
        {
            return new ProgramRecordNumberView(context, root, liveRoot, anchorView, false);
        }
    }

    /**
     * Inflates the subtitle layout, wraps it in SubtitleViewImpl with the stored text size, and
     * enables it from "f_show_subtitle" with a default of true; with no parameter the enabled
     * state is left to SubtitleViewImpl.
     */
    private SubtitleView createSubtitleView(Context context, ViewGroup root) {

        LogUtils.d(logTag, "createSubtitleManager");

        View subtitleRootView = LayoutInflater.from(context).cloneInContext(context).inflate(R.layout.subtitle_layout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER|Gravity.BOTTOM;

        // Index 1 places the subtitle right after the first child in drawing order; the root is
        // the surface view's grandparent, so it already holds at least the surface view's parent
        // and the index is in range.
        root.addView(subtitleRootView, 1, params);

        SubtitleView subtitleView1  = new SubtitleViewImpl(context, subtitleRootView, subtitleTextSize);
        Parameter parameters = parameter;
        if (parameters != null) {
            subtitleView1.setEnabled(parameters.getBoolean("f_show_subtitle", true));
        }

        return subtitleView1;
    }

    /**
     * With build type 1 the watermark is disabled for live sources or live type 3 and enabled
     * otherwise, decided from the source set at the time; other builds read "f_show_water_mark"
     * with default true. The stored ratio, 0 if never set, is applied either way.
     */
    private WaterMarkController createWaterMarkView(Context context, ViewGroup root) {
        WaterMarkController view = null;

        view = new WaterMarkManager(context, root);
        if(Build.getBuildType() == 1)
        {
            if(dataSource != null && (dataSource.isLive()
                    || dataSource.getLiveType() == 3))
            {
                view.setEnabled(false);
            }
            else
            {
                view.setEnabled(true);
            }
        }
        else
        {
            if (parameter != null)
            {
                view.setEnabled(parameter.getBoolean("f_show_water_mark", true));
            }
        }
        view.setVideoRatio(videoRatio);

        return view;
    }

    /**
     * The three adaptive notifications share one listener slot and do nothing when it was never
     * set or its referent is gone.
     */
    protected void notifyAdaptiveBitStreamSwitch(BitStream bitStream) {
        OnAdaptiveStreamListener listener = null;
        if (this.adaptiveStreamListener != null) {
            listener = this.adaptiveStreamListener.get();
        }
        if (listener != null) {
            listener.onAdaptiveStreamSwitch(this.weakSelf.get(), bitStream);
        }
    }

    protected void notifyAdaptiveLevelStreamSwitch(ILevelBitStream levelBitStream) {
        OnAdaptiveStreamListener listener = null;
        if (this.adaptiveStreamListener != null) {
            listener = this.adaptiveStreamListener.get();
        }
        if (listener != null) {
            listener.onAdaptiveStreamSwitch(this.weakSelf.get(), levelBitStream);
        }
    }

    protected void notifyAdaptiveStreamSupported(boolean supported) {
        OnAdaptiveStreamListener listener = null;
        if (this.adaptiveStreamListener != null) {
            listener = this.adaptiveStreamListener.get();
        }
        if (listener != null) {
            listener.onAdaptiveStreamSupported(this.weakSelf.get(), supported);
        }
    }

    /**
     * Stream list and selection updates go through streamDispatcher, so every registered
     * OnBitStreamInfoListener receives them.
     */
    protected void notifyAudioStreamListUpdated2(List<AudioStream> audioStreamList, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyAudioStreamListUpdated() audioStreamList:" + audioStreamList);
        if (this.streamDispatcher != null) {
            this.streamDispatcher.onAudioStreamListUpdated(
                this.weakSelf.get(), dataSource, audioStreamList);
        }
    }

    /**
     * Changing and changed events for bit streams, languages, level bit streams and view scenes
     * each use a single listener slot, unlike the list and selection updates that use dispatchers.
     */
    protected void notifyBitStreamChanged(BitStream bitStream, int what, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyOnBitStreamChanged()");
        OnBitStreamChangedListener listener = null;
        if (this.bitStreamChangedListener != null) {
            listener = this.bitStreamChangedListener.get();
        }
        if (listener != null) {
            listener.OnBitStreamChanged(this.weakSelf.get(), dataSource, bitStream, what);
        }
    }

    protected void notifyBitStreamChanging(
        BitStream fromBitStream, BitStream toBitStream, int what, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyOnBitStreamChanging()");
        OnBitStreamChangedListener listener = null;
        if (this.bitStreamChangedListener != null) {
            listener = this.bitStreamChangedListener.get();
        }
        if (listener != null) {
            listener.OnBitStreamChanging(this.weakSelf.get(), dataSource, fromBitStream, toBitStream, what);
        }
    }

    protected void notifyBitStreamSelected2(BitStream bitStream, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyBitStreamSelected() bitStream:" + bitStream);
        if (this.streamDispatcher != null) {
            this.streamDispatcher.onBitStreamSelected(this.weakSelf.get(), dataSource, bitStream);
        }
    }

    /**
     * Both buffer listeners can be set at once through the two setOnBufferChangedListener
     * overloads; the info listener, which also gets the BufferInfo, is called first.
     */
    protected void notifyBufferEnd2(BufferInfo bufferInfo, IMedia dataSource) {
        OnBufferChangedListener changedListener = null;
        OnBufferChangedInfoListener infoListener = null;
        if (this.bufferChangedInfoListener != null) {
            infoListener = this.bufferChangedInfoListener.get();
        }
        if (this.bufferChangedListener != null) {
            changedListener = this.bufferChangedListener.get();
        }
        LogUtils.e(this.logTag, "notifyBufferEnd(),bufferInfo=" +
                                bufferInfo + ",infoListener:" + infoListener +
                                ",changedListener:" + changedListener);
        if (infoListener != null) {
            infoListener.onBufferEnd(this.weakSelf.get(), dataSource, bufferInfo);
        }
        if (changedListener != null) {
            changedListener.onBufferEnd(this.weakSelf.get(), dataSource);
        }
    }

    /**
     * Same order as notifyBufferEnd2: the info listener is called before the plain buffer
     * listener.
     */
    protected void notifyBufferStarted2(IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyBufferStarted()");
        OnBufferChangedListener changedListener = null;
        OnBufferChangedInfoListener infoListener = null;
        if (this.bufferChangedListener != null) {
            changedListener = this.bufferChangedListener.get();
        }
        if (this.bufferChangedInfoListener != null) {
            infoListener = this.bufferChangedInfoListener.get();
        }
        LogUtils.e(this.logTag, "notifyBufferStarted(),infoListener:" + infoListener +
                                ",changedListener:" + changedListener);
        if (infoListener != null) {
            infoListener.onBufferStarted(this.weakSelf.get(), dataSource);
        }
        if (changedListener != null) {
            changedListener.onBufferStarted(this.weakSelf.get(), dataSource);
        }
    }

    protected void notifyHeaderTailerInfoReady2(int header, int tailer, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyHeaderTailerInfoReady() header/tailer:" +
              header + "/" + tailer);
        OnHeaderTailerInfoListener listener = null;
        if (this.headerTailerInfoListener != null) {
            listener = this.headerTailerInfoListener.get();
        }
        if (listener != null) {
            listener.onHeaderTailerInfoReady(this.weakSelf.get(), dataSource, header, tailer);
        }
    }

    /**
     * The dispatcher also holds the internal infoListener once setDisplay has run, so an info code
     * 10 sent here blocks in resetSurface2 before this returns.
     */
    protected void notifyInfo2(int what, Object extra, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyInfo() what=" + what + ", extra=" + extra);

        if (this.infoDispatcher != null) {
            this.infoDispatcher.onInfo(this.weakSelf.get(), dataSource, what, extra);
        }
    }

    protected void notifyLanguageChanged(ILanguage language, int what, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyOnLanguageChanged()");
        OnLanguageChangedListener listener = null;
        if (this.languageChangedListener != null) {
            listener = this.languageChangedListener.get();
        }
        if (listener != null) {
            listener.onLanguageChanged(this.weakSelf.get(), dataSource, language, what);
        }
    }

    protected void notifyLanguageChanging(
        ILanguage fromLanguage, ILanguage toLanguage, int what, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyOnLanguageChanging()");
        OnLanguageChangedListener listener = null;
        if (this.languageChangedListener != null) {
            listener = this.languageChangedListener.get();
        }
        if (listener != null) {
            listener.onLanguageChanging(this.weakSelf.get(), dataSource, fromLanguage, toLanguage, what);
        }
    }

    /**
     * Language and level bit stream list and selection updates, plus view scene selection, share
     * trackDispatcher.
     */
    protected void notifyLanguageListUpdated2(List<ILanguage> languageList, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyLanguageListUpdated() languageList:" + languageList);
        if (this.trackDispatcher != null) {
            this.trackDispatcher.onLanguageListUpdated(this.weakSelf.get(), dataSource, languageList);
        }
    }

    protected void notifyLanguageSelected2(ILanguage language, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyLanguageSelected() languageStream:" + language);
        if (this.trackDispatcher != null) {
            this.trackDispatcher.onLanguageSelected(this.weakSelf.get(), dataSource, language);
        }
    }

    protected void notifyLevelBitStreamChanged(ILevelBitStream levelBitStream, int what, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyOnLevelBitStreamChanged()");
        OnLevelBitStreamChangedListener listener = null;
        if (this.levelBitStreamChangedListener != null) {
            listener = this.levelBitStreamChangedListener.get();
        }
        if (listener != null) {
            listener.onLevelBitStreamChanged(this.weakSelf.get(), dataSource, levelBitStream, what);
        }
    }

    protected void notifyLevelBitStreamChanging(
        ILevelBitStream fromLevelBitStream, ILevelBitStream toLevelBitStream, int what, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyOnLevelBitStreamChanging()");
        OnLevelBitStreamChangedListener listener = null;
        if (this.levelBitStreamChangedListener != null) {
            listener = this.levelBitStreamChangedListener.get();
        }
        if (listener != null) {
            listener.onLevelBitStreamChanging(this.weakSelf.get(), dataSource, fromLevelBitStream, toLevelBitStream, what);
        }
    }

    protected void notifyLevelBitStreamListUpdated2(List<ILevelBitStream> levelBitStreamList, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyLevelBitStreamListUpdated() levelBitStreamList:" + levelBitStreamList);
        if (this.trackDispatcher != null) {
            this.trackDispatcher.onLevelBitStreamListUpdated(this.weakSelf.get(), dataSource, levelBitStreamList);
        }
    }

    protected void notifyLevelBitStreamSelected2(ILevelBitStream levelBitStream, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyLevelBitStreamSelected() LevelBitStream:" + levelBitStream);
        if (this.trackDispatcher != null) {
            this.trackDispatcher.onLevelBitStreamSelected(this.weakSelf.get(), dataSource, levelBitStream);
        }
    }

    protected void notifyPlayNext2(IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyPlayNext()");
        OnPlayNextListener listener = null;
        if (this.playNextListener != null) {
            listener = this.playNextListener.get();
        }
        if (listener != null) {
            listener.onPlayNext(this.weakSelf.get(), dataSource);
        }
    }

    /**
     * Both need-info notifications return early when no listener was ever set, and do nothing when
     * its referent is gone.
     */
    protected void notifyPlayNextNeedInfo(IMedia dataSource) {
        if (null == this.playerNeedInfosListener) {
            return;
        }

        OnPlayerNeedInfosListener listener = this.playerNeedInfosListener.get();
        if (null != listener) {
            listener.onPlayNextNeedInfo(this.weakSelf.get(), dataSource);
        }
    }

    protected void notifyPlayRateSupported(boolean support) {
        OnPlayRateSupportedListener listener = null;
        if (this.playRateSupportedListener != null) {
            listener = this.playRateSupportedListener.get();
        }
        if (listener != null) {
            listener.onPlayRateSupported(this.weakSelf.get(), support);
        }
    }

    protected void notifyPreparingNeedInfo(IMedia dataSource) {
        if (null == this.playerNeedInfosListener) {
            return;
        }

        OnPlayerNeedInfosListener listener = this.playerNeedInfosListener.get();
        if (null != listener) {
            listener.onPreparingNeedInfo(this.weakSelf.get(), dataSource);
        }
    }

    protected void notifyPreviewInfoReady2(int type, int times, int what, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyPreviewInfoReady() previewType=" + type + ",previewTimeMs=" + times);
        OnPreviewInfoListener listener = null;
        if (this.previewInfoListener != null) {
            listener = this.previewInfoListener.get();
        }
        if (listener != null) {
            listener.onPreviewInfoReady(this.weakSelf.get(), dataSource, type, times, what);
        }
    }

    /**
     * Seek start and completion go to every registered OnSeekChangedListener through
     * seekDispatcher.
     */
    protected void notifySeekCompleted2(int what, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifySeekCompleted()");
        if (this.seekDispatcher != null) {
            this.seekDispatcher.onSeekCompleted(this.weakSelf.get(), dataSource, what);
        }
    }

    /**
     * Unlike the other notifiers this one is public, neither logs nor passes the player, and
     * forwards the four values as given.
     */
    public void notifySeekRangeUpdate(int duration, int timeshifttime, boolean isGivenPlaytime, boolean isCid) {
        this.seekRangeDispatcher.onSeekRangeUpdate(duration, timeshifttime, isGivenPlaytime, isCid);
    }

    protected void notifySeekStarted2(int what, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifySeekStarted()");
        if (this.seekDispatcher != null) {
            this.seekDispatcher.onSeekStarted(this.weakSelf.get(), dataSource, what);
        }
    }

    /**
     * Expects a non-null list, since its size is read for the log before dispatch.
     */
    protected void notifySubtitleListUpdate(List<ISubtitle> subtitles) {
        LogUtils.d(this.logTag, "notifySubtitleListUpdate sizee =" + subtitles.size());
        if (this.subtitleDispatcher != null) {
            this.subtitleDispatcher.onSubtitleListUpdated(this.weakSelf.get(), subtitles);
        }
    }

    /**
     * Switches the subtitle view to two lines for extended subtitle ids before listeners are told;
     * the subtitle must be non-null because its id is logged first.
     */
    protected void notifySubtitleSelected(ISubtitle subtitle) {
        LogUtils.d(this.logTag, "notifySubtitleSelected subtitle: " + subtitle.getSubtitleId());
        if (this.subtitleView != null) {
            this.subtitleView.setDualLineEnabled(isExtendedSubtitle(subtitle));
        }
        if (this.subtitleDispatcher != null) {
            this.subtitleDispatcher.onSubtitleSelected(this.weakSelf.get(), subtitle);
        }
    }

    protected void notifyMixViewSceneInfoUpdated2(IMixViewSceneInfo mixViewSceneInfo, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyMixViewSceneInfoUpdated():" + mixViewSceneInfo);
        if (this.mixViewSceneDispatcher != null) {
            this.mixViewSceneDispatcher.onMixViewSceneInfo(this.weakSelf.get(), dataSource, mixViewSceneInfo);
        }
    }

    /**
     * Text is drawn on the player's own subtitle view first and then passed to subtitle listeners,
     * so on-screen display does not depend on any listener being registered.
     */
    protected void notifyShowSubtitle(String subtitle, int subtitleType) {
        LogUtils.d(this.logTag, "notifyShowSubtitle subtitle : " + subtitle + " ,subtitleType: " + subtitleType);
        if (this.subtitleView != null) {
            this.subtitleView.show(subtitleType, subtitle);
        }
        if (this.subtitleDispatcher != null) {
            this.subtitleDispatcher.onShowSubtitle(
                this.weakSelf.get(), subtitle, subtitleType);
        }
    }

    protected void notifyStarValuePointReady2(List<IStarValuePoint> starValuePointList, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyStarValuePointReady()");
        OnStarValuePointsInfoListener listener = null;
        if (this.starValuePointsInfoListener != null) {
            listener = this.starValuePointsInfoListener.get();
        }
        if (listener != null) {
            listener.onStarValuePointsInfoReady(this.weakSelf.get(), dataSource, starValuePointList);
        }
    }

    /**
     * The three stars-cut notifications share one listener slot and pass the audio path and
     * duration through unchanged.
     */
    protected void notifyStarsCutCompleted(String audioPath, long duration, IMedia dataSource) {
        OnStarsCutPlaybackStateChangedListener listener = null;
        if (this.starsCutListener != null) {
            listener = this.starsCutListener.get();
        }
        if (listener != null) {
            listener.onCompleted(this.weakSelf.get(), dataSource, audioPath, duration);
        }
    }

    protected void notifyStarsCutStarted(String audioPath, long duration, IMedia dataSource) {
        OnStarsCutPlaybackStateChangedListener listener = null;
        if (this.starsCutListener != null) {
            listener = this.starsCutListener.get();
        }
        if (listener != null) {
            listener.onStarted(this.weakSelf.get(), dataSource, audioPath, duration);
        }
    }

    protected void notifyStarsCutStopped(String audioPath, long duration, IMedia dataSource) {
        OnStarsCutPlaybackStateChangedListener listener = null;
        if (this.starsCutListener != null) {
            listener = this.starsCutListener.get();
        }
        if (listener != null) {
            listener.onStopped(this.weakSelf.get(), dataSource, audioPath, duration);
        }
    }

    /**
     * The ad state notifications all go through stateDispatcher, which after setDisplay also
     * includes the ad presenter and the overlay views.
     */
    protected void notifyStateAdEnd2(int time, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyStateAdEnd() adType:" + time);
        if (this.stateDispatcher != null) {
            this.stateDispatcher.onAdEnd(this.weakSelf.get(), dataSource, time);
        }
    }

    protected void notifyStateAdPaused2(IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyStateAdPaused()");
        if (this.stateDispatcher != null) {
            this.stateDispatcher.onAdPaused(this.weakSelf.get(), dataSource);
        }
    }

    protected void notifyStateAdResumed(IMedia dataSource)
    {
        LogUtils.d(this.logTag, "notifyStateAdResumed");
        if (this.stateDispatcher != null)
        {
            this.stateDispatcher.onAdResumed(this.weakSelf.get(), dataSource);
        }
    }

    protected void notifyStateAdStarted2(int adType, boolean dataComing, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyStateAdStarted() adType:" + adType + ",dataComing:" + dataComing);
        if (this.stateDispatcher != null) {
            this.stateDispatcher.onAdStarted(this.weakSelf.get(), dataSource, adType, dataComing);
        }
    }

    /**
     * Only build type 1 does anything. invokeParams(34) is called while params holds only the
     * scene key; the remaining keys are set afterwards on the same object, which is then passed to
     * this player's operations 5 and 33. In this class's own invokeOperation those two codes reach
     * the default branch.
     */
    protected void clearPushParameter(IMediaPlayer player)
    {
        LogUtils.d(this.logTag, "clearPushParameter player : " + player);
        if (Build.getBuildType() == 1)
        {
            Parameter params = Parameter.createInstance();
            params.setInt32("i_play_scene", 0);
            PlayerSdk.getInstance().invokeParams(34, params);
            //是否重复去校验连接参数
            params.setBoolean("b_need_check_userInfo",true);
            //是否需要校验链接
            params.setBoolean("b_skip_playcheck",false);
            params.setString("s_platform_code","");
            params.setString("s_vrs_param_dash", "");
            params.setString("s_vrs_param_live", "");

            player.invokeOperation(5, params);
            player.invokeOperation(33, params);
        }
    }

    /**
     * The push parameters are cleared only when no next data source has been set, so a queued
     * follow-on item keeps them. Listeners receive the player even if the weak self has been
     * cleared, in which case it is null.
     */
    protected void notifyStateCompleted2(IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyStateCompleted()");

        IMediaPlayer curPlayer = this.weakSelf.get();
        if (curPlayer != null)
        {
            if(null == curPlayer.getNextDataSource())
            {//播放完成条件下 若没有setNextDataSource 则需要清空基础push参数
                clearPushParameter(curPlayer);
            }
        }

        if (this.stateDispatcher != null) {
            this.stateDispatcher.onCompleted(curPlayer, dataSource);
        }
    }

    /**
     * Returns an empty string when no provider was set; otherwise the provider's result is
     * returned as is.
     */
    protected String doGetExternalPlayUrl2(IMedia mixViewData, String url)
    {
        LogUtils.d(this.logTag, "doGetExternalPlayUrl()");
        if (this.externalPlayUrlProvider != null) {
            return this.externalPlayUrlProvider.getExternalPlayUrl(this.weakSelf.get(), mixViewData, url);
        }
        return "";
    }

    /**
     * The error is turned into a key such as module 2, code 104, HTTP 404, server code 0 and extra
     * "x" giving "2_104_404_0_x"; SdkConfig decides from that key whether to start a feedback
     * record. Push parameters are cleared on every error before listeners hear of it.
     */
    protected void notifyStateError2(ISdkError error, IMedia dataSource)
    {
        LogUtils.d(this.logTag, "notifyStateError() error:" + error);
        String errorKey = this.buildErrorKey(error);
        boolean trackEnabled = SdkConfig.getInstance().EnableAutoUploadLog(errorKey);
        if (trackEnabled) {
            FeedbackController.getInstance().startTrackerRecord(error);
        }

        IMediaPlayer curPlayer = this.weakSelf.get();
        if (curPlayer != null)
        {
            clearPushParameter(curPlayer);
        }

        if (this.stateDispatcher != null)
        {
            this.stateDispatcher.onError(curPlayer, dataSource, error);
        }
    }

    protected void notifyStatePaused2(IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyStatePaused()");
        if (this.stateDispatcher != null) {
            this.stateDispatcher.onPaused(this.weakSelf.get(), dataSource);
        }
    }

    protected void notifyStatePrepared2(IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyStatePrepared()");
        if (this.stateDispatcher != null) {
            this.stateDispatcher.onPrepared(this.weakSelf.get(), dataSource);
        }
    }

    protected void notifyStatePreparing2(IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyStatePreparing()");
        if (this.stateDispatcher != null) {
            this.stateDispatcher.onPreparing(this.weakSelf.get(), dataSource);
        }
    }

    /**
     * Released listeners hear first. With the workaround enabled, a tagged surface view kept alive
     * by release is removed here, directly on the main thread or by a posted runnable that works
     * on the overlay captured before the field is cleared.
     */
    protected void notifyReleased2() {
        LogUtils.d(this.logTag, "notifyReleased()");
        if (this.releasedDispatcher != null) {
            this.releasedDispatcher.onReleased(this.weakSelf.get());
        }

        if (this.surfaceWorkaroundEnabled && this.videoOverlay != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                this.releaseSurfaceView();
            } else {
                final IVideoOverlay overlay = this.videoOverlay;
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        releaseSurfaceView(overlay);
                    }
                });
            }
        }
        // The overlay is cleared right away; a posted release works on the copy it captured.
        this.videoOverlay = null;
    }

    private void releaseSurfaceView() {
        releaseSurfaceView(this.videoOverlay);
    }

    /**
     * Only a view that is both an IGalaSurfaceHolder and IVideoSizeable and carries tag 0x01 is
     * removed: its ignore flag set by release is lifted, it is hidden, then detached from its
     * parent.
     */
    private void releaseSurfaceView(IVideoOverlay overlay) {
        View videoSurfaceView = overlay.getVideoSurfaceView();
        if (videoSurfaceView instanceof IGalaSurfaceHolder &&
            videoSurfaceView instanceof IVideoSizeable &&
            ((IGalaSurfaceHolder) videoSurfaceView).getVideoViewTag() == 0x01) {

            ((IVideoSizeable) videoSurfaceView).setIgnoreWindowChange(false);
            videoSurfaceView.setVisibility(View.GONE);
            ((ViewGroup) videoSurfaceView.getParent()).removeView(videoSurfaceView);
            LogUtils.d(logTag, "real release surface");
        }
    }

    protected void notifyStateSleeped2(IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyStateSleeped()");
        if (this.stateDispatcher != null) {
            this.stateDispatcher.onSleeped(this.weakSelf.get(), dataSource);
        }
    }

    /**
     * Listeners are told first. Only a hand-over start with a seek preview listener, a parameter
     * and a source can schedule the preview fetch, and it is skipped after release or when the
     * source has no tvId; the delay comes from "s_fetch_seek_preview_delay_ms".
     */
    protected void notifyStateStarted2(boolean isHandOver, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyStateStarted() isfirst:" + isHandOver);
        if (this.stateDispatcher != null) {
            this.stateDispatcher.onStarted(this.weakSelf.get(), dataSource, isHandOver);
        }
        if (isHandOver && this.seekPreviewListener != null && this.parameter != null && dataSource != null) {
            int delays = this.parameter.getInt32("s_fetch_seek_preview_delay_ms");
            if (!this.released && !TextUtils.isEmpty(dataSource.getTvId())) {
                this.mainHandler.postDelayed(this.seekPreviewRunnable, delays);
                return;
            }
        }
    }

    /**
     * Public because overlayEventListener and other callers outside the subclass path send ad info
     * codes through it.
     */
    public void notifyAdInfo2(int what, Object extra) {
        LogUtils.d(this.logTag, "notifyAdInfo() what=" + what + ",extra=" + extra);
        if (this.adInfoDispatcher != null) {
            this.adInfoDispatcher.onAdInfo(this.weakSelf.get(), what, extra);
        }
    }

    protected void notifyStateStopped2(IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyStateStopped()");
        if (this.stateDispatcher != null) {
            this.stateDispatcher.onStopped(this.weakSelf.get(), dataSource);
        }
    }

    protected void notifyStateStopping2(IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyStateStopping()");
        if (this.stateDispatcher != null) {
            this.stateDispatcher.onStopping(this.weakSelf.get(), dataSource);
        }
    }

    protected void notifyStateWakeuped2(IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyStateWakeuped()");
        if (this.stateDispatcher != null) {
            this.stateDispatcher.onWakeuped(this.weakSelf.get(), dataSource);
        }
    }

    /**
     * Like notifySubtitleSelected, the view's dual-line mode follows the new subtitle's id before
     * listeners are told.
     */
    protected void notifySubtitleSwitched(ISubtitle subtitle) {
        LogUtils.d(this.logTag, "notifySubtitleSwitched subtitle: " + subtitle.getSubtitleId());
        if (this.subtitleView != null) {
            this.subtitleView.setDualLineEnabled(isExtendedSubtitle(subtitle));
        }
        if (this.subtitleDispatcher != null) {
            this.subtitleDispatcher.onSubtitleSwitched(this.weakSelf.get(), subtitle);
        }
    }

    /**
     * Both subtitles must be non-null, since their ids are read for the log.
     */
    protected void notifySubtitleSwitching(ISubtitle fromSubtitle, ISubtitle toSubtitle) {
        LogUtils.d(this.logTag, "notifySubtitleSwitching fromSubtitle: " + fromSubtitle.getSubtitleId() +
              " ,toSubtitle: " + toSubtitle.getSubtitleId());
        if (this.subtitleDispatcher != null) {
            this.subtitleDispatcher.onSubtitleSwitching(this.weakSelf.get(), fromSubtitle, toSubtitle);
        }
    }

    /**
     * The dispatcher includes the constructor's videoSizeListener and, after setDisplay, the
     * watermark and subtitle views.
     */
    protected void notifyVideoSizeChanged2(int width, int height, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyVideoSizeChanged() width=" + width + ",height=" + height);
        if (this.videoSizeDispatcher != null) {
            this.videoSizeDispatcher.onVideoSizeChanged(this.weakSelf.get(), dataSource, width, height);
        }
    }

    protected void notifyVideoStartRendering2(IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyVideoStartRendering()");
        OnVideoStartRenderingListener listener = null;
        if (this.videoStartRenderingListener != null) {
            listener = this.videoStartRenderingListener.get();
        }
        if (listener != null) {
            listener.onVideoStartRendering(this.weakSelf.get(), dataSource);
        }
    }

    protected void notifyVideoStreamListUpdated2(List<VideoStream> videoStreamList, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyVideoStreamListUpdated() videoStreamList:" + videoStreamList);
        if (this.streamDispatcher != null) {
            this.streamDispatcher.onVideoStreamListUpdated(this.weakSelf.get(), dataSource, videoStreamList);
        }
    }

    /**
     * The mp argument is not used; listeners receive the weak self instead, as in the other view
     * scene notifications.
     */
    protected void notifyViewSceneChanged(IMediaPlayer mp, IMedia dataSource, IViewScene viewScene, int what) {
        LogUtils.d(this.logTag, "notifyOnViewSceneChanged()");
        OnViewSceneChangedListener listener = null;
        if (this.viewSceneChangedListener != null) {
            listener = this.viewSceneChangedListener.get();
        }
        if (listener != null) {
            listener.onViewSceneChanged(this.weakSelf.get(), dataSource, viewScene, what);
        }
    }

    protected void notifyViewSceneChanging(
        IMediaPlayer mp, IMedia dataSource, IViewScene fromViewScene, IViewScene toViewScene, int what) {
        LogUtils.d(this.logTag, "notifyOnViewSceneChanging()");
        OnViewSceneChangedListener listener = null;
        if (this.viewSceneChangedListener != null) {
            listener = this.viewSceneChangedListener.get();
        }
        if (listener != null) {
            listener.onViewSceneChanging(this.weakSelf.get(), dataSource, fromViewScene, toViewScene, what);
        }
    }

    protected void notifyViewSceneMixChanged(IMediaPlayer mp, IMedia dataSource, boolean isMix, int what) {
        LogUtils.d(this.logTag, "notifyOnViewSceneMixChanged()");
        OnViewSceneChangedListener listener = null;
        if (this.viewSceneChangedListener != null) {
            listener = this.viewSceneChangedListener.get();
        }
        if (listener != null) {
            listener.onViewSceneMixChanged(this.weakSelf.get(), dataSource, isMix, what);
        }
    }

    protected void notifyViewSceneMixChanging(
        IMediaPlayer mp, IMedia dataSource, boolean isFromMix, boolean isToMix, int what) {
        LogUtils.d(this.logTag, "notifyOnViewSceneMixChanging()");
        OnViewSceneChangedListener listener = null;
        if (this.viewSceneChangedListener != null) {
            listener = this.viewSceneChangedListener.get();
        }
        if (listener != null) {
            listener.onViewSceneMixChanging(this.weakSelf.get(), dataSource, isFromMix, isToMix, what);
        }
    }

    protected void notifyViewSceneSelected2(IViewScene viewScene, boolean isSetViewScene, IMedia dataSource) {
        LogUtils.d(this.logTag, "notifyViewSceneSelected():" + viewScene + ", isViewScene: " + isSetViewScene);
        if (this.trackDispatcher != null) {
            this.trackDispatcher.onViewSceneSelected(this.weakSelf.get(), dataSource, viewScene, isSetViewScene);
        }
    }

    //更新广告信息
    private AdConfig createAdProfile() {

        Context appContext = ContextProvider.getInstance().getContext();
        Parameter globalParameter = PlayerConfig.getInstance().getParameter();
        // globalParameter comes from the global config and is used without a null check.
        String hideHint = globalParameter.getString("s_ad_hint_hide_pause",
                appContext.getResources().getString(R.string.xia));
        String adHintSkipAd = globalParameter.getString("s_ad_hint_skip_ad",
                appContext.getResources().getString(R.string.xia));
        String adHintCommonAction = globalParameter.getString("s_ad_hint_common_action",
                appContext.getResources().getString(R.string.ad_ok));
        String adHintShowClickThrough = globalParameter.getString("s_ad_hint_show_clickthrough",
                appContext.getResources().getString(R.string.you));
        String adHintShowOriginalClickThrough = globalParameter.getString("s_ad_hint_show_original_clickthrough",
                appContext.getResources().getString(R.string.ad_ok));
        String adWebViewJson = globalParameter.getString("s_ad_webview_json");
        int enjoyviewOffsetX = globalParameter.getInt32("i_enjoyview_offset_x", 0);
        int enjoyviewOffsetY = globalParameter.getInt32("i_enjoyview_offset_y", 0);
        boolean bNeedMidAdTost = globalParameter.getBoolean("b_need_mid_ad_toast", true);
        boolean adShowCountdown = true;
        boolean adShowPurchaseTip = true;
        boolean adShowInteractionCommon = false;
        boolean adShowJumpHint = true;
        boolean adOpenVipGuide = false;
        boolean adIsSkipAdUser = false;
        boolean adOriginalAdSeek = false;
        if (this.parameter != null) {
            adShowCountdown = this.parameter.getBoolean("b_ad_show_countdown", true);
            adShowPurchaseTip = this.parameter.getBoolean("b_ad_show_purchase_tip", true);
            adShowInteractionCommon = this.parameter.getBoolean("ad_b_show_interaction_common");
            adShowJumpHint = this.parameter.getBoolean("b_ad_show_jump_hint", true);
            adOpenVipGuide = this.parameter.getBoolean("b_ad_open_vip_guide");
            adIsSkipAdUser = this.parameter.getBoolean("b_ad_is_skip_ad_user");
            hideHint = this.parameter.getString("s_ad_hint_hide_pause", hideHint);
            adHintSkipAd = this.parameter.getString("s_ad_hint_skip_ad", adHintSkipAd);
            adHintCommonAction = this.parameter.getString("s_ad_hint_common_action", adHintCommonAction);
            adHintShowClickThrough = this.parameter.getString("s_ad_hint_show_clickthrough", adHintShowClickThrough);
            adHintShowOriginalClickThrough = this.parameter.getString("s_ad_hint_show_original_clickthrough",
                                                                      adHintShowOriginalClickThrough);
            // With build type 1 the web view JSON always comes from WebViewData; other builds take
            // it from the parameter with the global value as fallback.
            if (Build.getBuildType() == 1)
            {
                adWebViewJson = WebViewData.getInstance().toJsonString();
            } else {
                adWebViewJson = this.parameter.getString("s_ad_webview_json", adWebViewJson);
            }

            if (Build.getBuildType() == 0)
            {
                adOriginalAdSeek = this.parameter.getBoolean("b_ad_original_ad_seek");
            }
            enjoyviewOffsetX = this.parameter.getInt32("i_enjoyview_offset_x", enjoyviewOffsetX);
            enjoyviewOffsetY = this.parameter.getInt32("i_enjoyview_offset_y", enjoyviewOffsetY);
            bNeedMidAdTost = this.parameter.getBoolean("b_need_mid_ad_toast", bNeedMidAdTost);
        }

        // Build type 1 takes original-ad seek from SdkConfig even when a parameter exists; build
        // type 0 reads it from the parameter; any other build leaves it false.
        if (Build.getBuildType() == 1)
        {
            adOriginalAdSeek = SdkConfig.getInstance().isOriginalAdSeekEnabled();
        }
        this.adProfile = new AdConfig();
        this.adProfile.setShouldShowAdCountDown(adShowCountdown);
        this.adProfile.setShowPurchaseTipText(adShowPurchaseTip);
        this.adProfile.setEnableShow(adShowInteractionCommon);
        this.adProfile.setEnableShowJumpHint(adShowJumpHint);
        this.adProfile.setOpenAdVipGuide(adOpenVipGuide);
        this.adProfile.setSkipAdUser(adIsSkipAdUser);
        this.adProfile.setHidePausedAdText(hideHint);
        this.adProfile.setSkipAdText(adHintSkipAd);
        this.adProfile.setCommonActionText(adHintCommonAction);
        this.adProfile.setShowClickThroughAdText(adHintShowClickThrough);
        this.adProfile.setShowOriginalClickThroughAdText(adHintShowOriginalClickThrough);
        this.adProfile.setWebViewJsonForAd(adWebViewJson);
        this.adProfile.setEnableOriginalAdSeek(adOriginalAdSeek);
        this.adProfile.setEnjoyViewOffsets(enjoyviewOffsetX, enjoyviewOffsetY);
        this.adProfile.setNeedMidAdCommingToast(bNeedMidAdTost);
        LogUtils.d(this.logTag, "<< initAdProfile ret:" + this.adProfile);
        return this.adProfile;
    }

    /**
     * Returns silently without a data manager or tvId. The callback reads seekPreviewListener when
     * data arrives, so after release has cleared it the result is dropped.
     */
    public void requestSeekPreview(final String tvId) {
        LogUtils.d(this.logTag, "setSeekViewStatus tvid : " + tvId);
        DataManager pDataManager = PlayerSdkImpl.getInstance().getDataManager();
        if (pDataManager == null || TextUtils.isEmpty(tvId)) {
            return;
        }

        pDataManager.fetchPrePicData(tvId, new DataManager.IPrePicDataCallback() {
            @Override
            public void onDataReady(String dataAuthInfo) {
                LogUtils.d(logTag, "setSeekViewStatus onSuccess : " + dataAuthInfo);
                if (seekPreviewListener != null) {
                    OnSeekPreviewListener listener = seekPreviewListener.get();
                    if (listener != null) {
                        listener.onSeekPreviewInfoFetched(dataAuthInfo);
                    }
                }
            }
        });
    }

    /**
     * Ids 8 through 17 inclusive count as extended: for example 12 gives true, while 7 or 18 give
     * false, as does a null subtitle.
     */
    private boolean isExtendedSubtitle(ISubtitle subtitle) {
        if(subtitle == null){
            return false;
        }
        boolean extended = false;
        switch (subtitle.getSubtitleId()) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                extended = true;
                break;
        }
        return extended;
    }

    /**
     * Called by setDataSource for non-live media with build type 1; the request carries an
     * Authorization header taken from SdkConfig and its response is parsed by
     * WatermarkDataCallback.
     */
    private void fetchWaterMarkImage() {
        LogUtils.d(this.logTag, " fetchWaterMarkImageUrl ");
        DataManager datamanager = PlayerSdkImpl.getInstance().getDataManager();
        if (datamanager != null) {
            Map<String, String> params = new HashMap<String, String>();
            SdkConfig config = SdkConfig.getInstance();
            params.put("Authorization", config.getExtraInfo("Authorization"));
            INetworkDataCallback callback = new WatermarkDataCallback();
            datamanager.fetchNetworkData("itv_imgDocs", "/api/imgDocs", null, params, callback).call();
        }
    }

    /**
     * Joins module, code, HTTP code, server code and extra with underscores; the key is only used
     * for the upload decision in notifyStateError2.
     */
    private String buildErrorKey(ISdkError error) {
        return error.getModule() + "_"
               + error.getCode() + "_"
               + error.getHttpCode() + "_"
               + error.getServerCode() + "_"
               + error.getExtra1();
    }

    /**
     * On the main thread the workaround runs inline. Otherwise this thread takes the runnable's
     * monitor, posts it and waits; because run is synchronized on the same monitor, the main
     * thread cannot start it before wait releases the lock, so its notifyAll always comes after
     * the wait has begun.
     */
    private void resetSurface2() {
        LogUtils.d(logTag, "resetSurface()");
        if (ThreadUtils2.isMainThread()) {
            surfaceWorkaroundRunnable.run();
        } else {
            // Runs the workaround on the main thread and waits until it has finished.
            synchronized (surfaceWorkaroundRunnable) {
                mainHandler.post(surfaceWorkaroundRunnable);
                try {
                    surfaceWorkaroundRunnable.wait();
                } catch (InterruptedException e2) {
                    // An interrupt ends the wait early and is only logged; the method then returns
                    // whether or not the toggle has happened.
                    LogUtils.e(logTag, "restSurfaceIfNeeded: exception during wait (for surface workaround):" + e2);
                }
            }
        }
        LogUtils.d(logTag, "<< resetSurface()");
    }

    /**
     * The ratio reaches the sizing view, watermark, subtitle and ad view only when the overlay has
     * a surface view; with none, nothing is updated and an error is logged.
     */
    private void applyVideoRatio(IVideoOverlay videoOverlay ,int ratio) {
        View mPlayerView = videoOverlay != null ? videoOverlay.getVideoSurfaceView() : null;
        if (mPlayerView != null) {
            if (mPlayerView instanceof IVideoSizeable) {
                ((IVideoSizeable)mPlayerView).setVideoRatio(ratio);
            }
            if (BaseMediaPlayer.this.waterMarkView != null) {
                waterMarkView.setVideoRatio(ratio);
            }
            if (BaseMediaPlayer.this.subtitleView != null) {
                subtitleView.setVideoRatio(ratio);
            }
            if (BaseMediaPlayer.this.adView != null) {
                adView.setVideoRatio(ratio);
            }
        } else {
            LogUtils.e(logTag, "setVideoRatio surfaceView is null");
        }
    }

    /**
     * Called by the ad view, which gets this player as its screen listener in createAdView; the
     * switch is forwarded to each overlay view that currently exists.
     */
    @Override
    public void onScreenSwitch2(boolean isFullScreen, float ratio) {
        LogUtils.d(logTag, "onScreenSwitch(" + isFullScreen + ", " + ratio + ")");

        if (waterMarkView != null) {
            waterMarkView.switchScreen(isFullScreen, ratio);
        }

        if (subtitleView != null) {
            subtitleView.switchScreen(isFullScreen, ratio);
        }

        if (liveSampleView != null) {
            liveSampleView.switchScreen(isFullScreen, ratio);
        }

        if (liveInfoView != null) {
            liveInfoView.switchScreen(isFullScreen, ratio);
        }
    }

    /**
     * Returns null before setDisplay has built the ad view and after release has cleared it.
     */
    @Override
    public IAdController getAdController() {
        IAdController control = null;
        // null pointer 在释放之后，adview 为空
        if (this.adView != null) {
            control = this.adView.getAdControl();
        }
        return control;
    }

    @Override
    public IMedia getDataSource() {
        return dataSource;
    };

    @Override
    public IMedia getNextDataSource()
    {
        return nextDataSource;
    }

    /**
     * This base has no interaction engine; subclasses that have one override it.
     */
    @Override
    public InteractVideoEngine getInteractVideoEngine() {
        return null;
    }

    @Override
    public void invokeOperation(int type, Parameter parameterInfo) {
        LogUtils.d(this.logTag, "invokeOperation:  type=" + type + ",params=" + parameterInfo);
        // Codes not listed here fall through to the default branch and are ignored by this class.
        switch (type) {
            // Sets the surface workaround flag from "b_surface_release_patch" with default false;
            // a null parameter leaves the flag unchanged.
            case 1020:
                if (parameterInfo != null) {
                    this.surfaceWorkaroundEnabled = parameterInfo.getBoolean("b_surface_release_patch", false);
                }
                break;
            // The live badge shows only when both "b_show_live_sample" and
            // "b_show_live_water_mark" are true; the info view gets the sample flag and record
            // number, then shows after 5000 ms.
            case 1021:
                if (parameterInfo != null) {
                    boolean showLiveSimple = parameterInfo.getBoolean("b_show_live_sample", false);
                    if (this.liveSampleView != null) {
                        this.liveSampleView.setShouldShow(showLiveSimple && parameterInfo.getBoolean("b_show_live_water_mark", false));
                        this.liveSampleView.show();
                    }
                    if (this.liveInfoView != null) {
                        this.liveInfoView.setDisplayLiveSample(showLiveSimple);
                        this.liveInfoView.setRecordNumber(parameterInfo.getString("s_record_number", ""));
                        this.liveInfoView.showWithDelay(5000L);
                    }
                }
                break;
            // Attaches a surface without setDisplay(IVideoOverlay), so no overlay views or
            // listeners are created. Surface type 1 takes the holder of a SurfaceViewEx, any other
            // type the surface of a TextureViewEx; a null overlay detaches by the same type.
            case 4008:
                final IVideoOverlay surface = (IVideoOverlay) parameterInfo.getObject("o_ioverlay");
                this.videoOverlay = surface;
                int what = parameterInfo.getInt32("i_surface_type");
                if (surface != null) {
                    PlayerTimelineRecorder.INSTANCE.recordSurfaceTimeStamp("diy_sfcre", "1");
                    if (what == 1) {
                        setSurfaceHolder2(((SurfaceViewEx) surface.getVideoSurfaceView()).getHolder());
                    } else {
                        setDisplay(((TextureViewEx) surface.getVideoSurfaceView()).getSurface());
                    }
                    if (this.videoRatio != 0) {
                        applyVideoRatio(surface, videoRatio);
                    }
                } else {
                    if (what == 1) {
                        setSurfaceHolder2(null);
                    } else {
                        setDisplay((Surface) null);
                    }
                }

                // The overlay is removed from the caller's parameter once used, so that parameter
                // no longer holds a reference to it.
                parameterInfo.setObject("o_ioverlay", null);
                break;
            // The vip type is written into the ad config built by createAdProfile, which the ad
            // view shares; before setDisplay there is no config and the value is dropped.
            case 1007:
                if (this.adProfile != null) {
                    this.adProfile.setVipType(parameterInfo.getInt32("i_vip_type"));
                }
                break;
            case 1011:
                if (waterMarkView != null) {
                    waterMarkView.show();
                }
                break;
            case 1012:
                if (waterMarkView != null) {
                    waterMarkView.hide();
                }
                break;
            case 1004:
                if (adProfile != null) {
                    adProfile.setSkipAdUser(parameterInfo.getBoolean("b_ad_is_skip_ad_user"));
                }
                break;
            case 1003:
                if (adProfile != null) {
                    adProfile.setEnableShow(parameterInfo.getBoolean("ad_b_show_interaction_common"));
                }
                break;
            // An empty path is ignored; a missing position arrives as -1 and is passed on
            // unchanged.
            case 1013:
                if (waterMarkView != null && parameterInfo != null)
                {
                    String path = parameterInfo.getString("s_water_mark_path", "");
                    int living_path_position = parameterInfo.getInt32("i_water_mark_path_pos", -1);
                    if (path != null && path.equals("") == false)
                    {
                        waterMarkView.addImagePath2(living_path_position, path);
                    }
                }
                break;
            // Same checks as 1013, but the path replaces an existing image at that position
            // instead of adding one.
            case 1015:
                if (waterMarkView != null && parameterInfo != null)
                {
                    String path = parameterInfo.getString("s_water_mark_path", "");
                    int living_path_position = parameterInfo.getInt32("i_water_mark_path_pos", -1);
                    if (path != null && path.equals("") == false)
                    {
                        waterMarkView.receiveUpdateExistImage2(living_path_position, path);
                    }
                }
                break;
            // The value is in seconds and converted to milliseconds: the default 120 becomes
            // 120000.
            case 1014:
                if (waterMarkView != null && parameterInfo != null)
                {
                    int showSeconds = parameterInfo.getInt32("i_water_mark_rotation_time", 120);
                    waterMarkView.setRotationTime(showSeconds * 1000);
                }
                break;
            // The guide parameters are stored in the ad config under their guide type, so each
            // type keeps its own set.
            case 1016:
                if (adProfile != null)
                {
                    LogUtils.d(logTag, "setAdProfile " + parameterInfo.getString("s_ad_dynamic_guide_tip_text") + " " + parameterInfo.getString("s_ad_dynamic_guide_tip_click_params"));
                    int type1 = parameterInfo.getInt32("i_ad_dynamic_guide_type");
                    adProfile.putParameter(type1, parameterInfo);
                }
                break;
            // Forces fixed-size type 103 and ratio 5 after saving the current pair; only one pair
            // is saved, so a second 1017 before 1018 saves 103 and 5 themselves.
            case 1017:
                //新增最大化播放，修改视频的播放模式
                View surfaceView = null;
                if (videoOverlay != null) {
                    surfaceView = videoOverlay.getVideoSurfaceView();
                }
                if (surfaceView != null && (surfaceView instanceof IVideoSizeable)) {
                    savedFixedSizeType = ((IVideoSizeable)surfaceView).getFixedSizeType();
                    savedVideoRatio = ((IVideoSizeable)surfaceView).getVideoRatio();
                    ((IVideoSizeable)surfaceView).setFixedSizeType(103);
                    ((IVideoSizeable)surfaceView).setVideoRatio(5);
                }
                break;
            // Restores the pair saved by 1017; without an earlier 1017 both saved fields are still
            // 0.
            case 1018:
                //切换回原有视频播放模式
                View surface1 = null;
                if (videoOverlay != null) {
                    surface1 = videoOverlay.getVideoSurfaceView();
                }
                if (surface1 != null && (surface1 instanceof IVideoSizeable)) {
                    ((IVideoSizeable)surface1).setFixedSizeType(savedFixedSizeType);
                    ((IVideoSizeable)surface1).setVideoRatio(savedVideoRatio);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs at most once. The ad presenter goes first, then the surface is detached, then the
     * overlay views are released and cleared, and finally pending seek previews and fields are
     * dropped. The overlay field itself is left for notifyReleased2 to clear.
     */
    @Override
    public void release() {
        LogUtils.i(this.logTag, "release");
        if (this.released) {
            return;
        }
        this.released = true;
        if (this.adView != null && this.adView.getPresenter() != null) {
            this.adView.getPresenter().release();
        }
        if (this.videoOverlay != null) {
            View surface = this.videoOverlay.getVideoSurfaceView();
            if (surface instanceof IGalaSurfaceHolder) {
                IGalaSurfaceHolder galaSurfaceHolder = ((IGalaSurfaceHolder) surface);
                galaSurfaceHolder.removeOnGalaSurfaceListener(this.galaSurfaceListener);
                galaSurfaceHolder.release();
                // For a tagged view the workaround keeps the surface view alive and only makes it
                // ignore window changes; releaseSurfaceView removes it later. Without the
                // workaround the holder is detached at once.
                if (galaSurfaceHolder.getVideoViewTag() == 0x01) {
                    if (this.surfaceWorkaroundEnabled) {
                        LogUtils.d(this.logTag, "delay release surface");
                        if (surface instanceof IVideoSizeable) {
                            ((IVideoSizeable) surface).setIgnoreWindowChange(true);
                        }
                    } else {
                        this.setSurfaceHolder2(null);
                    }
                } else {
                    this.setDisplay((Surface) null);
                }

            } else {
                // A plain SurfaceView only had surfaceHolderCallback added, so removing that
                // callback is all that is needed.
                SurfaceHolder surfaceHolder = ((SurfaceView) this.videoOverlay.getVideoSurfaceView()).getHolder();
                if (surfaceHolder != null) {
                    surfaceHolder.removeCallback(this.surfaceHolderCallback);
                }
            }
            // The ad view is taken out of the root only in this branch, that is, only when an
            // overlay is attached.
            if (rootGroup != null) {
                rootGroup.removeView(adView);
            }
        }
        if (this.waterMarkView != null) {
            this.waterMarkView.release();
            this.waterMarkView = null;
        }

        if (this.liveSampleView != null) {
            this.liveSampleView.release();
            this.liveSampleView = null;
        }
        if (this.liveInfoView != null)
        {
            this.liveInfoView.release();
            this.liveInfoView = null;
        }
        if (this.subtitleView != null) {
            subtitleView.hide();
            subtitleView = null;
        }

        // Cancels a seek preview fetch still waiting on its delay, so none starts after release.
        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacks(this.seekPreviewRunnable);
        }

        this.adProfile = null;
        this.parameter = null;
        this.rootGroup = null;
        this.adView = null;
        if (this.seekPreviewListener != null) {
            this.seekPreviewListener = null;
        }
    }

    /**
     * Only build type 1 adjusts overlays. Live type 3 turns both watermark and subtitle off in the
     * parameter as well, so views built later by setDisplay stay off; live media turns them off on
     * existing views and installs liveCallback; other media turns them on and fetches watermark
     * images.
     */
    @Override
    public void setDataSource(IMedia mediaInfo) {
        LogUtils.d(this.logTag, "setDataSource");
        dataSource = mediaInfo;

        if (Build.getBuildType() == 1)
        {
            if (mediaInfo != null)
            {
                if (mediaInfo.getLiveType() == 3)
                {//直播离线屏蔽水印(字幕)
                    if (parameter != null) {
                        parameter.setBoolean("f_show_water_mark", false);
                        parameter.setBoolean("f_show_subtitle", false);
                    }

                    if (waterMarkView != null)
                    {
                        waterMarkView.setEnabled(false);
                    }
                    if (subtitleView != null)
                        subtitleView.setEnabled(false);
                }
                else if (mediaInfo.isLive())
                {
                    if (waterMarkView != null)
                        waterMarkView.setEnabled(false);
                    if (liveInfoView != null) {
                        liveInfoView.setWaterMarkCallback(liveCallback);
                    }
                    if (subtitleView != null) {
                        subtitleView.setEnabled(false);
                    }
                }
                else
                {
                    if (waterMarkView != null)
                        waterMarkView.setEnabled(true);
                    fetchWaterMarkImage();
                    if (subtitleView != null) {
                        subtitleView.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * The overlay must be non-null. It is stored first because applyVideoRatio and the surface
     * paths read the field; the surface is attached through a texture, holder or callback path;
     * the layout is reported unless a texture surface is still pending; then the overlay views are
     * built and subscribed.
     */
    @Override
    public void setDisplay(IVideoOverlay videoOverlay) {
        LogUtils.d(this.logTag, "setDisplay overlay:" + videoOverlay);
        this.videoOverlay = videoOverlay;//先赋值
        View surfaceView = videoOverlay.getVideoSurfaceView();
        if (this.videoRatio != 0) {
            applyVideoRatio(videoOverlay, videoRatio);
        }
        this.videoOverlay.getVideoSurfaceView().setVisibility(View.VISIBLE);

        if (surfaceView instanceof IGalaSurfaceHolder) {
            LogUtils.i(this.logTag, "setDisplay(addOnGalaSurfaceListener" + surfaceView + ")");
            IGalaSurfaceHolder galaSurfaceHolder = ((IGalaSurfaceHolder) surfaceView);
            galaSurfaceHolder.addOnGalaSurfaceListener(this.galaSurfaceListener);
            // A texture view may not have its surface yet; then the surface is marked pending and
            // galaSurfaceListener's OnCreate delivers it later.
            if(surfaceView instanceof TextureViewEx)
            {
                Surface surface = ((TextureViewEx) surfaceView).getSurface();
                if (surface == null)
                {
                    surfaceNotReady = true;
                }
                else
                {
                    this.setDisplay(surface);
                }
            }
            else if(surfaceView instanceof SurfaceViewEx) {
                this.setSurfaceHolder2(((SurfaceViewEx) surfaceView).getHolder());
            }
            else
            {
                this.setSurfaceHolder2(((SurfaceView)surfaceView).getHolder());
            }
        } else {
            LogUtils.i(this.logTag, "setDisplay(mSHCallback" + surfaceView + ")");
            SurfaceHolder surfaceHolder = ((SurfaceView) this.videoOverlay.getVideoSurfaceView()).getHolder();
            surfaceHolder.addCallback(this.surfaceHolderCallback);
            this.setSurfaceHolder2(surfaceHolder);
        }
        applySurfaceLayout(surfaceNotReady);


        Context context = ContextProvider.getInstance().getContext();

        // Both branches use the same root; build type 1 always builds a watermark view, while
        // other builds need "f_show_water_mark" to be true, defaulting to false here.
        if (Build.getBuildType() == 1)
        {
            rootGroup = (ViewGroup) videoOverlay.getVideoSurfaceView().getParent().getParent();
            waterMarkView = this.createWaterMarkView(context, rootGroup);
        }
        else
        {
            rootGroup = (ViewGroup) videoOverlay.getVideoSurfaceView().getParent().getParent();
            if (this.parameter != null && this.parameter.getBoolean("f_show_water_mark", false))
            {
                waterMarkView = this.createWaterMarkView(context, rootGroup);
            }
        }

        liveSampleView = createLiveSampleView(context, rootGroup);
        liveInfoView = createLiveInfoView(context, rootGroup, (ViewGroup) videoOverlay.getVideoSurfaceView().getParent(), videoOverlay.getVideoSurfaceView());
        // Only build type 0 keeps the screen on through the root view.
        if(Build.getBuildType() == 0)
        {
            rootGroup.setKeepScreenOn(true);
        }

        // The subtitle view is only built when "f_show_subtitle" is true, defaulting to false
        // here, and starts hidden until notifyShowSubtitle shows text.
        if (this.parameter != null && this.parameter.getBoolean("f_show_subtitle", false)) {
            subtitleView = this.createSubtitleView(context, rootGroup);
            subtitleView.hide();
        }
        // The ad presenter is registered for ad info and state changes, the overlay views for
        // state and size changes, and infoListener last for the info code that resets the surface.
        adView = this.createAdView(context, rootGroup);
        this.addOverlayEventListener(overlayEventListener);
        this.addAdInfoListener(adView.getPresenter());
        this.addStateChangedListener(adView.getPresenter());
        this.addStateChangedListener(waterMarkView);
        this.addStateChangedListener(liveInfoView);
        this.addStateChangedListener(liveSampleView);
        if (subtitleView != null) {
            this.addStateChangedListener(subtitleView);
        }
        this.addVideoSizeChangedListener(waterMarkView);
        if (subtitleView != null) {
            this.addVideoSizeChangedListener(subtitleView);
        }
        this.addInfoListener(infoListener);
    }

    @Override
    public void setEnableSubtitle(boolean enable) {
        LogUtils.d(this.logTag, "setEnableSubtitle,  " + enable);
        if (subtitleView != null) {
            subtitleView.setEnabled(enable);
        }
    }

    /**
     * A null provider is ignored, so once set the provider cannot be cleared through this method.
     */
    @Override
    public void setExternalPlayUrlProvider(ExternalPlayUrlProvider provider) {
        if (provider != null) {
            this.externalPlayUrlProvider = provider;
        }
    }

    @Override
    public void setNextDataSource(IMedia mediaInfo)
    {
        nextDataSource = mediaInfo;
    }

    /**
     * A non-null listener is added to those already registered; null calls clear() on the same
     * dispatcher that also holds the ad presenter registration made in setDisplay.
     */
    @Override
    public void setOnAdInfoListener(OnAdInfoListener listener) {
        LogUtils.d(this.logTag, "setOnAdInfoListener()");
        if (listener != null) {
            this.adInfoDispatcher.addListener(new WeakReference<OnAdInfoListener>(listener));
        } else {
            this.adInfoDispatcher.clear();
        }
    }

    /**
     * Single-slot setters replace the previous listener; passing null stores a reference to null,
     * so later notifications skip the call.
     */
    @Override
    public void setOnAdaptiveStreamListener(OnAdaptiveStreamListener listener) {
        this.adaptiveStreamListener = new WeakReference<OnAdaptiveStreamListener>(listener);
    }

    @Override
    public void setOnBitStreamChangedListener(OnBitStreamChangedListener listener) {
        this.bitStreamChangedListener = new WeakReference<OnBitStreamChangedListener>(listener);
    }

    @Override
    public void setOnBitStreamInfoListener(OnBitStreamInfoListener listener) {
        if (listener != null) {
            this.streamDispatcher.addListener(new WeakReference<OnBitStreamInfoListener>(listener));
        } else {
            this.streamDispatcher.clear();
        }
    }

    @Override
    public void setOnBufferChangedListener(OnBufferChangedListener listener) {
        this.bufferChangedListener = new WeakReference<OnBufferChangedListener>(listener);
    }

    @Override
    public void setOnBufferChangedListener(OnBufferChangedInfoListener listener) {
        this.bufferChangedInfoListener = new WeakReference<OnBufferChangedInfoListener>(listener);
    }

    @Override
    public void setOnHeaderTailerInfoListener(OnHeaderTailerInfoListener listener) {
        this.headerTailerInfoListener = new WeakReference<OnHeaderTailerInfoListener>(listener);
    }

    /**
     * Null calls clear() on the dispatcher that also holds the internal infoListener added by
     * setDisplay.
     */
    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        if (listener != null) {
            this.infoDispatcher.addListener(new WeakReference<OnInfoListener>(listener));
        } else {
            this.infoDispatcher.clear();
        }
    }

    /**
     * Always adds, even for null; there is no way to clear interact info listeners here.
     */
    @Override
    public void setOnInteractInfoListener(OnInteractInfoListener listener) {
        this.addInteractInfoListener(listener);
    }

    @Override
    public void setOnLanguageChangedListener(OnLanguageChangedListener listener) {
        this.languageChangedListener = new WeakReference<OnLanguageChangedListener>(listener);
    }

    @Override
    public void setOnLevelBitStreamChangedListener(OnLevelBitStreamChangedListener listener) {
        this.levelBitStreamChangedListener = new WeakReference<OnLevelBitStreamChangedListener>(listener);
    }

    @Override
    public void setOnLevelBitStreamInfoListener(OnLevelBitStreamInfoListener listener) {
        if (listener != null) {
            this.trackDispatcher.addListener(new WeakReference<OnLevelBitStreamInfoListener>(listener));
        } else {
            this.trackDispatcher.clear();
        }
    }

    /**
     * Only takes effect once setDisplay has built the live info view; a listener passed earlier is
     * not stored.
     */
    @Override
    public void setOnLiveInfoListener(OnLiveInfoListener listener)
    {
        if (liveInfoView != null)
        {
            liveInfoView.setLiveInfoListener(listener);
        }
    }

    @Override
    public void setOnMixViewSceneInfoListener(OnMixViewSceneInfoListener listener) {
        if (listener != null) {
            this.mixViewSceneDispatcher.addListener(new WeakReference<OnMixViewSceneInfoListener>(listener));
        } else {
            this.mixViewSceneDispatcher.clear();
        }
    }

    @Override
    public void setOnPlayNextListener(OnPlayNextListener listener) {
        this.playNextListener = new WeakReference<OnPlayNextListener>(listener);
    }

    @Override
    public void setOnPlayRateSupportedListener(OnPlayRateSupportedListener listener) {
        this.playRateSupportedListener = new WeakReference<OnPlayRateSupportedListener>(listener);
    }

    @Override
    public void setOnPlayerNeedInfosListener(OnPlayerNeedInfosListener listener) {
        this.playerNeedInfosListener = new WeakReference<OnPlayerNeedInfosListener>(listener);
    }

    @Override
    public void setOnPreviewInfoListener(OnPreviewInfoListener listener) {
        this.previewInfoListener = new WeakReference<OnPreviewInfoListener>(listener);
    }

    @Override
    public void setOnSeekChangedListener(OnSeekChangedListener listener) {
        if (listener != null) {
            this.seekDispatcher.addListener(new WeakReference<OnSeekChangedListener>(listener));
        } else {
            this.seekDispatcher.clear();
        }
    }

    @Override
    public void setOnSeekPreviewListener(OnSeekPreviewListener listener) {
        this.seekPreviewListener = new WeakReference<OnSeekPreviewListener>(listener);
    }

    /**
     * Always adds and has no null path that clears.
     */
    @Override
    public void setOnSeekRangeUpdateListener(OnSeekRangeUpdateListener listener) {
        this.seekRangeDispatcher.addListener(new WeakReference<OnSeekRangeUpdateListener>(listener));
    }

    @Override
    public void setOnStarValuePointsInfoListener(OnStarValuePointsInfoListener listener) {
        this.starValuePointsInfoListener = new WeakReference<OnStarValuePointsInfoListener>(listener);
    }

    @Override
    public void setOnStarsCutPlaybackStateChangedListener(OnStarsCutPlaybackStateChangedListener listener) {
        this.starsCutListener = new WeakReference<OnStarsCutPlaybackStateChangedListener>(listener);
    }

    /**
     * Null calls clear() on the dispatcher that also holds the ad presenter and overlay view
     * registrations from setDisplay.
     */
    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        if (listener != null) {
            this.stateDispatcher.addListener(new WeakReference<OnStateChangedListener>(listener));
        } else {
            this.stateDispatcher.clear();
        }
    }

    @Override
    public void setOnStateReleasedListener(OnStateReleasedListener listener) {
        if (listener != null) {
            this.releasedDispatcher.addListener(new WeakReference<OnStateReleasedListener>(listener));
        } else {
            this.releasedDispatcher.clear();
        }
    }

    @Override
    public void setOnSubtitleInfoListener(OnSubtitleInfoListener listener) {
        if (listener != null) {
            this.subtitleDispatcher.addListener(new WeakReference<OnSubtitleInfoListener>(listener));
        } else {
            this.subtitleDispatcher.clear();
        }
    }

    /**
     * Accepted and ignored by this class.
     */
    @Override
    public void setOnSubtitleUpdateListener(OnSubtitleUpdateListener listener) {
    }

    /**
     * Null calls clear() on the dispatcher that also holds the constructor's size listener and the
     * overlay views.
     */
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        if (listener != null) {
            this.videoSizeDispatcher.addListener(new WeakReference<OnVideoSizeChangedListener>(listener));
        } else {
            this.videoSizeDispatcher.clear();
        }
    }

    @Override
    public void setOnVideoStartRenderingListener(OnVideoStartRenderingListener listener) {
        this.videoStartRenderingListener = new WeakReference<OnVideoStartRenderingListener>(listener);
    }

    @Override
    public void setOnViewSceneChangedListener(OnViewSceneChangedListener listener) {
        this.viewSceneChangedListener = new WeakReference<OnViewSceneChangedListener>(listener);
    }

    /**
     * The margins are stored for an ad view built later and also applied right away when one
     * exists.
     */
    @Override
    public void setRightClickHintMarginProportion(float left, float top) {
        LogUtils.d(this.logTag, "setRightClickHintMarginProportion, marginLeft=" + left + ", marginTop=" + top);
        this.rightClickMarginLeft = left;
        this.rightClickMarginTop = top;
        if (this.adView != null) {
            this.adView.setRightClickHintMarginProportion(left, top);
        }
    }

    @Override
    public void setRightClickHintVisible(boolean visible) {
        LogUtils.d(this.logTag, "setRightClickHintVisible, visible=" + visible);
        this.rightClickHintVisible = visible;
        if (this.adView != null) {
            this.adView.setRightClickHintVisible(visible);
        }
    }

    /**
     * The size is stored for a subtitle view built later and applied to the current one if
     * present.
     */
    @Override
    public void setSubTitleTextSize(float size) {
        this.subtitleTextSize = size;
        if (subtitleView != null)
            subtitleView.setTextSize(size);
    }

    /**
     * The ratio is kept for overlays attached later and applied now when an overlay exists.
     */
    @Override
    public void setVideoRatio(int ratio) {
        LogUtils.d(this.logTag, "setVideoRatio" + ratio);
        this.videoRatio = ratio;
        if (videoOverlay != null) {
            applyVideoRatio(videoOverlay,ratio);
        }
    }

    /**
     * Accepted and ignored by this class.
     */
    @Override
    public void switchSubtitle(ISubtitle subtitle)
    {
    }

    /*
     * 功能：下载水印配置数据
     */
    private class WatermarkDataCallback implements INetworkDataCallback {
        /*
         * 功能：网络请求回调
         */
        @Override
        public void onDone(NetworkData data) {
            // Any HTTP code other than 200 or API code other than 0 drops the response. Each entry
            // of "imgDocs" that has a "watermark" key has its "extends" object read; key1 is added
            // at index 1 and key2 at the next index, so with key1 empty and key2 set, key2 lands
            // at index 1.
            LogUtils.d(logTag, ">>fetchNetworkData onDone:" + data.getApiCode() + "/" + data.getHttpCode() + "/" + data.getResponse());

            final int httpCode = data.getHttpCode();
            final int code = data.getApiCode();

            if (httpCode != 200 || code != 0) {
                LogUtils.w(logTag, "<<fetchNetworkData onDone failed");
                return;
            }

            String str = data.getResponse();
            JSONObject jsonObject = JSON.parseObject(str);
            JSONArray imgDocsArray = jsonObject.getJSONArray("imgDocs");

            for (int i = 0; i < imgDocsArray.size(); i++) {
                jsonObject = imgDocsArray.getJSONObject(i);
                for (String key : jsonObject.keySet()) {
                    if (StringUtils.isEmpty(key) || !("watermark").equals(key)) {
                        continue;
                    }

                    LogUtils.d(logTag, "put key = " + key + ", value = " + jsonObject.get(key));
                    final JSONObject extendsObject = jsonObject.getJSONObject("extends");
                    if (extendsObject != null && extendsObject.size() > 0) {
                        // The image paths are applied on the main thread, and waterMarkView is
                        // read when the runnable runs, so nothing is added once release has
                        // cleared it.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String key1Url = extendsObject.getString("key1");
                                String key2Url = extendsObject.getString("key2");
                                LogUtils.d(logTag, "put key1Url = " + key1Url + ", key2Url = " + key2Url);
                                int pic_index = 1; //图片index
                                if (!StringUtils.isEmpty(key1Url) && waterMarkView != null) {
                                    waterMarkView.addImagePath2(pic_index, key1Url);
                                    pic_index ++;
                                }

                                if (!StringUtils.isEmpty(key2Url) && waterMarkView != null) {
                                    waterMarkView.addImagePath2(pic_index, key2Url);
                                }
                            }
                        });
                    }

                    // Only the first "watermark" key of each entry is handled before moving on to
                    // the next entry.
                    break;
                }
            }
        }
    }
    /*
     * 功能：分发图文交互信息
     */
    protected void notifyInteractInfo(IMedia dataMedia, InteractInfo interactInfo) {
        // Only an InteractPlayer with an engine callback receives this; unlike
        // notifyInteractUrlReady, the interact info dispatcher is not called.
        LogUtils.d(this.logTag, "notifyNotifyInteractInfo interactInfo : " + interactInfo);
        if (this instanceof InteractPlayer) {
            InteractPlayer.EngineCallback engineCallback = ((InteractPlayer) this).getEngineCallback();
            if (engineCallback != null) {
                engineCallback.onNotifyInteractInfo(this, dataMedia, interactInfo);
            }
        }
    }
    /**
     * URL readiness goes to the engine callback first, when this is an InteractPlayer that has
     * one, and then to every listener added through setOnInteractInfoListener.
     */
    protected void notifyInteractUrlReady(IMedia dataMedia, InteractInfo interactInfo) {
        LogUtils.d(this.logTag, "notifyInteractURLReady interactInfo : " + interactInfo);
        if (this instanceof InteractPlayer) {
            InteractPlayer.EngineCallback engineCallback = ((InteractPlayer) this).getEngineCallback();
            if (engineCallback != null) {
                engineCallback.onInteractURLReady(this, dataMedia, interactInfo);
            }
        }
        InteractInfoDispatcher interactInfoDispatcher = this.interactInfoDispatcher;
        if (interactInfoDispatcher != null) {
            interactInfoDispatcher.onInteractInfo(this, dataMedia, interactInfo);
        }
    }
}
