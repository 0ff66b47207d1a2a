/*
 * Performs the HTTP request for one page of play history when an RxJava Observable is subscribed,
 * handing the emitter to HistoryListCallback, which emits the parsed list.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.history.impl;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

class HistoryListFetcher implements ObservableOnSubscribe<List<HistoryInfo>> {
    final String cookie;
    final int page;

    HistoryListFetcher(HistoryListTask task, int page, String cookie) {
        this.page = page;
        this.cookie = cookie;
    }

    public void subscribe(ObservableEmitter<List<HistoryInfo>> emitter) throws Exception {
        // Asks for page number pn with a page size ps of 100 records, so three pages cover up to
        // 300 entries; the token is read fresh from the account manager.
        HttpFactory.get(ServerUrlHelper.getDataServerUrl() + "api/play_history").param("deviceId", DeviceUtils.getDeviceId()).param("drmEnabled", "").param("pn", String.valueOf(this.page)).param("ps", String.valueOf(100)).param("token", GetInterfaceTools.getIGalaAccountManager().getAuthCookie()).param("filterType", "").requestName("historyList").async(false).execute(new HistoryListCallback(this, emitter));
    }
}
