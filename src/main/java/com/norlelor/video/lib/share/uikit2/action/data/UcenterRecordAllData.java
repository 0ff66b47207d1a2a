/*
 * Serializable pair of a title and a needs-login flag. It is built empty or through the
 * two-argument constructor and changed through setters.
 */
package com.norlelor.video.lib.share.uikit2.action.data;

import java.io.Serializable;

public class UcenterRecordAllData implements Serializable{
	private String mTitle;
	private boolean mNeedToLogin;

	/**
	 * The no-argument constructor leaves the title null and the flag false.
	 */
	public UcenterRecordAllData() {
		
	}

	public String getTitle() {
		return mTitle;
	}

	public boolean isNeedToLogin() {
		return mNeedToLogin;
	}

	public void setNeedToLogin(boolean needToLogin) {
		this.mNeedToLogin= needToLogin;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	public UcenterRecordAllData(String title, boolean needToLogin) {
		this.mTitle = title;
		this.mNeedToLogin = needToLogin;
	}
}
