/*
 * Shows videos in a horizontal gallery for the player overlay. The layout, a
 * PlayerHorizontalGridView and a loading indicator are inflated lazily on the first getView or
 * show. The video list is copied into a CourseListAdapter, and clicks and focus changes are
 * reported to an ItemListener. setData and setSelection both find the selected video by tvId and
 * push its position to the adapter, while a null selection clears the playing mark. When a scroll
 * stops, adapter tasks are reloaded for the attached views and the on-screen positions are
 * recomputed. An ad view is attached to the content root once, follows show and hide, and is
 * reported through an AdStateListener and a pingback.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norlelor.sdk.player.NamingAdData;
import com.norlelor.video.app.player.ui.overlay.AdStateListener;
import com.norlelor.video.app.player.ui.widget.CourseListAdapter;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.BlocksView.OnItemClickListener;
import com.norlelor.video.component.widget.BlocksView.OnItemFocusChangedListener;
import com.norlelor.video.component.widget.BlocksView.OnScrollListener;
import com.norlelor.video.component.widget.BlocksView.ViewHolder;
import com.norlelor.video.lib.framework.core.cache.DynamicCache;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.configs.ViewConstant;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.pingback.PageParam;
import com.norlelor.video.player.feature.pingback.PingbackBlock;
import com.norlelor.video.player.feature.pingback.PingbackBstp;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.ui.PlayerHorizontalGridView;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HorizontalGalleryContent implements WaterFallContentView<List<IVideo>, IVideo> {

    private String             tag;
    private Context            context;
    private RelativeLayout adView;
    /**
     * True after initViews or show and false after hide. addAd3 uses it to decide whether a newly
     * attached ad starts visible.
     */
    private boolean            adShown = true;
    private View               contentView;

    private AdStateListener    overlayListener;
    private NamingAdData adData;

    /**
     * Set true by setSelection(null) and false by a non-null selection.
     */
    private boolean            selectionCleared;
    private boolean itemCountSet = false;//设置只调用一次onDataLoaded
    
    private PlayerHorizontalGridView gridView;

    /**
     * The adapter reads from this copy, which setData clears and refills, so the caller's list is
     * not kept. getContentData returns this same list.
     */
    private List<IVideo>     dataList   = new ArrayList<>();
    private List<View>         visibleViews = new ArrayList<>();
    private IVideo           selectedVideo;
    private CourseListAdapter playingAdapter;
    /**
     * Index of selectedVideo in dataList. It is -1 when the video is absent or the selection was
     * cleared.
     */
    private int                playingPosition;

    /**
     * Rebuilt by checkVisibleItems each time a scroll stops, then handed to scrollListener.
     */
    private List<Integer>      visiblePositions = new ArrayList<>();        // 可见的view的position
    private ItemListener<IVideo> itemListener;
    private String title;

    /**
     * The only layout installed on the grid. Its item count is reset from the adapter after every
     * dataset change so the two stay in step.
     */
    private ListLayout mListLayout = new ListLayout();

    private ProgressBarGlobal loadingView;
    
    private IPingbackContext pingbackContext;

    private PlaylistContent.ScrollStopListener scrollListener;
    private WaterFallItemMode waterFallItem = null;
    private SourceType sourceType;

    /**
     * The context is cast to IPingbackContext, so a context that does not implement it throws
     * ClassCastException here. The titleRsId string is used directly as the title.
     */
    public HorizontalGalleryContent(Context context, String titleRsId, SourceType source) {
        this.context = context;
        this.pingbackContext = (IPingbackContext) context;
        this.title = titleRsId;
        sourceType = source;
        tag = "/Player/ui/layout/CourseListContent"
                + "[" + title + "]" + "[@" + hashCode() + "]";
    }
    /**
     * Maps the holder's layout position straight into dataList. If the list is empty the video
     * stays null, so the click is logged with a stack trace and no listener is called.
     */
    private OnItemClickListener mItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(ViewGroup parent, ViewHolder holder) {
            LogUtils.d(tag, "onItemClick ");
            int clickPosition = holder.getLayoutPosition();
            LogUtils.d(tag, "onItemClick, clicked position=" + clickPosition);
            IVideo clickVideo = null;
            if (dataList != null && !ListUtils.isEmpty(dataList)) {
                clickVideo = dataList.get(clickPosition);

            }
            LogUtils.d(tag, "onItemClick clickVideo " + clickVideo);
            if (clickVideo == null) {
                LogUtils.e(tag, "onItemClick: pos=" + clickPosition + ", null video!! backtrace=",
                        new Throwable().fillInStackTrace());
                return;
            }
            if (itemListener != null) {
                itemListener.onItemClick(clickVideo, clickPosition);
            }
        }
    };
    
    private void reportAdShown() {
        if ((overlayListener != null) && (adData != null)) {
            // 102 is the ad status code passed to onShow whenever the ad becomes visible.
            overlayListener.onShow(102, adData.getID());
        }
    }
    
    /**
     * Gaining focus zooms the item to 1.1 with duration 300 and reports it, and losing focus zooms
     * it back. When the list is empty the zoom still runs, and the listener gets a null video at
     * index -1.
     */
    private OnItemFocusChangedListener mItemFocusListener = new OnItemFocusChangedListener() {

        @Override
        public void onItemFocusChanged(ViewGroup parent, ViewHolder holder, boolean hasFocus) {
            View itemRoot = holder.itemView;
            LogUtils.d(tag, "onItemFocusChanged, hasFocus=" + hasFocus);
            if (ListUtils.isEmpty(dataList)) {
                LogUtils.d(tag, "onItemFocusChanged, mDataList is empty.");
                AnimationUtil.zoomAnimation(itemRoot, hasFocus, 1.1F, 300, true);
                if (itemListener != null) {
                    itemListener.onItemFocused(null, -1, false);
                }
                return;
            }
            if (hasFocus) {
                // The index comes from the grid's focus position, not the holder, and is
                // range-checked. For example, with 5 videos an index of 5 returns without zooming
                // or notifying.
                int index = ((BlocksView) parent).getFocusPosition();
                if (index < 0 || index > dataList.size() - 1) {
                    LogUtils.d(tag, "onItemFocusChanged, invalid index, index=", index,
                            ", mDataList.size()=", dataList.size());
                    return;
                }
                IVideo focusedVideo = dataList.get(index);
                // The item is raised in its parent and the parent is re-laid out so the enlarged
                // item draws above its neighbours.
                itemRoot.bringToFront();
                itemRoot.getParent().requestLayout();
                AnimationUtil.zoomAnimation(itemRoot, hasFocus, 1.1F, 300, true);
                if (itemListener != null) {
                    itemListener.onItemFocused(focusedVideo, index, false);
                }
                LogUtils.d(tag, "onItemFocusChanged, index=", index, ", focusedVideo=",
                        focusedVideo);
            } else {
                AnimationUtil.zoomAnimation(itemRoot, hasFocus, 1.1F, 300, true);

            }
        }
    };
    
    /**
     * Refills and returns the shared visibleViews field. A negative bound leaves it empty, and
     * begin 2 with end 4 yields the views at 2, 3 and 4.
     */
    private List<View> resetVisibleViews(int begin, int end) {
        LogUtils.d(tag, ">> resetVisibleViewWithCache, first=", begin, ", last=", end);

        visibleViews.clear();

        if (begin < 0 || end < 0) {
            return visibleViews;
        }

        int i = begin;
        while (i <= end) {
            visibleViews.add(gridView.getViewByPosition(i));
            i++;
        }

        return visibleViews;
    }

    /**
     * While scrolling, adapter decorations are hidden and pending tasks cancelled. They are
     * restored only for views attached when the scroll stops.
     */
    private OnScrollListener gridScrollListener = new OnScrollListener() {

        @Override
        public void onScrollStart(ViewGroup parent) {
            playingAdapter.setDecorationVisible(false);
            //停止动画
            playingAdapter.onCancelAllTasks();
        }

        @Override
        public void onScrollStop(ViewGroup parent) {
            playingAdapter.setDecorationVisible(true);
            // Attached positions can include items that are partly or fully off screen, so
            // checkVisibleItems filters them before they are reported.
            int first = gridView.getFirstAttachedPosition();
            int last = gridView.getLastAttachedPosition();
            resetVisibleViews(first, last);
            playingAdapter.reloadTasks(visibleViews);
            checkVisibleItems(first, last);
            //update视频滚动位置
            if(scrollListener != null){
                scrollListener.onScrollStopped(visiblePositions);
            }
        }

    };
    
    /**
     * Sends pingback type 53 with page and block "ad_chgep" and the context's "e" item. It does
     * nothing without a pingback context.
     */
    private void sendAdPingback3() {
        LogUtils.d(tag, "<< sendAdPingback()");
        if (pingbackContext == null) {
            return;
        }
        PingbackBuilder clickPingback = PingbackFactory.instance().create(53);
        clickPingback.addItem(PingbackBstp.bstpOne);
        clickPingback.addItem(PageParam.of("ad_chgep"));
        clickPingback.addItem(pingbackContext.getItem("e"));
        clickPingback.addItem(PingbackBlock.of("ad_chgep"));
        clickPingback.send();
    }

    private void disallowFocusLeave() {
        gridView.setFocusLeaveForbidden(211);
    }

    /**
     * An empty list makes the grid non-focusable so focus cannot land on an empty row.
     * updateSelection makes it focusable again once videos arrive.
     */
    private void setLayoutProperties() {
        LogUtils.d(tag, ">> setLayoutProperties");
        gridView.setCentreItemFocus(ResourceUtil.getDimen(R.dimen.dimen_16dp));
        gridView.setFocusMode(1);
        gridView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
        gridView.setHorizontalMargin(ResourceUtil.getDimen(R.dimen.dimen_16dp));
        if (ListUtils.isEmpty(dataList)) {
            gridView.setFocusable(false);
        }
        gridView.setQuickFocusLeaveForbidden(false);
    }

    private void setupHorizontalGridView() {
        LogUtils.d(tag, ">> setupHorizontalGridView");
        setLayoutProperties();
        disallowFocusLeave();
        gridView.setShakeForbidden(163);
        setupListeners();
    }

    private void setupListeners() {
        LogUtils.d(tag, ">> setupListeners");
        gridView.setOnItemClickListener(mItemClickListener);
        gridView.setOnItemFocusChangedListener(mItemFocusListener);
        gridView.setOnScrollListener(gridScrollListener);
    }

    /**
     * The raw index, which may be -1, is stored as playingPosition and sent to the adapter, but
     * the returned focus index is clamped to 0. For example, a selected video missing from the
     * list marks nothing as playing and focus goes to item 0.
     */
    private int updatePlayingSelection(IVideo v) {
        boolean shouldShowPlaying = !selectionCleared;
        int updateIndex = findPosition3(dataList, v);
        LogUtils.d(tag, "updatePlayingSelection, shouldShowPlaying=", shouldShowPlaying,
                ", position=", updateIndex);
        playingPosition = updateIndex;

        if (playingAdapter != null) {
            playingAdapter.setPlayingPosition(updateIndex);
        }

        updateIndex = updateIndex < 0 ? 0 : updateIndex;

        return updateIndex;
    }

    /**
     * Needs initViews to have run, because loadingView is dereferenced whenever gridView exists.
     * An empty list shows the loading view. Otherwise the grid is shown, focus moves to the index,
     * and the adapter and layout count are refreshed.
     */
    private void updateSelection(int index) {
        LogUtils.d(tag, ">> updateSelection, position=" + index);
        if (gridView != null) {
            LogUtils.d(tag, "updateSelection, mHorizontalGridView.hasFocus()=",
                    gridView.hasFocus());
            if (ListUtils.isEmpty(dataList)) {
                loadingView.setVisibility(View.VISIBLE);
                gridView.setFocusable(false);
            } else {
                gridView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                gridView.setFocusable(true);
                if (gridView.hasFocus()) {
                    gridView.requestFocus();
                }
                gridView.setFocusPosition(index, true);
                if (playingAdapter != null) {
                    playingAdapter.updateDataSet(dataList, playingPosition);
                    mListLayout.setItemCount(playingAdapter.getCount());
                    
                    // onDataLoaded fires only for the first non-empty refresh that reaches an
                    // adapter, even if setData is called again later.
                    if (!itemCountSet) {
                        itemCountSet = true;
                        
                        if(itemListener != null) {
                            itemListener.onDataLoaded();
                        }
                    }
                }
            }
        }
    }

    /**
     * The ad data is always stored, but the view is attached only when the content view exists and
     * no ad view is attached yet, so at most one ad view is added. The ad is 256dp by 54dp, pinned
     * top-right with margins, and padded 18dp at the bottom. contentView must be a ViewGroup.
     */
    private void addAd3(NamingAdData adData) {
        LogUtils.d(tag, "addAd()  data=" + adData);
        if (adData == null) {
            return;
        }
        this.adData = adData;
        if (contentView == null) {
            return;
        }
        if (adView != null) {
            return;
        }
        adView = adData.getAdView();
        LogUtils.d(tag, "addAd() mAdView=" + adView);
        if (this.adView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(context.getResources()
                    .getDimensionPixelSize(R.dimen.dimen_256dp),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_54dp));
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dimen_054dp);
            params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dimen_33dp);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            adView.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.dimen_18dp));
            ((ViewGroup) contentView).addView(adView, params);
            // Made visible and reported only while the content is shown; otherwise it is attached
            // but hidden until show.
            if (adShown) {
                adView.setVisibility(View.VISIBLE);
                reportAdShown();
                sendAdPingback3();
            } else {
                adView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Keeps the positions from begin to end whose views overlap the screen horizontally. With a
     * screen width of 1920, an item at x=-300 with width 260 ends at -40 and is dropped. One at
     * x=1950 is dropped, and one at x=1900 is kept even though only part of it shows. The context
     * must resolve to an Activity, and every position in the range must have a view.
     */
    private void checkVisibleItems(int begin, int end) {
        LogUtils.d(tag, ">> checkVisibleItems, first=", begin, ", last=", end);
        if (begin < 0 || end < 0) {
            return;
        }
        Activity activity = GalaContextCompatHelper.toActivity(context);
        @SuppressWarnings("deprecation")
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        List<Integer> checkedPositions = new ArrayList<>();
        int i = begin;
        while (i <= end) {
            checkedPositions.add(i);
            i++;
        }
        int[] location = new int[2];
        int size = checkedPositions.size();
        for (i = 0; i < size; i++) {
            int position = checkedPositions.get(i);
            View viewItem = gridView.getViewByPosition(position);
            viewItem.getLocationOnScreen(location);
            LogUtils.d(tag, "checkVisibleItems, index=", position,
                            ", x=", location[0],
                            ", y=", location[1],
                            ", view.measuredWidth=", viewItem.getMeasuredWidth(),
                            ", view=", viewItem
                    );
            if (location[0] + viewItem.getMeasuredWidth() < 0) {
                checkedPositions.set(i, -1);
            }
            if (location[0] > screenWidth) {
                checkedPositions.set(i, -1);
            }
        }
        LogUtils.d(tag, "checkVisibleItems, list=" + checkedPositions);
        // Marked entries are removed from the end backwards so that removals don't shift entries
        // not yet checked. remove(i) takes an int, so it removes by index, not by value.
        i = checkedPositions.size() - 1;
        while (i >= 0) {
            if (checkedPositions.get(i) == -1) {
                checkedPositions.remove(i);
            }
            i--;
        }

        if (!ListUtils.isEmpty(visiblePositions)) {
            visiblePositions.clear();
        }
        visiblePositions.addAll(checkedPositions);
    }

    /**
     * Runs when the selection is cleared; the adapter is refreshed only if the last selected video
     * is still in the list. playingPosition is reset to -1 so no item is marked as playing.
     */
    private void erasePlayingIcon() {
        int position = findPosition3(dataList, selectedVideo);
        LogUtils.d(tag, ">> erasePlayingIcon position=" + position);
        if (position < 0 || playingAdapter == null) {
            return;
        }
        playingPosition = -1;
        playingAdapter.changeDataSet(dataList, playingPosition);
        mListLayout.setItemCount(playingAdapter.getCount());
    }

    /**
     * Matches by tvId with equals and returns the first match, so a duplicate tvId resolves to its
     * earliest index. A null video or an empty list gives -1.
     */
    private int findPosition3(List<IVideo> videos, IVideo video) {
        int find = -1;
        if (video != null && !ListUtils.isEmpty(videos)) {
            int size = videos.size();
            for (int i = 0; i < size; i++) {
                if (videos.get(i).getTvId().equals(video.getTvId())) {
                    find = i;
                    break;
                }
            }
        }
        LogUtils.d(tag, "findPosition() find=" + find);
        return find;
    }


    /**
     * data must not be null, because its size is read for the log before anything else.
     */
    @Override
    public void setData(List<IVideo> data) {
        LogUtils.d(tag, ">> setData, list.size=" + data.size());
        handleDataRefreshed(data);
    }

    /**
     * An empty list clears the stored copy, but updateSelection is skipped, so the grid and
     * adapter keep showing what they had.
     */
    private void handleDataRefreshed(List<IVideo> data) {
        LogUtils.d(tag, ">> handleDataRefreshed, list size = ", data.size());
        dataList.clear();
        dataList.addAll(data);

        if (!ListUtils.isEmpty(dataList)) {
            updateSelection(updatePlayingSelection(selectedVideo));
        }
    }
        
    public void setAdStateListener(AdStateListener listener) {
        overlayListener = listener;
    }
    
    public void setAdData(NamingAdData data) {
        addAd3(data);
    }
    public void setSelection(IVideo data) {
        LogUtils.d(tag, ">> setSelection");
        handleSelectionRefreshed(data);
    }

    /**
     * A non-null video is remembered as selectedVideo so a later setData can find it again. On
     * null, selectedVideo is kept because erasePlayingIcon needs it to check that the old item is
     * still listed.
     */
    private void handleSelectionRefreshed(IVideo data) {
        LogUtils.d(tag, ">> handleSelectionRefreshed");
        if (data != null) {
            selectionCleared = false;
            selectedVideo = data;
            updateSelection(updatePlayingSelection(data));
        } else {
            selectionCleared = true;
            erasePlayingIcon();
        }
    }

    @Override
    public void setItemListener(ItemListener<IVideo> listener) {
        LogUtils.d(tag, ">> setItemListener[@" + listener + "]");
        this.itemListener = listener;
    }

    public void setExtras(Map<String, String> extras) {

    }

    public String getTitle() {
        return title;
    }

    /**
     * Reuses one WaterFallItemMode and refreshes its title, view and height on every call. Calling
     * getView here may inflate the layout. The height falls back to 220dp only when
     * getDefaultHeight returns 0. The icon sizes and drawables are set only when the
     * "logo_status_enable_menu" flag is true; otherwise they keep whatever the reused instance
     * already holds.
     */
    public WaterFallItemMode getWaterFallItem() {
        if (waterFallItem == null) {
            waterFallItem = new WaterFallItemMode();
        }

        waterFallItem.titleString = getTitle();
        waterFallItem.contentView = getView();
        waterFallItem.enableEdgeShakeAnimation = true;

        int defaultWindowHeight = getDefaultHeight();
        if (defaultWindowHeight != 0) {
            LogUtils.d(tag, waterFallItem.titleString, " height == ", defaultWindowHeight);
            waterFallItem.contentHeight = defaultWindowHeight;
        } else {
            LogUtils.e(tag, waterFallItem.titleString, "contentHeight default");
            waterFallItem.contentHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_220dp);
        }

        boolean isEnableMenu = DynamicCache.get().getBoolean("logo_status_enable_menu", false);

        if (isEnableMenu) {
            waterFallItem.selectTitleIvWidth = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_30dp);
            waterFallItem.selectTitleIvHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_30dp);
            waterFallItem.defaultTitleIvWidth = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_22dp);
            waterFallItem.defaultTitleIvHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_22dp);
            waterFallItem.selectIvTitleDrawable = ResourceUtil.getDrawable(R.drawable.waterfall_select_title);
            waterFallItem.defaultIvTitleDrawable = ResourceUtil.getDrawable(R.drawable.waterfall_default_title);
        }

        return waterFallItem;


    }

    public int getDefaultHeight(){
        return ResourceUtil.getDimen(R.dimen.dimen_134dp);
    }

    @Override
    public ItemListener<IVideo> getItemListener() {
        return itemListener;
    }
    
    @Override
    public View getFocusableView() {
        return gridView;
    }
    
    /**
     * Inflates and wires everything on first use; later calls return the same view.
     */
    @Override
    public View getView() {
        LogUtils.d(tag, ">> getView");
        if (contentView == null) {
            initViews();
        }
        return contentView;
    }

    /**
     * Clearing adShown makes an ad attached later start hidden. contentView is kept, so a later
     * show does not inflate the layout again.
     */
    @Override
    public void hide(boolean isAnimationNeeded) {
        LogUtils.d(tag, ">> hide");
        adShown = false;
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
        if(gridView!=null)
        {
            gridView.release();
        }
        
    }

    /**
     * Inflated without a parent; whoever calls getView adds it to a container.
     */
    private void initContentView3() {
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.player_gallery_content_common, null);
        LogUtils.d(tag, "initContentView() inflate: result=" + contentView);
    }

    /**
     * Finds the grid and loading view and shows the loading view only when no data is present yet.
     * It creates the adapter at most once, applying any selection and data set before the views
     * existed.
     */
    private void initGalleryPager() {
        LogUtils.d(tag, ">> initGalleryPager ");
        gridView = (PlayerHorizontalGridView) contentView.findViewById(R.id.horizontalgirdview);
        gridView.setVisibility(View.VISIBLE);
        loadingView = (ProgressBarGlobal) contentView.findViewById(R.id.txt_loading);
        loadingView.init(1);
        if (!ListUtils.isEmpty(dataList)) {
            loadingView.setVisibility(View.GONE);
        }

        setupHorizontalGridView();
        if (playingAdapter == null) {
            playingAdapter = new CourseListAdapter(context, false, ViewConstant.AlbumViewType.PLAYER_HORIZONAL, sourceType);
            gridView.setAdapter(playingAdapter);

            // Recomputes playingPosition for a selection made before the adapter existed, so the
            // first dataset marks the right item.
            updatePlayingSelection(selectedVideo);
            playingAdapter.changeDataSet(dataList, playingPosition);
            playingAdapter.notifyDataSetChanged();

            mListLayout.setItemCount(playingAdapter.getCount());
            gridView.getLayoutManager().setLayouts(Collections.singletonList(mListLayout));
        }
    }

    /**
     * The layout must be inflated before initGalleryPager looks up its child views.
     */
    private void initViews() {
        LogUtils.d(tag, ">> initViews");
        initContentView3();
        initGalleryPager();
        if (contentView.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
        }
        adShown = true;
    }

    @Override
    public List<IVideo> getContentData() {
        return dataList;
    }

    /**
     * With no ad attached yet, it asks the ad listener for one with request code 3. Otherwise it
     * shows the existing ad and reports it.
     */
    @Override
    public void show() {
        LogUtils.d(tag, ">> show");
        adShown = true;
        if (contentView == null) {
            initViews();
        }
        LogUtils.d(tag, "<< show()");
        if (adView == null) {
            if (overlayListener != null) {
                overlayListener.onRequest(3);
            }
        } else {
            adView.setVisibility(View.VISIBLE);
            sendAdPingback3();
            reportAdShown();
        }
    }
}
