/*
 * Loads two kinds of data, a data info and an album info result, each delivered through its own
 * observer.
 */
package com.norlelor.video.lib.share.data.liveinfo;

import com.norlelor.video.lib.share.data.epg.AlbumInfoResult;
import com.norlelor.video.lib.share.data.epg.DataInfo;
import com.norlelor.video.lib.share.livedata.Observer2;

public interface InfoProvider {
    void loadDataInfo(Observer2<DataInfo> observer);
    void loadDataBundle(Observer2<AlbumInfoResult> observer);
}
