/*
 * Opens a bind-WeChat web window unless the H5WebDataModel is missing or already marks the
 * bind-WeChat business group. In those two cases it returns the window it was given. Otherwise it
 * shows a new window, records the group and type in the data model, and returns the new window for
 * the caller to keep.
 */
package com.norlelor.video.app.player.webh5.wechat;

import android.content.BroadcastReceiver;

import com.norlelor.video.app.player.webh5.H5WebDataModel;
import com.norlelor.video.share.player.framework.OverlayContext;

public class BindWeChatLauncher {
    public static BindWeChatWindow launch(OverlayContext overlayContext, BroadcastReceiver receiver, BindWeChatWindow bindWeChatWindow, int type) {
        H5WebDataModel dataModel = overlayContext.getDataModel(H5WebDataModel.class);
        if (dataModel == null) {
            return bindWeChatWindow;
        }
        // a bind window is already active
        if (dataModel.getBussinessGroup() == H5WebDataModel.BussinessGroup.BUSSINISS_TYPE_BIND_WECHAT) {
            return bindWeChatWindow;
        }
        // The group and type are set only after the window is shown, so a later call during this
        // bind returns the window unchanged.
        BindWeChatWindow newWindow = new BindWeChatWindow(overlayContext);
        newWindow.showWindow(receiver);
        dataModel.setBussinessGroup(H5WebDataModel.BussinessGroup.BUSSINISS_TYPE_BIND_WECHAT);
        dataModel.setType(type);
        return newWindow;
    }
}
