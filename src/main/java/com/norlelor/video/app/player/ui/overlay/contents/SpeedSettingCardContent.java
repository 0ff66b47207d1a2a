/*
 * Shows a fixed set of playback speeds as a horizontal card in a waterfall menu and reports the
 * speed the user picks. The constructor builds four rates with ids 100, 125, 150 and 200; setData
 * ignores incoming data. setSelection and refreshRate both go through setSpeedRate, which stores
 * currentRate and, once the view is inflated, turns it into an index and moves both the adapter's
 * and the grid's focus position to it. getView inflates lazily through initListView,
 * setupHorizontalGridView and setLayoutProperties, then calls updateDataSelection, which show runs
 * again. Clicks report the rate to the listener, and focus changes recolour and zoom the item.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.cache.DynamicCache;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.ui.PlayerHorizontalGridView;
import com.norlelor.video.widget.episode.MenuItemView;
import com.norlelor.video.widget.waterfall.IItemViewPositionProvider;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpeedSettingCardContent extends BaseContent<List<Integer>, Integer> implements IItemViewPositionProvider {
    private WaterFallItemMode waterFallItemMode;

    private final String tag = "Player/Ui/SpeedSettingCardContent@" + Integer.toHexString(hashCode());
    private String title;
    private Context context;
    private ContentView2.ItemListener<Integer> listener;

    private PlayerHorizontalGridView listView;
    private SpeedRateAdapter adapter;
    private boolean contentInflated = false;

    /**
     * Filled once in the constructor and never changed in this class; the list order fixes each
     * rate's position.
     */
    private ArrayList<SpeedRate> rates = new ArrayList<SpeedRate>();
    /**
     * The default of 100 matches the first entry, so without a selection, position 0 is chosen.
     */
    private int currentRate = 100;
    private int selectedIndex = -1;

    public SpeedSettingCardContent(Context context, PlayerParams config, String title) {
        super(context, config);
        this.title = title;
        this.context = context;
        // The context must implement IPingbackContext, or this cast throws ClassCastException.
        IPingbackContext mPingbackContext = (IPingbackContext)context;

        initRates();
    }

    @Override
    public WaterFallItemMode getWaterFallItem() {
        // Same reuse as in the audio-track card: one mode object is refilled on each call, the
        // height falls back to 220dp when the config returns 0, and the menu title icons depend on
        // the dynamic cache flag.
        if (waterFallItemMode == null) {
            waterFallItemMode = new WaterFallItemMode();
        }

        waterFallItemMode.titleString = getTitle();
        waterFallItemMode.contentView = getView();

        waterFallItemMode.enableEdgeShakeAnimation = true;
        int contentHeight = getContentHeight();
        if (contentHeight != 0) {
            LogUtils.d(tag, waterFallItemMode.titleString, " height == ", contentHeight);
            waterFallItemMode.contentHeight = contentHeight;
        } else {
            LogUtils.e(tag, waterFallItemMode.titleString, "contentHeight default");
            waterFallItemMode.contentHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_220dp);
        }

        boolean enableMenu = DynamicCache.get().getBoolean("logo_status_enable_menu", false);
        if (enableMenu) {
            waterFallItemMode.selectTitleIvWidth = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_30dp);
            waterFallItemMode.selectTitleIvHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_30dp);
            waterFallItemMode.defaultTitleIvWidth = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_22dp);
            waterFallItemMode.defaultTitleIvHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_22dp);
            waterFallItemMode.selectIvTitleDrawable = ResourceUtil.getDrawable(R.drawable.waterfall_select_title);
            waterFallItemMode.defaultIvTitleDrawable = ResourceUtil.getDrawable(R.drawable.waterfall_default_title);
        }

        waterFallItemMode.viewPositionProvider = this;

        return waterFallItemMode;
    }

    @Override
    public void setItemListener(ContentView2.ItemListener<Integer> listener) {
        this.listener = listener;
    }

    @Override
    public ContentView2.ItemListener<Integer> getItemListener() {
        return listener;
    }

    @Override
    public View getView() {
        if (contentView == null) {
            initContentView();
        }

        return contentView;
    }

    @Override
    public View getFocusableView() {
        // Returns the grid itself, not the inflated root view.
        return this.listView;
    }

    public int getContentHeight() {
        // styleConfig comes from BaseContent and is the PlayerParams passed to super.
        return styleConfig.getItemHeight();
    }

    public String getTitle() {
        return title;
    }

    @Override
    public View getFirstVisibleItem() {
        if (listView == null) {
            return null;
        } else {
            View firstVisibleItem = null;
            for (int i = 0, count = adapter.getCount(); i < count; i++) {
                firstVisibleItem = listView.getViewByPosition(i);
                if (firstVisibleItem != null && firstVisibleItem.isShown()) {
                    break;
                }
            }

            return firstVisibleItem;
        }
    }

    @Override
    public View getLastVisibleItem() {
        if (listView == null) {
            return null;
        } else {
            View lastVisibleItem = null;
            for (int i = adapter.getCount(); i > 0; i--) {
                lastVisibleItem = listView.getViewByPosition(i - 1);
                if (lastVisibleItem != null && lastVisibleItem.isShown()) {
                    break;
                }
            }

            return lastVisibleItem;
        }
    }

    @Override
    public void show() {
        LogUtils.d(tag, ">> show");
        // updateDataSelection uses the adapter and the grid, so getView must have run before show.
        super.show();
        updateDataSelection();
    }

    public void initContentView() {
        LogUtils.d(tag, "initSpeedSettingView => inflate");

        contentView = LayoutInflater.from(context).inflate(R.layout.player_tabpanel_speedsetting, null);

        LogUtils.d(tag, "initSpeedSettingView <= inflate: result=" + contentView);

        initListView(contentView);
        contentView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);

        // The flag is set before updateDataSelection, so setSpeedRate calls made from now on act
        // at once instead of only storing the rate.
        contentInflated = true;
        updateDataSelection();
    }

    public void refreshRate(boolean fromBit37, int currentRate) {
        LogUtils.d(tag, "refresh rate:" + currentRate);
        // Only currentRate is passed on.
        setSpeedRate(currentRate);
    }

    @Override
    public List<Integer> getContentData() {
        return null;
    }

    @Override
    public void setData(List<Integer> data) {

    }

    @Override
    public void setSelection(Integer data) {
        setSpeedRate(data);
    }


    private void setSpeedRate(Integer rate) {
        LogUtils.d(tag, "setSpeedRateRadio( " + rate + " )");
        // Example: rate 150 gives index 2, while a rate not in the list, such as 175, falls back
        // to index 0 (the 100 entry).
        currentRate = rate;

        if (contentInflated) {
            int selectedDefIndex = findRateIndex(rates, rate);
            selectedIndex = selectedDefIndex < 0 ? 0 : selectedDefIndex;
            adapter.setFocusPosition(selectedIndex);
            if (listView != null) {
                listView.setFocusPosition(selectedIndex, true);
            }
        }
    }

    private void setupHorizontalGridView() {
        LogUtils.d(tag, ">> setupHorizontalGridView");

        // Layout properties and listeners are set before the adapter is attached, and the single
        // ListLayout is sized to the adapter's count, which is 4.
        setLayoutProperties();
        listView.setFocusLeaveForbidden(211);
        listView.setShakeForbidden(163);
        setupListeners();
        adapter = new SpeedRateAdapter(this.context, this.styleConfig);
        adapter.setData(rates);
        listView.setAdapter(adapter);

        BlockLayout layout = new ListLayout();
        layout.setItemCount(adapter.getCount());
        listView.getLayoutManager().setLayouts(Collections.singletonList(layout));
    }

    private void setupListeners() {
        LogUtils.d(tag, ">> setupListeners");
        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnItemFocusChangedListener(onItemFocusChangedListener);
    }

    private void updateDataSelection() {
        LogUtils.d(tag, ">> updateDataSelection " + currentRate);
        // The index is resolved before the emptiness check, so selectedIndex is updated even when
        // the method returns early.
        int selectedDefIndex = findRateIndex(rates, currentRate);
        selectedIndex = selectedDefIndex < 0 ? 0 : selectedDefIndex;
        if (ListUtils.isEmpty(rates)) {
            LogUtils.d(tag, "list is empty");
            return;
        }
        adapter.setFocusPosition(selectedIndex);
        listView.setFocusPosition(selectedIndex, true);
        LogUtils.d(tag, ">> updateDataAndSelection mCheckedDefIndex " + selectedIndex);
    }

    /**
     * 查找选中位置
     */
    private int findRateIndex(ArrayList<SpeedRate> bits, Integer rate) {
        int ret = -1;
        // Returns the first entry whose id equals the rate, or -1 when the list is empty or the
        // rate is null.
        if (!ListUtils.isEmpty(bits) && rate != null) {
            for (int i = 0; i < bits.size(); i++) {
                SpeedRate bit = bits.get(i);
                if (bit.id == rate) {
                    ret = i;
                    break;
                }
            }
        }
        LogUtils.d(tag, "<< findSelectIndex, ret=" + ret);

        return ret;
    }

    private void initRates() {
        // Each id is paired with its label string, and the order of these calls gives positions 0
        // to 3.
        rates.add(new SpeedRate(100, ResourceUtil.getStr(R.string.play_rate_100x)));
        rates.add(new SpeedRate(125, ResourceUtil.getStr(R.string.play_rate_125x)));
        rates.add(new SpeedRate(150, ResourceUtil.getStr(R.string.play_rate_150x)));
        rates.add(new SpeedRate(200, ResourceUtil.getStr(R.string.play_rate_200x)));
    }

    private void initListView(View view) {
        listView = (PlayerHorizontalGridView) view.findViewById(R.id.rg_speedsetting);
        setupHorizontalGridView();
    }

    private void setLayoutProperties() {
        LogUtils.d(tag, ">> setLayoutProperties");
        // Both the centred-focus offset and the item spacing use the configured horizontal margin.
        listView.setCentreItemFocus(styleConfig.getHorizontalMargin());
        listView.setFocusMode(1);
        listView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
        listView.setHorizontalMargin(styleConfig.getHorizontalMargin());
        listView.setFocusable(false);
        listView.setQuickFocusLeaveForbidden(false);
        listView.setLayoutListener(new PlayerHorizontalGridView.CentreFocusListener() {
            @Override
            public void onCentred() {
                // When the grid reports that it has centred on an item, every item is rebound.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /*
     * Item点击切换倍速
     */
    private BlocksView.OnItemClickListener onItemClickListener = new BlocksView.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
            LogUtils.d(tag, "onItemClick ");
            // Calls PlayerSettingConfig.setRateNew(false) on any click.
            PlayerSettingConfig.setRateNew(false);
            int position = holder.getLayoutPosition();

            // Example: clicking position 3 sends rate 200 to onItemClick and then to onItemFocused
            // with false, even when that rate was already current.
            if (listener != null) {
                int rate = rates.get(position).id;
                listener.onItemClick(rate, holder.getLayoutPosition());
            }

            if (listener != null) {
                int rate = rates.get(position).id;
                listener.onItemFocused(rate, position, false);
            }

            // The state updates even when no listener is set, so the clicked rate becomes the one
            // highlighted after focus leaves.
            currentRate = rates.get(position).id;
            selectedIndex = position;
            adapter.setFocusPosition(position);
        }
    };

    /*
     * 倍速 Item获得焦点、失去焦点
     */
    private BlocksView.OnItemFocusChangedListener onItemFocusChangedListener = new BlocksView
            .OnItemFocusChangedListener() {
        @Override
        public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean hasFocus) {
            int position = holder.getLayoutPosition();
            LogUtils.d(tag, "onItemFocusChanged index:", position, "; hasFocus:", hasFocus);

            MenuItemView rateItemView = (MenuItemView) (holder.itemView);
            // Focus zooms the item to 1.1 over 300 with the focused colour; on losing focus it
            // zooms back and takes the selected colour only if its position equals selectedIndex.
            if (hasFocus) {
                rateItemView.setTextColor(ResourceUtil.getColor(R.color.player_ui_text_color_focused));
                AnimationUtil.zoomAnimation(rateItemView, hasFocus, 1.1f, 300, true);
            } else {
                AnimationUtil.zoomAnimation(rateItemView, hasFocus, 1.1f, 300, true);
                if (selectedIndex == position) {
                    rateItemView.setTextColor(ResourceUtil.getColor(R.color.local_common_select_text_color));
                } else {
                    rateItemView.setTextColor(ResourceUtil.getColor(R.color.menu_content_text_unselect));
                }
            }
        }
    };
}
