/*
 * Creates the event object a web view starts with for a given URL. It asks the shared JS config
 * data whether that URL is excluded from acceleration, logs the URL with the answer, and passes
 * the flag into a new WebViewAccelerateEvent.
 */
package com.norlelor.video.app.epg.web.g;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.webview.event.WebBaseEvent;

public class WebEventFactory {
    public static WebBaseEvent createEvent(String str) {
        boolean isAccelerateExclude = GetInterfaceTools.getIJSConfigDataProvider().getConfigData().isAccelerateExclude(str);
        LogUtils.i("WebBasicEventFactory", new Object[]{" webview init WebEvent, url: ", str, ", isAccelerateExclude: ", Boolean.valueOf(isAccelerateExclude)});
        return new WebViewAccelerateEvent(isAccelerateExclude);
    }
}
