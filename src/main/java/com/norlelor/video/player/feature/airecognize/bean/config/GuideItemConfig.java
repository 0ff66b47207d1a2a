/*
 * Parses one guide item, keyed by its id field. It holds a delivery time window and the text and
 * poster to show, plus the inherited whitelist and blacklist sets.
 */
package com.norlelor.video.player.feature.airecognize.bean.config;

import org.json.JSONObject;

/**
 * 说明：按实例 id 下发的引导配置
 */
public class GuideItemConfig extends ConstraintConfig {
    /**
     * 实例 id
     **/
    private String itemId;

    /**
     * 投放开始时间
     **/
    private long startTime;

    /**
     * 投放结束时间
     */
    private long endTime;
    /**
     * 引导文本内容
     */
    private String guideContent;

    /**
     * 引导副文本
     */
    private String guideSubContent;
    /**
     * 引导图片
     */
    private String guidePoster;

    GuideItemConfig(JSONObject json) {
        // A missing id gives an empty string, and SgGuideConfig drops items like that.
        itemId = json.optString("id");
        // Both times come from parseDateMillis, so a missing or unparseable value becomes 0
        // instead of failing the constructor.
        startTime = JsonUtils2.parseDateMillis(json, "startTime");
        endTime = JsonUtils2.parseDateMillis(json, "endTime");
        guideContent = json.optString("guideContent");
        guideSubContent = json.optString("guideSubContent");
        guidePoster = json.optString("guidePoster");

        super.parseConstraints(json);
    }

    public long getEndTime() {
        return endTime;
    }

    public String getGuideContent() {
        return guideContent;
    }

    public String getGuidePoster() {
        return guidePoster;
    }

    public String getGuideSubContent() {
        return guideSubContent;
    }

    public String getItemId() {
        return itemId;
    }

    public long getStartTime() {
        return startTime;
    }
}
