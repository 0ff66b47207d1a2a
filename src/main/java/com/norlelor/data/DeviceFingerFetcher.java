package com.norlelor.data;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.norlelor.tvapi.crypto.HashUtil;

/**
 * Works out the device finger that the player SDK sends: the MD5 of the device's Android id and
 * its build fingerprint, brand, model and hardware. run() reports it to the callback, or why it
 * failed.
 */
public class DeviceFingerFetcher implements Runnable {
    private final Context context;
    private final DeviceFingerCallback callback;

    public interface DeviceFingerCallback {
        void onSuccess(String deviceFinger);

        void onFailed(String msg);
    }

    public DeviceFingerFetcher(Context context, DeviceFingerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (context == null) {
            callback.onFailed("no context");
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        callback.onSuccess(HashUtil.hash(androidId + "|" + Build.FINGERPRINT + "|" + Build.BRAND + "|"
                + Build.MODEL + "|" + Build.HARDWARE));
    }
}
