/*
 * Groups the activity type codes, including negative codes for finished or unconfigured
 * activities, and an A/B test key.
 */
package com.norlelor.video.lib.share.ifimpl.api.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ActivityConstants {
    public static final int ACTIVITY_TYPE_NO = 0;
    public static final int ACTIVITY_TYPE_FINISH = -1;    //当前活动已过
    public static final int ACTIVITY_TYPE_NONE = -2;    //百宝箱里面没有相关活动配置
    public static final int ACTIVITY_TYPE_GIFT = 2; //当前活动是签到领好礼活动
    public static final String ABTEST_TYPE_NEW_USER_ACTIVITY = "NewUserActivityType";

    /**
     * Kept only in source, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActivityType {

    }
}
