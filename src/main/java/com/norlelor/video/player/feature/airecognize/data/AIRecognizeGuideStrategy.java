/*
 * Frequency rule for guides that did not match business config, one instance per type. Limits come
 * from the type's GuideConfig, with built-in defaults when the config or a value is missing.
 * canShow combines these limits with counters kept by AIRecognizeManager and with an in-memory
 * counter for the current playback. increaseGuideCount bumps both after a guide of this type is
 * shown.
 */
package com.norlelor.video.player.feature.airecognize.data;

import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.bean.config.GuideConfig;
import com.norlelor.video.player.airecognize.AIRecognizeManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 普通识别的频率策略
 */
public class AIRecognizeGuideStrategy implements GuideStrategy {
    private final AIRecognizeManager guideManager;
    private final String resType;
    private final String tag;

    /**
     * 一天可推荐次数
     */
    private int perGuideLimit = 4;
    /**
     * 一次可播放次数
     */
    private int maxGuideCount = Integer.MAX_VALUE;
    /**
     * Loaded from getGuideTotal and compared in canShow with the manager's getIntFlag value.
     */
    private int dailyLimit = 5;
    /**
     * 识别次数上限
     */
    private int totalLimit = 10;

    /**
     * 频率统计
     */
    private final AtomicInteger guideCounter = new AtomicInteger();

    /**
     * Reads the type's config once, so the limits stay fixed for the life of this instance, which
     * lasts until the manager drops its strategies on a new play mode.
     */
    AIRecognizeGuideStrategy(AIRecognizeManager guideManager, String resType) {
        tag = "AIRecognizeGuideStrategy[" + resType + "]";

        this.guideManager = guideManager;
        this.resType = resType;

        GuideConfig guideConfig = guideManager.getRecognizeConfig().getGuideConfig(resType);
        LogUtils.d(tag, "guideConfig=", guideConfig);
        if (guideConfig != null) {
            // A negative value keeps the default. Zero is accepted and makes the matching check
            // fail for any non-negative counter.
            if (guideConfig.getGuideCountsOneDay() >= 0) {
                perGuideLimit = guideConfig.getGuideCountsOneDay();
            }

            if (guideConfig.getGuideCountsPlayOnce() >= 0) {
                maxGuideCount = guideConfig.getGuideCountsPlayOnce();
            }

            if (guideConfig.getGuideTotal() >= 0) {
                dailyLimit = guideConfig.getGuideTotal();
            }

            // This limit needs a positive value, so zero also keeps the default of 10.
            if (guideConfig.getGuideRecogLimit() > 0) {
                totalLimit = guideConfig.getGuideRecogLimit();
            }
        } else {
            LogUtils.i(tag, "guideConfig is null");
        }
    }

    /**
     * 是否可显示
     * @param guideBean 待检测的识别结果
     * @param currentTime 当前播放位置
     * @return true可以显示
     */
    @Override
    public boolean canShow(AIRecognizeGuideBean guideBean, long currentTime) {
        // 识别结果是否已过期
        if (guideBean.getBeginMilli() < currentTime) {
            // Reached for guides whose start is already behind the position; one that starts
            // exactly at it still passes.
            return false;
        }

        // 识别次数是否已达上限
        if (guideManager.getRecognizeCount() >= totalLimit) {
            // Unlike the other checks, this counter is read without the type.
            return false;
        }

        // 一天可推荐次数检查
        if (guideManager.getIntValue(guideBean.getResType(), false) >= perGuideLimit) {
            return false;
        }

        // 一次可播放次数检查
        if (guideCounter.get() >= maxGuideCount) {
            // Only the in-memory counter, which starts over when the manager recreates its
            // strategies.
            return false;
        }

        // 使用一天次数是否已达上限
        if (guideManager.getIntFlag(guideBean.getResType(), false) >= dailyLimit) {
            return false;
        }

        return true;
    }

    /**
     * 增加引导提示计数
     * @param guideBean 引导提示
     */
    @Override
    public void increaseGuideCount(AIRecognizeGuideBean guideBean) {
        LogUtils.d(tag, "increaseGuideCount guideBean=", guideBean);
        // Guides of another type are ignored, so a strategy counts only its own type.
        if (!TextUtils.equals(guideBean.getResType(), resType)) {
            return;
        }

        // Bumps the per-playback counter and records the type with the manager through
        // setRecognizeKey.
        guideCounter.incrementAndGet();
        guideManager.setRecognizeKey(guideBean.getResType());
    }

}
