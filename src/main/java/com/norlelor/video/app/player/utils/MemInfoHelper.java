/*
 * Holds only a private nested record pairing a process name with a pid.
 */
package com.norlelor.video.app.player.utils;

public class MemInfoHelper {
    private class ProcessInfo {
        String processName;
        int pid;
    }
}
