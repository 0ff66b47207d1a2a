/*
 * Parses one guide entry. It reads the display count limits, a recognition limit, two display
 * durations and three text and poster strings, then fills the inherited whitelist and blacklist
 * sets through parseConstraints. All values are read once in the constructor and are exposed only
 * through getters.
 */
package com.norlelor.video.player.feature.airecognize.bean.config;

import org.json.JSONObject;

public class GuideConfig extends ConstraintConfig {
    private int guideCountsOneDay;
    private int guideCountsPlayOnce;
    private int guideTotal;
    private int guideRecogLimit;
    private int displayDurationMin;
    private int displayDurationMax;
    private String guideContent;
    private String guideSubContent;
    private String guidePoster;

    GuideConfig(JSONObject json) {
        // The three count limits default to -1 when the key is missing, so an unset limit reads as
        // -1 while a configured 0 stays 0.
        guideCountsOneDay = json.optInt("guideCountsOneDay", -1);
        guideCountsPlayOnce = json.optInt("guideCountsPlayOnce", -1);
        guideTotal = json.optInt("guideTotal", -1);
        // These three values fall back to 0 when the key is missing or is not a number.
        guideRecogLimit = json.optInt("guideRecogLimit");
        displayDurationMin = json.optInt("displayDurationMin");
        displayDurationMax = json.optInt("displayDurationMax");
        // Missing text and poster keys give empty strings, not null.
        guideContent = json.optString("guideContent");
        guideSubContent = json.optString("guideSubContent");
        guidePoster = json.optString("guidePoster");

        super.parseConstraints(json);
    }

    public int getDisplayDurationMax() {
        return displayDurationMax;
    }

    public int getDisplayDurationMin() {
        return displayDurationMin;
    }

    public String getGuideContent() {
        return guideContent;
    }

    /**
     * 一天内的引导次数，未配置时为 -1
     */
    public int getGuideCountsOneDay() {
        return guideCountsOneDay;
    }

    /**
     * 一次播放中的引导次数，未配置时为 -1
     */
    public int getGuideCountsPlayOnce() {
        return guideCountsPlayOnce;
    }

    public String getGuidePoster() {
        return guidePoster;
    }

    /**
     * 引导的识别次数限制
     */
    public int getGuideRecogLimit() {
        return guideRecogLimit;
    }

    public String getGuideSubContent() {
        return guideSubContent;
    }

    /**
     * 云控下发的引导总次数，未配置时为 -1
     */
    public int getGuideTotal() {
        return guideTotal;
    }
}
