/*
 * Builds and sends public-analytics pingbacks as HTTP GET requests. init must run once first: it
 * gathers device, network and app details, works out a persisted passport device id, and stores
 * the base URL with a common query string in pingbackUrl. sendAppLaunch and sendPageOut then add
 * event parameters, and sendPingback appends them to that URL and sends it on the shared PingBack
 * executor. startPageTimer and sendPageOut share pageStartTimes, which keeps the start time of
 * each page so that sendPageOut can report how long the page was shown.
 */
package com.norlelor.video.lib.share.pingback;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.core.HttpRequestConfigManager;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.NetworkUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.UrlUtils;
import com.norlelor.video.lib.share.common.configs.AppClientUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.storage.PreferencesFactory;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PublicPingback {
    /**
     * Holds the base URL plus the common query once init has run; sendPingback reads it when each
     * task runs.
     */
    private String pingbackUrl;
    private String macAddress = "";
    private String sessionId;
    private long serverTime;
    /**
     * Maps a page name to the server time at which startPageTimer was called; the map is
     * concurrent so that timers can start and stop from different threads.
     */
    private final Map<String, Long> pageStartTimes = new ConcurrentHashMap<>();

    /**
     * Normalizes the MAC by lowercasing it and stripping '-', ':' and '.', then prefixes its MD5
     * with "tv_", so "AA-BB-CC-DD-EE-FF" and "aa:bb:cc:dd:ee:ff" give the same id; an empty MAC
     * falls back to a fixed placeholder.
     */
    private String buildDeviceId() {
        String dId = this.macAddress;
        if (StringUtils.isEmpty(dId)) {
            dId = "00:00:00:00:00:00";
        }
        dId = dId.toLowerCase();
        dId = dId.replaceAll("-", "");
        dId = dId.replaceAll(":", "");
        dId = dId.replaceAll("\\.", "");
        return "tv_" + StringUtils.md5(dId);
    }

    /**
     * Returns "" when the device has no Bluetooth adapter or when reading its address throws.
     */
    private String getBluetoothAddress() {
        String bluetoothAddress = "";
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                bluetoothAddress = adapter.getAddress();
            }
        } catch (Exception e) {
            LogUtils.e("PublicSDKPingback", new Object[]{"getBluetoothAddress error: ", e.toString()});
        }
        return bluetoothAddress;
    }

    public static PublicPingback getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Any connection that is not Wi-Fi is reported as "wired".
     */
    private String getNetworkType() {
        return NetworkUtils.isWifiConnected()?"wifi":"wired";
    }

    /**
     * Chooses between a fresh id and a persisted one. When the stored "DeviceId" flag in the
     * "secret" preferences equals "DEBUG", a new id is built and saved on every call; otherwise
     * the saved id is reused and is created only if missing. It returns "" when mContext is null.
     */
    private String getPassportDeviceId(Context mContext, String clientVersion) {
    	boolean isClientVersionCompare = false;
    	// The flag becomes true when the major part is below 8 or the minor part is below 6: "7.9"
    	// and "10.2" give true, "8.6" gives false. A single-part version or a non-numeric part
    	// leaves it false.
    	String[] versions = clientVersion.split("\\.");
    	if(versions.length >= 2) {
    		try {
	    		int versionMin = 0;
	    		int versionMax = 0;
	    		versionMin = Integer.valueOf(versions[0]);
	    		versionMax = Integer.valueOf(versions[1]);
	    		if(versionMin < 8 || versionMax < 6)
					isClientVersionCompare = true;
    		} catch (Exception e) {
    			isClientVersionCompare = false;
    		}
    	}
        String deviceId = "";
        if(null != mContext) {
        	String isOpenDebug = PreferencesFactory.getPreferences("secret").getString("DeviceId", "false");
        	Log.d("PublicSDKPingback", "isOpenDebug " + isOpenDebug);
        	if(isOpenDebug.equals("DEBUG")) {
        		if(isClientVersionCompare) {
        			deviceId = buildDeviceId() + "_" + System.currentTimeMillis();
        		} else {
        			// Math.random() * 9 + 1 falls in [1, 10), so after scaling and truncation the
        			// suffix is a 10-digit number from 1000000000 to 9999999999. Debug ids for
        			// older client versions leave this suffix out.
        			deviceId = buildDeviceId() + "_" + System.currentTimeMillis() + "_" + (long)  ((Math.random() * 9 + 1) * 1000000000);
        		}
        		// Below Android M the id goes into system settings; from M on it goes into the
        		// app's "tvapi" preferences. These are the same two places the non-debug branch
        		// reads from.
        		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        			android.provider.Settings.System.putString(mContext.getContentResolver(), "itv.passport.deviceid", deviceId);
        		} else {
        			SharedPreferences sp = PreferencesFactory.getPreferences("tvapi");
        			SharedPreferences.Editor editor = sp.edit();
        			editor.putString("itv.passport.deviceid", deviceId);
        			editor.apply();
        		}
        	}else {
        		// System settings are read only below M and only when the "TVAPIDebug" log tag is
        		// not enabled at DEBUG; otherwise the preferences path is used, even on older
        		// devices.
        		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !Log.isLoggable("TVAPIDebug", Log.DEBUG)) {
        			deviceId = android.provider.Settings.System.getString(mContext.getContentResolver(), "itv.passport.deviceid");
        			if (deviceId == null || deviceId.isEmpty()) {
        				deviceId = buildDeviceId() + "_" + System.currentTimeMillis() + "_" + (long) ((Math.random() * 9 + 1) * 1000000000);
        				android.provider.Settings.System.putString(mContext.getContentResolver(), "itv.passport.deviceid", deviceId);
        				// The value is read back after writing, so the returned id is what system
        				// settings actually hold.
        				deviceId = android.provider.Settings.System.getString(mContext.getContentResolver(), "itv.passport.deviceid");

		                Log.d("PublicSDKPingback", "set passport-device-id=" + deviceId);	
        			} else {
		                Log.d("PublicSDKPingback", "passport-device-id-system=" + deviceId);	
        			}
        		} else {
        			SharedPreferences sp = PreferencesFactory.getPreferences("tvapi");
        			deviceId = sp.getString("itv.passport.deviceid", null);
        			if (deviceId == null || deviceId.isEmpty()) {
        				deviceId = buildDeviceId() + "_" + System.currentTimeMillis() + "_" + (long) ((Math.random() * 9 + 1) * 1000000000);
        				SharedPreferences.Editor editor = sp.edit();
        				editor.putString("itv.passport.deviceid", deviceId);
        				editor.apply();
        			}
        			// SharedPreferences.apply updates the in-memory copy at once, so this read
        			// returns either the existing id or the one just written.
        			deviceId = sp.getString("itv.passport.deviceid", null);
	                Log.d("PublicSDKPingback", "passport-device-id-sharepreference=" + deviceId);        			
        		}
        	}
        }
        return deviceId;
    }

    /**
     * Each pingback is one task on the PingBack executor. Every parameter becomes "&key=value"
     * with the value URL-encoded and is appended to pingbackUrl, which already ends in the common
     * query. HashMap iteration order is unspecified, so the parameters may appear in any order.
     */
    private void sendPingback(final String pingbackTag, final Map<String, String> params) {
        PingBack.pingBackExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //build the whole url
                String tempUrl = pingbackUrl;
                if (params != null && params.size() > 0) {
                    synchronized (params) {
                        String tempParams = "";
                        for (String key : params.keySet()) {
                            tempParams = tempParams + "&" + key + "=" + UrlUtils.urlEncode(params.get(key));
                        }
                        tempUrl = tempUrl + tempParams;
                    }
                }
                LogUtils.d("PublicSDKPingback", new Object[]{"pingback url: ", tempUrl});

                //send the built url to server
                String response = httpGet(tempUrl);
                LogUtils.d("PublicSDKPingback", new Object[]{"post pingback ", pingbackTag, " response: ", response});
            }
        });
    }

    /**
     * Sends a GET request with async(false) and returns the body that the callback writes into the
     * one-element array; an array is used because the anonymous callback can only capture
     * effectively final locals. On failure or on an exception the result stays "".
     */
    private static String httpGet(String url) {
    	final String[] result = {""};
		try {
			URL debugUrl = new URL(url);
			// The URL's host is registered with the HTTP config manager before the request is
			// built.
			HttpRequestConfigManager.registerUrlConfig(debugUrl.getHost(), debugUrl.getHost(), false, true);
			HttpFactory.get(url)
			.header("accept", "*/*")
			.header("connection", "Keep-Alive")
			.header("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)")
			.requestName("bi_opendata")
			.async(false)
			.execute(new HttpCallBack<HttpResponse>() {
				@Override
				public void onResponse(HttpResponse response) {
					result[0] = response.getContent();
				}

				@Override
				public void onFailure(ApiException e) {
					super.onFailure(e);
				}
			});
			Log.d("PublicSDKPingback", "response = " + result[0]);
		} catch (Exception e) {
			System.out.println("发送GET请求出现异常！" + e);
			e.printStackTrace();
		}
		return result[0];
	}

    /**
     * Must run before any send. It stamps the server time, derives the session id from it (a
     * server time of 123456 gives "u_123456") and then collects each common field, logging it as
     * it goes.
     */
    public void init(Context mContext) {
        this.serverTime = DeviceUtils.getServerTimeMillis();
        SystemClock.elapsedRealtime();
        this.sessionId = "u_" + this.serverTime;
        // Resetting the base URL here keeps a second init call from appending the common query
        // twice. The trailing '?' lets the common query start directly with "v=".
        this.pingbackUrl = "http://bi.tvservice.example/v5/bi/opendata?";

        String macAddr = DeviceUtils.getMacAddr();
        this.macAddress = macAddr;
        LogUtils.d("PublicSDKPingback", new Object[]{"mac: ", macAddr});

        String version = AppClientUtils.getClientVersion();
        LogUtils.d("PublicSDKPingback", new Object[]{"app_epg version: ", version});

        String modelName = DeviceUtils.getProdModel();
        LogUtils.d("PublicSDKPingback", new Object[]{"ua_model: ", modelName});

        String devId = getPassportDeviceId(mContext, version);
        LogUtils.d("PublicSDKPingback", new Object[]{"devideId: ", devId});

        String osVer = Integer.toString(Build.VERSION.SDK_INT);
        LogUtils.d("PublicSDKPingback", new Object[]{"os_v: ", osVer});

        String brand = Build.BRAND;
        LogUtils.d("PublicSDKPingback", new Object[]{"brand: ", brand});

        String bluetoothAddress = getBluetoothAddress();
        LogUtils.d("PublicSDKPingback", new Object[]{"bluetoothAddress: ", bluetoothAddress});

        String resolution = DeviceUtils.getDisplayMetrics(mContext);
        LogUtils.d("PublicSDKPingback", new Object[]{"resolution: ", resolution});

        String network = getNetworkType();
        LogUtils.d("PublicSDKPingback", new Object[]{"network: ", network});

        String lang = "cn_s";
        LogUtils.d("PublicSDKPingback", new Object[]{"lang: ", lang});

        String ip = DeviceUtils.getIpAddress();
        LogUtils.d("PublicSDKPingback", new Object[]{"ip: ", ip});

        String uuid = Project.getInstance().getBuild().getVrsUUID();
        LogUtils.d("PublicSDKPingback", new Object[]{"uuid: ", uuid});
        
        // The version, model name and brand are URL-encoded; the other values go in raw. "pkg" is
        // built from null, so it becomes the text "null".
        String commonUrl = "v=" 
        		+ UrlUtils.urlEncode(version) 
        		+ "&p1=3_31_312&ua_model=" 
        		+ UrlUtils.urlEncode(modelName) 
        		+ "&device_id=" + devId 
        		+ "&mac=" + macAddr  
        		+ "&bt_mac=" + bluetoothAddress
                + "&pkg=" + null
                + "&key=" + uuid 
                + "&sid=" + this.sessionId 
                + "&os_v=" + osVer 
                + "&brand=" + UrlUtils.urlEncode(brand) 
                + "&resolution=" + resolution 
                + "&network=" + network
                + "&cell_id=" + "" 
                + "&gps_lon=" + "" 
                + "&gps_lat=" + "" 
                + "&os_t=1" 
                + "&lang=" + lang 
                + "&"+"sttime="+ this.serverTime 
                + "&ipv4="+ip;

        // From here on pingbackUrl holds base plus common fields, and per-event parameters are
        // appended after it with '&'.
        this.pingbackUrl = this.pingbackUrl + commonUrl;
        LogUtils.d("PublicSDKPingback", new Object[]{"CommonUrl: ", this.pingbackUrl});
    }

    /**
     * An app-launch event is sent with type "1" and an empty c2.
     */
    public void sendAppLaunch() {
        Map<String, String> params = new HashMap();
        params.put("type", "1");
        params.put("c2", "");
        sendPingback("appLaunch", params);
    }


    /**
     * Empty names are ignored. Starting the same page again overwrites its earlier start time.
     */
    public void startPageTimer(String pageName) {
        if (!StringUtils.isEmpty(pageName)) {
            this.pageStartTimes.put(pageName, DeviceUtils.getServerTimeMillis());
        }
    }

    /**
     * The start time is removed, so each start is reported at most once. With no recorded start, 0
     * is used, and the duration then equals the current server time. Example: start 1000 and now
     * 6000 give duration "5000", sent with type "5".
     */
    public void sendPageOut(String pageName) {
        if (!StringUtils.isEmpty(pageName)) {
            Long startTime = this.pageStartTimes.remove(pageName);
            if (startTime == null) {
                startTime = Long.valueOf(0);
            }
            long duration = DeviceUtils.getServerTimeMillis() - startTime.longValue();
            Map<String, String> params = new HashMap();
            params.put("type", "5");
            params.put("act_name", pageName);
            params.put("duration", "" + duration);
            params.put("c2", "");
            sendPingback("pageOut", params);
        }
    }

    private PublicPingback() {
    }

    /**
     * The JVM creates the singleton when getInstance first touches this holder.
     */
    private static class InstanceHolder {
        private static final PublicPingback instance = new PublicPingback();

        private InstanceHolder() {
        }
    }
}
