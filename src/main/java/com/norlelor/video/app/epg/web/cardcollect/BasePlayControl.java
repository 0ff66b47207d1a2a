package com.norlelor.video.app.epg.web.cardcollect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.epg.web.h.ScreenModeListener;
import com.norlelor.video.app.epg.web.params.WebParamsReader;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebInfo;
import com.norlelor.video.lib.share.push.multiscreen.api.MSMessage;
import com.norlelor.video.lib.share.sdk.event.SpecialEventConstants;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;
import com.norlelor.video.webview.event.WebBaseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The window player of a web page (a page that plays its videos in a window of its own, as the
 * card collections do). The page drives it through the JS bridge (startWindowPlay, switchPlay,
 * pausePlayer, ...) and hears back through its own JS functions (WebJsBridge); the page's
 * activity hands on its lifecycle and keys, and a phone's multi-screen keys come through
 * PushListenerWrapper. The subclass picks what to play (startFromJson, switchPlayVideo) and
 * builds the player with createPlayer.
 */
public abstract class BasePlayControl {
    private static final String TAG = "EPG/Web/BasePlayControl";

    protected final WebInfo webInfo;
    protected Activity activity;
    protected Intent intent;
    protected IGalaVideoPlayer player;
    protected String from;
    protected String tabSource;
    protected String h5PlayType;
    protected String fromH5;
    protected int playIndex;
    /** Pages opened from here (login, purchase) came back: the user's rights may have changed. */
    protected int userRightsChangeCount;
    protected boolean hasPreviewError;
    /** The page's album list, the one the played album is picked from. */
    protected List<Album> albumList = new ArrayList<>();

    private PlaybackListener pageListener;
    private FrameLayout playerContainer;
    private ScreenModeListener screenCallback;
    private boolean started;

    private final OnPlayerStateChangedListener stateListener = new OnPlayerStateChangedListener() {
        @Override
        public void onAdStarted(IVideo video, boolean isPreAd) {
        }

        @Override
        public void onAdEnd(boolean isAd, int adType) {
        }

        @Override
        public void onVideoStarted(IVideo video) {
            LogUtils.i(TAG, "onVideoStarted");
        }

        @Override
        public void onStartRending(IVideo video) {
        }

        @Override
        public void onVideoSwitched(IVideo video, boolean isPreAd, VideoSource fromSource, VideoSource toSource) {
        }

        @Override
        public void onVideoCompleted(IVideo video) {
        }

        @Override
        public void onPlaybackFinished() {
            if (pageListener != null) {
                pageListener.onPlaybackFinished();
            }
        }

        @Override
        public void onScreenModeSwitched(ScreenMode mode) {
            if (screenCallback != null) {
                screenCallback.onScreenModeChanged(mode);
            }
        }

        @Override
        public boolean onError(IVideo video, ISdkError error) {
            return onErrorPlay(video, error);
        }
    };

    public BasePlayControl(WebInfo info) {
        this.webInfo = info;
        this.from = info != null ? info.getFrom() : "";
    }

    /** The page's activity, its JS event (for the page's functions) and its intent (the player's extras). */
    public void init(Activity activity, WebBaseEvent event, Intent intent) {
        this.activity = activity;
        this.intent = intent != null ? intent : new Intent();
        this.tabSource = this.intent.getStringExtra("tabSrc");
        this.pageListener = new WebJsBridge(event);
    }

    public void setPlayerContainer(FrameLayout container) {
        this.playerContainer = container;
    }

    public void setScreenCallback(ScreenModeListener callback) {
        this.screenCallback = callback;
    }

    /** The page starts playing: its params name the album (and the list it is in). */
    public void startWindowPlay(String params) {
        JSONObject json = readParams(params);
        if (json == null) {
            LogUtils.e(TAG, "startWindowPlay, params is not json: ", params);
            return;
        }
        started = true;
        startFromJson(json);
    }

    /** An album of the page's list was picked: it plays in the window. */
    public void onAlbumSelected(String params) {
        switchPlay(params);
    }

    public void switchPlay(String params) {
        if (readParams(params) != null) {
            switchPlayVideo(params);
        }
    }

    /** The page asks for the video full screen (Back returns it to the window). */
    public void switchScreenMode(String params) {
        if (player != null) {
            player.changeScreenMode(ScreenMode.FULLSCREEN);
        }
    }

    public void pausePlayer(String params) {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resumePlayer(String params) {
        if (player != null && player.isPaused()) {
            player.start();
        }
    }

    public void releasePlayer(String params) {
        release();
    }

    /** The page starts playing the album its params name. */
    public abstract void startFromJson(JSONObject json);

    /** The page switches to the album its params name. */
    protected abstract void switchPlayVideo(String playParams);

    /** The page is shown again; isReplay: play the video again from its start. */
    public abstract void onResume(boolean isReplay);

    public void onResume() {
        if (started) {
            onResume(false);
            userRightsChangeCount = 0;
        }
    }

    public void onPause(boolean isFinishing) {
        if (player == null) {
            return;
        }
        if (isFinishing) {
            release();
        } else if (!player.isSleeping()) {
            player.sleep();
        }
    }

    public void onStop() {
        if (player != null && !player.isReleased() && !player.isSleeping()) {
            player.sleep();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        userRightsChangeCount++;
    }

    public void release() {
        started = false;
        onRelease();
    }

    /** The player goes; a later start builds a new one. */
    public void onRelease() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Keys go to the player while it is full screen. */
    public boolean handleKeyEvent(KeyEvent event) {
        return isFullScreen() && player.handleKeyEvent(event);
    }

    public boolean isFullScreen() {
        return player != null && player.getScreenMode() == ScreenMode.FULLSCREEN;
    }

    /** The voice actions of the window player (it adds none). */
    public List<AbsVoiceAction> getSupportedVoices(List<AbsVoiceAction> actions) {
        return actions;
    }

    /** Builds the player in the page's player container, in its window. */
    protected void createPlayer(SourceType sourceType, Bundle extras, WindowZoomRatio zoomRatio) {
        if (activity == null || playerContainer == null) {
            LogUtils.e(TAG, "createPlayer, no page or no player container");
            return;
        }
        PlayerWindowParams windowParams = new PlayerWindowParams(ScreenMode.WINDOWED, playerContainer.getLayoutParams());
        player = GetInterfaceTools.getPlayerProvider().getGalaVideoPlayerGenerator(sourceType).setContext(activity)
                .setBundle(extras).setViewGroup(playerContainer).setPlayerWindowParams(windowParams)
                .setWindowZoomRatio(zoomRatio).setOnPlayerStateChangedListener(stateListener)
                .setOnSpecialEventListener(new SpecialEventSender() {
                    @Override
                    public void onSpecialEvent(SpecialEventConstants event, Object data) {
                        onPlayerSpecialEvent(event, data);
                    }
                }).create();
    }

    protected void onPlayerSpecialEvent(SpecialEventConstants event, Object value) {
        LogUtils.i(TAG, "onPlayerSpecialEvent: ", event);
    }

    /** A play error; true when the control handled it. */
    public boolean onErrorPlay(IVideo video, ISdkError error) {
        return false;
    }

    /** Where the episode tvQid stands in the page's album list (0 when it is not there). */
    protected int findPlayIndex(String tvQid) {
        for (int i = 0; i < albumList.size(); i++) {
            if (albumList.get(i) != null && StringUtils.equals(tvQid, albumList.get(i).tvQid)) {
                return i;
            }
        }
        return 0;
    }

    /** Tells the page the player's window mode ("1": the small window). */
    protected void notifyWindowModeSwitched(String mode) {
        if (pageListener != null) {
            pageListener.notifyScreenModeSwitched(StringUtils.parse(mode, 0));
        }
    }

    /** A phone's key (multi-screen): the remote's key of the same kind. */
    public void sendKey(MSMessage.KeyKind keyKind) {
        int keyCode;
        switch (keyKind) {
            case UP:
                keyCode = KeyEvent.KEYCODE_DPAD_UP;
                break;
            case DOWN:
                keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                break;
            case LEFT:
                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                break;
            case RIGHT:
                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                break;
            case CLICK:
                keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
                break;
            case BACK:
                keyCode = KeyEvent.KEYCODE_BACK;
                break;
            case MENU:
                keyCode = KeyEvent.KEYCODE_MENU;
                break;
            default:
                return;
        }
        onKeyChanged(keyCode);
    }

    public boolean onKeyChanged(int keyCode) {
        return player != null && player.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /** The phone picks a definition: the window player keeps its own. */
    public boolean onResolutionChanged(String resolution) {
        return false;
    }

    public boolean onSeekChanged(long position) {
        if (player == null) {
            return false;
        }
        player.start((int) position);
        return true;
    }

    /** The page's params: its play type and album list are kept for the play. */
    private JSONObject readParams(String params) {
        JSONObject json;
        try {
            json = JSON.parseObject(params);
        } catch (RuntimeException e) {
            return null;
        }
        if (json == null) {
            return null;
        }
        h5PlayType = WebParamsReader.getPlayH5Type(json);
        fromH5 = WebParamsReader.getPlayerFlag(json);
        String list = WebParamsReader.getAlbumList(json);
        if (!StringUtils.isEmpty(list)) {
            try {
                albumList = new ArrayList<>(JSON.parseArray(list, Album.class));
            } catch (RuntimeException e) {
                LogUtils.e(TAG, "album list is not json: ", e.toString());
            }
        }
        return json;
    }
}
