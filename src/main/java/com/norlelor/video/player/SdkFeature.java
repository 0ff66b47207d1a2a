/*
 * Plugin feature singleton that exposes the player SDK. The first call to instance builds it from
 * the given context, plugin provider and flag, later calls return that instance and ignore their
 * arguments, and getPlayerSdkInstance returns PlayerSdkImpl's singleton.
 */
package com.norlelor.video.player;

import android.content.Context;

import com.norlelor.sdk.player.ISdkFeature;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.plugin.AbsFeature;
import com.norlelor.sdk.plugin.AbsPluginProvider;

public class SdkFeature extends AbsFeature implements ISdkFeature {

    private static SdkFeature sInstance;

    private SdkFeature(Context ctx, AbsPluginProvider pluginProvider, int flag) {
        super(ctx, pluginProvider, flag);
    }

    public static synchronized SdkFeature instance(Context ctx, AbsPluginProvider pluginProvider, int flag) {
        if (sInstance == null) {
            sInstance = new SdkFeature(ctx, pluginProvider, flag);
        }
        return sInstance;
    }

    @Override
    public PlayerSdk getPlayerSdkInstance() {
        return PlayerSdkImpl.getInstance();
    }
}
