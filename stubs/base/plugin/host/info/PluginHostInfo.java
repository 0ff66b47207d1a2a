/*
 * Stand-in for the plugin host SDK's PluginHostInfo (outside code that can't be had here): the
 * plugin host is this app, so its version is the host version the app configured for the TV API.
 */
package base.plugin.host.info;

import com.norlelor.tvapi.tv3.TVApiConfig;

public class PluginHostInfo {
    private static final PluginHostInfo instance = new PluginHostInfo();

    public static PluginHostInfo getInstance() {
        return instance;
    }

    public String getVersion() {
        return TVApiConfig.get().getHostVersion();
    }
}
