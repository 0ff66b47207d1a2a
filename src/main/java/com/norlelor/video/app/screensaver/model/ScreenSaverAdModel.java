package com.norlelor.video.app.screensaver.model;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model.CupidAdModel;

/**
 * A screensaver ad: the ad (id, type, where a click goes) and the local file of its picture.
 */
public class ScreenSaverAdModel extends CupidAdModel {
    private String imagePath = "";

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
