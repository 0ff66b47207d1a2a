/*
 * Decides from the server clock whether enough time has passed since a stored time to show the
 * dialog again.
 */
package com.norlelor.video.app.epg.autostart;

import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AutoStartUtils {
	public static boolean isDayGapped(long lastTime) {
		long curTime = DeviceUtils.getServerTimeMillis();
		LogUtils.d("AutoStartUtils", "hasDayGapped: " + lastTime + ",curTime: " + curTime);
		String timerDebug = SecretManager.getInstance().getPropString("autostart_timer_debug");
		LogUtils.d("AutoStartUtils", "timerDebug: " + timerDebug);
		// Without the debug property, both times are reduced to yyyy-MM-dd in the default time
		// zone and parsed back. So 23:59 followed by 00:01 the next day counts as gapped, while
		// 08:00 and 22:00 on the same day do not. A parse error returns false.
		if (StringUtils.isEmpty(timerDebug)) {
			Date lastDate = new Date(lastTime);
			Date curDate = new Date(curTime);
			LogUtils.d("AutoStartUtils", "hasGappedDay lastDate =  " + lastDate + " curDate = " + curDate);
			boolean hasDay = false;
			try {
				DateFormat shortFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				final String dateS = shortFormat.format(lastDate);
				final String dateC = shortFormat.format(curDate);
				hasDay = shortFormat.parse(dateC).after(shortFormat.parse(dateS));
			} catch (Exception e) {
				LogUtils.d("AutoStartUtils", "hasGappedDay error" + e);
			}
			LogUtils.d("AutoStartUtils", "hasGappedDay result = " + hasDay);
			return hasDay;
		} else {
			// With the debug property set, the number before the character held in c is read as
			// minutes, so "5" followed by it gives 300000 ms. If that character is missing or
			// first, or the prefix does not parse, totalMills stays 0 and any non-negative
			// difference returns true.
			final char c = 20998;
			int indexOf = timerDebug.indexOf(c);//'分'
			long totalMills = 0;
			if (indexOf > 0) {
				LogUtils.d("AutoStartUtils", "indexOf: " + indexOf);
				String time = timerDebug.substring(0, indexOf);
				try {
					totalMills = Integer.valueOf(time) * 60 * 1000;
					LogUtils.d("AutoStartUtils", "OneDayMills: " + totalMills);
				} catch (Exception e) {
					LogUtils.d("AutoStartUtils", "valueOf exception: " + e.getMessage());
				}
			}
			LogUtils.d("AutoStartUtils", "totalMills: " + totalMills);
			return curTime - lastTime >= totalMills;
		}
	}
}
