/*
 * Same plugin host service as IPCService1, but quits and launches under the ':plugin3' process
 * name.
 */
package com.norlelor.video.plugincenter.ipc;

public class IPCService3 extends IPCService1 {
    private static final String PLUGIN_PROCESS3_SUFFIX = ":plugin3";

    @Override
    public String getCurrentPluginProcess() {
        return getPackageName() + PLUGIN_PROCESS3_SUFFIX;
    }
}
