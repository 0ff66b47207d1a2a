/*
 * Holder for a single Boot value, read and written through its getter and setter.
 */
package com.norlelor.video.app.epg.home.data.model;

public class BlackWhiteList {
	private  Boot boot;

	public Boot getBoot() {
		return boot;
	}

	public void setBoot(Boot boot) {
		this.boot = boot;
	}
}
