/*
 * Declares callback-based versions of the history and storyline operations, with the same
 * arguments as IVDaoHelper's methods but results delivered through ResultCallback instead of
 * return values. Operations with nothing to return use ResultCallback<Void>, and playback history
 * arrives as a PlayBackHistoryItem rather than a bean.
 */
package com.norlelor.video.player.history;

import com.norlelor.video.player.feature.interact.recorder.data.IVHistoryBlockInfo;
import com.norlelor.video.player.feature.interact.recorder.data.IVStoryLineBlockBean;
import com.norlelor.video.player.feature.interact.recorder.data.PlayBackHistoryItem;

import java.util.List;

public interface IVRecordService {
    void setPlaybackHistory(IVHistoryBlockInfo currPlaybackBlockInfo, String launchVideoScriptUrl, ResultCallback<Void> callback);

    void getPlaybackHistory(String albumId, String launchTvid, ResultCallback<PlayBackHistoryItem> callback);

    void deleteVideoHistory(String albumId, String launchTvid, ResultCallback<Void> callback);

    void deleteStoryline(String albumId, String launchTvid, ResultCallback<Void> callback);

    void getStoryLineActivePath(String albumId, String launchTvid, ResultCallback<List<IVStoryLineBlockBean>> callback);

    void saveStoryLineCurrentNode(IVHistoryBlockInfo currPlaybackBlockInfo, String preBlockId, ResultCallback<Void> callback);
}
