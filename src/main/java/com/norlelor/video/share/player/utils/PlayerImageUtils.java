package com.norlelor.video.share.player.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Fetches the player's images (a video's first-frame cover, an image by its address) through the image provider
 * and hands the bitmap back with the request it answers, so a caller can drop an answer for a video it has left.
 */
public class PlayerImageUtils {
    private static final String TAG = "PlayerImageUtils";

    public interface FetchCallback {
        void onBitmapReady(BaseImageRequest request, Bitmap bitmap);

        void onError(Exception exception);
    }

    public static abstract class BaseImageRequest {
        protected final String url;

        protected BaseImageRequest(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        /** Whether this request was made for the given video. */
        public abstract boolean matches(IVideo video);

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{url=" + url + "}";
        }
    }

    /** The first-frame cover of a video; it answers for the video with the same tvId. */
    public static class VideoImageRequest extends BaseImageRequest {
        private final String tvId;

        public VideoImageRequest(IVideo video) {
            super(video != null ? video.getFstFrmCover() : null);
            this.tvId = video != null ? video.getTvId() : null;
        }

        @Override
        public boolean matches(IVideo video) {
            return video != null && tvId != null && tvId.equals(video.getTvId());
        }
    }

    /** An image by its address; it answers for a video whose first-frame cover is that address. */
    public static class UrlImageRequest extends BaseImageRequest {
        public UrlImageRequest(String url) {
            super(url);
        }

        @Override
        public boolean matches(IVideo video) {
            return video != null && url != null && url.equals(video.getFstFrmCover());
        }
    }

    public static void fetchVideoBitmap(final BaseImageRequest request, Context context, final FetchCallback callback) {
        if (request == null || StringUtils.isEmpty(request.getUrl())) {
            if (callback != null) {
                callback.onError(new IllegalArgumentException("no image url: " + request));
            }
            return;
        }
        LogUtils.d(TAG, "fetchVideoBitmap ", request);
        ImageProviderApi.getImageProvider().loadImage(new ImageRequest(request.getUrl()),
                GalaContextCompatHelper.toActivity(context), new IImageCallbackV2() {
                    @Override
                    public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                        if (callback != null) {
                            callback.onBitmapReady(request, bitmap);
                        }
                    }

                    @Override
                    public void onFailure(ImageRequest imageRequest, Exception e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });
    }
}
