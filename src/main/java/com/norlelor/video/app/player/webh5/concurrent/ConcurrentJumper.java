/*
 * Opens the concurrent-play web window unless the H5WebDataModel is missing or already marks the
 * concurrent flow. In those cases the caller's existing window comes back unchanged. Otherwise it
 * creates a window, opens the page, then records the concurrent group and the type.
 */
package com.norlelor.video.app.player.webh5.concurrent;

import android.content.BroadcastReceiver;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.webh5.H5WebDataModel;
import com.norlelor.video.share.player.framework.OverlayContext;

public class ConcurrentJumper {
    /**
     * Callers should keep the return value, since it replaces the passed window only when a new
     * one was opened.
     */
    public static ConcurrentTinyWindow jumpToConcurrent(OverlayContext context, int resultCode, BroadcastReceiver broadcastReceiver, Album album, ConcurrentTinyWindow tinyConcurrent, int h5WebDataType) {
        H5WebDataModel dataModel = context.getDataModel(H5WebDataModel.class);
        if (dataModel == null) {
            return tinyConcurrent;
        }
        // A concurrent window is already showing; keep the existing one
        if (dataModel.getBussinessGroup() == H5WebDataModel.BussinessGroup.BUSSINISS_TYPE_CONCURRENT) {
            return tinyConcurrent;
        } else {
            tinyConcurrent = new ConcurrentTinyWindow(context);
            tinyConcurrent.jumpToConcurrentPage(resultCode, broadcastReceiver, album);
            dataModel.setBussinessGroup(H5WebDataModel.BussinessGroup.BUSSINISS_TYPE_CONCURRENT);
            dataModel.setType(h5WebDataType);
        }
        return tinyConcurrent;
    }
}
