package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import android.app.Activity;

/**
 * The player plug-in's upgrade check.
 */
public interface IPlayerUpgradeManager {
    void checkUpgrade(Activity activity);

    void turnKillTaskOn(String pluginId);

    void setCurrentActivity(Activity currentActivity);
}
