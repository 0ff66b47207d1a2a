/*
 * Converts a recognized item's on-screen pixel box into per-mille coordinates relative to screen
 * size, returned as left, top, right and bottom. A null location yields all zeros.
 */
package com.norlelor.video.app.recog.airecognize.imageutil;

import com.norlelor.video.app.recog.airecognize.model.ImageRecogModel;
import com.norlelor.video.app.recog.airecognize.model.LocationModel;
import com.norlelor.video.lib.framework.core.utils.DisplayUtils;

public class RecogPingBackExtras {

    /**
     * 获取归一化后的location
     *
     * @return
     */
    public static int[] getNormalizedLocation(ImageRecogModel model) {
        int screenW = DisplayUtils.getScreenWidth();
        int screenH = DisplayUtils.getScreenHeight();
        LocationModel location = model.location;
        int[] loc = new int[4];
        if (location != null) {
            // Example on a 1920-wide screen: a left of 960 gives 500, and a width of 192 gives
            // 100, so right is 600.
            loc[0] = (int) (location.left * 1000 / screenW);
            loc[1] = (int) (location.top * 1000 / screenH);
            loc[2] = (int) (location.width * 1000 / screenW + loc[0]);
            loc[3] = (int) (location.height * 1000 / screenH + loc[1]);
        }
        return loc;
    }
}
