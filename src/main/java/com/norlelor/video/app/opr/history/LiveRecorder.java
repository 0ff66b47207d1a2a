/*
 * Records how long one live channel is watched and saves the span as history. A type 100 event
 * sets the channel and clears old times. Type 3 stamps the start with server time. Any save path
 * from AbsPlayRecorder stamps the end, stores the span in the history cache and the playback
 * repository when it is valid, and then clears the record.
 */
package com.norlelor.video.app.opr.history;

import com.norlelor.video.app.opr.events.PlayEvent;
import com.norlelor.video.app.opr.live.player.recorder.PlayBackRecordRepository;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.BusinessIfManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveHistoryInfo;

import java.util.Observable;

public class LiveRecorder extends AbsPlayRecorder {
    private LiveHistoryRecord historyRecord = new LiveHistoryRecord();

    private void recordStart() {
        LiveHistoryRecord liveHistoryRecord = this.historyRecord;
        if (liveHistoryRecord != null) {
            liveHistoryRecord.setStartTime(DeviceUtils.getServerTimeMillis());
        } else {
            LogUtils.e("Live/Data/LiveRecorder", "onStart: liveHistory is null");
        }
    }

    @Override // com.norlelor.video.app.opr.history.AbsPlayRecorder
    protected void saveRecord() {
        LiveHistoryRecord liveHistoryRecord = this.historyRecord;
        if (liveHistoryRecord != null) {
            liveHistoryRecord.setEndTime(DeviceUtils.getServerTimeMillis());
            if (this.historyRecord.isValid()) {
                // A valid record goes to both the history cache and the playback record
                // repository; an invalid one is dropped without saving.
                saveHistoryInfo(this.historyRecord);
                PlayBackRecordRepository.getInstance().saveRecord(this.historyRecord);
            }
            // Clearing after every attempt means a later save needs a new channel and start before
            // it can pass isValid.
            this.historyRecord.clear();
            return;
        }
        LogUtils.e("Live/Data/LiveRecorder", "saveHistoryRecorder: liveHistory is null");
    }

    private void saveHistoryInfo(LiveHistoryRecord liveHistoryRecord) {
        LiveHistoryInfo liveHistoryInfo = new LiveHistoryInfo(liveHistoryRecord.getChannelModel());
        liveHistoryInfo.setStartTime(liveHistoryRecord.getStartTime());
        liveHistoryInfo.setEndTime(liveHistoryRecord.getEndTime());
        // Watch time is in whole seconds, truncated: a start of 1000000 and an end of 1065500 log
        // 65.
        LogUtils.d("Live/Data/LiveRecorder", "saveHistoryInfo： watch time =", Long.valueOf((liveHistoryInfo.getLiveChannelEndTime() - liveHistoryInfo.getLiveChannelStartTime()) / 1000), "s");
        BusinessIfManager.getLiveHistoryCache().saveHistory(liveHistoryInfo);
    }

    public void setCurrentChannel(Object obj) {
        // The record is cleared first, so a payload that is not a channel, null included, leaves
        // an empty record that will fail isValid.
        this.historyRecord.clear();
        if (obj instanceof LiveChannelModel) {
            this.historyRecord.setChannelModel((LiveChannelModel) obj);
        } else {
            LogUtils.e("Live/Data/LiveRecorder", "setCurrentChannel: invalid value: ");
        }
    }

    @Override // com.norlelor.video.app.opr.history.AbsPlayRecorder, java.util.Observer
    public void update(Observable observable, Object obj) {
        // Base handling of save, pause and enable events runs before the start and channel events
        // handled here.
        super.update(observable, obj);
        if (obj instanceof PlayEvent) {
            PlayEvent playEvent = (PlayEvent) obj;
            int i = playEvent.type;
            if (i == 3) {
                recordStart();
            } else if (i != 100) {
            } else {
                setCurrentChannel(playEvent.payload);
            }
        }
    }
}
