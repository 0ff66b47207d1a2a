/*
 * Adds size fields and GIF scale logic to BaseWidget for items shown in a multi-subject list.
 * Reported width and height come from the HomeItemData data item. scaleEnabled is derived from
 * that data and from the item size set through setItemWidth and setItemHeight.
 */
package com.norlelor.video.app.epg.home.component;

import android.text.TextUtils;

import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.home.data.HomeItemData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.IMultiSubjectItem;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public class HomeWidget extends BaseWidget implements IMultiSubjectItem {

    protected String tag;
    protected int itemHeight;
    protected int itemWidth;
    protected boolean scaleEnabled;

    /**
     * widgetType is not stored by this constructor.
     */
    public HomeWidget(int widgetType) {
    }

    @Override
    public void setItemHeight(int height) {
        this.itemHeight = height;
    }

    @Override
    public void setItemWidth(int width) {
        this.itemWidth = width;
    }

    /**
     * With no data, an empty gifUrl or an item wider than getPx(500), scaling is turned off. When
     * GIF is supported, the field keeps its previous value. Otherwise it cross-multiplies the two
     * sizes with a tolerance of picHeight/128. Example: an item of 400x300 with a 800x600 GIF
     * gives 400*600 = 240000 against 300*800 = 240000, a difference of 0, below 1875, so scaling
     * is enabled.
     */
    protected void updateScaleState() {
        HomeItemData data = getHomeData();
        if (data == null || TextUtils.isEmpty(data.gifUrl)) {
            this.scaleEnabled = false;
        } else if (this.itemWidth > ResourceUtil.getPx(500)) {
            this.scaleEnabled = false;
        } else if (!FunctionModeTool.get().isSupportGif()) {
            // enabled only when the item's aspect ratio is close to the picture's
            int picHeight = this.itemHeight * data.gifWidth;
            this.scaleEnabled = Math.abs((this.itemWidth * data.gifHeight) - picHeight) < (picHeight >> 7) ? true : false;
        }
    }

    /**
     * Returns the data item's height, not itemHeight, and 0 when no data is set.
     */
    @Override
    public int getHeight() {
        if (getHomeData() != null) {
            return getHomeData().getHeight();
        }
        return 0;
    }

    @Override
    public int getWidth() {
        if (getHomeData() != null) {
            return getHomeData().getWidth();
        }
        return 0;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    protected int getItemHeight() {
        return this.itemHeight;
    }

    protected int getItemWidth() {
        return this.itemWidth;
    }

    /**
     * Casts the stored data item, so any data item that is not a HomeItemData throws
     * ClassCastException.
     */
    public HomeItemData getHomeData() {
        return (HomeItemData) super.getDataItem();
    }

    public boolean isScaleEnabled() {
        return this.scaleEnabled;
    }
}
