package com.norlelor.video.albumlist4.widget;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Collects per-holder pre- and post-layout info, then hands each holder to a processor once by
 * which phases were recorded.
 */
public class ItemAnimationInfoStore
{
  /**
   * FLAG_PRE_AND_POST is the OR of FLAG_PRE and FLAG_POST.
   */
  static final int FLAG_POST = 8;
  static final int FLAG_PRE = 4;
  static final int FLAG_PRE_AND_POST = 12;
  final HashMap<RecyclerView.ViewHolder, AnimationInfo> infoMap = new HashMap();

  /**
   * Each holder gets exactly one callback, chosen by its flags; the map is emptied afterward, so a
   * second call dispatches nothing.
   */
  public void dispatchInfos(AnimationInfoProcessor paramAnimationInfoProcessor)
  {
    Iterator localIterator = this.infoMap.entrySet().iterator();
    while (localIterator.hasNext())
    {
      Map.Entry localEntry = (Map.Entry)localIterator.next();
      RecyclerView.ViewHolder localViewHolder = (RecyclerView.ViewHolder)localEntry.getKey();
      AnimationInfo localAnimationInfo = (AnimationInfo)localEntry.getValue();
      // Having both pre and post info counts as a change, and this test must come before the
      // single-flag tests.
      if ((localAnimationInfo.flags & 0xC) == 12)
      {
        paramAnimationInfoProcessor.onChanged(localViewHolder, localAnimationInfo.preInfo, localAnimationInfo.postInfo);
        continue;
      }
      if ((localAnimationInfo.flags & 0x4) != 0)
      {
        // Only pre info means the holder disappeared, so no post info is passed.
        paramAnimationInfoProcessor.onDisappearing(localViewHolder, localAnimationInfo.preInfo, null);
        continue;
      }
      if ((localAnimationInfo.flags & 0x8) != 0)
      {
        // Only post info means appearing; preInfo is still null here unless it was set without the
        // pre flag.
        paramAnimationInfoProcessor.onAppearing(localViewHolder, localAnimationInfo.preInfo, localAnimationInfo.postInfo);
      }
    }
    this.infoMap.clear();
  }

  /**
   * Repeated calls for the same holder overwrite postInfo; the flag stays set.
   */
  void recordPostInfo(RecyclerView.ViewHolder paramViewHolder, RecyclerView.ItemInfo paramd)
  {
    AnimationInfo localAnimationInfo = this.infoMap.get(paramViewHolder);
    if (localAnimationInfo == null)
    {
      localAnimationInfo = new AnimationInfo();
      this.infoMap.put(paramViewHolder, localAnimationInfo);
    }
    localAnimationInfo.postInfo = paramd;
    localAnimationInfo.flags = (0x8 | localAnimationInfo.flags);
  }

  /**
   * Repeated calls for the same holder overwrite preInfo; the flag stays set.
   */
  void recordPreInfo(RecyclerView.ViewHolder paramViewHolder, RecyclerView.ItemInfo paramd)
  {
    AnimationInfo localAnimationInfo = this.infoMap.get(paramViewHolder);
    if (localAnimationInfo == null)
    {
      localAnimationInfo = new AnimationInfo();
      this.infoMap.put(paramViewHolder, localAnimationInfo);
    }
    localAnimationInfo.preInfo = paramd;
    localAnimationInfo.flags = (0x4 | localAnimationInfo.flags);
  }

  static abstract interface AnimationInfoProcessor
  {
    public abstract void onAppearing(RecyclerView.ViewHolder paramViewHolder, RecyclerView.ItemInfo paramd1, RecyclerView.ItemInfo paramd2);

    public abstract void onChanged(RecyclerView.ViewHolder paramViewHolder, RecyclerView.ItemInfo paramd1, RecyclerView.ItemInfo paramd2);

    public abstract void onDisappearing(RecyclerView.ViewHolder paramViewHolder, RecyclerView.ItemInfo paramd1, RecyclerView.ItemInfo paramd2);
  }

  static class AnimationInfo
  {
    int flags;
    RecyclerView.ItemInfo postInfo;
    RecyclerView.ItemInfo preInfo;
  }
}
