/*
 * Builds the device registration POST and turns its reply into stored credentials. The body
 * carries an RSA-encrypted code built from the uuid, the MAC address and the server time. It also
 * carries the stored uniqueId when the current credentials pass DeviceAuthManager's check, which
 * makes the request a renewal. Parsing the reply writes DeviceAuthManager's state: it either
 * extends the existing credentials or derives and stores a new authorization.
 */
package com.norlelor.video.plugincenter.download.network.api;

import android.os.Build;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.plugincenter.download.network.ApiConstants.Domain;
import com.norlelor.video.plugincenter.download.network.DeviceAuthManager;
import com.norlelor.video.plugincenter.download.network.entity.DeviceAuthResult;
import com.norlelor.video.plugincenter.download.utils.AESUtils;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.plugincenter.download.utils.RSAKeyUtil;
import com.norlelor.video.plugincenter.download.utils.RSAUtils;

import org.json.JSONObject;

public class DeviceAuthRequest extends HttpRequest<DeviceAuthResult> {

	private static final String TAG = "DeviceAuthRequest";

	private String serTime;
	private String uuid;
	private String apkVer;
	/**
	 * This is fixed at construction, and parseResult relies on it to choose between renewal and
	 * new registration.
	 */
	private boolean isRenewal = false;

	public DeviceAuthRequest(String pAkvVer, String pUuid, String pSerTime, String pProduct) {
		apkVer = pAkvVer;
		uuid = pUuid;
		serTime = pSerTime;
		addBody("apkVer", pAkvVer);
		addBody("code", createCode(uuid, serTime, apkVer));
		// Spaces in the model name become hyphens, so 'Box X1' is sent as 'Box-X1'.
		addBody("model", Build.MODEL.replace(" ", "-"));
		addBody("hardware", DeviceUtils.getHardwareInfo());
		addBody("product", pProduct);
		addBody("sdkintVer", String.valueOf(Build.VERSION.SDK_INT));
		// This check clears stored credentials that fail it, so a stale registration is erased
		// before the request is even sent.
		if (DeviceAuthManager.getInstance().isDeviceAuthLegal()) {
			isRenewal = true;
			addBody("uniqueId", DeviceAuthManager.getInstance().getUniqueId());
		}
	}

	private String createAuthorization(String uuid, String secretKey, String appVersion) {
		// The server's secret is RSA-decrypted with the public key for this app version. The
		// result is then used as the AES key over uuid plus MAC, and null is returned if AES
		// fails.
		String secret = RSAUtils.decrypt(secretKey, RSAKeyUtil.getPublicKey(appVersion));
		String mac = DeviceUtils.getMacAddr();
		// An all-zero MAC is replaced with the same fixed value that createCode uses, so both
		// methods see the same MAC string.
		if ("00:00:00:00:00:00".equals(mac)) {
			mac = "71:71:71:71:71:71";
		}
		try {
			return AESUtils.Encrypt(uuid + mac, secret);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String createCode(String uuid, String serTime, String version) {
		String result = "";
		String deviceMac = DeviceUtils.getMacAddr();
		if ("00:00:00:00:00:00".equals(deviceMac)) {
			deviceMac = "71:71:71:71:71:71";
		}

		PluginDebugLog.runtimeLog(TAG, "mac is " + deviceMac);
		String temp = uuid + deviceMac + serTime;
		try {
			// If encryption fails, the code stays an empty string and is still added to the body.
			result = RSAUtils.encrypt(temp, RSAKeyUtil.getPublicKey(version));
		} catch (Exception e) {
			e.printStackTrace();
		}
		PluginDebugLog.runtimeLog(TAG, "result=" + result);
		return result;
	}

	@Override
	protected String getMethod() {
		return "POST";
	}

	@Override
	protected String getUrl() {
		return Domain.BASE_URL_REGISTER;
	}

	@Override
	protected DeviceAuthResult parseResult(String body) {
		// the response carries the device secret, so only its size is logged
		PluginDebugLog.runtimeLog(TAG, "result length = " + (body == null ? 0 : body.length()));
		DeviceAuthResult result = null;
		try {
			JSONObject jsonObject = new JSONObject(body);
			result = new DeviceAuthResult();
			result.expiredIn = jsonObject.getLong("expiredIn");
			result.drmEnabled = jsonObject.optInt("drmEnabled");
			result.manId = jsonObject.optLong("manId");
			result.subModId = jsonObject.optString("subModId");
			result.relatedUuid = jsonObject.optString("relatedUuid");

			if (isRenewal) {
				result.secret = DeviceAuthManager.getInstance().getSecret();
				result.uniqueId = DeviceAuthManager.getInstance().getUniqueId();
				result.authorization = DeviceAuthManager.getInstance().getAuthorization();
				// serTime is in seconds and is stored as milliseconds, so '120' becomes 120000. A
				// non-numeric serTime throws, and the result becomes null.
				DeviceAuthManager.getInstance().renewalDevice(result, Long.valueOf(this.serTime) * 1000);
			} else {
				result.secret = jsonObject.getString("secret");
				result.uniqueId = jsonObject.getString("uniqueId");
				String authorization = createAuthorization(this.uuid, result.secret, this.apkVer);
				if (authorization == null) {
					// Throwing jumps to the catch below, so no partial credentials are stored.
					throw new IllegalStateException("authorization unavailable");
				}
				// The stored authorization is the unique id, a space, and then the AES output.
				result.authorization = result.uniqueId + " " + authorization;
				DeviceAuthManager.getInstance().resistDevice(result, Long.valueOf(this.serTime) * 1000);
			}

		} catch (Exception e) {
			PluginDebugLog.runtimeLog(TAG, "json parse failed");
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
