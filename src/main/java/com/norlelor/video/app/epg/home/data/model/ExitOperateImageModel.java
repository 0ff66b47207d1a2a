/*
 * Serializable subtype of OperateImageModel that adds nothing but a fixed serialVersionUID and a
 * toString printing the inherited imagePath and epgData fields.
 */
package com.norlelor.video.app.epg.home.data.model;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model.OperateImageModel;

import java.io.Serializable;

public class ExitOperateImageModel extends OperateImageModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return "ExitOperateImageModel{imagePath='" + imagePath + "', epgData=" + epgData + "}";
    }

}
