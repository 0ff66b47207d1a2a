/*
 * Contract for looking up a program's last played position and saving a playback record.
 */
package com.norlelor.video.app.opr.live.player.playback.recorder;

import com.norlelor.video.app.opr.live.data.model.PlaybackData;

import io.reactivex.Observable;

public interface PlaybackRecordStore {

    Observable<Integer> getLastPlayedPosition(PlaybackData data);

    void saveRecord(PlaybackData data);
}
