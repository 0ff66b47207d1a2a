/*
 * String-to-string config store read whole, as defaults or as snapshot, and updated per type.
 */
package com.norlelor.video.lib.share.ifmanager.features.voice;

import java.util.Map;

public interface ConfigStore {
    Map<String, String> getAll();
    Map<String, String> getDefaults();
    Map<String, String> snapshot();
    void put(String type, Map<String, String> newData);
    void clear();
    void remove(String type);
}
