/*
 * Profile response whose data block nests the user's VIP flags, mobile number and three deadlines:
 * a general one, one for on-demand and one for live.
 */
package com.norlelor.video.app.opr.partner.bean;

import com.norlelor.tvapi.tv3.result.model.DeadLine;

import java.io.Serializable;

public class ApiResultProfile implements Serializable {

    public static class UserVipInfo implements Serializable {
        public boolean is_live_vip;
        public boolean is_vod_vip;
        public boolean is_vip;
        public String mobile;
        public DeadLine deadline;
        public DeadLine vod_deadline;
        public DeadLine live_deadline;
    }

    public static class Data implements Serializable {
        public UserVipInfo user_info;
    }

    public ApiResultStatus status;
    public Data data;

    /**
     * Returns null when the status block is absent. No getter exists for the nested user info, so
     * callers must null-check data and user_info themselves.
     */
    public String getStatusCode() {
        return status != null ? status.code : null;
    }

}
