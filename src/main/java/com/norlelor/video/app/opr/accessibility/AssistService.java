/*
 * Accessibility service that hands every accessibility event and key event it receives to the
 * AccessibilityHelper singleton. The helper tracks the current activity window and passes key
 * events to registered handlers. The other lifecycle callbacks only log and call the base class.
 */
package com.norlelor.video.app.opr.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

public class AssistService extends AccessibilityService {
    private static final String TAG = "AssistService";
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityHelper.getInstance().updateCurrentWindow(event);
    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        Log.d(TAG, "onKeyEvent " + event);
        AccessibilityHelper.getInstance().onKeyEvent(event);
        // Returns the base class result, which is false, so the key is not consumed and still
        // reaches its normal target whatever the handlers did.
        return super.onKeyEvent(event);
    }

    @Override
    public void onInterrupt() {
        Log.d(TAG, "onInterrupt ");
    }

    @Override
    protected void onServiceConnected() {
        Log.d(TAG, "onServiceConnected ");
        super.onServiceConnected();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand ");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate ");
    }
}
