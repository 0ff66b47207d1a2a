package com.norlelor.video.widget.util;

import android.content.Context;

/**
 * The widgets' name for the plugin center's home key monitor.
 */
public class HomeMonitorHelper extends com.norlelor.video.plugincenter.jar.helper.HomeMonitorHelper {

    public HomeMonitorHelper(OnHomePressedListener listener, Context context) {
        super(listener, context);
    }
}
