/*
 * Bean holding two strings, a boot white list and a boot black list, each with a plain getter and
 * setter. The black list accessors keep the all-lowercase spelling bootblacklist, unlike the white
 * list ones.
 */
package com.norlelor.video.app.epg.home.data.model;

public class Boot {
	private String bootWhiteList;
	private String bootblacklist;

	public String getBootWhiteList() {
		return bootWhiteList;
	}

	public String getBootblacklist() {
		return bootblacklist;
	}

	public void setBootWhiteList(String bootWhiteList) {
		this.bootWhiteList = bootWhiteList;
	}

	public void setBootblacklist(String bootblacklist) {
		this.bootblacklist = bootblacklist;
	}
}
