/*
 * Computes pixel sizes and positions for ad images from screen-size ratios, and loads ad images
 * and GIFs for a single ImageLoadListener. figureAdMaxZone scales an image to fit a zone and
 * centres it at a screen point. figurePauseAdZone scales a pause ad and rejects sizes outside
 * fixed fractions of the screen. Both read the screen size from the Context's display metrics on
 * each call. The load methods return at once and report through the listener set by
 * setImgLoadListener2, which is read when each callback runs.
 */
package com.norlelor.video.player.ui.ad;

import android.content.Context;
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

public class AdLayoutCalculator
  {
    /**
     * Screen-fraction limits for figurePauseAdZone; static and non-final, so every instance shares
     * them. maxPauseHeightRatio caps the height with or without a QR code.
     */
    private static float maxPauseHeightRatio = 0.7F;
    private static float maxPauseWidthQrRatio = 0.6F;
    private static float maxPauseWidthRatio = 0.78F;
    private static float minPauseHeightRatio = 0.55F;
    /**
     * Last zone built by figureAdMaxZone; clearZone resets it to null.
     */
    private AdLayoutInfo zoneParams;
    private ImageLoadListener imgLoadListener;
    private Context context;

    public AdLayoutCalculator(Context paramContext)
    {
        this.context = paramContext;
    }

    public void clearZone()
    {
        this.zoneParams = null;
    }
    /**
     * Scales the image by the larger of imgWidth/maxWidth and imgHeight/maxHeight, so it just fits
     * the zone, whether that means shrinking or growing it. Example on a 1920x1080 screen with
     * ratios 0.5 and 0.5 and a 1280x720 image: the zone is 960x540, both ratios are 1.333, and the
     * size is 960x540. With centre ratios 0.5 and 0.5 the margins come to 540-270=270 at the top
     * and 960-480=480 at the left. Returns null for a non-positive zone or ratio, or when a scaled
     * side is under 1 px.
     */
    public AdLayoutInfo figureAdMaxZone(double widthRatio, double heightRatio, double centerXRatio, double centerYRatio, double imgWidth, double imgHeight)
    {
        float screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        float screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        double maxWidth = widthRatio * screenWidth;
        double maxHeight = heightRatio * screenHeight;
        if ((maxWidth <= 0.0D) || (maxHeight <= 0.0D))
          return null;
        double xRatio = imgWidth / maxWidth;
        double yRatio = imgHeight / maxHeight;
        double ratio = xRatio;
        if (!(xRatio > yRatio))
          ratio = yRatio;
        if (ratio <= 0.0D)
          return null;
        double realWidth = imgWidth / ratio;
        double realHeight = imgHeight / ratio;
        // the zone is centered on the given screen position
        double marginTop = screenHeight * centerYRatio- realHeight / 2.0D;
        // Margins are not clamped, so a zone centred near an edge gets a negative margin and
        // extends past the screen.
        double marginLeft = screenWidth * centerXRatio- realWidth / 2.0D;
        LogUtils.w("Player/AdHelper", "figureAdMaxZone mImgWidth=" + realWidth + ", mImgHeight=" + realHeight + ", marginTop=" + marginTop + ", marginLeft=" + marginLeft + ", ratio=" + ratio + ", maxWidth=" + maxWidth + ", maxHeight=" + maxHeight);
        AdLayoutInfo localZoneParams = new AdLayoutInfo();
        // zoneParams is replaced before the size check, so a null return still leaves an empty
        // zone stored.
        this.zoneParams = localZoneParams;
        if ((realHeight < 1.0D) || (realWidth < 1.0D))
          return null;
        localZoneParams.setHeight(Math.round(realHeight));
        localZoneParams.setWidth(Math.round(realWidth));
        localZoneParams.setMarginLeft(Math.round(marginLeft));
        localZoneParams.setMarginTop(Math.round(marginTop));
        return localZoneParams;
    }

    /**
     * Returns null when the image or the max zone is empty, or when the scaled size breaks the
     * screen-fraction limits; otherwise it returns the fitted size multiplied by scale.
     */
    public AdPauseViewParams figurePauseAdZone(double widthRatio, double heightRatio, int width, int height, boolean withQr, float scale)
    {
        LogUtils.w("Player/AdHelper", "figurePauseAdZone widthRatio=" + widthRatio + ", heightRatio=" + heightRatio + ", width=" + width + ", height=" + height);
        float deviceHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        float deviceWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        double maxHeight = deviceHeight * heightRatio;
        double maxWidth = deviceWidth * widthRatio;
        LogUtils.w("Player/AdHelper", "figurePauseAdZone maxWidth=" + maxWidth + "=" + deviceWidth + "*" + widthRatio);
        LogUtils.w("Player/AdHelper", "figurePauseAdZone maxHeight=" + maxHeight + "=" + deviceHeight + "*" + heightRatio);
        if ((width <= 0) || (height <= 0) || (maxHeight <= 0.0D) || (maxWidth <= 0.0D))
          return null;
        int maxQrPauseHeight = (int)(maxPauseHeightRatio * deviceHeight);
        int minPauseHeight = (int)(minPauseHeightRatio * deviceHeight);
        int maxPauseWidth = (int)(maxPauseWidthRatio * deviceWidth);
        int maxQrPauseWidth = (int)(maxPauseWidthQrRatio * deviceWidth);
        AdPauseViewParams adParams = new AdPauseViewParams();
        // pick the larger ratio so the image fits inside the max zone
        double zoomRatio = 0.0D;
        // Example on a 1920x1080 screen with widthRatio 0.5 and heightRatio 0.6: the max zone is
        // 960x648. An 800x600 image reaches the last branch with ratios 0.833 and 0.926, so it is
        // divided by 0.926 and becomes 864x648.
        if ((width > maxWidth) && (height > maxHeight)) {
          double xRatio = width / maxWidth;
          double yRatio = height / maxHeight;
          zoomRatio = xRatio;
          if (xRatio <= yRatio)
            zoomRatio = yRatio;
        } else if (width >= maxWidth) {
          // Here only width has reached its maximum, so width decides the ratio. When width equals
          // maxWidth exactly while height is over, the ratio is 1, the image stays unscaled and
          // the height check below decides.
          zoomRatio = width / maxWidth;
        } else if (height >= maxHeight) {
          zoomRatio = height / maxHeight;
        } else {
          if ((height < maxHeight) && (width < maxWidth)) {
            double xRatio = width / maxWidth;
            double yRatio = height / maxHeight;
            zoomRatio = yRatio;
            if (xRatio > yRatio)
              zoomRatio = xRatio;
            LogUtils.w("Player/AdHelper", "figurePauseAdZone xratio=" + xRatio + "=width" + width + "/maxWidth" + maxWidth);
            LogUtils.w("Player/AdHelper", "figurePauseAdZone yratio=" + yRatio + "=height" + height + "/maxHeight" + maxHeight);
          }
        }
        int realWidth = (int)(width / zoomRatio);
        int realHeight = (int)(height / zoomRatio);
        LogUtils.w("Player/AdHelper", "figurePauseAdZone realWidth=" + realWidth + "=width" + width + "/ratio" + zoomRatio + ", realHeight=" + realHeight + "=height" + height + "/ratio" + zoomRatio);
        LogUtils.w("Player/AdHelper", "figurePauseAdZone maxPauseWidthQR=" + maxQrPauseWidth + ", maxPauseHeight=" + maxQrPauseHeight + ", minPauseHeight=" + minPauseHeight + ", maxPauseWidth=" + maxPauseWidth);
        // Limits on a 1920x1080 screen: height must lie in 594..756 in both cases, and width may
        // be at most 1152 with a QR code or 1497 without. The 864x648 example passes both.
        if (withQr) {
            if ((realWidth <= 0) || (realHeight <= 0) || (realWidth > maxQrPauseWidth) || (realHeight > maxQrPauseHeight) || (realHeight < minPauseHeight))
              return null;
        } else if ((realWidth <= 0) || (realHeight <= 0) || (realWidth > maxPauseWidth) || (realHeight > maxQrPauseHeight) || (realHeight < minPauseHeight)){
            return null;
        }
      // scale is applied after the limit checks, so with scale above 1 the returned size can
      // exceed those limits.
      adParams.setRealHeight((int)(realHeight * scale));
      adParams.setRealWidth((int)(realWidth * scale));
      return adParams;
    }

    // 1: static image, 2: gif, 3: unsupported
    public int getLogoType(String logoUrl)
    {
      if (StringUtils.isEmpty(logoUrl))
        return 3;
      // At least two dots are needed: "a.b.gif" splits into three parts and gives 2, while
      // "logo.png" gives only two parts and returns 3. The extension is matched with contains, so
      // a suffix such as "gif?x" still counts, but mixed case such as "Gif" does not.
      String[] logoArray = logoUrl.split("\\.");
      if (logoArray.length > 2)
      {
        String extensionName = logoArray[(logoArray.length - 1)];
        if (extensionName.contains("gif"))
          return 2;
        if ((extensionName.contains("jpg")) || (extensionName.contains("JPG")) || (extensionName.contains("png")) || (extensionName.contains("PNG")))
          return 1;
        return 3;
      }
      return 3;
    }

    public void loadGif3(String url, int width, int height) {
      if (StringUtils.isEmpty(url)) {
        LogUtils.w("Player/AdHelper", "loadGif: no new logo url, return");
        return;
      }
      // Only height reaches onGifLoaded; width is passed on only in the failure callback.
      DownloaderAPI.getDownloader().loadGif(new FileRequest(url), new IGifCallback()
      {
        @Override
        public void onSuccess(FileRequest fileRequest, GifDrawable drawable)
        {
          LogUtils.w("Player/AdHelper", "onSuccess()");
          // The listener is read when the callback runs, so a listener set after the request
          // started still receives the result; with no listener the result is dropped.
          if (AdLayoutCalculator.this.imgLoadListener != null)
            AdLayoutCalculator.this.imgLoadListener.onGifLoaded(url, drawable, height);
        }

        @Override
        public void onFailure(FileRequest fileRequest, Exception exception)
        {
          if (AdLayoutCalculator.this.imgLoadListener != null)
            AdLayoutCalculator.this.imgLoadListener.onLoadFailed(exception, width, height , url);
        }
      });
    }

    public void loadImg(final String url,final int width,final int height)
    {
      if (StringUtils.isEmpty(url)) {
        LogUtils.w("Player/AdHelper", "loadImg: no new logo url, return");
        return;
      }
      ImageRequest imgRequest = new ImageRequest(url);
      ImageProviderApi.getImageProvider().loadImage(imgRequest, new IImageCallback()
      {
        @Override
        public void onSuccess(ImageRequest imgRequest, Bitmap bitmap)
        {
          LogUtils.w("Player/AdHelper", "onSuccess() bitmap=" + bitmap);
          LogUtils.w("Player/AdHelper", "onSuccess() url=" + imgRequest.getUrl());
          // Drops a null bitmap, and any result whose request URL differs from the URL that was
          // asked for.
          if ((AdLayoutCalculator.this.imgLoadListener != null) && (bitmap != null) && (imgRequest != null) && (url.equals(imgRequest.getUrl())))
          {
            AdLayoutCalculator.this.imgLoadListener.onImageLoaded(imgRequest.getUrl(), bitmap, width, height);
          }
        }

        @Override
        public void onFailure(ImageRequest imgRequest, Exception exception)
        {
          if (AdLayoutCalculator.this.imgLoadListener != null) {
            AdLayoutCalculator.this.imgLoadListener.onLoadFailed(exception, width, height , url);
          }
        }
      });
      LogUtils.w("Player/AdHelper", "loadImg start");
    }

    /**
     * Holds one listener; a new call replaces the old one for every load that is still pending.
     */
    public void setImgLoadListener2(ImageLoadListener listener) {
      LogUtils.w("Player/AdHelper", "setImgLoadListener()");
      this.imgLoadListener = listener;
    }
  }
