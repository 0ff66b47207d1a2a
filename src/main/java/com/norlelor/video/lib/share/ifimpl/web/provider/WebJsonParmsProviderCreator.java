/*
 * Returns a new WebJsonParmsProvider on each call, typed as the WebViewDataProvider interface.
 */
package com.norlelor.video.lib.share.ifimpl.web.provider;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.WebViewDataProvider;

public class WebJsonParmsProviderCreator {
    public static WebViewDataProvider create() {
        return new WebJsonParmsProvider();
    }

}
