/*
 * Builds and sends one pingback as a string map. The constructor seeds the map with the common
 * parameters from PingBackParams, and addParam adds or overwrites entries. send then logs the map
 * and posts it through PingBack, or logs an error and posts nothing if the map is empty.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;

import java.util.HashMap;
import java.util.Map;

public class LivePingBack {
    private final Map<String, String> paramsMap;
    private String type;

    public LivePingBack(final String type) {
        this.type = type;
        this.paramsMap = new HashMap<>();
        // This runs from the constructor, so a subclass override executes before that subclass's
        // own fields are initialised.
        this.addCommonParams();
    }

    private void sendLog() {
        // An empty map is reported as an error and never posted.
        if (ListUtils.isEmpty(this.paramsMap)) {
            LogUtils.e("LivePingBack", "send, PingbackLog: type=", this.type, " failed, because paramsMap is empty");
            return;
        }
        LogUtils.d("LivePingBack", "PingbackLog: type=", this.type, ", send ", "(", this.paramsMap, ")");
        PingBack.getInstance().postPingBackToLongYuan(this.paramsMap);
    }

    protected void addCommonParams() {
        Map<String, String> pingBackMap = new PingBackParams().build();
        this.paramsMap.putAll(pingBackMap);
    }

    public void addParam(final String key, final String value) {
        // put replaces any common parameter with the same key, so a caller's value wins over the
        // seeded one.
        this.paramsMap.put(key, value);
    }

    public void send() {
        // The map is not cleared after sending, so each call posts the full map again.
        this.sendLog();
    }
}
