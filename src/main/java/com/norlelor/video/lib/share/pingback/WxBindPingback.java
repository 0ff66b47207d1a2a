/*
 * Sends t=5 pingbacks about WeChat binding and subscription, with the event type in "a" and its
 * detail in "s1". Device binding reports the device id. postSubscribe maps a numeric status to
 * order or sub and picks device or user-id binding. postSubscribeWechat forwards to a private
 * sender with its own status mapping.
 */
package com.norlelor.video.lib.share.pingback;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;

public class WxBindPingback {

	public static void postBindDeviceIdSuccess(String deviceId) {
		// Only null blocks sending; an empty device id is still posted.
		if (deviceId == null) {
			LogUtils.e("H5PingbackUtils",
					"s1 is null, do not postBindDeviceIdSuccessPingback");
			return;
		}

		PingBackParams params = new PingBackParams();
		params.add("t", "5").add("a", "device_wxbind").add("s1", deviceId);
		PingBack.getInstance().postPingBackToLongYuan(params.build());
		LogUtils.d("H5PingbackUtils", "postBindDeviceIdSuccessPingback");
	}

	public static void postSubscribe(int subscribeStatus, boolean isSyncDevice) {
		String a1 = "";
		String s1 = "";

		// Status 1 gives "order" and 2 gives "sub"; any other status leaves s1 empty but still
		// posts.
		if (subscribeStatus == 1) {
			s1 = "order";
		} else if (subscribeStatus == 2) {
			s1 = "sub";
		}

		if (isSyncDevice) {
			a1 = "device_wxbind";
		} else {
			a1 = "uid_wxbind";
		}

		PingBackParams params = new PingBackParams();
		params.add("t", "5").add("a", a1).add("s1", s1);
		PingBack.getInstance().postPingBackToLongYuan(params.build());

		LogUtils.d("SubScribeHelper", "postSubscribePingback, a = ", a1, ", s1 = ", s1);
	}

	private static void sendWechatSubscribe(int subscribeStatus, String s1) {

		String a1 = "";

		// Unlike postSubscribe, every status other than 1, including 0 and 2, maps to
		// "sub_wechat".
		if (subscribeStatus == 1) {
			a1 = "order_wechat";
		} else {
			a1 = "sub_wechat";
		}

		PingBackParams params = new PingBackParams();
		params.add("t", "5").add("a", a1).add("s1", s1);
		PingBack.getInstance().postPingBackToLongYuan(params.build());

		LogUtils.d("SubScribeHelper", "postSubscribePingback, a = ", a1, ", s1 = ", s1);
	}
	
	/**
	 * The caller's s1 is sent as given, with no null check.
	 */
	public static void postSubscribeWechat(int status, String s1){
		sendWechatSubscribe(status, s1);
	}
}
