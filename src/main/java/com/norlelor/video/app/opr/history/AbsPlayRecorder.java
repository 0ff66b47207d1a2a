/*
 * Base Observer that saves a play record when play events call for it, with subclasses supplying
 * saveRecord. Types 6 and 7 request a save through stopAsync. Type 105 saves at once if enabled
 * and then turns saving off. Type 106 sets the enabled flag from a Boolean payload. Other types
 * and non-PlayEvent objects are ignored.
 */
package com.norlelor.video.app.opr.history;

import com.norlelor.video.app.opr.events.PlayEvent;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;

import java.util.Observable;
import java.util.Observer;

public abstract class AbsPlayRecorder implements Observer {
    /**
     * Starts true; only onActivityPause and a type 106 event change it.
     */
    private volatile boolean enabled = true;

    protected abstract void saveRecord();

    /**
     * The flag is cleared before saving, so stopAsync requests made afterwards skip saving until a
     * type 106 event carrying true enables it again.
     */
    private void onActivityPause() {
        LogUtils.i("Live/AbsPlayRecorder", "onActivityPause: isEnable=", Boolean.valueOf(this.enabled));
        if (this.enabled) {
            synchronized (this) {
                this.enabled = false;
            }
            saveRecord();
        }
    }

    private void setEnabled(Object obj) {
        // A payload that is not a Boolean, null included, throws and so aborts the observer call.
        if (obj instanceof Boolean) {
            this.enabled = ((Boolean) obj).booleanValue();
        } else {
            LogUtils.e("Live/AbsPlayRecorder", "setEnable: invalid value: ");
            throw new RuntimeException("setEnable: invalid value");
        }
    }

    public void stopAsync() {
        // The flag is checked here and again inside the runnable; when it is false nothing is
        // posted.
        if (this.enabled) {
            JM.postAsync(new Runnable() { // from class: com.norlelor.video.app.opr.history.AbsPlayRecorder.1
                @Override // java.lang.Runnable
                public void run() {
                    // Locks the recorder, the same monitor the pause path uses. The enabled flag
                    // is checked again because a pause may run in the meantime.
                    synchronized (AbsPlayRecorder.this) {
                        if (AbsPlayRecorder.this.enabled) {
                            AbsPlayRecorder.this.saveRecord();
                        }
                    }
                }
            });
        }
    }

    @Override // java.util.Observer
    public void update(Observable observable, Object obj) {
        if (obj instanceof PlayEvent) {
            PlayEvent playEvent = (PlayEvent) obj;
            int i = playEvent.type;
            if (i != 6 && i != 7) {
                if (i == 105) {
                    onActivityPause();
                    return;
                } else if (i != 106) {
                    return;
                } else {
                    setEnabled(playEvent.payload);
                    return;
                }
            }
            stopAsync();
        }
    }
}
