package com.norlelor.video.albumlist4.widget;

/**
 * Callback from the item animator; a(holder) runs per finished holder, a() once all animations
 * end.
 */
class ItemAnimatorCallback
  implements RecyclerView.c_2.a
{
  final RecyclerView recyclerView;

  ItemAnimatorCallback(RecyclerView paramRecyclerView)
  {
    this.recyclerView = paramRecyclerView;
  }

  @Override
  public void a(RecyclerView.ViewHolder paramViewHolder)
  {
    // Flag 2 is cleared on every finished holder; flag 4 is cleared and the view is detached only
    // when d() holds.
    paramViewHolder.b(2);
    if (paramViewHolder.d())
    {
      paramViewHolder.b(4);
      this.recyclerView.removeView(paramViewHolder.itemView);
      this.recyclerView.b(paramViewHolder);
    }
  }

  @Override
  public void a()
  {
    // K is reset before the listener runs, so the listener sees animations as finished.
    this.recyclerView.K = false;
    if (this.recyclerView.u != null)
      this.recyclerView.u.onItemAnimatorFinished();
  }
}
