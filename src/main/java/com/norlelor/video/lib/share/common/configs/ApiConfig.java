/*
 * Builds the server endpoint URLs by appending a fixed path to the domain from getDomain, and also
 * exposes the device's public IP through LogRecordUtils. The domain comes from the project build
 * settings. On builds where BuildChecker.isApkTest3() holds, the persist.api.domain.name system
 * property may replace it.
 */
package com.norlelor.video.lib.share.common.configs;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.SysPropUtils;
import com.norlelor.video.lib.share.debug.BuildChecker;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.project.Project;

public class ApiConfig {

    public static String getAccessTokenUrl() {
        return new StringBuilder().append(getDomain()).append("/public/api/account/accesstoken").toString();
    }

    public static String getUserInfoUrl() {
        return new StringBuilder().append(getDomain()).append("/public/api/account/profile").toString();
    }

    public static String getDeviceTypeUrl() {
        return new StringBuilder().append(getDomain()).append("/public/api/account/type").toString();
    }

    public static String getDomain() {
        String domain = Project.getInstance().getBuild().getOprServerDomain();
        if (BuildChecker.isApkTest3()) {
            // The build's domain is passed as the default value, so it stays in effect when the
            // property is not set.
            domain = SysPropUtils.get("persist.api.domain.name", domain);
        }
        return domain;
    }

    public static String getHnAuthCheckUrl() {
        return new StringBuilder().append(getDomain()).append("/public/api/account/authByCode").toString();
    }

    public static String getScFreeToPayCheckUrl() {
        return new StringBuilder().append(getDomain()).append("/public/api/auth/vod/free").toString();
    }

    public static String getCheckAuthUrl() {
        return new StringBuilder().append(getDomain()).append("/public/api/auth/live").toString();
    }

    public static String getActivationUrl() {
        return new StringBuilder().append(getDomain()).append("/public/api/vip/activation").toString();
    }

    /**
     * Not a URL: asks LogRecordUtils for the public IP using the application context.
     */
    public static String getRealIp() {
        return LogRecordUtils.getPublicIp(AppRuntimeEnv.get().getApplicationContext());
    }

    public static String getSmsCodeUrl() {
        return new StringBuilder().append(getDomain()).append("/public/api/account/smstoken").toString();
    }
}
