/*
 * Same plugin host service as IPCService1, but quits and launches under the ':plugin2' process
 * name.
 */
package com.norlelor.video.plugincenter.ipc;

public class IPCService2 extends IPCService1 {
    private static final String PLUGIN_PROCESS2_SUFFIX = ":plugin2";

    @Override
    public String getCurrentPluginProcess() {
        return getPackageName() + PLUGIN_PROCESS2_SUFFIX;
    }
}
