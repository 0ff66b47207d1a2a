/*
 * Notified when the audio language changes, and when a bitstream is selected along with two
 * boolean flags.
 */
package com.norlelor.video.lib.share.sdk.player;

import com.norlelor.sdk.player.ILanguage;
import com.norlelor.sdk.player.ILevelBitStream;

public interface AudioLanguageListener {
    void onLanguageChanged(ILanguage language);

    void onBitStreamSelected(ILevelBitStream bitStream, boolean first, boolean second);
}
