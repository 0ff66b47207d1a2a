/*
 * Receives ready audio buffers from the player SDK callback; onBufferReady takes no action on
 * them.
 */
package com.norlelor.video.player.audio;

import com.norlelor.sdk.player.AudioBuffer;
import com.norlelor.sdk.player.UniPlayerSdk;

class AudioBufferListenerImpl implements UniPlayerSdk.OnAudioBufferListener {
    @Override
    public void onBufferReady(AudioBuffer audioBuffer) {
    }
}
