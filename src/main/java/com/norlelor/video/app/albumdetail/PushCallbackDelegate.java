/*
 * Adapts multiscreen push callbacks for the detail page. Duration, position, key, seek and
 * resolution changes, pause and resume go to the shared PlayerProgressManager singleton. Data
 * requests, key sending, pushed play lists and stop go to the wrapped delegate.
 */
package com.norlelor.video.app.albumdetail;

import com.norlelor.video.app.albumdetail.playerprogress.PlayerProgressManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.push.multiscreen.api.BasePushVideo;
import com.norlelor.video.lib.share.push.multiscreen.api.MSMessage;
import com.norlelor.video.lib.share.push.player.PlayerDelegate;

import java.util.List;

public class PushCallbackDelegate
  implements PlayerDelegate
{
  /**
   * Receives only the calls not routed to the progress manager; AlbumDetailProxy passes an
   * EmptyPushEventListener here.
   */
  private final PlayerDelegate mDelegate;
  
  public PushCallbackDelegate(PlayerDelegate delegate)
  {
    this.mDelegate = delegate;
  }
  
  @Override
  public String requestData(MSMessage.RequestKind pType, String content)
  {
    return this.mDelegate.requestData(pType, content);
  }
  
  @Override
  public void sendKey(MSMessage.KeyKind keyKind)
  {
    this.mDelegate.sendKey(keyKind);
  }
  
  @Override
  public int getDuration()
  {
    // Progress comes from the singleton, not from the delegate, so every instance reports the same
    // player.
    return PlayerProgressManager.getInstance().getDuration();
  }
  
  @Override
  public long getPlayPosition()
  {
    return PlayerProgressManager.getInstance().getPlayPosition();
  }
  
  @Override
  public boolean onKeyChanged(int key)
  {
    return PlayerProgressManager.getInstance().notifyKeyChanged(key);
  }
  
  @Override
  public void onPause()
  {
    PlayerProgressManager.getInstance().pause();
  }
  
  @Override
  public boolean onPushPlayList(List<BasePushVideo> videoList)
  {
    return this.mDelegate.onPushPlayList(videoList);
  }
  
  @Override
  public boolean onResolutionChanged(String resolution)
  {
    return PlayerProgressManager.getInstance().notifyResolutionChanged(resolution);
  }
  
  @Override
  public void onResume()
  {
    // Resuming a push session restarts progress tracking through start, the counterpart of pause
    // above.
    PlayerProgressManager.getInstance().start();
  }
  
  @Override
  public boolean onSeekChanged(long time)
  {
    return PlayerProgressManager.getInstance().notifySeekChanged(time);
  }
  
  @Override
  public boolean onStop()
  {
    // Stop is left to the delegate, unlike pause and resume, which drive the progress manager.
    return this.mDelegate.onStop();
  }
  
  @Override
  public boolean handleKeyCode(int keyCode)
  {
    // Raw key codes are never consumed here; key handling goes through onKeyChanged and sendKey.
    return false;
  }
  
  /**
   * The event helper is ignored, so nothing here holds a reference to it.
   */
  @Override
  public void setEventHelper(IMultiEventHelper iMultiEventHelper) {}
}
