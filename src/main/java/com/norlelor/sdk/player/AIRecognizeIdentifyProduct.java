package com.norlelor.sdk.player;

/**
 * One product identified in a video.
 */
public class AIRecognizeIdentifyProduct {
}
