package com.velreren.tv.client.feature.account;

/**
 * The VIP state of the logged-in user, as AccountManager.getVipInfo hands it back.
 */
public class VipInfo {
    private final boolean vip;
    private final long expire;

    public VipInfo(boolean vip, long expire) {
        this.vip = vip;
        this.expire = expire;
    }

    public boolean isVip() {
        return vip;
    }

    public long getExpire() {
        return expire;
    }
}
