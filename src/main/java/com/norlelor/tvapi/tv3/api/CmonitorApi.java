/*
 * Creates the request group for the cmonitor host after domain rewriting, with one GET item,
 * cmonitor_vip, whose template has five %s slots from authcookie to ptid. getCertPath is
 * synchronized and builds the group only while it is null. It chooses a certificate or plain https
 * config from CertUtils2 and attaches BaseApi's shared HTTP DNS strategy.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.crypto.CertUtils2;
import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroupConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIInitializeDataType;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemConfig;

public final class CmonitorApi extends BaseApi {

    public static final class CmonitorItemNames {
        private static String vipItemName = "cmonitor_vip";
    }

    /**
     * Same registration as in getCertPath; group must already exist.
     */
    private void addVipItem() {
        this.group.createAPIItem(CmonitorItemNames.vipItemName, new JAPIItemConfig("apis/user/secure_check_vip.action?authcookie=%s&agenttype=%s&sign=%s&device_id=%s&ptid=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false), new CmonitorVipItemCallback());
    }

    @Override
    protected final synchronized void getCertPath() {
        // This guard together with synchronized means only the first caller builds and registers.
        if (this.group == null) {
            JAPIGroupConfig jAPIGroupConfig;
            String replaceDomain = replaceDomain("cmonitor.ivendor.example");
            if (CertUtils2.isCertValid()) {
                jAPIGroupConfig = new JAPIGroupConfig(replaceDomain, "https", true, CertUtils2.getCertPath(), 2, 10000, 15000);
                ApiLogger.log("CmonitorUniversalApi", "cert file exists");
            } else {
                jAPIGroupConfig = new JAPIGroupConfig(replaceDomain, "https", false, "", 2, 10000, 15000);
            }
            this.group = new JAPIGroup(jAPIGroupConfig, null, isCertValid());
            // The item name comes from CmonitorItemNames, so the registered name and the constant
            // stay the same.
            this.group.createAPIItem(CmonitorItemNames.vipItemName, new JAPIItemConfig("apis/user/secure_check_vip.action?authcookie=%s&agenttype=%s&sign=%s&device_id=%s&ptid=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false), new CmonitorVipItemCallback());
        }
    }
}
