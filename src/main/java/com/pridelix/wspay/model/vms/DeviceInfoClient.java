/*
 * Binds to a device-information service in another package over AIDL, registers a callback, and
 * caches the string map that callback delivers so the AMS and VMS addresses can be read from it
 * later. A caller gets the single instance, calls bind with a listener, and is told when the
 * binding connects or drops. The map itself arrives later through the callback, so getters called
 * before then read the initial empty map. The listener, service handle and map are shared mutable
 * state on the one instance, and the binding is released from inside the callback once the map is
 * stored.
 */
package com.pridelix.wspay.model.vms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pridelix.wspay.model.aidl.DeviceInfoCallback;
import com.pridelix.wspay.model.aidl.DeviceInfoParcelable;
import com.pridelix.wspay.model.aidl.IDeviceInfoService;
import com.pridelix.wspay.model.util.AppLog;

import java.util.HashMap;
import java.util.Map;

class DeviceInfoClient {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile DeviceInfoClient sInstance;

    private Map<String, String> deviceInfo = new HashMap<>();
    private IDeviceInfoService service;
    private Context context;
    private VmsInfoListener listener;
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            AppLog.debug("VmsInfoFromAssistApp", "onServiceConnected");
            service = IDeviceInfoService.Stub.asInterface(binder);
            try {
                // the service delivers the device info once, after which the binding is released
                service.registerCallback(new DeviceInfoCallback.Stub() {
                    @Override
                    public void onDeviceInfoReceived(DeviceInfoParcelable infoParcelable) {
                        // Replaces the whole cached map rather than merging into it, so keys from
                        // an earlier delivery do not survive.
                        deviceInfo = infoParcelable.getInfoMap();
                        context.unbindService(connection);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            // onConnected fires right after the callback is registered, which may be before the
            // info map has arrived, so the listener cannot assume the getters have data yet.
            if (listener != null) {
                listener.onConnected();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLog.debug("VmsInfoFromAssistApp", "onServiceDisconnected");
            service = null;
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };

    public static DeviceInfoClient getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DeviceInfoClient.class) {
                if (sInstance == null) {
                    // Keeps the application context so the long-lived instance does not hold on to
                    // the caller's context.
                    sInstance = new DeviceInfoClient(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private DeviceInfoClient(Context context) {
        this.context = context;
    }

    /**
     * Returns a copy with the AMS, VMS and PROJECT entries removed, so callers can change it
     * without touching the cached map; for example {AMS=a, SN=x} yields {SN=x}.
     */
    public Map<String, String> getFilteredDeviceInfo() {
        Map<String, String> info = new HashMap<String, String>(deviceInfo);
        info.remove("AMS");
        info.remove("VMS");
        info.remove("PROJECT");
        return info;
    }

    /**
     * Stores the listener before binding because the connection callbacks read it, and a later
     * call replaces it. Returns false when the service could not be bound, in which case the
     * connection callbacks are not invoked.
     */
    public boolean bind(VmsInfoListener infoListener) {
        listener = infoListener;
        boolean bindSuccess = false;
        Intent intent = new Intent();
        intent.setAction("com.pridelix.device.DeviceInfoService");
        intent.setPackage("com.pridelix.device");
        bindSuccess = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        return bindSuccess;
    }

    public String getAmsUrl() {
        AppLog.debug("VmsInfoFromAssistApp", "mDeviceInfoMap getAmsUrl = " + deviceInfo);
        return deviceInfo.get("AMS");
    }

    public String getVmsUrl() {
        AppLog.debug("VmsInfoFromAssistApp", "mDeviceInfoMap getVmsUrl = " + deviceInfo);
        return deviceInfo.get("VMS");
    }


}
