package com.norlelor.video.lib.share.utils;

import android.widget.ImageView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.ImageRequest;

/**
 * Loads a picture of the given url into an image view through the image provider.
 */
public class ImageLoadUtil {

    public static void loadImage(ImageView view, String url) {
        ImageProviderApi.getImageProvider().load(new ImageRequest(url)).into(view);
    }
}
