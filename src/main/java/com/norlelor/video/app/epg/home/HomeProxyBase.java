/*
 * Base type for one home mode's behaviour inside the shared home activity. Every callback is a
 * no-op except those that record a status string: onCreate, onStart, onResume, onPause, onStop and
 * onDestroy. HomeProxyManager.replaceProxy reads this status to bring a replacement proxy to the
 * same lifecycle point. Subclasses that override these callbacks must call super, or the status
 * stays stale.
 */
package com.norlelor.video.app.epg.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public abstract class HomeProxyBase {
    protected Activity activity;
    private HomeProxyDispatcher dispatcher;
    /**
     * Holds "undef" until the first lifecycle callback; onRestart, onNewIntent and the other
     * unrecorded callbacks never change it.
     */
    private String status = "undef";

    public abstract String getProxyType();

    public HomeProxyDispatcher getDispatcher() {
        return this.dispatcher;
    }

    public String getStatus() {
        return this.status;
    }

    void setDispatcher(HomeProxyDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void attach(Activity activity, FrameLayout container) {
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public void finish() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public void onCreate(Bundle savedInstanceState) {
        this.status = "create";
    }

    public void onDestroy() {
        this.status = "destroy";
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
        this.status = "pause";
    }

    public void onResume() {
        this.status = "resume";
    }

    public void onRestart() {
    }

    public void onStart() {
        this.status = "start";
    }

    public void onStop() {
        this.status = "stop";
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
