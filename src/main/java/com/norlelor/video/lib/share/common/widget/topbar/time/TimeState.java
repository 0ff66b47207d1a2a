package com.norlelor.video.lib.share.common.widget.topbar.time;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.norlelor.video.lib.framework.core.utils.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The clock of the top bar's status items: shows the server time (HH:mm) in its text view and
 * keeps it current from onStart until onStop.
 */
public class TimeState {
    private static final long MINUTE = 60 * 1000L;
    private final TextView timeView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = DeviceUtils.getServerTimeMillis();
            timeView.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(now)));
            handler.postDelayed(this, MINUTE - now % MINUTE);
        }
    };

    public TimeState(TextView timeView) {
        this.timeView = timeView;
    }

    public void onStart() {
        handler.removeCallbacks(tick);
        if (timeView != null) {
            tick.run();
        }
    }

    public void onStop() {
        handler.removeCallbacks(tick);
    }
}
