package com.norlelor.video.lib.share.ifimpl.ucenter.account.impl;

import android.content.Context;

import com.norlelor.tvapi.type.UserType;
import com.norlelor.video.lib.share.system.preference.AppPreferenceProvider;
import com.norlelor.video.lib.share.vip.VipUserInfo;

/**
 * Where the signed-in account is kept on the device (the "passport" preferences): cookie, ids, names,
 * the VIP JSONs and deadlines. Values no code saves read as empty.
 */
public class AccountPreferences {
    private static final String NAME = "passport_db";
    private static AccountPreferences sInstance;

    public static synchronized AccountPreferences getInstance() {
        if (sInstance == null) {
            sInstance = new AccountPreferences();
        }
        return sInstance;
    }

    protected static AppPreferenceProvider getPreferences(Context context) {
        return AppPreferenceProvider.get(context, NAME);
    }

    private static String get(Context context, String key) {
        return getPreferences(context).get(key, "");
    }

    private static void put(Context context, String key, String value) {
        getPreferences(context).save(key, value);
    }

    public void saveAuthCookie(Context context, String value) {
        put(context, "auth_cookie", value);
    }

    public void saveUid(Context context, String value) {
        put(context, "uid", value);
    }

    public void saveUserName(Context context, String value) {
        put(context, "user_name", value);
    }

    public void saveNickName(Context context, String value) {
        put(context, "nick_name", value);
    }

    public void savePhone(Context context, String value) {
        put(context, "phone", value);
    }

    public void saveVipUserJson(Context context, String value) {
        put(context, "vip_user_json", value);
    }

    public void saveVipInfoJson(Context context, String value) {
        put(context, "vip_info_json", value);
    }

    public void saveAuthInfo(Context context, String value) {
        put(context, "auth_info", value);
    }

    public void saveUserToken(Context context, String value) {
        put(context, "user_token", value);
    }

    public void saveTvUserInfo(Context context, String value) {
        put(context, "tv_user_info", value);
    }

    public void saveUserBaseJson(Context context, String value) {
        put(context, "user_base_json", value);
    }

    public void saveVipDeadlineDate(Context context, String value) {
        put(context, "vip_deadline_date", value);
    }

    public void saveVipDeadlineTime(Context context, String value) {
        put(context, "vip_deadline_time", value);
    }

    public void saveDiamondVipDeadlineDate(Context context, String value) {
        put(context, "diamond_vip_deadline_date", value);
    }

    public void saveDiamondVipDeadlineTime(Context context, String value) {
        put(context, "diamond_vip_deadline_time", value);
    }

    public void saveUserBalance(Context context, String value) {
        put(context, "user_balance", value);
    }

    public void saveUserId(Context context, String value) {
        put(context, "user_id_from_cookie", value);
    }

    public void saveLiveTvHu(Context context, String value) {
        put(context, "live_tv_hu", value);
    }

    public String getAuthCookie(Context context) {
        return get(context, "auth_cookie");
    }

    public String getAuthCookie2(Context context) {
        return get(context, "auth_cookie");
    }

    public String getUid(Context context) {
        return get(context, "uid");
    }

    public String getUsername(Context context) {
        return get(context, "user_name");
    }

    public String getNickname(Context context) {
        return get(context, "nick_name");
    }

    public String getPhone(Context context) {
        return get(context, "phone");
    }

    public String getVipInfoJson(Context context) {
        return get(context, "vip_info_json");
    }

    public String getVipInfoJsonRaw(Context context) {
        return get(context, "vip_user_json");
    }

    public String getAuthToken(Context context) {
        return get(context, "user_token");
    }

    public String getUserBaseJson(Context context) {
        return get(context, "user_base_json");
    }

    public String getVipDate(Context context) {
        return get(context, "vip_deadline_date");
    }

    public String getVipDeadlineTime(Context context) {
        return get(context, "vip_deadline_time");
    }

    public String getDiamondVipDate(Context context) {
        return get(context, "diamond_vip_deadline_date");
    }

    public String getUserIdFromCookie(Context context) {
        return get(context, "user_id_from_cookie");
    }

    public String getUserType(Context context) {
        return get(context, "user_type");
    }

    public String getAvatarUrl(Context context) {
        return get(context, "avatar_url");
    }

    public String getCountryCode(Context context) {
        return get(context, "country_code");
    }

    public String getTvLoginId(Context context) {
        return get(context, "tv_login_id");
    }

    public void saveAutoLoginFlag(Context context, boolean isAutoLogin) {
        getPreferences(context).save("auto_login", isAutoLogin);
    }

    public void saveAccountType(Context context, String type) {
        put(context, "account_type", type);
    }

    public String getAccountType(Context context) {
        return get(context, "account_type");
    }

    public String getLiveTvHu(Context context) {
        return get(context, "live_tv_hu");
    }

    /**
     * The VIP state the VIP server last sent (saveVipUserJson).
     */
    public VipUserInfo getTvUserType(Context context) {
        return VipUserInfo.parse(getVipInfoJsonRaw(context));
    }

    public boolean isVipActive(Context context) {
        VipUserInfo info = getTvUserType(context);
        return info != null && (info.isVipType1Active() || info.isVipType3Active() || info.isVipType4Active()
                || info.isVipType5Active());
    }

    /**
     * The old user type: nothing on this device records it, so it reads as neither kind.
     */
    public UserType getLegacyUserType(Context context) {
        return new UserType();
    }
}
