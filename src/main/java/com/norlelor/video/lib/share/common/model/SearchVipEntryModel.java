package com.norlelor.video.lib.share.common.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The VIP entry of the search page, from the market layer answer: its background and album images,
 * the jump (type, url) with the VIP offer (amount, vipType, payAutoRenew), and the codes its
 * pingbacks report.
 */
public class SearchVipEntryModel implements Serializable {
    public String interfaceCode;
    public String strategyCode;
    public String coverCode;
    public String bg;
    public String album;
    public String type;
    public String jumpUrl;
    public String amount;
    public String vipType;
    public String payAutoRenew;

    /** The entry can be shown: it has its background picture (without a jump url it opens the payment page). */
    public boolean isValid() {
        return !TextUtils.isEmpty(bg);
    }

    @Override
    public String toString() {
        return "SearchVipEntryModel{interfaceCode=" + interfaceCode + ", strategyCode=" + strategyCode + ", coverCode="
                + coverCode + ", bg=" + bg + ", album=" + album + ", type=" + type + ", jumpUrl=" + jumpUrl + "}";
    }
}
