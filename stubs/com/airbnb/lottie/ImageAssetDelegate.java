/*
 * Stand-in for com.airbnb.lottie.ImageAssetDelegate of lottie (an aar that needs androidx appcompat,
 * which cannot be had here): hands the animation the bitmap of one image asset.
 */
package com.airbnb.lottie;

import android.graphics.Bitmap;

public interface ImageAssetDelegate {
    Bitmap fetchBitmap(LottieImageAsset asset);
}
