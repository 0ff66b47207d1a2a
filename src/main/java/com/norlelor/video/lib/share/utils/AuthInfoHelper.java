/*
 * Returns a token and a user id held in private static fields that start as empty strings. Each
 * getter logs the call, and the user-id getter also logs the value.
 */
package com.norlelor.video.lib.share.utils;

import com.norlelor.video.widget.util.LogUtils;

/**
 * 鉴权信息相关工具类。
 */
public class AuthInfoHelper {
    private static String logTag = "util/AuthInfoHelper";

    private static String token = "";
    private static String userId = "";

    /**
     * 获取Token
     */
    public static String getToken(){
        LogUtils.d(logTag, "getToken");
        return token;
    }

    /**
     * 获取用户ID
     */
    public static String getUserId(){
        LogUtils.d(logTag, "getUserId:", userId);
        return userId;
    }
}
