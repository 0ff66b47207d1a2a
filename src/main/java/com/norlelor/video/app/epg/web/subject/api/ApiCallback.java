/*
 * Declares the callback that receives an ApiException when a call fails.
 */
package com.norlelor.video.app.epg.web.subject.api;

import com.norlelor.video.api.ApiException;

public interface ApiCallback {
    void onError(ApiException e);
}
