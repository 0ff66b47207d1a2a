/*
 * One hot search word parsed from JSON, with snake_case keys mapped through JSONField.
 */
package com.norlelor.video.lib.share.data.search.model;

import com.alibaba.fastjson.annotation.JSONField;

public class HotWordModel {
    /** 词所在榜单位置 */
    public int order;
    /** 搜索词 */
    public String query;
    /** 热搜词类型 */
    @JSONField(name = "query_source_type")
    public int querySourceType;
    /** 搜索趋势 */
    @JSONField(name = "search_trend")
    public int searchTrend;

}
