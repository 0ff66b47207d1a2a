/*
 * Callback for a page info load: either the loaded model or a failure.
 */
package com.norlelor.video.lib.share.uikit2.loader;

import com.norlelor.uikit.model.PageInfoModel;

public interface PageInfoCallback {
    void onFailed();

    void onPageInfoLoaded(PageInfoModel pageInfoModel);
}
