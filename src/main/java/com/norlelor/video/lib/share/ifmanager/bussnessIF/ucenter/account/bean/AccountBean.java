package com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.bean;

/**
 * A signed-in account as the passport answers it: its cookie, user id and names.
 */
public class AccountBean {
    public String authCookie;
    public String uid;
    public String userName;
    public String nickName;
}
