/*
 * Deserialized body of the profile request: status code and message, the nested user profile, and
 * the raw JSON text the fetcher stores on success; toUser adapts the profile to the shared User
 * model.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.account.helper;

import com.norlelor.tvapi.tv3.result.model.CommonUserInfo;
import com.norlelor.tvapi.tv3.result.model.User;

import java.io.Serializable;

public class UserProfileResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public String code = "";
    public UserInfoData data;
    public String msg = "";
    public String response;

    public static class UserInfoData {
        public UserProfile userinfo;
    }

    public UserProfile getUserProfile() {
        // Null when the body had no data object or no userinfo inside it.
        return data != null ? data.userinfo : null;
    }

    public User toUser() {
        User user = new User();
        UserProfile profile = getUserProfile();
        if (profile == null) {
            // A missing profile yields an empty User rather than null.
            return user;
        }
        CommonUserInfo userInfo = new CommonUserInfo();
        userInfo.birthday = profile.birthday;
        userInfo.city = profile.city;
        userInfo.email = profile.email;
        userInfo.icon = profile.icon;
        userInfo.nickname = profile.nickname;
        userInfo.phone = profile.phone;
        userInfo.regip = profile.reg_ip;
        // The numeric uid becomes its decimal text, e.g. 123 gives "123"; uid_str goes to suid
        // unchanged.
        userInfo.uid = String.valueOf(profile.uid);
        userInfo.suid = profile.uid_str;
        userInfo.user_name = profile.username;
        userInfo.accountType = String.valueOf(profile.account_type);
        user.userinfo = userInfo;
        return user;
    }
}
