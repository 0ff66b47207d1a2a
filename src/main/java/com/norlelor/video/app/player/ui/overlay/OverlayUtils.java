/*
 * Static helpers that read the AdDataModel registered on an overlay context to answer ad-state
 * questions, plus a process-wide detail-support flag and a request-code check. Each model-based
 * helper returns false when the context has no AdDataModel.
 */
package com.norlelor.video.app.player.ui.overlay;

import com.norlelor.video.app.player.common.AdDataModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.framework.OverlayContext;

public class OverlayUtils {
    /**
     * Static, so every caller shares one value, which starts false and changes only through
     * setDetailSupported.
     */
    private static boolean sDetailSupported = false;

    public static boolean isAd5s(OverlayContext overlayContext) {
        // Looked up on each call, so the answer follows the model's current state.
        AdDataModel adDataModel = overlayContext.getDataModel(AdDataModel.class);
        if (adDataModel == null) {
            LogUtils.d("Ad5sUtils", "isAd5s return false dataModel is null");
            return false;
        } else {
            boolean brief = adDataModel.isBrief();
            boolean middleOriginPasterPlaying = adDataModel.isMiddleOriginPasterPlaying();
            // True if either a brief ad or a middle original paster is playing.
            boolean isAd5sBool = brief || middleOriginPasterPlaying;
            LogUtils.d("Ad5sUtils", "isAd5s return ", isAd5sBool);
            return isAd5sBool;
        }
    }

    public static boolean isAdMiddleOriginalPaster(OverlayContext overlayContext) {
        AdDataModel adDataModel = overlayContext.getDataModel(AdDataModel.class);
        if (adDataModel == null) {
            LogUtils.d("Ad5sUtils", "isAdMiddleOriginalPaster return false dataModel is null");
            return false;
        } else {
            return adDataModel.isMiddleOriginPasterPlaying();
        }
    }

    public static boolean isDetailSupported() {
        LogUtils.d("Ad5sUtils", "isDetailSupported return ", sDetailSupported);
        return sDetailSupported;
    }

    public static boolean isQiBubblePlaying(OverlayContext overlayContext) {
        AdDataModel adDataModel = overlayContext.getDataModel(AdDataModel.class);
        if (adDataModel == null) {
            LogUtils.d("Ad5sUtils", "isQiBubblePlaying return false dataModel is null");
            return false;
        } else {
            return adDataModel.isQiBubbleAdPlaying();
        }
    }

    public static void setDetailSupported(boolean supported) {
        LogUtils.d("Ad5sUtils", "setDetailSupported ", supported);
        sDetailSupported = supported;
    }

    public static boolean isAdRequestCode(int requestCode) {
        // True only for request codes 1000 and 1001.
        if (requestCode == 1000 || requestCode == 1001) {
            return true;
        }
        return false;
    }
}
