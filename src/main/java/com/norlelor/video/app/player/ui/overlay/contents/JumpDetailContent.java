/*
 * Acts as a menu setting entry with no view of its own. It supplies a reusable data model carrying
 * a fixed id and the name passed in at construction. On click it forwards to the item listener
 * with no data and the same fixed id. Every view, data and selection method is a no-op or returns
 * null, so the entry exists only through getSettingModel and onItemClick.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.view.View;

import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.app.player.ui.overlay.contents.ContentView2.ItemListener;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingDataModel;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingItem;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;

import java.util.List;

public class JumpDetailContent extends BaseContent<List<Boolean>, Boolean> implements ComSettingItem {
    private String         itemName;

    private ItemListener<Boolean> listener;

    private String tag = "Player/Ui/JumpDetailContent@" + Integer.toHexString(hashCode());

    private ComSettingDataModel settingModel;

    public JumpDetailContent(Context context, PlayerParams playerParams, String itemName) {
        super(context, playerParams);
        this.itemName = itemName;
    }

    @Override
    public void setItemListener(ItemListener<Boolean> listener) {
        this.listener = listener;
    }

    @Override
    public ComSettingDataModel getSettingModel(CommonSettingContent.ContentType contentType) {
        // The model is created once and reused. Its id and name are rewritten on every call, and
        // the content type argument is ignored.
        if (this.settingModel == null) {
            this.settingModel = new ComSettingDataModel();
        }
        this.settingModel.id = 32;
        this.settingModel.name = this.itemName;
        return this.settingModel;
    }

    @Override
    public boolean onItemClick(ComSettingDataModel dataModel) {
        LogUtils.d(tag, "comButtonClick mItemListener");

        // The listener receives null data and index 32, matching the model id. The click is
        // reported as handled (true) whether or not a listener is set.
        if (this.listener != null) {
            this.listener.onItemClick(null, 32);
        } else {
            LogUtils.e(tag, "mItemListener is null");
        }
        return true;
    }

    @Override
    public ItemListener<Boolean> getItemListener() {
        return listener;
    }

    @Override
    public WaterFallItemMode getWaterFallItem() {
        return null;
    }

    @Override
    public void setCallback(IndexCallback callback) {

    }

    @Override
    public View getFocusableView() {
        return null;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public List<Boolean> getContentData() {
        return null;
    }

    @Override
    public void setData(List<Boolean> data) {

    }

    @Override
    public void setSelection(Boolean selection) {

    }
}
