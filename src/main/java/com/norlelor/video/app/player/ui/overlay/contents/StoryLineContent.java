/*
 * Supplies the story-line entry of the common settings menu; it builds no view of its own.
 * getSettingModel builds one ComSettingDataModel with a fixed name and id 29 and sets its NEW
 * corner from the stored PlayerSettingConfig flag on every call. onItemClick clears that flag and
 * corner the first time, and each click is reported to the item listener as both click and focus
 * with id 29.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.view.View;

import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingDataModel;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingItem;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;
import com.sccngitv.rzd.R;

import java.util.List;

public class StoryLineContent extends BaseContent<List<Boolean>, Boolean> implements ComSettingItem {

    private View view;
    private ComSettingDataModel settingDataModel;
    private ContentView2.ItemListener<Boolean> itemListener;

    public StoryLineContent(Context context, PlayerParams  mPlayerParams, String hashCode) {
        super(context, mPlayerParams);
        String logTag = "Player/Ui/StoryLineContent@" + Integer.toHexString(hashCode());
    }

    @Override
    public void setData(List<Boolean> data) {

    }

    @Override
    public void setItemListener(ContentView2.ItemListener<Boolean> listener) {
        itemListener = listener;
    }

    @Override
    public void setSelection(Boolean data) {

    }

    @Override
    public View getFocusableView() {
        return this.view;
    }

    @Override
    public WaterFallItemMode getWaterFallItem() {
        return null;
    }

    @Override
    public View getView() {
        return this.view;
    }

    @Override
    public List<Boolean> getContentData() {
        return null;
    }

    @Override
    public void setCallback(IndexCallback callback){
    }

    @Override
    public boolean onItemClick(final ComSettingDataModel data) {
        boolean result = false;
        // With no listener the click does nothing, so the NEW flag stays set.
        if (itemListener != null) {
            // A click on an entry marked NEW clears both the stored flag and the model's corner in
            // place; result is true only in that case, so later clicks return false.
            if(data.cornerType != ComSettingDataModel.CornerType.NULL){
                PlayerSettingConfig.setStoryLineIsNew(false);
                data.cornerType = ComSettingDataModel.CornerType.NULL;
                result = true;
            }
            // Both calls pass a null value with 29, the id getSettingModel gives this entry.
            itemListener.onItemClick(null, 29);
            itemListener.onItemFocused(null, 29, false);
        }
        return result;
    }

    @Override
    public ComSettingDataModel getSettingModel(CommonSettingContent.ContentType type) {
        // Name and id never change, so they are set only when the model is first built.
        if (settingDataModel == null) {
            settingDataModel = new ComSettingDataModel();
            settingDataModel.name = ResourceUtil.getStr(R.string.player_tip_story_line);
            settingDataModel.id = 29;
        }
        // The corner is worked out again on each call from the stored flag, so once onItemClick
        // clears the flag the entry stays without the NEW corner.
        if(PlayerSettingConfig.isStoryLineNew()){
            settingDataModel.cornerType = ComSettingDataModel.CornerType.NEW;
        }else {
            settingDataModel.cornerType = ComSettingDataModel.CornerType.NULL;
        }
        return settingDataModel;
    }

    @Override
    public ContentView2.ItemListener<Boolean> getItemListener() {
        return itemListener;
    }
}
