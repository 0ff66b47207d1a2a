package com.norlelor.video.app.player.data;

import java.io.Serializable;

/**
 * 预告片信息
 */
public class PreviewInfo implements Serializable {
    /** 预告片时长 */
    public int previewTime;
    /** 提示类型 */
    public int tip_type;
    /** 预告片段类型 */
    public int previewType;
}
