/*
 * Receives the results of AdLayoutCalculator's image and GIF loads; failures of both kinds arrive
 * through onLoadFailed with the requested size and URL.
 */
package com.norlelor.video.player.ui.ad;

import android.graphics.Bitmap;

import pl.droidsonroids.gif.GifDrawable;

public abstract interface ImageLoadListener {
  public abstract void onGifLoaded(String url, GifDrawable drawable, int height);

  public abstract void onLoadFailed(Exception exception, int width, int height, String url);

  public abstract void onImageLoaded(String url, Bitmap bitmap, int width, int height);
}
