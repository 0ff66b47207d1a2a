/*
 * Stand-in for com.airbnb.lottie.LottieImageAsset of lottie (an aar that needs androidx appcompat,
 * which cannot be had here): one image of an animation's "assets" list, by its file name.
 */
package com.airbnb.lottie;

public class LottieImageAsset {
    private final String fileName;

    LottieImageAsset(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
