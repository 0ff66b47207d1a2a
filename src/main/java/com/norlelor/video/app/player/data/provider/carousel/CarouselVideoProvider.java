/*
 * Provides the player with one live carousel channel item and drives the loaders that fetch its
 * data. The constructor builds the item from the bundle's album and channel, creates a
 * CarouselVideoLoader for it, and starts the shared schedule polling, which release stops again.
 * switchVideo replaces the loader and the current item, and startLoad then loads whatever item is
 * current. The CarouselCallback methods start one-off loaders for the program list, the current
 * and next program, and a tag's channel details, each given a weak reference back to this
 * provider. Playlist operations report an empty, unready playlist.
 */
package com.norlelor.video.app.player.data.provider.carousel;

import android.content.Context;
import android.os.Bundle;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.tvapi.tv2.model.TVChannelCarouselTag;
import com.norlelor.video.app.player.data.loader.AllCarouselChannelDetailLoader;
import com.norlelor.video.app.player.data.loader.CarouselCurrentAndNextLoader;
import com.norlelor.video.app.player.data.loader.CarouselProgramListLoader;
import com.norlelor.video.app.player.data.loader.CarouselVideoLoader;
import com.norlelor.video.app.player.data.loader.DefaultLoaderContext;
import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.loader.VideoLoader;
import com.norlelor.video.app.player.data.provider.BaseVideoProvider;
import com.norlelor.video.app.player.data.provider.VideoSwitchInfo;
import com.norlelor.video.app.player.data.provider.video.CarouselVideoInfo;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselData;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselError;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselResult;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselTagData;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.IVideoSwitchInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class CarouselVideoProvider extends BaseVideoProvider implements CarouselCallback {
    private final String logTag = "Player/Lib/Data/CarouselVideoProvider@" + this.hashCode();
    private final SourceType sourceType = SourceType.CAROUSEL;
    private PlayerCallback playerInfo;
    private LoaderContext loaderFactory;
    private VideoLoader currentLoader;
    private IVideo currentVideo;
    /**
     * This field is written and read only through the synchronized setCarouselResult and
     * getCarouselResult, so a writer and a reader on different threads see the latest value.
     */
    private CarouselResult channelDetail;

    public CarouselVideoProvider(Context context, Bundle bundle, PlayerCallback playerInfo) {
        this.playerInfo = playerInfo;
        loaderFactory = new DefaultLoaderContext(context.getApplicationContext(), this.playerInfo);

        IVideo video = initVideo(bundle);
        currentLoader = createSourceLoader(video);

        LogUtils.d(logTag, "PollingManager on = ");
        // The polling manager is a singleton shared by every provider, so releasing any one
        // provider stops polling for all of them.
        CarouselChannelDetailPollingManager.getInstance().startPolling();
    }

    private VideoLoader createSourceLoader(IVideo video) {
        // Setting currentVideo here is how switchVideo changes the current item; it happens before
        // the new loader is created.
        currentVideo = video;
        CarouselVideoLoader loader = new CarouselVideoLoader(loaderFactory, video);
        loader.setBasicInfoListener(basicInfoDispatcher);
        loader.setHistoryInfoListener(historyInfoDispatcher);
        LogUtils.d(logTag, "createSourceLoader() return ", loader.getLogTag(), DataUtils.identityHashString(loader), ", video=", video);

        return loader;
    }

    private IVideo initVideo(Bundle bundle) {
        LogUtils.d(logTag, "initData begin(", bundle, ")");

        Album album = (Album) bundle.getSerializable("albumInfo");
        LogUtils.d(logTag, "initData outAlbum(", DataUtils.albumDetailString(album), ")");

        // createVideo sets isLive on the album it receives, so it is given what album.copy()
        // returns rather than the bundle's object. A missing album gives a fresh Album.
        album = (album != null ? album.copy() : (new Album()));
        IVideo video = createVideo(album);
        video.setIsPreview(false);
        video.setPreviewTime(0);

        // The cast on the next statement needs createVideoItem to yield a CarouselVideoInfo for
        // the CAROUSEL source type, or it throws. A missing channel is stored as null.
        TVChannelCarousel channel = (TVChannelCarousel) bundle.getSerializable("carouselChannel");
        LogUtils.d(logTag, "new channel  =", channel);
        ((CarouselVideoInfo) video).setCarouselChannel(channel);

        LogUtils.d(logTag, "initData end(", video, ")");
        return video;
    }

    private void releaseCurrentLoader() {
        LogUtils.d(logTag, "releaseCurrentLoader() mCurrentLoader=", currentLoader);
        if (currentLoader != null) {
            currentLoader.release();
            currentLoader = null;
        }
    }

    @Override
    public synchronized void setCarouselResult(CarouselResult channelDetail) {
        this.channelDetail = channelDetail;
    }

    @Override
    public void onCarouselChannelLoaded(final CarouselData carouselProgramListData, final TVChannelCarousel channel) {
        // The loader is not kept in a field, so stopLoad and release do not reach it. The weak
        // reference lets this provider be garbage-collected while the loader still runs.
        CarouselProgramListLoader loader = new CarouselProgramListLoader(loaderFactory, getCurrent(), channel, new WeakReference<IVideoProvider>(this));
        loader.setListener(carouselProgramListData);
        loader.startLoad();

        LogUtils.d(logTag, "startLoadCarouseProgramList(): channel=", channel);
    }

    @Override
    public void onCarouselTagLoaded(final TVChannelCarousel channel, final CarouselError carouselError) {
        LogUtils.d(logTag, "startLoadCurrentChannelDetail() channel=", channel);

        // The channel from the tag load becomes the current item's channel before the
        // current-and-next loader reads that item. A null channel or a missing current item skips
        // the load.
        if (channel != null && getCurrent() != null) {
            ((CarouselVideoInfo) getCurrent()).setCarouselChannel(channel);
            CarouselCurrentAndNextLoader loader = new CarouselCurrentAndNextLoader(loaderFactory, getCurrent(), new WeakReference<IVideoProvider>(this));
            loader.setListener(carouselError);
            loader.startLoad();
        }
    }

    @Override
    public IVideo createVideo(Album album) {
        // Every item made here is marked live by setting isLive to 1 on the given album before the
        // item is built.
        album.isLive = 1;
        return VideoUtils.createVideoItem(getSourceType(), album);
    }

    @Override
    public IVideo getCurrent() {
        return this.currentVideo;
    }

    @Override
    public IVideo getNext() {
        return null;
    }

    @Override
    public List<IVideo> getPlaylist() {
        return new ArrayList<IVideo>();
    }

    @Override
    public SourceType getSourceType() {
        return sourceType;
    }

    @Override
    public IVideo getSourceVideo() {
        return currentVideo;
    }

    @Override
    public boolean hasPrevious() {
        // getPrevious always returns null in this class, so this is always false.
        boolean ret = (this.getPrevious() != null);
        LogUtils.d(logTag, "hasPrevious() return ", ret);
        return ret;
    }

    @Override
    public void release() {
        LogUtils.d(logTag, "release mVideo" + currentVideo);
        super.release();
        // Stopping here also affects every other carousel provider that shares the polling
        // manager.
        CarouselChannelDetailPollingManager.getInstance().stopPolling();

        releaseCurrentLoader();
    }

    @Override
    public void startLoad() {
        LogUtils.d(logTag, "startLoad() mCurrentLoader=", currentLoader, getCurrent());
        if (currentLoader != null) {
            IVideo current = getCurrent();

            if (current != null) {
                currentLoader.setVideo(current);
            } else {
                LogUtils.d(logTag, "startLoad() why current null?");
            }

            currentLoader.load();
        }
    }

    @Override
    public void stopLoad() {
        LogUtils.d(logTag, "stopLoad()");
        if (currentLoader != null) {
            currentLoader.cancelLoad2();
        }
    }

    @Override
    public IVideoSwitchInfo switchVideo(IVideo video) {
        LogUtils.d(logTag, "vp_switchVideo(", video);
        // The old loader is released first, then createSourceLoader makes video the current item.
        // Loading does not start until startLoad is called, and the returned VideoSwitchInfo is a
        // fresh default instance.
        releaseCurrentLoader();
        currentLoader = createSourceLoader(video);
        return new VideoSwitchInfo();
    }

    /**
     * The playlist operations from here on keep no state: setters ignore their input, moves and
     * switchPlaylist return null, and queries report an empty, unready playlist of size 0.
     */
    @Override
    public void setPlaylist(List<Album> videos) {

    }

    @Override
    public void addNextPlaylist(List<Album> videos) {
    }

    @Override
    public void appendPlaylist(List<Album> videos) {

    }

    @Override
    public IVideoSwitchInfo switchPlaylist(PlayParams playParams) {
        return null;
    }

    @Override
    public IVideoSwitchInfo moveToNext() {
        return null;
    }

    @Override
    public void startLoadPlaylist() {
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public int getPlaylistSize() {
        return 0;
    }

    @Override
    public IVideoSwitchInfo moveToPrevious() {
        return null;
    }

    @Override
    public IVideo getPrevious() {
        return null;
    }

    @Override
    public List<IVideo> getPlaylist(VideoSource source) {
        return new ArrayList<IVideo>();
    }

    @Override
    public boolean isPlaylistReady() {
        return false;
    }

    @Override
    public boolean isPlaylistEmpty() {
        return true;
    }

    @Override
    public synchronized CarouselResult getCarouselResult() {
        return channelDetail;
    }

    @Override
    public void onCarouselTagDetail(final TVChannelCarouselTag channelTag, final CarouselTagData carouselTagData) {
        // As with the other callbacks, the loader gets the tag, the current item and a weak
        // reference to this provider; it is then started and not retained.
        AllCarouselChannelDetailLoader loader = new AllCarouselChannelDetailLoader(channelTag, loaderFactory, getCurrent(), new WeakReference<IVideoProvider>(this));
        loader.setListener(carouselTagData);
        loader.startLoad();

        LogUtils.d(logTag, "startLoadAllChannelDetail()");
    }
}
