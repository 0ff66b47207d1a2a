/*
 * Stand-in for the start-up ad manager, which holds the start screen's operate image (its bitmap and
 * model) that the ad service delivers. No ad service runs here, so it never holds an image: the start
 * screen sees none and goes on to the home, as it does when no ad was delivered.
 */
package com.norlelor.video.app.epg.ads.startup;

import android.graphics.Bitmap;

import com.norlelor.video.app.epg.ads.model.StartOperateImageModel;

public class AdsStartupManager {
    private static final AdsStartupManager INSTANCE = new AdsStartupManager();

    private Bitmap bitmap;
    private Bitmap operateBitmap;
    private StartOperateImageModel operateImageModel;

    public static AdsStartupManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getOperateBitmap() {
        return operateBitmap;
    }

    public StartOperateImageModel getOperateImageModel() {
        return operateImageModel;
    }

    public void reset() {
        bitmap = null;
        operateBitmap = null;
        operateImageModel = null;
    }

    public void release() {
        reset();
    }
}
