/*
 * Formats and parses date-time strings and works out cycle positions relative to a start time. A
 * cycle lasts CYCLE_MILLIS. The first cycle runs from the start time to the next cycle-end clock
 * given by getCycleEndClock, and later cycles follow in full CYCLE_MILLIS steps.
 * getDistanceFromTime feeds both getCycleIndex and isWithinCycles; it returns -1 when parsing
 * fails or when the target time is not after the origin. All formatting and parsing use the
 * default time zone, except parseDateTimeInZone.
 */
package com.norlelor.video.lib.share.utils;

import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.push.pushservice.MessageConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

public class TimeUtils {
	
	/** 周期 */
	public final static long CYCLE_MILLIS;
	
	static {
		// 600,000 ms (10 minutes) when MSG_DEBUG is set, otherwise 86,400,000 ms (24 hours).
		CYCLE_MILLIS = MessageConstants.MSG_DEBUG ? 10 * 60 * 1000 : 24 * 60 * 60 * 1000L;
	}
	
	public static String formatDateTime(long millis) {
		return formatTime(millis, "yyyy-MM-dd HH:mm:ss");
	}

	public static String formatTime(long millis, String formatPattern) {
		// A new formatter is built on every call, so no formatter state is shared between threads;
		// it uses the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
		return sdf.format(new Date(millis));
	}
	
	/**
	 * 根据参考点的时间戳，当前时间戳，计算出时机时所处周期的下标。如：第1天是第1个周期，则返回值为0。
	 * @param startMillis 参考点的时间戳，小于当前的时间戳。
	 * @param nowMillis 当前的时间戳，大于参考点的时间戳。
	 * @return 当前时间戳所处周期的下标，若参数错误，则返回-1。
	 */
	public static int getCycleIndex(long startMillis, long nowMillis) {
		if (startMillis > nowMillis) {
			return -1;
		}
		// This is the length of the partial first cycle, from the start time to its cycle-end
		// clock; -1 means that could not be worked out.
		long distance = getDistanceFromTime(startMillis, getCycleEndClock(startMillis));
		if (distance == -1) {
			return -1;
		}
		long delay = nowMillis - startMillis;
		// Example with daily cycles and a start at 20:00:00: distance is 14,399,000 ms. When now
		// is 5 h later, delay is 18,000,000 ms, and (18,000,000 - 14,399,000) / 86,400,000 rounded
		// up gives 1. When now is 2 h later, delay is below distance, so the result is 0.
		return delay < distance ? 0 : (int) Math.ceil((float)(delay - distance) / CYCLE_MILLIS);
	}
	
	public static long getDayTimeMillis(long originMillis, String timeStr) {
		// Pairs the calendar date of originMillis with a "HH:mm:ss" clock string. A clock string
		// in any other form fails to parse and yields -1.
		String dayTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(originMillis));
		String delayTime = dayTime + " " + timeStr;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(delayTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		long toDayTime = date == null ? -1 : date.getTime();
		LogUtils.d("TimeUtils", "getDayTime: delayTime -> ", delayTime, ", toDayTime -> ", toDayTime);
		return toDayTime;
	}
	
	public static long getDistanceFromTime(long originMillis, String timeStr) {
		long delayTime = getDayTimeMillis(originMillis, timeStr);
		long distanceTime = delayTime != -1 ? delayTime - originMillis : -1;
		LogUtils.d("TimeUtils", "getFromTimeDistance: delayTime -> ", delayTime, ", distanceTime -> ", distanceTime);
		// A distance of zero or less also becomes -1. For example, an origin of 23:59:59.500
		// targets 23:59:59.000 on the same day, which is already behind it.
		return distanceTime > 0 ? distanceTime : -1;
	}
	
	public static long getDistanceToDayEnd(long originMillis) {
		return getDistanceFromTime(originMillis, getCycleEndClock(originMillis));
	}
	
	/**
	 * Example: an origin of 10:15:42.300 formats 10:16:42, which is truncated to 10:16:00, giving
	 * 17,700 ms. A result outside 0 to 60,000 ms, such as after a failed parse, is replaced by
	 * 60,000.
	 */
	public static long getDistanceToNextMinute(long originMillis) {
		String minutesZeroTime = getMinuteZeroTime(originMillis);
		long distanceTime = parseDateTime(minutesZeroTime) - originMillis;
		LogUtils.d("TimeUtils", "getFromMinutesZeroTime, distanceTime -> ", distanceTime, ", nowTime -> ", originMillis, ", minutesZeroTime -> ", minutesZeroTime);
		return distanceTime > 60 * 1000L || distanceTime < 0 ? 60 * 1000L : distanceTime;
	}
	
	public static long getDistanceToServerDayEnd(){
		return getDistanceFromTime(DeviceUtils.getServerTimeMillis(), getCycleEndClock(DeviceUtils.getServerTimeMillis()));
	}
	
	private static String getMinuteZeroTime(long originMillis) {
		// formatDateTime yields 19 characters; keeping the first 16 ("yyyy-MM-dd HH:mm") and
		// adding ":00" rounds down to the minute after the origin.
		String minutesZeroTime = formatDateTime(originMillis + 60 * 1000L);
		if (minutesZeroTime.length() >= 16) {
			minutesZeroTime = minutesZeroTime.substring(0, 16) + ":00";
		}
		return minutesZeroTime;
	}
	
	/**
	 * 获取周期计算的时钟点
	 * @return 时钟点，如：23:59:59
	 */
	public static String getCycleEndClock(long originMillis) {
		// Example for the 10-minute cycle: "14:37:25" keeps "14:3" and becomes "14:39:59". The
		// hourly branch would give "14:59:59". Any other cycle length falls back to end of day.
		String startTimeStr = formatTime(originMillis, "HH:mm:ss");
		if (CYCLE_MILLIS == 24 * 60 * 60 * 1000L) {
			return "23:59:59";
		} else if (CYCLE_MILLIS == 60 * 60 * 1000L) {
			return startTimeStr.substring(0, 2) + ":59:59";
		} else if (CYCLE_MILLIS == 10 * 60 * 1000L) {
			return startTimeStr.substring(0, 4) + "9:59";
		} else {
			return "23:59:59";
		}
	}
	
	/**
	 * 判断时间戳是否在第N个周期内
	 * @param startMillis	起始的时间戳，表示首次发生时间
	 * @param nowMillis	需要被判断的时间戳
	 * @param cycle	在第N个周期内，第1个周期为1
	 * @return	在第N个周期内则返回true，否则返回false
	 */
	public static boolean isWithinCycles(long startMillis, long nowMillis, int cycle) {
		if (nowMillis < startMillis) {
			return false;
		}
		// The two calls both depend on startMillis, so start plus distance is the end of the cycle
		// that contains the start.
		long distance = TimeUtils.getDistanceFromTime(startMillis, TimeUtils.getCycleEndClock(startMillis));
		// Example with daily cycles and a start on day D at 20:00, ignoring time-zone shifts:
		// cycle 1 spans D 23:59:59 to D+1 23:59:59, and cycle 0 spans D-1 23:59:59 to D 23:59:59.
		long endMillis = startMillis + distance + CYCLE_MILLIS * (cycle - 1);
		return distance != -1 && (nowMillis >= endMillis && nowMillis < endMillis + CYCLE_MILLIS);
	}
	
	public static boolean isInCurrentCycle(long startMillis){
		// A negative start gives false; cycle 0 asks whether server time falls in the same cycle
		// as the start.
		return startMillis < 0 ? false: isWithinCycles(startMillis, DeviceUtils.getServerTimeMillis(), 0);
	}

	public static boolean isWithinFirstCycle(long startMillis, long nowMillis) {
		return isWithinCycles(startMillis, nowMillis, 1);
	}
	
	public static long parseDateTime(String dateTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(dateTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date != null ? date.getTime() : -1;
	}
	
	public static long parseDateTimeInZone(String dateTime, String timeZone) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			// An unknown zone ID makes TimeZone.getTimeZone return GMT rather than fail.
			sdf.setTimeZone(SimpleTimeZone.getTimeZone(timeZone));
			date = sdf.parse(dateTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date != null ? date.getTime() : -1;
	}

}
