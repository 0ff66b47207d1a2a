package com.norlelor.video.albumlist4.widget;

/**
 * Routes each entry dispatched by ItemAnimationInfoStore back into the owning RecyclerView.
 */
class RecyclerViewInfoProcessor
  implements ItemAnimationInfoStore.AnimationInfoProcessor
{
  final RecyclerView recyclerView;

  RecyclerViewInfoProcessor(RecyclerView paramRecyclerView)
  {
    this.recyclerView = paramRecyclerView;
  }

  @Override
  public void onAppearing(RecyclerView.ViewHolder paramViewHolder, RecyclerView.ItemInfo paramd1, RecyclerView.ItemInfo paramd2)
  {
    this.recyclerView.animateAppearance(paramViewHolder, paramd1, paramd2);
  }

  @Override
  public void onChanged(RecyclerView.ViewHolder paramViewHolder, RecyclerView.ItemInfo paramd1, RecyclerView.ItemInfo paramd2)
  {
    this.recyclerView.animateChange(paramViewHolder, paramd1, paramd2);
  }

  /**
   * The holder is marked removed first, then the disappearing handler runs with the same pre and
   * post info.
   */
  @Override
  public void onDisappearing(RecyclerView.ViewHolder paramViewHolder, RecyclerView.ItemInfo paramd1, RecyclerView.ItemInfo paramd2)
  {
    this.recyclerView.markRemoved(paramViewHolder);
    this.recyclerView.animateDisappearance(paramViewHolder, paramd1, paramd2);
  }
}
