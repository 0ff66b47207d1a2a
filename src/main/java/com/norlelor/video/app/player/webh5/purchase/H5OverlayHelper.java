/*
 * Hides the player's H5 business overlay, read from the shared H5WebDataModel, using overlay id 8
 * and the type stored in the model.
 */
package com.norlelor.video.app.player.webh5.purchase;

import com.norlelor.video.app.player.webh5.H5WebDataModel;
import com.norlelor.video.app.player.webh5.H5WebDataModel.WindowStyle;
import com.norlelor.video.share.player.framework.OverlayContext;

public class H5OverlayHelper {
    public static void hideBussinessOverlay(OverlayContext overlayContext) {
        H5WebDataModel dataModel = overlayContext.getDataModel(H5WebDataModel.class);
        if (dataModel == null) {
            return;
        }
        if (dataModel.getBussinessGroup() == H5WebDataModel.BussinessGroup.BUSSINISS_TYPE_PURCHASE || dataModel.getBussinessGroup() == H5WebDataModel.BussinessGroup.BUSSINISS_TYPE_LOGIN) {
            overlayContext.hideOverlay(8, dataModel.getType());
        }
    }

    /**
     * Tells whether a new purchase window may open. It returns false with no data model, or when a
     * purchase overlay of the same window style is already up. A login overlay, or a purchase
     * overlay of another style, is hidden first. Any other group returns true without hiding.
     */
    public static boolean hideOverlayIfNeeded(OverlayContext overlayContext, WindowStyle windowStyle) {
        H5WebDataModel dataModel = overlayContext.getDataModel(H5WebDataModel.class);
        if (dataModel == null) {
            return false;
        }
        if (dataModel.getBussinessGroup() == H5WebDataModel.BussinessGroup.BUSSINISS_TYPE_LOGIN) {
            overlayContext.hideOverlay(8, dataModel.getType());
        } else if (dataModel.getBussinessGroup() == H5WebDataModel.BussinessGroup.BUSSINISS_TYPE_PURCHASE) {
            if (windowStyle == dataModel.getWindowStyle()) {
                return false;
            }
            overlayContext.hideOverlay(8, dataModel.getType());
        }
        return true;
    }
}
