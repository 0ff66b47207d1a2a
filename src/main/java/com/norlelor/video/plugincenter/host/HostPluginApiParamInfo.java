/*
 * Plain holder pairing a plugin uri with its version string; both fields are public.
 */
package com.norlelor.video.plugincenter.host;

public class HostPluginApiParamInfo {

    public String uri;
    public String version;

    public HostPluginApiParamInfo() {
    }

    public HostPluginApiParamInfo(String uri, String version) {
        this.uri = uri;
        this.version = version;
    }
}
