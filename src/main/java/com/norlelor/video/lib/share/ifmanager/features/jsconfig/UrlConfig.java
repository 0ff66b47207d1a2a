package com.norlelor.video.lib.share.ifmanager.features.jsconfig;

import com.alibaba.fastjson.JSONObject;

/**
 * The web pages' addresses in the web (JS) config, each under its own key ("urlSignIn", ...);
 * empty when the config does not set it.
 */
public class UrlConfig {
    private final JSONObject config;

    public UrlConfig(JSONObject config) {
        this.config = config;
    }

    private String get(String key) {
        String value = config != null ? config.getString(key) : null;
        return value != null ? value : "";
    }

    public String getUrlMultiscreen() {
        return get("urlMultiscreen");
    }

    public String getUrlSignIn() {
        return get("urlSignIn");
    }

    public String getUrlCoupon() {
        return get("urlCoupon");
    }

    public String getUrlRoleActivity() {
        return get("urlRoleActivity");
    }

    public String getUrlMemberRights() {
        return get("urlMemberRights");
    }

    public String getUrlFAQ() {
        return get("urlFAQ");
    }

    public String getUrlMemberPackage() {
        return get("urlMemberPackage");
    }

    public String getUrlGetGold() {
        return get("urlGetGold");
    }

    public String getUrlSubject() {
        return get("urlSubject");
    }
}
