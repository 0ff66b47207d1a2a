/*
 * Holds the global guide limits. They are read through synchronized getters and overwritten in
 * place each time parseConstraints runs with a non-null object; the inherited id sets are filled
 * after that.
 */
package com.norlelor.video.player.feature.airecognize.bean.config;

import com.norlelor.video.widget.util.LogUtils;

import org.json.JSONObject;

/**
 * 引导的全局配置
 */
public final class GuideGlobalConfig extends ConstraintConfig {
    private static final String TAG = "AIRecognizeGuideGlobalConfig";

    private int recogLimitExpDays = Integer.MAX_VALUE;

    private int simulateDays;

    // 一天内引导出现次数
    private int guideCountsOneDay = 5;

    // 一次播放中引导出现次数
    private int guideCountsPlayOnce = Integer.MAX_VALUE;

    private float guideDuration = 0.15f;

    public synchronized int getGuideCountsOneDay() {
        return guideCountsOneDay;
    }

    public synchronized int getGuideCountsPlayOnce() {
        return guideCountsPlayOnce;
    }

    public synchronized float getGuideDuration() {
        return guideDuration;
    }

    public synchronized int getRecogLimitExpDays() {
        return recogLimitExpDays;
    }

    public synchronized int getSimulateDays() {
        return simulateDays;
    }
    
    /**
     * Field writes are made under the same monitor as the getters.
     */
    @Override
    public void parseConstraints(JSONObject json) {
        LogUtils.d(TAG, "parse ", json);
        if (json != null) {
            synchronized (this) {
                // The field initializers apply only until a non-null object is parsed. After that,
                // a missing key gives 0 for recogLimitExpDays, simulateDays, guideCountsOneDay and
                // guideDuration, and Integer.MAX_VALUE for guideCountsPlayOnce.
                recogLimitExpDays = json.optInt("recogLimitExpDays");
                simulateDays = json.optInt("simulateDays");
                guideCountsOneDay = json.optInt("guideCountsOneDay");
                guideCountsPlayOnce = json.optInt("guideCountsPlayOnce", Integer.MAX_VALUE);
                guideDuration = (float) json.optDouble("guideDuration", 0);
            }

            // The id sets are filled outside the lock, and new ids are added to the existing sets
            // rather than replacing them.
            super.parseConstraints(json);
        } else {
            // A null input leaves every value and id set as it was.
            LogUtils.w(TAG, "parse global is null");
        }
    }
}
