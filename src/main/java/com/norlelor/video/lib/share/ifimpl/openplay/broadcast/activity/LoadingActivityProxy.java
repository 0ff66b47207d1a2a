package com.norlelor.video.lib.share.ifimpl.openplay.broadcast.activity;

import android.content.Context;
import android.os.Bundle;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.SysPropUtils;
import com.norlelor.video.lib.share.device.DeviceCheckManager;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.BroadcastActionRegistry;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.f.BroadcastActionResolver;
import com.norlelor.video.lib.share.ifmanager.openplay.BaseAction;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;

/**
 * The loading activity's controller (selector.BinderConstants.LOADING names it), hosted as a BaseActivityController:
 * the page an open-play broadcast opens (QInterplayIntentSevice forwards the broadcast's action to it). It runs the
 * action registered under the intent's action name and closes when the action ends.
 */
public class LoadingActivityProxy extends BaseActivityController {
	// Allowed only when the device check, the ROM auth property and the IP check all pass.
	public static boolean isAllowed(Context context) {
		boolean isDeviceCanAuth = DeviceCheckManager.getInstance().isAuthorized();
		boolean isRomAuth;
		// The property defaults to true, so a device that lacks it passes this check.
		isRomAuth = SysPropUtils.getBoolean("dev.device.auth", true);
		int ipCheckResult = LiveModuleAccessor.getLiveCustomProviderApi().getIpCheckResult(context);
		LogUtils.d("openplay/broadcast/LoadingActivityProxy", "deviceCheckResult:" ,
				isDeviceCanAuth, ",romDeviceAuthResult:", isRomAuth, ",ipCheckResult:", ipCheckResult);
		
		// Only an IP check result of -1 blocks; any other value counts as passing.
		return isDeviceCanAuth && isRomAuth && -1 != ipCheckResult;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseAction action = BroadcastActionRegistry.getInstance().findAction(
				BroadcastActionResolver.getActionName(mContext, mContext.getIntent().getAction()));
		if (action == null) {
			finish();
			return;
		}
		action.execute(mContext, mContext.getIntent(), new BaseAction.ActionCallback() {
			public void onComplete() { finish(); }
			public void onError(Throwable e) { finish(); }
			public boolean isCanceled() { return mContext.isFinishing(); }
			public void onSuccess(String profile) { finish(); }
			public void onSuccess() { finish(); }
			public void onNetworkError() { finish(); }
		});
	}
}
