package com.norlelor.video.lib.share.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norlelor.video.player.feature.pingback.IPingbackContext;

/**
 * Host context contains current hosted activity reference, the context can be get by this, it
 * also provides layout metrics api to indicate current feature layout size and also the screen
 * size.
 */
public interface HostContext {
    /**
     * To retrieve current activity reference.
     */
    public Activity getActivity();

    public boolean isFinishing();

    public Intent getIntent();

    public Context getContext();

    /**
     * To return the pager context
     */
    public IPingbackContext getPingbackContext();

    /**
     * To return layout metrics of current player, it indicates the layout parameters. @see LayoutMetrics
     */
    public LayoutMetrics getLayoutMetrics();

    /**
     * The returned feature is optional. Check isAvailable before use.
     */
    public PlayerFeature getPlayerFeature();

    /**
     * To return current support small window mode
     */
    public int getSmallWindowMode();

}
