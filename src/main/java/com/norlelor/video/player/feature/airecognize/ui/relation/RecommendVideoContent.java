/*
 * Shows recommended videos from AI recognition as one horizontal, focusable row, and reports
 * clicks and focus changes to a ContentPanel.ItemListener. setData and setSelection may be called
 * from any thread: on the main thread they run at once, otherwise they are posted to a main-looper
 * Handler. A data refresh copies the items into dataList, marks the current video as pending by
 * matching tvQid, and moves grid focus to it through updateSelection. Views and adapter are built
 * lazily by getView or show. Scroll callbacks pause and reload the adapter's tasks and fade a left
 * shadow in or out depending on whether item 0 is still on screen.
 */
package com.norlelor.video.player.feature.airecognize.ui.relation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.sdk.player.ui.ContentPanel;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimListener;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.airecognize.ui.AIRecognizeVideoData;
import com.norlelor.video.player.feature.airecognize.ui.RecognizeVideoScrollAdapter;
import com.norlelor.video.player.feature.airecognize.ui.RecognizeVideoScrollAdapter3;
import com.norlelor.video.player.feature.airecognize.ui.views.AIRecognizeAlbumView;
import com.norlelor.video.player.feature.airecognize.ui.views.HorizontalGridViewWrap;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendVideoContent extends RelationContentBase implements ContentPanel<List<AIRecognizeVideoData>,AIRecognizeVideoData> {
    /**
     * Pixel gap used as the margin between items, as the grid's left padding, and in the
     * right-padding and focus-place arithmetic.
     */
    private static final int itemSpacing = ResourceUtil.getDimen(R.dimen.dimen_16dp);
    /**
     * Last non-null item passed to setSelection, matched against dataList by tvQid to pick the
     * pending item. A null selection leaves it in place so erasePlayingIcon can still find its
     * entry.
     */
    private AIRecognizeVideoData currentVideo;
    private HorizontalGridViewWrap gridView;
    private ProgressBarGlobal loadingBar;
    private View rootView;
    private String title;

    /**
     * Reused list, refilled by resetVisibleViewWithCache on every scroll stop and passed to the
     * adapter's onReloadTasks.
     */
    private List<View> visibleViews = new ArrayList();

    /**
     * Carries the title and identity hash so log lines from several panels can be told apart.
     */
    public final String logTag;
    private Context context;

    /**
     * Set by the first updateSelection that reaches an adapter, so the item listener's
     * onListCleared fires only on that pass.
     */
    private boolean firstDataSet = false;
    /**
     * True after setSelection(null); while true, updatePlayingSelection marks no item pending,
     * even after a new setData.
     */
    private boolean selectionCleared = false;

    private ContentPanel.ItemListener<AIRecognizeVideoData> itemListener;

    private RecognizeVideoScrollAdapter3 adapter;

    /**
     * The panel's own copy of the items: setData replaces its contents and handleDataUpdate
     * appends to it. Click and focus positions index into this list, and getContentData returns
     * this same object.
     */
    private List<AIRecognizeVideoData> dataList = new ArrayList<AIRecognizeVideoData>();
    /**
     * Zero means unknown; getHeight fills it from the adapter once one exists.
     */
    private int cachedHeight;

    /**
     * Shadow at the grid's left edge, shown only after a scroll stops with item 0 off screen.
     */
    private ImageView leftShadowView;

    /**
     * Bound to the main looper through messageHandler, so data and selection changes sent from
     * other threads are applied on the UI thread in the order they were sent.
     */
    private class MyHandler extends Handler {
        private MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // what 1 carries a replacement list, 2 a selection that may be null, 3 a list to
            // append; any other value is only logged.
            int i = message.what;
            if (i == 1) {
                handleDataRefreshed((List<AIRecognizeVideoData>) ((List) message.obj));
            } else if (i == 2) {
                handleSelectionRefreshed((AIRecognizeVideoData) message.obj);
            } else if (i != 3) {
                LogUtils.d(RecommendVideoContent.this.logTag, "unhandled msg, what=" + message.what);
            } else {
                handleDataUpdate((List) message.obj);
            }
        }
    }

    /**
     * No views are built here; getView or show inflates them. A null title becomes empty so
     * neither the log tag nor getTitle carries null.
     */
    public RecommendVideoContent(Context context, String title) {
        this.context = context;
        this.title = title == null ? "" : title;
        this.logTag = "Player/ui/layout/AIRecognizeRecommendVideoContent[" + this.title + "][@" + hashCode() + "]";
    }

    /**
     * Linear search comparing tvQid with equals; returns the first matching index, or -1 for a
     * null item, an empty list or no match. Example: items with tvQid a, b, c and data with b give
     * 1.
     */
    private int findPosition(List<AIRecognizeVideoData> list, AIRecognizeVideoData data) {
        int foundIndex = -1;
        if (!(data == null || ListUtils.isEmpty(list))) {
            int index = 0;
            for (AIRecognizeVideoData detail : list) {
                if (detail.getData().tvQid.equals(data.getData().tvQid)) {
                    foundIndex = index;
                    break;
                }
                index++;
            }
        }
        LogUtils.d(this.logTag, "findPosition() find=" + foundIndex);
        return foundIndex;
    }

    /**
     * Clears the pending flag on the current video's entry only, then gives the whole list back to
     * the adapter so the mark disappears. Nothing happens if the current video is not in dataList.
     */
    private void erasePlayingIcon() {
        StringBuilder sb = new StringBuilder();
        sb.append(">> erasePlayingIcon");
        LogUtils.d(this.logTag, sb.toString());
        int position = findPosition(this.dataList, this.currentVideo);
        if (position < 0) {
            LogUtils.d(this.logTag, "erasePlayingIcon, invalid current position !!!");
            return;
        }
        this.dataList.get(position).setPending(false);
        RecognizeVideoScrollAdapter recognizeVideoScrollAdapter = this.adapter;
        if (recognizeVideoScrollAdapter != null) {
            recognizeVideoScrollAdapter.replaceData(this.dataList);
        }
    }

    /**
     * Runs on the main thread. Clears and refills dataList in place instead of assigning a new
     * list, so the object returned by getContentData stays the same.
     */
    private void handleDataRefreshed(List<AIRecognizeVideoData> list) {
        LogUtils.d(this.logTag, new Object[]{">> handleDataRefreshed, list size = ", Integer.valueOf(list.size())});
        this.dataList.clear();
        this.dataList.addAll(list);
        // With items present, the pending mark is recomputed for currentVideo and focus moves to
        // its index, or to 0 when it is absent. An empty list leaves the grid as it was.
        if (!ListUtils.isEmpty(this.dataList)) {
            selectPosition(updatePlayingSelection(this.currentVideo));
        }
        // A fresh list starts at its head, so the left shadow is hidden and left-padding clipping
        // is turned off until the next scroll starts.
        ImageView imageView = this.leftShadowView;
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
        }
        HorizontalGridViewWrap horizontalGridViewWrap = this.gridView;
        if (horizontalGridViewWrap != null) {
            horizontalGridViewWrap.clipPaddingLeft(false);
        }
    }

    /**
     * Appends to dataList and to the adapter in the same order so positions keep matching; pending
     * marks are not recomputed for the new items.
     */
    private void handleDataUpdate(List<AIRecognizeVideoData> list) {
        StringBuilder sb = new StringBuilder();
        sb.append(">> handleDataUpdate, list size = ");
        sb.append(list.size());
        LogUtils.d(this.logTag, sb.toString());
        this.dataList.addAll(list);
        updateDataSource(list);
    }

    /**
     * A non-null item becomes currentVideo and gets the pending mark plus focus. Null keeps
     * currentVideo but sets selectionCleared and erases its mark, so later refreshes also show no
     * mark until a non-null selection arrives.
     */
    private void handleSelectionRefreshed(AIRecognizeVideoData data) {
        LogUtils.d(this.logTag, ">> handleSelectionRefreshed");
        if (data != null) {
            this.selectionCleared = false;
            this.currentVideo = data;
            updateSelection(updatePlayingSelection(data));
            return;
        }
        this.selectionCleared = true;
        erasePlayingIcon();
    }

    private void selectPosition(int i) {
        updateSelection(i);
    }

    private void configureFocusLeave() {
        // Relies on gridView having been assigned by initGalleryPager before this runs.
        this.gridView.setFocusLeaveForbidden(83);
    }

    /**
     * One horizontal row with itemSpacing between items. The grid is not focusable while there is
     * no data; updateSelection makes it focusable again once items arrive.
     */
    private void setLayoutProperties() {
        LogUtils.d(this.logTag, ">> setLayoutProperties");
        this.gridView.setOrientation(LayoutManager.Orientation.HORIZONTAL);
        this.gridView.setNumRows(1);
        this.gridView.setFocusMode(1);
        this.gridView.setScrollRoteScale(1.7f,1.5f,2.8f);
        this.gridView.setHorizontalMargin(itemSpacing);
        if (ListUtils.isEmpty(this.dataList))
            this.gridView.setFocusable(false);

        this.gridView.setQuickFocusLeaveForbidden(false);

        final int screenW = DisplayUtils.getScreenWidth();
        final int alphaW = ResourceUtil.getDimen(R.dimen.dimen_480dp);
        final int widthW = ResourceUtil.getDimen(R.dimen.dimen_148dp);

        // right padding takes the width left over after whole item slots
        final int rightCur = itemSpacing + (screenW - alphaW) % (widthW + itemSpacing);

        // Worked example with, say, screen 1920, alphaW 720, item 222 and spacing 24: (1920 - 720)
        // % 246 = 1200 - 984 = 216, so the right padding is 240 and the left padding is 24.
        gridView.setPadding(itemSpacing, 0, rightCur, 0);
    }

    /**
     * Called once per inflation from initGalleryPager. The listener fields it registers are field
     * initializers, which have already run before the constructor body, so none of them is null
     * here.
     */
    private void setupHorizontalGridView() {
        LogUtils.d(this.logTag, ">> setupHorizontalGridView");
        setLayoutProperties();
        configureFocusLeave();
        setupPlaceholder();
        setupListeners();
    }

    private void setupPlaceholder() {
    }

    private void setupListeners() {
        LogUtils.d(this.logTag, ">> setupListeners");
        this.gridView.setOnItemClickListener(this.itemClickListener);
        this.gridView.setOnItemFocusChangedListener(this.itemFocusListener);
        this.gridView.setOnScrollListener(this.scrollListener);
        this.gridView.setOnItemRecycledListener(this.itemRecycledListener);
    }

    /**
     * Appends to the adapter only when both the grid and the adapter exist. Before that, new items
     * live only in dataList and reach an adapter at the next replaceData from updateSelection or
     * erasePlayingIcon.
     */
    private void updateDataSource(List<AIRecognizeVideoData> list) {
        LogUtils.d(this.logTag, "updateDataSource");
        if (this.gridView != null) {   //避免空指针
            RecognizeVideoScrollAdapter recognizeVideoScrollAdapter = this.adapter;
            if (recognizeVideoScrollAdapter != null) {
                recognizeVideoScrollAdapter.appendData(list);
            }
        }
    }

    /**
     * Enables the corner on every item and sets pending on at most one item, the one at the found
     * position, and only while the selection is not cleared. Returns that position, or 0 when not
     * found, so callers always get a usable focus index for a non-empty list. Example: three items
     * with the match at index 2 give flags false, false, true and return 2; no match gives all
     * false and returns 0.
     */
    private int updatePlayingSelection(AIRecognizeVideoData aIRecognizeVideoData) {
        StringBuilder sb = new StringBuilder();
        sb.append(">> updatePlayingSelection, video=");
        sb.append(aIRecognizeVideoData);
        LogUtils.d(this.logTag, sb.toString());
        boolean shouldShowPlaying = !this.selectionCleared;

        int position = findPosition(this.dataList, aIRecognizeVideoData);
        LogUtils.d(this.logTag, new Object[]{"updatePlayingSelection, shouldShowPlaying=", Boolean.valueOf(shouldShowPlaying), ", position=", Integer.valueOf(position)});
        int index = 0;
        for (AIRecognizeVideoData aIRecognizeVideoData2 : this.dataList) {
            aIRecognizeVideoData2.setCornerEnabled(true);
            aIRecognizeVideoData2.setPending(shouldShowPlaying && index == position);
            index++;
        }
        return position < 0 ? 0 : position;
    }

    /**
     * Does nothing before the grid exists. With an empty list the grid only loses focusability.
     * Otherwise it shows the grid, hides and stops the loading bar, moves focus to i, and gives
     * the adapter the full list so the pending flags appear.
     */
    private void updateSelection(int i) {
        StringBuilder sb = new StringBuilder();
        sb.append(">> updateSelection, position=");
        sb.append(i);
        LogUtils.d(this.logTag, sb.toString());
        ViewGroup viewGroup = this.gridView;
        if (viewGroup != null) {
            LogUtils.d(this.logTag, new Object[]{"updateSelection, mHorizontalGridView.hasFocus()=", Boolean.valueOf(viewGroup.hasFocus())});
            if (ListUtils.isEmpty(this.dataList)) {
                this.gridView.setFocusable(false);
                return;
            }
            if (this.gridView.getVisibility() != View.VISIBLE) {
                this.gridView.setVisibility(View.VISIBLE);
            }
            this.loadingBar.setVisibility(View.GONE);
            this.loadingBar.stop();
            this.gridView.setFocusable(true);
            // Focus is requested again only when the grid already holds it, so a data or selection
            // update does not pull focus away from another view.
            if (this.gridView.hasFocus()) {
                this.gridView.requestFocus();
            }
            // This runs before replaceData, so the focus position is set against whatever the
            // adapter held before this update.
            this.gridView.setFocusPosition(i, true);

            RecognizeVideoScrollAdapter recognizeVideoScrollAdapter = this.adapter;
            if (recognizeVideoScrollAdapter != null) {
                recognizeVideoScrollAdapter.replaceData(this.dataList);
                LogUtils.d(this.logTag, new Object[]{"updateSelection, mFirstSetData=", Boolean.valueOf(this.firstDataSet)});
                // Only the first update that reaches an adapter notifies the listener; later
                // refreshes skip this block.
                if (!this.firstDataSet) {
                    this.firstDataSet = true;
                    ContentPanel.ItemListener<AIRecognizeVideoData> itemListener = this.itemListener;
                    if (itemListener != null) {
                        itemListener.onListCleared();
                    }
                }
            }
        }
    }

    /**
     * Returns adapter positions in [first, last] whose item lies at least partly on screen. An item is
     * dropped if its right edge is at or left of the grid's left edge, or if its left edge is past
     * the screen width. A negative bound gives an empty list.
     */
    private List<Integer> checkVisibleItems(final int first, final int last) {
        final List<Integer> carrier = new ArrayList<>();

        LogUtils.d(this.logTag, new Object[]{">> checkVisibleItems, first=", Integer.valueOf(first), ", last=", Integer.valueOf(last)});
        if (first < 0 || last < 0) {
            LogUtils.d(this.logTag, new Object[]{"checkVisibleItems, invalid index, return default list, mCurShownItems=", carrier});
            return carrier;
        }
        final int screenWidth = DisplayUtils.getScreenWidth();
        final ArrayList arrayList = new ArrayList();
        // Every position from first to last starts as a candidate; rejected ones are overwritten
        // with -1 and removed afterwards.
        for (int position = first; position <= last; position++) {
            arrayList.add(Integer.valueOf(position));
        }
        final int[] gridViewLocation = new int[2];
        this.gridView.getLocationOnScreen(gridViewLocation);
        LogUtils.d(this.logTag, new Object[]{"checkVisibleItems,  x1=", Integer.valueOf(gridViewLocation[0]), ", y1=", Integer.valueOf(gridViewLocation[1])});
        final int[] itemViewLocation = new int[2];
        final int size = arrayList.size();
        for (int index = 0; index < size; index++) {
            final int intValue = ((Integer) arrayList.get(index)).intValue();
            final View viewByPosition = this.gridView.getViewByPosition(intValue);
            viewByPosition.getLocationOnScreen(itemViewLocation);
            LogUtils.d(this.logTag, new Object[]{"checkVisibleItems, index=", Integer.valueOf(intValue), ", x=", Integer.valueOf(itemViewLocation[0]), ", y=", Integer.valueOf(itemViewLocation[1]), ", view.measuredWidth=", Integer.valueOf(viewByPosition.getMeasuredWidth())});
            // The left test uses the grid's own screen x, the right test the raw screen width.
            // Example: grid at x 100; an item at x -50 with width 200 ends at 150 and stays; one
            // at x -120 ends at 80, which is not past 100, so it is dropped.
            if (itemViewLocation[0] + viewByPosition.getMeasuredWidth() <= gridViewLocation[0]) {
                arrayList.set(index, -1);
            }
            if (itemViewLocation[0] > screenWidth) {
                arrayList.set(index, -1);
            }
        }
        LogUtils.d(this.logTag, "checkVisibleItems, list=" + arrayList);
        // Removal runs from the end so that removing an entry does not shift entries that are
        // still to be checked.
        for (int size2 = arrayList.size() - 1; size2 >= 0; size2--) {
            if (((Integer) arrayList.get(size2)).intValue() == -1) {
                arrayList.remove(size2);
            }
        }
        if (!ListUtils.isEmpty(carrier)) {
            carrier.clear();
        }
        carrier.addAll(arrayList);
        LogUtils.d(this.logTag, new Object[]{"checkVisibleItems, mCurShownItems=", carrier});
        return carrier;
    }

    /**
     * Each call builds a new adapter and drops the reference to the old one; the caller must
     * attach it to the grid.
     */
    private void initAdapter() {
        StringBuilder sb = new StringBuilder();
        sb.append("initAdapter: mDataList size=");
        sb.append(this.dataList.size());
        LogUtils.d(this.logTag, sb.toString());
        this.adapter = new RecognizeVideoScrollAdapter3(this.context);
    }

    private void initGalleryPager() {
        // Inflated without a parent, so the caller that adds the view from getView decides its
        // layout params.
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.player_airecognize_recommend_video, (ViewGroup) null);
        LogUtils.d(this.logTag, ">> initGalleryPager ");

        HorizontalGridViewWrap horizontalGridViewWrap = (HorizontalGridViewWrap) this.rootView.findViewById(R.id.ai_recognize_horizontalgirdview);
        this.gridView = horizontalGridViewWrap;

        this.loadingBar = (ProgressBarGlobal) this.rootView.findViewById(R.id.ai_recognize_txt_loading);
        // Assigned before setupHorizontalGridView and adapter creation, since updateSelection
        // later hides and stops this bar.
        this.loadingBar.init(1);

        this.leftShadowView = (ImageView) this.rootView.findViewById(R.id.scroll_left_bg);
        setupHorizontalGridView();
        if (this.adapter == null) {
            initAdapter();
            this.gridView.setAdapter(this.adapter);
            // Both focus-place values are 2.5 item widths plus three gaps. Example: item width 200
            // and spacing 16 give 500 + 48 = 548.
            this.gridView.setFocusPlace((int) (this.adapter.getItemWidth() * 2.5f) + itemSpacing * 3, (int) (this.adapter.getItemWidth() * 2.5f) + itemSpacing * 3);
            // Sets pending flags on data that arrived before the views existed; focus is not moved
            // here.
            updatePlayingSelection(this.currentVideo);
        }
    }

    private void initViews() {
        LogUtils.d(this.logTag, ">> initViews");
        initGalleryPager();
        if (this.rootView.getVisibility() != View.VISIBLE) {
            this.rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the holder's layout position straight into dataList, so the adapter's order must match
     * dataList. With no data, an error with a stack trace is logged instead of notifying the
     * listener.
     */
    private RecyclerView.OnItemClickListener itemClickListener = new RecyclerView.OnItemClickListener() {
        public void onItemClick(ViewGroup viewGroup, RecyclerView.ViewHolder viewHolder) {
            LogUtils.d(RecommendVideoContent.this.logTag, "onItemClick ");
            int layoutPosition = viewHolder.getLayoutPosition();
            LogUtils.d(RecommendVideoContent.this.logTag, "onItemClick, clicked position=" + layoutPosition);

            AIRecognizeVideoData aIRecognizeVideoData = null;
            if (RecommendVideoContent.this.dataList != null && !ListUtils.isEmpty(RecommendVideoContent.this.dataList)) {
                aIRecognizeVideoData = RecommendVideoContent.this.dataList.get(layoutPosition);
            }
            LogUtils.d(RecommendVideoContent.this.logTag, "onItemClick clickVideo " + aIRecognizeVideoData);
            if (aIRecognizeVideoData == null) {
                LogUtils.e(RecommendVideoContent.this.logTag, "onItemClick: pos=" + layoutPosition + ", null video!! backtrace=", new Throwable().fillInStackTrace());
            } else if (RecommendVideoContent.this.itemListener != null) {
                RecommendVideoContent.this.itemListener.onItemClicked(aIRecognizeVideoData, layoutPosition);
            }
        }
    };

    private View focusedItemView;

    /**
     * Drives the focused look of an item: selected state, role-name highlight, role frame, 1.1
     * zoom, z-order and focus wave, and reports the focused item with its position to the
     * listener.
     */
    private RecyclerView.OnItemFocusChangedListener itemFocusListener = new RecyclerView.OnItemFocusChangedListener() {
        public void onItemFocusChanged(ViewGroup viewGroup, RecyclerView.ViewHolder viewHolder, boolean hasFocus) {
            AIRecognizeAlbumView aIRecognizeAlbumView = (AIRecognizeAlbumView) viewHolder.itemView;
            View frameLayout = viewHolder.itemView.findViewById(R.id.airecognize_result_role_fl_id);
            TextView textView = (TextView) viewHolder.itemView.findViewById(R.id.airecognize_result_role_name_id);
            LogUtils.d(RecommendVideoContent.this.logTag, "onItemFocusChanged, hasFocus=" + hasFocus);
            // With no data, the item is still zoomed and the listener gets a null item at -1, then
            // the rest is skipped.
            if (ListUtils.isEmpty(RecommendVideoContent.this.dataList)) {
                LogUtils.d(RecommendVideoContent.this.logTag, "onItemFocusChanged, mDataList is empty.");
                AnimationUtil.zoomAnimation(viewHolder.itemView, hasFocus, 1.1f, 300, false);
                if (RecommendVideoContent.this.itemListener != null) {
                    RecommendVideoContent.this.itemListener.onItemFocusChanged(null , -1, false);
                }
                return;
            }
            aIRecognizeAlbumView.setSelectedWithNoFocus(hasFocus);
            textView.setSelected(hasFocus);
            if (hasFocus) {
                int focusPosition = ((RecyclerView) viewGroup).getFocusPosition();
                // The position comes from the grid, not the holder. An out-of-range value returns
                // before the zoom, the scale and the wave below run.
                if (focusPosition < 0 || focusPosition > RecommendVideoContent.this.dataList.size() - 1) {
                    LogUtils.d(RecommendVideoContent.this.logTag, new Object[]{"onItemFocusChanged, invalid index, index=", Integer.valueOf(focusPosition), ", mDataList.size()=", Integer.valueOf(RecommendVideoContent.this.dataList.size())});
                    return;
                }
                AIRecognizeVideoData aIRecognizeVideoData = RecommendVideoContent.this.dataList.get(focusPosition);
                if (frameLayout != null) {
                    // The role frame is shown only when the focused item has non-empty extra text,
                    // and it is hidden again when focus leaves.
                    if (aIRecognizeVideoData == null || aIRecognizeVideoData.getExtraText() == null || aIRecognizeVideoData.getExtraText().equals("")) {
                        frameLayout.setVisibility(View.GONE);
                    } else {
                        frameLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Bringing the item to the front and relaying out its parent lets the zoomed item
                // draw over its neighbours.
                viewHolder.itemView.bringToFront();
                viewHolder.itemView.getParent().requestLayout();
                if (RecommendVideoContent.this.itemListener != null) {
                    RecommendVideoContent.this.itemListener.onItemFocusChanged(aIRecognizeVideoData, focusPosition, false);
                }
                LogUtils.d(RecommendVideoContent.this.logTag, new Object[]{"onItemFocusChanged, index=", Integer.valueOf(focusPosition), ", focusedVideo=", aIRecognizeVideoData});
            } else if (frameLayout != null) {
                frameLayout.setVisibility(View.GONE);
            }
            AnimationUtil.zoomAnimation(viewHolder.itemView, hasFocus, 1.1f, 300, false);
            if (hasFocus) {
                // Kept for clearFocusWave. It is not reset on focus loss, so it holds the last
                // item that gained focus.
                RecommendVideoContent.this.focusedItemView = viewHolder.itemView;
            }
            aIRecognizeAlbumView.setItemScale(1.1f);
            WaveAnimListener.getInstance().updateFocusWave(viewHolder.itemView.getContext(), viewHolder.itemView, hasFocus);
        }
    };

    /**
     * Recycled album views get the default bitmap back and their tags cleared before the holder is
     * reused for another position.
     */
    private RecyclerView.OnItemRecycledListener itemRecycledListener = new RecyclerView.OnItemRecycledListener() {
        public void onItemRecycled(ViewGroup viewGroup, RecyclerView.ViewHolder viewHolder) {
            LogUtils.d(RecommendVideoContent.this.logTag, ">> onItemRecycled");
            View view = viewHolder.itemView;
            int layoutPosition = viewHolder.getLayoutPosition();
            LogUtils.d(RecommendVideoContent.this.logTag, "onItemRecycled, index=" + layoutPosition + ", v=" + view);
            if ((view instanceof AIRecognizeAlbumView) && RecommendVideoContent.this.adapter != null) {
                RecommendVideoContent.this.adapter.showDefaultBitmap((AIRecognizeAlbumView)view);
                RecommendVideoContent.this.adapter.clearViewTags((AIRecognizeAlbumView)view);
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        public void onScrollBefore(int i) {
        }

        @Override
        public void onScrollStart() {
            // Pending adapter tasks are cancelled while the row moves and reloaded for the visible
            // views in onScrollStop. Left padding is clipped and the shadow fades out during the
            // scroll.
            LogUtils.d(RecommendVideoContent.this.logTag, ">> onScrollStart");
            //暂停所有任务
            if (RecommendVideoContent.this.adapter != null) {
                RecommendVideoContent.this.adapter.onCancelAllTasks();
            }
            RecommendVideoContent.this.gridView.clipPaddingLeft(true);
            if (RecommendVideoContent.this.leftShadowView != null) {
                AnimationUtil.alphaAnimation(RecommendVideoContent.this.leftShadowView, RecommendVideoContent.this.leftShadowView.getAlpha(), 0.0f, 200L);
            }
        }

        public void onScroll(ViewParent viewParent, int i, int i2, int i3) {
        }

        // Runs in this order: attached range, then visibleViews, then the adapter reload, then the
        // visibility check that drives the shadow. Example: visible positions [3, 4, 5] fade the
        // shadow in; [0, 1, 2] or an empty list fade it out.
        public void onScrollStop() {
            LogUtils.d(RecommendVideoContent.this.logTag, ">> onScrollStop");
            int first = RecommendVideoContent.this.gridView.getFirstAttachedPosition();
            int last = RecommendVideoContent.this.gridView.getLastAttachedPosition();
            RecommendVideoContent.this.resetVisibleViewWithCache(first, last);
            if (RecommendVideoContent.this.adapter != null) {
                RecommendVideoContent.this.adapter.onReloadTasks(RecommendVideoContent.this.visibleViews);
            }
            List<Integer> checkVisibleItems = RecommendVideoContent.this.checkVisibleItems(first, last);
            if (RecommendVideoContent.this.leftShadowView != null) {
                if (ListUtils.isEmpty(checkVisibleItems) || checkVisibleItems.get(0).intValue() <= 0) {
                    AnimationUtil.alphaAnimation(RecommendVideoContent.this.leftShadowView, RecommendVideoContent.this.leftShadowView.getAlpha(), 0.0f, 200L);
                } else {
                    RecommendVideoContent.this.leftShadowView.setVisibility(View.VISIBLE);
                    AnimationUtil.alphaAnimation(RecommendVideoContent.this.leftShadowView, RecommendVideoContent.this.leftShadowView.getAlpha(), 1.0f, 200L);
                }
            }
            // Clipping of the left padding is turned off again when the layout manager reports it
            // cannot scroll.
            if (!RecommendVideoContent.this.gridView.getLayoutManager().isCanScroll(false)) {
                RecommendVideoContent.this.gridView.clipPaddingLeft(false);
            }
            LogUtils.d(RecommendVideoContent.this.logTag, " onScrollStop current" + first + "|" + last);
        }
    };

    /**
     * Fills the shared visibleViews with the grid's views for first..last inclusive; a negative
     * bound leaves it empty. Returns the field itself, not a copy.
     */
    private List<View> resetVisibleViewWithCache(int first, int last) {
        LogUtils.d(this.logTag, new Object[]{">> resetVisibleViewWithCache, first=", Integer.valueOf(first), ", last=", Integer.valueOf(last)});
        this.visibleViews.clear();
        if (first < 0 || last < 0) {
            LogUtils.d(this.logTag, new Object[]{"resetVisibleViewWithCache, invalid index, first=", Integer.valueOf(first), ", last=", Integer.valueOf(last)});
        } else {
            while (first <= last) {
                this.visibleViews.add(this.gridView.getViewByPosition(first));
                first++;
            }
        }
        return this.visibleViews;
    }

    //---------------------------------public-api------------------------------------------------
    @Override
    public void setData(List<AIRecognizeVideoData> list) {
        // On the main thread the list is applied at once; otherwise it is posted as what 1.
        // Message.obj holds the caller's list itself, so changes made to it before the handler
        // runs show up in the copy.
        LogUtils.d(this.logTag, ">> setData, list.size=" + list.size());
        if (Looper.getMainLooper() == Looper.myLooper()) {
            handleDataRefreshed(list);
        } else {
            this.messageHandler.sendMessage(this.messageHandler.obtainMessage(1, list));
        }
    }

    @Override
    public void setSelection(AIRecognizeVideoData aIRecognizeVideoData) {
        // Same thread rule as setData, posted as what 2; a null item clears the pending mark.
        LogUtils.d(this.logTag, ">> setSelection, item=" + aIRecognizeVideoData);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            handleSelectionRefreshed(aIRecognizeVideoData);
        } else {
            this.messageHandler.sendMessage(this.messageHandler.obtainMessage(2, aIRecognizeVideoData));
        }
    }

    @Override
    public View getFocusableView() {
        return this.gridView;
    }

    @Override
    public int getHeight() {
        // Returns 0 until an adapter exists. The first nonzero value from getConsultHeight is
        // cached; while it returns 0 the adapter is asked again on each call.
        if (this.cachedHeight == 0) {
            RecognizeVideoScrollAdapter3 recognizeVideoScrollAdapter = this.adapter;
            if (recognizeVideoScrollAdapter != null) {
                this.cachedHeight = recognizeVideoScrollAdapter.getConsultHeight();
            }
        }
        return this.cachedHeight;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public View getView() {
        LogUtils.d(this.logTag, ">> getView");
        // The first call builds the views; later calls return the same root.
        if (this.rootView == null) {
            initViews();
        }
        return this.rootView;
    }

    @Override
    public void hide(boolean z) {
        LogUtils.d(this.logTag, ">> hide() ");
        // Hides only the root; views, adapter and data are kept for show.
        View view = this.rootView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        LogUtils.i(this.logTag, ">> show()");
        // The first call builds the views. Later calls hide the left shadow, show the root and
        // attach a new adapter; the items reach it at the next replaceData from updateSelection or
        // erasePlayingIcon.
        if (this.rootView == null) {
            initViews();
        } else {
            this.leftShadowView.setVisibility(View.GONE);
            this.rootView.setVisibility(View.VISIBLE);
            initAdapter();
            this.gridView.setAdapter(this.adapter);
        }
    }

    /**
     * Declared down here but still a field initializer, so it is set before the constructor body
     * ends and before any setData or setSelection can post to it.
     */
    private Handler messageHandler = new MyHandler(Looper.getMainLooper());

    @Override
    public List<AIRecognizeVideoData> getContentData() {
        // The live list, cleared and refilled in place by handleDataRefreshed.
        return dataList;
    }

    @Override
    public void setItemListener(ContentPanel.ItemListener<AIRecognizeVideoData> itemListener) {
        LogUtils.d(this.logTag, ">> setItemListener[@" + itemListener + "]");
        this.itemListener = itemListener;
    }

    /**
     * Shows the root, hides the grid and starts the loading bar; updateSelection reverses this
     * once data with items arrives. Before the views exist, all three null checks fail and nothing
     * happens.
     */
    public void showLoading(){
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        if (gridView != null ){
            gridView.setVisibility(View.GONE);
        }
        if (loadingBar != null){
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.start();
        }
    }

    public void clearFocusWave(){
        // focusedItemView is only set once the views exist, so getView here returns the existing
        // root rather than building one.
        if (this.focusedItemView != null) {
            WaveAnimListener.getInstance().updateFocusWave(getView().getContext(),this.focusedItemView, false);
        }
    }
}
