/*
 * Login parameters for the IM connection. Account, token and login type are fixed at construction;
 * extra and attachment are optional and set through chained setters. App id, server URL and SASL
 * type are not stored but read from the SDK config on every call, so they reflect the config at
 * the time of the call. toString reads the SASL type in the same way.
 */
package com.dorrolia.hcim.entity;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.core.im.HCSDK;

public class ImLoginInfo {
    private String account;
    private String extra;
    private String token;
    private LoginType loginType;
    private LoginOption option;
    private String attachment;

    public ImLoginInfo(String account, String token, LoginType loginType) {
        this.account = account;
        this.token = token;
        this.loginType = loginType;
    }

    public String getAccount() {
        return account;
    }

    public String getAppId() {
        return HCSDK.INSTANCE.getConfig().getBusiness();
    }

    public String getAttachment() {
        return attachment;
    }

    public String getServerUrl() {
        return HCSDK.INSTANCE.getConfig().getServerHost();
    }

    public String getExtra() {
        return extra;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public LoginOption getOption() {
        return option;
    }

    public Connector.SaslType getSaslType() {
        return HCSDK.INSTANCE.getConfig().getAuthType();
    }

    public String getToken() {
        return token;
    }

    public ImLoginInfo setAttachment(String attachment) {
        this.attachment = attachment;
        return this;
    }

    public ImLoginInfo setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    @Override
    public String toString() {
        return "account: " + account + " token: " + token + " loginBy: " + loginType + " saslType: " + getSaslType() + " extra: " + extra + " option: " + option;
    }

    /**
     * Plain holder with public level, mode and name fields and no checks.
     */
    public static class LoginOption {
        public int level;
        public int mode;
        public String name;
    }

    public enum LoginType {
        manual, auto, other
    }
}
