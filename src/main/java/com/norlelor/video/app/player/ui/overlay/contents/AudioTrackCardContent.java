/*
 * Shows the available audio-track languages as one horizontal card in a waterfall menu and reports
 * the user's choice. setData copies languages into a copy-on-write list. getView inflates the grid
 * lazily, builds the adapter and a single ListLayout sized to the item count, then applies any
 * selection stored earlier. setSelection records the current language but only turns it into a
 * list index once the content is inflated; before that, refreshSelection applies it during
 * inflation. Item clicks notify the listener and update the selected language and index, and focus
 * changes recolour items using three colours loaded at construction.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.sdk.player.ILanguage;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.lib.framework.core.cache.DynamicCache;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.ui.PlayerHorizontalGridView;
import com.norlelor.video.widget.waterfall.IItemViewPositionProvider;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;
import com.sccngitv.rzd.R;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioTrackCardContent implements WaterFallContentView<List<ILanguage>, ILanguage>,
        IItemViewPositionProvider {

    /**
     * The hex identity hash makes log lines from separate instances of this card distinguishable.
     */
    private String tag = "Player/Ui/AudioTrackCardContent@" + Integer.toHexString(hashCode());
    private String title;
    private Context context;
    private ContentView2.ItemListener<ILanguage> listener;
    private WaterFallItemMode waterFallItemMode;
    private final PlayerParams config;
    private ListLayout layout;

    private PlayerHorizontalGridView listView;
    private AudioTrackAdapter adapter;
    View contentView;

    /**
     * setData refills this list in place with clear and addAll, so the same list object is handed
     * to the adapter every time.
     */
    protected List<ILanguage> languages = new CopyOnWriteArrayList<>();
    /**
     * Stays -1 until a selection is resolved; resolution maps a missing name to 0, and a click
     * sets it to the clicked position.
     */
    private int selectedIndex = -1;
    /**
     * Set only by initContentView; until then setSelection just stores the language, because the
     * grid does not exist yet.
     */
    private boolean contentInflated = false;

    // 音轨带有焦点状态的三种文字颜色
    protected int unselectColor;
    protected int selectColor;
    protected int focusedColor;
    /**
     * Kept so a selection made before inflation can be applied by refreshSelection, and so clicks
     * can tell whether the language id changed.
     */
    private ILanguage currentLanguage;

    public AudioTrackCardContent(Context context, PlayerParams config, String title) {
        this.title = title;
        this.context = context;
        this.config = config;
        initColors();
    }

    @Override
    public List<ILanguage> getContentData() {
        return null;
    }

    @Override
    public void setData(List<ILanguage> data) {
        LogUtils.d(tag, "setData = " + data.size());

        languages.clear();
        languages.addAll(data);
        // Before the first getView the adapter is null, so the data is only stored and
        // initContentView picks it up; afterwards the layout's item count is updated and
        // reinstalled so the grid sees the new size.
        if (adapter != null) {
            adapter.setData(languages);
            layout.setItemCount(adapter.getCount());
            listView.getLayoutManager().setLayouts(Collections.singletonList(layout));
        }
    }

    @Override
    public void setItemListener(ContentView2.ItemListener<ILanguage> listener) {
        this.listener = listener;
    }

    @Override
    public ContentView2.ItemListener<ILanguage> getItemListener() {
        return listener;
    }

    @Override
    public View getView() {
        // Inflates on the first call only; later calls return the same view.
        if (contentView == null) {
            initContentView();
        }

        return contentView;
    }

    @Override
    public View getFocusableView() {
        return this.contentView;
    }

    @Override
    public void show() {
        LogUtils.d(tag, "show");

        LogUtils.d(tag, "show selectPosition=", selectedIndex);
        // listView is created by initContentView, so getView must have been called before show.
        listView.setFocusPosition(selectedIndex);
    }

    @Override
    public void setSelection(ILanguage language) {
        LogUtils.d(tag, "setSelection = ", language.getLanguageName());
        currentLanguage = language;

        // Example: with languages [A, B, C], selecting "C" gives index 2, and a name not in the
        // list falls back to index 0.
        if (contentInflated) {
            int selectedDefIndex = findSelectIndex(language.getLanguageName());
            selectedIndex = selectedDefIndex < 0 ? 0 : selectedDefIndex;
            if (listView != null) {
                LogUtils.d(tag, "setSelection myHorizontalScrollView.setSelection selectedDefIndex=", selectedDefIndex);
                listView.setFocusPosition(selectedIndex);
            }
        }
    }

    @Override
    public void setExtras(Map<String, String> params) {

    }

    @Override
    public void hide(boolean animate) {

    }

    @Override
    public WaterFallItemMode getWaterFallItem() {
        // One mode object is reused and refilled on every call, so repeated calls return the same
        // instance with updated fields.
        if (waterFallItemMode == null) {
            waterFallItemMode = new WaterFallItemMode();
        }

        waterFallItemMode.titleString = getTitle();
        waterFallItemMode.contentView = getView();

        waterFallItemMode.enableEdgeShakeAnimation = true;
        int contentHeight = getContentHeight();
        // A config height of 0 falls back to the 220dp dimension resource.
        if (contentHeight != 0) {
            LogUtils.d(tag, waterFallItemMode.titleString, " height == ", contentHeight);
            waterFallItemMode.contentHeight = contentHeight;
        } else {
            LogUtils.e(tag, waterFallItemMode.titleString, "contentHeight default");
            waterFallItemMode.contentHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_220dp);
        }

        // The larger and smaller title icons are set only when the dynamic cache flag
        // "logo_status_enable_menu" is true; otherwise those fields keep their earlier values.
        boolean enableMenu = DynamicCache.get().getBoolean("logo_status_enable_menu", false);
        if (enableMenu) {
            waterFallItemMode.selectTitleIvWidth = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_30dp);
            waterFallItemMode.selectTitleIvHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_30dp);
            waterFallItemMode.defaultTitleIvWidth = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_22dp);
            waterFallItemMode.defaultTitleIvHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_22dp);
            waterFallItemMode.selectIvTitleDrawable = ResourceUtil.getDrawable(R.drawable.waterfall_select_title);
            waterFallItemMode.defaultIvTitleDrawable = ResourceUtil.getDrawable(R.drawable.waterfall_default_title);
        }

        // Lets the waterfall query this card's first and last visible items.
        waterFallItemMode.viewPositionProvider = this;

        return waterFallItemMode;
    }

    public int getContentHeight() {
        return config.getItemHeight();
    }

    public String getTitle() {
        return title;
    }

    @Override
    public View getFirstVisibleItem() {
        // Scans positions upward and stops at the first view that exists and is shown; if none is
        // shown, it returns whatever the last position produced, and with zero items it returns
        // null.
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
            // Scans from the last position down to 0; for example, with 4 items it tries positions
            // 3, 2, 1 and 0 in that order.
            for (int i = adapter.getCount(); i > 0; i--) {
                lastVisibleItem = listView.getViewByPosition(i - 1);
                if (lastVisibleItem != null && lastVisibleItem.isShown()) {
                    break;
                }
            }

            return lastVisibleItem;
        }
    }

    /**
     * 查找选中位置
     */
    private int findSelectIndex(String defName) {
        int ret = -1;
        // Matches by exact, case-sensitive language name, and the first match wins; it returns -1
        // for an empty list, an empty name or no match.
        if (!languages.isEmpty() && !StringUtils.isEmpty(defName)) {
            for (int i = 0; i < languages.size(); i++) {
                ILanguage bit = languages.get(i);
                if (defName.equals(bit.getLanguageName())) {
                    ret = i;
                    break;
                }
            }
        }
        LogUtils.d(tag, "<< findSelectIndex, index=" + ret);

        return ret;
    }


    private void initColors() {
        unselectColor = ResourceUtil.getColor(R.color.menu_content_text_unselect);
        selectColor = ResourceUtil.getColor(R.color.local_common_select_text_color);
        focusedColor = ResourceUtil.getColor(R.color.player_ui_text_color_focused);
    }

    private void initContentView() {
        LogUtils.d(tag, "initContentView => inflate");

        contentView = LayoutInflater.from(context).inflate(R.layout.player_audio_track_view, null);

        LogUtils.d(tag, "initContentView <= inflate: result=" + contentView);

        listView = (PlayerHorizontalGridView) contentView.findViewById(R.id.player_audio_track_listview);
        listView.setFocusMode(1);
        listView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
        listView.setHorizontalMargin(config.getHorizontalMargin());
        listView.setFocusable(false);
        listView.setQuickFocusLeaveForbidden(false);
        // When the grid reports that it has centred on an item, every item is rebound so the
        // colours are redrawn.
        listView.setLayoutListener(new PlayerHorizontalGridView.CentreFocusListener() {
            @Override
            public void onCentred() {
                adapter.notifyDataSetChanged();
            }
        });

        listView.setFocusLeaveForbidden(211);
        listView.setShakeForbidden(163);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnItemFocusChangedListener(onItemFocusChangedListener);
        // The adapter receives the data only after it is attached to the grid, and the layout
        // below must be given the same item count.
        adapter = new AudioTrackAdapter(this.context, this.config);
        listView.setAdapter(adapter);
        adapter.setData(languages);

        layout = new ListLayout();
        layout.setItemCount(adapter.getCount());
        listView.getLayoutManager().setLayouts(Collections.singletonList(layout));

        // The flag is set before refreshSelection, so any later setSelection call resolves its
        // index immediately.
        contentInflated = true;

        refreshSelection();
    }

    private void refreshSelection() {
        // Nothing to apply if setSelection has not been called yet.
        if (currentLanguage == null) {
            LogUtils.d(tag, "refreshHorizontalScrollView mCurLanguage is null return");
            return;
        }

        int selectedDefIndex = findSelectIndex(currentLanguage.getLanguageName());
        selectedIndex = selectedDefIndex < 0 ? 0 : selectedDefIndex;

        listView.setFocusPosition(selectedIndex);
        LogUtils.d(tag, ">> refreshHorizontalScrollView mCheckedDefIndex " + selectedIndex);
    }

    private BlocksView.OnItemClickListener onItemClickListener = new BlocksView.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
            LogUtils.d(tag, "onItemClick ");
            // Calls PlayerSettingConfig.setAudioTrackNew(false) on any click, before the listener
            // is notified.
            PlayerSettingConfig.setAudioTrackNew(false);
            ILanguage curLanguage = languages.get(holder.getLayoutPosition());

            if ((listener != null) && (curLanguage != null)) {
                listener.onItemClick(curLanguage, 0);
                // onItemFocused is sent only when a previous language exists and its language id
                // differs from the clicked one, so comparison here is by id, not by name.
                if (currentLanguage != null && !StringUtils.equals(currentLanguage.getLanguageId(), curLanguage.getLanguageId())) {
                    listener.onItemFocused(curLanguage, 0, false);
                }
            }

            // The selection state updates even when no listener is set.
            currentLanguage = curLanguage;
            selectedIndex = holder.getLayoutPosition();
        }
    };

    private BlocksView.OnItemFocusChangedListener onItemFocusChangedListener = new BlocksView.OnItemFocusChangedListener() {
        @Override
        public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean hasFocus) {
            int index = holder.getLayoutPosition();

            LogUtils.d(tag, "onItemFocusChanged index:",index ,"; hasFocus:",hasFocus);

            IQButton qbutton = (IQButton) holder.itemView;
            boolean isSelectItem = selectedIndex == index;

            int color;
            // A focused item always uses the focused colour; an unfocused item uses the selected
            // colour only if its position equals selectedIndex, and the unselected colour
            // otherwise.
            if (hasFocus) {
                color = focusedColor;
                qbutton.setSelected(true);
            } else {
                if (isSelectItem) {
                    color = selectColor;
                    qbutton.setSelected(true);
                } else {
                    qbutton.setSelected(false);
                    color = unselectColor;
                }
                qbutton.setSelected(isSelectItem);
            }

            qbutton.setTextColor(color);
        }
    };
}
