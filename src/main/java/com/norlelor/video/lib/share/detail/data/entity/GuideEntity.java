/*
 * Guide record holding a message, a timer value, and day and time strings.
 */
package com.norlelor.video.lib.share.detail.data.entity;

/**
 * <pre>
 *     desc : 进入详情页引导
 * </pre>
 */
public class GuideEntity extends BaseEntity {

    // 指导文案
    public String guideMsg;
    // 定时器时间
    public long guideTime;

    public String showDay;
    public String showTime;

    /**
     * guideTime is not part of this string.
     */
    public String toString() {
        return "mGuideMsg = " +
                guideMsg +
                " ,mShowDay = " +
                showDay +
                " ,mShowTime = " +
                showTime;
    }
}
