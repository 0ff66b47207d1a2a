package com.norlelor.sdk.player;

/**
 * AD type definition
 */
public class NamingAdType {
	/*
	 * AD type contains 3 kinds,
	 * 1 means ad on bitstream panels,
	 * 2 means ad on menu panels,
	 * 3 means ad on episode panels.
	 */
	public static final int BITSTREAM_AD = 1;
	/**
	 * Values 1 to 3 match the panel kinds listed above, and 0 is not used.
	 */
	public static final int MENUPANEL_AD = 2;
	public static final int EPISODE_AD = 3;
}
