/*
 * Shows related music videos as a single-row horizontal grid inside a player content panel and
 * reports clicks and focus moves to a ContentPanel item listener. Views are built lazily by
 * getView or show through initViews and initGalleryView. show then clears the list, installs a new
 * adapter and sends a cancel event followed by a fetch event to the player listener. Results come
 * back through bindRelationData, which converts them, refills dataList in place and calls
 * updateSelection to push the list into the adapter and focus the playing item. setSelection
 * tracks the current video, and the scroll listener pauses and reloads the adapter's image tasks
 * around each scroll.
 */
package com.norlelor.video.player.feature.airecognize.ui.relation;

import android.content.Context;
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
import com.norlelor.video.player.feature.airecognize.ui.RecognizeRelationMusicScrollAdapter;
import com.norlelor.video.player.feature.airecognize.ui.RecognizeVideoScrollAdapter;
import com.norlelor.video.player.feature.airecognize.ui.views.AIRecognizeAlbumView;
import com.norlelor.video.player.feature.airecognize.ui.views.HorizontalGridViewWrap;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelationMusicContent extends RelationContentBase implements ContentPanel<List<AIRecognizeVideoData>,AIRecognizeVideoData> {
    /**
     * Resolved once, when the class loads. It is used as the horizontal gap between items and also
     * in the padding and focus-place sums below.
     */
    private static final int itemSpacing = ResourceUtil.getDimen(R.dimen.dimen_16dp);
    /**
     * Includes the title and the instance hash code so that log lines from several panels can be
     * told apart.
     */
    public final String logTag;
    private String title;
    /**
     * The same list object for the life of the panel: it is cleared and refilled in place, so the
     * reference returned by getContentData sees every change.
     */
    private List<AIRecognizeVideoData> dataList = new ArrayList<>();
    private ContentPanel.ItemListener<AIRecognizeVideoData> itemListener;
    /**
     * Reused buffer that resetVisibleViewWithCache fills and that is handed to the adapter after
     * each scroll stops.
     */
    private List<View> visibleViews = new ArrayList<>();
    /**
     * Zero means not yet known; getHeight fills it from the adapter.
     */
    private int height;
    /**
     * Set only in updateSelection and never cleared, so onListCleared is sent at most once per
     * instance.
     */
    private boolean firstSetData = false;
    /**
     * The last item that gained focus. It is not cleared when focus is lost, so stopFocusWave can
     * still end that item's wave animation.
     */
    private View focusedItemView;
    private View rootView;
    private HorizontalGridViewWrap gridView;
    private ProgressBarGlobal loadingBar;
    private RecognizeRelationMusicScrollAdapter adapter;
    private AIRecognizeVideoData currentVideo;
    private ImageView scrollLeftBg;
    private Context context;
    private RecyclerView.OnItemClickListener onItemClickListener = new RecyclerView.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder holder) {

            // Resolves the clicked layout position to its list item. An empty list leaves
            // clickVideo null, and the click is then dropped.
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
    private RecyclerView.OnItemFocusChangedListener focusChangedListener = new RecyclerView.OnItemFocusChangedListener() {
        @Override
        public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder holder, boolean hasFocus) {
            AIRecognizeAlbumView view = (AIRecognizeAlbumView) holder.itemView;
            LogUtils.d(logTag, "onItemFocusChanged, hasFocus=", hasFocus);
            // With no data, the item is only zoomed and the listener is told that nothing is
            // focused (null, -1). The selection state, the stored focused view and the wave effect
            // are all skipped.
            if (ListUtils.isEmpty(dataList)) {
                LogUtils.d(logTag, "onItemFocusChanged, mDataList is empty.");
                AnimationUtil.zoomAnimation(holder.itemView, hasFocus, 1.1f, 300, false);
                if (itemListener != null) {
                    itemListener.onItemFocusChanged(null, -1, false);
                }
                return;
            }
            view.setSelectedWithNoFocus(hasFocus);
            if (hasFocus) {
                // The position is read from the grid rather than from the holder. If it is outside
                // 0..size-1, the method returns before the zoom, so that item gets no scale change
                // and no wave update.
                int selectedPosition = ((RecyclerView) parent).getFocusPosition();
                if (selectedPosition < 0 || selectedPosition > dataList.size() - 1) {
                    LogUtils.e(logTag, "onItemFocusChanged, invalid index, index=", selectedPosition, ", mDataList.size()=", dataList.size());
                    return;
                }

                AIRecognizeVideoData clickVideo = dataList.get(selectedPosition);
                // Raising the focused view and laying out its parent again lets the enlarged item
                // draw over its neighbours.
                holder.itemView.bringToFront();
                holder.itemView.getParent().requestLayout();
                if (itemListener != null) {
                    itemListener.onItemFocusChanged(clickVideo, selectedPosition, false);
                }
                LogUtils.d(logTag, "onItemFocusChanged, index=", selectedPosition, ", focusedVideo=", clickVideo);
            }
            // Runs on both gain and loss of focus: the 1.1 scale over 300 ms grows the item on
            // focus and shrinks it back on blur.
            AnimationUtil.zoomAnimation(holder.itemView, hasFocus, 1.1f, 300, false);
            if (hasFocus) {
                focusedItemView = holder.itemView;
            }

            view.setItemScale(1.1f);
            WaveAnimListener.getInstance().onItemFocusChanged(parent.getContext(), view, hasFocus);

        }
    };

    private RecyclerView.OnItemRecycledListener recycledListener = new RecyclerView.OnItemRecycledListener() {
        @Override
        public void onItemRecycled(ViewGroup parent, RecyclerView.ViewHolder holder) {
            LogUtils.d(logTag, ">> onItemRecycled");
            View view = holder.itemView;
            int index = holder.getLayoutPosition();
            LogUtils.d(logTag, "onItemRecycled, index=" + index + ", v=" + view);

            // Before a view is reused for another position, it gets the default bitmap and its
            // tags are cleared, so it does not show the previous item's image. Nothing happens
            // here until an adapter exists.
            if (view instanceof AIRecognizeAlbumView) {
                if (adapter != null) {
                    adapter.showDefaultBitmap(view);
                    adapter.clearItemTags((AIRecognizeAlbumView) view);
                }
            }
        }
    };
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStart() {
            com.norlelor.video.player.feature.airecognize.ui.relation.RelationMusicContent.this.scrollStart();
        }

        @Override
        public void onScrollStop() {
            RelationMusicContent.this.scrollStop();
        }

        @Override
        public void onScrollBefore(int pos) {

        }

        @Override
        public void onScroll(ViewParent view, int dx, int dy, int endOffSet) {

        }
    };

    public RelationMusicContent(Context context, String title) {
        this.context = context;
        // A null title is stored as an empty string, so getTitle and the log tag never carry null.
        this.title = title == null ? "" : title;
        logTag = "Player/ui/layout/AIRecognizeRelationMusicContent[" + this.title + "][@" + hashCode() + "]";
    }

    private void setupPlaceholder() {
    }

    private void disableFocusLeave() {
        // Passes the left and right directions, OR-ed into one mask, to setFocusLeaveForbidden on
        // the grid.
        gridView.setFocusLeaveForbidden(View.FOCUS_LEFT | View.FOCUS_RIGHT);
    }

    /**
     * Wires the four listener fields into the grid. gridView must already be assigned by
     * initGalleryView.
     */
    private void setupListeners() {
        LogUtils.d(logTag, ">> setupListeners");
        gridView.setOnItemClickListener(onItemClickListener);
        gridView.setOnItemFocusChangedListener(focusChangedListener);
        gridView.setOnScrollListener(scrollListener);
        gridView.setOnItemRecycledListener(recycledListener);
    }

    private void applyLayoutProperties() {
        LogUtils.d(logTag, ">> setLayoutProperties");
        gridView.setOrientation(LayoutManager.Orientation.HORIZONTAL);
        gridView.setNumRows(1);
        gridView.setFocusMode(1);
        gridView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
        gridView.setHorizontalMargin(itemSpacing);
        // When the views are first built, dataList is still empty, so the grid starts out
        // non-focusable. updateSelection makes it focusable once items arrive.
        if (ListUtils.isEmpty(dataList)) {
            gridView.setFocusable(false);
        }

        gridView.setQuickFocusLeaveForbidden(false);
        int rootWith = DisplayUtils.getScreenWidth() - ResourceUtil.getDimen(R.dimen.dimen_480dp);
        int itemWidthTemp = ResourceUtil.getDimen(R.dimen.dimen_230dp);

        // The right padding takes up the leftover width that cannot hold a whole item plus its
        // gap. For example, an available width of 1440 px with 230 px items and 16 px gaps gives
        // 1440 % 246 = 210, so the padding is 16 on the left and 226 on the right.
        int mod = rootWith % (itemWidthTemp + itemSpacing);
        int paddingLeft = itemSpacing;
        int paddingRight = mod + itemSpacing;
        gridView.setPadding(paddingLeft, 0, paddingRight, 0);
    }

    /**
     * Each step needs gridView, which initGalleryView assigns just before calling this.
     */
    private void setupHorizontalGridView() {
        LogUtils.d(logTag, ">> setupHorizontalGridView");
        applyLayoutProperties();
        disableFocusLeave();
        setupPlaceholder();
        setupListeners();
    }

    /**
     * Builds a new list in the same order as the input. Each entry is converted with
     * AlbumConverter and tagged as a VOD item with a landscape layout.
     */
    private List<AIRecognizeVideoData> toVideoItems(List<AIRecognizeAlbumInfo> dataList) {
        List<AIRecognizeVideoData> list = new ArrayList();
        for (AIRecognizeAlbumInfo info : dataList) {
            Album item;
            item = AlbumConverter.toAlbum(info);
            AIRecognizeVideoData album = new AIRecognizeVideoData(item,
                    SourceType.VOD,
                    QLayoutKind.LANDSCAPE);
            list.add(album);

        }
        return list;
    }

    /**
     * Returns the index of the first item whose tvQid equals the media's TV id, or 0 when there is
     * none, so the selection lands on the first slot of a non-empty list. As a side effect it
     * enables the corner badge on every item.
     */
    private int getMediaPlayingPosition(MediaInfo mediaInfo) {
        LogUtils.d(logTag, ">> updatePlayingSelection, media=" + mediaInfo);
        int selectPos = findPositionByMedia(dataList, mediaInfo);
        LogUtils.d(logTag, "updatePlayingSelection, position=", selectPos);
        int dataSize = dataList.size();
        for (int i = 0; i < dataSize; i++) {
            AIRecognizeVideoData item = dataList.get(i);
            item.setCornerEnabled(true);
        }
        return selectPos < 0 ? 0 : selectPos;
    }

    /**
     * Works the same as getMediaPlayingPosition but matches on the tvQid of another video item.
     * For example, a match at index 3 returns 3, and no match returns 0.
     */
    private int getVideoPlayingPosition(AIRecognizeVideoData video) {
        LogUtils.d(logTag, ">> updatePlayingSelection, video=" + video);
        int selectPos = findPositionByVideo(dataList, video);
        LogUtils.d(logTag, "updatePlayingSelection, position=", selectPos);
        int dataSize = dataList.size();
        for (int i = 0; i < dataSize; i++) {
            AIRecognizeVideoData item = dataList.get(i);
            item.setCornerEnabled(true);
        }
        return selectPos < 0 ? 0 : selectPos;
    }

    private void updateSelection(int position) {
        LogUtils.d(logTag, ">> updateSelection, position=" + position);
        ViewGroup gridView = this.gridView;
        if (gridView == null) {
            return;
        }
        LogUtils.d(logTag, "updateSelection, mHorizontalGridView.hasFocus()=", gridView.hasFocus());
        // With no items, the grid only loses focusability; its visibility, the loading bar and the
        // adapter are left as they were.
        if (ListUtils.isEmpty(dataList)) {
            this.gridView.setFocusable(false);
        } else {
            if (this.gridView.getVisibility() != View.VISIBLE) {
                this.gridView.setVisibility(View.VISIBLE);
            }

            // Once data exists, the loading bar is hidden and stopped, and the grid becomes
            // focusable again.
            this.loadingBar.setVisibility(View.GONE);
            this.loadingBar.stop();
            this.gridView.setFocusable(true);
            // This focus request runs only when focus is already inside the grid.
            if (this.gridView.hasFocus()) {
                this.gridView.requestFocus();
            }

            // The focus position is moved before the adapter receives the new data.
            this.gridView.setFocusPosition(position, true);
            RecognizeVideoScrollAdapter rAdapter = adapter;
            if (adapter != null) {
                rAdapter.replaceData(dataList);
                LogUtils.d(logTag, "updateSelection, mFirstSetData=", firstSetData);
                if (!firstSetData) {
                    firstSetData = true;
                    ItemListener<AIRecognizeVideoData> listener = itemListener;
                    if (listener != null) {
                        listener.onListCleared();
                    }
                }
            }
        }
    }

    private void cancelFetchRelationMusic() {
        LogUtils.d(logTag, "cancelFetchRelationMusic");
        // Does nothing until setPlayerListener has been called.
        if (playerListener != null) {
            // event code: cancel fetching relation music
            playerListener.handleEvent(4112, 0, null);
        }
    }

    /**
     * Stops the adapter's pending loads while items move, clips the left padding and fades the
     * left-edge shade out over 200 ms.
     */
    private void scrollStart() {
        LogUtils.d(logTag, ">> onScrollStart");
        if (adapter != null) {
            adapter.onCancelAllTasks();
        }
        gridView.clipPaddingLeft(true);
        if (scrollLeftBg != null) {
            AnimationUtil.alphaAnimation(scrollLeftBg, scrollLeftBg.getAlpha(), 0f, 200);
        }
    }

    /**
     * After a scroll, hands the attached views to the adapter to reload. It then shows the left
     * shade only when the first on-screen position is above 0, meaning some items are hidden to
     * the left.
     */
    private void scrollStop() {
        LogUtils.d(logTag, ">> onScrollStop");
        int firstIndex = gridView.getFirstAttachedPosition();
        int lastIndex = gridView.getLastAttachedPosition();
        resetVisibleViewWithCache(firstIndex, lastIndex);
        if (adapter != null) {
            adapter.onReloadTasks(visibleViews);
        }
        List<Integer> list = getVisibleItemPositions(firstIndex, lastIndex);
        if (scrollLeftBg != null) {
            if (!ListUtils.isEmpty(list) && list.get(0) > 0) {
                scrollLeftBg.setVisibility(View.VISIBLE);
                AnimationUtil.alphaAnimation(scrollLeftBg, scrollLeftBg.getAlpha(), 1.0f, 200);
            } else {
                AnimationUtil.alphaAnimation(scrollLeftBg, scrollLeftBg.getAlpha(), 0f, 200);
            }
        }
        // Left-padding clipping is turned off again when the layout manager returns false for
        // isCanScroll(false).
        if (!gridView.getLayoutManager().isCanScroll(false)) {
            gridView.clipPaddingLeft(false);
        }
        LogUtils.d(logTag, " onScrollStop current" + firstIndex + "|" + lastIndex);
    }

    /**
     * Starts with every attached position from first to last. It marks with -1 each one whose
     * right edge is at or left of the grid's left screen x, or whose left edge is past the screen
     * width, and then drops the marks. For example, attached positions 3..7 with item 3 scrolled
     * fully past the left edge give [4, 5, 6, 7]. Negative bounds return an empty list.
     */
    private List<Integer> getVisibleItemPositions(int firstVisibleItem, int lastVisibleItem) {
        List<Integer> curShownItems = new ArrayList<>();
        LogUtils.d(logTag, ">> checkVisibleItems, first=", firstVisibleItem, ", last=", lastVisibleItem);
        if (firstVisibleItem < 0 || lastVisibleItem < 0) {
            LogUtils.d(logTag, "checkVisibleItems, invalid index, return default list, mCurShownItems=", curShownItems);
            return curShownItems;
        }

        int rootRightBound = DisplayUtils.getScreenWidth();
        List<Integer> list = new ArrayList<>();
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            list.add(i);
        }
        int[] rootLocation = new int[2];
        gridView.getLocationOnScreen(rootLocation);
        LogUtils.d(logTag, "checkVisibleItems,  x1=", rootLocation[0], ", y1=", rootLocation[1]);
        int[] child = new int[2];
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            int index = list.get(i);
            View cell = gridView.getViewByPosition(index);
            cell.getLocationOnScreen(child);
            LogUtils.d(logTag, "checkVisibleItems, index=", index, ", x=", child[0], ", y=", child[1],
                    ", view.measuredWidth=", cell.getMeasuredWidth());
            if (child[0] + cell.getMeasuredWidth() <= rootLocation[0]) {
                list.set(i, -1);
            }

            if (child[0] > rootRightBound) {
                list.set(i, -1);
            }
        }
        LogUtils.d(logTag, "checkVisibleItems, list=" + list);

        // Entries are removed from the end, so each removal does not shift the indices still to be
        // visited.
        for (int i = list.size() - 1; i >= 0; i--) {
            int index = list.get(i);
            if (index == -1) {
                list.remove(i);
            }
        }
        if (!ListUtils.isEmpty(curShownItems)) {
            curShownItems.clear();
        }
        curShownItems.addAll(list);
        LogUtils.d(logTag, "checkVisibleItems, mCurShownItems=", curShownItems);
        return curShownItems;
    }

    /**
     * Clears the pending flag on the current video's entry and pushes the list to the adapter
     * again. A null or unlisted current video leaves everything as it was.
     */
    private void erasePlayingIcon() {
        LogUtils.d(logTag, ">> erasePlayingIcon");
        int selectPos = findPositionByVideo(dataList, currentVideo);
        if (selectPos < 0) {
            LogUtils.d(logTag, "erasePlayingIcon, invalid current position !!!");
            return;
        }
        AIRecognizeVideoData item = dataList.get(selectPos);
        item.setPending(false);
        RecognizeVideoScrollAdapter rAdapter = adapter;
        if (adapter != null) {
            rAdapter.replaceData(dataList);
        }
    }

    /**
     * Requires a player listener, a recognition result and the playing media. The result is only
     * checked for null and is not sent; the event carries only the log tag under key_tag.
     */
    private void fetchRelationMusic(RecognizeResultBean resultBean) {
        LogUtils.d(logTag, "fetchRelationMusic ", " data=", resultBean);
        if (playerListener == null) {
            return;
        }
        if (resultBean == null || playingMedia == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("key_tag", logTag);
        // event code: fetch relation music
        playerListener.handleEvent(4111, 0, map);
    }

    /**
     * Linear scan that returns the first matching index. It returns -1 when media is null, when
     * the list is empty or when nothing matches.
     */
    private int findPositionByMedia(List<AIRecognizeVideoData> list, MediaInfo media) {
        int find = -1;
        if (media != null && !ListUtils.isEmpty(list)) {
            int i = 0;
            int size = list.size();
            while (i < size) {
                AIRecognizeVideoData album = list.get(i);
                if (album.getData().tvQid.equals(media.getTvId())) {
                    find = i;
                    break;
                }
                i++;
            }
        }
        LogUtils.d(logTag, "findPosition() find=" + find);
        return find;
    }

    private int findPositionByVideo(List<AIRecognizeVideoData> list, AIRecognizeVideoData video) {
        int find = -1;
        if (video != null && !ListUtils.isEmpty(list)) {
            int i = 0;
            int size = list.size();
            while (i < size) {
                AIRecognizeVideoData album = list.get(i);
                if (album.getData().tvQid.equals(video.getData().tvQid)) {
                    find = i;
                    break;
                }
                i++;
            }
        }
        LogUtils.d(logTag, "findPosition() find=" + find);
        return find;
    }

    /**
     * Refills the list in place and selects the playing media only when the new list is non-empty.
     * The left shade is hidden and left clipping is turned off in every case.
     */
    private void handleDataRefreshed(List<AIRecognizeVideoData> list){
        LogUtils.d(logTag, ">> handleDataRefreshed, list size = ",list.size());
        dataList.clear();
        dataList.addAll(list);
        if (!ListUtils.isEmpty(dataList)) {
            updateSelection(getMediaPlayingPosition(playingMedia));
        }

        ImageView imageView = scrollLeftBg;
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
        }
        HorizontalGridViewWrap horizontalGridViewWrap = gridView;
        if (horizontalGridViewWrap != null) {
            horizontalGridViewWrap.clipPaddingLeft(false);
        }
    }
    /**
     * A non-null item becomes currentVideo and is selected. A null item instead removes the
     * pending mark from the previous current video.
     */
    private void handleSelectionRefreshed(AIRecognizeVideoData item) {
        LogUtils.d(logTag, ">> handleSelectionRefreshed");
        if (item != null) {
            currentVideo = item;
            updateSelection(getVideoPlayingPosition(currentVideo));
        } else {
            erasePlayingIcon();
        }
    }

    /**
     * Null data is ignored, leaving the current list and selection as they are.
     */
    public void bindRelationData(VideoResult data) {
        if (data != null) {
            List<AIRecognizeVideoData> videoItems = toVideoItems(data.getVideos());
            LogUtils.d(logTag, ">> setData, list.size=" + videoItems.size());
            handleDataRefreshed(videoItems);
        }
    }

    /**
     * Has no effect; list data reaches this panel through bindRelationData.
     */
    @Deprecated
    @Override
    public void setData(List<AIRecognizeVideoData> list) {
    }

    @Override
    public void setSelection(AIRecognizeVideoData item) {
        LogUtils.d(logTag, ">> setSelection, item=" + item);
        handleSelectionRefreshed(item);
    }

    @Override
    public View getFocusableView() {
        return this.gridView;
    }

    /**
     * Caches the adapter's height on the first call that finds an adapter. Before an adapter
     * exists, it returns 0.
     */
    @Override
    public int getHeight() {
        if (height == 0 && adapter != null) {
            height = adapter.getConsultHeight();
        }
        return height;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public View getView() {
        LogUtils.d(logTag, ">> getView");
        // The views are built on the first call.
        if (rootView == null) {
            initViews();
        }
        return rootView;
    }
    /**
     * The views are hidden but kept, so a later show reuses them; only the item list is emptied.
     * isChanged is not read.
     */
    @Override
    public void hide(boolean isChanged) {
        LogUtils.d(logTag, ">> hide() ");
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        dataList.clear();
    }

    @Override
    public List<AIRecognizeVideoData> getContentData() {
        return dataList;
    }
    @Override
    public void setItemListener(ContentPanel.ItemListener<AIRecognizeVideoData> inListener) {
        LogUtils.d(logTag, ">> setItemListener[@" + inListener + "]");
        itemListener = inListener;
    }

    /**
     * Every show starts from an empty list and a new adapter, so items from an earlier show are
     * dropped before the new fetch. The cancel event is always sent before the fetch event.
     */
    @Override
    public void show() {

        LogUtils.i(logTag, ">> show()");
        if (rootView == null) {
            initViews();
        }
        dataList.clear();
        scrollLeftBg.setVisibility(View.GONE);
        rootView.setVisibility(View.VISIBLE);
        initAdapter();
        gridView.setAdapter(adapter);
        cancelFetchRelationMusic();
        fetchRelationMusic(relationData);
    }

    /**
     * Sends a focus-lost wave for the last focused item. The call to getView here builds the views
     * if they do not exist yet.
     */
    public void stopFocusWave() {
        if (focusedItemView != null) {
            WaveAnimListener.getInstance().onItemFocusChanged(getView().getContext(), focusedItemView, false);
        }
    }

    /**
     * Each call replaces the adapter, and the caller must then set it on the grid.
     */
    private void initAdapter() {
        LogUtils.d(logTag, "initAdapter");
        adapter = new RecognizeRelationMusicScrollAdapter(context);
    }

    /**
     * Clears the shared visibleViews list and refills it with the views at positions first through
     * last. Negative bounds leave it empty.
     */
    private List<View> resetVisibleViewWithCache(int firstVisibleItem, int lastVisibleItem) {
        LogUtils.d(logTag, ">> resetVisibleViewWithCache, first=", firstVisibleItem, ", last=", lastVisibleItem);
        visibleViews.clear();
        if (firstVisibleItem < 0 || lastVisibleItem < 0) {
            LogUtils.d(logTag, "resetVisibleViewWithCache, invalid index, first=", firstVisibleItem, ", last=", lastVisibleItem);
            return visibleViews;
        }

        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            View view = gridView.getViewByPosition(i);
            visibleViews.add(view);
        }
        return visibleViews;
    }

    /**
     * Inflated without a parent. The adapter is created here only when none exists yet. The focus
     * place is 1.5 item widths plus two gaps; for example, 230 px items with 16 px gaps give 345 +
     * 32 = 377.
     */
    private void initGalleryView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.player_airecognize_relation_music, null);
        LogUtils.d(logTag, ">> initGalleryPager ");
        gridView = rootView.findViewById(R.id.ai_recognize_horizontalgirdview);
        loadingBar = rootView.findViewById(R.id.ai_recognize_txt_loading);
        loadingBar.init(1);
        scrollLeftBg = rootView.findViewById(R.id.scroll_left_bg);

        setupHorizontalGridView();

        if (adapter == null) {
            initAdapter();
            gridView.setAdapter(adapter);
            gridView.setFocusPlace((int)(1.5f * adapter.getItemWidth()) + 2 * itemSpacing, (int)(1.5f * adapter.getItemWidth()) + 2 * itemSpacing);
        }
    }

    private void initViews() {
        LogUtils.d(logTag, ">> initViews");

        initGalleryView();

        // Leaves the root view visible after it is built.
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }
}
