/*
 * Lifecycle and input hooks that a feature built by ControllerFactory.createFeature receives from
 * its host activity: the activity lifecycle calls, saving and restoring state, activity results,
 * key events, and the voice actions the feature supports.
 */
package com.norlelor.video.lib.share.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norlelor.tv.voice.service.AbsVoiceAction;

import java.util.List;

public interface VoiceActivityCallbacks {
    public void onCreate(Bundle savedInstanceState);

    public void onStart();

    public void onResume();

    public void onPause();

    public void onStop();

    public void onWindowFocusChanged(boolean hasFocus);

    public void onSaveInstanceState(Bundle outState);

    public void onRestoreState(Bundle savedInstanceState);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onDestroy();

    public void onFinish();

    public boolean handleKeyEvent(KeyEvent event);

    public List<AbsVoiceAction> getSupportedVoices();

}
