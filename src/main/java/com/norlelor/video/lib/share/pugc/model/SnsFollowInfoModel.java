/*
 * Response shape for the follow list: each user pairs a string uid with a has_followed flag, and
 * the data object also carries a remaining flag.
 */
package com.norlelor.video.lib.share.pugc.model;

import java.util.List;

/**
 * 获取关注列表信息model
 *
 */
public class SnsFollowInfoModel {

    public String code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public boolean remaining;
        public List<UsersBean> users;

        public static class UsersBean {

            public String uid;
            public boolean has_followed;
        }
    }
}
