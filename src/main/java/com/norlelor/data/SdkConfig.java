/*
 * Holds one process-wide object that exposes SDK settings, and most getters call a native method
 * on every read. Only the platform id is cached: initConfig copies it from native code into a
 * field that getPlatformId returns, so reads made before initConfig give null. The version comes
 * from the SDK Build class rather than from native code. EnableAutoUploadLog parses a JSON string
 * from native code to decide whether logs should be uploaded for a given error code.
 */
package com.norlelor.data;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.Build;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkConfig {

	/**
	 * Public key names for configuration values; none of them is read inside this class.
	 */
	public static final String CONFIG_KEY_SHOW_LIVEWATERMARK = "SDKShowLiveWaterMark";
	public static final String CONFIG_KEY_AIRECOGNIZETAG = "AiRecognizeTag";
	public static final String CONFIG_KEY_AUTHORIZATION = "Authorization";
	public static final String CONFIG_KEY_PLAYER_VERSION = "PlayerVersion";
	public static final String CONFIG_KEY_DEVICE_ID = "DeviceId";
	public static final String CONFIG_KEY_LEVEL_BITSTREAM_PATH = "LevelBitStream";
	public static final String CONFIG_KEY_BITSTREAM_ANIMATION_PATH = "BitStreamAnimation";
	public static final String CONFIG_KEY_BITSTREAM_ANIMATION_CTRLTYPE = "BitStreamAnimationCtrlType";
	public static final String CONFIG_KEY_ENABLE_SHOW_ADBADGE = "EnableShowAdBadge";
	public static final String CONFIG_KEY_ENABLE_AUTO_UPLOAD_LOG = "AutoUploadLogConfig";
	public static final String CONFIG_KEY_ENABLEORIGINALADSEEK = "EnableOriginalAdSeed";
	public static final String CONFIG_KEY_MS_PARAMETER ="MsParameter ";
	
	/**
	 * Created lazily, under the class lock, by getInstance.
	 */
	private static SdkConfig instance;

	private SdkConfig() {
	}

	public static synchronized SdkConfig getInstance() {
		if (instance == null) {
			instance = new SdkConfig();
		}
		return instance;
	}

	public void initConfig() { // must be called after so is loaded
		platformId = nativeSdkConfigGetPlatformId();
	}

	public String getVersion() {
		return Build.getVersion();
	}

	public String getUuid() {
		return nativeSdkConfigGetUUID();
	}

	public String getAgentType() {
		return nativeSdkConfigGetAgentType();
	}

	public String getDomainName() {
		return nativeSdkConfigGetDomainName();
	}

	public String getPlatformId() {
		return platformId;
	}
	
	public String getDeviceIp() {
		return nativeGetDeviceIp();
	}

	public int getLoginType() {
		return nativeGetLoginType();
	}
	
	public boolean isOriginalAdSeekEnabled() {
		return nativeIsOriginalAdSeekEnabled();
	}

	public String getExtraInfo(String key) {
		return nativeGetExtraInfo(key);
	}

	public void setDeviceFinger(String deviceFinger) {
		nativeSetDeviceFinger(deviceFinger);
	}

	public native String nativeSdkConfigGetPlatformId();

	public native String nativeSdkConfigGetUUID();

	public native String nativeSdkConfigGetAgentType();

	public native String nativeSdkConfigGetDomainName();

	public native String nativeGetDeviceIp();

	public native int nativeGetLoginType();
	
	public native boolean nativeIsOriginalAdSeekEnabled();

	public native String nativeGetExtraInfo(String key);

	public native String nativeEnableAutoUploadLog();

	/**
	 * Returns true only when the JSON enable flag is true and errorCode matches an entry of
	 * error_numbers.
	 */
	public boolean EnableAutoUploadLog(String errorCode) {
		boolean enable = false;
		boolean matchErrNumber = false;

		String jsonString = nativeEnableAutoUploadLog();
		Log.d("SDKConfig", "<< SDKConfig++++" + errorCode + "<<<<JSON=    " + jsonString);
		try {
			JSONObject jsonObject = JSON.parseObject(jsonString);
			Log.d("SDKConfig", "jsonObject=   " + jsonObject);
			enable = jsonObject.getBoolean("enable");
			JSONArray jsArray = jsonObject.getJSONArray("error_numbers");
			// An empty error_numbers array matches every error code.
			if (jsArray.size() == 0) {
				matchErrNumber = true;
			} else {
				Iterator<Object> iterator = jsArray.iterator();
				while (iterator.hasNext()) {
					// Each entry is compiled as a regular expression that must match the whole
					// code, so entry 5\d\d matches 503 but not 5031.
					Pattern pattern = Pattern.compile(String.valueOf(iterator.next()));
					Matcher matcher = pattern.matcher(errorCode);
					if(matcher.matches()){
						matchErrNumber = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			// Every statement that can throw runs before matchErrNumber is set to true, so any
			// exception makes the method return false.
			Log.d("SDKConfig", "<< SDKConfig Exception e :" + e);
		}
		Log.d("SDKConfig", "<< SDKConfig enable =" + enable + ", error_numbers = " + matchErrNumber);
		return enable && matchErrNumber;
	}
	
	public native void nativeSetDeviceFinger(String deviceFinger);

	/**
	 * Set by initConfig; stays null until that is called.
	 */
	private String platformId;
}
