/*
 * Collects item info per view holder from before and after a layout, then hands each holder to a
 * processor according to which of the two it has. recordPreInfo and recordPostInfo create or reuse
 * one entry per holder and OR in a flag bit, 4 for pre and 8 for post. dispatchInfos must come
 * after the recording, since it visits every entry once and then empties the map.
 */
package com.norlelor.video.albumlist4.widget;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ItemAnimationInfoStore
{
  static final int FLAG_POST = 8;
  static final int FLAG_PRE = 4;
  static final int FLAG_PRE_AND_POST = 12;
  /**
   * One entry per holder; recording the same holder again overwrites that info but keeps the bits
   * already set.
   */
  final HashMap<RecyclerView.ViewHolder, AnimationInfo> infoMap = new HashMap();

  public void dispatchInfos(AnimationInfoProcessor processor)
  {
    Iterator iterator = this.infoMap.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder)entry.getKey();
      AnimationInfo info = (AnimationInfo)entry.getValue();
      // Both bits set means the holder was recorded before and after, e.g. 4 | 8 = 12, so it goes
      // to onChanged.
      if ((info.flags & 0xC) == 12)
      {
        processor.onChanged(holder, info.preInfo, info.postInfo);
        continue;
      }
      // Only pre info was recorded, so null is passed as the post info.
      if ((info.flags & 0x4) != 0)
      {
        processor.onDisappearing(holder, info.preInfo, null);
        continue;
      }
      // Only post info was recorded; preInfo is still null here, because recordPreInfo always sets
      // bit 4.
      if ((info.flags & 0x8) != 0)
      {
        processor.onAppearing(holder, info.preInfo, info.postInfo);
      }
    }
    // Emptying the map after the loop makes the next recording pass start with no entries.
    this.infoMap.clear();
  }

  void recordPostInfo(RecyclerView.ViewHolder holder, RecyclerView.ItemInfo postInfo)
  {
    AnimationInfo info = this.infoMap.get(holder);
    if (info == null)
    {
      info = new AnimationInfo();
      this.infoMap.put(holder, info);
    }
    info.postInfo = postInfo;
    info.flags = (0x8 | info.flags);
  }

  void recordPreInfo(RecyclerView.ViewHolder holder, RecyclerView.ItemInfo preInfo)
  {
    AnimationInfo info = this.infoMap.get(holder);
    if (info == null)
    {
      info = new AnimationInfo();
      this.infoMap.put(holder, info);
    }
    info.preInfo = preInfo;
    info.flags = (0x4 | info.flags);
  }

  static abstract interface AnimationInfoProcessor
  {
    public abstract void onAppearing(RecyclerView.ViewHolder holder, RecyclerView.ItemInfo preInfo, RecyclerView.ItemInfo postInfo);

    public abstract void onChanged(RecyclerView.ViewHolder holder, RecyclerView.ItemInfo preInfo, RecyclerView.ItemInfo postInfo);

    public abstract void onDisappearing(RecyclerView.ViewHolder holder, RecyclerView.ItemInfo preInfo, RecyclerView.ItemInfo postInfo);
  }

  static class AnimationInfo
  {
    int flags;
    RecyclerView.ItemInfo postInfo;
    RecyclerView.ItemInfo preInfo;
  }
}
