/*
 * Factory that returns a new TVApiProvider behind the IRequestService interface.
 */
package com.norlelor.video.lib.share.ifimpl.api;

import com.norlelor.video.lib.share.ifmanager.request.IRequestService;

public class TVApiProviderCreator {
    public static IRequestService create() {
        return new TVApiProvider();
    }
}
