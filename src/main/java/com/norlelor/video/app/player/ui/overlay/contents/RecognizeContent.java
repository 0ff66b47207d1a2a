/*
 * Supplies the recognition entry of the common settings panel as a ComSettingItem with id 23,
 * named by the constructor's title. It has no view of its own: getView, getFocusableView,
 * getContentData and getWaterFallItem return null, and clicks are handed to the item listener.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.view.View;

import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingDataModel;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingItem;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;

import java.util.Map;

/**
 * 智能识别
 */
public class RecognizeContent implements WaterFallContentView<Integer, Integer>, ComSettingItem {
    private ContentView2.ItemListener<Integer> itemListener;
    /**
     * Stored from the constructor and copied into the model only when the model is first built.
     */
    private String title;
    private ComSettingDataModel dataModel;
    private String logTag = "Player/Ui/RecognizeContent@" + Integer.toHexString(hashCode());

    public RecognizeContent(Context context,
                            PlayerParams playerParams,
                            String title) {
        this.title = title;
    }

    @Override
    public void setData(Integer data) {

    }

    @Override
    public void setCallback(IndexCallback panelCallback) {

    }

    @Override
    public Integer getContentData() {
        return null;
    }

    @Override
    public void setSelection(Integer index) {

    }

    @Override
    public View getFocusableView() {
        return null;
    }

    @Override
    public void setItemListener(ContentView2.ItemListener itemListener) {
        this.itemListener = itemListener;
    }


    @Override
    public View getView() {
        return null;
    }

    @Override
    public ContentView2.ItemListener getItemListener() {
        return itemListener;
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


    /**
     * Builds the model once; later calls return the same instance, so id and name keep their first
     * values whatever the type argument.
     */
    @Override
    public ComSettingDataModel getSettingModel(CommonSettingContent.ContentType type) {
        if (dataModel == null) {
            dataModel = new ComSettingDataModel();
            dataModel.id = 23;
            dataModel.name = title;
        }
        return dataModel;
    }

    /**
     * The parameter shadows the field. Unlike PlayNextContent, a showing corner badge is cleared
     * even when no listener is set, and only that case returns true; no stored setting is touched.
     */
    @Override
    public boolean onItemClick(ComSettingDataModel dataModel) {
        boolean isChange = false;
        if (itemListener != null) {
            // The listener gets a null item and index 23, matching the model id.
            itemListener.onItemClick(null, 23);
        } else {
            LogUtils.e(logTag, "mItemListener is null");
        }

        if (dataModel.cornerType != ComSettingDataModel.CornerType.NULL) {
            dataModel.cornerType = ComSettingDataModel.CornerType.NULL;
            isChange = true;
        }
        return isChange;
    }


}
