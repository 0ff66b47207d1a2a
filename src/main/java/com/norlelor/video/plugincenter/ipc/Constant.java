/*
 * Holds the process-name suffixes for two groups of four separate processes, one set for plugins
 * and one for remote work. IPCPluginNative.killPluginProcess matches running processes by the
 * package name plus ":plugin", a prefix that covers all four plugin suffixes.
 */
package com.norlelor.video.plugincenter.ipc;

public interface Constant {

    public interface REMOTE_PLUGIN {
        public static final String REMOTE_PLUGIN_PROCESS_SUFFIX1 = ":plugin1";
        public static final String REMOTE_PLUGIN_PROCESS_SUFFIX2 = ":plugin2";
        public static final String REMOTE_PLUGIN_PROCESS_SUFFIX3 = ":plugin3";
        public static final String REMOTE_PLUGIN_PROCESS_SUFFIX4 = ":plugin4";
    }

    public interface REMOTE_PROCESS {
        public static final String REMOTE_PROCESS_SUFFIX1 = ":remote1";
        public static final String REMOTE_PROCESS_SUFFIX2 = ":remote2";
        public static final String REMOTE_PROCESS_SUFFIX3 = ":remote3";
        public static final String REMOTE_PROCESS_SUFFIX4 = ":remote4";
    }
}
