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
  public void onAppearing(RecyclerView.ViewHolder paramViewHolder, RecyclerView.d paramd1, RecyclerView.d paramd2)
  {
    RecyclerView.access$6400(this.recyclerView, paramViewHolder, paramd1, paramd2);
  }

  @Override
  public void onChanged(RecyclerView.ViewHolder paramViewHolder, RecyclerView.d paramd1, RecyclerView.d paramd2)
  {
    this.recyclerView.c(paramViewHolder, paramd1, paramd2);
  }

  /**
   * The holder goes through a(...) first, then the disappearing handler runs with the same pre and
   * post info.
   */
  @Override
  public void onDisappearing(RecyclerView.ViewHolder paramViewHolder, RecyclerView.d paramd1, RecyclerView.d paramd2)
  {
    this.recyclerView.a(paramViewHolder);
    RecyclerView.access$6500(this.recyclerView, paramViewHolder, paramd1, paramd2);
  }
}
