/*
 * Reports the app's package name as its current plugin process.
 */
package com.norlelor.video.plugincenter.ipc;

public class IPCService0 extends IPCService1 {
    public String getCurrentPluginProcess() {
        return getPackageName();
    }
}
