/*
 * Process-wide holder for the current tab name, page code, block code and session id used by
 * pingbacks. It is created on first getInstance call. Setters replace a value outright, and
 * getters return null until the matching setter has run.
 */
package com.norlelor.video.lib.share.pingback;

public class PingbackParamHolder {
	private static PingbackParamHolder instance;
	private String tabName;
	private String pageCode;
	private String blockCode;
	private String sessionId;

	/**
	 * The private constructor leaves getInstance as the only way to obtain the holder.
	 */
	private PingbackParamHolder() {
	}

	public static PingbackParamHolder getInstance() {
		if (instance == null) {
			instance = new PingbackParamHolder();
		}
		return instance;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getTabName() {
		return tabName;
	}

	public String getPageCode() {
		return pageCode;
	}

	public String getBlockCode() {
		return blockCode;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public void setPageCode(String pageCode) {
		this.pageCode = pageCode;
	}

	public void setBlockCode(String blockCode) {
		this.blockCode = blockCode;
	}

}
