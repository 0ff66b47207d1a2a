package com.norlelor.video.app.epg.feedback;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.norlelor.report.sdk.core.upload.feedback.NewFeedbackEntry;
import com.norlelor.report.sdk.core.upload.feedback.NewFeedbackType;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.IFeedbackKeyProcess;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.IFeedbackResultCallback;

import java.util.Arrays;

/**
 * The feedback key sequence: the pages hand it each key-up (the homes, the logout window, the opr plugin). When
 * the last key-ups are the sequence below, each within KEY_INTERVAL_MS of the one before, it sends the user's
 * feedback (FeedbackSender: the report SDK's form to the feedback server) and shows its code. Other keys only
 * break a sequence under way. It answers true when it sent the feedback; the callers still pass the key on.
 */
public class FeedbackKeyProcessor extends IFeedbackKeyProcess.Stub {
    private static final String TAG = "EPG/FeedbackKeyProcessor";
    private static final int[] SEQUENCE = {
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT,
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT};
    private static final long KEY_INTERVAL_MS = 1500;

    /** The last key-ups, oldest first, as many as the sequence holds. */
    private final int[] lastKeys = new int[SEQUENCE.length];
    private int count;
    private long lastKeyTime;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event, Context context) {
        if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        if (now - lastKeyTime > KEY_INTERVAL_MS) {
            count = 0;
        }
        lastKeyTime = now;
        if (count == lastKeys.length) {
            System.arraycopy(lastKeys, 1, lastKeys, 0, count - 1);
            count--;
        }
        lastKeys[count++] = event.getKeyCode();
        if (count < SEQUENCE.length || !Arrays.equals(lastKeys, SEQUENCE)) {
            return false;
        }
        count = 0;
        LogUtils.i(TAG, "feedback key sequence, send feedback");
        FeedbackSender.send(context, NewFeedbackEntry.CLICK_FEEDBACK, NewFeedbackType.OTHES, true,
                IFeedbackResultCallback.SourceType.failfb);
        return true;
    }
}
