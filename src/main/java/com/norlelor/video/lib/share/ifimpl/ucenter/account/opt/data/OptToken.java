/*
 * Holds a status code and an optional token string, both mutable through setters.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.account.opt.data;

import android.support.annotation.Keep;

@Keep
public class OptToken {
    int status;
    String token;

    /**
     * Delegates with a null token, so getToken returns null until setToken is called.
     */
    public OptToken(int status) {
        this(status, null);
    }

    public OptToken(int status, String token) {
        this.status = status;
        this.token = token;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
