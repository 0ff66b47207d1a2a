/*
 * A danmaku on/off toggle offered as a common-setting item rather than a view. getSettingModel
 * hands out one cached ComSettingDataModel whose selection mirrors a boolean flag. onItemClick
 * flips that flag, writes it into the clicked model, passes it to the IDanmakuDataModel taken from
 * the OverlayContext, and then reports it to the item listener. The view, data and selection
 * methods return null or do nothing.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.view.View;

import com.norlelor.video.app.player.danmaku.IDanmakuDataModel;
import com.norlelor.video.app.player.ui.overlay.contents.CommonSettingContent.ContentType;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingDataModel;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingDataModel.CornerType;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingItem;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;
import com.sccngitv.rzd.R;

import java.util.List;

public class DanmakuContent extends BaseContent<List<Boolean>, Boolean> implements ComSettingItem {
    

    private ItemListener itemListener;
    private String tag = "Player/Ui/DanmakuBtnContent@" + Integer.toHexString(this.hashCode());
    private ComSettingDataModel settingModel;
    /**
     * Current toggle state; it is seeded by the constructor and flipped only inside onItemClick.
     */
    private boolean selected;
    private OverlayContext overlayContext;
    
    /**
     * The selected argument gives the state that the first getSettingModel call reports.
     */
    public DanmakuContent(OverlayContext overlayContext, Context context, PlayerParams playerParams,
            String touchID, boolean selected) {
        super(context, playerParams);
        this.overlayContext = overlayContext;
        this.context = context;
        this.selected = selected;
    }

    @Override
    public List<Boolean> getContentData() {
        return null;
    }

    @Override
    public void setData(List<Boolean> data) {

    }

    @Override
    public void setSelection(Boolean data) {
    }

    @Override
    public void setItemListener(ItemListener<Boolean> listener) {
        this.itemListener = listener;
        
    }

    /**
     * The model is created once with a fixed id and name. isSelected and cornerType are rewritten
     * on every call, so each caller sees the current toggle state with no corner mark.
     */
    @Override
    public ComSettingDataModel getSettingModel(ContentType type) {
       if(null == settingModel) {
           settingModel = new ComSettingDataModel();
           settingModel.id = 35;
           settingModel.name = ResourceUtil.getStr(R.string.player_tip_danmaku);
       }
       settingModel.isSelected = selected;
       settingModel.cornerType = CornerType.NULL;
       
       return settingModel;
    }

    /**
     * A null model is ignored. Without an item listener a click changes nothing, not even the
     * toggle. Every path returns false.
     */
    @Override
    public boolean onItemClick(ComSettingDataModel model) {
        LogUtils.d(tag, "onClick()" + model);
        if (null == model) {
            return false;
        }
        if (null != itemListener) {
            LogUtils.d(tag, "mSingleMovieLoopLayout click:");
            selected = !selected;
            if (model.cornerType != CornerType.NULL) {
                model.cornerType = CornerType.NULL;
            }
            model.isSelected = selected;
            // The overlay context must supply an IDanmakuDataModel, because the result is used
            // without a null check.
            IDanmakuDataModel model2 = overlayContext.getDataModel(IDanmakuDataModel.class);
            model2.onUserSwitchChanged(selected);
            // The index is always 0, since the toggle is a single item.
            itemListener.onItemClick(selected, 0);
        }
        return false;
    }
    

    @Override
    public ItemListener<Boolean> getItemListener() {
        return itemListener;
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
    public WaterFallItemMode getWaterFallItem() {
        return null;
    }

    @Override
    public void setCallback(IndexCallback callback) {
        
    }

}
