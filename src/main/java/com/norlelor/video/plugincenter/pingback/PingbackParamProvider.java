/*
 * Derives device identifiers for pingback parameters: an anonymous hash of the MAC address, a
 * memory size label, a persisted passport device id and a session id. The device id is generated
 * from the anonymous hash, a timestamp and a random number. Depending on SDK level and debug
 * switches, it is stored in system settings or in the "tvapi" shared preferences and read back
 * from there on later calls.
 */
package com.norlelor.video.plugincenter.pingback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.plugincenter.download.utils.MD5Util;

import java.util.Random;

public class PingbackParamProvider {
    private static final String PASSPORT_DEVICEID_NAME = "itv.passport.deviceid" ;
    private static final String TAG = "PingbackParamProvider";

    public static String getAnonymity() {
        String mac =  DeviceUtils.getMacAddr();
        // An empty MAC falls back to a fixed placeholder, so every such device hashes to the same
        // value.
        if(TextUtils.isEmpty(mac)){
            mac = "00:00:00:00:00:00";
        }
        return "tv_" + MD5Util.md5(mac.toLowerCase().replaceAll("-", "").replaceAll(":", "").replaceAll("\\.", ""), true);
    }

    /**
     * Integer division: 2048 gives "2G", 1536 gives "1G", and exactly 1024 gives "1024M" because
     * the test is strictly greater.
     */
    public static String getMemorySize() {
        int totalMemory = DeviceUtils.getTotalMemory();
        if (totalMemory > 1024){
            return (totalMemory / 1024) + "G";
        }
        return totalMemory + "M";
    }

    public static String getPassportDeviceId(Context context) {
        String deviceId = "";
        if (null == context){
            return deviceId;
        }

        SharedPreferences sp = context.getSharedPreferences("secret" , 0);
        String isDebug = sp.getString("DeviceId" , "false" );
        Log.d(TAG,"isOpenDebug "+isDebug);
        if (isDebug.equals("DEBUG" )){
            // The random part is (Math.random()*9+1)*1000000000 cast to long, always a ten-digit
            // number from 1000000000 to 9999999999. In this debug mode a new id is made on every
            // call.
            deviceId = getAnonymity() + "_" + System.currentTimeMillis() + "_" + (long) (1000000000 * ((Math.random() * 9) + 1));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Settings.System.putString(context.getContentResolver(), PASSPORT_DEVICEID_NAME, deviceId);
            } else {
                SharedPreferences itvSp = context.getSharedPreferences("tvapi" , 0);
                SharedPreferences.Editor editor = itvSp.edit();
                editor.putString(PASSPORT_DEVICEID_NAME , deviceId);
                editor.apply();
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !Log.isLoggable("TVAPIDebug" , Log.DEBUG)) {
            deviceId = Settings.System.getString(context.getContentResolver(), PASSPORT_DEVICEID_NAME);
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = getAnonymity() + "_" + System.currentTimeMillis() + "_" + (long) (1000000000 * ((Math.random() * 9) + 1));
                Settings.System.putString(context.getContentResolver(), PASSPORT_DEVICEID_NAME, deviceId);
                deviceId = Settings.System.getString(context.getContentResolver(),PASSPORT_DEVICEID_NAME);
                Log.d(TAG, "set passport-device-id=" + deviceId);
            } else {
                Log.d(TAG, "passport-device-id-system=" + deviceId);
            }
        } else {
            SharedPreferences itvSp = context.getSharedPreferences("tvapi", 0);
            deviceId = itvSp.getString(PASSPORT_DEVICEID_NAME, null);
            if (deviceId == null || deviceId.isEmpty()) {
                SharedPreferences.Editor editor = itvSp.edit();
                editor.putString(PASSPORT_DEVICEID_NAME, getAnonymity() + "_" + System.currentTimeMillis() + "_" + ((long) (1000000000 * ((Math.random() * 9) + 1))));
                // commit writes synchronously, so the read just below sees the new value.
                editor.commit();
            }
            deviceId = itvSp.getString(PASSPORT_DEVICEID_NAME, null);
            Log.d(TAG,"passport-device-id-sharepreference=" + deviceId);
        }
        return deviceId;
    }

    public static String getSessionId(){
        // Lowercased MAC with separators removed, then current seconds, then a number from 0 to
        // 9998 from a Random seeded with the current millis.
        return DeviceUtils.getMacAddr().toLowerCase().replaceAll("-", "").replaceAll(":","").replaceAll("\\.","")+System.currentTimeMillis()/1000+ new Random(System.currentTimeMillis()).nextInt(9999);
    }
}
