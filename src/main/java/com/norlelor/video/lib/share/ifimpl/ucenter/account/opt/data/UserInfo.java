/*
 * Carries a user's login flag, VIP flag, cookie and a timestamp as plain mutable fields; the flags
 * are ints rather than booleans.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.account.opt.data;

import android.support.annotation.Keep;

import com.norlelor.video.lib.framework.core.utils.DeviceUtils;

@Keep
public class UserInfo {
    String cookie;
    int isLogin;
    int isVip;
    long time;

    /**
     * Stamps time with the server clock reading at construction, leaving cookie null until
     * setCookie.
     */
    public UserInfo(int isLogin, int isVip) {
        this.isLogin = isLogin;
        this.isVip = isVip;
        this.time = DeviceUtils.getServerTimeMillis();
    }

    public String getCookie() {
        return this.cookie;
    }

    public int getIsLogin() {
        return this.isLogin;
    }

    public int getIsVip() {
        return this.isVip;
    }

    public long getTime() {
        return this.time;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Leaves every field at its default: null cookie, zero flags and zero time.
     */
    public UserInfo() {
    }
}
