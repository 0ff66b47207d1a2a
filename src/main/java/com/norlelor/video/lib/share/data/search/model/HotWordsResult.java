/*
 * Response body of the hot-words request: getHotWords reduces the nested lists to the words of the
 * first list, and isSuccess checks the result code.
 */
package com.norlelor.video.lib.share.data.search.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.util.List;

public class HotWordsResult {
    public String code;
    public HotWordsData data;

    /**
     * Returns null when data is missing or its hot_query list is null or empty. Otherwise it
     * returns only the first list's words, which may themselves be null.
     */
    public List<HotWordModel> getHotWords() {
        if (data == null) {
            return null;
        }

        List<HotQuery> hotQueries = data.hotQuery;
        if (ListUtils.isEmpty(hotQueries)) {
            return null;
        }

        // 只取第一个榜单的热搜词
        return hotQueries.get(0).hotQueryInfo;
    }

    /**
     * True only for the exact code E000. A null code gives false.
     */
    public boolean isSuccess() {
        return "E000".equals(code);
    }

    public static class HotQuery {
        /** 榜单id */
        public String bucket;
        /** 榜单名称 */
        public String name;
        /** 榜单位置 */
        public int order;
        /** 榜单类型 */
        @JSONField(name = "hot_query_type")
        public int hotQueryType;
        /** 热搜词信息 */
        @JSONField(name = "hot_query_info")
        public List<HotWordModel> hotQueryInfo;

    }

    public static class HotWordsData {
        /** 默认展现query数 */
        @JSONField(name = "show_query_count")
        public int showQueryCount;
        /** 缓存保持时间，以秒为单位 */
        @JSONField(name = "cache_expired_sec")
        public int cacheExpiredSec;
        /** 榜单信息 */
        @JSONField(name = "hot_query")
        public List<HotQuery> hotQuery;


    }
}
