package com.norlelor.video.lib.share.common.configs;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.SysPropUtils;
import com.norlelor.video.lib.share.debug.BuildChecker;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.project.Project;

/**
 * Builds account, auth and activation endpoint URLs from one domain.
 */
public class ApiConfig {

    public static String getAccessTokenUrl() {
        return new StringBuilder().append(getDomain()).append("/public/api/account/accesstoken").toString();
    }

    public static String getProfileUrl() {
        return new StringBuilder().append(getDomain()).append("/public/api/account/profile").toString();
    }

    public static String getAccountTypeUrl() {
        return new StringBuilder().append(getDomain()).append("/public/api/account/type").toString();
    }

    /**
     * Test builds may override the domain through the persist.api.domain.name system property;
     * other builds always use the project's configured server domain.
     */
    public static String getDomain() {
        String domain = Project.getInstance().getBuild().getOprServerDomain();
        if (BuildChecker.isApkTest3()) {
            domain = SysPropUtils.get("persist.api.domain.name", domain);
        }
        return domain;
    }

    public static String getAuthByCodeUrl() {
        return new StringBuilder().append(getDomain()).append("/public/api/account/authByCode").toString();
    }

    public static String getFreeVodAuthUrl() {
        return new StringBuilder().append(getDomain()).append("/public/api/auth/vod/free").toString();
    }

    public static String getLiveAuthUrl() {
        return new StringBuilder().append(getDomain()).append("/public/api/auth/live").toString();
    }

    public static String getVipActivationUrl() {
        return new StringBuilder().append(getDomain()).append("/public/api/vip/activation").toString();
    }

    public static String getPublicIp() {
        return LogRecordUtils.getPublicIp(AppRuntimeEnv.get().getApplicationContext());
    }

    public static String getSmsTokenUrl() {
        return new StringBuilder().append(getDomain()).append("/public/api/account/smstoken").toString();
    }
}
