package com.norlelor.video.albumlist4.widget;

/**
 * Callback from the item animator; onAnimationFinished(holder) runs per finished holder, onAnimatorFinished() once all animations
 * end.
 */
class ItemAnimatorCallback
  implements RecyclerView.ItemAnimator.ItemAnimatorListener
{
  final RecyclerView recyclerView;

  ItemAnimatorCallback(RecyclerView recyclerView)
  {
    this.recyclerView = recyclerView;
  }

  @Override
  public void onAnimationFinished(RecyclerView.ViewHolder holder)
  {
    // Every finished holder stops animating; a removed one is also taken off and recycled.
    this.recyclerView.clearAnimating(holder);
    if (this.recyclerView.isRemoved(holder))
    {
      this.recyclerView.clearRemoved(holder);
      this.recyclerView.removeView(holder.itemView);
      this.recyclerView.recycleHolder(holder);
    }
  }

  @Override
  public void onAnimatorFinished()
  {
    // mItemsAnimating is reset before the listener runs, so the listener sees animations as finished.
    this.recyclerView.mItemsAnimating = false;
    if (this.recyclerView.mOnItemAnimatorFinishListener != null)
      this.recyclerView.mOnItemAnimatorFinishListener.onItemAnimatorFinished();
  }
}
