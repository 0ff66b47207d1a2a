package com.norlelor.video.lib.share.sdk.player.util;

import android.os.Bundle;

/**
 * The player features a page switches on or off for the player it starts (history record, score,
 * auto play next ...). They travel in the player's start bundle, in a feature bundle of their own;
 * switches put on the start bundle itself count too.
 */
public class FeatureConfigs {
    private static final String KEY_FEATURES = "player_feature_configs";

    /**
     * The feature bundle of this start bundle, made and attached when there is none yet.
     */
    public static Bundle getFeatureBundle(Bundle bundle) {
        Bundle features = bundle.getBundle(KEY_FEATURES);
        if (features == null) {
            features = new Bundle();
            bundle.putBundle(KEY_FEATURES, features);
        }
        return features;
    }

    /**
     * The feature bundle of a start bundle, for the page that fills it and the player that reads it:
     * attached to the start bundle when there is none yet (empty when the page set none).
     */
    public static Bundle getFeatureBundleFromBundle(Bundle bundle) {
        return bundle == null ? new Bundle() : getFeatureBundle(bundle);
    }

    /**
     * Gives the start bundle its feature bundle and hands the start bundle back, for switches put
     * on it directly.
     */
    public static Bundle apply(Bundle bundle) {
        getFeatureBundle(bundle);
        return bundle;
    }

    public static boolean getFeatureBoolean(Bundle bundle, String key, boolean defaultValue) {
        Bundle features = getFeatureBundleFromBundle(bundle);
        if (features.containsKey(key)) {
            return features.getBoolean(key, defaultValue);
        }
        return bundle != null ? bundle.getBoolean(key, defaultValue) : defaultValue;
    }
}
