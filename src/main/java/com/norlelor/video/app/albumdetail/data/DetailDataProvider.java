package com.norlelor.video.app.albumdetail.data;

import android.app.Activity;
import android.content.Intent;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.DetailHost;
import com.norlelor.video.app.albumdetail.data.flag.request.DetailRequestManager;
import com.norlelor.video.app.albumdetail.data.loader.DetailDataLoader;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.data.DetailAlbumLoader;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * The detail page's data driver (DetailManager's dataProvider): it starts the page's loads
 * (DetailDataLoader, whose jobs fill the page's view model, which the panels observe), makes the
 * video to play from the album the page was opened with, and tells the presenter by its
 * callback: 4 = the play data is ready (PlayData). Later loads (resume, login, purchase, a new
 * network) go through the loader's load types.
 */
public class DetailDataProvider {
    private static final String TAG = "Detail/DetailDataProvider";

    /**
     * The page's play settings: the play list the page was opened with ("play_list_info").
     */
    public static class DataConfig {
        private final PlayParams playerParams;

        DataConfig(PlayParams playerParams) {
            this.playerParams = playerParams;
        }

        public PlayParams getPlayerParams() {
            return playerParams;
        }
    }

    private final DetailHost host;
    private final DataCallback callback;
    private final Activity activity;
    private DetailDataLoader loader;
    private DataConfig dataConfig;
    private IVideo video;
    private SourceType sourceType = SourceType.VOD;
    private boolean stopped;

    public DetailDataProvider(DetailHost host, DataCallback callback) {
        this.host = host;
        this.callback = callback;
        this.activity = host.getActivity();
    }

    /**
     * Starts the page's first full load with the album of the intent and hands the presenter the
     * video to play.
     */
    public void init() {
        Intent intent = host.getIntent();
        Album album = (Album) intent.getSerializableExtra("albumInfo");
        dataConfig = new DataConfig((PlayParams) intent.getSerializableExtra("play_list_info"));
        DetailDataManager.getViewModel(activity).setAlbum(album);
        loader = new DetailDataLoader(host);
        loader.setLoadType(DetailAlbumLoader.LoadType.FULLLOAD_NORMAL);
        if (album != null) {
            video = GetInterfaceTools.getPlayerProvider().getVideoItemFactory().createVideoItem(sourceType, album);
            callback.onDataChanged(4, new PlayData(video, sourceType));
        }
    }

    /**
     * The play data was applied: the loads that wait for the page's views go on.
     */
    public void prepareData() {
        if (loader != null) {
            loader.notifyViewCreated();
        }
    }

    /**
     * Reloads what may have changed while the page was hidden (rights, favourite, episodes).
     */
    public void refreshData() {
        load(DetailAlbumLoader.LoadType.RESUME_LOAD);
    }

    public void onLoginSuccess() {
        load(DetailAlbumLoader.LoadType.HALF_LOGIN_RESULT);
    }

    public void onTinySuccess() {
        load(DetailAlbumLoader.LoadType.TINY_BUY_SUCCESS);
    }

    public void onNetworkChanged() {
        load(DetailAlbumLoader.LoadType.RESUME_LOAD);
    }

    /**
     * Another video of the album plays: its album becomes the page's, and with reload the page's
     * data is loaded for it.
     */
    public void updateVideo(IVideo newVideo, boolean reload) {
        video = newVideo;
        if (newVideo != null && newVideo.getAlbum() != null) {
            DetailDataManager.getViewModel(activity).setFullAlbum(newVideo.getAlbum());
        }
        if (reload) {
            load(DetailAlbumLoader.LoadType.SWITCH_LOAD);
        }
    }

    private void load(DetailAlbumLoader.LoadType type) {
        if (stopped || loader == null) {
            LogUtils.i(TAG, "load skipped: ", type);
            return;
        }
        loader.setLoadType(type);
    }

    public DetailRequestManager getRequestManager() {
        return loader != null ? loader.getAlbumState() : null;
    }

    public DataConfig getDataConfig() {
        return dataConfig;
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
        if (loader != null) {
            loader.destroy();
            loader = null;
        }
    }
}
