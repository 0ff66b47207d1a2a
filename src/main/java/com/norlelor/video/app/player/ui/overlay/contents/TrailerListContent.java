/*
 * Shows a titled horizontal row of video items inside a waterfall overlay, with an optional ad
 * view pinned to its top corner. setData wraps each IVideo into a KnowledgeItem, and the two lists
 * are kept index-aligned so clicks map back to videos. Views are built lazily on the first getView
 * or show call. setSelection then marks and focuses the playing item in the grid, and show/hide
 * toggle the ad and send its pingback and onShow callback. The adapter, the action policy and the
 * selection logic all share dataList.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norlelor.sdk.player.NamingAdData;
import com.norlelor.video.app.player.ui.overlay.AdStateListener;
import com.norlelor.video.app.player.ui.widget.TrailerListAdapter;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.HorizontalGridView;
import com.norlelor.video.lib.framework.core.cache.DynamicCache;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.detail.feature.highlight.widget.LayerHorizontalGridView;
import com.norlelor.video.lib.share.knowledge.KnowledgeItem;
import com.norlelor.video.lib.share.knowledge.layer.LayerActionPolicy;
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
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Row content whose item type is IVideo. Callers feed it through setData and setSelection, and it
 * reports back through ItemListener and AdStateListener.
 */
public class TrailerListContent implements WaterFallContentView<List<IVideo>, IVideo> {
    /**
     * Public and built in the constructor from the title and this instance's hashCode, so log
     * lines from several rows can be told apart.
     */
    public String logTag;
    private View contentView;
    private RelativeLayout adView;
    private NamingAdData adData;
    private AdStateListener overlayListener;
    /**
     * Backing list handed to the adapter in setupAdapter. It is refilled in place and never
     * reassigned, so the adapter keeps seeing current data.
     */
    private List<KnowledgeItem> dataList = new ArrayList();
    /**
     * Parallel to dataList: index i in both refers to the same video, which onItemClick relies on.
     */
    private List<IVideo> videoList = new ArrayList();
    /**
     * True while the row is shown. addAd uses it to decide whether a newly attached ad is made
     * visible and reported.
     */
    private boolean adVisible = true;
    /**
     * Set on the first non-empty updateSelection so that onDataLoaded fires only once per
     * instance.
     */
    private boolean hasLoaded = false;
    /**
     * Set when setSelection receives null. While set, updatePlayingSelection leaves every item
     * unselected.
     */
    private boolean playingHidden = false;
    private Context context;
    private IVideo playingVideo;
    private LayerHorizontalGridView gridView;
    private ProgressBarGlobal loadingBar;
    private TrailerListAdapter adapter;
    private String title;
    private IPingbackContext pingbackContext;
    private ContentView2.ItemListener<IVideo> itemListener;
    private WaterFallItemMode itemMode;
    /**
     * Handles clicks, focus zoom and scroll events for the grid. setupListeners installs it on the
     * grid view.
     */
    private LayerActionPolicy itemActionPolicy = new LayerActionPolicy() {
        @Override
        public void onItemClick(ViewGroup parent, BlocksView.ViewHolder viewHolder) {
            super.onItemClick(parent, viewHolder);
            // The layout position doubles as the index into videoList, because setData builds
            // videoList and dataList in the same order.
            int position = viewHolder.getLayoutPosition();
            IVideo clickVideo = null;
            // The video is looked up only when both lists hold data. Otherwise clickVideo stays
            // null and the click is logged and dropped.
            if (!ListUtils.isEmpty(dataList) && !ListUtils.isEmpty(videoList)) {
                clickVideo = videoList.get(position);
            }

            LogUtils.d(logTag, "onItemClick position=", position, "; clickVideo ", clickVideo);

            if (clickVideo == null) {
                LogUtils.e(logTag, "onItemClick: pos=", position + ", null video!! backtrace=",
                        new Throwable().fillInStackTrace());
                return;
            }

            if (itemListener != null) {
                itemListener.onItemClick(clickVideo, position);
            }
        }

        @Override
        public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder vh, boolean hasFocus) {
            super.onItemFocusChanged(parent, vh, hasFocus);

            View view = vh.itemView;
            if (ListUtils.isEmpty(dataList)) {
                LogUtils.d(logTag, "onItemFocusChanged, mDataList is empty.");
                return;
            }
            // Focus position is read from the grid rather than the view holder. Positions outside
            // dataList are ignored.
            int pos = ((HorizontalGridView) parent).getFocusPosition();
            LogUtils.d(logTag, "onItemFocusChanged, index=", pos, ", hasFocus=", hasFocus);
            if (pos < 0 || pos > dataList.size() - 1) {
                return;
            }

            // The focused item is raised above its neighbours and its parent re-laid out, so the
            // 1.09x zoom over 300 ms draws on top. Losing focus runs the same zoom in reverse.
            if (hasFocus) {
                view.bringToFront();
                view.getParent().requestLayout();
                AnimationUtil.zoomAnimation(view, true, 1.09f, 300, true);
            } else {
                AnimationUtil.zoomAnimation(view, false, 1.09f, 300, true);
            }
        }

        @Override
        public void onScrollStop(ViewGroup parent) {
            super.onScrollStop(parent);
            LogUtils.d(logTag, "onScrollStop ");
        }
    };

    /**
     * The context must also implement IPingbackContext, because the cast fails at construction
     * otherwise. A null title becomes an empty string.
     */
    public TrailerListContent(Context context, String title, SourceType sourceType) {
        this.context = context;
        this.pingbackContext = ((IPingbackContext) context);
        this.title = title == null ? "" : title;

        this.logTag = ("/Player/ui/layout/TrailerListContent[" + this.title + "][@" + hashCode() + "]");
        LogUtils.d(this.logTag, "TrailerListContent, title=", title, ", mTitle=", this.title);
    }

    /**
     * Runs once, while initGalleryPager builds the views: layout margins, focus and shake
     * behaviour, then the action policy.
     */
    private void setupHorizontalGridView() {
        LogUtils.d(this.logTag, ">> setupHorizontalGridView");

        setLayoutProperties();
        setupFocusLeaveForbidden();
        setupShake();

        setupListeners();
    }

    private void setupShake() {
        this.gridView.getHorizontalGridView().setShakeForbidden(163);
    }

    private void setupListeners() {
        LogUtils.d(this.logTag, ">> setupListeners");

        this.gridView.setActionPolicy(this.itemActionPolicy);
    }

    /**
     * Marks at most one item as selected and returns the index to focus. Example: a playing video
     * found at index 2 selects item 2 and returns 2. With playingHidden set, nothing is selected
     * but 2 is still returned. A video not in the list selects nothing and returns 0, so focus
     * falls back to the first item.
     */
    private int updatePlayingSelection(IVideo selectedVideo) {
        boolean validPlaying = !this.playingHidden;
        int position = findPosition(this.dataList, selectedVideo);
        LogUtils.d(this.logTag, "updatePlayingSelection, shouldShowPlaying=", Boolean.valueOf(validPlaying),
                ", position=", Integer.valueOf(position));

        int size = this.dataList.size();
        for (int i = 0; i < size; i++) {
            this.dataList.get(i).selected = ((i == position) && validPlaying);
        }

        return position < 0 ? 0 : position;
    }

    /**
     * Does nothing until the grid exists. With an empty dataList the grid is only made
     * unfocusable. Otherwise it shows the grid, hides the loading bar, pushes the data and moves
     * focus to the given position.
     */
    private void updateSelection(int position) {
        LogUtils.d(this.logTag, ">> updateSelection, position=", Integer.valueOf(position));
        if (this.gridView != null) {
            LogUtils.d(this.logTag, "updateSelection, mHorizontalGridView.hasFocus()=", Boolean.valueOf(this.gridView.hasFocus()),
                "mHorizontalGridView.isShown() = ", Boolean.valueOf(this.gridView.isShown()));

            // The action policy is reinstalled on each update, so the grid always carries the
            // current click and focus handler.
            setupListeners();
            if (ListUtils.isEmpty(this.dataList)) {
                this.gridView.getHorizontalGridView().setFocusable(false);
            } else {
                if (this.gridView.getVisibility() != View.VISIBLE) {
                    this.gridView.setVisibility(View.VISIBLE);
                }
                this.loadingBar.setVisibility(View.GONE);
                this.gridView.getHorizontalGridView().setFocusable(true);
                this.adapter.setData(this.dataList);
                // Focus is requested only when the grid is on screen or already focused, so a
                // hidden row does not take focus away.
                if ((this.gridView.isShown()) || (this.gridView.hasFocus())) {
                    this.gridView.getHorizontalGridView().requestFocus();
                }

                this.gridView.setFocusPosition(position, true);
                if (!this.hasLoaded) {
                    this.hasLoaded = true;
                    if (this.itemListener != null) {
                        this.itemListener.onDataLoaded();
                    }
                }
            }
        }
    }

    /**
     * A null ad is ignored. The ad data is kept even before the content view exists, but its view
     * is attached only once the content view is built. It is attached at most once until clearAd
     * resets adView.
     */
    private void addAd(NamingAdData ad) {
        LogUtils.d(this.logTag, "addAd()");
        if (ad == null) {
            return;
        }
        this.adData = ad;
        if (this.contentView == null) {
            return;
        }
        if (this.adView == null) {
            this.adView = this.adData.getAdView();
            LogUtils.d(this.logTag, "addAd() mAdView=", this.adView);

            if (this.adView != null) {
                // The ad view is sized 256dp by 36dp and placed with top and right margins inside
                // the root content view, which must be a ViewGroup.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        this.context.getResources().getDimensionPixelSize(R.dimen.dimen_256dp),
                        this.context.getResources().getDimensionPixelSize(R.dimen.dimen_36dp));
                lp.topMargin = this.context.getResources().getDimensionPixelSize(R.dimen.dimen_044dp);
                lp.rightMargin = this.context.getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
                lp.gravity = 5;
                ((ViewGroup) this.contentView).addView(this.adView, lp);
                // The pingback and onShow are sent only while the row is showing; if the row is
                // hidden, show() makes the view visible and sends them later.
                if (this.adVisible) {
                    this.adView.setVisibility(View.VISIBLE);
                    sendAdPingback();
                    sendAdCallback();
                } else {
                    this.adView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Clears only the selected flag of the playing item; playingVideo itself is kept. No adapter
     * update is triggered here.
     */
    private void erasePlayingIcon() {
        int index = findPosition(this.dataList, this.playingVideo);
        LogUtils.d(this.logTag, ">> erasePlayingIcon", " position=", Integer.valueOf(index));
        if (index < 0) {
            return;
        }

        this.dataList.get(index).selected = false;
    }

    /**
     * Items match by equal album tvQid, and the first match wins. A null video or an empty list
     * gives -1, as does no match.
     */
    private int findPosition(List<KnowledgeItem> dataList, IVideo video) {
        int index = -1;
        if ((video == null) || (ListUtils.isEmpty(dataList))) {
            LogUtils.d(this.logTag, "findPosition() find=", Integer.valueOf(-1));
            return -1;
        }
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            if (dataList.get(i).album.tvQid.equals(video.getAlbum().tvQid)) {
                LogUtils.d(this.logTag, "findPosition() find=", Integer.valueOf(i));
                return i;
            }
        }
        LogUtils.d(this.logTag, "findPosition() find=", Integer.valueOf(-1));

        return index;
    }

    /**
     * Copies into the shared dataList instead of replacing it, since the adapter holds that list.
     * An empty list clears the data but leaves the grid's current state untouched.
     */
    private void handleDataRefreshed(List<KnowledgeItem> list) {
        LogUtils.d(this.logTag, ">> handleDataRefreshed, list size = ", Integer.valueOf(list.size()));
        this.dataList.clear();
        this.dataList.addAll(list);
        if (!ListUtils.isEmpty(this.dataList)) {
            updateSelection(updatePlayingSelection(this.playingVideo));
        }
    }

    /**
     * A non-null video becomes the playing video and is marked and focused. Null hides the marker
     * and sets playingHidden, so a later data refresh does not re-mark the item.
     */
    private void handleSelectionRefreshed(IVideo selectedVideo) {
        LogUtils.d(this.logTag, ">> handleSelectionRefreshed");
        if (selectedVideo != null) {
            this.playingHidden = false;
            this.playingVideo = selectedVideo;
            updateSelection(updatePlayingSelection(selectedVideo));
        } else {
            this.playingHidden = true;
            erasePlayingIcon();
        }
    }

    /**
     * Zoom is turned off in the adapter because the action policy already zooms focused items.
     */
    private void setupAdapter() {
        this.adapter = new TrailerListAdapter(this.context, this.dataList);
        this.adapter.setZoomEnabled(false);
        this.gridView.setAdapter(this.adapter);
    }

    private void initContentView() {
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.player_trailer_content_common, null);
        LogUtils.d(this.logTag, "initContentView() inflate: result=" + this.contentView);
    }

    /**
     * Expects initContentView to have run, because both widgets are looked up in contentView. The
     * adapter is created only if none exists yet.
     */
    private void initGalleryPager() {
        LogUtils.d(this.logTag, ">> initGalleryPager ");

        this.gridView = ((LayerHorizontalGridView) this.contentView.findViewById(R.id.horizontalgirdview));
        this.loadingBar = ((ProgressBarGlobal) this.contentView.findViewById(R.id.txt_loading));
        this.loadingBar.init(1);

        setupHorizontalGridView();
        if (this.adapter == null) {
            setupAdapter();
        }
    }

    private void initViews() {
        LogUtils.d(this.logTag, ">> initViews");

        initContentView();

        initGalleryPager();

        if (this.contentView.getVisibility() != View.VISIBLE) {
            this.contentView.setVisibility(View.VISIBLE);
        }

        // A freshly built row counts as visible. It then applies the current playing selection,
        // which with no data so far only makes the grid unfocusable.
        this.adVisible = true;
        updateSelection(updatePlayingSelection(this.playingVideo));
    }

    /**
     * Reports the ad as shown only when both a listener and ad data are present.
     */
    private void sendAdCallback() {
        if ((this.overlayListener != null) && (this.adData != null)) {
            this.overlayListener.onShow(102, this.adData.getID());
        }
    }

    /**
     * Posts an ad display pingback that carries the pingback context's "e" item. Without a
     * pingback context nothing is sent.
     */
    private void sendAdPingback() {
        if (this.pingbackContext == null) {
            return;
        }
        LogUtils.d(this.logTag, " sendAdPingback()");

        PingbackBuilder builder = PingbackFactory.instance().createPingback(53);
        builder.addItem(PingbackBstp.bstpOne);
        builder.addItem(PageParam.of("ad_chgep"));
        builder.addItem(this.pingbackContext.getItem("e"));
        builder.addItem(PingbackBlock.of("ad_chgep"));
        builder.post();
    }

    private void setupFocusLeaveForbidden() {
        this.gridView.getHorizontalGridView().setFocusLeaveForbidden(211);
    }

    private void setLayoutProperties() {
        LogUtils.d(this.logTag, ">> setLayoutProperties");

        this.gridView.getHorizontalGridView().setHorizontalMargin(ResourceUtil.getDimen(R.dimen.dimen_16dp));
        this.gridView.setFocusable(false);
        this.gridView.setLeftScreenMargin(ResourceUtil.getDimen(R.dimen.dimen_28dp));
        this.gridView.setRightScreenMargin(ResourceUtil.getDimen(R.dimen.dimen_28dp));
        this.gridView.setInnerHorizontalMargin(ResourceUtil.getDimen(R.dimen.dimen_16dp));
    }

    public void setAd(NamingAdData ad) {
        addAd(ad);
    }

    @Override
    public void setSelection(IVideo item) {
        LogUtils.d(this.logTag, ">> setSelection, item=", item);
        handleSelectionRefreshed(item);
    }

    @Override
    public void setExtras(Map<String, String> map) {
    }

    @Override
    public void setItemListener(ContentView2.ItemListener<IVideo> listener) {
        LogUtils.d(this.logTag, ">> setItemListener[@" + listener + "]");
        this.itemListener = listener;
    }

    /**
     * Reuses one WaterFallItemMode instance and refreshes its fields on every call. Calling this
     * also builds the views through getView.
     */
    @Override
    public WaterFallItemMode getWaterFallItem() {
        if (this.itemMode == null) {
            this.itemMode = new WaterFallItemMode();
        }
        this.itemMode.titleString = getTitle();
        this.itemMode.contentView = getView();
        this.itemMode.enableEdgeShakeAnimation = true;

        int contentHeight = getDefaultHeight();
        // A height of 0 falls back to 220dp. getDefaultHeight returns 133dp here, so that fallback
        // only applies if the override returns 0.
        if (contentHeight != 0) {
            LogUtils.d(this.logTag, this.itemMode.titleString, " height == ", contentHeight);
            this.itemMode.contentHeight = contentHeight;
        } else {
            LogUtils.e(this.logTag, this.itemMode.titleString, "contentHeight default");
            this.itemMode.contentHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_220dp);
        }

        // The title icons and their 30dp selected and 22dp default sizes are set only when this
        // cached flag is on. Its default is off.
        boolean showNewWaterfallTitle = DynamicCache.get().getBoolean("logo_status_enable_menu", false);
        if (showNewWaterfallTitle) {
            this.itemMode.selectTitleIvWidth = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_30dp);
            this.itemMode.selectTitleIvHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_30dp);
            this.itemMode.defaultTitleIvWidth = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_22dp);
            this.itemMode.defaultTitleIvHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_22dp);

            this.itemMode.selectIvTitleDrawable = ResourceUtil.getDrawable(R.drawable.waterfall_select_title);
            this.itemMode.defaultIvTitleDrawable = ResourceUtil.getDrawable(R.drawable.waterfall_default_title);
        }

        return this.itemMode;
    }

    @Override
    public ContentView2.ItemListener<IVideo> getItemListener() {
        return this.itemListener;
    }

    /**
     * Valid only after the views are built. Before the first getView or show, gridView is still
     * null.
     */
    @Override
    public View getFocusableView() {
        return this.gridView.getHorizontalGridView();
    }

    @Override
    public View getView() {
        LogUtils.d(this.logTag, ">> getView");
        if (this.contentView == null) {
            initViews();
        }
        return this.contentView;
    }

    /**
     * Only the ad is hidden and the visibility flag cleared; the row's own views stay as they are.
     * needAnim is not used.
     */
    @Override
    public void hide(boolean needAnim) {
        LogUtils.d(this.logTag, ">> hide() ");
        this.adVisible = false;
        if (this.adView != null) {
            this.adView.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches and forgets the ad only when an ad view exists. Ad data stored before the content
     * view was built is kept.
     */
    public void clearAd() {
        LogUtils.d(this.logTag, "clearAd()");
        if (this.adView != null) {
            if (this.contentView != null) {
                ((ViewGroup) this.contentView).removeView(this.adView);
            }
            this.adView = null;
            this.adData = null;
        }
    }

    /**
     * Returns the live videoList, which the next setData call clears and refills.
     */
    @Override
    public List<IVideo> getContentData() {
        return this.videoList;
    }

    public int getDefaultHeight() {
        return ResourceUtil.getDimen(R.dimen.dimen_133dp);
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Builds the views if needed. When no ad view exists yet, it asks the listener for one.
     * Otherwise it shows the ad and sends the pingback and onShow on every call.
     */
    @Override
    public void show() {
        LogUtils.i(this.logTag, ">> show()");
        this.adVisible = true;
        if (this.contentView == null) {
            initViews();
        }
        LogUtils.i(this.logTag, "show() FocusView=", this.contentView.findFocus());

        if (this.adView == null) {
            if (this.overlayListener != null) {
                this.overlayListener.onRequest(3);
            }
        } else {
            this.adView.setVisibility(View.VISIBLE);
            sendAdPingback();
            sendAdCallback();
        }
    }

    /**
     * A null list fails at the size log. Each video becomes a KnowledgeItem that shares its album
     * and uses a 1.09 ratio, matching the focus zoom.
     */
    @Override
    public void setData(List<IVideo> list) {
        LogUtils.d(this.logTag, ">> setData, list.size=", Integer.valueOf(list.size()));

        List<KnowledgeItem> items = new ArrayList();
        for (IVideo data : list) {
            KnowledgeItem item = new KnowledgeItem();
            item.album = data.getAlbum();
            item.ratio = 1.09f;
            items.add(item);
        }

        // videoList is refilled before handleDataRefreshed runs, so click positions already line
        // up with the new items when selection and focus are applied.
        this.videoList.clear();
        this.videoList.addAll(list);
        handleDataRefreshed(items);
    }

    public void setAdStateListener(AdStateListener listener) {
        this.overlayListener = listener;
    }
}
