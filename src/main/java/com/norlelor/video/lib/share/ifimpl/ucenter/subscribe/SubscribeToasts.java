/*
 * Shows fixed toast messages for subscription outcomes, and on cancel or subscribe also reports
 * the new state for partnerChannelId to the provider from GetInterfaceTools; the toast-only
 * methods ignore partnerChannelId.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.subscribe;

import android.content.Context;

import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

public class SubscribeToasts {

	public static void showSubscribeSuccess(Context context, String partnerChannelId) {
		showToast(context, "预约成功，影片上线时会微信通知您哦~", 2500);
	}

	private static void showToast(Context context, String message, int duration) {
		// Only the message and duration reach IQToast: callers pass 2500 for most messages and the
		// shorter 1000 for the cancel confirmation.
		IQToast.showText(message, duration);
	}

	public static void cancelSubscribe(Context context, String partnerChannelId) {
		// state 0: no longer subscribed
		GetInterfaceTools.getISubscribeProvider().notifySubscribeStateChanged(partnerChannelId, 0);
		// The state change is sent before this toast, so it is already reported if showing the
		// toast fails.
		SubscribeToasts.showToast(context, "已取消预约", 1000);
	}

	public static void showUnsupported(Context context, String partnerChannelId) {
		SubscribeToasts.showToast(context, "此节目暂不支持预约", 2500);
	}

	public static void showCancelFailed(Context context, String partnerChannelId) {
		SubscribeToasts.showToast(context, "取消预约失败，请稍后再试~", 2500);
	}

	public static void showSubscribeFailed(Context context, String partnerChannelId) {
		SubscribeToasts.showToast(context, "预约失败，请稍后再试~", 2500);
	}

	/**
	 * This reports the state but shows no toast, while showSubscribeSuccess shows a toast but
	 * reports nothing, so the two are separate steps.
	 */
	public static void notifySubscribed(Context context, String partnerChannelId) {
		// state 1: subscribed
		GetInterfaceTools.getISubscribeProvider().notifySubscribeStateChanged(partnerChannelId, 1);
	}
}
