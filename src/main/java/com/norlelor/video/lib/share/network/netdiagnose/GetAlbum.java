/*
 * Supplies an album asynchronously. It loads the history list through the history cache manager,
 * hands that list to NetSpeedUtils.pickAlbum, and passes whatever comes back to the caller's
 * AlbumResultCallback.
 */
package com.norlelor.video.lib.share.network.netdiagnose;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.async.AlbumResultCallback;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.async.AsyncAlbumSource;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.plugin.PartnerVideoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.IHistoryResultCallBack;
import com.norlelor.video.lib.share.network.NetSpeedUtils;
import com.norlelor.video.lib.share.project.Project;

import java.util.List;

public class GetAlbum extends AsyncAlbumSource {

    @Override
    public void getAlbumAsync(AlbumResultCallback resultCallback) {
        GetInterfaceTools.getIHistoryCacheManager().loadHistoryList(1, 1, 0, new IHistoryResultCallBack() {
            @Override
            public void onSuccess(List<Album> list, int total) {
                // Partner records are screened only in OPR fusion builds, and the empty-list check
                // also protects the get(0) call below.
                if (Project.getInstance().getBuild().isOprFusion() && !ListUtils.isEmpty(list)) {
                    LogUtils.d("GetAlbum", "getAlbumAsync, list size = ", Integer.valueOf(list.size()));
                    // A partner record at the top of the history is not used
                    if ((list.get(0) instanceof PartnerVideoModel)) {
                        LogUtils.d("GetAlbum", "getAlbumAsync, clear list with partner record!");
                        // Clearing the list instead of returning still reaches the callback, so
                        // pickAlbum gets an empty list rather than the partner record.
                        list.clear();
                    }
                }
                // The result is delivered only from onSuccess, after the history load reports
                // success.
                resultCallback.onAlbumResult(NetSpeedUtils.pickAlbum(list));
            }
        });
    }
}
