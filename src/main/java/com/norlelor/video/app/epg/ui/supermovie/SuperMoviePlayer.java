/*
 * Plays one background video at a time behind the super-movie full-screen view, chosen by movie
 * index. start checks device support and then takes one of two paths: it switches the playlist of
 * a player that is still alive, or it initialises the player provider and builds a new player.
 * Both paths post their work 200 ms later on a main-looper handler, and the posted work gives up
 * if the controller's current index has changed since. The player listener reports back through
 * the controller, which shows or hides the poster and decides what plays after a video completes.
 * release sets a flag so that a provider callback arriving late cannot start playback, and it
 * drops pending posts.
 */
package com.norlelor.video.app.epg.ui.supermovie;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.ui.supermovie.fullscreenbg.SuperMovieFullScreenView;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.Movie;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;

import java.util.ArrayList;
import java.util.List;

public class SuperMoviePlayer
{
    /**
     * Routes player events to the controller. Only error, start-of-rendering and completion change
     * any state; the other callbacks are empty or only log.
     */
    private OnPlayerStateChangedListener playerStateListener = new OnPlayerStateChangedListener()
    {
        @Override
        public void onAdEnd(boolean ended, int adType) {}

        @Override
        public void onAdStarted(IVideo video, boolean started) {}

        @Override
        public boolean onError(IVideo video, ISdkError error)
        {
            LogUtils.i("SuperMoviePlayer", "onError");
            SuperMoviePlayer.this.presenter.showPoster();
            return false;
        }

        @Override
        public void onPlaybackFinished() {}

        @Override
        public void onScreenModeSwitched(ScreenMode screenMode) {}

        @Override
        public void onStartRending(IVideo video)
        {
            LogUtils.i("SuperMoviePlayer", "onStartRending");
            // If the controller's animator is still running when frames arrive, the player is
            // stopped and the poster stays up, so no video shows during the animation. Otherwise
            // the poster is hidden to reveal the video.
            if (SuperMoviePlayer.this.presenter.isAnimatorRunning())
            {
                LogUtils.i("SuperMoviePlayer", "onStartRending, isAnimatorRunning return");
                SuperMoviePlayer.this.player.stop();
                SuperMoviePlayer.this.presenter.showPoster();
                return;
            }
            SuperMoviePlayer.this.presenter.hidePoster();
        }

        @Override
        public void onVideoCompleted(IVideo video)
        {
            LogUtils.i("SuperMoviePlayer", "onVideoCompleted");
            SuperMoviePlayer.this.player.stop();
            // resetState on the controller either auto-switches to another movie or restarts the
            // current one. It runs after stop, so the finished video is halted first.
            SuperMoviePlayer.this.presenter.resetState();
        }

        @Override
        public void onVideoStarted(IVideo video)
        {
            LogUtils.i("SuperMoviePlayer", "onVideoStarted");
        }

        @Override
        public void onVideoSwitched(IVideo video, boolean switched, VideoSource fromSource, VideoSource toSource)
        {
            LogUtils.i("SuperMoviePlayer", "onVideoSwitched");
        }
    };
    /**
     * Tag of the SuperMovieFullScreenView in the activity's content view that holds the player
     * area. It must match the tag the controller gave that view.
     */
    private String containerTag;
    private Context context;
    /**
     * All delayed starts and switches run on the main thread. release clears every pending one
     * through this handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Built by setData with one slot per movie, so an index into the controller's movie list picks
     * the matching album. Slots can be null.
     */
    private List<Album> albums;
    private IGalaVideoPlayer player;
    private SuperMovieController presenter;
    private boolean released;

    public SuperMoviePlayer(Context context, SuperMovieController presenter, String containerTag)
    {
        this.context = context;
        this.containerTag = containerTag;
        this.presenter = presenter;
    }

    /**
     * Size comes from the container's current width and height, and the margins come from its
     * position in the window. For example, a 1920x1080 container at window point (0,0) gives
     * params (1920,1080,0,0). An unlaid-out container gives zero size, which startPlay rejects.
     */
    private FrameLayout.LayoutParams buildLayoutParams(FrameLayout container)
    {
        int width = container.getWidth();
        int height = container.getHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        int[] location = new int[2];
        container.getLocationInWindow(location);
        layoutParams.leftMargin = location[0];
        layoutParams.topMargin = location[1];
        LogUtils.i("SuperMoviePlayer", new Object[] {
                "video player layout params (", Integer.valueOf(layoutParams.width), ",", Integer.valueOf(layoutParams.height), ",", Integer.valueOf(layoutParams.leftMargin), ",", Integer.valueOf(layoutParams.topMargin), ")" });
        return layoutParams;
    }

    /**
     * Returns null when the context is not an Activity, when the content view is missing, or when
     * no view with containerTag is attached.
     */
    private FrameLayout findPlayerContainer()
    {
        boolean isActivity = this.context instanceof Activity;
        FrameLayout playerContainer = null;
        if (!isActivity) {
            return null;
        }
        ViewGroup contentView = (ViewGroup)((Activity)this.context).getWindow().getDecorView().findViewById(android.R.id.content);
        if (contentView != null) {
            SuperMovieFullScreenView fullScreenView = (SuperMovieFullScreenView)contentView.findViewWithTag(this.containerTag);
            if (fullScreenView != null) {
                playerContainer = fullScreenView.getPlayerView();
            }
        }
        return playerContainer;
    }

    /**
     * Wraps the album at index in a new list. When ListUtils.isLegal rejects the index or the slot
     * is null, the list is empty, and startPlay and switchPlay later drop it. With three albums
     * and index 3, for example, nothing is added.
     */
    private List<Album> getSingleAlbumList(int index)
    {
        List<Album> singleList = new ArrayList<>();
        if (ListUtils.isLegal(this.albums, index) && this.albums.get(index) != null) {
            singleList.add(this.albums.get(index));
        }
        return singleList;
    }

    private void initPlayerAndPlay(final List<Album> albumList, final int playIndex)
    {
        IPlayerProvider playerProvider = GetInterfaceTools.getPlayerProvider();
        // A provider that is already prepared skips initialisation. Otherwise playback is posted
        // only from onSuccess.
        if (playerProvider.isPlayerAlready())
        {
            postStartPlay(albumList, playIndex);
            return;
        }
        IPlayerProvider.OnStateChangedListener stateListener = new IPlayerProvider.OnStateChangedListener()
        {
            @Override
            public void onCanceled()
            {
                LogUtils.i("SuperMoviePlayer", "prepare onCanceled");
            }

            @Override
            public void onLoading() {}

            @Override
            public void onSuccess()
            {
                LogUtils.i("SuperMoviePlayer", "prepare onSuccess");
                // release may run while the provider is still initialising, and this check keeps
                // that late success from creating a player.
                if (SuperMoviePlayer.this.released) {
                    return;
                }
                SuperMoviePlayer.this.postStartPlay(albumList, playIndex);
            }
        };
        playerProvider.initialize(this.context, stateListener, false);
    }

    private void postStartPlay(final List<Album> albumList, final int playIndex)
    {
        // The 200 ms wait means a start can be superseded: startPlay checks the index again when
        // it runs, and release can remove the post before it fires.
        this.handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                SuperMoviePlayer.this.startPlay(albumList, playIndex);
            }
        }, 200L);
    }

    private void startPlay(List<Album> albumList, int playIndex)
    {
        // Each guard below logs and returns without touching the current player.
        boolean isEmpty = ListUtils.isEmpty(albumList);
        if (isEmpty)
        {
            LogUtils.i("SuperMoviePlayer", "startPlay, albums is empty");
            return;
        }
        FrameLayout playerContainer = findPlayerContainer();
        if (playerContainer == null)
        {
            LogUtils.i("SuperMoviePlayer", "startPlay, playerContainer is null");
            return;
        }
        FrameLayout.LayoutParams layoutParams = buildLayoutParams(playerContainer);
        // A container with zero width or height, such as one not yet laid out, cannot host the
        // player.
        if ((layoutParams.width == 0) || (layoutParams.height == 0))
        {
            LogUtils.i("SuperMoviePlayer", "startPlay, layoutParams is 0");
            return;
        }
        // The controller's index may have moved during the delay. In that case this request is
        // stale and the newer start handles playback.
        if (playIndex != this.presenter.getCurrentIndex())
        {
            LogUtils.i("SuperMoviePlayer", new Object[] {
                    "startPlay, index is not legal, playIndex=", Integer.valueOf(playIndex), ", currentMovieIndex=", Integer.valueOf(this.presenter.getCurrentIndex()) });
            return;
        }
        LogUtils.i("SuperMoviePlayer", new Object[] {
                "switchPlay, playIndex=", Integer.valueOf(playIndex), ", albums=", albumList.get(0) != null ? albumList.get(0).name : "album is null" });
        PlayerWindowParams windowParams = new PlayerWindowParams(ScreenMode.FULLSCREEN, layoutParams);
        windowParams.setSupportWindowMode(false);

        Bundle bundle = new Bundle();
        bundle.putSerializable("videoType", SourceType.SUPPER_MOVIE);
        PlayParams params = new PlayParams();
        params.continuePlayList = albumList;
        // The list holds only the selected album, so its position is always 0, whatever playIndex
        // is.
        params.playIndex = 0;
        bundle.putSerializable("play_list_info", params);
        bundle.putString("tab_source", "tab_" + HomePingbackHelper.getInstance().getCurrentTabName());
        bundle.putString("from", "super_cinema_bg");

        IMultiEventHelper helper = GetInterfaceTools.getPlayerProvider().createMultiEventHelper();
        // Any live player is released before a new one is built, so this class holds at most one
        // player.
        if ((this.player != null) && (!this.player.isReleased())) {
            this.player.release();
        }
        // The player is placed inside the container with fixed full-screen window params, window
        // mode turned off, and this class's listener attached.
        this.player = GetInterfaceTools.getPlayerProvider().getGalaVideoPlayerGenerator(SourceType.SUPPER_MOVIE).setContext(this.context).setBundle(bundle).setViewGroup(playerContainer).setPlayerWindowParams(windowParams).setOnPlayerStateChangedListener(this.playerStateListener).setWindowZoomRatio(new WindowZoomRatio(false, 0.54F)).setMultiEventHelper(helper).create();
        this.player.setDelayStartRendering(true);
    }

    /**
     * Reuses the live player by replacing its playlist, after the same 200 ms delay and index
     * check as startPlay. start calls this only while this.player exists and is not released.
     */
    private void switchPlay(final List<Album> albumList, final int playIndex)
    {
        this.handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                boolean isEmpty = ListUtils.isEmpty(albumList);
                if (isEmpty)
                {
                    LogUtils.i("SuperMoviePlayer", "switchPlay, albums is empty");
                    return;
                }
                // If the requested album is already playing, the switch is skipped so it does not
                // restart. A null video yields an empty tvId, which is then compared with the
                // album's tvQid.
                boolean isPlaying = SuperMoviePlayer.this.player.isPlaying();
                if (isPlaying)
                {
                    IVideo video = SuperMoviePlayer.this.player.getVideo();
                    String tvId = video != null ? video.getTvId() : "";
                    boolean equals = tvId.equals(albumList.get(0).tvQid);
                    if (equals)
                    {
                        LogUtils.i("SuperMoviePlayer", "switchPlay, player is playing and tvQid is same");
                        return;
                    }
                }
                if (playIndex != SuperMoviePlayer.this.presenter.getCurrentIndex())
                {
                    LogUtils.i("SuperMoviePlayer", new Object[] {
                            "switchPlay, index is not legal, playIndex=", Integer.valueOf(playIndex), ", currentMovieIndex=", Integer.valueOf(SuperMoviePlayer.this.presenter.getCurrentIndex()) });
                    return;
                }
                LogUtils.i("SuperMoviePlayer", new Object[] {
                        "switchPlay, playIndex=", Integer.valueOf(playIndex), ", albums=", albumList.get(0) != null ? albumList.get(0).name : "album is null" });
                PlayParams playParams = new PlayParams();
                playParams.continuePlayList = albumList;
                // The playlist again holds just the one album, so its position is 0.
                playParams.playIndex = 0;
                SuperMoviePlayer.this.player.switchPlaylist(playParams);
            }
        }, 200L);
    }

    /**
     * The order matters: the flag and the handler are cleared first, so no queued or late start
     * can create a player after it is released. The container views are then removed.
     */
    public void release()
    {
        LogUtils.i("SuperMoviePlayer", "release");
        this.released = true;
        this.handler.removeCallbacksAndMessages(null);
        if ((this.player != null) && (!this.player.isReleased())) {
            this.player.release();
        }
        FrameLayout playerContainer = findPlayerContainer();
        if (playerContainer != null) {
            playerContainer.removeAllViews();
        }
    }

    /**
     * Rebuilds the album list in place. An empty or null movie list leaves it empty. A movie whose
     * conversion throws keeps its slot as null, so album indexes stay in step with movie indexes
     * and that movie does not play.
     */
    public void setData(List<Movie> movies)
    {
        // The same list object is reused and cleared. Pending posts keep their own single-album
        // lists, so they are not affected.
        if (this.albums == null)
        {
            this.albums = new ArrayList<>();
        }
        else
        {
            this.albums.clear();
        }
        if (ListUtils.isEmpty(movies)) {
            return;
        }
        for (Movie movie : movies) {
            try
            {
                this.albums.add(movie.getEpg().toAlbum());
            }
            catch (Exception e)
            {
                LogUtils.e("SuperMoviePlayer", "setData: error");
                this.albums.add(null);
            }
        }
    }

    /**
     * Does nothing on devices that PerformanceUtils2 reports as unsupported. Otherwise it clears
     * the released flag so a later provider success may start playback again.
     */
    public void start(int playIndex)
    {
        boolean isSupportSuperMovie = PerformanceUtils2.isSupportSuperMovie();
        if (!isSupportSuperMovie)
        {
            LogUtils.i("SuperMoviePlayer", "start, not support");
            return;
        }
        LogUtils.i("SuperMoviePlayer", new Object[] { "start, playIndex=", Integer.valueOf(playIndex) });
        this.released = false;
        List<Album> singleList = getSingleAlbumList(playIndex);

        // A player that exists and is not released gets a playlist switch. A missing or released
        // player goes through provider initialisation and a fresh build.
        if ((this.player != null) && (!this.player.isReleased()))
        {
            switchPlay(singleList, playIndex);
            return;
        }
        initPlayerAndPlay(singleList, playIndex);
    }

    /**
     * Halts playback but keeps the player, so the next start switches its playlist instead of
     * building a new one.
     */
    public void stop()
    {
        LogUtils.i("SuperMoviePlayer", "stop");
        if ((this.player != null) && (!this.player.isReleased())) {
            this.player.stop();
        }
    }
}
