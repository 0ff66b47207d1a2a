/*
 * Sends APM events as pingbacks and passes startup and pending-ANR sends on to the Apm library.
 * reportAnr and reportInitStatus build key/value maps, which postPingBack sends on a background
 * job after making sure pingback is initialised. reportPendingAnr checks the ANR event id that
 * IssueDispatcher stores, clears it, and asks Apm to send the ANR info.
 */
package com.norlelor.video.app.epg.apm;

import android.text.TextUtils;

import com.norlelor.video.apm.base.Apm;
import com.norlelor.video.app.epg.init.task.LazyInitHelper;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackParams;

import java.util.HashMap;
import java.util.Map;

public class ApmReporter {
    /**
     * After the first reportAnr call, later calls return early; the flag is never reset.
     */
    private static boolean anrReported = false;
    /**
     * app被anr打断，待发送的anr信息
     * */
    public static void reportPendingAnr(){
        // A non-empty id means an ANR was recorded and not yet resent; it is cleared before
        // sending so the next init does not send it again.
        if (!TextUtils.isEmpty(ApmPreference.getInstance(AppRuntimeEnv.get().getApplicationContext()).getString("anr_event_id"))){
            ApmPreference.getInstance(AppRuntimeEnv.get().getApplicationContext()).putString("anr_event_id", "");
            Apm.sendANRInfo();
        }
    }


    /**
     * 发送anr数据
     */
    public static void reportAnr(String eventId, String isForeground, String main_state, String curPagePagename){
        if (anrReported){
            return;
        }
        anrReported = true;
        Map<String, String> params = new HashMap<>();
        params.put("activity", curPagePagename);
        params.put("e", eventId);
        params.put("crashtype", "ANR");
        params.put("app_apm_main_thread_state", main_state);
        params.put("app_apm_is_foreground", isForeground);
        postPingBack("app_apm_anr", params);
    }

    /**
     * 发送Apm 各项指标初始化状态
     */
    public static void reportInitStatus(boolean anrEnabled, boolean frameTraceEnabled,
                                        boolean frameSimpleModeEnabled, boolean memeryEnabled){
        // Packs the flags into a bitmask: ANR 1, full frame trace 2, simple frame mode 4, memory
        // 8. For example, ANR and memory on gives 1 + 8 = 9.
        int monitor = 0;
        if (anrEnabled){
            monitor += 1;
        }
        if (frameTraceEnabled){
            monitor += (1 << 1);
        }
        if (frameSimpleModeEnabled){
            monitor += (1 << 2);
        }
        if (memeryEnabled){
            monitor += (1 << 3);
        }
        Map<String, String> params = new HashMap<>();
        params.put("app_apm_monitor", String.valueOf(monitor));
        postPingBack("app_apm_inited", params);
    }

    /**
     * 发送pingback，异步
     */
    private static void postPingBack(String type, Map<String, String> params){
        // Each pingback carries type 11, the apm ct tag and apm_monitor_type, followed by every
        // entry of params; a null map sends only these fixed fields.
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                LazyInitHelper.get().initPingback();
                PingBackParams pingBackParams = new PingBackParams();
                pingBackParams.add("t", "11")
                    .add("ct", "190822_app_apm")
                    .add("apm_monitor_type", type);
                if (params != null) {
                    for (String key: params.keySet()){
                        pingBackParams.add(key, params.get(key));
                    }
                }
                PingBack.getInstance().postPingBackToLongYuan(pingBackParams.build());
            }
        });
    }

    /**
     * 发送apm 的启动参数
     */
    public static void reportStartup(){
        Apm.sendStartupInfo();
    }

}
