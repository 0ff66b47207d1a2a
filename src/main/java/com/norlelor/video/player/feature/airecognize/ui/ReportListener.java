/*
 * Receives a report as an integer type plus a map of string parameters.
 */
package com.norlelor.video.player.feature.airecognize.ui;

import java.util.Map;

public interface ReportListener {
    void onReport(int type, Map<String, String> params);
}
