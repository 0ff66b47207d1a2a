/*
 * Serializable holder for multi-scene layout values, a float main ratio and an int padding.
 * Through the fastjson @JSONField names, these map to JSON keys "mainRatio" and "padding".
 */
package com.norlelor.video.app.player.multiscene.common.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 多场景排布信息数据类
 */
public class MultiSceneLayoutData implements Serializable {
    @JSONField(name = "mainRatio")
    private float mainRatio;

    @JSONField(name = "padding")
    private int padding;

    public float getMainRatio() {
        return this.mainRatio;
    }

    public int getPadding() {
        return this.padding;
    }

    public void setMainRatio(float mainRatio) {
        this.mainRatio = mainRatio;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }
}
