/*
 * Loads ad images and GIFs by URL and reports each result to one shared ImageLoadListener. GIFs go
 * through the downloader and still images through the image provider. Each call is asynchronous.
 * The caller's width and height are captured by the callbacks and passed back with the result.
 */
package com.norlelor.video.player.ui.ad;

import android.graphics.Bitmap;

import com.norlelor.video.lib.framework.core.utils.StringUtils;

import com.norlelor.download.DownloaderAPI;
import com.norlelor.download.base.FileRequest;
import com.norlelor.download.base.IGifCallback;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallback;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.sdk.player.utils.LogUtils;

import pl.droidsonroids.gif.GifDrawable;

public class AdDownloadHelper
{
  /**
   * Only one listener is kept, and a new one replaces the old. The field is read when a callback
   * fires, so a result goes to whichever listener is set at that moment, not the one set when the
   * load started.
   */
  private ImageLoadListener imageLoadListener;

  public void setImageLoadListener(ImageLoadListener imageLoadListener)
  {
    LogUtils.w("Player/AdDownloadHelper", "setImgLoadListener()");
    this.imageLoadListener = imageLoadListener;
  }

  /**
   * Sends -1 as the width and minSize as the height. With url "a.gif" and minSize 40, loadGif
   * receives ("a.gif", -1, 40).
   */
  public void loadGifWithDefault(String url, int minSize) {
    loadGif(url, -1, minSize);
  }
  /**
   * An empty URL returns at once and no listener method runs. On success only the height is
   * forwarded; the width reaches the listener only through onLoadFailed.
   */
  public void loadGif(final String url, final int width, final int height) {
    if (StringUtils.isEmpty(url)) {
      LogUtils.w("Player/AdDownloadHelper", "loadGif: no new logo url, return");
      return;
    }
    DownloaderAPI.getDownloader().loadGif(new FileRequest(url), new IGifCallback()
    {
      @Override
      public void onSuccess(FileRequest fileRequest, GifDrawable gifDrawable) {
        LogUtils.w("Player/AdDownloadHelper", "onSuccess()");
        if (AdDownloadHelper.this.imageLoadListener != null)
          AdDownloadHelper.this.imageLoadListener.onGifLoaded(url, gifDrawable, height);
      }

      @Override
      public void onFailure(FileRequest fileRequest, Exception error)
      {
        LogUtils.w("Player/AdDownloadHelper", "onFailure()");
        if (AdDownloadHelper.this.imageLoadListener != null)
          AdDownloadHelper.this.imageLoadListener.onLoadFailed(error, width, height, url);
      }
    });
  }

  /**
   * Like the GIF variant, this passes -1 as the width and minSize as the height to loadImage.
   */
  public void loadImageWithDefault(String url, int minSize) {
    loadImage(url, -1, minSize);
  }
  /**
   * An empty URL returns with no callback. On success, the listener gets the URL from the loaded
   * request, not the one passed in; the check below makes the two equal.
   */
  public void loadImage(final String url, final int width, final int height) {
    if (StringUtils.isEmpty(url)) {
      LogUtils.w("Player/AdDownloadHelper", "loadImg: no new logo url, return");
      return;
    }
    ImageRequest request = new ImageRequest(url);
    LogUtils.w("Player/AdDownloadHelper", "loadImg start");
    ImageProviderApi.getImageProvider().loadImage(request, new IImageCallback()
    {
      @Override
      public void onSuccess(ImageRequest loadedRequest, Bitmap bitmap) {
        LogUtils.w("Player/AdDownloadHelper", "onSuccess() bitmap=" + bitmap);
        LogUtils.w("Player/AdDownloadHelper", "onSuccess() url=" + loadedRequest.getUrl());
        // ignore results of a request for another url
        if ((AdDownloadHelper.this.imageLoadListener != null) && (bitmap != null)) {
          // If the bitmap is null, neither onImageLoaded nor onLoadFailed runs, so the listener
          // hears nothing for that request.
          if ((loadedRequest != null) && (url.equals(loadedRequest.getUrl())))
            AdDownloadHelper.this.imageLoadListener.onImageLoaded(loadedRequest.getUrl(), bitmap, width, height);
        }
      }

      @Override
      public void onFailure(ImageRequest loadedRequest, Exception exception) {
        LogUtils.w("Player/AdDownloadHelper", "onFailure()");
        if (AdDownloadHelper.this.imageLoadListener != null)
          AdDownloadHelper.this.imageLoadListener.onLoadFailed(exception, width, height, url);
      }
    });
  }
}
