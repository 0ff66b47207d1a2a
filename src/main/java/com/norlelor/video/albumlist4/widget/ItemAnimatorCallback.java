package com.norlelor.video.albumlist4.widget;

/**
 * Callback from the item animator; a(holder) runs per finished holder, a() once all animations
 * end.
 */
class ItemAnimatorCallback
  implements RecyclerView.ItemAnimator.ItemAnimatorListener
{
  final RecyclerView recyclerView;

  ItemAnimatorCallback(RecyclerView paramRecyclerView)
  {
    this.recyclerView = paramRecyclerView;
  }

  @Override
  public void a(RecyclerView.ViewHolder paramViewHolder)
  {
    // Every finished holder stops animating; a removed one is also taken off and recycled.
    this.recyclerView.clearAnimating(paramViewHolder);
    if (this.recyclerView.isRemoved(paramViewHolder))
    {
      this.recyclerView.clearRemoved(paramViewHolder);
      this.recyclerView.removeView(paramViewHolder.itemView);
      this.recyclerView.recycleHolder(paramViewHolder);
    }
  }

  @Override
  public void a()
  {
    // mItemsAnimating is reset before the listener runs, so the listener sees animations as finished.
    this.recyclerView.mItemsAnimating = false;
    if (this.recyclerView.mOnItemAnimatorFinishListener != null)
      this.recyclerView.mOnItemAnimatorFinishListener.onItemAnimatorFinished();
  }
}
