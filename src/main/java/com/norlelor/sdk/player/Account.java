package com.norlelor.sdk.player;

/**
 * The user handed to the SDK's login: an outside account (open id and token) or an account shared
 * with the app (cookie, user id and VIP info).
 */
public class Account {
    public static final int TYPE_OUTSIDE = 1;
    public static final int TYPE_SHARED = 2;

    private final int mType;
    private String mOpenId;
    private String mToken;
    private String mCookie;
    private String mUid;
    private String mVipInfo;

    private Account(int type) {
        mType = type;
    }

    public static Account createOutsideAccount(String openId, String token) {
        Account account = new Account(TYPE_OUTSIDE);
        account.mOpenId = openId;
        account.mToken = token;
        return account;
    }

    public static Account createSharedAccount(String cookie, String uid, String vipInfo) {
        Account account = new Account(TYPE_SHARED);
        account.mCookie = cookie;
        account.mUid = uid;
        account.mVipInfo = vipInfo;
        return account;
    }

    public int getType() {
        return mType;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getToken() {
        return mToken;
    }

    public String getCookie() {
        return mCookie;
    }

    public String getUid() {
        return mUid;
    }

    public String getVipInfo() {
        return mVipInfo;
    }

    @Override
    public String toString() {
        return "Account{type=" + mType + ", openId=" + mOpenId + ", uid=" + mUid + "}";
    }
}
