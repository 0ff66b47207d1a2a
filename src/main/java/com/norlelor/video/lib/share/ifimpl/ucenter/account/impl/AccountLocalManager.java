/*
 * Stores the signed-in account's data in local preferences and works out VIP status and the
 * pingback account type from it. Save methods write into the AccountPreferences store. Some of
 * them first hand the old and new JSON to the action-bar VIP tip manager, then refresh the
 * pingback type and sync user info. Getters read the same store, apart from a few that read
 * LastLoginPreferences. VIP checks use a VipUserInfo taken either from the account manager or from
 * the store, and isVip falls back to a legacy UserType when none exists.
 * refreshPingBackAccountType turns the VIP flags into a type string, saves it and reinitializes
 * PingBack with it.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.account.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.type.UserType;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.vipuser.DeadLine;
import com.norlelor.video.lib.share.data.vipuser.VipInfo;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.opt.UserInfoSyncer;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.bean.AccountBean;
import com.norlelor.video.lib.share.vip.VipUserInfo;
import com.norlelor.video.lib.share.utils.JsonUtils2;

public class AccountLocalManager {
    /**
     * passportPreference holds the account itself; userPreference is read only by getLoginType,
     * getVipType and getDisplayName.
     */
    private AccountPreferences passportPreference = AccountPreferences.getInstance();
    private LastLoginPreferences userPreference = LastLoginPreferences.getInstance();

    /**
     * Masks only a string of exactly 11 characters, keeping the first three and last four:
     * "13812345678" becomes "138****5678". Null or any other length gives "", which getDisplayName
     * treats as having no phone.
     */
    private String maskPhoneNumber(String phoneNumber) {
        if (phoneNumber != null && phoneNumber.length() == 11) {
            return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, 11);
        }
        return "";
    }

    /**
     * Writes cookie, uid, user name and nick name only; phone is left as it was and no user-info
     * sync is triggered, unlike saveUserInfo.
     */
    void saveAccountBean(AccountBean accountBean) {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        this.passportPreference.saveAuthCookie(context, accountBean.authCookie);
        this.passportPreference.saveUid(context, accountBean.uid);
        this.passportPreference.saveUserName(context, accountBean.userName);
        this.passportPreference.saveNickName(context, accountBean.nickName);
    }

    void saveVipUserJson(String vipInfoJson) {
        // The previous raw VIP JSON is read and passed to the tip manager before the save below;
        // saving first would make the tip manager compare the new value with itself.
        LogUtils.d("GalaAccountLocal", "saveVipUserJson response: ", vipInfoJson);
        GetInterfaceTools.getActionBarVipTipManager().checkVipInfoChange(getVipInfoJsonRaw(), vipInfoJson);
        Context context = AppRuntimeEnv.get().getApplicationContext();
        this.passportPreference.saveVipUserJson(context, vipInfoJson);
        // The pingback type refresh and the user-info sync run only after the new JSON is stored.
        refreshPingBackAccountType();
        UserInfoSyncer.syncUserInfo();
    }

    public void saveVipInfoJson(Context context, String vipInfoJson) {
        this.passportPreference.saveVipInfoJson(context, vipInfoJson);
    }

    /**
     * Follows the same order as saveVipUserJson, but saveH5VipInfo also parses and stores the VIP
     * deadlines from the JSON.
     */
    public void refreshH5VipUser(String vipInfoJson) {
        LogUtils.d("GalaAccountLocal", "setH5VipUser response: ", vipInfoJson);
        GetInterfaceTools.getActionBarVipTipManager().checkVipInfoChange(getVipInfoJsonRaw(), vipInfoJson);
        saveH5VipInfo(vipInfoJson);
        refreshPingBackAccountType();
        UserInfoSyncer.syncUserInfo();
    }

    /**
     * Stores all five fields, including phone, and then syncs user info.
     */
    void saveUserInfo(String authCookie, String uid, String userName, String nickName, String phone) {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        AccountPreferences preference = this.passportPreference;
        preference.saveAuthCookie(context, authCookie);
        preference.saveNickName(context, nickName);
        preference.savePhone(context, phone);
        preference.saveUserName(context, userName);
        preference.saveUid(context, uid);
        UserInfoSyncer.syncUserInfo();
    }

    /**
     * Unlike most save methods, the caller supplies the Context for this write.
     */
    void saveUserId(String uid, Context context) {
        AccountPreferences preference = this.passportPreference;
        preference.saveUserId(context, uid);
    }

    void saveAuthCookie(String authCookie, Context context) {
        AccountPreferences preference = this.passportPreference;
        preference.saveAuthCookie(context, authCookie);
    }

    public void saveAuthInfo(Context context, String authInfo) {
        this.passportPreference.saveAuthInfo(context, authInfo);
    }

    public void saveUserToken(Context context, String userToken) {
        this.passportPreference.saveUserToken(context, userToken);
    }

    public void saveTvUserInfo(Context context, String userInfo) {
        this.passportPreference.saveTvUserInfo(context, userInfo);
    }

    public void saveUserBaseJson(String userBaseJson) {
        LogUtils.d("GalaAccountLocal", "saveUserBaseJson response: ", userBaseJson);
        // The stored base JSON is read before it is overwritten so that checkUserInfoChange gets
        // the old and new values; this path does not refresh pingback or sync.
        GetInterfaceTools.getActionBarVipTipManager().checkUserInfoChange(getUserBaseJson(), userBaseJson);
        Context context = AppRuntimeEnv.get().getApplicationContext();
        this.passportPreference.saveUserBaseJson(context, userBaseJson);
    }

    /**
     * Expects a top-level object with data.userinfo holding uid, username, nickname and phone. A
     * null parse or a missing data object returns silently, and a missing userinfo saves nothing.
     * The auth cookie is never touched. A JSONException is logged and swallowed, not rethrown.
     */
    void saveH5UserInfo(String h5UserInfo) {
        try {
            JSONObject top_JSON = JsonUtils2.parseJsonObject(h5UserInfo);
            if (top_JSON == null) {
                return;
            }
            JSONObject data_JSON = top_JSON.getJSONObject("data");
            if (data_JSON == null) {
                return;
            }
            Context context = AppRuntimeEnv.get().getApplicationContext();
            JSONObject user_JSON = data_JSON.getJSONObject("userinfo");
            if (user_JSON != null) {
                // getString gives null for an absent key, and that null is passed on to the
                // preference setter.
                String uId = user_JSON.getString("uid");
                String username = user_JSON.getString("username");
                String nickname = user_JSON.getString("nickname");
                String phone = user_JSON.getString("phone");
                AccountPreferences preference = this.passportPreference;
                preference.saveNickName(context, nickname);
                preference.savePhone(context, phone);
                preference.saveUserName(context, username);
                preference.saveUid(context, uId);
            }
        } catch (JSONException e) {
            LogUtils.e("GalaAccountLocal", "saveH5UserInfo failed, e = ", e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Each tier is optional: a null VipInfo or a null deadline skips only that tier and leaves its
     * earlier stored date and time in place.
     */
    void saveVipDeadline(VipInfo vipInfo, VipInfo diamondVipInfo) {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        if (vipInfo != null) {
            DeadLine vipDeadLine = vipInfo.deadline;
            if (vipDeadLine != null) {
                this.passportPreference.saveVipDeadlineDate(context, vipDeadLine.date);
                this.passportPreference.saveVipDeadlineTime(context, vipDeadLine.t);
                LogUtils.d("GalaAccountLocal", new Object[]{">>>>> vip deadLine: {", vipDeadLine.t, ", ", vipDeadLine.date, "}"});
            }
        }

        if (diamondVipInfo != null) {
            DeadLine diamondVipDeadLine = diamondVipInfo.deadline;
            if (diamondVipDeadLine != null) {
                this.passportPreference.saveDiamondVipDeadlineDate(context, diamondVipDeadLine.date);
                this.passportPreference.saveDiamondVipDeadlineTime(context, diamondVipDeadLine.t);
                LogUtils.d("GalaAccountLocal", new Object[]{">>>>> diamond vip deadLine: {", diamondVipDeadLine.t, ", ", diamondVipDeadLine.date, "}"});
            }
        }

    }

    void saveUserBalance(String balance) {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        this.passportPreference.saveUserBalance(context, balance);
    }

    public String getUsername(Context context) {
        return this.passportPreference.getUsername(context);
    }

    public String getNickname(Context context) {
        return this.passportPreference.getNickname(context);
    }

    /**
     * Getters without a Context parameter read using the application context.
     */
    String getUid() {
        return this.passportPreference.getUid(AppRuntimeEnv.get().getApplicationContext());
    }

    public String getPhone(Context context) {
        return this.passportPreference.getPhone(context);
    }

    public String getAuthCookie2(Context context) {
        return this.passportPreference.getAuthCookie2(context);
    }

    public void saveAutoLoginFlag(Context context, boolean isAutoLogin) {
        this.passportPreference.saveAutoLoginFlag(context, isAutoLogin);
    }

    String getUserType() {
        return this.passportPreference.getUserType(AppRuntimeEnv.get().getApplicationContext());
    }

    String getAvatarUrl() {
        return this.passportPreference.getAvatarUrl(AppRuntimeEnv.get().getApplicationContext());
    }

    String getVipDeadlineTime() {
        return this.passportPreference.getVipDeadlineTime(AppRuntimeEnv.get().getApplicationContext());
    }

    String getCountryCode(Context context) {
        return this.passportPreference.getCountryCode(context);
    }

    public boolean isVipActive(Context context) {
        return this.passportPreference.isVipActive(context);
    }

    /**
     * Read from the last-login store, not the account store.
     */
    public String getLoginType() {
        return this.userPreference.getLoginType(AppRuntimeEnv.get().getApplicationContext());
    }

    String getVipDate() {
        return this.passportPreference.getVipDate(AppRuntimeEnv.get().getApplicationContext());
    }

    String getTvLoginId() {
        return this.passportPreference.getTvLoginId(AppRuntimeEnv.get().getApplicationContext());
    }

    public VipUserInfo getTvUserInfo() {
        return this.passportPreference.getTvUserType(AppRuntimeEnv.get().getApplicationContext());
    }

    String getDiamondVipDate() {
        return this.passportPreference.getDiamondVipDate(AppRuntimeEnv.get().getApplicationContext());
    }

    String getUserIdFromCookie() {
        return this.passportPreference.getUserIdFromCookie(AppRuntimeEnv.get().getApplicationContext());
    }

    String getUserBaseJson() {
        return this.passportPreference.getUserBaseJson(AppRuntimeEnv.get().getApplicationContext());
    }

    String getVipInfoJson() {
        return this.passportPreference.getVipInfoJson(AppRuntimeEnv.get().getApplicationContext());
    }

    String getAuthToken() {
        return this.passportPreference.getAuthToken(AppRuntimeEnv.get().getApplicationContext());
    }

    UserType getLegacyUserType() {
        return this.passportPreference.getLegacyUserType(AppRuntimeEnv.get().getApplicationContext());
    }

    String getVipInfoJsonRaw() {
        return this.passportPreference.getVipInfoJsonRaw(AppRuntimeEnv.get().getApplicationContext());
    }

    /**
     * Without VIP info the result is -1 if the account manager's auth cookie is empty and 0
     * otherwise. With info, the first matching branch wins: 1 if Hu4, Hu5, Hu54 and Hu8 are all
     * expired, then 5 for Hu4 VIP, 3 for Hu1, 4 for Hu3, and 0 for anything else.
     */
    int getVipLevel() {
        VipUserInfo tvUserType = GetInterfaceTools.getIGalaAccountManager().getTvUserType();
        if (tvUserType == null) {
            return GetInterfaceTools.getIGalaAccountManager().getAuthCookie().isEmpty() ? -1 : 0;
        }

        // Checked first, so an all-expired account gets 1 even if a later VIP flag is also set; a
        // user who is both Hu4 and Hu1 gets 5 because Hu4 is tested first.
        if (tvUserType.isHu4Expired() && tvUserType.isHu5Expired() && tvUserType.isHu54Expired() && tvUserType.isHu8Expired()) {
            return 1;
        } else if (tvUserType.isHu4Vip()) {
            return 5;
        } else if (tvUserType.isHu1Vip()) {
            return 3;
        } else if (tvUserType.isHu3Vip()) {
            return 4;
        } else {
            return 0;
        }
    }

    /**
     * Read from the last-login store.
     */
    int getVipType() {
        return this.userPreference.getVipType(AppRuntimeEnv.get().getApplicationContext());
    }

    /**
     * These account-type checks use the VIP info stored in passportPreference, whereas isVip,
     * isTvVip and getVipLevel ask the account manager. Each check is false when no info is stored.
     */
    public boolean isAccountTypeE() {
        VipUserInfo tvUserType = getTvUserInfo();
        return tvUserType != null && tvUserType.isHu54Vip();
    }

    boolean isAccountTypeG() {
        VipUserInfo tvUserType = getTvUserInfo();
        return tvUserType != null && tvUserType.isHu8Vip();
    }

    boolean isAccountTypeF() {
        VipUserInfo tvUserType = getTvUserInfo();
        return tvUserType != null && tvUserType.isAccountTypeF();
    }

    public boolean isAccountTypeD() {
        VipUserInfo tvUserType = getTvUserInfo();
        return tvUserType != null && tvUserType.isAccountTypeD();
    }

    boolean hasTvUserType() {
        VipUserInfo vipUserInfo = getTvUserInfo();
        if (vipUserInfo != null) {
            return vipUserInfo.hasUserType();
        }
        return false;
    }

    /**
     * Logged in means only a non-empty stored uid; the cookie is not checked.
     */
    boolean isLoggedIn(Context context) {
        return !StringUtils.isEmpty(this.passportPreference.getUid(context));
    }

    /**
     * Only the Hu5 VIP flag counts here; with no info the result is false.
     */
    boolean isTvVip() {
        VipUserInfo vipUserInfo = GetInterfaceTools.getIGalaAccountManager().getTvUserType();
        if (vipUserInfo != null) {
            return vipUserInfo.isHu5Vip();
        }
        return false;
    }

    /**
     * True if any of Hu4 VIP, Hu5 member, live TV VIP or common VIP is set. Only when the info is
     * null does it fall back to the legacy UserType, where platinum or litchi counts as VIP.
     */
    boolean isVip() {
        VipUserInfo vipUserInfo = GetInterfaceTools.getIGalaAccountManager().getTvUserType();
        if (vipUserInfo != null) {
            if (vipUserInfo.isHu4Vip() || vipUserInfo.isHu5Member() || vipUserInfo.isLiveTvVip() || vipUserInfo.isCommonVip() || vipUserInfo.isHu4Vip() || vipUserInfo.isHu5Member()) {
                return true;
            }
        } else {
            LogUtils.e("GalaAccountLocal", ">>>>> tvUserType is null");
            UserType userType = getLegacyUserType();
            if (userType != null) {
                LogUtils.d("GalaAccountLocal", ">>>>> UserType ---- old version");
                if (userType.isPlatinum() || userType.isLitchi()) {
                    LogUtils.d("GalaAccountLocal", ">>>>> UserType ---- old version --- is vip");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the last-login store and prefers the masked phone. "13812345678" shows as
     * "138****5678", while a 10-digit phone masks to "" so the user name is shown instead.
     */
    String getDisplayName() {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        String userName = this.userPreference.getUsername(context);
        String PhoneNumber = maskPhoneNumber(this.userPreference.getPhone(context));
        return !TextUtils.isEmpty(PhoneNumber) ? PhoneNumber : userName;
    }

    /**
     * Signed out (empty uid): type and lTvHu stay "" and utype becomes "-1". Signed in with no
     * stored VIP info: returns early, so nothing is saved and PingBack keeps its earlier values.
     * Otherwise utype is "0".
     */
    void refreshPingBackAccountType() {
        String type = "";
        String lTvHu = "";
        String utype = "0";
        StringBuilder builder = new StringBuilder("");
        Context context = AppRuntimeEnv.get().getApplicationContext();
        String uid = this.passportPreference.getUid(context);

        if (!StringUtils.isEmpty(uid)) {
            VipUserInfo vipUserInfo = this.passportPreference.getTvUserType(context);
            if (vipUserInfo == null) {
                LogUtils.e("GalaAccountLocal", ">>>>>PassportPreference.getTvUserType() ---- null!!!");
                return;
            }

            // Ordered branches: "0" when all eight tiers are expired. A comma list when any of the
            // seven VIP flags in the next test is set; Hu54 is not among those seven. "-1" in all
            // other cases.
            if (vipUserInfo.isHu3Expired() && vipUserInfo.isHu1Expired() && vipUserInfo.isHu4Expired() && vipUserInfo.isHu5Expired() && vipUserInfo.isHu7Expired() && vipUserInfo.isHu8Expired() && vipUserInfo.isHu9Expired() && vipUserInfo.isHu54Expired()) {
                type = "0";
            } else if (vipUserInfo.isHu3Vip() || vipUserInfo.isHu1Vip() || vipUserInfo.isHu4Vip() || vipUserInfo.isHu5Member() || vipUserInfo.isHu7Vip() || vipUserInfo.isHu8Vip() || vipUserInfo.isHu9Vip()) {
                // Only tiers that are both VIP and not expired are listed, always in the order 54,
                // 5, 8, 9, 4, 1, 7, 3. Active Hu5 and Hu1, for example, give "5,1".
                if (vipUserInfo.isHu54Vip() && !vipUserInfo.isHu54Expired()) {
                    appendUserType(builder, "54");
                }
                if (vipUserInfo.isHu5Vip() && !vipUserInfo.isHu5Expired()) {
                    appendUserType(builder, "5");
                }
                if (vipUserInfo.isHu8Vip() && !vipUserInfo.isHu8Expired()) {
                    appendUserType(builder, "8");
                }
                if (vipUserInfo.isHu9Vip() && !vipUserInfo.isHu9Expired()) {
                    appendUserType(builder, "9");
                }
                if (vipUserInfo.isHu4Vip() && !vipUserInfo.isHu4Expired()) {
                    appendUserType(builder, "4");
                }
                if (vipUserInfo.isHu1Vip() && !vipUserInfo.isHu1Expired()) {
                    appendUserType(builder, "1");
                }
                if (vipUserInfo.isHu7Vip() && !vipUserInfo.isHu7Expired()) {
                    appendUserType(builder, "7");
                }
                if (vipUserInfo.isHu3Vip() && !vipUserInfo.isHu3Expired()) {
                    appendUserType(builder, "3");
                }
                type = builder.toString();
            } else {
                type = "-1";
            }

            // Live TV flag: "1" for a live TV VIP, otherwise "2"; it stays "" only when signed
            // out.
            if (vipUserInfo.isLiveTvVip()) {
                lTvHu = "1";
            }

            if (!vipUserInfo.isLiveTvVip()) {
                lTvHu = "2";
            }
        }

        LogUtils.d("GalaAccountLocal", "GalaPingBack.get().setAccountType(type) -----", type, "LiveTvHu(type) ---", lTvHu);
        // The values are saved first, then written into the shared PingBack init params, which are
        // handed back to initialize along with the application context.
        this.passportPreference.saveAccountType(context, type);
        this.passportPreference.saveLiveTvHu(context, lTvHu);
        PingBack.PingBackInitParams pingbackInitParams = PingBack.getInstance().getPingbackInitParams();
        pingbackInitParams.sHu = type;
        pingbackInitParams.mLiveTvHu = lTvHu;
        pingbackInitParams.mUtype = StringUtils.isEmpty(uid) ? "-1" : utype;
        PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), pingbackInitParams);
    }

    /**
     * Adds a comma only between entries: "54" followed by "5" gives "54,5", with no leading or
     * trailing comma.
     */
    private void appendUserType(StringBuilder builder, String userType) {
        if (builder.length() != 0) {
            builder.append(",");
        }
        builder.append(userType);
    }

    private void saveH5VipInfo(String vipInfoJson) {
        Context context = AppRuntimeEnv.get().getApplicationContext();

        // The raw JSON is saved before any parsing, so it is stored even if parsing later fails or
        // returns early.
        this.passportPreference.saveVipUserJson(context, vipInfoJson);
        try {
            JSONObject top_JSON = JsonUtils2.parseJsonObject(vipInfoJson);
            if (top_JSON == null) {
                return;
            }

            JSONObject data_JSON = top_JSON.getJSONObject("data");
            if (data_JSON == null) {
                return;
            }

            // Both tiers are nested JSON read as strings and parsed separately. A missing key
            // reaches saveVipDeadline as null, which skips that tier.
            VipInfo vipInfo = JSON.parseObject(data_JSON.getString("tv_vip_info"), VipInfo.class);
            VipInfo diamondVipInfo = JSON.parseObject(data_JSON.getString("tv_diamond_vip_info"), VipInfo.class);

            saveVipDeadline(vipInfo, diamondVipInfo);

        } catch (JSONException e) {
            // The exception is logged and swallowed; the raw JSON saved above stays in place.
            LogUtils.e("GalaAccountLocal", "saveH5VipInfo failed, e = ", e.toString());
            e.printStackTrace();
        }

    }
}
