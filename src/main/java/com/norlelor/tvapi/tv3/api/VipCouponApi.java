/*
 * Builds a JAPIGroup once per instance with two GET items, search_user_coupons and pay_action,
 * each paired with a callback that passes URL values through unchanged. The host comes from
 * BaseApi.replaceDomain, and the scheme depends on CertUtils2: https with a certificate path when
 * it reports a valid cert, plain http otherwise. Unlike HomeApi, no common Content-Type header is
 * set. The private create*Item helpers repeat the item setup and need group to be set first.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.crypto.CertUtils2;
import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroupConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIInitializeDataType;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemConfig;

public final class VipCouponApi
extends BaseApi {
    /**
     * Same literal that getCertPath passes to BaseApi.replaceDomain.
     */
    private static final String host = "i.vip.ivendor.example";

    @Override
    protected final void getCertPath() {
        // The group and its items are built only once; later calls leave the existing group
        // untouched.
        if (this.group != null) return;
        String string = BaseApi.replaceDomain("i.vip.ivendor.example");
        JAPIGroupConfig jAPIGroupConfig;
        // Use https only when a certificate file is available
        if (CertUtils2.isCertValid()) {
            // The https branch turns on the third flag and passes the cert path; the numeric
            // settings match the http branch, so only the scheme and cert settings differ.
            jAPIGroupConfig = new JAPIGroupConfig(string, "https", true, CertUtils2.getCertPath(), 2, 10000L, 15000L);
            ApiLogger.info("ApiVipUniversalApi", "cert file exists");
        } else {
            jAPIGroupConfig = new JAPIGroupConfig(string, "http", false, "", 2, 10000L, 15000L);
        }
        // The scheme above follows CertUtils2.isCertValid, while this constructor argument comes
        // from BaseApi.isCertValid; the two checks are made separately.
        this.group = new JAPIGroup(jAPIGroupConfig, null, BaseApi.isCertValid());
        // One %s value fills P00001; every other query value is fixed in the template.
        JAPIItemConfig jAPIItemConfig = new JAPIItemConfig("client/store/h5/searchUserCouponsForTv.action?pid=YOUR_PID&platform=YOUR_PLATFORM_ID&app_lm=cn&P00001=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
        SearchCouponsCallback searchCouponsCallback = new SearchCouponsCallback();
        this.group.createAPIItem("search_user_coupons", jAPIItemConfig, searchCouponsCallback);
        // Six %s values in URL order: expCard, vd, platform, P00001, aid and pid; payType, cid and
        // version are fixed.
        JAPIItemConfig jAPIItemConfig2 = new JAPIItemConfig("pay/exp_pay.action?expCard=%s&payType=6&vd=%s&cid=YOUR_CID&version=1.1&platform=%s&P00001=%s&aid=%s&pid=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
        PayActionCallback payActionCallback = new PayActionCallback();
        this.group.createAPIItem("pay_action", jAPIItemConfig2, payActionCallback);
    }

    /**
     * Builds the same search item as getCertPath; this.group must be non-null first or this throws
     * NullPointerException.
     */
    private void createSearchCouponsItem() {
        JAPIItemConfig jAPIItemConfig = new JAPIItemConfig("client/store/h5/searchUserCouponsForTv.action?pid=YOUR_PID&platform=YOUR_PLATFORM_ID&app_lm=cn&P00001=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
        SearchCouponsCallback searchCouponsCallback = new SearchCouponsCallback();
        this.group.createAPIItem("search_user_coupons", jAPIItemConfig, searchCouponsCallback);
    }

    /**
     * Same pay_action item as in getCertPath; needs group to be set already.
     */
    private void createPayActionItem() {
        JAPIItemConfig jAPIItemConfig = new JAPIItemConfig("pay/exp_pay.action?expCard=%s&payType=6&vd=%s&cid=YOUR_CID&version=1.1&platform=%s&P00001=%s&aid=%s&pid=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
        PayActionCallback payActionCallback = new PayActionCallback();
        this.group.createAPIItem("pay_action", jAPIItemConfig, payActionCallback);
    }

    /**
     * Each value equals the item name passed to createAPIItem above, so a change here must match
     * those names.
     */
    public static final class VipLookupKeys {
        private static String searchCouponsKey = "search_user_coupons";
        private static String payActionKey = "pay_action";
    }

}
