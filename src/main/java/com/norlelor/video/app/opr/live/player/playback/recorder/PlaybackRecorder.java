package com.norlelor.video.app.opr.live.player.playback.recorder;

import com.norlelor.video.app.opr.events.PlayEvent;
import com.norlelor.video.app.opr.history.AbsPlayRecorder;
import com.norlelor.video.app.opr.live.data.model.PlaybackData;

import java.util.Observable;

/**
 * Records the watched playback programmes: type 150 sets the programme being played, and the base
 * class saves it to the playback records on stop or pause.
 */
public class PlaybackRecorder extends AbsPlayRecorder {
    private PlaybackData currentData;

    @Override
    protected void saveRecord() {
        if (currentData != null) {
            PlaybackRecordRepository.getInstance().saveRecord(currentData);
        }
    }

    @Override
    public void update(Observable observable, Object obj) {
        super.update(observable, obj);
        if (obj instanceof PlayEvent && ((PlayEvent) obj).type == 150 && ((PlayEvent) obj).payload instanceof PlaybackData) {
            currentData = (PlaybackData) ((PlayEvent) obj).payload;
        }
    }
}
