package com.norlelor.video.app.screensaver.model;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model.OperateImageModel;

/**
 * One screensaver picture: its downloaded file and the operation data it was made from.
 */
public class ScreenSaverModel extends OperateImageModel {
    public ScreenSaverModel(String imagePath, EPGData epgData) {
        this.imagePath = imagePath;
        this.epgData = epgData;
    }
}
