/*
 * Repeats a record trigger every ten seconds on the given looper. startRecordTiming schedules
 * message 100, either through the watch-track API or directly. When handleMessage receives it, it
 * reschedules itself before calling the listener, so a single start keeps it repeating until
 * stopRecordTiming removes the pending message.
 */
package com.norlelor.video.app.player.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;

public class RecordTimeHandler extends Handler {
    /**
     * Both codes are 100, so stopRecordTiming's removal also covers messages sent by the direct
     * path.
     */
    private static final int FallingTimeRecord = 100;
    private static final int EsperancaTimeRecord = 10 * 1000;
    private static final int parseMessage = 100;
    private final String tag = "TimeingRecordHandler@" + Integer.toHexString(hashCode());
    private Trigger listener;

    RecordTimeHandler(Looper mainLooper, Trigger listener) {
        super(mainLooper);
        this.listener = listener;
    }

    void startRecordTiming() {
        LogUtils.i(tag, "startRecordTimeing()");
        if (FeatureSupportChecker.isIfManagerFeatureEnabledAlt()) {
            ModuleApiProvider.getWatchTrackApi().getPlayRecordWatchTrack().sendRecordMessageDelayed(this, parseMessage, EsperancaTimeRecord);
        } else {
            // Clearing a pending message first stops repeated starts from stacking extra timers.
            removeMessages(FallingTimeRecord);
            sendEmptyMessageDelayed(FallingTimeRecord, EsperancaTimeRecord);
        }
    }

    void stopRecordTiming() {
        LogUtils.i(tag, "stopTimeingRecord()");
        removeMessages(parseMessage);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == parseMessage) {
            // Rescheduling happens before trigger, so the next tick is queued even if the listener
            // is null.
            startRecordTiming();
            if (listener != null) {
                listener.trigger();
            }
        }
    }

}
