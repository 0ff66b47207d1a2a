/*
 * Shows the player's playback-speed entry as one item in a common settings list and as a waterfall
 * menu item. The current speed is held as a percentage in rate, set through refreshRate.
 * getSettingModel and refreshRate turn it into a shared ComSettingDataModel: a label, a selected
 * flag (any speed other than 100) and a "new" corner badge. A click only reports index 17 through
 * the IndexCallback set by setCallback.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingDataModel;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingDataModel.CornerType;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingItem;
import com.norlelor.video.lib.framework.core.cache.DynamicCache;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;
import com.sccngitv.rzd.R;

import java.util.List;

public class SpeedSettingContent extends BaseContent<List<Boolean>, Boolean> implements ComSettingItem {
    private ComSettingDataModel dataModel;
    private final String tag = "Player/Ui/SpeedSettingContent@" + Integer.toHexString(hashCode());

    private String title;

    private RelativeLayout rootView;
    private ItemListener<Boolean> callback;
    private IndexCallback listener;
    private WaterFallItemMode itemMode;
    private Context context;
    /**
     * Speed as a percentage, where 100 is normal speed; its position in rateValues picks the label
     * in rateLabels, so 125 gives index 1 and "1.25倍".
     */
    private int rate = 100;
    private int[] rateValues = {100, 125, 150, 200};
    private String[] rateLabels = {"1.0倍", "1.25倍", "1.5倍", "2.0倍"};
    /**
     * Linear search that returns the position of rate in rateValues, which is also the position of
     * its label in rateLabels, or -1 when the value is not listed.
     */
    private int indexOfRate(int rate) {
        for(int i = 0; i < rateValues.length; i++) {
            if (rate == rateValues[i]) {
                return i;
            }
        }
        return -1;
    }

    public SpeedSettingContent(Context context, PlayerParams playerAdapter, String title) {
        super(context, playerAdapter);
        this.title = title;
        this.context = context;
        // the hosting context must provide pingback support
        IPingbackContext pingbackContext = (IPingbackContext) context;
    }

    @Override
    public void setItemListener(ItemListener<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public WaterFallItemMode getWaterFallItem() {
        if (this.itemMode == null) {
            this.itemMode = new WaterFallItemMode();
        }

        this.itemMode.titleString = getTitle();
        this.itemMode.contentView = getView();
        this.itemMode.enableEdgeShakeAnimation = true;

        // A content height of 0 from the style config means none was set, so the 220dp dimension
        // is used instead.
        int height = getContentHeight();
        if( height != 0 )
        {
            LogUtils.d( tag, itemMode.titleString, " height == ", height );
            this.itemMode.contentHeight = height;
        }
        else
        {
            //没有设置高度使用默认高度
            LogUtils.e( tag, itemMode.titleString, "contentHeight default" );
            this.itemMode.contentHeight = ResourceUtil.getDimensionPixelSize( R.dimen.dimen_220dp );
        }

        // The title icon sizes and drawables are set only when this cache flag is true; because
        // itemMode is reused, values set earlier stay when the flag later reads false.
        if(DynamicCache.get().getBoolean("logo_status_enable_menu", false)){
            this.itemMode.selectTitleIvWidth = ResourceUtil.getDimensionPixelSize( R.dimen.dimen_30dp );
            this.itemMode.selectTitleIvHeight = ResourceUtil.getDimensionPixelSize( R.dimen.dimen_30dp );
            this.itemMode.defaultTitleIvWidth = ResourceUtil.getDimensionPixelSize( R.dimen.dimen_22dp );
            this.itemMode.defaultTitleIvHeight = ResourceUtil.getDimensionPixelSize( R.dimen.dimen_22dp );
            this.itemMode.selectIvTitleDrawable = ResourceUtil.getDrawable(R.drawable.waterfall_select_title);
            this.itemMode.defaultIvTitleDrawable = ResourceUtil.getDrawable(R.drawable.waterfall_default_title);
        }

        return this.itemMode;
    }

    @Override
    public ComSettingDataModel getSettingModel(CommonSettingContent.ContentType type) {
        if( null == dataModel )
        {
            dataModel = new ComSettingDataModel();
            dataModel.id = 17;
        }
        String rateShow = rateLabels[indexOfRate(rate)];
        dataModel.name = context.getResources().getString(R.string.player_rate) + " " + rateShow;
        if( rate != 100 )
            dataModel.isSelected = true;
        else
            dataModel.isSelected = false;
        if( PlayerSettingConfig.isRateNew() )
            dataModel.cornerType = CornerType.NEW;
        else
            dataModel.cornerType = CornerType.NULL;
        return dataModel;
    }

    @Override
    public boolean onItemClick(ComSettingDataModel model) {

        // Reports the same index 17 that is used as the model id and returns false.
        if( listener != null ) listener.onIndexChanged( 17 );

        return false;
    }

    @Override
    public void setCallback(IndexCallback listener) {
        this.listener = listener;
    }

    @Override
    public ItemListener<Boolean> getItemListener() {
        return this.callback;
    }

    @Override
    public View getFocusableView() {
        return this.rootView;
    }

    @Override
    public List<Boolean> getContentData() {
        return null;
    }

    @Override
    public View getView() {
        return this.rootView;
    }

    @Override
    public void hide(boolean isAnim) {
        LogUtils.d( tag, "onHide" );
    }

    public String getTitle() {
        return this.title;
    }

    public int getContentHeight() {
        // Reads the height from the styleConfig inherited from BaseContent.
        return this.styleConfig.getContentHeight();
    }

    /**
     * Stores the new rate and updates the model in place only if getSettingModel has already
     * created it; otherwise the next getSettingModel call builds the model from the stored rate.
     */
    public void refreshRate( boolean flush, int rate ) {
        LogUtils.d(tag, "refresh rate:" + rate);
        this.rate = rate;
        if(dataModel != null) {
            if (rate != 100)
                dataModel.isSelected = true;
            else
                dataModel.isSelected = false;
            String rateShow = rateLabels[indexOfRate(rate)];
            dataModel.name = context.getResources().getString(R.string.player_rate) + " " + rateShow;
            if (PlayerSettingConfig.isRateNew())
                dataModel.cornerType = CornerType.NEW;
            else
                dataModel.cornerType = CornerType.NULL;
        }
    }

    @Override
    public void setData( List<Boolean> data ) {
    }

    @Override
    public void setSelection(Boolean key) {
        // Forwards to updateSpeedSwitch2, which only logs the value.
        updateSpeedSwitch2(key);
    }

    public void updateSpeedSwitch2( boolean isOpenSpeed ) {
        LogUtils.d( tag, "updateSpeedSwitch( " + isOpenSpeed + " )" );
    }

    @Override
    public void show() {
        LogUtils.d( tag, "onShow" );

        // Logs first, then leaves the actual showing to BaseContent.
        super.show();
    }
}
