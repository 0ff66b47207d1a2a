package com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.bean;

/**
 * The account a sign-in hands to its listener: the passport's cookie and user id (the account
 * manager has kept it by then).
 */
public class UserInfoBean {
    public final String authCookie;
    public final String uid;

    public UserInfoBean(String authCookie, String uid) {
        this.authCookie = authCookie;
        this.uid = uid;
    }
}
