/*
 * Posts the dialog pingbacks: t "20" on a button click and t "21" when the dialog is shown. Both
 * carry AutoStartManager.promotionId, which is null if no promotion event has been accepted yet.
 */
package com.norlelor.video.app.epg.autostart;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;

public class AutoStartPingbackUtils {
	public static void sendHomeClickPingback() {
		 LogUtils.d("AutoStartPingbackUtils", "sendHomeAutoStartClickPingback");
		PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
				.add("t", "20")
				.add("rpage", "activity_sytc")
				.add("block", AutoStartManager.promotionId)
				.add("rseat", AutoStartManager.promotionId)
				.add("c1", "")
				.add("r", "")
				.build());
	}

	public static void sendHomeShowPingback() {
		 LogUtils.d("AutoStartPingbackUtils", "sendHomeAutoStartShowPingback");
		PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
				.add("t", "21")
				.add("qtcurl", "activity_sytc")
				.add("block", "activity_sytc")
				.add("rseat", AutoStartManager.promotionId)
				.add("c1", "")
				.add("qpid", "")
				.build());
	}
}
