package com.norlelor.video.lib.share.uikit2.data.data.Model;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.Map;

/**
 * Plain holder with public fields; dataSourceType tells how to read sourceData, and epgData is
 * what gets played.
 */
public class MultiDimensionSmallWindowData{
    // tab的序号
    public int tabIndex;
    // tab的id
    public String tabId;
    // tab的标签
    public String tabTitle;
    // tab的图标
    public String tabIconUrl;
    // 是否支持添加小窗，default 值为true
    public boolean isSupportSmallWindow = true;
    // 原始数据类型
    public enum OriDataSourceType {
        /** 专辑 */
        ALBUM,
        /** 合集 */
        PLAYLIST,
        /** 明星 */
        PERSON,
        /** 其他 */
        OTHERS
    }
    // 原始数据
    public JSONObject sourceData;
    // 原始数据类型
    public OriDataSourceType dataSourceType;
    // 播放数据
    public EPGData epgData;
    // pingBack data
    public Map<String, String> BI_pingback;
}
