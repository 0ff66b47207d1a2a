/*
 * Receives a PageInfoModel when page info becomes ready and again each time it changes.
 */
package com.norlelor.video.lib.share.uikit2.loader.event;

import com.norlelor.uikit.model.PageInfoModel;

public interface PageInfoListener {
    void onPageInfoReady(PageInfoModel model);

    void onPageInfoChanged(PageInfoModel model);
}
