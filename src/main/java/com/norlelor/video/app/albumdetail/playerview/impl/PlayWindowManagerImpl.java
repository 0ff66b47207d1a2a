package com.norlelor.video.app.albumdetail.playerview.impl;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.DetailHost;
import com.norlelor.video.app.albumdetail.playerview.PlayerCallback;
import com.norlelor.video.app.albumdetail.playerview.PlayerFacade;
import com.norlelor.video.app.albumdetail.utils.ConcurrentUtils;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.episode.DetailData;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.model.player.BasePlayParamBuilder;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.livedata.Observer2;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;
import com.norlelor.video.app.albumdetail.utils.DetailTools;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.List;

/**
 * The detail page's player (DetailManager's playerManager) for a page that plays nothing in its
 * small window: the window keeps the video and its state, and playing a video (the play button,
 * an episode's click, full screen) opens the player page for it,
 * as going full screen from the window would.
 */
public class PlayWindowManagerImpl implements PlayerFacade {
    private static final String TAG = "Detail/PlayWindowManager";
    /** getPlayMode: 4 = the video plays on the player page (full screen). */
    private static final int MODE_WINDOW = 1;
    private static final int MODE_FULLSCREEN = 4;

    private final DetailHost host;
    private final Activity activity;
    private final ViewGroup container;
    private final PlayerCallback callback;
    private final PlayParams playParams;
    private IVideo video;
    private int videoIndex;
    private boolean playing;
    private boolean prepared;
    private int playMode = MODE_WINDOW;
    private long position;
    private String castId;
    private final Rect videoRect = new Rect();

    public PlayWindowManagerImpl(DetailHost host, ViewGroup container, ConcurrentUtils helper, IVideo video,
                                 PlayerCallback callback, PlayParams playParams) {
        this.host = host;
        this.activity = host.getActivity();
        this.container = container;
        this.video = video;
        this.callback = callback;
        this.playParams = playParams;
        DetailDataManager.getInstance(activity).observeEpgAlbum(activity, loadObserver);
    }

    /**
     * The page's album load (RDetailDataJob) gave no album: the server does not know it. As a player
     * whose video fails to load, the window tells the page (info 2, PanelManager.updateData: the
     * error view).
     */
    private final Observer2<DetailData> loadObserver = new Observer2<DetailData>() {
        @Override
        public void onChanged(DetailData data) {
            if (data != null && data.detail == null && callback != null) {
                Album album = DetailDataManager.getViewModel(activity).getAlbum();
                callback.onInfoEvent(2, new ApiException("no album " + (album == null ? null : album.qpId)));
            }
        }
    };

    /**
     * Opens the player page for the video's album.
     */
    @Override
    public void playVideo(IVideo video, boolean switchSourceSuccess) {
        if (video == null || video.getAlbum() == null) {
            LogUtils.i(TAG, "playVideo: no video");
            return;
        }
        this.video = video;
        playMode = MODE_FULLSCREEN;
        playing = true;
        startPlayerPage(video);
        if (callback != null) {
            callback.onVideoStartedWithMode(video, ScreenMode.FULLSCREEN);
        }
    }

    /**
     * The player page gets the album the page loaded (its episodes, VIP marks), at the video to
     * play (its id, order and length); before the album has loaded, the video's own.
     */
    private void startPlayerPage(IVideo video) {
        AlbumDetailInfo loaded = DetailDataManager.getViewModel(activity).getVideoData();
        Album played = video.getAlbum();
        Album album = played;
        if (loaded != null && loaded.getAlbum() != null) {
            album = loaded.getAlbum().copy();
            album.tvQid = video.getTvId();
            album.order = video.getPlayOrder();
            album.len = played.len;
            album.tvName = played.tvName;
        }
        PlayParams params = new PlayParams();
        params.sourceType = SourceType.VOD;
        BasePlayParamBuilder builder = new BasePlayParamBuilder();
        builder.setPlayParams(params);
        builder.setAlbumInfo(album);
        builder.setPlayOrder(album.order);
        builder.setFrom(PingbackPageResolver.getPageFrom(activity, "_rec"));
        builder.setBuySource(PingbackPageResolver.getPageBuySource(activity));
        builder.setTabSource(PingBackUtils.getTabSrc());
        GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startBasePlayerPage(activity, builder);
    }

    @Override
    public void play(PlayParams params) {
        playVideo(video, false);
    }

    @Override
    public void setFullScreen(boolean isFull) {
        if (isFull) {
            playVideo(video, false);
        }
    }

    @Override
    public void start() {
        prepared = true;
    }

    @Override
    public void prepare() {
        prepared = true;
        if (callback != null) {
            callback.onPrepared();
        }
    }

    /**
     * Plays the page's video (the play button, the page left idle): with no player in the window,
     * on the player page.
     */
    @Override
    public void resume() {
        if (!playing) {
            playVideo(video, false);
        }
    }

    @Override
    public void onActivityResume() {
        // back from the player page: the page shows its window again
        playMode = MODE_WINDOW;
        playing = false;
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void stop() {
        playing = false;
    }

    @Override
    public void stop2() {
        stop();
    }

    @Override
    public void release() {
        DetailDataManager.getInstance(activity).removeEpgAlbumObserver(loadObserver);
        stop();
        prepared = false;
    }

    @Override
    public void clearPlayState() {
        playing = false;
        position = 0;
        playMode = MODE_WINDOW;
    }

    @Override
    public void showWindow() {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideWindow() {
        if (container != null) {
            container.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showControls() {
    }

    @Override
    public void hideControls() {
    }

    @Override
    public void setVideoRect(Rect rect) {
        if (rect != null) {
            videoRect.set(rect);
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /**
     * No player in the window: its video never loads there, so the page's play gates
     * (DetailManager.isPlayWindowEnabled) send the play to the player page.
     */
    @Override
    public boolean isLoading() {
        return true;
    }

    @Override
    public boolean isPlayerReady() {
        return prepared;
    }

    @Override
    public boolean isFullScreen() {
        return playMode == MODE_FULLSCREEN;
    }

    @Override
    public ScreenMode getPlayerScreenMode() {
        return isFullScreen() ? ScreenMode.FULLSCREEN : ScreenMode.WINDOWED;
    }

    @Override
    public int getPlayMode() {
        return playMode;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public int getVideoIndex() {
        return videoIndex;
    }

    @Override
    public void setVideo(IVideo video) {
        this.video = video;
    }

    @Override
    public IVideo getVideo() {
        return video;
    }

    @Override
    public boolean setCastId(String castId) {
        this.castId = castId;
        return true;
    }

    /**
     * A seek asked by a returning page (its result code) needs a player in the window: none.
     */
    @Override
    public boolean trySeek(int seekPos) {
        return false;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public List<AbsVoiceAction> getSupportedVoices(List<AbsVoiceAction> voiceActions) {
        return voiceActions;
    }

    @Override
    public boolean isKeySupported(int keyEvent) {
        return false;
    }
}
