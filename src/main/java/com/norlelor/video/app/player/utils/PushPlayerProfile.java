/*
 * Player profile for playback started by a push, filled from the push Bundle. The constructor
 * reads the auth cookie and vt_prot values. initPushParameters then resolves the push platform for
 * the current locale and derives pushPlatform, agentType and a composite platformCode from it.
 * Login state follows from the cookie. uid, the VIP info JSON and the VIP flag start empty or
 * false and are changed only through their setters.
 */
package com.norlelor.video.app.player.utils;

import android.os.Bundle;

import com.norlelor.video.app.player.common.PushPlatform;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.SourceType;

public final class PushPlayerProfile extends BasePlayerProfile {
    private String userVipInfoJson = "";
    private String uid = "";
    private String cookie;
    private String pushPlatform;
    private String platformCode;
    private String agentType;
    private String pushVtProt;

    private boolean vipFlag = false;
    public PushPlayerProfile(SourceType sourceType, Bundle playBundle)
    {
        AppRuntimeEnv.get().getApplicationContext();
        //用户信息从PushData中解析
        cookie = playBundle.getString("push_auth_cookie");
        pushVtProt = playBundle.getString("push_vt_prot");

        initPushParameters(playBundle);
    }

    private void initPushParameters(Bundle playBundle) {
        String source = playBundle.getString("push_auth_platform");
        String finalPlatForm = source;
        LogUtils.d("QiMoPushPlayerProfile", "checkPushParameters: final platform=", finalPlatForm);

        // If no platform matches, pushPlatform, agentType and platformCode stay null and only an
        // error is logged.
        PushPlatform platform = PushPlatform.find(getLocale(), finalPlatForm);
        if (platform == null) {
            LogUtils.e("QiMoPushPlayerProfile", "PushPlatform get failed, locale=", getLocale(), " pushSource=", source);
        } else {
            pushPlatform = platform.getCode();
            agentType = platform.getAgentType();
            // Joins the push platform code, the base profile's code and "-04". For example, codes
            // A and B give "A-B-04". super is needed because this class's own getPlatformCode
            // returns the field being set here.
            platformCode = platform.getCode() + "-" + super.getPlatformCode() + "-04";
            LogUtils.i("QiMoPushPlayerProfile", "push src=", platformCode, ", agentType=", agentType);
        }

    }

    @Override
    public void setUserVipInfoJson(String userVipInfoJson) {
        this.userVipInfoJson = userVipInfoJson;
    }

    @Override
    public boolean isSupported() {
        //处理所有push的来源
        return true;
    }

    @Override
    public String getAgentType() {
        return agentType;
    }

    @Override
    public String getCookie() {
        return cookie;
    }

    @Override
    public String getPlatformCode() {
        return platformCode;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getUserVipInfoJson() {
        return userVipInfoJson;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public boolean isLogin() {
        // Login depends only on PlayerUtils2.isNonZeroValue applied to the cookie read from
        // push_auth_cookie.
        return PlayerUtils2.isNonZeroValue(cookie);
    }

    @Override
    public boolean isVipFlag() {
        return vipFlag;
    }

    @Override
    public void setVipFlag(boolean vipFlag) {
        this.vipFlag = vipFlag;
    }

    @Override
    public String getPushVtProt() {
        return pushVtProt;
    }

    @Override
    public String getPushPlatform() {
        return pushPlatform;
    }
}
