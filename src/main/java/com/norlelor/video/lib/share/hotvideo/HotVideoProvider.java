/*
 * Enum singleton that keeps one process-wide CopyOnWriteArrayList of HotVideoItem. Adding,
 * clearing and fetching are synchronized on INSTANCE. getHotVideoList returns the live list, so
 * callers see later changes. Iterating it works on a snapshot and is not disturbed by concurrent
 * adds or clears.
 */
package com.norlelor.video.lib.share.hotvideo;

import com.norlelor.video.widget.util.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public enum HotVideoProvider
{
  INSTANCE;
  
  private static final String TAG = "HotVideoProvider";
  private CopyOnWriteArrayList<HotVideoItem> mHotVideoList = new CopyOnWriteArrayList<>();
  
  private HotVideoProvider() {}
  
  public synchronized void addHotVideo(HotVideoItem item)
  {
    // item.toString() is called before the add, so a null item throws NullPointerException and
    // nothing is added.
    LogUtils.d("HotVideoProvider", new Object[] { "addHotVideo", item.toString() });
    this.mHotVideoList.add(item);
  }
  
  public synchronized void clearHotVideoList()
  {
    this.mHotVideoList.clear();
  }
  
  public synchronized List<HotVideoItem> getHotVideoList()
  {
    return this.mHotVideoList;
  }
  
  public static class HotVideoItem
  {
    public long endTime;
    public boolean isLive;
    public boolean isTop;
    public long startTime;
    
    public HotVideoItem() {}
    
    @Override
    public String toString()
    {
      // Prints the start time, end time, live flag and top flag, separated by commas.
      return this.startTime + "," + this.endTime + "," + this.isLive + "," + this.isTop;
    }
  }

  /** A hot video taken from a card of the page: which album or video it is and whether it is VIP. */
  public static class HotVideo extends HotVideoItem
  {
    public long albumId;
    public long tvQid;
    public boolean isVip;
    public boolean isAlbum;

    @Override
    public String toString()
    {
      // Overrides the parent output, so the inherited times and flags are left out of this string.
      return this.albumId + "," + this.tvQid + "," + this.isVip + "," + this.isAlbum;
    }
  }
}
