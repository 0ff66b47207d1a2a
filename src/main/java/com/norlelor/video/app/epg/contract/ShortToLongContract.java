/*
 * Presenter for the short-to-long entry: loadData fetches recommendations and background images,
 * whose results reach the BackgroundCallback given to setCallback.
 */
package com.norlelor.video.app.epg.contract;

import android.graphics.drawable.Drawable;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.video.app.epg.home.data.BarrageItemData;

public interface ShortToLongContract extends ItemContract.Presenter {
    Drawable getBgDrawable();

    Drawable getBgFocusDrawable();

    String getTitle();

    void loadData();

    void release();

    void setCallback(BackgroundCallback backgroundCallback);

    void setItemData(BarrageItemData barrageItemData);
}
