/*
 * Contract the exit dialog uses to drive its presenter. It covers the lifecycle (start when shown,
 * pause, reset, dismissAll, and onDestroy from Destroyable), the auto-start switch state, key
 * events from the dialog's buttons, and the operate image the dialog shows. It also covers
 * pingback reporting, where each report method takes an ExitPingbackModel whose block the dialog
 * fills in before the call.
 */
package com.norlelor.video.app.epg.ads.exit;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.epg.home.data.model.ExitOperateImageModel;
import com.norlelor.video.app.epg.home.elder.exit.ElderModeExitAppDialog;

public abstract interface ExitAppController extends Destroyable
{
    public abstract void start();
    
    /**
     * The dialog reads isAutoStartEnabled before calling this, so the click it reports matches the
     * switch state before the toggle.
     */
    public abstract void toggleAutoStart();
    
    public abstract boolean isAutoStartEnabled();

    public abstract void setAutoStartEnabled(boolean isEnabled);

    /**
     * The dialog passes its window decor view as parent and the cancel button or auto-start text
     * as v, for every key event those views get.
     */
    public abstract void handleKeyEvent(ViewGroup parent, View v, KeyEvent event);

    public abstract void pause();

    public abstract void reset();

    public abstract void dismissAll();
    
    public abstract ExitOperateImageModel getOperateImage();
    
    public abstract void exitApp();
    
    public abstract void bindOperateImage(ExitOperateImageModel response);
    
    public abstract void reportPicExposure(final ExitPingbackModel pingbackModel);
    
    public abstract void reportCancelClick(final ExitPingbackModel pingbackModel);
    
    public abstract void reportSwitchExposure(final ExitPingbackModel pingbackModel);
    
    public abstract void reportAutoStartPic(final ExitPingbackModel pingbackModel);

    public abstract void reportGiftExposure(final ExitPingbackModel pingbackModel);

    public abstract void reportOperatePing(final ExitPingbackModel pingbackModel);

    public abstract void reportOperateExposure(final ExitPingbackModel pingbackModel);

    /**
     * Takes only a block name; the dialog sends "exit", "wait", "switchon" or "switchoff".
     */
    public abstract void reportClick(String block);

    public abstract void reportPromotionExposure(final ExitPingbackModel pingbackModel);
    
    public abstract void reportExposure(final ExitPingbackModel pingbackModel);

    /**
     * Who hears the exit choice; the elder home's dialog clears it, as it handles its own buttons.
     */
    public abstract void setListener(ElderModeExitAppDialog.ExitAppListener listener);
    
}
