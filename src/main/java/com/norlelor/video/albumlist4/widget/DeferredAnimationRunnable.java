/*
 * Posted task that runs the RecyclerView's pending item animations when it has an animator, then
 * always clears mPostedAnimatorRunner, even with no animator.
 */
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
    if (this.recyclerView.mItemAnimator != null)
      this.recyclerView.mItemAnimator.runPendingAnimations();
    this.recyclerView.mPostedAnimatorRunner = false;
  }
}
