/*
 * Receives a loaded Bitmap together with the AdItem it belongs to.
 */
package com.norlelor.video.player.ui.ad;

import android.graphics.Bitmap;

import com.norlelor.sdk.player.AdItem;

public abstract interface QRImageListener
  {
    public abstract void onAdImageReady(AdItem adItem, Bitmap bitmap);
  }
