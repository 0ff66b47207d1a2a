/*
 * Serializable pair of an image path and the EPGData used to show it, with plain getters, setters
 * and a debug string.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model;

import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.io.Serializable;

/**
 * 记录微海报图片的 path 及对应的 epgData。
 */
public class OperateImageModel implements Serializable {
    /**
     * Fixed at 1 so that serialized instances stay readable as long as the field layout does not
     * change.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 图片的 path
     */
    protected String imagePath = "";
    /**
     * 使用哪个种epgData 数据展现微海报
     */
    protected EPGData epgData = null;

    public EPGData getEpgData() {
	return epgData;
    }

    public String getImagePath() {
	return imagePath;
    }

    public void setEpgData(EPGData epgData) {
	this.epgData = epgData;
    }

    public void setImagePath(String imagePath) {
	this.imagePath = imagePath;
    }

    @Override
    public String toString() {
	// EPGData is appended through its own toString, and a null value prints as null.
	final StringBuilder sb = new StringBuilder("OperateImageModel{");
	sb.append("imagePath='").append(imagePath).append('\'');
	sb.append(", epgData=").append(epgData);
	sb.append('}');
	return sb.toString();
    }
}
