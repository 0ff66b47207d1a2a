/*
 * Contract for sending pingback JSON with isOld and isPingbackV2 flags, setting its source and
 * URL, reading its info and enabled state, and resetting it; Stub.asInterface casts a matching
 * object or returns null.
 */
package com.norlelor.video.lib.share.ifmanager.features.pingback;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

import java.io.IOException;

public interface PingBackService extends IInterfaceWrapper {
    public static abstract class Stub implements PingBackService {
        public static PingBackService asInterface(Object extra) {
            if (null != extra && extra instanceof PingBackService) {
                return (PingBackService) extra;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }

    /**
     * Declares IOException, so callers must handle a failed send.
     */
    public void sendPingBack(JSONObject json, boolean isOld, boolean isPingbackV2) throws IOException;

    public void setSource(String source);

    public void setPingBackUrl(String url);

    public JSONObject getPingBackInfo();

    public boolean isEnabled();

    /** Takes over what the child mode changed: its login cookie. */
    public void syncChildData();

    public void reset();
}
