package com.norlelor.sdk.plugin.server.pingback;

import java.util.HashMap;

/**
 * The fields of a plugin download pingback, such as "pluginid".
 */
public class PluginPingbackParams extends HashMap<String, String> {
}
