/*
 * Recommendation attributes made up of an int type, a content string and an int reason code.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class RecAttrs implements Serializable {
    public int type;
    // 写百科内容，作家/相关综艺/编剧...
    public String content;
    // 命中原因（0-未知，1-主演，2 - 相似电影）
    public int reason;
}
