package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.activestatepolicy.IActiveReason;

/**
 * The player plug-in's upgrade check.
 */
public interface IPlayerUpgradeManager {
    void run();
    void onClick(View view);
    void onClick(View view);
    boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event);
    void turnKillTaskOn(String pluginId);
    void setCurrentActivity(Activity currentActivity);
    void turnToInActive();
    void turnToActive(IActiveReason reason);
    void handleMessage(Message msg);
    void run();
}
