/*
 * Runnable started once per cache miss. It builds an image request for one path and hands it to
 * the shared image provider, with a LoadCallback bound to this task for the result.
 */
package com.norlelor.video.player.ui.watermark;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.player.ui.ad.frontad.ResourceUtils;
import com.sccngitv.rzd.R;

class LoadTask implements Runnable {
    final FactoryWaterMarkImageStrategy strategy;
    final String path;

    LoadTask(FactoryWaterMarkImageStrategy strategy, String path) {
        this.strategy = strategy;
        this.path = path;
    }

    @Override
    public void run() {
        ImageRequest imageRequest = new ImageRequest(this.path);
        // If the context is gone, the request is sent without any target size.
        if (this.strategy.contextRef != null && this.strategy.contextRef.get() != null) {
            imageRequest.setTargetHeight(ResourceUtils.getDimensionPixelSize(this.strategy.contextRef.get(), R.dimen.dimen_31dp));
            imageRequest.setTargetWidth(-2);
        }

        // Clears the provider's memory cache before every load.
        ImageProviderApi.getImageProvider().clearMemoryCache();
        ImageProviderApi.getImageProvider().loadImage(imageRequest, new LoadCallback(this));
    }
}
