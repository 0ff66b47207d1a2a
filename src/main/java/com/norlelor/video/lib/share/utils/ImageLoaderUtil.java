/*
 * Loads a url into an ImageView through the shared image provider and shows the bitmap as a
 * rounded drawable. It shows the bitmap only if the view's tag still equals the url when the
 * bitmap arrives. An empty url starts no load, and failures are ignored.
 */
package com.norlelor.video.lib.share.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;

public class ImageLoaderUtil {
    /**
     * The caller must set the view's tag to url, since a tag that is null or different leads to
     * the bitmap being released.
     */
    public static void loadImage22(final ImageView view, final String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageRequest request = new ImageRequest(url);
            ImageProviderApi.getImageProvider().loadImage(request, view, new IImageCallbackV2() {
                @Override
                public void onSuccess(ImageRequest request, Bitmap bitmap) {
                    if (bitmap != null) {
                        // only apply if the view still expects this url
                        if (url.equals(view.getTag())) {
                            view.setImageDrawable(ResourceUtil.getRoundedBitmapDrawable(bitmap));
                        } else {
                            // A view that now expects another url does not show this bitmap, and
                            // its reference is handed back to the provider.
                            ImageUtils.releaseBitmapReference(bitmap);
                        }
                    }
                }

                @Override
                public void onFailure(ImageRequest request, Exception e) {
                }
            });
        }
    }
}
