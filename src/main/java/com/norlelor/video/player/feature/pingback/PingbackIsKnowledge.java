/*
 * Builds a pingback item keyed is_knowledge that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackIsKnowledge {
	public static final PingbackItem of(String value) {
		return new PingbackItem("is_knowledge", value);
	}
}
