/*
 * Sends each holder dispatched by ItemAnimationInfoStore to the matching RecyclerView animate
 * method, passing the pre and post info through unchanged.
 */
package com.norlelor.video.albumlist4.widget;

class RecyclerViewInfoProcessor
  implements ItemAnimationInfoStore.AnimationInfoProcessor
{
  final RecyclerView recyclerView;

  RecyclerViewInfoProcessor(RecyclerView recyclerView)
  {
    this.recyclerView = recyclerView;
  }

  @Override
  public void onAppearing(RecyclerView.ViewHolder holder, RecyclerView.ItemInfo preInfo, RecyclerView.ItemInfo postInfo)
  {
    // For a holder with only post info, preInfo arrives here as null from dispatchInfos.
    this.recyclerView.animateAppearance(holder, preInfo, postInfo);
  }

  @Override
  public void onChanged(RecyclerView.ViewHolder holder, RecyclerView.ItemInfo preInfo, RecyclerView.ItemInfo postInfo)
  {
    this.recyclerView.animateChange(holder, preInfo, postInfo);
  }

  /**
   * The holder is marked removed first, then the disappearing handler runs with the same pre and
   * post info.
   */
  @Override
  public void onDisappearing(RecyclerView.ViewHolder holder, RecyclerView.ItemInfo preInfo, RecyclerView.ItemInfo postInfo)
  {
    this.recyclerView.markRemoved(holder);
    this.recyclerView.animateDisappearance(holder, preInfo, postInfo);
  }
}
