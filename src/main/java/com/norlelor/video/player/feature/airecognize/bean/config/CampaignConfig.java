/*
 * Holds one campaign entry read from a JSON object. Five display strings are copied first, then
 * the parent's parseConstraints fills the shared whitelist and blacklist id sets, so the entry can
 * be checked with isEnabled.
 */
package com.norlelor.video.player.feature.airecognize.bean.config;

import org.json.JSONObject;

public class CampaignConfig extends ConstraintConfig {
    private String url;
    private String cardBgUrl;
    private String tabTitle;
    private String cardTitle;
    private String enterTip;

    CampaignConfig(JSONObject json) {
        // optString gives an empty string, not null, for any key that is missing.
        url = json.optString("url");
        cardBgUrl = json.optString("cardBgUrl");
        tabTitle = json.optString("tabTitle");
        cardTitle = json.optString("cardTitle");
        enterTip = json.optString("enterTip");

        super.parseConstraints(json);
    }

    public String getCardBgUrl() {
        return cardBgUrl;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public String getEnterTip() {
        return enterTip;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public String getUrl() {
        return url;
    }
}
