/*
 * Settings for message type 102, bound by fastjson from MsgOrderIntervalModel's
 * "msg_type102_config" object. Each field keeps its initial value (3, 4, 7 or 5) when the JSON
 * lacks its key.
 */
package com.norlelor.video.lib.share.push.pushservice;

import com.alibaba.fastjson.annotation.JSONField;

public class RecMsgConfigModel {
    /**
     * 取消次数
     */
    @JSONField(name = "cancel_times")
    public int cancelTimes = 3;

    /**
     * 主动关闭，开量秒数
     */
    @JSONField(name = "cancel_seconds")
    public int cancelSeconds = 4;

    /**
     * 展示归档周期，天
     */
    @JSONField(name = "day_in_seconds")
    public int dayInSeconds = 7;

    /**
     * 自动关闭归档秒数
     */
    @JSONField(name = "day_out_seconds")
    public int dayOutSeconds = 5;
}
