/*
 * Response shape holding a code, a message and the uploader's videos as EPGData.
 */
package com.norlelor.video.lib.share.pugc.model;

import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;

/**
 * 音综UP主详情视频Model
 *
 */
public class SnsDetailVideosModel {
    public String code;
    public String msg;
    public List<EPGData> epg;
}
