/*
 * Marker interface that adds nothing to the web SDK load functions, so they can be referred to
 * under this package.
 */
package com.norlelor.video.app.epg.web.h;

import com.norlelor.video.webview.core.WebSDKFunContract;

public interface LoadFunctions extends WebSDKFunContract.IFunLoad {
}
