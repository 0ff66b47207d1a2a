/*
 * Singleton that forwards playback events and service start and stop to a ServiceProxy, naming
 * each target method as a string. setService must run before any other instance method, since each
 * of them invokes the proxy. start picks an address, from the configured interface or from the
 * active network, and passes it with the config fields to the service. On success it reports the
 * interface name to the service manager's listeners.
 */
package com.landerel.gala.qimo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import control.bridge.ServiceProxy;
import com.landerel.gala.ConfigInfo;
import com.landerel.gala.PsServiceManager;
import com.landerel.gala.media.MediaInfoConverter;
import com.landerel.gala.media.NetworkUtils2;

public class QimoController {
    private static final String TAG = "d";
    private static QimoController instance = null;
    private ServiceProxy service;

    /**
     * Created on first use; synchronized so concurrent first calls share one instance.
     */
    public static synchronized QimoController getInstance() {
        if (null == instance) {
            instance = new QimoController();
        }
        return instance;
    }

    public void notifyMessage(String project, boolean isStart) {
        service.invoke("NotifyMessage", project, Boolean.valueOf(isStart));
    }

    public String getLanderelIp() {
        return (String) service.invoke("getLanderelIP");
    }

    public void init(String platform, String projectId, int videoFormat, int playLogStatus) {
        service.invoke("init", platform, projectId, videoFormat, playLogStatus);
    }

    public void onPaused() {
        service.invoke("onPaused");
    }

    public void onPlaying() {
        service.invoke("onPlaying");
    }

    public void onStopDlna() {
        service.invoke("onStopDLNA");
    }

    public void onStopDorvivo() {
        service.invoke("onStopDorvivo");
    }

    public void onStoped() {
        service.invoke("onStoped");
    }

    public void setService(ServiceProxy service) {
        this.service = service;
    }

    public boolean start(Context context, ConfigInfo configInfo) {
        boolean rst = false;
        if (null != context && null != configInfo) {
            String[] ipInfo;
            if (TextUtils.isEmpty(configInfo.targetInterface)) {
                ipInfo = NetworkUtils2.getActiveIpInfo(context);
            } else {
                ipInfo = NetworkUtils2.getIpForInterface(context, configInfo.targetInterface);
            }
            // The service starts only with a non-empty address; otherwise the method logs and
            // returns false. featureBitmap must be a decimal integer string, or parseInt throws
            // NumberFormatException.
            if (null != ipInfo && ipInfo.length == 2 && !TextUtils.isEmpty(ipInfo[0])) {
                rst = (Boolean) service.invoke("startQimoService",
                        ipInfo[0],
                        MediaInfoConverter.sourceDefault,
                        configInfo.iconPath,
                        configInfo.uuid,
                        configInfo.hardOper,
                        configInfo.deviceName,
                        configInfo.deviceId,
                        "",
                        "",
                        Integer.parseInt(configInfo.featureBitmap)
                );
                // The name can be null when the address came from the Wi-Fi fallback without an
                // interface match.
                if (rst) PsServiceManager.getInstance().notifyListenerMessage(ipInfo[1]);
            } else {
                Log.d(TAG, "onStart qimo fail! no serverIp");
            }
        }
        return rst;
    }

    public boolean stop() {
        return (Boolean) service.invoke("stopQimoService");
    }

}
