/*
 * Process-wide singleton that holds at most one PlayerProgressCallback and forwards progress
 * queries and change notifications to it; with no callback set, the calls do nothing and return 0
 * or false.
 */
package com.norlelor.video.app.albumdetail.playerprogress;

public class PlayerProgressManager
{
  private PlayerProgressCallback listener;
  private static PlayerProgressManager instance;

  private PlayerProgressManager()
  {
  }

  /**
   * Created lazily; synchronized so that concurrent first calls share one instance.
   */
  public static synchronized PlayerProgressManager getInstance()
  {
    if (instance == null)
      instance = new PlayerProgressManager();
    return instance;
  }

  public int getDuration()
  {
    if (this.listener != null)
      return this.listener.getDuration();
    return 0;
  }

  public long getPlayPosition()
  {
    if (this.listener != null)
      return this.listener.getPlayPosition();
    return 0L;
  }

  public boolean notifyKeyChanged(int keyCode)
  {
    if (this.listener != null)
      return this.listener.onKeyChanged(keyCode);
    return false;
  }

  public boolean notifyResolutionChanged(String rate)
  {
    if (this.listener != null)
      return this.listener.onResolutionChanged(rate);
    return false;
  }

  public boolean notifySeekChanged(long seekTime)
  {
    if (this.listener != null)
      return this.listener.onSeekChanged(seekTime);
    return false;
  }

  public void pause()
  {
    if (this.listener != null)
      this.listener.pause();
  }

  public void setListener(PlayerProgressCallback listener)
  {
    // A null argument is ignored and the old listener is kept, so clearListener is the only way to
    // drop it.
    if (listener != null)
      this.listener = listener;
  }

  public void start()
  {
    if (this.listener != null)
      this.listener.start();
  }

  public void clearListener()
  {
    this.listener = null;
  }
}
