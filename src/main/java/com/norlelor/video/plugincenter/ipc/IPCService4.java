/*
 * Same plugin host service as IPCService1, but quits and launches under the ':plugin4' process
 * name.
 */
package com.norlelor.video.plugincenter.ipc;

public class IPCService4 extends IPCService1 {
    private static final String PLUGIN_PROCESS4_SUFFIX = ":plugin4";

    @Override
    public String getCurrentPluginProcess() {
        return getPackageName() + PLUGIN_PROCESS4_SUFFIX;
    }
}
