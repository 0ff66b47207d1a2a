/*
 * Models the response to the following-list request: a code and message, plus a page of followed
 * users and a flag named remaining. fastjson's JSONField maps the snake_case keys onto the
 * camel-case fields.
 */
package com.norlelor.video.lib.share.data.albumprovider.logic.set.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class FollowingListResult {
    public static final String CODE_SUCCESS = "A00000";

    public String code;
    public String msg;
    public FollowingListData data;

    /**
     * Success means the code is exactly A00000; a null code is not success, because equals is
     * called on the constant.
     */
    public boolean isSuccess() {
        return CODE_SUCCESS.equals(code);
    }

    public static class FollowingListData {
        public List<FollowingUser> users;
        public boolean remaining;
    }

    public static class FollowingUser {
        public long uid;
        public String nickName;
        public String picUrl;

        @JSONField(name = "entity_type")
        public int entityType;
        public String authMark;

        @JSONField(name = "follow_time")
        public long followTime;

        @JSONField(name = "bi_followed")
        public boolean biFollowed;

        @JSONField(name = "has_followed")
        public boolean hasFollowed;
    }
}
