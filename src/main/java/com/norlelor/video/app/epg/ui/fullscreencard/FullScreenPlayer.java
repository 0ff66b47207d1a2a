/*
 * Runs a full-screen video carousel over a list of items and keeps the on-screen cover image in
 * step with the video that is playing. showCoverAt builds three stacked layers (player, cover,
 * gradient), and startPlayback then creates one player that is given every album so it can advance
 * on its own. The state listener follows completion, errors and switches to move currentIndex and
 * report through PlayerCallback, while upcoming cover images are downloaded in advance. Most
 * public calls post onto a main-looper handler, so items, views and the index change on the main
 * thread in the order the calls were posted. stopPlayback drops pending posts and tears everything
 * down, so showCoverAt must run again before the next startPlayback.
 */
package com.norlelor.video.app.epg.ui.fullscreencard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.norlelor.download.DownloaderAPI;
import com.norlelor.download.base.FileRequest;
import com.norlelor.download.base.IFileCallback;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.BitmapUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.OnReleaseListener;
import com.norlelor.video.lib.share.sdk.player.PingbackBizType;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FullScreenPlayer {

    /**
     * onIndexChanged reports the index after the player switches video, onNextIndexChanged reports
     * the upcoming index (previewed or already moved to), and onPlayerReady fires once
     * startPlayback has created a player.
     */
    public interface PlayerCallback {
        void onIndexChanged(int index);

        void onNextIndexChanged(int index);

        void onPlayerReady(int index);
    }

    private Context context;
    /**
     * Every posted task runs on the UI thread, which serialises access to items, views and
     * currentIndex; stopPlayback clears this handler's whole queue.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private List<FullScreenItem> items;
    private PlayerCallback listener;
    /**
     * Passed as it stands into the player bundle under "itemplay_video_ext1_list".
     */
    private HashMap<String, String> videoExt1Map;

    private FrameLayout fullScreenLayout;
    private FrameLayout playerLayout;
    private View coverView;
    private FullScreenShapeView shapeView;

    private IGalaVideoPlayer player;
    /**
     * Set to true by stopPlayback and by the player's release callback, and set to false when
     * playback starts, a video starts or a switch is requested; isActive returns its negation, and
     * the delayed prefetch skips its work while it is true.
     */
    private boolean stopped = false;

    /**
     * Position in items of the video that is believed to be playing; every advance wraps from the
     * last item back to 0.
     */
    private int currentIndex = 0;

    /**
     * Registered with the player in startPlayback; it turns player events into index changes and
     * cover updates.
     */
    private OnPlayerStateChangedListener playerStateListener = new
            OnPlayerStateChangedListener() {

                @Override
                public void onAdStarted(IVideo video, boolean flag) {

                }

                @Override
                public void onStartRending(IVideo video) {

                }

                @Override
                public void onVideoStarted(IVideo video) {
                    LogUtils.d("FullScreenPlayer", "onVideoStarted");
                    // The video frame is now showing, so the cover is hidden and the next item's
                    // image is fetched ahead of time.
                    prefetchNextCover();
                }

                @Override
                public void onPlaybackFinished() {
                    LogUtils.d("FullScreenPlayer", "onPlaybackFinished");
                    // Completion only announces the next index; currentIndex itself moves in
                    // onVideoSwitched when the player advances through its play list.
                    previewNextIndex();
                }

                @Override
                public void onAdEnd(boolean btnClick, int tag) {

                }

                @Override
                public boolean onError(IVideo video, ISdkError error) {
                    LogUtils.d("FullScreenPlayer", "onError");
                    // An error is handled the same way as a finished video, by announcing the next
                    // index.
                    previewNextIndex();
                    return true;
                }

                @Override
                public void onVideoSwitched(IVideo video, boolean isAd, VideoSource
                        currentSource, VideoSource switchSource) {
                    LogUtils.d("FullScreenPlayer", "onVideoSwitched");
                    // The switched video is expected to be the item at the current index;
                    // otherwise the player advanced on its own and the index follows it.
                    boolean valid = false;
                    // The switch counts as expected only when an item whose tvQid matches sits at
                    // currentIndex. For example, with items [a,b,c] and currentIndex 1, a switch
                    // to b is valid; a switch to c is not, so moveToNextItem steps currentIndex by
                    // one to 2.
                    if (!ListUtils.isEmpty(items)) {
                        for (int i = 0; i < items.size(); i++) {
                            if (video.getTvId().equals(items.get(i).getAlbum().tvQid)) {
                                if (i == currentIndex) {
                                    valid = true;
                                }
                            }
                        }
                    }
                    // moveToNextItem advances by exactly one step; it does not jump to the matched
                    // position.
                    if (!valid) {
                        moveToNextItem();
                    }
                    // This runs for both expected and unexpected switches, so the callback always
                    // receives the index after any correction.
                    if (listener != null) {
                        listener.onIndexChanged(currentIndex);
                    }
                }

                @Override
                public void onVideoCompleted(IVideo video) {

                }

                @Override
                public void onScreenModeSwitched(ScreenMode screenMode) {

                }
            };

    /**
     * Hides the cover, then after one second downloads the next item's image so that a later
     * loadCover can decode it straight from disk. For example, with 3 items and currentIndex 2,
     * the image of item 0 is fetched.
     */
    private void prefetchNextCover() {
        stopped = false;
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the work if the player was stopped or released during the one-second
                // delay.
                if (!stopped) {
                    if (!ListUtils.isEmpty(items)) {
                        int next = currentIndex + 1;
                        if (next >= items.size()) {
                            next = 0;
                        }

                        final int nextIndex = next;
                        final FullScreenItem nextItem = items.get(next);
                        DownloaderAPI.getDownloader().loadFile(new FileRequest(items.get(next)
                                .getImageUrl()), new
                                IFileCallback() {
                                    @Override
                                    public void onSuccess(FileRequest request, String path) {
                                        LogUtils.d("FullScreenPlayer", "image url=", request
                                                .getUrl(), " image path = ", path);
                                        // Writes into the item captured when the request was
                                        // made, so a list replaced or cleared meanwhile is not
                                        // touched.
                                        nextItem.setImagePath(path);
                                    }

                                    @Override
                                    public void onFailure(FileRequest request, Exception e) {
                                        LogUtils.d("FullScreenPlayer", "down failed image " +
                                                "url ", request.getUrl());
                                    }
                                });
                    }
                }
            }
        }, 1000);
    }

    /**
     * Works out the following index without changing currentIndex and passes it to
     * onNextIndexChanged. For example, with 4 items and currentIndex 3 the result is 0; with an
     * empty or null list it is 0.
     */
    private void previewNextIndex() {
        int next = currentIndex;
        if (!ListUtils.isEmpty(items)) {
            if (currentIndex < items.size() - 1) {
                next++;
            } else {
                next = 0;
            }
        } else {
            next = 0;
        }
        if (listener != null) {
            listener.onNextIndexChanged(next);
        }
        LogUtils.d("FullScreenPlayer", "current Index = ", currentIndex, ", next " +
                "index = ", next);
    }

    /**
     * Unlike previewNextIndex, this really advances currentIndex with the same wrap rule, reports
     * the new value, and shows that item's cover over the player.
     */
    private void moveToNextItem() {
        if (!ListUtils.isEmpty(items)) {
            if (currentIndex < items.size() - 1) {
                currentIndex++;
            } else {
                currentIndex = 0;
            }
        } else {
            currentIndex = 0;
        }
        if (listener != null) {
            listener.onNextIndexChanged(currentIndex);
        }
        loadCover(currentIndex);
        LogUtils.d("FullScreenPlayer", "current Index = ", currentIndex);
    }

    /**
     * Shows the cover for index over the player, and does nothing without a cover view or when
     * index is past the end. When the image path is already known it decodes the file and shows it
     * at once; otherwise it downloads the image, stores the path on the item, and posts the view
     * update to the main handler.
     */
    private void loadCover(final int index) {
        if (coverView == null) {
            return;
        }

        if (ListUtils.isEmpty(items) || index >= items.size()) {
            return;
        }

        String path = items.get(index).getImagePath();
        LogUtils.d("FullScreenPlayer", "downloaded image path ", path);

        if (!StringUtils.isEmpty(path)) {
            final Bitmap bitmap = BitmapUtils.get565BitmapFromFile(path);
            // If the stored file cannot be decoded the cover is left as it is, and no download is
            // attempted again.
            if (bitmap == null) {
                return;
            }
            LogUtils.d("FullScreenPlayer", "cover image index ", index);
            if (coverView != null) {
                coverView.setVisibility(View.VISIBLE);
                coverView.setBackgroundColor(Color.TRANSPARENT);
                if (shapeView != null) {
                    shapeView.setVisibility(View.VISIBLE);
                }
                // View.setBackground exists only from API 16 (JELLY_BEAN) on; older devices use
                // the deprecated setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    coverView.setBackground(new BitmapDrawable(coverView.getResources(), bitmap));
                } else {
                    coverView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }
        } else {
            // The item is captured now so the downloaded path is stored on the item that was asked
            // for, even if currentIndex moves in the meantime.
            final FullScreenItem item = items.get(index);
            DownloaderAPI.getDownloader().loadFile(new FileRequest(items.get(index)
                    .getImageUrl()), new IFileCallback() {

                @Override
                public void onSuccess(FileRequest request, String downloadedPath) {
                    // A null or empty list means stopPlayback has already run, so the result is
                    // dropped; the file is decoded on the downloader's callback thread and only
                    // the view work is posted.
                    if (!ListUtils.isEmpty(items)) {
                        item.setImagePath(downloadedPath);
                        LogUtils.d("FullScreenPlayer", "downloaded image path2 ", downloadedPath);
                        final Bitmap bitmap = BitmapUtils.get565BitmapFromFile(downloadedPath);
                        if (bitmap == null) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.d("FullScreenPlayer", "cover image index2 ", index);
                                if (coverView != null) {
                                    coverView.setVisibility(View.VISIBLE);
                                    if (shapeView != null) {
                                        shapeView.setVisibility(View.VISIBLE);
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        coverView.setBackground(new BitmapDrawable(coverView
                                                .getResources(), bitmap));
                                    } else {
                                        coverView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                                    }
                                }
                            }
                        });
                    }

                }

                @Override
                public void onFailure(FileRequest request, Exception e) {

                }
            });
        }
    }

    /**
     * Finds the full-screen container: it inflates the ViewStub the first time, and when the stub
     * is gone it looks the layout up by id. The context must be an Activity because of the cast.
     * The three children fill the container and are added in order: player, cover, then shape. A
     * FrameLayout draws later children on top, so the cover hides the player and the gradient lies
     * over both. Each child is created only while its field is null.
     */
    private void inflateView() {
        LogUtils.d("FullScreenPlayer", "load view");
        if (fullScreenLayout == null) {
            ViewStub stub = (ViewStub) ((Activity) context).findViewById(R.id
                    .epg_vs_full_screen_player);
            if(stub == null){
                fullScreenLayout = (FrameLayout) ((Activity) context).findViewById(R.id
                        .epg_layout_full_screen_player);
            }else {
                fullScreenLayout = (FrameLayout) stub.inflate();
            }
        }
        if(fullScreenLayout == null){
            LogUtils.e("FullScreenPlayer", "load view-home full screen view is null");
            return;
        }
        fullScreenLayout.setBackgroundColor(Color.TRANSPARENT);
        fullScreenLayout.setVisibility(View.VISIBLE);
        if (playerLayout == null) {
            playerLayout = new FrameLayout(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                    .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            playerLayout.setFocusable(false);
            fullScreenLayout.addView(playerLayout);
            playerLayout.setLayoutParams(lp);
        }
        if (coverView == null) {
            coverView = new View(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                    .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            coverView.setFocusable(false);
            fullScreenLayout.addView(coverView);
            coverView.setLayoutParams(lp);
        }
        if (shapeView == null) {
            shapeView = new FullScreenShapeView(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                    .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            shapeView.setFocusable(false);
            fullScreenLayout.addView(shapeView);
            shapeView.setLayoutParams(lp);
        }
    }

    /**
     * Returns 0 when there is no player, for example before startPlayback or after stopPlayback.
     */
    public int getPlaybackPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public int getPlaybackDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    /**
     * Runs on the main thread, so the views exist before the cover is put into them; this must
     * come before startPlayback, which gives up when the views are missing.
     */
    public void showCoverAt(final int index) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                inflateView();
                loadCover(index);
            }
        });
    }

    /**
     * This is true before any start as well, because stopped begins as false.
     */
    public boolean isActive() {
        return !stopped;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference and swapped in only when the handler reaches this task; a
     * stopPlayback posted later sets it back to null.
     */
    public void setItems(final List<FullScreenItem> items) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FullScreenPlayer.this.items = items;
            }
        });
    }

    public void setListener(PlayerCallback listener) {
        this.listener = listener;
    }

    public void setVideoExt1Map(HashMap<String, String> ext1Map) {
        this.videoExt1Map = ext1Map;
    }

    /**
     * After a one-second delay, which stopPlayback cancels, this checks that items and the views
     * from showCoverAt exist. It then shows the layers and, if the player provider is ready,
     * creates a player for the whole album list starting at index. An index past the end starts at
     * 0. FullScreenEvent(true) is posted even when the provider is not ready; only an empty list
     * or missing views return before it.
     */
    public void startPlayback(final int index) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("FullScreenPlayer", "start-", this);
                if (ListUtils.isEmpty(items)) {
                    LogUtils.e("FullScreenPlayer", "Video list should not be empty");
                    return;
                }
                // A missing container is only logged; the checks on coverView and playerLayout
                // that follow are the ones that stop the start.
                if (fullScreenLayout == null) {
                    LogUtils.e("FullScreenPlayer", "HomeFullScreenLayout should not be null");
                }
                if (coverView == null) {
                    LogUtils.e("FullScreenPlayer", "player cover view should not be null");
                    return;
                }
                if (playerLayout == null) {
                    LogUtils.e("FullScreenPlayer", "Player view should not be null");
                    return;
                }
                playerLayout.setVisibility(View.VISIBLE);
                playerLayout.setBackgroundColor(Color.TRANSPARENT);
                coverView.setVisibility(View.VISIBLE);
                coverView.setBackgroundColor(Color.TRANSPARENT);
                if (shapeView != null) {
                    shapeView.setVisibility(View.VISIBLE);
                } else {
                    LogUtils.e("FullScreenPlayer", "PlaySharpLayout is null");
                }
                currentIndex = index;

                if (GetInterfaceTools.getPlayerProvider().isPlayerAlready() && !ListUtils
                        .isEmpty(items)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoType", SourceType.PERSONALIZE_TAB);

                    PlayParams playParams = new PlayParams();
                    // The capacity of 1 is only a starting size; the list grows to hold one album
                    // per item, in item order, so the play list positions match item indexes.
                    List<Album> albums = new ArrayList<Album>(1);
                    for (FullScreenItem item : items) {
                        albums.add(item.getAlbum());
                    }
                    // Handing over the whole list lets the player advance by itself, which is what
                    // onVideoSwitched and moveToNextItem follow.
                    playParams.continuePlayList = albums;
                    currentIndex = index;
                    if (currentIndex >= items.size()) {
                        currentIndex = 0;
                    }
                    playParams.playIndex = currentIndex;
                    bundle.putSerializable("play_list_info", playParams);
                    bundle.putSerializable("playlocation", "首页_full");
                    bundle.putSerializable("from", "card_itemplay");
                    bundle.putSerializable("pingbackBizType", PingbackBizType.REPLACE_EXT1_FOR_VV);
                    bundle.putString("tab_source", "tab_" + HomePingbackHelper.getInstance().getCurrentTabName());
                    bundle.putSerializable("itemplay_video_ext1_list", videoExt1Map);

                    FrameLayout.LayoutParams defaultLp = new FrameLayout.LayoutParams
                            (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams
                                    .MATCH_PARENT);
                    PlayerWindowParams params = new PlayerWindowParams(ScreenMode.FULLSCREEN,
                            defaultLp);
                    params.setSupportWindowMode(true);
                    LogUtils.d("FullScreenPlayer", "reload view ", playerLayout);
                    player = GetInterfaceTools.getPlayerProvider().getGalaVideoPlayerGenerator
                            (SourceType.PERSONALIZE_TAB).setContext(context).setViewGroup
                            (playerLayout).setBundle(bundle).setOnPlayerStateChangedListener
                            (playerStateListener).setPlayerWindowParams(params)
                            .setWindowZoomRatio(new WindowZoomRatio(true,0.54f)).setOnReleaseListener(new OnReleaseListener() {
                        @Override
                        public void onRelease() {
                            // A release from the player side marks the carousel inactive and makes
                            // any pending prefetch skip its work.
                            stopped = true;
                        }
                    }).create();
                    stopped = false;
                    if (listener != null) {
                        listener.onPlayerReady(currentIndex);
                    }
                }
                ExtendDataBus.getInstance().postValue(new FullScreenEvent(true));
            }
        }, 1000);

    }

    public void stopPlayback() {
        // Dropping every pending post cancels a delayed start or prefetch, queued setItems,
        // showCoverAt and switchToIndex calls, and any cover updates posted by downloads, so none
        // of them runs against views that are being torn down.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("FullScreenPlayer", "stop-player", player, ", ", this);
                stopped = true;
                if (player != null) {
                    player.release();
                    LogUtils.d("FullScreenPlayer", "stop- release", this);
                    player = null;
                }
                if (playerLayout != null) {
                    playerLayout.removeAllViews();
                    playerLayout.setVisibility(View.GONE);
                }
                if (coverView != null) {
                    LogUtils.d("FullScreenPlayer", "remove ", coverView);
                    coverView.setVisibility(View.GONE);
                }
                if (shapeView != null) {
                    shapeView.setVisibility(View.GONE);
                }

                // The layers are detached and their fields set to null so the next showCoverAt
                // builds fresh views; these fields are cleared only when the container is known.
                if (fullScreenLayout != null) {
                    fullScreenLayout.removeView(playerLayout);
                    fullScreenLayout.removeView(coverView);
                    fullScreenLayout.removeView(shapeView);
                    fullScreenLayout.setVisibility(View.GONE);
                    playerLayout = null;
                    coverView = null;
                    shapeView = null;
                    fullScreenLayout = null;
                }
                // Download callbacks that arrive after this see a null list and drop their result.
                items = null;
            }
        });

    }

    /**
     * Ignored when index is already current or no player exists. An index past the end, or an
     * empty list, falls back to 0. The target's cover is shown at once and is hidden again by
     * onVideoStarted. Because currentIndex is updated before switchVideo, onVideoSwitched finds
     * the new video at currentIndex and treats the switch as expected.
     */
    public void switchToIndex(final int index) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("FullScreenPlayer", "switchNextVideo, index =", index, ", " +
                        "mCurrentViewIndex=", currentIndex);
                if (currentIndex == index) {
                    return;
                }
                if (player == null) {
                    return;
                }
                stopped = false;
                currentIndex = index;
                if (ListUtils.isEmpty(items) || index >= items.size()) {
                    currentIndex = 0;
                }
                loadCover(currentIndex);
                if (!ListUtils.isEmpty(items)) {
                    LogUtils.d("FullScreenPlayer", "switchNextVideo success");
                    player.switchVideo(GetInterfaceTools.getPlayerProvider().getVideoItemFactory
                            ().createVideoItem(SourceType.PERSONALIZE_TAB, items.get
                            (currentIndex).getAlbum()));
                }
            }
        });

    }
}
