/*
 * Shows a single-row, horizontally scrolling list of episodes for a recognized item inside a
 * player panel, fetched page by page through the player listener's event calls. show() builds the
 * views lazily, resets paging, installs a fresh adapter, cancels any pending request and asks for
 * page 1. Each page handed to setPageData either replaces the list (page 0 or 1) or is appended to
 * it, and the load-more listener requests the next page while pageNo is below pageTotal. dataList
 * is the list that click, focus and selection positions index into, and the adapter is refreshed
 * from it. Views must exist (getView or show) before setPageData runs, because it calls the grid
 * without a null check.
 */
package com.norlelor.video.player.feature.airecognize.ui.relation;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.ui.ContentPanel;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimListener;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeAlbumInfo;
import com.norlelor.video.player.feature.airecognize.data.MediaInfo;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.feature.airecognize.data.VideoResult;
import com.norlelor.video.player.feature.airecognize.ui.AIRecognizeVideoData;
import com.norlelor.video.player.feature.airecognize.ui.AlbumConverter;
import com.norlelor.video.player.feature.airecognize.ui.RecognizeVideoScrollAdapter2;
import com.norlelor.video.player.feature.airecognize.ui.views.AIRecognizeAlbumView;
import com.norlelor.video.player.feature.airecognize.ui.views.LoadMoreHorizontalGridView;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DebutEpisodeContent extends RelationContentBase implements ContentPanel<List<AIRecognizeVideoData>, AIRecognizeVideoData> {

    /**
     * The instance hash code is part of the tag so log lines from several panels can be told
     * apart.
     */
    public final String logTag = "Player/ui/layout/AIRecognizeDebutEpisodeContent" + "@" + this.hashCode() + "]";
    private ContentPanel.ItemListener<AIRecognizeVideoData> itemListener;
    private Context context;
    private String title;

    /**
     * Static, so it is resolved once; it is used as the item gap, the left padding and part of the
     * focus offset.
     */
    private static final int HORIZONTAL_MARGIN = ResourceUtil.getDimen(R.dimen.dimen_16dp);

    // 首映剧集数据
    private List<AIRecognizeVideoData> dataList = new ArrayList<AIRecognizeVideoData>();
    // 首映剧集包含的 view 组件
    private RecognizeVideoScrollAdapter2 adapter; // 首映剧集 adapter
    /**
     * Created lazily by initViews; null until getView or show is first called.
     */
    private View rootView;
    private LoadMoreHorizontalGridView gridView;
    private ProgressBarGlobal loadingBar;
    private ImageView leftBgImage;
    /**
     * Remembered so erasePlayingIcon can later find the item whose pending flag must be cleared.
     */
    private AIRecognizeVideoData selectedVideo;

    /**
     * Reused by resetVisibleViews, which clears and refills it on each call and returns this same
     * instance.
     */
    private List<View> visibleViews = new ArrayList<View>();
    /**
     * Zero means not yet measured; getHeight fills it once the adapter reports a non-zero height.
     */
    private int cachedHeight;
    /**
     * Last item view that gained focus; clearFocusWave uses it to switch its wave animation off.
     */
    private View focusedItemView;

    /**
     * Set on the first non-empty updateSelection that reaches the adapter, so onListCleared fires
     * at most once; nothing in this class resets it.
     */
    private boolean selectionDispatched = false;
    /**
     * When true, the update methods set no item pending, even if a match is found.
     */
    private boolean noSelection = false;

    // 关联推荐页面 当前页
    private int pageNo;
    // 关联推荐页面 总页数
    private int pageTotal;
    // 数据总数
    private long totalCount;
    /**
     * Sent as the page count parameter on every fetch.
     */
    private int pageSize = 60;

    /**
     * A null title is stored as an empty string; no views are built here.
     */
    public DebutEpisodeContent(Context context, String title) {
        this.context = context;
        this.title = (title == null ? "" : title);
    }

    // 刷新选中状态
    private void handleSelectionRefreshed(AIRecognizeVideoData video) {
        LogUtils.d(logTag, ">> handleSelectionRefreshed");
        if (video != null) {
            noSelection = false;
            selectedVideo = video;
            int position = updatePlayingSelection(video);
            updateSelection(position);
        } else {
            noSelection = true;
            erasePlayingIcon();
        }
    }

    // 初始化 adapter
    private void createAdapter() {
        LogUtils.d(logTag, "initAdapter");
        adapter = new RecognizeVideoScrollAdapter2(context);
    }

    // 布局 加载数据
    private void inflateViews() {
        // Inflated without a parent; the caller attaches the returned root view.
        rootView = LayoutInflater.from(context).inflate(R.layout.player_airecognize_episode, null);
        LogUtils.d(logTag, ">> initGalleryPager ");
        gridView = (LoadMoreHorizontalGridView) rootView.findViewById(R.id.ai_recognize_horizontalgirdview);
        loadingBar = (ProgressBarGlobal) rootView.findViewById(R.id.ai_recognize_txt_loading);
        loadingBar.init(1);
        leftBgImage = (ImageView) rootView.findViewById(R.id.scroll_left_bg);
        setupHorizontalGridView(); // 设置 gridView 参数

        // The focus place is one and a half item widths plus two margins, e.g. item width 200 and
        // margin 16 give 300 + 32 = 332 px on both sides.
        if (adapter == null) {
            createAdapter(); // 初始化 adapter 设置给 gridView
            gridView.setAdapter(adapter);
            gridView.setFocusPlace((int) (1.5f * adapter.getItemWidth()) + HORIZONTAL_MARGIN * 2, (int) (1.5f * adapter.getItemWidth()) + HORIZONTAL_MARGIN * 2);
        }
    }

    /**
     * @name initViews
     * @des 初始化 RootView
     */
    private void initViews() {
        LogUtils.d(logTag, ">> initViews");
        inflateViews(); // 布局 加载数据
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    //计算当前可见的item
    private List<View> resetVisibleViews(int first, int last) {
        LogUtils.d(logTag, ">> resetVisibleViewWithCache, first=", first, ", last=", last);
        visibleViews.clear();
        if (first < 0 || last < 0) {
            LogUtils.d(logTag, "resetVisibleViewWithCache, invalid index, first=", first, ", last=", last);
            return visibleViews;
        }

        for (int i = first; i <= last; i++) {
            visibleViews.add(gridView.getViewByPosition(i));
        }
        return visibleViews;
    }

    /**
     * horizontal gridview
     */

    private void configureFocusLeave() {
        gridView.setFocusLeaveForbidden(Gravity.BOTTOM | Gravity.LEFT);
    }

    /**
     * Configures a one-row horizontal grid; while there is no data the grid is made unfocusable so
     * focus cannot land on it.
     */
    private void setLayoutProperties() { // 设置布局属性
        LogUtils.d(logTag, ">> setLayoutProperties");
        gridView.setOrientation(LayoutManager.Orientation.HORIZONTAL);
        gridView.setNumRows(1);
        gridView.setFocusMode(1);
        gridView.setScrollRoteScale(1.7F, 1.5F, 2.8F);
        gridView.setHorizontalMargin(HORIZONTAL_MARGIN);
        if (ListUtils.isEmpty(dataList)) {
            gridView.setFocusable(false);
        }
        gridView.setQuickFocusLeaveForbidden(false);

        // 设置左右两边边距
        int i = DisplayUtils.getScreenWidth() - ResourceUtil.getDimen(R.dimen.dimen_480dp);
        int j = ResourceUtil.getDimen(R.dimen.dimen_230dp);
        int k = HORIZONTAL_MARGIN;
        // Right padding is the width left after fitting whole item-plus-gap slots, plus one
        // margin: screen 1920, 480dp = 720, 230dp = 345, margin 24 gives 1200 % 369 = 93, then 93
        // + 24 = 117.
        i = i % (j + k) + k;

        gridView.setPadding(HORIZONTAL_MARGIN, 0, i, 0);
    }

    /**
     * Applies layout, focus limits and the empty hook, then wires the listeners that drive
     * loading, selection and image reloads.
     */
    private void setupHorizontalGridView() {  // 设置 gridView 参数
        LogUtils.d(logTag, ">> setupHorizontalGridView");
        setLayoutProperties();
        configureFocusLeave();
        reserved();
        setupListeners();
    }

    private void setupListeners() {
        LogUtils.d(logTag, ">> setupListeners");
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemFocusChangedListener(itemFocusListener);
        gridView.setOnScrollListener(scrollListener);
        gridView.setOnItemRecycledListener(itemRecycledListener);
        // The load-more listener is registered with the argument 15 as the grid expects.
        gridView.setLoadMoreListener(15, loadMoreListener);
    }

    /**
     * AIAlbum list convert to ai video data
     */
    private List<AIRecognizeVideoData> convertToVideos(List<AIRecognizeAlbumInfo> list) {
        List<AIRecognizeVideoData> videos = new ArrayList<AIRecognizeVideoData>();
        for (AIRecognizeAlbumInfo video : list) {
            Album album = AlbumConverter.toAlbum(video);
            AIRecognizeVideoData data = new AIRecognizeVideoData(album, SourceType.VOD, QLayoutKind.LANDSCAPE);
            videos.add(data);
        }
        return videos;
    }

    /**
     * Only feeds the adapter; the caller must already have appended the same items to dataList,
     * and nothing happens before the views and adapter exist.
     */
    private void updateDataSource(List<AIRecognizeVideoData> list) {
        LogUtils.d(logTag, "updateDataSource");
        if (gridView != null && adapter != null) {
            adapter.appendData(list);
        }
    }

    /***
     * update playing selection item
     *
     * @return the playing position, 0 if not found
     */
    private int updatePlayingSelectionByMedia(MediaInfo media) {
        LogUtils.d(logTag, ">> updatePlayingSelection, media=" + media);
        boolean show = !noSelection;
        int position = findPositionByMedia(dataList, media);
        LogUtils.d(logTag, "updatePlayingSelection, shouldShowPlaying=", show, ", position=", position);
        AIRecognizeVideoData data;
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            data = dataList.get(i);
            data.setCornerEnabled(true);
            data.setPending(i == position && show);
        }

        return position < 0 ? 0 : position;
    }

    /***
     * update playing selection item
     *
     * @return the playing position, 0 if not found
     */
    private int updatePlayingSelection(AIRecognizeVideoData video) {
        LogUtils.d(logTag, ">> updatePlayingSelection, video=" + video);
        boolean show = !noSelection;
        int position = findPosition4(dataList, video);
        LogUtils.d(logTag, "updatePlayingSelection, shouldShowPlaying=", show, ", position=", position);
        AIRecognizeVideoData data;
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            data = dataList.get(i);
            data.setCornerEnabled(true);
            data.setPending(i == position && show);
        }

        return position < 0 ? 0 : position;
    }

    /**
     * @name updateSelection
     * @des 刷新选中状态
     */
    private void updateSelection(int position) {
        // 显示选中的数据，并刷新适配器
        LogUtils.d(logTag, ">> updateSelection, position=" + position);
        if (gridView != null) {
            LogUtils.d(logTag, "updateSelection, mHorizontalGridView.hasFocus()=", gridView.hasFocus());
            if (ListUtils.isEmpty(dataList)) {
                gridView.setFocusable(false);
            } else {
                if (gridView.getVisibility() != View.VISIBLE) {
                    gridView.setVisibility(View.VISIBLE);
                }

                loadingBar.setVisibility(View.GONE);
                loadingBar.stop();

                gridView.setFocusable(true);
                boolean hasFocus = gridView.hasFocus();
                // Focus is requested again only when the grid already holds it, so a panel in the
                // background does not steal focus.
                if (hasFocus) {
                    gridView.requestFocus();
                }
                gridView.setFocusPosition(position, true);

                if (adapter != null) {
                    adapter.replaceData(dataList);
                    if (!selectionDispatched) {
                        selectionDispatched = true;
                        if(itemListener != null){
                            itemListener.onListCleared();
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds the views on first call; later calls return the same root.
     */
    @Override
    public View getView() {
        LogUtils.d(logTag, ">> getView");
        if (rootView == null) {
            initViews();
        }
        return rootView;
    }

    /**
     * Null until the views have been built.
     */
    @Override
    public View getFocusableView() {
        return gridView;
    }

    /**
     * Returns 0 while no adapter exists or it reports 0; the first non-zero value is kept for all
     * later calls.
     */
    @Override
    public int getHeight() {
        if (cachedHeight == 0 && adapter != null) {
            cachedHeight = adapter.getConsultHeight();
        }
        return cachedHeight;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Returns the live list, which show, hide and page loading change in place.
     */
    @Override
    public List<AIRecognizeVideoData> getContentData() {
        return dataList;
    }

    /*
     * gridview 的 item 点击事件
     */
    private RecyclerView.OnItemClickListener itemClickListener = new RecyclerView.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent,
                                RecyclerView.ViewHolder holder) {
            int index = holder.getLayoutPosition();
            LogUtils.d(logTag, "onItemClick, clicked position = " + index);
            AIRecognizeVideoData clickVideo = null;
            if (dataList != null && !ListUtils.isEmpty(dataList)) {
                clickVideo = dataList.get(index);
            }
            LogUtils.d(logTag, "onItemClick clickVideo = " + clickVideo);
            if (clickVideo == null) {
                return;
            }
            if (itemListener != null) {
                itemListener.onItemClicked(clickVideo, index);
            }
        }
    };

    /**
     * With an empty list, only a zoom animation runs and the listener is told nothing is focused
     * (null, -1).
     */
    private RecyclerView.OnItemFocusChangedListener itemFocusListener = new RecyclerView.OnItemFocusChangedListener() {
        @Override
        public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder holder, boolean hasFocus) {
            AIRecognizeAlbumView targetView = (AIRecognizeAlbumView) holder.itemView;
            LogUtils.d(logTag, "onItemFocusChanged, hasFocus=", hasFocus);
            if (ListUtils.isEmpty(dataList)) {
                LogUtils.d(logTag, "onItemFocusChanged, mDataList is empty.");
                AnimationUtil.zoomAnimation(holder.itemView, hasFocus, 1.1f, 300, false);
                if (itemListener != null) {
                    itemListener.onItemFocusChanged(null, -1, false);
                }
                return;
            }

            targetView.setSelectedWithNoFocus(hasFocus);
            if (hasFocus) {
                // The grid's focus position is checked against dataList bounds; an out-of-range
                // index returns early, skipping the focus record, scale and wave update below.
                int index = ((RecyclerView) parent).getFocusPosition();
                if (index < 0 || index > (dataList.size() - 1)) {
                    LogUtils.e(logTag, "onItemFocusChanged, invalid index, index=", index, ", mDataList.size()=", dataList.size());
                    return;
                }

                AIRecognizeVideoData focusedVideo = dataList.get(index);
                // Bringing the item to the front and relayouting its parent lets the scaled,
                // focused item draw above its neighbours.
                holder.itemView.bringToFront();
                ViewParent parent1 = holder.itemView.getParent();
                parent1.requestLayout();
                if (itemListener != null) {
                    itemListener.onItemFocusChanged(focusedVideo, index, false);
                }
                LogUtils.d(logTag, "onItemFocusChanged, index=", index, ", focusedVideo=", focusedVideo);
            }
            if (hasFocus) {
                focusedItemView = holder.itemView;
            }
            // Scale and wave animation are applied on both focus gain and loss, with hasFocus
            // choosing the wave state.
            targetView.setItemScale(1.1f);

            WaveAnimListener.getInstance().updateWaveAnim(parent.getContext(), targetView, hasFocus);
        }
    };

    /**
     * Increments pageNo before fetching, so the request asks for the next page. Example: pageNo 2,
     * pageTotal 3 requests page 3; the next call sees 3 < 3 false and requests nothing.
     */
    private LoadMoreHorizontalGridView.OnLoadMoreListener loadMoreListener = new LoadMoreHorizontalGridView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            LogUtils.d(logTag, "onLoadMore() current mPageNo = ", pageNo, "; mPageTotal = ", pageTotal);
            if (pageNo < pageTotal) {
                pageNo += 1;
                fetchDebutEpisode(relationData, pageNo, pageSize);
            }
        }
    };

    /**
     * A recycled album view gets the default bitmap and is reset before it is reused for another
     * position.
     */
    private RecyclerView.OnItemRecycledListener itemRecycledListener = new RecyclerView.OnItemRecycledListener() {

        @Override
        public void onItemRecycled(ViewGroup parent, RecyclerView.ViewHolder holder) {
            LogUtils.d(logTag, ">> onItemRecycled");
            View recycledView = holder.itemView;
            int index = holder.getLayoutPosition();
            LogUtils.d(logTag, "onItemRecycled, index=" + index + ", v=" + recycledView);
            if (recycledView instanceof AIRecognizeAlbumView && adapter != null) {
                adapter.showDefaultBitmap(recycledView);
                adapter.resetAlbumView((AIRecognizeAlbumView) recycledView);
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollBefore(int arg0) {

        }


        @Override
        public void onScroll(ViewParent parent, int left, int width, int right) {

        }

        // Cancels the adapter's pending tasks while scrolling, clips the left padding and fades
        // the left background out.
        @Override
        public void onScrollStart() {
            LogUtils.d(logTag, ">> onScrollStart");
            if (adapter != null) {
                adapter.onCancelAllTasks();
            }

            gridView.clipPaddingLeft(true);
            if (leftBgImage != null) {
                AnimationUtil.alphaAnimation(leftBgImage, leftBgImage.getAlpha(), 0.0f, 200);
            }

        }

        @Override
        public void onScrollStop() {
            LogUtils.d(logTag, ">> onScrollStop");
            int first = gridView.getFirstAttachedPosition();
            int last = gridView.getLastAttachedPosition();
            resetVisibleViews(first, last);

            if (adapter != null) {
                adapter.onReloadTasks(visibleViews);
            }

            List<Integer> mCurShownItems = checkVisibleItems(first, last);

            if (leftBgImage != null) {
                if (!ListUtils.isEmpty(mCurShownItems) && mCurShownItems.get(0) > 0) {
                    leftBgImage.setVisibility(View.VISIBLE);
                    AnimationUtil.alphaAnimation(leftBgImage, leftBgImage.getAlpha(), 1.0f, 200);
                } else {
                    AnimationUtil.alphaAnimation(leftBgImage, leftBgImage.getAlpha(), 0.0f, 200);
                }
            }
            // When the layout manager reports it cannot scroll, left clipping is turned back off.
            if (!gridView.getLayoutManager().isCanScroll(false)) {
                gridView.clipPaddingLeft(false);
            }
            LogUtils.d(logTag, " onScrollStop current" + first + "|" + last);

        }
    };

    // ai识别关联推荐 首映剧集 含有分页功能
    @Deprecated
    @Override
    public void setData(List<AIRecognizeVideoData> list) {
    }

    /**
     * Delegates to handleSelectionRefreshed; null switches to no-selection mode.
     */
    @Override
    public void setSelection(AIRecognizeVideoData video) {
        LogUtils.d(logTag, ">> setSelection, item=" + video);
        handleSelectionRefreshed(video);
    }

    /**
     * Takes pageNo and pageTotal from the response; page 0 or 1 replaces the list, any other page
     * appends. Example: pageNo 1, pageTotal 3 refreshes and reports that more data exists. A null
     * response is ignored.
     */
    public void setPageData(VideoResult data) {
        if (data != null) {
            pageNo = data.getPageNo();

            pageTotal = data.getPageTotal();
            data.getPageSize();
            totalCount = data.getTotal();

            List<AIRecognizeVideoData> list = convertToVideos(data.getVideos());
            LogUtils.d(logTag, "setData, mPageNo = ", pageNo, "; mPageTotal = ", pageTotal, "; mTotal = ", totalCount, "; list.size=", list.size());
            if (pageNo == 1 || pageNo == 0) {
                handleDataRefreshed(list);
            } else {
                handleDataUpdate(list);
            }
            // 设置是否还有更多数据
            gridView.notifyLoadMoreFinish(pageNo < pageTotal);
        }
    }

    /**
     * Hides the root and resets the list and page number; the adapter keeps its items until show
     * installs a new one.
     */
    @Override
    public void hide(boolean animated) { // 首映剧集 隐藏
        LogUtils.d(logTag, ">> hide() ");
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        dataList.clear();
        pageNo = 1;
    }

    /**
     * @name setItemListener
     * @des 设置条目监听
     */
    @Override
    public void setItemListener(ContentPanel.ItemListener<AIRecognizeVideoData> listener) {
        LogUtils.d(logTag, ">> setItemListener[@" + listener + "]");
        itemListener = listener;
    }

    /**
     * @name show
     * @des 显示首映剧集内容
     */
    @Override
    public void show() {
        LogUtils.i(logTag, ">> show()");
        if (rootView == null) {
            initViews(); // 初始化 RootView
        }

        dataList.clear();
        pageNo = 1;

        leftBgImage.setVisibility(View.GONE);
        rootView.setVisibility(View.VISIBLE);

        createAdapter(); // 初始化 adapter
        gridView.setAdapter(adapter);
        // request data
        cancelFetchDebutEpisode();
        fetchDebutEpisode(relationData, pageNo, pageSize);

    }

    /**
     * Replaces the list and, when it is not empty, marks the playing media's item and moves focus
     * there; an empty page skips updateSelection, so the loading bar is not hidden here.
     */
    private void handleDataRefreshed(List<AIRecognizeVideoData> list) {
        LogUtils.d(logTag, ">> handleDataRefreshed, list size = ", list.size());
        dataList.clear();
        dataList.addAll(list);
        if (!ListUtils.isEmpty(dataList)) {
            int position = updatePlayingSelectionByMedia(playingMedia);
            updateSelection(position);
        }

        if (leftBgImage != null) {
            leftBgImage.setVisibility(View.INVISIBLE);
        }
        if (gridView != null) {
            gridView.clipPaddingLeft(false);
        }
    }

    /**
     * Appends to both dataList and the adapter without re-marking the pending item or moving
     * focus.
     */
    private void handleDataUpdate(List<AIRecognizeVideoData> list) {
        LogUtils.d(logTag, ">> handleDataUpdate, list size = " + list.size());
        dataList.addAll(list);
        updateDataSource(list);
    }

    /**
     * getView builds the views if none exist yet; without a previously focused item this does
     * nothing.
     */
    public void clearFocusWave() {
        if (focusedItemView != null) {
            WaveAnimListener.getInstance().updateWaveAnim(getView().getContext(), focusedItemView, false);
        }
    }

    // 预留的 gridView 设置项，当前无操作
    private void reserved(){

    }

    /**
     * Clears the pending flag only on the item matching selectedVideo; when it is null or absent
     * from dataList, nothing changes. After the list is pushed, the load-more state is reported
     * again.
     */
    private void erasePlayingIcon() {
        LogUtils.d(logTag, ">> erasePlayingIcon");
        int position = findPosition4(dataList, selectedVideo);
        if (position < 0) {
            LogUtils.d(logTag, "erasePlayingIcon, invalid current position !!!");
            return;
        }

        AIRecognizeVideoData videoData;

        videoData = dataList.get(position);

        videoData.setPending(false); // 设置状态
        if (adapter != null) {
            adapter.replaceData(dataList);
            gridView.notifyLoadMoreFinish(pageNo < pageTotal);
        }
    }

    /**
     * fetch one page of debut episodes
     *
     * @param nodeData
     * @param pageNo
     * @param pageSize
     */
    private void fetchDebutEpisode(RecognizeResultBean nodeData, int pageNo, int pageSize) { // 关联数据
        LogUtils.d(logTag, "fetchDebutEpisode pageNo = ", pageNo, "; pageCount = ", pageSize, "; data=", nodeData);
        if (playerListener != null && nodeData != null && playingMedia != null) {
            LogUtils.d(logTag, "fetchDebutEpisode personId = ", nodeData.getResId());
            Map<String, String> params = new HashMap<String, String>();
            params.put("key_album_id", playingMedia.getAlbumId());
            params.put("key_qipu_id", nodeData.getResId());
            params.put("key_page_no", "" + pageNo);
            params.put("key_page_count", "" + pageSize);
            playerListener.handleEvent(4106, 0, params);
        }
    }

    /**
     * Sends the cancel event to the player listener; no request is sent without a listener.
     */
    private void cancelFetchDebutEpisode() {
        LogUtils.d(logTag, "cancelFetchDebutEpisode");
        if (playerListener != null) {
            playerListener.handleEvent(4107, 0, null);
        }
    }

    /**
     * find the item's position with the tvQid, if not found return -1.
     *
     * @param list
     * @param media
     * @return
     */
    private int findPositionByMedia(List<AIRecognizeVideoData> list, MediaInfo media) {
        int i = -1;
        if (media != null && !ListUtils.isEmpty(list)) {
            int size = list.size();
            AIRecognizeVideoData data;
            for (i = 0; i < size; i++) {
                data = list.get(i);
                if (data.getData().tvQid.equals(media.getTvId())) {
                    break;
                }
            }
            if (i >= size) {
                i = -1;
            }
        }

        LogUtils.d(logTag, "findPosition() find=" + i);
        return i;
    }

    /**
     * find the item's position with the tvQid, if not found return -1.
     */
    private int findPosition4(List<AIRecognizeVideoData> list, AIRecognizeVideoData video) { // 参数 小列表，当前选中
        int i = -1;
        if (video != null && !ListUtils.isEmpty(list)) {
            int size = list.size();
            AIRecognizeVideoData data;
            for (i = 0; i < size; i++) {
                data = list.get(i);
                if (data.getData().tvQid.equals(video.getData().tvQid)) {
                    break;
                }
            }
            if (i >= size) {
                i = -1;
            }
        }
        LogUtils.d(logTag, "findPosition() find=" + i);
        return i;
    }

    /**
     * Keeps only the attached positions that are actually on screen: an item whose right edge is
     * at or left of the grid's left edge, or whose left edge is past the screen width, is dropped.
     * Example: grid x 100, item x -150 width 230 gives right edge 80 ≤ 100, so it is dropped.
     */
    private List<Integer> checkVisibleItems(int first, int last) {
        List<Integer> mCurShownItems = new ArrayList<Integer>();

        LogUtils.d(logTag, ">> checkVisibleItems, first=", first, ", last=", last);
        if (first < 0 || last < 0) {
            LogUtils.d(logTag, "checkVisibleItems, invalid index, return default list, mCurShownItems=", mCurShownItems);
            return mCurShownItems;
        }

        int mScreenWidth = DisplayUtils.getScreenWidth();
        List<Integer> tmpList = new ArrayList<Integer>();
        for (int i = first; i <= last; i++) {
            tmpList.add(i);
        }

        int[] loc1 = new int[2];
        gridView.getLocationOnScreen(loc1);
        LogUtils.d(logTag, "checkVisibleItems,  x1=", loc1[0], ", y1=", loc1[1]);
        int[] loc2 = new int[2];
        View view = null;
        int index;
        int size = tmpList.size();
        for (int i = 0; i < size; i++) {
            index = tmpList.get(i);
            view = gridView.getViewByPosition(index);
            view.getLocationOnScreen(loc2);

            LogUtils.d(logTag, "checkVisibleItems, index=", index, ", x=", loc2[0], ", y=", loc2[1], ", view.measuredWidth=", view.getMeasuredWidth());
            if (loc2[0] + view.getMeasuredWidth() <= loc1[0]) {
                // -1 marks a dropped entry; positions here are never negative, so the marker
                // cannot clash with a real position.
                tmpList.set(i, -1);
            }

            if (loc2[0] > mScreenWidth) {
                tmpList.set(i, -1);
            }
        }

        LogUtils.d(logTag, "checkVisibleItems, list=" + tmpList);
        // Removal runs backwards so earlier indices stay valid while entries are removed.
        for (int i = tmpList.size() - 1; i >= 0; i--) {
            if (tmpList.get(i) == -1) {
                tmpList.remove(i);
            }
        }

        if (!ListUtils.isEmpty(mCurShownItems)) {
            mCurShownItems.clear();
        }
        mCurShownItems.addAll(tmpList);
        LogUtils.d(logTag, "checkVisibleItems, mCurShownItems=", mCurShownItems);
        return mCurShownItems;
    }

    /**
     * Shows the panel with the grid hidden and the loading bar running; updateSelection later
     * reverses this once data arrives.
     */
    public void showLoading() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        if (gridView != null) {
            gridView.setVisibility(View.GONE);
        }
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.start();
        }
    }
}
