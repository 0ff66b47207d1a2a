/*
 * Exposes a PlayerSdk instance along with an integer feature id.
 */
package com.norlelor.sdk.player;

public interface ISdkFeature {


    int FEATURE_GALASDKPLAYER = 2;

    PlayerSdk getPlayerSdkInstance();
}
