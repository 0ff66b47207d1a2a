/*
 * Plain mutable holder for one account snapshot, with a getter and setter per field and no checks;
 * AccountDataImpl fills it and reads it back when building JSON.
 */
package com.norlelor.video.app.epg.ui.ucenter.account;

public class AccountInfo {
    private String userId;
    private String userName;
    /**
     * As filled by AccountDataImpl, this is the RSA-wrapped AES key in Base64, not the raw key.
     */
    private String key;
    /**
     * originCookie keeps the auth cookie as received, while cookie holds its AES-encrypted Base64
     * form.
     */
    private String originCookie;
    private String cookie;
    private boolean sport;
    private boolean adSport;

    public AccountInfo() {
    }

    public String getKey() {
        return key;
    }

    public String getOriginCookie() {
        return originCookie;
    }

    public String getCookie() {
        return cookie;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isAdSport() {
        return adSport;
    }

    public boolean isSport() {
        return sport;
    }

    public void setAdSport(boolean adSport2) {
        this.adSport = adSport2;
    }

    public void setCookie(String cookie2) {
        this.cookie = cookie2;
    }

    public void setKey(String key2) {
        this.key = key2;
    }

    public void setOriginCookie(String originCookie2) {
        this.originCookie = originCookie2;
    }

    public void setSport(boolean sport2) {
        this.sport = sport2;
    }

    public void setUserId(String userId2) {
        this.userId = userId2;
    }

    public void setUserName(String userName2) {
        this.userName = userName2;
    }

}
