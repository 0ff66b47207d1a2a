/*
 * Chooses the base server addresses for data and live requests. The data server keeps its default
 * unless the build is a test build whose FETCH_DATA_SERVER property names staging or test. The
 * live server reads the same property on any build and can be replaced by a device property. The
 * remaining methods all return the data server.
 */
package com.norlelor.video.lib.share.helper;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.secret.SecretManager;

public class ServerUrlHelper {
    public static String getDataServerUrl() {
        String dataUrl = "http://epg.example/";
        // A non-test build, or any other property value, keeps the default.
        if (AppRuntimeEnv.get().isApkTest()) {
            String dataFetchServer = SecretManager.getInstance().getPropString("FETCH_DATA_SERVER");
            if ("staging".equals(dataFetchServer)) {
                dataUrl = "http://10.16.173.38/";
            } else if ("test".equals(dataFetchServer)) {
                dataUrl = "http://10.16.94.199/";
            }
        }
        return dataUrl;
    }

    public static String getLiveServerUrl() {
        String liveServerUrl;
        // Unlike getDataServerUrl, this is not limited to test builds; only the value "staging"
        // changes the result here.
        String fetchDataServer = SecretManager.getInstance().getPropString("FETCH_DATA_SERVER");
        liveServerUrl = "https://broadcast.example/";
        if ("staging".equals(fetchDataServer)) {
            liveServerUrl = "http://10.41.141.68/";
        }
        // A live server set on this device (the stored property LIVE_SERVER_URL) takes the place of both.
        String liveServer = SecretManager.getInstance().readProp("LIVE_SERVER_URL");
        // readProp must return non-null here, since isEmpty is called on its result directly.
        if (!liveServer.isEmpty()) {
            liveServerUrl = liveServer;
        }
        return liveServerUrl;
    }

    /** The data server, as the page, search and detail requests name it. */
    public static String getBaseUrl() {
        return getDataServerUrl();
    }

    public static String getServerUrl() {
        return getDataServerUrl();
    }

    public static String getTvServerUrl() {
        return getDataServerUrl();
    }

    public static String getRnGaiaServerUrl() {
        return getDataServerUrl();
    }
}
