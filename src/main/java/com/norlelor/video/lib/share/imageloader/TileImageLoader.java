/*
 * Loads one image URL into an ImageTile, using a GIF download for small GIF tiles and the image
 * provider otherwise. Callers set url and callback through the chained setters and then call
 * into2; release clears them and the tile target so the loader can be reused. A shared
 * ImageLoadRecord ties requests to results: each load records its URL first, a repeat request for
 * a URL that already finished is skipped, and results or failures whose URL is no longer current
 * never reach the callback. The tile's shape and scale type are copied onto the request before
 * loading.
 */
package com.norlelor.video.lib.share.imageloader;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.norlelor.download.DownloaderAPI;
import com.norlelor.download.base.FileRequest;
import com.norlelor.download.base.IGifCallback;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.logic.RequestListener;
import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import pl.droidsonroids.gif.GifDrawable;

public class TileImageLoader {

    /**
     * Shared with every RequestListenerImpl this loader creates, so a result checks the URL that
     * is current when it arrives, not when it was requested.
     */
    private com.norlelor.video.lib.share.imageloader.ImageLoadRecord loadRecord;

    private LoadCallback callback;

    private String url;

    /**
     * Reused across loads; loadImage binds it to the tile before each provider request and release
     * detaches it.
     */
    private final com.norlelor.video.lib.share.tileui.ImageTileTarget target;

    public interface LoadCallback {
        void onLoadFail(String url, Exception e);

        void onResourceReady(String url, Drawable resource);
    }

    /**
     * Passes provider results on only when their URL is still the current one in the load record;
     * each method always returns false.
     */
    private static class RequestListenerImpl implements RequestListener {

        final LoadCallback callback;
        final com.norlelor.video.lib.share.imageloader.ImageLoadRecord loadRecord;

        RequestListenerImpl(LoadCallback callback, com.norlelor.video.lib.share.imageloader.ImageLoadRecord loadRecord) {
            this.callback = callback;
            this.loadRecord = loadRecord;
        }

        @Override
        public boolean onLoadFail(ImageRequest imageRequest, Exception e) {
            if (loadRecord == null || !loadRecord.isCurrentUrl(imageRequest.getUrl())) {
                return false;
            }
            if (callback != null) {
                callback.onLoadFail(imageRequest.getUrl(), e);
            }
            return false;
        }

        @Override
        public boolean onResourceReady(ImageRequest imageRequest, Drawable result) {
            if (loadRecord == null || !loadRecord.isCurrentUrl(imageRequest.getUrl())) {
                return false;
            }
            // Marking loaded before the callback means a request for this same URL made from
            // inside the callback is treated as a duplicate and skipped.
            loadRecord.markLoaded();
            if (callback != null) {
                callback.onResourceReady(imageRequest.getUrl(), result);
            }
            return false;
        }

        @Override
        public boolean onCancel(ImageRequest imageRequest, Exception e) {
            return false;
        }
    }

    public TileImageLoader() {
        loadRecord = new com.norlelor.video.lib.share.imageloader.ImageLoadRecord();
        target = new com.norlelor.video.lib.share.tileui.ImageTileTarget();
    }

    /**
     * Reset current load record.
     */
    public void release() {
        // With url cleared to null, any in-flight result for the old URL fails its isCurrentUrl
        // check and is dropped.
        loadRecord.reset();
        target.releaseTile();
        target.setTile(null);
        url = null;
        callback = null;
    }

    private void applyShape(ImageRequest request, ImageTile imageTile) {
        // Only CIRCLE and ROUND change the request; any other shape leaves the provider defaults.
        if (imageTile.getShape() == ImageTile.Shape.CIRCLE) {
            request.setImageType(ImageRequest.ImageType.CIRCLE);
        } else if (imageTile.getShape() == ImageTile.Shape.ROUND){
            request.setCornerRadius(imageTile.getRoundCornerRadius(), imageTile.isLeftTopCornerRound(),
                    imageTile.isRightTopCornerRound(), imageTile.isRightBottomCornerRound(),
                    imageTile.isLeftBottomCornerRound());
        }
    }

    private void applyScaleType(ImageRequest request, ImageTile imageTile) {
        if (imageTile.getScaleType() == ImageTile.ScaleType.CENTER_CROP) {
            request.setScaleType(ImageRequest.ScaleType.CENTER_CROP);
        } else {
            request.setScaleType(ImageRequest.ScaleType.NO_CROP);
        }
    }

    private boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Accepts only strings starting with http, which includes https, or drawable; a bare file
        // path is rejected.
        return url.startsWith("http") || url.startsWith("drawable");
    }

    private boolean isSmallGif(String url, ImageTile imageTile) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!StringUtils.isGif(url)) {
            return false;
        }
        // Area test: a 200x150 tile gives 30000 and takes the GIF path only if that is at most
        // GIF_IMAGE_AREA; larger GIFs go through loadImage.
        return imageTile.getWidth() * imageTile.getHeight()
                <= com.norlelor.video.lib.share.uikit2.data.data.processor.Item.ImageBuildTool.GIF_IMAGE_AREA;
    }

    private void loadGif(String url, LoadCallback callback, ImageTile imageTile) {
        // Besides filtering repeats, this records url as current, so pending results for earlier
        // URLs are ignored when they complete.
        if (loadRecord.isDuplicateRequest(url)) {
            return;
        }
        FileRequest request = new FileRequest(url);
        // On the GIF path only ROUND corners are passed on; circle shape and scale type are not
        // applied.
        if (imageTile.getShape() == ImageTile.Shape.ROUND){
            request.setCornerRadius(imageTile.getRoundCornerRadius(), imageTile.isLeftTopCornerRound(),
                    imageTile.isRightTopCornerRound(), imageTile.isRightBottomCornerRound(),
                    imageTile.isLeftBottomCornerRound());
        }
        DownloaderAPI.getDownloader().loadGif(request, new IGifCallback() {
            @Override
            public void onSuccess(FileRequest request, GifDrawable gifDrawable) {
                // Stale GIF results are dropped, as are stale failures in onFailure below.
                if (!loadRecord.isCurrentUrl(request.getUrl())) {
                    return;
                }
                if (imageTile != null) {
                    imageTile.setImage(gifDrawable);
                }
                if (callback != null) {
                    callback.onResourceReady(request.getUrl(), gifDrawable);
                }
                // Here the record is marked after the tile and callback are updated, whereas the
                // image path marks it first.
                loadRecord.markLoaded();
            }

            @Override
            public void onFailure(FileRequest request, Exception e) {
                if (!loadRecord.isCurrentUrl(request.getUrl())) {
                    return;
                }
                if (callback != null) {
                    callback.onLoadFail(request.getUrl(), e);
                }
            }
        });
    }

    private void loadImage(String url, LoadCallback callback, ImageTile imageTile) {
        if (loadRecord.isDuplicateRequest(url)) {
            return;
        }
        ImageRequest request = new ImageRequest(url);
        applyShape(request, imageTile);
        applyScaleType(request, imageTile);
        request.ignoreSameRequest();

        // Binds the reusable target to this tile before the request is issued.
        target.setTile(imageTile);
        ImageProviderApi.get().load(request)
                .addListener(new RequestListenerImpl(callback, loadRecord))
                .into(target);
    }

    /**
     * 加载显示图片
     */
    public void into2(ImageTile imageTile) {
        // An empty or non-http/drawable url, or a null tile, reports failure with a null exception
        // and starts no load.
        if (!isValidUrl(url) || imageTile == null) {
            if (callback != null) {
                callback.onLoadFail(url, null);
            }
            return;
        }
        // A 0x0 tile inside a TileGroup makes its group measure now, so the GIF area check below
        // uses real dimensions rather than zero.
        if (imageTile.getWidth() == 0 && imageTile.getHeight() == 0
                && imageTile.getParent() instanceof TileGroup) {
            ((TileGroup) imageTile.getParent()).measureChildrenNow();
            LogUtils.d("ImageLoaderForTile", "into: target size is empty, measure children now");
        }
        if (isSmallGif(url, imageTile)) {
            loadGif(url, callback, imageTile);
        } else {
            loadImage(url, callback, imageTile);
        }

    }

    public TileImageLoader setCallback(LoadCallback callback) {
        this.callback = callback;
        return this;
    }

    public TileImageLoader setItemInfoModel(ItemInfoModel model) {
        // Prefers the gif value of ID_IMAGE and falls back to its plain value when that is empty;
        // model must be non-null.
        this.url = model.getCuteShowValue("ID_IMAGE", "gif");
        if (TextUtils.isEmpty(url)) {
            url = model.getCuteShowValue("ID_IMAGE", "value");
        }
        return this;
    }

    public TileImageLoader setUrl(String url) {
        this.url = url;
        return this;
    }

}
