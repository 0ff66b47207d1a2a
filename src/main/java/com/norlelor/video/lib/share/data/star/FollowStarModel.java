/*
 * Holds a uid and whether it is followed. Both values are set by the constructor, and toString
 * prints them.
 */
package com.norlelor.video.lib.share.data.star;

public class FollowStarModel {
    public String uid;
    public boolean isFollowed;

    public FollowStarModel(String uid, boolean isFollowed) {
        this.uid = uid;
        this.isFollowed = isFollowed;
    }

    @Override
    public String toString() {
        return "FollowStarModel{" +
                "uid='" + uid + '\'' +
                ", isFollowed=" + isFollowed +
                '}';
    }
}
