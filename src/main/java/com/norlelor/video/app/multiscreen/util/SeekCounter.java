/*
 * Counts user seeks in a static counter reached through one eagerly created instance. Every public
 * method is synchronized on that instance and logs the current count, so reads and changes cannot
 * interleave.
 */
package com.norlelor.video.app.multiscreen.util;

public class SeekCounter {

	private static int seekCount = 0;

	private static final SeekCounter instance = new SeekCounter();

	private SeekCounter() {

	}

	public static SeekCounter getInstance() {
		return instance;
	}

	private void logSeekCount() {
		MSLog.log("numOfSeek = " + seekCount, MSLog.LogType.SEEK);
	}

	/**
	 * 记录用户seek次数
	 */
	public synchronized void addSeek() {
		seekCount++;
		logSeekCount();
	}

	/**
	 * 重置seek次数
	 */
	public synchronized void resetSeek() {
		seekCount = 0;
		logSeekCount();
	}

	/**
	 * 当前是否已经seek
	 * 
	 * @return 已经seek过时为true
	 */
	public synchronized boolean hasSeek() {
		logSeekCount();
		return seekCount > 0;
	}
}
