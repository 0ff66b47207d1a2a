/*
 * Interface for saving a live history entry and reading channel and history lists.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

import java.util.List;

public interface LiveHistoryProvider {
    void saveHistory(LiveHistoryInfo liveHistoryInfo);
    List<LiveChannelModel> getChannelList();
    List<LiveHistoryInfo> getHistoryList();
}
