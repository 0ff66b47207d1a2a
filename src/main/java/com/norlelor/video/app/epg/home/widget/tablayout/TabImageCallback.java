/*
 * An image-provider callback base with an empty failure handler, so a failed tab image load is
 * ignored.
 */
package com.norlelor.video.app.epg.home.widget.tablayout;

import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;

abstract class TabImageCallback extends IImageCallbackV2 {
    @Override
    public void onFailure(ImageRequest imageRequest, Exception e) {
    }
}
