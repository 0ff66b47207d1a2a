/*
 * Gets a device fingerprint (DFP) from the security SDK, caches it, and passes it to the API
 * config, a preference file and pingback setup. Callers go through getFingerPrint. A call without
 * a callback only reads the cache, while a call with a callback either replays the cached value or
 * starts fetchFingerPrint, whose SDK success callback runs applyFingerPrint to fill the cache. The
 * first such fetch also starts a daily refresh loop that repeats the fetch without a callback.
 * Environment info is cached separately in envInfo, filled lazily from the SDK or set from
 * outside, and SDK throwables trigger a crash pingback.
 */
package com.norlelor.video.lib.share.ifimpl.fingerprint;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.job.thread.ThreadProviders;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.DomainPrefixUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.fingerprint.IFingerPrintService;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.system.preference.AppPreference;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.gitv.ptqy.security.fingerprint.FingerPrintManager;
import tv.gitv.ptqy.security.fingerprint.callback.FingerPrintCallBack;

public class FingerPrintHelper extends IFingerPrintService.Stub {
	/**
	 * 保存DFP 值
	 */
	private String fingerPrint = null;
	/**
	 * SDK获取的环境信息，也可由外部设置
	 */
	private String envInfo = null;
	/**
	 * Set once the daily refresh loop has been scheduled.
	 */
	private final AtomicBoolean refreshScheduled = new AtomicBoolean(false);

	/**
	 * Only a non-empty domain prefix is forwarded, and the SDK receives it as a JSON string whose
	 * Location-Flag is always empty.
	 */
	public FingerPrintHelper() {
		String domainPrefix = DomainPrefixUtils.getDomainPrefix();
		if(!StringUtils.isEmpty(domainPrefix)) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("domain_prefix", domainPrefix);
			jsonObject.put("Location-Flag", "");
			FingerPrintManager.getInstance().setDomainPrefix(jsonObject.toJSONString());
		}
	}
	/**
	 * An empty fingerprint is ignored, leaving the cached field, the API config and the saved
	 * preference unchanged.
	 */
	private void applyFingerPrint(Context context, String fingerprint) {
		if (!StringUtils.isEmpty(fingerprint)) {
			TVApiConfig.get().setFingerPrintString(fingerprint);
			setFingerPrint(fingerprint);
			AppPreference preference = new AppPreference(context, "fingersp");
			preference.save("fingerspinfo", fingerprint);
			// Pingback is re-initialized with its existing params so that later reports carry the
			// new DFP.
			PingBack.PingBackInitParams params = PingBack.getInstance().getPingbackInitParams();
			params.mDfp = fingerprint;
			PingBack.getInstance().initialize(context, params);
		}
	}

	/**
	 * 上报
	 */
	private void reportCrash() {
		// SUPPORTED_ABIS exists only from Lollipop on, so older devices report the two legacy CPU
		// ABI fields instead.
		String abiList = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
				? Arrays.toString(android.os.Build.SUPPORTED_ABIS)
				: Arrays.toString(new String[]{android.os.Build.CPU_ABI, android.os.Build.CPU_ABI2});
		PingBackParams pingBackParams = new PingBackParams();
		pingBackParams.add("废弃", abiList);
		pingBackParams.add("t", "11");
		pingBackParams.add("ct", "fingerprintcrash");
		PingBack.getInstance().postPingBackToLongYuan(pingBackParams.build());
	}

	private void scheduleRefresh() {
		HandlerThread handlerThread = ThreadProviders.getProvider().getHandlerThread(true);
		final Handler thread = new Handler(handlerThread.getLooper());
		thread.postDelayed(new Runnable() {
			@Override
			public void run() {
				fetchFingerPrint(AppRuntimeEnv.get().getApplicationContext(), null);
				// The task re-posts itself, so after the first 86,400,000 ms delay (24*60*60*1000)
				// it fetches once a day for as long as the looper runs.
				thread.postDelayed(this, 24 * 60 * 60 * 1000);
			}
		}, 24 * 60 * 60 * 1000);
	}

	private String fetchFingerPrint(final Context context, final FingerPrintCallBack callBack) {
		String result = null;
		try {
			//设置环境信息
			GetInterfaceTools.getFingerPrintHelper().setFingerPrintParam(FingerPrintManager.getInstance().getEnvInfo(context));
			// result holds only what the SDK returns synchronously; the value may also arrive
			// later through the callback.
			result = FingerPrintManager.getInstance().getFingerPrint(context, new FingerPrintCallBack() {

				@Override
				public void onFailed(String arg0) {
					LogUtils.d("FingerPrintHelper", "FingerPrintManager:failure, ", arg0);
					try {
						if (callBack != null) {
							callBack.onFailed(arg0);
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onSuccess(String arg0) {
					LogUtils.d("FingerPrintHelper", "getFingerPrint:success, length = ", arg0.length(), " ", arg0);
					// The caller's callback runs before applyFingerPrint inside one try, so if it
					// throws, the value is not applied and the exception is dropped.
					try {
						if (callBack != null) {
							callBack.onSuccess(arg0);
						}
						applyFingerPrint(context, arg0);
					} catch (Exception e) {
					}
				}
			});
		} catch (Throwable e) {
			reportCrash();
			LogUtils.d("FingerPrintHelper", "FingerPrintManager:FingerPrintException, ", e.getMessage());
			e.printStackTrace();
			if (callBack != null) callBack.onFailed(e.getMessage());
		}
		return result;
	}

	/**
	 * 设置环境信息
	 */
	@Override
	public void setFingerPrintParam(String arg0) {
		LogUtils.d("FingerPrintHelper", "setEnvInfo: " + arg0);
		envInfo = arg0;
	}

	/**
	 * 获取环境信息
	 */
	@Override
	public String getEnvInfo(Context arg0) {
		try {
			if (envInfo == null) {
				// A null context returns null without caching anything, so a later call with a
				// context can still fill envInfo.
				if (arg0 == null) return null;
				envInfo = FingerPrintManager.getInstance().getEnvInfo(arg0);
			}
		} catch (Throwable e) {
			reportCrash();
			LogUtils.d("FingerPrintHelper", "FingerPrintManager:FingerPrintException, " + e.getMessage());
			e.printStackTrace();
		}
		return envInfo;
	}

	/**
	 * 获取DFP值
	 */
	@Override
	public String getFingerPrint(Context arg0, FingerPrintCallBack arg1) {
		// Without a callback nothing is fetched, and the cached value, possibly null, is returned.
		if (arg1 == null) return this.fingerPrint;

		if (this.fingerPrint == null) {
			String dfp = fetchFingerPrint(arg0, arg1);
			//设置定时刷新dfp
			if (refreshScheduled.compareAndSet(false, true)) {
				scheduleRefresh();
			}
			return dfp;
		} else {
			// A cached value is delivered to the callback synchronously, before this method
			// returns.
			arg1.onSuccess(this.fingerPrint);
		}
		return this.fingerPrint;
	}

	public void setFingerPrint(String fingerPrint) {
		LogUtils.d("FingerPrintHelper", "setFingerPrint: " + fingerPrint);
		this.fingerPrint = fingerPrint;
	}
}
