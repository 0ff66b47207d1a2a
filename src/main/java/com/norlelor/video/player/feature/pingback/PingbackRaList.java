package com.norlelor.video.player.feature.pingback;

/**
 * The supported bitstream list, "ra_support" (the key of RaSupportPingback).
 */
public class PingbackRaList {
	public static final PingbackItem of(String value) {
		return new PingbackItem("ra_support", value);
	}
}
