/*
 * Builds a pingback item keyed p_module from any value the caller supplies.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackPModule {
	//空
	static {
		new PingbackItem("p_module", "");
	}
	public static final PingbackItem of(String value) {
		return new PingbackItem("p_module", value);
	}
}
