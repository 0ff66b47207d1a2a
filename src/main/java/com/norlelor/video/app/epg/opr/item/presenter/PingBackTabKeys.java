/*
 * Builds tab keys from the pingback tab name: a per-source key "name_source" and a default key
 * "tab_name".
 */
package com.norlelor.video.app.epg.opr.item.presenter;

import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;

public class PingBackTabKeys {
    public static String buildTabKey(String sourceKey) {
        // For example, tab name "home" and source "s1" give "home_s1".
        return new StringBuilder(PingBackCollectionFieldUtils.getTabName()).append("_").append(sourceKey).toString();
    }

    public static String getDefaultTabKey() {
        return "tab_" + PingBackCollectionFieldUtils.getTabName();
    }
}
