package com.norlelor.video.player.feature.pingback;

/**
 * The recommended list of a tip event, "recom_list" (the recom-list key sets carry it where the callers add this item).
 */
public class PingbackTipParam {
	public static final PingbackItem of(String value) {
		return new PingbackItem("recom_list", value);
	}
}
