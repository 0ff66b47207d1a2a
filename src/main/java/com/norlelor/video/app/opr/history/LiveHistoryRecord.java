/*
 * Mutable holder for one watch span: a channel plus start and end times. clear resets all three so
 * the holder can be reused for the next span.
 */
package com.norlelor.video.app.opr.history;

import android.text.TextUtils;

import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

public final class LiveHistoryRecord {
    private LiveChannelModel channelModel;
    private long endTime;
    private long startTime;

    public long getEndTime() {
        return this.endTime;
    }

    public LiveChannelModel getChannelModel() {
        return this.channelModel;
    }

    public long getStartTime() {
        return this.startTime;
    }

    /**
     * A valid record needs a channel with non-empty id and name and both times above zero; only
     * the null-channel case is logged.
     */
    public boolean isValid() {
        LiveChannelModel liveChannelModel = this.channelModel;
        if (liveChannelModel == null) {
            LiveLog.errorLog("Live/Data/LiveHistory", "channelModel is null");
            return false;
        } else if (TextUtils.isEmpty(liveChannelModel.getId()) || TextUtils.isEmpty(this.channelModel.getName()) || this.startTime <= 0 || this.endTime <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Zero times fail isValid, so a cleared record is never saved until it is filled again.
     */
    public void clear() {
        this.channelModel = null;
        this.startTime = 0L;
        this.endTime = 0L;
    }

    public void setEndTime(long j) {
        this.endTime = j;
    }

    public void setChannelModel(LiveChannelModel liveChannelModel) {
        this.channelModel = liveChannelModel;
    }

    public void setStartTime(long j) {
        this.startTime = j;
    }
}
