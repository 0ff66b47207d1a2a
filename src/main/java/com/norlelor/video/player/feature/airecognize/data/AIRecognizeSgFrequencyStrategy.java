/*
 * Frequency rule for guides that matched business config, one instance per type. Limits come from
 * the type's SgGuideConfig, with defaults when the config is absent or a value is negative.
 * canShow checks the position, a manager counter for the type, an in-memory per-playback counter,
 * and a manager value obtained with the resId. increaseGuideCount counts only business guides of
 * this type and records the resId with the manager.
 */
package com.norlelor.video.player.feature.airecognize.data;

import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.bean.config.SgGuideConfig;
import com.norlelor.video.player.airecognize.AIRecognizeManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 运营配置的频率策略
 */
public class AIRecognizeSgFrequencyStrategy implements GuideStrategy {
    private final AIRecognizeManager guideManager;
    private final String resType;

    private final String tag;

    /**
     * 一天可推荐次数（上限）
     */
    private int perGuideLimit = 4;
    /**
     * 一次可播放次数
     */
    private int maxGuideCount = Integer.MAX_VALUE;

    /**
     * Unlimited unless the config gives a non-negative per-person value; compared with the value
     * putStringValue returns for the guide's resId.
     */
    private int dailyLimit = Integer.MAX_VALUE;
    /**
     * 频率统计
     */
    private final AtomicInteger guideCounter = new AtomicInteger();

    /**
     * @param guideManager AIRecognizeManager
     * @param resType 识别类型
     */
    AIRecognizeSgFrequencyStrategy(AIRecognizeManager guideManager, String resType) {
        tag = "AIGuideSgFrequencyStrategy[" + resType + "]";

        this.guideManager = guideManager;
        this.resType = resType;

        SgGuideConfig guideConfig = guideManager.getRecognizeConfig().getSgGuideConfig(resType);
        LogUtils.d(tag, "guideConfig=", guideConfig);
        // Zero is accepted for each limit and then makes the matching check in canShow fail for
        // any non-negative count.
        if (guideConfig != null) {
            // 一天可以推荐次数
            if (guideConfig.getGuideCountsOneDay() >= 0) {
                perGuideLimit = guideConfig.getGuideCountsOneDay();
            }

            // 一次可播放次数
            if (guideConfig.getGuideCountsPlayOnce() >= 0) {
                maxGuideCount = guideConfig.getGuideCountsPlayOnce();
            }

            // 单个人一天最多弹出次数
            if (guideConfig.getGuidePerPerson() >= 0) {
                dailyLimit = guideConfig.getGuidePerPerson();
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

        // 一天可推荐次数检查
        if (guideManager.getIntValue(resType, guideBean.isBusiness()) >= perGuideLimit) {
            // Passes the guide's business flag, whereas AIRecognizeGuideStrategy always passes
            // false.
            return false;
        }

        // 一次可播放次数检查
        if (guideCounter.get() >= maxGuideCount) {
            // Only the in-memory counter, which starts over when the manager recreates its
            // strategies.
            return false;
        }

        // 单个人一天最多弹出次数
        if (guideManager.putStringValue(resType, guideBean.getResId()) >= dailyLimit) {
            // This is the only check that also takes the guide's resId.
            return false;
        }

        return true;
    }

    @Override
    public void increaseGuideCount(AIRecognizeGuideBean guideBean) {
        LogUtils.d(tag, "increaseGuideCount guideBean=", guideBean);
        if (guideManager == null) {
            return;
        }
        // Non-business guides and guides of other types are not counted.
        if (!guideBean.isBusiness()) {
            return;
        }
        if (!TextUtils.equals(guideBean.getResType(), resType)) {
            return;
        }

        // Counts the show for this playback and records the type and resId with the manager
        // through setKeyValue.
        guideCounter.incrementAndGet();
        guideManager.setKeyValue(guideBean.getResType(), guideBean.getResId());
    }

}
