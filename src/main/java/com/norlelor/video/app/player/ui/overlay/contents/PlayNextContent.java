/*
 * Provides the play-next entry of the common settings panel as a ComSettingItem. getSettingModel
 * hands out one cached ComSettingDataModel with id 25, adding a NEW corner badge while
 * PlayerSettingConfig still marks the entry as new. onItemClick clears that badge and forwards the
 * click to the item listener. The content-view methods hold no data here: getContentData and
 * getWaterFallItem return null.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.view.View;

import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingDataModel;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingItem;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;
import com.sccngitv.rzd.R;

import java.util.List;

/**
 * 下一集
 */
public class PlayNextContent extends BaseContent<List<Boolean>, Boolean> implements
        ComSettingItem {
    private View contentView2;
    /**
     * Set through setItemListener; onItemClick does nothing while it is null.
     */
    private ContentView2.ItemListener<Boolean> itemListener;
    private ComSettingDataModel dataModel;
    private String logTag = "Player/Ui/PlayNextContent@" + Integer.toHexString(hashCode());

    public PlayNextContent(
            Context context,
            PlayerParams playerParams,
            String title) {
        super(context, playerParams);
    }

    @Override
    public void setCallback(IndexCallback panelCallback) {

    }

    @Override
    public List<Boolean> getContentData() {
        return null;
    }

    @Override
    public void setData(List<Boolean> data) {

    }

    @Override
    public void setSelection(Boolean index) {

    }

    @Override
    public void setItemListener(ContentView2.ItemListener<Boolean> itemListener) {
        this.itemListener = itemListener;

    }

    @Override
    public ContentView2.ItemListener<Boolean> getItemListener() {
        return itemListener;
    }

    @Override
    public View getFocusableView() {
        return contentView2;
    }


    @Override
    public View getView() {
        return contentView2;
    }

    @Override
    public WaterFallItemMode getWaterFallItem() {
        return null;
    }

    /**
     * The same model object is returned on every call; id and name are reassigned each time, but
     * cornerType is only ever set to NEW here, never back to NULL.
     */
    @Override
    public ComSettingDataModel getSettingModel(CommonSettingContent.ContentType type) {
        if (dataModel == null) {
            dataModel = new ComSettingDataModel();
        }
        dataModel.id = 25;
        dataModel.name = ResourceUtil.getStr(R.string.player_tip_play_next);
        //角标
        if (PlayerSettingConfig.isPlayNextNew()) {
            dataModel.cornerType = ComSettingDataModel.CornerType.NEW;
        }
        return dataModel;
    }

    /**
     * Returns true only when a listener exists and the badge was showing, so the caller knows the
     * model changed and can redraw. Clearing also stores false as the play-next-new flag, so later
     * getSettingModel calls no longer set NEW.
     */
    @Override
    public boolean onItemClick(ComSettingDataModel dataModel) {
        LogUtils.d(logTag, "mPlayNextContent comButtonClick mItemListener");
        boolean isChange = false;
        if (itemListener != null) {
            if (dataModel.cornerType != ComSettingDataModel.CornerType.NULL) {
                PlayerSettingConfig.setPlayNextNew(false);
                dataModel.cornerType = ComSettingDataModel.CornerType.NULL;
                isChange = true;
            }
            // The listener receives no item, only index 25, the same value as the model id; the
            // focus call with false follows the click.
            itemListener.onItemClick(null, 25);
            itemListener.onItemFocused(null, 25, false);
        }
        return isChange;
    }

}
