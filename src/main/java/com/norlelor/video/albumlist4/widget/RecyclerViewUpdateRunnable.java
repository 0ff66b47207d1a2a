package com.norlelor.video.albumlist4.widget;

/**
 * Runnable that forwards to the owning RecyclerView's dispatchItemAnimations() when posted.
 */
class RecyclerViewUpdateRunnable implements Runnable
{
  final RecyclerView recyclerView;

  RecyclerViewUpdateRunnable(RecyclerView paramRecyclerView)
  {
    this.recyclerView = paramRecyclerView;
  }

  @Override
  public void run()
  {
    this.recyclerView.dispatchItemAnimations();
  }
}
