/*
 * Stand-in for com.airbnb.lottie.OnCompositionLoadedListener of lottie (an aar that needs androidx
 * appcompat, which cannot be had here): told when a composition has been read, or null on failure.
 */
package com.airbnb.lottie;

public interface OnCompositionLoadedListener {
    void onCompositionLoaded(LottieComposition composition);
}
