/*
 * Single-instance bridge to a native preload queue. The push methods add a PreloadVideoInfo at the
 * back or the front, a delete call removes one entry or all of them, and two setters set the queue
 * limit and switch preloading on or off. Overloads without a bid derive it through
 * LevelBitStreamUtils.getBid from the info's bitstream level and definition, and skip the native
 * call when that bid is not positive. No initialization check is made here.
 */
package com.norlelor.sdk.player;

import com.norlelor.video.player.mergebitstream.LevelBitStreamUtils;

public class VideoPreloaderImpl
  implements IVideoPreloader
{
  private static VideoPreloaderImpl mInstance;

  private VideoPreloaderImpl()
  {
  }

  public static synchronized VideoPreloaderImpl getInstance()
  {
    if (mInstance == null)
      mInstance = new VideoPreloaderImpl();
    return mInstance;
  }

  public void deleteAllPreloadVideo()
  {
    native_deleteAllPreloadVideo();
  }

  public void deletePreloadVideo(PreloadVideoInfo info)
  {
    if (info != null)
    {
      // For a bid of zero or below, nothing is deleted and the caller is not told.
      int bid = LevelBitStreamUtils.getBid(info.getBitStreamLevel(), info.getDefinition());

      if (bid > 0)
        native_deletePreloadVideo(info, bid);
    }
  }

  /**
   * An explicit bid goes to native code without the positive check that the other overloads apply.
   */
  public boolean pushPreloadVideoBack(PreloadVideoInfo info, int bid) {
    if (info != null) {
      return native_pushPreloadVideoBack(info, bid);
    }
    return false;
  }

  public boolean pushPreloadVideoBack(PreloadVideoInfo info)
  {
    boolean result = false;
    if (info != null)
    {
      // Returns false without a native call when info is null or the derived bid is zero or
      // negative.
      int bid = LevelBitStreamUtils.getBid(info.getBitStreamLevel(), info
        .getDefinition());
      if (bid > 0)
        result = native_pushPreloadVideoBack(info, bid);
    }
    return result;
  }

  public boolean pushPreloadVideoFront(PreloadVideoInfo info, int bid) {
    if (info != null) {
      return native_pushPreloadVideoFront(info, bid);
    }
    return false;
  }

  public boolean pushPreloadVideoFront(PreloadVideoInfo info)
  {
    boolean result = false;
    if (info != null)
    {
      // Same rule as the back overload: a derived bid of zero or below returns false.
      int bid = LevelBitStreamUtils.getBid(info.getBitStreamLevel(), info
        .getDefinition());
      if (bid > 0)
        result = native_pushPreloadVideoFront(info, bid);
    }
    return result;
  }

  public void setPreloadVideoMax(int max)
  {
    native_setPreloadVideoMax(max);
  }

  public void setUsePreload(boolean isUse)
  {
    native_setUsePreload(isUse);
  }

  private native void native_deleteAllPreloadVideo();

  private native void native_deletePreloadVideo(PreloadVideoInfo paramPreloadVideoInfo, int paramInt);

  private native boolean native_pushPreloadVideoBack(PreloadVideoInfo paramPreloadVideoInfo, int paramInt);

  private native boolean native_pushPreloadVideoFront(PreloadVideoInfo paramPreloadVideoInfo, int paramInt);

  private native void native_setPreloadVideoMax(int paramInt);

  private native void native_setUsePreload(boolean paramBoolean);
}
