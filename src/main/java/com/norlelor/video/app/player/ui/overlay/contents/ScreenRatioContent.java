package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingDataModel;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingItem;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The menu's screen ratio entry (type 10): the ratio options MenuPanelOverlay gives it (ratio, name
 * string id), the entry named after the selected one in the common settings row; a click moves to the next option
 * and tells the item listener the new ratio. Like RecognizeContent, it has no row view of its own.
 */
public class ScreenRatioContent implements WaterFallContentView<List<Pair<Integer, Integer>>, Integer>, ComSettingItem {
    private final String logTag = "Player/Ui/ScreenRatioContent@" + Integer.toHexString(hashCode());
    private final String title;
    private final List<Pair<Integer, Integer>> options = new ArrayList<>();
    private int selectedIndex;
    private ContentView2.ItemListener<Integer> itemListener;
    private ComSettingDataModel dataModel;

    public ScreenRatioContent(Context context, PlayerParams playerParams, String title) {
        this.title = title;
    }

    @Override
    public void setData(List<Pair<Integer, Integer>> data) {
        options.clear();
        if (data != null) {
            options.addAll(data);
        }
        selectedIndex = 0;
    }

    @Override
    public List<Pair<Integer, Integer>> getContentData() {
        return options;
    }

    /** Selects the option with this ratio. */
    @Override
    public void setSelection(Integer ratio) {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).first.equals(ratio)) {
                selectedIndex = i;
                updateModel();
                return;
            }
        }
    }

    private void updateModel() {
        if (dataModel != null && selectedIndex < options.size()) {
            dataModel.name = ResourceUtil.getStr(options.get(selectedIndex).second);
        }
    }

    @Override
    public void setCallback(IndexCallback panelCallback) {
    }

    @Override
    public View getFocusableView() {
        return null;
    }

    @Override
    public void setItemListener(ContentView2.ItemListener<Integer> listener) {
        this.itemListener = listener;
    }

    @Override
    public ContentView2.ItemListener<Integer> getItemListener() {
        return itemListener;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void setExtras(Map<String, String> extras) {
    }

    @Override
    public void hide(boolean autoHide) {
    }

    @Override
    public void show() {
    }

    @Override
    public WaterFallItemMode getWaterFallItem() {
        return null;
    }

    @Override
    public ComSettingDataModel getSettingModel(CommonSettingContent.ContentType type) {
        if (dataModel == null) {
            dataModel = new ComSettingDataModel();
            dataModel.id = 10;
            dataModel.name = title;
            updateModel();
        }
        return dataModel;
    }

    @Override
    public boolean onItemClick(ComSettingDataModel model) {
        if (options.isEmpty()) {
            return false;
        }
        selectedIndex = (selectedIndex + 1) % options.size();
        updateModel();
        LogUtils.d(logTag, "ratio ", options.get(selectedIndex).first);
        if (itemListener != null) {
            itemListener.onItemClick(options.get(selectedIndex).first, selectedIndex);
        }
        return true;
    }
}
