/*
 * Stores account name, type, id and token on one shared, lazily created instance, so the account
 * values set through its setters can be read anywhere through the getters. Each field stays null
 * until its setter is called.
 */
package com.norlelor.video.lib.share.pingback;

public class AccountInfo {
    private static AccountInfo instance;
	private String accountName;
	private String accountType;
	private String accountId;
	private String accountToken;

    private AccountInfo() {
    }
    /**
     * The first call creates the instance and every later call returns that same object, so values
     * set once are seen by all callers.
     */
    public static AccountInfo getInstance() {
    	if (instance == null) {
    		instance = new AccountInfo();
    	}
        return instance;
    }
    
    public String getAccountName() {
        return this.accountName;
    }
    public String getAccountType() {
        return this.accountType;
    }
    public String getAccountId() {
        return this.accountId;
    }
    public String getAccountToken() {
    	return this.accountToken;
    }
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
    public void setAccountToken(String accountToken) {
    	this.accountToken = accountToken;
    }
}
