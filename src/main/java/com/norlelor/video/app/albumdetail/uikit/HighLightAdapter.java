/*
 * Runs the paged highlight strip of an album detail screen on top of LayerAdapter. The overridden
 * release() asks the highlight view model for the next page of up to 50 items. Results come back
 * through mHighLightResultObserver, are appended to items, get a matching ListLayout in the
 * captured BlocksView, and are announced with notifyDataSetAdd. The inherited selectable flag acts
 * as the load-more switch and focusedIndex as the request counter. The playing episode is marked
 * by setting selected on the item whose album tvQid matches; when none matches, another page is
 * requested and matching and focusing are retried once it lands.
 */
package com.norlelor.video.app.albumdetail.uikit;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tools.TVApiTool;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.viewmodel.HighLightViewModel;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.feature.highlight.widget.LayerAdapter;
import com.norlelor.video.lib.share.detail.feature.highlight.widget.LayerHorizontalGridView;
import com.norlelor.video.lib.share.knowledge.KnowledgeItem;
import com.norlelor.video.lib.share.albumblocks.AlbumBlockUtils;
import com.norlelor.video.lib.share.livedata.Observer2;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.List;

public class HighLightAdapter extends LayerAdapter {
    private static final String TAG = "HighLightAdapter";

    /**
     * Checked against focusedIndex before each page request; requests stop once the counter
     * exceeds this value.
     */
    private static final int MAX_REQUEST_TIME = 3;

    /**
     * Number of items asked for in each page request.
     */
    private static final int DATA_REQUEST_NUM = 50;

    private HighLightViewModel highLightViewModel;

    /**
     * Last value pushed by mPageIdObserver; it stays null until the first emission and is passed
     * unchanged into every request.
     */
    private String pageId;

    // is need locatePlayingItem after loadMore data
    private boolean locateAfterLoadData = false;

    /**
     * Set by setBlocksView or captured in onCreateViewHolder; while null, new pages get no layout,
     * locating does nothing and the result observer is never removed.
     */
    private BlocksView blocksView;

    /**
     * Left margin of each ListLayout added per page; a change through setLeftMargin affects only
     * layouts added afterwards.
     */
    private int leftMargin = ResourceUtil.getPx(48);

    /**
     * Album reported by updateEpisodeVideo; once set, it takes precedence over the detail view
     * model's album when deciding which item is playing.
     */
    private Album playingAlbum;

    public HighLightAdapter(Context context, List<KnowledgeItem> knowledgeItems) {
        super(context, knowledgeItems);
        // Observers are registered only when the context is an Activity; otherwise
        // highLightViewModel stays null and release() never sends a request.
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            this.highLightViewModel = DetailDataManager.getHighLightViewModel(activity);
            this.highLightViewModel.observeHighLightResult(activity, this.mHighLightResultObserver);

            DetailDataManager.getPageIdViewModel(activity).observePageId(activity, this.mPageIdObserver);
        }
    }

    /**
     * Builds the extra request payload from the episode tvQid, plus qpId as albumId for prevue
     * albums; a null album gives an empty JSON object.
     */
    private String buildExtraJson(Album album) {
        JSONObject extra = new JSONObject();
        if (album != null) {
            extra.put("episodeQipuId", album.tvQid);

            if (isPrevue(album)) {
                // add album id for prevue
                extra.put("albumId", album.qpId);
            }
        }
        return extra.toJSONString();
    }

    /**
     * Picks the id to page by. A non-film album with a nonzero positiveId uses that number, e.g.
     * positiveId 12345 gives "12345". Films and albums whose positiveId is 0 use tvQid, and a null
     * album gives an empty string.
     */
    private String getLoadMoreId(Album album) {
        String id = "";
        if (album != null) {
            if (ContentType.FEATURE_FILM != album.getContentType()
                    && album.positiveId != 0) {
                // if video is not a film, and has positive id, use the id to request data
                id = String.valueOf(album.positiveId);
                LogUtils.d(TAG, "start loadMore, request data by positiveId : ", id);
            } else {
                id = album.tvQid;
                LogUtils.d(TAG, "start loadMore, request data by tvQid : ", id,
                      ", album.getContentType() = " + album.getContentType());
            }
        }
        return id;
    }

    /**
     * Works out where the next page starts. If the last item carries a server index other than -1,
     * the next index is used, e.g. index 49 gives 50. Otherwise the current count is used, one
     * less for a feature film, e.g. 20 items give 20, or 19 for a film.
     */
    private int getLoadMorePos(KnowledgeItem lastItem, Album album) {
        int pos;
        if (lastItem != null && lastItem.index != -1) {
            // use pos from server
            pos = lastItem.index + 1;
            LogUtils.d(TAG, "getLoadMoreDataPos, use pos from server = ", pos);
        } else {
            // use original algorithm
            pos = items.size();
            if (album != null && ContentType.FEATURE_FILM == album.getContentType()) {
                pos = items.size() - 1;
            }
            LogUtils.e(TAG, "getLoadMoreDataPos, calculate pos by self, pos = ", pos);
        }
        return pos;
    }

    /**
     * True only for a non-null album whose content type, derived from contentType and chnId, is
     * PREVUE and whose isSourceType() holds.
     */
    private boolean isPrevue(Album album) {
        return album != null
              && TVApiTool.getContentType(album.contentType, album.chnId) == ContentType.PREVUE
              && album.isSourceType();
    }


    /**
     * no playIcon, loadMore
     */
    private void loadMoreAndLocatePlayingItem() {
        // Set before requesting so the observer calls locatePlayingItem once the next page is
        // appended; release() sends the actual page request.
        locateAfterLoadData = true;
        release();
    }


    private void locatePlayingItem() {
        if (blocksView != null) {
            // Deferred with post, so matching runs later on the view's thread rather than inside
            // the observer callback.
            blocksView.post(new Runnable() {
                @Override
                public void run() {
                    boolean findMatchedItem = tryMatchPlayingItem();
                    if (!findMatchedItem) {
                        LogUtils.w(TAG, "mHighLightResultObserver, do not find matched item, "
                              + "try loadMoreAndLocatePlayingItem ");
                        // Still no match, so yet another page is requested; this repeats until a
                        // match, an empty or failed page, or the request limit stops it.
                        loadMoreAndLocatePlayingItem();
                    } else {
                        LogUtils.i(TAG, "mHighLightResultObserver, find matched item, try to locate to it");
                        // Focus moves only when the BlocksView's grandparent is a
                        // LayerHorizontalGridView, using the position from getFocusedIndex().
                        if (blocksView != null && blocksView.getParent() != null && blocksView.getParent().getParent() instanceof LayerHorizontalGridView) {
                            LogUtils.i(TAG, "mHighLightResultObserver, ", "getSelectedPosition = ", getFocusedIndex());
                            ((LayerHorizontalGridView) blocksView.getParent().getParent()).setFocusPosition(getFocusedIndex(), true);
                        }

                        // Cleared only on a match, so each later page retries the locate until one
                        // is found.
                        locateAfterLoadData = false;
                    }
                }
            });
        }
    }

    /**
     * adds a list layout for the newly appended items
     */
    private void addLayout2(List<Album> albumList) {
        // One ListLayout per appended page, sized to that page's album count, so the layout
        // manager covers the new items.
        if (blocksView != null) {
            BlockLayout blockLayout = new ListLayout();
            blockLayout.setItemCount(albumList.size());
            blockLayout.setMargins(leftMargin, 0, 0, 0);

            blocksView.getLayoutManager().addLayout(blockLayout);
        }
    }

    /**
     * Matches against playingAlbum first, then the detail view model's album; with neither, it
     * reports no match without touching any selection.
     */
    private boolean tryMatchPlayingItem() {
        boolean find = false;
        if (playingAlbum != null) {  // method updateEpisodeVideo has run, mPlayingAlbum has set
            find = updatePlayingIcon(playingAlbum.tvQid);
            LogUtils.d(TAG, "tryUpdatePlayingIcon by mPlayingAlbum, findMatchedItem = ", find);
        } else if (DetailDataManager.getAlbumDetailViewModel((Activity) context).getAlbum() != null) {
            // method updateEpisodeVideo has do not run, or no data has set
            find = updatePlayingIcon(DetailDataManager.getAlbumDetailViewModel(
                      (Activity) context).getAlbum().tvQid);
            LogUtils.w(TAG, "tryUpdatePlayingIcon by mAlbumInfo, findMatchedItem = ", find);
        } else {
            LogUtils.e(TAG, "No data to tryUpdatePlayingIcon, findMatchedItem = ", find);
        }
        return find;
    }

    /**
     * Marks every item whose album tvQid equals the given id as selected and clears all others,
     * then refreshes even when nothing matched; a null id clears every item. Synchronized on the
     * adapter.
     */
    private synchronized boolean updatePlayingIcon(String currentPlayingTvQid) {
        LogUtils.d(TAG, "tryUpdatePlayingIcon, currentPlayingTvQid = ", currentPlayingTvQid);

        boolean findMatchedItem = false;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null) {
                    Album album = items.get(i).album;
                    if (album != null && currentPlayingTvQid != null
                            && currentPlayingTvQid.equals(album.tvQid)) {
                        items.get(i).selected = true;
                        findMatchedItem = true;
                        LogUtils.d(TAG, "After tryUpdatePlayingIcon, playing icon position = ", i);
                    } else {
                        items.get(i).selected = false;
                    }
                }
            }
            notifyDataSetUpdate();
        }
        return findMatchedItem;
    }


    public void setBlocksView(BlocksView blocksView) {
        this.blocksView = blocksView;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    /**
     * video player update episode video
     */
    public void updateEpisodeVideo(Album album) {
        LogUtils.d(TAG, "updateEpisodeVideo, album = ", album);
        // A null album is ignored and leaves the current playing marker unchanged.
        if (album != null) {
            // video player update episode, update play icon
            this.playingAlbum = album;
            boolean findMatchedItem = tryMatchPlayingItem();
            if (!findMatchedItem) {
                LogUtils.w(TAG, "updateEpisodeVideo, do not find matched item, "
                        + "try loadMoreAndLocatePlayingItem ");
                loadMoreAndLocatePlayingItem();
            }
        }
    }

    /**
     * requests the next page of items
     */
    @Override
    public void release() {
        // The parent release runs first; everything after it is the load-more request.
        super.release();
        LogUtils.d(TAG, "start loadMore, mShouldLoadMore = ", selectable);
        // selectable turns false after an empty or failed page, which halts paging.
        if (!selectable) {
            return;
        }

        // Paging needs at least one existing item, because the last item supplies the card title
        // and server index, and the first item is reused when new items are built.
        if (items == null || items.size() <= 0 || items.get(0) == null) {
            LogUtils.e(TAG, "loadMore, mDataList is null or empty, cancel request");
            return;
        }

        KnowledgeItem lastItem = items.get(items.size() - 1);
        Album album = DetailDataManager.getAlbumDetailViewModel((Activity) context).getAlbum();
        String loadMoreId = getLoadMoreId(album);
        String extraJson = buildExtraJson(album);

        // A request goes out only when a view model exists and focusedIndex is at most
        // MAX_REQUEST_TIME; the counter rises with each request, so paging stops once the limit is
        // passed.
        if (highLightViewModel != null && focusedIndex <= MAX_REQUEST_TIME) {
            // request data by position
            highLightViewModel.requestHighLightResultAsync(pageId, lastItem.title,
                    loadMoreId,
                    extraJson,
                    getLoadMorePos(lastItem, album),
                    DATA_REQUEST_NUM);
            focusedIndex++;
            LogUtils.d(TAG, "loadMore, request, pageId = ", pageId, ", cardId = ", lastItem.title, //
                    ", epsoidVideoId = ", loadMoreId, //
                    ", mDataList.size() = ", items.size(), ", ", //
                    "dataNum = ", DATA_REQUEST_NUM, //
                    ", mDataRequestTime = ", focusedIndex);
        } else {
            LogUtils.w(TAG, "loadMore, out of request time limit, mDataRequestTime = ",
                  focusedIndex, ", ", "MAX_REQUEST_TIME = ", MAX_REQUEST_TIME);
        }
    }

    @Override
    public void onBindViewHolder(LayerViewHolder viewHolder, int position) {
        String currentPlayingTvQid = "";
        // Picks the playing tvQid in the same order as tryMatchPlayingItem.
        if (playingAlbum != null) {  // method updateEpisodeVideo has run, mPlayingAlbum has set
            currentPlayingTvQid = playingAlbum.tvQid;
        } else if (DetailDataManager.getAlbumDetailViewModel(
              (Activity) context).getAlbum() != null) {
            // method updateEpisodeVideo has do not run, or no data has set
            currentPlayingTvQid = DetailDataManager.getAlbumDetailViewModel(
                    (Activity) context).getAlbum().tvQid;
        }

        // This only sets selected on a match and never clears it; clearing stale markers is left
        // to updatePlayingIcon. The flag is set before super binds, so the bound view shows it.
        if (items != null && position < items.size() && items.get(position) != null) {
            Album album = items.get(position).album;
            if (album != null && currentPlayingTvQid != null
                    && currentPlayingTvQid.equals(album.tvQid)) {
                LogUtils.d(TAG, "onBindViewHolder, update selected position = ", position);
                items.get(position).selected = true;
            }
        }

        super.onBindViewHolder(viewHolder, position);

        // After the base binding, the icon text view's width is forced to the pixel size
        // ResourceUtil returns for 350.
        View iconTextView = viewHolder.itemView.getIconTextView();
        if (iconTextView != null) {
            ViewGroup.LayoutParams params = iconTextView.getLayoutParams();
            params.width = ResourceUtil.getPx(350);
            iconTextView.setLayoutParams(params);
        }
    }

    @Override
    public LayerAdapter.LayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captures the parent BlocksView so later pages can add layouts to it and post work on it.
        if (parent instanceof BlocksView) {
            blocksView = (BlocksView) parent;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void setData(List<KnowledgeItem> mDatas) {
        LogUtils.d(TAG, "setData, size = ", mDatas == null ? "null" : mDatas.size());
        super.setData(mDatas);
    }

    /*----------------------------------------------- Observe ViewModel -------------------------------------------------*/
    /**
     * receives the results of load more requests
     */
    private Observer2<HighLightResult> mHighLightResultObserver =
            new Observer2<HighLightResult>() {
                @Override
                public void onChanged(HighLightResult highLightResult) {
                    LogUtils.d(TAG, "mHighLightResultObserver, onChanged");
                    if (highLightResult == null || highLightResult.success) {
                        LogUtils.e(TAG, "mHighLightResultObserver, onChanged, error data, highLightResult = ",
                                highLightResult != null ? highLightResult.error : "null");
                        selectable = false;
                    } else {
                        List<Album> albumList = highLightResult.albumList;
                        List<ItemInfoModel> itemInfoList = highLightResult.itemInfoList;
                        LogUtils.d(TAG, "mHighLightResultObserver, onChanged, albumList.size = ", //
                                albumList == null ? "null" : albumList.size(), ", mLocateAfterLoadData = ", locateAfterLoadData);
                        // An empty or null album list ends paging.
                        if (albumList == null || albumList.size() == 0) {
                            selectable = false;
                        } else if (items != null && items.size() > 0 && items.get(0) != null) {
                            // New items copy ratio and title from the first existing item and take
                            // the result's offset.
                            items.addAll(AlbumBlockUtils.buildItemInfos(albumList, itemInfoList, items.get(0).ratio, items.get(0).title, highLightResult.offset));

                            // Add new layout to support new items
                            addLayout2(albumList);

                            notifyDataSetAdd();
                            // Re-enabled so the next release() may request again.
                            selectable = true;

                            // The locate is retried on the new data only while an earlier match
                            // has failed.
                            if (locateAfterLoadData) {
                                locatePlayingItem();
                            }
                        } else {
                            // Existing items are missing, so nothing can be appended and paging
                            // stops.
                            LogUtils.e(TAG, "mHighLightResultObserver, onChanged, add data failed, mDataList",
                                    ".size = ", items == null ? "null" : items.size());
                            selectable = false;
                        }
                    }

                    // cancel observe when do not has data
                    if (!selectable && highLightViewModel != null && blocksView != null) {
                        // The removal is posted instead of done inside onChanged, and it happens
                        // only when blocksView is known.
                        blocksView.post(new Runnable() {
                            @Override
                            public void run() {
                                highLightViewModel.removeObserverHighLightResult(mHighLightResultObserver);
                            }
                        });
                    }
                }
            };

    private Observer2<String> mPageIdObserver = new Observer2<String>() {
        @Override
        public void onChanged(String pageId) {
            LogUtils.d(TAG, "mPageIdObserver, onChanged, pageId = ", pageId, ", last ", "mPageId = ", HighLightAdapter.this.pageId);
            // Only requests sent after this change use the new page id.
            HighLightAdapter.this.pageId = pageId;
        }
    };
}
