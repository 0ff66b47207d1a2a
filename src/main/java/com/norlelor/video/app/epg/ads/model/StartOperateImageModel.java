/*
 * Serializable OperateImageModel whose only addition is a toString that prints imagePath and
 * epgData under the label ExitOperateImageModel.
 */
package com.norlelor.video.app.epg.ads.model;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model.OperateImageModel;

import java.io.Serializable;

public class StartOperateImageModel extends OperateImageModel implements Serializable {
    private static final long serialVersionUID = 1;

    public String toString() {
        return "ExitOperateImageModel{imagePath='" + this.imagePath + '\'' + ", epgData=" + this.epgData + '}';
    }
}
