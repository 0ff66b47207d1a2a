package com.norlelor.video.albumlist4.widget;

class DeferredAnimationRunnable
  implements Runnable
{
  final RecyclerView recyclerView;

  DeferredAnimationRunnable(RecyclerView paramRecyclerView)
  {
    this.recyclerView = paramRecyclerView;
  }

  @Override
  public void run()
  {
    if (this.recyclerView.J != null)
      this.recyclerView.J.a();
    this.recyclerView.I = false;
  }
}
