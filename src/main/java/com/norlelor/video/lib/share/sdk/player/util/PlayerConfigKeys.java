package com.norlelor.video.lib.share.sdk.player.util;

/**
 * Keys of the player's saved switches in its feature and cache bundles (GalaConfigProvider).
 */
public class PlayerConfigKeys {
    /** The just-look audio hint was shown once already. */
    public static final String justLookAudioHintShownKey = "just_look_audio_hint_shown";
    /** One video plays in a loop. */
    public static final String singleVideoLoopKey = "single_video_loop";
}
