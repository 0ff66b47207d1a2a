package com.norlelor.video.app.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.push.multiscreen.api.BasePushVideo;
import com.norlelor.video.lib.share.push.multiscreen.coreservice.impl.EmptyPushEventListener;
import com.norlelor.video.lib.share.pingback.PingbackContext;
import com.norlelor.video.lib.share.sdk.event.ExitListener;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.pingback.IPingbackValueProvider;
import com.norlelor.video.player.feature.pingback.PingbackItem;

import java.util.List;

/**
 * The full-screen player page that PlayerPageProvider opens. It builds its player with the
 * player generator from the intent's extras, hands it the page's keys, sleeps it while the page is
 * paused and releases it when the page goes. A player that another page's player released while
 * this page was behind (one player at a time) is built again on resume, with the result that page
 * returned (outpageresultcode, on_activity_result_data: the speed check's speed). The player's own
 * back handling ends the page (ExitListener), as does the end of playback. It is the pingback
 * context of the page's menus.
 */
public class PlayerActivity extends QMultiScreenActivity implements OnPlayerStateChangedListener, ExitListener, IPingbackContext {
    private static final String TAG = "Player/PlayerActivity";
    private final IPingbackContext pingbackContext = new PingbackContext();
    private IGalaVideoPlayer player;
    private IMultiEventHelper eventHelper;
    private FrameLayout playerContainer;
    private int mResultCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras == null || extras.isEmpty()) {
            LogUtils.w(TAG, "onCreate without play extras");
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.playerContainer = new FrameLayout(this);
        setContentView(this.playerContainer);

        // the phone's (and a DLNA sender's) seeks, position and stop reach this page's player
        this.eventHelper = GetInterfaceTools.getPlayerProvider().createMultiEventHelper();
        this.screenControl = new PlayScreenControl(new EmptyPushEventListener(), new PlayScreenControl.ScreenControlCallback() {
            @Override
            public boolean handlePushPlaylist(List<BasePushVideo> list) {
                return false;
            }

            @Override
            public boolean handleStop() {
                finish();
                return true;
            }
        });
        this.screenControl.setEventHelper(eventHelper);
        createPlayer(extras);
    }

    private void createPlayer(Bundle extras) {
        SourceType sourceType = getSourceType(extras);
        PlayerWindowParams windowParams = new PlayerWindowParams(ScreenMode.FULLSCREEN);
        windowParams.setSupportWindowMode(false);
        this.player = GetInterfaceTools.getPlayerProvider().getGalaVideoPlayerGenerator(sourceType)
                .setContext(this)
                .setViewGroup(this.playerContainer)
                .setBundle(extras)
                .setOnPlayerStateChangedListener(this)
                .setOnExitFullScreenModeCallback(this)
                .setPlayerWindowParams(windowParams)
                .setMultiEventHelper(eventHelper)
                .create();
        LogUtils.i(TAG, "onCreate sourceType=", sourceType, " player=", this.player);
    }

    /** VOD unless the extras name the source type, as a SourceType or by its ordinal. */
    private static SourceType getSourceType(Bundle extras) {
        Object type = extras.get("videoType");
        if (type instanceof SourceType) {
            return (SourceType) type;
        }
        if (type instanceof Integer) {
            return SourceType.getByInt((Integer) type);
        }
        return SourceType.VOD;
    }

    public IGalaVideoPlayer getPlayer() {
        return this.player;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        if (this.player != null && this.player.handleKeyEvent(event)) {
            return true;
        }
        return super.handleKeyEvent(event);
    }

    /** The page's voice commands are its player's (play, pause, seek: SceneActionProvider). */
    @Override
    public List<AbsVoiceAction> getSupportedVoices() {
        return this.eventHelper == null ? super.getSupportedVoices() : this.eventHelper.getSupportedVoices(super.getSupportedVoices());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "onActivityResult(resultCode=", resultCode, ", requestCode=", requestCode, ")");
        mResultCode = resultCode;
        if (data != null) {
            getIntent().putExtra("on_activity_result_data", data.getExtras());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.player == null) {
            return;
        }
        if (this.player.isReleased()) {
            // Forwards the result code from the last onActivityResult so the new player can see it.
            Bundle extras = getIntent().getExtras();
            extras.putInt("outpageresultcode", this.mResultCode);
            createPlayer(extras);
        } else if (this.player.isSleeping()) {
            this.player.wakeUp();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.player == null) {
            return;
        }
        if (isFinishing()) {
            releasePlayer();
        } else {
            this.player.sleep();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /** The menu's home item opened the home page; this page's player goes at once. */
    public void onBackToHome() {
        LogUtils.i(TAG, "onBackToHome");
        releasePlayer();
    }

    private void releasePlayer() {
        if (this.player != null && !this.player.isReleased()) {
            this.player.release();
        }
    }

    @Override
    public void onFinish() {
        LogUtils.i(TAG, "exit full screen: finish");
        finish();
    }

    @Override
    public void onPlaybackFinished() {
        LogUtils.i(TAG, "onPlaybackFinished");
        finish();
    }

    @Override
    public boolean onError(IVideo video, ISdkError error) {
        LogUtils.w(TAG, "onError ", error);
        return false;
    }

    @Override
    public void onAdStarted(IVideo video, boolean isPreAd) {
    }

    @Override
    public void onAdEnd(boolean isAd, int adType) {
    }

    @Override
    public void onVideoStarted(IVideo video) {
    }

    @Override
    public void onStartRending(IVideo video) {
    }

    @Override
    public void onVideoSwitched(IVideo video, boolean isPreAd, VideoSource from, VideoSource to) {
    }

    @Override
    public void onVideoCompleted(IVideo video) {
    }

    @Override
    public void onScreenModeSwitched(ScreenMode mode) {
    }

    @Override
    public PingbackItem getItem(String key) {
        return this.pingbackContext.getItem(key);
    }

    @Override
    public void setItem(String key, PingbackItem item) {
        this.pingbackContext.setItem(key, item);
    }

    @Override
    public void setPingbackValueProvider(IPingbackValueProvider provider) {
        this.pingbackContext.setPingbackValueProvider(provider);
    }
}
