/*
 * Callback that receives a JSConfig once it has been loaded.
 */
package com.norlelor.video.lib.share.ifimpl.web.config;

import com.norlelor.video.lib.share.ifmanager.features.jsconfig.JSConfig;

public interface ConfigListener {
    void onConfigReady(JSConfig config);
}
