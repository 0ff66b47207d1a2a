package com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account;

import android.content.Context;

import com.norlelor.video.lib.share.vip.VipUserInfo;

/**
 * The signed-in account as this device keeps it: cookie, ids, user and VIP state.
 */
public interface IGalaAccountLocal {
    boolean isLogin(Context context);

    String getAuthCookie();

    void setCookie(String authCookie);

    String getUID();

    String getHu();

    String getLiveTvHu();

    String getOpenID();

    String getOpenToken();

    void setOpenToken(String openToken);

    String getUserName();

    String getUserPhone();

    String getUserAccount();

    String getLastLoginUserName();

    int getLastLoginVipType();

    String getGroupId();

    void setGroupId(String groupId);

    void setGroupName(String groupName);

    String getAreaIdCity();

    void setAreaIdCity(String areaIdCity);

    String getAreaIdCounty();

    void setAreaIdCounty(String areaIdCounty);

    String getPassiveLogoutS1();

    boolean isNewUser();

    boolean isVip();

    boolean isTvDiamondVip();

    boolean isTennisVip();

    boolean isSportVip();

    boolean isAdSportVip();

    VipUserInfo getTvUserType();

    String getRequestUserType();

    String getCurrentTvOverdueType();

    long getTvGoldVipTimeStamp();

    long getTvDiamondVipTimeStamp();

    String getTvGoldVipDate();

    boolean getIsLitchiVipForH5();

    int getUserTypeForH5();

    String getVipUserJson();

    void setUserVipJson(String vipJson);

    void saveH5VipUser(String vipJson);

    String getUserBaseJson();

    void setUserBaseJson(String userBaseJson);

    void setAccountType();
}
