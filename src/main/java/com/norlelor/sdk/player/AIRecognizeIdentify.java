package com.norlelor.sdk.player;

/**
 * One thing identified in a frame of a video.
 */
public class AIRecognizeIdentify {
}
