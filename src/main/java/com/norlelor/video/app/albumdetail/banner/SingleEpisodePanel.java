/*
 * Provides an episode list panel built around one EpisodeContentsView that is wrapped in a
 * ContentHolder and created lazily by getContentHolder. setEpisode feeds the view either the
 * entity's own card model (type 2) or a CardModel built on a background job and posted back
 * through uiHandler. Item clicks go through a listener of type 2 to onProgramClicked, which moves
 * the selection, sends a click pingback and dispatches event 21 with the clicked album.
 * onAlbumChanged and updateAlbum act only once the holder exists; the other content calls create
 * it on demand.
 */
package com.norlelor.video.app.albumdetail.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.DetailHost;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity;
import com.norlelor.video.app.albumdetail.pingback.DetailPingBackUtils;
import com.norlelor.video.app.albumdetail.pingback.DetailPingback;
import com.norlelor.video.app.albumdetail.ui.episodecontents.ContentWrapper;
import com.norlelor.video.app.albumdetail.ui.episodecontents.EpisodeContentsView;
import com.norlelor.video.app.albumdetail.utils.AlbumDataHelper;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.utils.DetailTitles;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.event.EventManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.CardModel;
import com.norlelor.video.lib.share.sdk.player.ui.ContentHolder;
import com.norlelor.video.lib.share.sdk.player.ui.ContentPanel;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.sccngitv.rzd.R;

public class SingleEpisodePanel implements AlbumDetailPanel
{
    private Activity activity;
    /**
     * The field initializer runs in the constructor, so this handler posts to the looper of the
     * constructing thread; background card results are delivered through it.
     */
    private Handler uiHandler = new Handler(Looper.myLooper());

    private ContentHolder contentHolder;
    private ScreenMode screenMode = ScreenMode.WINDOWED;
    private IPingbackContext pingback;

    public SingleEpisodePanel(DetailHost host)
    {
        activity = host.getActivity();
        pingback = host.getPingbackContext();
    }

    @Override
    public void onCreate()
    {
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onStop()
    {
    }

    @Override
    public void onDestroy()
    {
    }

    @Override
    public void setEpisode(final EpisodeEntity info)
    {
        // getContentHolder creates the holder and view if needed, so this works on a first call.
        ContentPanel contentPanel = getContentHolder().getContent();
        // Type 2 entities already carry a card model that is passed straight to the view; other
        // types are converted first.
        if (isSingleType(info))
        {
            if (contentPanel instanceof EpisodeContentsView)
            {
                ((EpisodeContentsView) contentPanel)
                        .setData(info.getCardModel());
            }
        }
        else
        {
            if (contentPanel instanceof EpisodeContentsView)
            {
                convertAndPostCard(info, (EpisodeContentsView) contentPanel);
            }
        }
    }

    @Override
    public void reset()
    {
    }

    @Override
    public void onAlbumChanged(Album album)
    {
        // Does nothing until getContentHolder has created the holder.
        if (contentHolder != null)
        {
            ContentPanel contentPanel = contentHolder.getContent();
            if (contentPanel == null)
            {
                return;
            }
            ((EpisodeContentsView) contentPanel).updateAlbum(album);
        }
    }

    @Override
    public void onScreenModeChanged(ScreenMode mode)
    {
        if (mode == ScreenMode.WINDOWED)
        {
            ScreenMode fullMode = ScreenMode.FULLSCREEN;
        }
        screenMode = mode;
    }

    /**
     * Type code 2 selects the pass-through path in setEpisode.
     */
    private boolean isSingleType(EpisodeEntity info)
    {
        return info.getType() == 2;
    }

    private void convertAndPostCard(final EpisodeEntity pageInfo,
                                    final EpisodeContentsView contentPanel)
    {
        LogUtils.d("SingleEpisodePanel", ">> convertDataAndPostToCard");
        // The CardModel is built off the UI thread via JM.postAsync; the view model's album is
        // read at that moment, and setData is posted back through uiHandler so the view is touched
        // on its own thread.
        JM.postAsync(new Runnable()
        {
            @Override
            public void run()
            {
                final CardModel card = AlbumDataHelper.buildCardModel(pageInfo,
                        DetailDataManager.getViewModel(activity).getAlbum(),
                        DetailConfig.isKnowledgeDetail(activity.getIntent()));
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        contentPanel.setData(card);
                    }
                });
            }
        });
    }

    /**
     * Created with type 2, matching the ContentHolder's type; clicks of any other type are only
     * logged.
     */
    private class MyItemListener<T> implements ContentPanel.ItemListener<T>
    {
        private int mType;

        MyItemListener(int type)
        {
            mType = type;
        }

        @Override
        public void onItemFocusChanged(T data, int index, boolean hasFocus)
        {
        }

        @Override
        public void onItemClicked(T data, int index)
        {
            LogUtils.d("DetailBasic.MyItemListener", ">> onItemClicked, mType=", mType,
                       ", index=", index,
                       ", ", "data=", data);

            if (mType == 2)
            {
                onProgramClicked(data, index);
            }
        }

        @Override
        public void onListCleared()
        {
        }
    }

    /**
     * Ignores the clicked data and looks the album up again by index in the view model's page
     * info. It returns when the page info is missing, its list is empty, or the index is past the
     * end; example: with 3 items, index 3 returns.
     */
    private void onProgramClicked(Object data, int index)
    {
        LogUtils.d("SingleEpisodePanel", ">> handleProgramClicked, data=", data, ", index=",
                   index);
        AlbumDetailViewModel detailModel = DetailDataManager.getViewModel(activity);
        EpisodeEntity entity = detailModel.getPageInfo();
        if (entity == null || ListUtils.isEmpty(entity.getEpisodeAlbums())
                || index >= entity.getEpisodeAlbums().size())
        {
            LogUtils.i("SingleEpisodePanel", "handleProgramClicked, mCurVideo is null.");
            return;
        }
        Album curAlbum;

        EpisodeEntity.EpisodeItem item = entity.getEpisodeAlbums().get(index);
        curAlbum = item.album;

        ContentPanel contentPanel = contentHolder.getContent();
        // The selection is moved only when the clicked album differs from the view model's current
        // album.
        if (contentPanel instanceof EpisodeContentsView
                && !AlbumDataHelper.isSameAlbum(curAlbum, detailModel.getAlbum()))
        {
            ((EpisodeContentsView) contentPanel).setSelection(curAlbum);
        }

        // Position of the current album in the list, reported beside the clicked index in the
        // pingback.
        int curViewPos = AlbumDataHelper.indexOfAlbum(entity.getEpisodeAlbums(),
                                                      detailModel.getAlbum());
        // The R-source value is sent only on single-detail pages; otherwise it is empty.
        String curRequire = DetailConfig.isSingleDetail(activity.getIntent())
                ? DetailPingBackUtils.getRSource(curAlbum) : "";
        // 点击打点
        Album info = (Album) activity.getIntent().getSerializableExtra("albumInfo");
        DetailPingback.sendProgramClickPingback(curAlbum, detailModel.getAlbum(), pingback,
                         index, curViewPos, info, DetailConfig.isKnowledgeDetail(activity.getIntent()), curRequire);

        // Event 21 carries the clicked album.
        EventManager.getInstance().getEventController(activity)
                .dispatchEvent(21, curAlbum);
    }

    @Override
    public void setActive(boolean isPlaying)
    {
        // Only a true value updates the view; false is ignored.
        if (isPlaying && getContentHolder().getContent() instanceof EpisodeContentsView)
        {
            ((EpisodeContentsView) getContentHolder().getContent()).updatePlayingState();
        }
    }

    @Override
    public void refresh()
    {
        // Creates the holder if needed, then moves focus into the panel's focusable view.
        getContentHolder().getContent().getFocusableView().requestFocus();
    }

    @Override
    public ContentHolder getContentHolder()
    {
        // Created once and reused; the other calls that use getContentHolder depend on this lazy
        // creation, while onAlbumChanged and updateAlbum do nothing until it exists.
        if (contentHolder == null)
        {
            EpisodeContentsView contents = new EpisodeContentsView(activity,
                                                                   DetailConfig.isPlayerFlagEnabled());
            // Type 2 routes clicks to onProgramClicked.
            contents.setItemListener(new MyItemListener<>(2));
            View contentPanel = contents.getView();
            contentPanel.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                  LinearLayout.LayoutParams.WRAP_CONTENT));
            ((LinearLayout.LayoutParams) contentPanel.getLayoutParams()).topMargin = ResourceUtil
                    .getDimen(R.dimen.dimen_16dp);
            ((LinearLayout.LayoutParams) contentPanel.getLayoutParams()).leftMargin = ResourceUtil
                    .getDimen(R.dimen.dimen_25dp);

            // The holder is tagged with the program title and type 2.
            contentHolder = new ContentHolder(DetailTitles.programTag,
                                              2, contents);
        }
        return contentHolder;
    }

    @Override
    public void clear()
    {
        ContentPanel cp = getContentHolder().getContent();
        // Acts only when the content is a ContentWrapper.
        if (cp instanceof ContentWrapper)
        {
            ((ContentWrapper) cp).clearAlbumListDefaultSelectedTextColor();
        }
    }

    @Override
    public void onPlayIndexChanged(int modeType)
    {
        // The mode value is not used; the episode view is simply refreshed.
        ContentPanel cp = getContentHolder().getContent();
        if (cp instanceof EpisodeContentsView)
        {
            ((EpisodeContentsView) cp).refreshView();
        }
    }

    @Override
    public void updateAlbum(Album album)
    {
        // Unlike setEpisode, this does not create the holder, so calls before it exists are
        // dropped.
        if (contentHolder != null)
        {
            EpisodeContentsView episodeContentsView = (EpisodeContentsView) contentHolder
                    .getContent();
            episodeContentsView.setSelection(album);
        }
    }
}
