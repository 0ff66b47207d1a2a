package com.norvabex.hcdntv;

/**
 * Names of the track switches of PlaybackState, for the logs.
 */
public final class SwitchType {
    private static final String[] NAMES = {"NONE", "MOVIE_START", "AD_START", "MOVIE_RESTART",
            "MOVIE_SWITCH_AD", "AD_SWITCH_AD", "AD_SWITCH_MOVIE", "AD_SWITCH_MOVIE_SWITCH_LEVEL",
            "AD_SWITCH_MOVIE_SWITCH_AUDIO", "AD_SWITCH_MOVIE_SWITCH_LEVEL_AUDIO", "SWITCH_LEVEL",
            "SWITCH_AUDIO", "SWITCH_LEVEL_AUDIO"};

    public static String typeName(int type) {
        return type >= 0 && type < NAMES.length ? NAMES[type] : String.valueOf(type);
    }
}
