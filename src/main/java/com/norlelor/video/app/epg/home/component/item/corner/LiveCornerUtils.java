/*
 * Converts a time string to epoch milliseconds with DateLocalThread.parseYH. It returns 0 for an
 * empty string, or when parsing throws, in which case the error is logged with the input.
 */
package com.norlelor.video.app.epg.home.component.item.corner;

import android.util.Log;

import com.norlelor.tvapi.tools.DateLocalThread;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.Date;

public class LiveCornerUtils {

	public static long parseTimeToMillis(String time) {
		if (StringUtils.isEmpty(time)) {
			return 0;
		}
		long endTime = 0;
		try {
			Date date = DateLocalThread.parseYH(time);
			endTime = date.getTime();
		} catch (Exception e) {
			Log.e("LiveCornerUtils", "formatTime error, time=" + time);
		}
		return endTime;
	}

}
