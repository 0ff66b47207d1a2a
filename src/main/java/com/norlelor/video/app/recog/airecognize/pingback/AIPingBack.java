/*
 * Builds a map of reporting parameters, starting from the common set that PingBackParams provides,
 * and posts it through PingBack when submit is called. Subclasses override addCommonParams to add
 * fixed fields, and addParam calls with an existing key overwrite the earlier value.
 */
package com.norlelor.video.app.recog.airecognize.pingback;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 通用的PingBack类，作用是构造一些通用参数
 */

public class AIPingBack {
    private final Map<String, String> params;
    private String type;

    public AIPingBack(String type) {
        this.type = type;
        params = new HashMap<>();
        // An overridable method is called from the constructor, so subclass overrides run before
        // the subclass's instance fields are initialised; the subclasses here read only static
        // fields.
        addCommonParams();
    }

    private void send() {
        // An empty map is logged as a failure and not posted.
        if (ListUtils.isEmpty(params)) {
            LogUtils.e("AIPingBack", "send, PingbackLog: type=", type, " failed, because paramsMap is empty");
            return;
        }
        LogUtils.d("AIPingBack", "PingbackLog: type=", type, ", send ", "(", params, ")");
        PingBack.getInstance().postPingBackToLongYuan(params);
    }

    protected void addCommonParams() {
        PingBackParams pp = new PingBackParams();
        Map<String, String> commonParams = pp.build();
        params.putAll(commonParams);
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void submit() {
        send();
    }
}
