/*
 * Controls preloaded videos: entries are pushed at the front or back or deleted, with a settable
 * maximum and an on/off switch.
 */
package com.norlelor.sdk.player;

public interface IVideoPreloader {

    public void deleteAllPreloadVideo();

    public void deletePreloadVideo(PreloadVideoInfo info);

    public boolean pushPreloadVideoBack(PreloadVideoInfo info);

    public boolean pushPreloadVideoFront(PreloadVideoInfo info);

    public void setPreloadVideoMax(int max);

    public void setUsePreload(boolean bUsePreload);
}
