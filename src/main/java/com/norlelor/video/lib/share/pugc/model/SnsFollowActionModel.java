/*
 * Response shape for a follow or unfollow call, holding only a code and a message.
 */
package com.norlelor.video.lib.share.pugc.model;

/**
 * 关注，取关操作model
 *
 */
public class SnsFollowActionModel {

    public String code;
    public String msg;
}
