/*
 * Implements the multicast callback by delegating to one MulticastEnvManager wrapped around a
 * MulticastEnvChecker. onStart schedules an environment check for the stream URL, and isReady
 * reports the manager's result. updateState stops any check regardless of its arguments, and
 * enabling or releasing resets the manager. buildUrl ignores the path and only rewrites the
 * address into udp form through the static converter, which the checker also uses.
 */
package com.norlelor.video.app.opr.multicast;

import com.norlelor.video.app.opr.live.wrapper.multicast.MulticastCallback;
import com.norlelor.video.app.opr.live.wrapper.multicast.MulticastEnvManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

public class MulticastPolicy implements MulticastCallback {
    private MulticastEnvManager checkerWrapper = new MulticastEnvManager(new MulticastEnvChecker());

    /**
     * Turns an address of the form "ip:HOST/port:PORT" into "udp://HOST:PORT".
     * Empty input is returned unchanged.
     */
    public static String transMulticastToStandard(String src) {
        String ip = "";
        String port = "";
        if (!StringUtils.isEmpty(src)) {
            String[] params = src.split("/");
            for (String param : params) {
                if (param.startsWith("ip:")) {
                    ip = param.substring(param.indexOf(":") + 1);
                } else if (param.startsWith("port:")) {
                    port = param.substring(param.indexOf(":") + 1);
                }
            }
            LogUtils.i("ScnCooperMulticastPolicy", "transMulticastToStandard: ip:", ip, " , port:", port);
            src = "udp://" + ip.trim() + ":" + port.trim();
        }
        LogUtils.i("ScnCooperMulticastPolicy", "transMulticastToStandard: ret:", src);
        return src;
    }

    @Override
    public void setMulticastEnabled(boolean enabled) {
        // Only turning multicast on resets the manager; turning it off leaves its state as it is.
        if (enabled) {
            this.checkerWrapper.reset();
        }
    }

    @Override
    public void updateState(boolean enable, boolean ready) {
        this.checkerWrapper.stopCheck();
    }

    @Override
    public void release() {
        this.checkerWrapper.reset();
    }

    @Override
    public boolean isReady() {
        return this.checkerWrapper.isEnvReady();
    }

    @Override
    public String buildUrl(String url, String path) {
        return transMulticastToStandard(url);
    }

    @Override
    public void onStart(String url) {
        this.checkerWrapper.scheduleCheckEnv(url);
    }
}
