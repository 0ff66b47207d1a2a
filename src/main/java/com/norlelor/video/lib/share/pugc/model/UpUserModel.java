/*
 * Describes a video's uploader: id, avatar url, nickname, an authentication mark taken from the
 * constants here, and a follow flag. A placeholder is a nested subclass that also implements the
 * EmptyItem marker, so callers test isEmptyItem instead of checking field values.
 */
package com.norlelor.video.lib.share.pugc.model;

import java.io.Serializable;

/**
 * 视频的UP主信息
 *
 */
public class UpUserModel implements Serializable {
    public static final String AUTH_MARK_NONE = "0";
    public static final String AUTH_MARK_AUTH = "1";
    public static final String AUTH_MARK_VERTICAL_TALENT = "3";
    public static final String AUTH_MARK_ORGANIZATION = "4";
    public long uid;
    public String picUrl;
    public String nickName;
    /**
     * Starts as AUTH_MARK_NONE, so a new model reads as having no authentication mark.
     */
    public String authMark = AUTH_MARK_NONE;
    private boolean isFollowed;

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public boolean isEmptyItem() {
        return this instanceof EmptyItem;
    }

    public boolean isNotEmptyItem() {
        return !isEmptyItem();
    }

    /**
     * Builds a new placeholder on each call, so a caller that changes the one it gets does not
     * affect any other caller of empty().
     */
    public static UpUserModel empty() {
        UpUserModel upUserModel = new EmptyUpUserModel();
        upUserModel.uid = 0;
        upUserModel.picUrl = "";
        upUserModel.nickName = "";
        upUserModel.authMark = UpUserModel.AUTH_MARK_NONE;
        return upUserModel;
    }

    @Override
    public String toString() {
        return "UpUserModel{" +
                "uid=" + uid +
                ", picUrl='" + picUrl + '\'' +
                ", nickName='" + nickName + '\'' +
                ", authMark='" + authMark + '\'' +
                ", isFollowed=" + isFollowed +
                '}';
    }

    static class EmptyUpUserModel extends UpUserModel implements EmptyItem {

    }
}
