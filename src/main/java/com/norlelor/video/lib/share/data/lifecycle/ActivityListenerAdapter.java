package com.norlelor.video.lib.share.data.lifecycle;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * An {@link ActivityListener} that ignores every event; listeners override the ones they need.
 * Keys are not intercepted.
 */
public class ActivityListenerAdapter implements ActivityListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }
}
