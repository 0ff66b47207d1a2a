/*
 * Builds a JSON snapshot of the signed-in account from the account manager. Each toJson call first
 * refreshes one reused AccountInfo, then copies its fields into a new JSONObject. The refresh
 * makes a fresh AES key on every call, encrypts the auth cookie with it and wraps the key with RSA
 * through SignUtils2, so the key and cookie fields differ between calls while the plain cookie
 * travels alongside.
 */
package com.norlelor.video.app.epg.ui.ucenter.account;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.AccountErrorMessages;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.app.epg.ui.ucenter.crypto.SignUtils2;
import com.norlelor.video.module.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDataImpl {
    /**
     * Created lazily on the first fill and then overwritten in place by every later call, so it
     * holds only the latest snapshot.
     */
    private AccountInfo accountInfo;


    /**
     * Uses the phone number, formatted by AccountErrorMessages, and falls back to the user name
     * only when StringUtils.isEmpty reports the phone as empty; either value gets the GITV_
     * prefix.
     */
    private String buildUserKey() {
        String userPhone = GetInterfaceTools.getIGalaAccountManager().getUserPhone();
        String uName = StringUtils.isEmpty(userPhone) ? GetInterfaceTools.getIGalaAccountManager().getUserName() : AccountErrorMessages.formatPhoneNumber(userPhone);
        return "GITV_" + uName;
    }

    private void fillAccountInfo() {
        String userId = GetInterfaceTools.getIGalaAccountManager().getUID();
        String userName = buildUserKey();
        String cookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        // One Base64 key both encrypts the cookie and is itself RSA-wrapped, so a receiver can
        // unwrap it and then decrypt the cookie. If generation fails the key is empty and both
        // helpers return empty strings.
        String aesKey = SignUtils2.generateAesKey();
        String enryptAESKey = SignUtils2.encryptAesKey(aesKey);
        String enryptedCookie = SignUtils2.encryptCookie(aesKey, cookie);
        boolean isSport = GetInterfaceTools.getIGalaAccountManager().isSportVip();
        boolean isSport2= GetInterfaceTools.getIGalaAccountManager().isAdSportVip();
        if (this.accountInfo == null) {
            this.accountInfo = new AccountInfo();
        }
        this.accountInfo.setUserId(userId);
        this.accountInfo.setUserName(userName);
        this.accountInfo.setKey(enryptAESKey);
        this.accountInfo.setOriginCookie(cookie);
        this.accountInfo.setCookie(enryptedCookie);
        this.accountInfo.setSport(isSport);
        this.accountInfo.setAdSport(isSport2);
    }

    /**
     * Fills first, so the result reflects the account state at call time; JSON errors are only
     * printed, which can leave the object partly filled but never null.
     */
    public JSONObject toJson() {
        fillAccountInfo();
        JSONObject accountObj = new JSONObject();
        try {
            accountObj.put("userid", this.accountInfo.getUserId());
            accountObj.put("username", this.accountInfo.getUserName());
            accountObj.put("key", this.accountInfo.getKey());
            accountObj.put("origin_cookie", this.accountInfo.getOriginCookie());
            accountObj.put("cookie", this.accountInfo.getCookie());
            accountObj.put("is_sport", this.accountInfo.isSport());
            accountObj.put("is_ad_sport", this.accountInfo.isAdSport());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        LogUtils.d("AccountDataImpl", "account json built");
        return accountObj;
    }
}
