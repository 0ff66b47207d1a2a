/*
 * Builds the more-options row of the waterfall player menu, a horizontal grid of buttons for
 * message centre, skip head and tail, full screen and back-to-home. setData filters incoming items
 * into contentList; the grid, its adapter and a single ListLayout are created on the first
 * getView, and setData after that pushes the filtered list to the adapter and resets the layout's
 * item count. Clicks toggle the stored skip setting, refresh the button's selected look and
 * forward the matching item to the ItemListener. The focused position is remembered from focus
 * changes and reapplied by show and notifyAnimEnd2.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.player.data.MoreContentItem;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.lib.framework.core.cache.DynamicCache;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.ui.PlayerHorizontalGridView;
import com.norlelor.video.widget.waterfall.IItemViewPositionProvider;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;
import com.sccngitv.rzd.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SkipHeadTailContent implements WaterFallContentView<List<MoreContentItem>, MoreContentItem>,
        IItemViewPositionProvider
{
    View contentView;
    /**
     * Filtered items in input order; the adapter keeps its own copy, so both must be refreshed
     * together, as setData does.
     */
    protected List<MoreContentItem> contentList = new CopyOnWriteArrayList<>();
    private Context context;
    private ContentView2.ItemListener<MoreContentItem> itemListener;
    private WaterFallItemMode itemMode;
    private ListLayout listLayout;
    private MoreContentAdapter adapter;
    /**
     * Layout position of the last item to gain focus; -1 until any item has been focused.
     */
    private int focusPosition = -1;
    private PlayerHorizontalGridView gridView;
    private String title;
    private String logTag = "Player/Ui/MoreContent@" + Integer.toHexString(hashCode());
    private final PlayerParams playerSettings;

    public SkipHeadTailContent(Context context, PlayerParams playerParams, String title) {
        this.title = title;
        this.context = context;
        playerSettings = playerParams;
    }

    /**
     * Keeps only enabled items whose type is inform, skipfront_end, fullscreen, or homepage when
     * the tiny play menu mode is off; other types are dropped and order is kept. Example: [inform
     * enabled, skipfront_end disabled, homepage enabled] in tiny mode gives [inform]. The list is
     * cleared first, so an empty input leaves it empty.
     */
    private void fillData(List<MoreContentItem> datas) {
        LogUtils.d(logTag, "fillData start size  = ", datas.size());
        contentList.clear();
        if (!ListUtils.isEmpty(datas)) {
            for (MoreContentItem item : datas) {
                if (item.isEnabled()) {
                    String type = item.getItems();
                    //消息中心
                    if ("inform".equals(type)) {
                        contentList.add(item);
                        continue;
                    }
                    //跳过片头片尾
                    if (("skipfront_end".equals(type))) {
                        contentList.add(item);
                        continue;
                    }
                    //全屏播放
                    if (("fullscreen".equals(type))) {
                        contentList.add(item);
                        continue;
                    }
                    //回到首页
                    if (!FunctionModeTool.get().isTinyPlayMenu() && "homepage".equals(type)) {
                        contentList.add(item);
                        continue;
                    }
                }
            }
        }
        LogUtils.d(logTag, "fillData finish size  = ", contentList.size());
    }

    /**
     * Returns the first item whose type key equals tag, or null when the list is empty, the tag is
     * empty or nothing matches; the do-while returns null once the iterator runs out.
     */
    private MoreContentItem findItemByTag(String tag) {
        if (!contentList.isEmpty() && !tag.equals("")) {
            Iterator<MoreContentItem> it = contentList.iterator();
            MoreContentItem item;
            do {
                if (!it.hasNext()) {
                    return null;
                }
                item = it.next();
            } while (!tag.equals(item.getItems()));
            return item;
        }
        return null;
    }

    private void initContentView() {
        LogUtils.d(logTag, "initContentView => inflate");
        // Inflated without a parent; getWaterFallItem hands this view to the waterfall as its
        // contentView.
        contentView = LayoutInflater.from(context).inflate(R.layout.player_tabpanel_more, null);
        LogUtils.d(logTag, "initContentView <= inflate: result=" + contentView);

        gridView = (PlayerHorizontalGridView) contentView.findViewById(R.id.player_more_view);
        gridView.setFocusMode(1);
        gridView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
        gridView.setHorizontalMargin(playerSettings.getHorizontalMargin());
        gridView.setFocusable(false);
        gridView.setQuickFocusLeaveForbidden(false);
        // When the grid reports it has centred, every position is rebound so toggle buttons
        // re-read their stored state in onBindViewHolder.
        gridView.setLayoutListener(new PlayerHorizontalGridView.CentreFocusListener() {
            @Override
            public void onCentred() {
                adapter.notifyDataSetChanged();
            }
        });
        gridView.setFocusLeaveForbidden(211);
        gridView.setShakeForbidden(163);
        gridView.setOnItemClickListener(onItemClickListener);
        gridView.setOnItemFocusChangedListener(onItemFocusChangedListener);
        // The adapter is created here, so before the first getView, setData only fills contentList
        // and skips its adapter branch.
        adapter = new MoreContentAdapter(context, playerSettings);
        gridView.setAdapter(adapter);
        adapter.setData(contentList);

        // The layout's item count must match the adapter's count; setData repeats these two steps
        // after each refill.
        listLayout = new ListLayout();
        listLayout.setItemCount(adapter.getCount());
        gridView.getLayoutManager().setLayouts(Collections.singletonList(listLayout));
    }

    /**
     * Applies focusPosition only once the grid exists.
     */
    private void restoreFocusPosition() {
        if (gridView != null) {
            gridView.setFocusPosition(focusPosition);
        }
    }

    private BlocksView.OnItemClickListener onItemClickListener = new BlocksView.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, BlocksView.ViewHolder itemHolder) {
            LogUtils.d(logTag, "onItemClick ");
            View itemView = itemHolder.itemView;
            if (itemView.getTag() == null) {
                return;
            }

            LogUtils.d(logTag, "onItemClick tag = ", itemView.getTag());

            // Skip head and tail is a real toggle: the stored value is inverted and the button
            // shows the new value.
            if (itemView.getTag().equals("skipfront_end")) {
                boolean isCtrl = PlayerSettingConfig.getSkipVideoHeaderAndTail();
                PlayerSettingConfig.setSkipVideoHeaderAndTail(!isCtrl);
                updateCheckViewState((IQButton) itemView, !isCtrl, true);
            } else if (itemView.getTag().equals("fullscreen")) {
                boolean isCtrl = PlayerSettingConfig.isStretchPlaybackToFullScreen();
                updateCheckViewState((IQButton) itemView, !isCtrl, true);
            }

            // Listener calls happen only if the tag matches an item still in contentList; both use
            // index 0, with the focus call after the click.
            MoreContentItem item = findItemByTag((String) itemView.getTag());

            if (itemListener != null && item != null) {
                itemListener.onItemClick(item, 0);
                itemListener.onItemFocused(item, 0, false);
            }

        }
    };

    private BlocksView.OnItemFocusChangedListener onItemFocusChangedListener = new BlocksView.OnItemFocusChangedListener() {

        @Override
        public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder itemHolder, boolean hasFocus) {
            LogUtils.d(logTag, "onItemFocusChanged");
            // Only focus gains update the remembered position; a loss keeps the last value.
            if (hasFocus) {
                focusPosition = itemHolder.getLayoutPosition();
            }
            // On both gain and loss, toggle buttons re-read their stored setting for their
            // selected look.
            if (itemHolder.itemView.getTag() != null && itemHolder.itemView.getTag().equals("skipfront_end")) {
                boolean isCtrl = PlayerSettingConfig.getSkipVideoHeaderAndTail();
                updateCheckViewState((IQButton) itemHolder.itemView, isCtrl, hasFocus);
            } else if (itemHolder.itemView.getTag() != null && itemHolder.itemView.getTag().equals("fullscreen")) {
                boolean isCtrl = PlayerSettingConfig.isStretchPlaybackToFullScreen();
                updateCheckViewState((IQButton) itemHolder.itemView, isCtrl, hasFocus);
            }
        }
    };

    private void updateCheckViewState(IQButton button, boolean state, boolean hasFocus) {
        LogUtils.d(logTag, "updateCheckViewState = " + button + "|" + state + "|" + hasFocus);
        button.setSelected(state);
    }

    @Override
    public void setItemListener(ContentView2.ItemListener<MoreContentItem> itemListener) {
        this.itemListener = itemListener;
    }


    @Override
    public void hide(boolean autoHide) {

    }

    @Override
    public void setExtras(Map<String, String> map) {

    }

    /**
     * Scans positions 0 up to count minus 1 for the first view that is shown. If none is shown,
     * the view looked up at the last position is returned, which may be null; an empty adapter
     * gives null.
     */
    @Override
    public View getFirstVisibleItem() {
        if (gridView == null) {
            return null;
        }

        View view = null;
        int size = adapter.getCount();
        for (int i = 0; i < size; i++) {
            view = gridView.getViewByPosition(i);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return view;

    }

    @Override
    public View getFocusableView() {
        return contentView;
    }

    /**
     * Mirrors getFirstVisibleItem scanning from the end; with no shown view the fallback is
     * whatever sits at position 0.
     */
    @Override
    public View getLastVisibleItem() {
        if (gridView == null) {
            return null;
        }

        View view = null;
        int size = adapter.getCount();
        for (int i = size; i > 0; i--) {
            view = gridView.getViewByPosition(i - 1);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return view;
    }

    /**
     * The first call inflates and wires the grid; the same view is returned afterwards.
     */
    @Override
    public View getView() {
        if (contentView == null) {
            initContentView();
        }

        return contentView;
    }


    @Override
    public void setData(List<MoreContentItem> contentList) {
        LogUtils.d(logTag, "setData = " + contentList.size());
        fillData(contentList);

        // Null until getView has run; then the adapter and the layout count are refreshed together
        // so the grid lays out the new number of buttons.
        if (adapter != null) {
            adapter.setData(this.contentList);

            listLayout.setItemCount(adapter.getCount());
            gridView.getLayoutManager().setLayouts(Collections.singletonList(listLayout));
        }
    }

    @Override
    public List<MoreContentItem> getContentData() {
        return this.contentList;
    }

    @Override
    public ContentView2.ItemListener<MoreContentItem> getItemListener() {
        return itemListener;
    }

    public int getDefaultHeight() {
        return ResourceUtil.getDimen(R.dimen.dimen_54dp);
    }


    public String getTitle() {
        return title;
    }

    /**
     * Reuses one mode object and refreshes it on each call; the getView call here forces the grid
     * to be built.
     */
    @Override
    public WaterFallItemMode getWaterFallItem() {
        if (itemMode == null) {
            itemMode = new WaterFallItemMode();
        }

        itemMode.titleString = getTitle();
        itemMode.contentView = getView();
        itemMode.enableEdgeShakeAnimation = true;

        int height = getDefaultHeight();
        // getDefaultHeight resolves the 54dp dimension; only a zero result falls back to 220dp.
        if (height != 0) {
            LogUtils.d(logTag, itemMode.titleString, " height == ", height);

            itemMode.contentHeight = height;
        } else {
            LogUtils.e(logTag, itemMode.titleString, "contentHeight default");
            itemMode.contentHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_220dp);
        }

        // Title icon sizes and drawables are set only when the dynamic cache enables the menu
        // logo; otherwise values from earlier calls on the reused mode remain.
        if (DynamicCache.get().getBoolean("logo_status_enable_menu", false)) {
            itemMode.selectTitleIvWidth = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_30dp);
            itemMode.selectTitleIvHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_30dp);
            itemMode.defaultTitleIvWidth = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_22dp);
            itemMode.defaultTitleIvHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_22dp);
            itemMode.selectIvTitleDrawable = ResourceUtil.getDrawable(R.drawable.waterfall_select_title);
            itemMode.defaultIvTitleDrawable = ResourceUtil.getDrawable(R.drawable.waterfall_default_title);
        }

        return itemMode;
    }

    public void notifyAnimEnd2() {
        LogUtils.d(logTag, "notifyAnimEnd()");
        restoreFocusPosition();
    }

    @Override
    public void setSelection(MoreContentItem item) {

    }

    @Override
    public void show() {
        LogUtils.d(logTag, "show");
        restoreFocusPosition();
    }

    /**
     * Finds the first skipfront_end item and updates only its button's selected look; the stored
     * setting is not changed. gridView must already exist, since its adapter is read once an index
     * is found.
     */
    public void updateSkipButtonState(boolean isChecked) {
        //是否有焦点
        boolean hasFocus = false;
        int pos = -1;

        for (int i = 0; i < contentList.size(); i++) {
            if (TextUtils.equals(contentList.get(i).getItems(), "skipfront_end")) {
                pos = i;
                break;
            }
        }

        if ((pos != -1) && pos < gridView.getAdapter().getCount()) {
            View childAt = gridView.getViewByPosition(pos);

            if (childAt != null) {
                // Focus is taken from the button's parent container, not the button itself, and
                // only feeds the log line in updateCheckViewState.
                View container = (View) childAt.getParent();
                if (null != container && container.hasFocus()) {
                    hasFocus = true;
                }

                updateCheckViewState((IQButton) childAt, isChecked, hasFocus);
            }
        }
    }

}
