/*
 * Builds BgPlayEvent objects for the background player and hands them to an EventPublisher. While
 * no publisher is set, events are dropped with a warning naming the calling method. It also wraps
 * BgPlayTimeRecorder's pause timing so the player can measure a pause around its own pause call.
 */
package com.norlelor.video.app.epg.ui.bgplay.play;

import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEvent;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventCode;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventPriority;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventType;
import com.norlelor.video.app.epg.ui.bgplay.l.EventPublisher;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;

public class BgPlayerStateSender {
    /**
     * Null until setPublisher is called. Events sent before that are lost, not queued.
     */
    private EventPublisher publisher;
    private String logTag = "BgPlayerStateSender";

    public BgPlayerStateSender() {
        this.logTag = LogRecordUtils.buildLogTag(this, "BgPlayerStateSender");
    }

    /**
     * methodTag only labels the warning logged when there is no publisher.
     */
    private void publishEvent(BgPlayEvent event, String methodTag) {
        if (this.publisher != null) {
            this.publisher.sendEvent(event);
        } else {
            LogUtils.w(logTag, methodTag, ": publisher is null");
        }
    }

    public void logPauseTime() {
        BgPlayTimeRecorder.logPauseTime();
    }

    public void markPauseStart() {
        BgPlayTimeRecorder.markPauseStart();
    }

    /**
     * Code 0 is posted to ExtendDataBus before publishing, so it goes out even when there is no
     * publisher.
     */
    public void sendFirstFrameState(int playPos) {
        ExtendDataBus.getInstance().postValue(new BgPlayEventCode(0));
        BgPlayEvent event = new BgPlayEvent(BgPlayEventType.PLAY_STATE_ON_RECEIVE_FIRST_FRAME);
        // Key 1 carries the playing position. sendShowAlbumPoster uses the same key for its index.
        event.putData(1, playPos);
        publishEvent(event, "onReceiveFirstFrame");
    }

    public void sendShowAlbumPoster(int playIndex) {
        BgPlayEvent event = new BgPlayEvent(BgPlayEventType.SHOW_ALBUM_POSTER);
        event.putData(1, playIndex);
        publishEvent(event, "sendShowAlbumPoster");
    }

    public void setPublisher(EventPublisher publisher) {
        this.publisher = publisher;
    }

    /**
     * High priority, with keys 2, 3 and 4 holding the current position, the next position and the
     * source tag. BgPlayer passes the tag "AUTO_PLAY_NEXT".
     */
    public void sendSwitchVideo(int curPlayPos, int nextPlayPos, String source) {
        BgPlayEvent event = new BgPlayEvent(BgPlayEventType.PLAY_ACTION_DO_SWITCH);
        event.priority = BgPlayEventPriority.PRIORITY_HIGH;
        event.putData(2, curPlayPos);
        event.putData(3, nextPlayPos);
        event.putData(4, source);
        publishEvent(event, "switchVideo");
    }
}
