/*
 * Action codes of the plugin center, numbered consecutively from 100 to 138. IPluginCenterApi uses
 * some of them as the id in its @Method annotations, so renumbering a constant changes the id of
 * any method bound to it. Each value appears once. Two names mention registering a plugin
 * observer: 102 and 117.
 */
package com.norlelor.video.module.plugincenter.action;

/**
 * Despite the interface-style name, this is a plain class holding only int constants, which
 * callers read statically.
 */
public class IPluginCenterAction {
    public static final int ACTION_PLUGINCENTER_IS_PLUGIN_INSTALLED = 100;
    public static final int ACTION_PLUGINCENTER_GET_PLUGIN_PACKAGE_SIZE = 101;
    /**
     * IPluginCenterApi.registerObserver is bound to 117 (ACTION_REGISTER_PLUGIN_OBSERVER), not to
     * this value.
     */
    public static final int ACTION_PLUGINCENTER_REGISTER_PLUGIN_OBSERVER = 102;
    public static final int ACTION_PLUGINCENTER_IS_PLUGIN_OFFLINE = 103;
    public static final int ACTION_PLUGINCENTER_DOWNLOAD_PLUGIN = 104;
    public static final int ACTION_PLUGINCENTER_START_PLUGIN = 105;
    public static final int ACTION_IS_PLUGIN_IN_AUDIT = 106;
    public static final int ACTION_PLUGINCENTER_GET_PLUGIN_CUR_STATE = 107;
    public static final int ACTION_NOTIFY_PLUGIN_PAY_SUCCESS = 108;
    public static final int ACTION_GO_TO_PLUGIN_BY_SCHEME = 109;
    public static final int ACTION_GO_TO_PLUGIN_BY_REG = 110;
    public static final int ACTION_GET_SP_FROM_BASELINE = 111;
    public static final int ACTION_SAVE_SP_TO_BASELINE = 112;
    public static final int ACTION_INVOKE_PLUGIN_INSTALL_DIALOG = 113;
    public static final int ACTION_GET_DEBUG_FROM_BASELINE = 114;
    public static final int ACTION_PLUGINCENTER_GET_PLUGIN_VERSION = 115;
    public static final int ACTION_PLUGINCENTER_GO_DETAIL_PAGE = 116;
    public static final int ACTION_REGISTER_PLUGIN_OBSERVER = 117;
    public static final int ACTION_UNREGISTER_PLUGIN_OBSERVER = 118;
    public static final int ACTION_PLUGIN_LAUNCH_MAIN = 119;
    public static final int ACTION_GET_PLUGIN_LIB_PATH = 120;
    public static final int ACTION_GET_PLUGIN_LIST = 121;
    public static final int ACTION_GET_PLUGIN_FEEDBACK_MESSAGE = 122;
    public static final int ACTION_GET_FEEDBACK_ENABLED_PLUGIN_LIST = 123;
    public static final int ACTION_PING_CDN = 124;
    public static final int ACTION_IS_CUSTOM_SERVICE_DISABLED = 125;
    public static final int ACTION_SET_CUSTOM_SERVICE_STATE = 126;
    public static final int ACTION_INVOKE_BY_REG = 127;
    
    /**
     * Codes from 128 continue the same sequence. Of these, IPluginCenterApi binds 131, 132, 133
     * and 135 through 138.
     */
    public static final int ACTION_FW_DOWNLOAD_STATUS_CALLBACK = 128;
    public static final int ACTION_FW_DOWNLOAD_ALLDATA_CALLBACK = 129;
    public static final int ACTION_GET_PLUGIN_GRAY_VERSION = 130;
    public static final int ACTION_LOAD_PLUGIN_WITH_PACKAGE = 131;
    public static final int ACTION_IS_PLUGIN_LOADED = 132;
    public static final int ACTION_APP_VERSION = 133;
    public static final int ACTION_INIT_PLUGIN_CENTER = 134;
    public static final int ACTION_KILL_PLUGIN_PROCESS = 135;
    public static final int ACTION_IS_REMOTE_PLUGIN_PROCESS = 136;
    public static final int ACTION_GET_SERVICE_PROCESS = 137;
    public static final int ACTION_GET_RUNNING_PLUGIN_INFO = 138;
}
