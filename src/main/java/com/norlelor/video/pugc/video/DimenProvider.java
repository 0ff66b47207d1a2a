package com.norlelor.video.pugc.video;

/**
 * 模块尺寸(ui 配置)提供者
 */
public interface DimenProvider {
    /**
     * 获取尺寸
     */
    int getDimenSize();
}
