/*
 * String constants for intent actions, intent extra keys and two task affinity values. The action
 * strings share one dotted prefix, and the extra keys are short snake_case names. Each constant is
 * a public static final String.
 */
package com.norlelor.video.plugincenter.constant;

public class IntentConstant {

    public static final String ACTION_SERVICE_CONNECTED = "org.gala.pluginapp.ACTION_SERVICE_CONNECTED";

    public static final String ACTION_PLUGIN_LOADED = "org.gala.pluginapp.ACTION_PLUGIN_LOADED";

    public static final String ACTION_PLUGIN_EXIT_SERVICE = "org.gala.pluginapp.ACTION_PLUGIN_SERVICE";

    public static final String EXTRA_TARGET_PROCESS = "target_process";

    public static final String EXTRA_TARGET_PACKAGE_KEY = "target_package";

    public static final String EXTRA_TARGET_CLASS_KEY = "target_class";

    public static final String EXTRA_VALUE_LOADTARGET_STUB = "target_stub";

    public static final String EXTRA_SERVICE_CLASS = "service_class";

    public static final String EXTRA_SHOW_LOADING = "plugin_show_loading";

    /**
     * Both container affinities begin with a colon and differ only in their trailing number.
     */
    public static final String TASK_AFFINITY_CONTAINER1 = ":container1";

    public static final String TASK_AFFINITY_CONTAINER2 = ":container2";
    public static final String ACTION_START_PLUGIN_ERROR = "org.gala.pluginapp.ACTION_START_PLUGIN_ERROR";
}
