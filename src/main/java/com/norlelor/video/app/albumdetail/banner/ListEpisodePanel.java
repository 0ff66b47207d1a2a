package com.norlelor.video.app.albumdetail.banner;

import android.app.Activity;
import android.widget.LinearLayout;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.DetailHost;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity;
import com.norlelor.video.app.albumdetail.focus.DetailFocusManager;
import com.norlelor.video.app.albumdetail.pingback.DetailPingback;
import com.norlelor.video.app.albumdetail.ui.episodecontents.EpisodeContentsView;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.utils.DetailTitles;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.event.EventManager;
import com.norlelor.video.lib.share.sdk.player.ui.ContentHolder;
import com.norlelor.video.lib.share.sdk.player.ui.ContentPanel;
import com.norlelor.video.player.feature.pingback.IPingbackContext;

import java.util.List;

/**
 * The episodes of a list-style album (a source album by dates, a course's lessons, a list-style
 * series; PanelManager picks it by the album's kind): one row of programs, the episode card of
 * the page's episodes. A click selects the program and asks the page to play it (event 22, as
 * EpisodePanel does).
 */
public class ListEpisodePanel implements AlbumDetailPanel {
    private static final String TAG = "Detail/ListEpisodePanel";

    private final Activity activity;
    private final IPingbackContext pingbackContext;
    private final DetailFocusManager focusTracker;
    private ContentHolder contentHolder;
    private EpisodeContentsView contents;
    private ScreenMode screenMode = ScreenMode.WINDOWED;

    public ListEpisodePanel(DetailHost host, DetailFocusManager focusTracker) {
        this.activity = host.getActivity();
        this.pingbackContext = host.getPingbackContext();
        this.focusTracker = focusTracker;
    }

    @Override
    public ContentHolder getContentHolder() {
        if (contentHolder == null) {
            contents = new EpisodeContentsView(activity, DetailConfig.isPlayerFlagEnabled());
            contents.setItemListener(new ContentPanel.ItemListener<Album>() {
                @Override
                public void onItemClicked(Album data, int index) {
                    onProgramClicked(index);
                }

                @Override
                public void onItemFocusChanged(Album data, int index, boolean hasFocus) {
                }

                @Override
                public void onListCleared() {
                }
            });
            contents.getView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            contentHolder = new ContentHolder(DetailTitles.episodeTag, 1, contents);
        }
        return contentHolder;
    }

    private void onProgramClicked(int index) {
        EpisodeEntity entity = DetailDataManager.getInstance(activity).getEpisodeEntity();
        if (entity == null || ListUtils.isEmpty(entity.getEpisodeAlbums()) || index < 0
                || index >= entity.getEpisodeAlbums().size()) {
            LogUtils.i(TAG, "onProgramClicked: no episode at ", index);
            return;
        }
        Album album = entity.getEpisodeAlbums().get(index).album;
        contents.setSelection(album);
        Album fromIntent = (Album) activity.getIntent().getSerializableExtra("albumInfo");
        DetailPingback.sendCardClickPingback(album, DetailDataManager.getInstance(activity).getCurrentAlbum(),
                pingbackContext, index, fromIntent, DetailConfig.isKnowledgeDetail(activity.getIntent()));
        focusTracker.addFocusView(contents.getFocusableView());
        EventManager.getInstance().getEventController(activity).dispatchEvent(22, album);
    }

    @Override
    public void setEpisode(EpisodeEntity episodeEntity) {
        getContentHolder();
        if (episodeEntity != null) {
            contents.setData(episodeEntity.getCardModel());
        }
    }

    @Override
    public void updateAlbum(Album album) {
        getContentHolder();
        contents.setSelection(album);
    }

    @Override
    public void onAlbumChanged(Album album) {
        updateAlbum(album);
    }

    @Override
    public void refresh() {
        getContentHolder().getContent().getFocusableView().requestFocus();
    }

    @Override
    public void reset() {
    }

    @Override
    public void onScreenModeChanged(ScreenMode screenMode) {
        this.screenMode = screenMode;
    }

    @Override
    public void setActive(boolean active) {
        if (active && contents != null) {
            contents.updatePlayingState();
        }
    }

    @Override
    public void clear() {
        if (contents != null) {
            contents.setSelection(null);
        }
    }

    @Override
    public void onPlayIndexChanged(int index) {
        if (contents != null) {
            contents.refreshView();
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
