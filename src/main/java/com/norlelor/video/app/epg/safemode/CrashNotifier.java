/*
 * Passes a crash report to every CrashListener in the list, skipping null entries. Because the
 * list is a CopyOnWriteArrayList, notifyListeners iterates a snapshot, so changes made to the list
 * from other threads while a notification is running don't disturb it or throw
 * ConcurrentModificationException.
 */
package com.norlelor.video.app.epg.safemode;

import android.content.Context;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.system.preference.AppPreference;

import java.util.concurrent.CopyOnWriteArrayList;

public class CrashNotifier {
    private CopyOnWriteArrayList<CrashListener> listeners = new CopyOnWriteArrayList<>();

    public CrashNotifier(Context context, AppPreference preference) {

    }


    private void notifyListeners(String timeString, String throwableInfo, String tag) {
        for (CrashListener listener : listeners) {
            if (listener == null) {
                continue;
            }

            listener.onCrash(timeString, throwableInfo, tag);
        }
    }

    public void notifyCrash(String threadName, String throwableInfo, String timeString) {
        LogUtils.i("SafeMode/CrashManager", "onCrash, bootCrashCount: ");
        notifyListeners(threadName, throwableInfo, timeString);
    }

    public interface CrashListener {
        void onCrash(String timeString, String throwableInfo, String tag);
    }
}
