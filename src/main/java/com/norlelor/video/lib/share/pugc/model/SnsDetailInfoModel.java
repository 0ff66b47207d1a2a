/*
 * Response shape for an uploader detail request: a code and a message, plus one data object with
 * the profile, authentication mark, fan count and follow state.
 */
package com.norlelor.video.lib.share.pugc.model;

/**
 * 音综UP主详情信息Model
 *
 */
public class SnsDetailInfoModel {

    public String code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public long uid;
        public String picUrl;
        public String nickName;
        public String authMark;
        public String authDesc;
        public long fansNum;
        public boolean isFollowed;
        public String intro;
    }
}
