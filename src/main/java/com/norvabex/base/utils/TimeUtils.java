package com.norvabex.base.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Provides the current time in milliseconds, refreshed once per second.
 */
public final class TimeUtils {

	/**
	 * Refreshed every 1000 ms after a 1 s delay, so it can lag by about a second.
	 */
	public static volatile long tickMillis = System.currentTimeMillis();
	static {
		
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				tickMillis = System.currentTimeMillis();
			}
		}, 1000, 1000);
	}
	
	public static long getTickMillis() {
		return tickMillis;
	}
}
