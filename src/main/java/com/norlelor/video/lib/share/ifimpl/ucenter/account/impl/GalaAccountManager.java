package com.norlelor.video.lib.share.ifimpl.ucenter.account.impl;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.ApiResultData;
import com.norlelor.tvapi.tv3.result.UserInfoResult;
import com.norlelor.tvapi.tv3.result.model.LoginUserInfo;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.helper.UserProfile;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.helper.UserProfileFetcher;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.helper.UserProfileResult;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.helper.VipUserApi;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.IGalaAccountManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.bean.UserInfoBean;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.listener.LoginScanListener;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.system.preference.AppPreferenceProvider;
import com.norlelor.video.lib.share.vip.VipUserInfo;
import com.norlelor.video.lib.share.data.vipuser.VipUserResult;

/**
 * The account of this device (GalaAccountCreator hands it out): what is stored of the signed-in
 * user (AccountLocalManager, the passport preferences), and the passport and VIP servers asked
 * through the TV API (sign-in, cookie renewal, profile, VIP state). The login pages start a sign-in
 * here (loginByScan, loginByKeyInput) or hand a signed-in account over (saveUserInfo, setCookie).
 */
public class GalaAccountManager extends IGalaAccountManager.Stub {
    private static final String TAG = "GalaAccountManager";
    private final AccountLocalManager local = new AccountLocalManager();
    private final AccountPreferences passport = AccountPreferences.getInstance();
    private final LastLoginPreferences lastLogin = LastLoginPreferences.getInstance();

    private static Context context() {
        return AppRuntimeEnv.get().getApplicationContext();
    }

    private static AppPreferenceProvider store() {
        return AccountPreferences.getPreferences(context());
    }

    private static String get(String key) {
        return store().get(key, "");
    }

    private static void put(String key, String value) {
        store().save(key, value == null ? "" : value);
    }

    private static long parseLong(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- the account server ----

    /**
     * A renewed cookie replaces the stored one before the caller hears of it.
     */
    @Override
    public void renewCookie(final IApiCallback<ApiResultData> callback) {
        ITVApi.renewCookieApi().callAsync(new IApiCallback<ApiResultData>() {
            @Override
            public void onSuccess(ApiResultData result) {
                if (result != null && !StringUtils.isEmpty(result.data)) {
                    setCookie(result.data);
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onException(ApiException e) {
                if (callback != null) {
                    callback.onException(e);
                }
            }
        }, getAuthCookie(), local.getCountryCode(context()), Project.getInstance().getBuild().getPlatformCode());
    }

    /**
     * The VIP server's answer for this cookie is stored as the user's VIP state.
     */
    @Override
    public void checkVipAccount(String authCookie) {
        VipUserApi.requestVipUser(authCookie, null, new VipUserApi.VipUserCallback() {
            @Override
            public void onError(com.norlelor.tvapi.api.ApiException apiException) {
                LogUtils.e(TAG, "checkVipAccount failed: ", apiException);
            }

            @Override
            public void onSuccess(VipUserResult vipUserResult) {
                local.saveVipUserJson(vipUserResult.response);
            }
        });
    }

    @Override
    public com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.bean.UserInfoResult updateUserInfo() {
        final String cookie = getAuthCookie();
        if (StringUtils.isEmpty(cookie)) {
            return null;
        }
        final ApiException[] failure = new ApiException[1];
        ITVApi.userInfoApi().callSync(new IApiCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
                if (result != null && !result.isSuccess()) {
                    failure[0] = new ApiException(200, result.code, new IllegalStateException(result.msg));
                }
            }

            @Override
            public void onException(ApiException e) {
                failure[0] = e;
            }
        }, cookie);
        UserProfileFetcher.fetchUserInfo(cookie, Project.getInstance().getBuild().getAgentType(),
                Project.getInstance().getBuild().getPlatformCode(), new IApiCallback<UserProfileResult>() {
                    @Override
                    public void onSuccess(UserProfileResult result) {
                        UserProfile profile = result.getUserProfile();
                        if (profile != null) {
                            String uid = StringUtils.isEmpty(profile.uid_str) ? String.valueOf(profile.uid) : profile.uid_str;
                            local.saveUserInfo(cookie, uid, profile.username, profile.nickname, profile.phone);
                        }
                        checkVipAccount(cookie);
                    }

                    @Override
                    public void onException(ApiException e) {
                        LogUtils.e(TAG, "updateUserInfo failed: ", e);
                    }
                }, true);
        return new com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.bean.UserInfoResult(failure[0]);
    }

    @Override
    public void loginByScan(String token, LoginScanListener listener) {
        ITVApi.checkTokenLoginApi().callAsync(new SignInCallback("", listener), token);
    }

    /** The passport's sign-in with the stored country code and this build's platform (as renewCookie). */
    @Override
    public void loginByKeyInput(String account, String password, String code, LoginScanListener listener) {
        ITVApi.loginWithCodeApi().callAsync(new SignInCallback(account, listener), local.getCountryCode(context()),
                password, account, code, "", Project.getInstance().getBuild().getPlatformCode());
    }

    /** A sign-in the passport answered with the account's cookie: the account is kept, then the listener hears. */
    private class SignInCallback implements IApiCallback<UserInfoResult> {
        private final String account;
        private final LoginScanListener listener;

        SignInCallback(String account, LoginScanListener listener) {
            this.account = account;
            this.listener = listener;
        }

        @Override
        public void onSuccess(UserInfoResult result) {
            LoginUserInfo user = result != null ? result.data : null;
            if (user == null || StringUtils.isEmpty(user.authcookie)) {
                listener.onLoginFail(new ApiException(200, result != null ? result.code : "", new Exception("no account")));
                return;
            }
            saveUserInfo(user.authcookie, user.uid, account, "", "");
            listener.onLoginSuccess(new UserInfoBean(user.authcookie, user.uid));
        }

        @Override
        public void onException(ApiException e) {
            listener.onLoginFail(e);
        }
    }

    /**
     * A signed-in account handed over by a login page; the listeners learn of the sign-in.
     */
    @Override
    public void saveUserInfo(String authCookie, String uid, String userName, String partnerUserId, String extra) {
        local.saveUserInfo(authCookie, uid, userName, userName, "");
        PartnerUserPreferences.setPartnerUserId(partnerUserId);
        LoginCallbackRecorder.getInstance().notifyLogin(uid);
    }

    /**
     * Forgets the account on this device; s1 (where the sign-out came from) is kept as the last
     * passive sign-out's source. Returns false when no one was signed in.
     */
    @Override
    public boolean logOut(Context context, String s1, String logoutType) {
        String uid = getUID();
        if (StringUtils.isEmpty(uid)) {
            return false;
        }
        lastLogin.setUsername(context, getUserName());
        lastLogin.setPhone(context, getUserPhone());
        if ("passive".equals(logoutType)) {
            lastLogin.setLogouts(context, s1);
        }
        local.saveUserInfo("", "", "", "", "");
        passport.saveVipUserJson(context, "");
        local.refreshPingBackAccountType();
        LoginCallbackRecorder.getInstance().notifyLogout(uid);
        return true;
    }

    // ---- what is stored on the device ----

    @Override
    public boolean isLogin(Context context) {
        return local.isLoggedIn(context != null ? context : context());
    }

    @Override
    public String getAuthCookie() {
        return passport.getAuthCookie(context());
    }

    @Override
    public void setCookie(String authCookie) {
        local.saveAuthCookie(authCookie, context());
    }

    @Override
    public String getUID() {
        return local.getUid();
    }

    @Override
    public String getHu() {
        return passport.getAccountType(context());
    }

    @Override
    public String getLiveTvHu() {
        return passport.getLiveTvHu(context());
    }

    @Override
    public String getOpenID() {
        return get("open_id");
    }

    @Override
    public String getOpenToken() {
        return get("open_token");
    }

    @Override
    public void setOpenToken(String openToken) {
        put("open_token", openToken);
    }

    @Override
    public String getUserName() {
        return local.getUsername(context());
    }

    @Override
    public String getUserPhone() {
        return local.getPhone(context());
    }

    /**
     * The phone the account signed in with, else its user name.
     */
    @Override
    public String getUserAccount() {
        String phone = getUserPhone();
        return StringUtils.isEmpty(phone) ? getUserName() : phone;
    }

    @Override
    public String getLastLoginUserName() {
        return lastLogin.getUsername(context());
    }

    @Override
    public int getLastLoginVipType() {
        return local.getVipType();
    }

    @Override
    public String getGroupId() {
        return get("group_id");
    }

    @Override
    public void setGroupId(String groupId) {
        put("group_id", groupId);
    }

    @Override
    public void setGroupName(String groupName) {
        put("group_name", groupName);
    }

    @Override
    public String getAreaIdCity() {
        return get("area_id_city");
    }

    @Override
    public void setAreaIdCity(String areaIdCity) {
        put("area_id_city", areaIdCity);
    }

    @Override
    public String getAreaIdCounty() {
        return get("area_id_county");
    }

    @Override
    public void setAreaIdCounty(String areaIdCounty) {
        put("area_id_county", areaIdCounty);
    }

    @Override
    public String getPassiveLogoutS1() {
        return lastLogin.getLogouts(context());
    }

    /**
     * Signed in and never a VIP of any kind (no VIP state stored, or none held).
     */
    @Override
    public boolean isNewUser() {
        return isLogin(context()) && getTvUserType() == null;
    }

    @Override
    public boolean isVip() {
        return local.isVip();
    }

    @Override
    public boolean isTvDiamondVip() {
        return local.isTvVip();
    }

    /**
     * Tennis, sport and ad-free sport VIP: no VIP type the VIP server sends here stands for them.
     */
    @Override
    public boolean isTennisVip() {
        return false;
    }

    @Override
    public boolean isSportVip() {
        return false;
    }

    @Override
    public boolean isAdSportVip() {
        return false;
    }

    @Override
    public VipUserInfo getTvUserType() {
        return local.getTvUserInfo();
    }

    @Override
    public String getRequestUserType() {
        return local.getUserType();
    }

    @Override
    public String getCurrentTvOverdueType() {
        VipUserInfo info = getTvUserType();
        return info != null ? info.getPendingVipType() : "";
    }

    @Override
    public long getTvGoldVipTimeStamp() {
        return parseLong(local.getVipDeadlineTime());
    }

    @Override
    public long getTvDiamondVipTimeStamp() {
        return parseLong(get("diamond_vip_deadline_time"));
    }

    @Override
    public String getTvGoldVipDate() {
        return local.getVipDate();
    }

    @Override
    public boolean getIsLitchiVipForH5() {
        return local.getLegacyUserType().isLitchi();
    }

    @Override
    public int getUserTypeForH5() {
        return local.getVipLevel();
    }

    @Override
    public String getVipUserJson() {
        return local.getVipInfoJsonRaw();
    }

    @Override
    public void setUserVipJson(String vipJson) {
        local.saveVipUserJson(vipJson);
    }

    @Override
    public void saveH5VipUser(String vipJson) {
        local.refreshH5VipUser(vipJson);
    }

    @Override
    public String getUserBaseJson() {
        return local.getUserBaseJson();
    }

    @Override
    public void setUserBaseJson(String userBaseJson) {
        local.saveUserBaseJson(userBaseJson);
    }

    @Override
    public void setAccountType() {
        local.refreshPingBackAccountType();
    }
}
