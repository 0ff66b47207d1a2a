/*
 * Receives the results of a short-to-long entry (background images, the recommendation list, a
 * fallback on timeout) and supplies the image size and last visible item.
 */
package com.norlelor.video.app.epg.contract;

import com.norlelor.imageprovider.drawable.RoundedBitmapDrawable;
import com.norlelor.video.app.epg.home.data.BarrageItemData;

import java.util.List;

public interface BackgroundCallback {
    void downloadBgFocusSuccess(RoundedBitmapDrawable roundedBitmapDrawable);

    void downloadBgSuccess(RoundedBitmapDrawable roundedBitmapDrawable);

    int getBgHeight();

    int getBgWidth();

    BarrageItemData getLastVisiableItem();

    void requestDataSuccess(List<BarrageItemData> list);

    void startDefault();
}
