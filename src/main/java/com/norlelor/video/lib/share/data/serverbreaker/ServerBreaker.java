/*
 * Blocks requests to a host for a limited time after the host is reported as overloaded. saveInfo
 * turns a host or URL plus a duration into an end time measured on the server clock and stores it
 * per host. checkServerState then refuses a URL whose host end time has not passed and removes the
 * entry once it has. Both paths show a single dialog on the UI thread that gives the retry time,
 * and every map access after the first empty check happens under the shared lock.
 */
package com.norlelor.video.lib.share.data.serverbreaker;

import android.view.View;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.GlobalDialog;

import server.breaker.api.IServerBreaker;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class ServerBreaker implements IServerBreaker {

    /**
     * Maps a host name to the server-clock time in milliseconds when its block ends.
     */
    private Map<String, Long> hostEndTimes = new HashMap<String, Long>();

    private final Object lock = new Object();

    GlobalDialog dialog;

    private static class InstanceHolder {
        private static IServerBreaker instance = new ServerBreaker();
    }

    public static IServerBreaker getInstance() {
        return InstanceHolder.instance;
    }

    private String extractHost(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        if (!url.startsWith("http")) {
            return url;
        }
        try {
            URL http = new URL(url);
            return http.getHost();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Runs on the UI thread and does nothing while a dialog is already shown, so only one dialog
     * is open at a time. The field is cleared only when the button is pressed, which lets a later
     * block show a new dialog. The end time is shown as HH:mm:ss in the device's default time
     * zone.
     */
    private void showBreakDialog(String host, long endTime) {
        RunUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    return;
                }
                if (AppRuntimeEnv.get().getActivity() == null) {
                    LogUtils.e("ServerBreaker", "server berak but hasn't activity");
                    return;
                }
                dialog = new GlobalDialog(AppRuntimeEnv.get()
                        .getActivity());
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                String time = timeFormat.format(endTime);
                String message = host + " 服务器熔断，请于[" + time + "]之后重试";
                dialog.setParams(message, "我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public boolean checkServerState(String url) {
        // Fast path without locking when nothing has ever been blocked.
        if (hostEndTimes == null || hostEndTimes.size() == 0) {
            return true;
        }
        try {
            String host = extractHost(url);
            LogUtils.d("ServerBreaker", "checkServerState, url = ", url, ", host = " + host);

            if (StringUtils.isEmpty(host)) {
                return true;
            }
            synchronized (lock) {
                // When the host has no entry, unboxing the null Long throws NullPointerException,
                // which the empty catch swallows, so the method ends by returning true.
                long endTime = hostEndTimes.get(host);
                if (endTime < 0) {
                    return true;
                }
                // Compares against server time, the same clock saveInfo used to build the end
                // time, so a wrong device clock does not shift the block.
                if (DeviceUtils.getServerTimeMillis() < endTime) {
                    LogUtils.e("ServerBreaker", "checkServerState, host = ", url, ", end time = " + endTime);
                    showBreakDialog(host, endTime);
                    return false;
                }
                hostEndTimes.remove(host);
            }
        } catch (Throwable e) {

        }

        return true;
    }

    @Override
    public void saveInfo(String host, long time) {
        LogUtils.e("ServerBreaker", "saveInfo , host = ", host, ", end time = " + time);
        // Only durations strictly between 0 and 21,600,000 ms (six hours) are accepted. For
        // example, 60000 blocks the host for one minute from the current server time.
        if (time <= 0 || time >= 1000 * 60 * 60 * 6) {
            return;
        }

        try {
            String placeHost = extractHost(host);
            if (StringUtils.isEmpty(placeHost)) {
                return;
            }

            synchronized (lock) {
                if (hostEndTimes == null) {
                    hostEndTimes = new HashMap<String, Long>();
                }
                long endTime = DeviceUtils.getServerTimeMillis() + time;
                // A second report for the same host replaces its end time and does not extend the
                // old one.
                hostEndTimes.put(placeHost, endTime);
                showBreakDialog(placeHost, endTime);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
