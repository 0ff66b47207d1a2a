/*
 * Fans each player state callback out to every registered listener, in the order the listeners
 * were added, so several parts of the page can observe one player. Registration ignores null and
 * duplicates, and there is no way to remove a listener. Only onError returns a result: listeners
 * are asked in turn, and the first one that returns true ends the dispatch.
 */
package com.norlelor.video.app.albumdetail.playerlistener;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.ArrayList;
import java.util.List;

public class PlayerListenerGroup
  implements OnPlayerStateChangedListener
{
  /**
   * The indexed loops read size() on each pass, so a listener added during a dispatch is also
   * called in that same dispatch.
   */
  private final List<OnPlayerStateChangedListener> listeners = new ArrayList<>();

  public void addListener(OnPlayerStateChangedListener listener)
  {
    // Duplicates are detected with contains, which uses equals, so two equal listeners are kept
    // only once.
    if ((listener != null) && (!this.listeners.contains(listener)))
      this.listeners.add(listener);
  }

  @Override
  public void onAdEnd(boolean isAd, int adType)
  {
    for (int i = 0; i < this.listeners.size(); i++)
      this.listeners.get(i).onAdEnd(isAd, adType);
  }

  @Override
  public void onAdStarted(IVideo video, boolean isPreAd)
  {
    for (int i = 0; i < this.listeners.size(); i++)
      this.listeners.get(i).onAdStarted(video, isPreAd);
  }

  @Override
  public boolean onError(IVideo video, ISdkError error)
  {
    // Example: with listeners A, B and C where B returns true, A and B see the error, C does not,
    // and the group returns true; it returns false only when none handles the error, including
    // when the list is empty.
    for (int i = 0; i < this.listeners.size(); i++) {
      if (this.listeners.get(i).onError(video, error))
        return true;
    }
    return false;
  }

  @Override
  public void onPlaybackFinished()
  {
    for (int i = 0; i < this.listeners.size(); i++)
      this.listeners.get(i).onPlaybackFinished();
  }

  @Override
  public void onScreenModeSwitched(ScreenMode mode)
  {
    for (int i = 0; i < this.listeners.size(); i++)
      this.listeners.get(i).onScreenModeSwitched(mode);
  }

  @Override
  public void onStartRending(IVideo video)
  {
    for (int i = 0; i < this.listeners.size(); i++)
      this.listeners.get(i).onStartRending(video);
  }

  @Override
  public void onVideoCompleted(IVideo video)
  {
    for (int i = 0; i < this.listeners.size(); i++)
      this.listeners.get(i).onVideoCompleted(video);
  }

  @Override
  public void onVideoStarted(IVideo video)
  {
    for (int i = 0; i < this.listeners.size(); i++)
      this.listeners.get(i).onVideoStarted(video);
  }

  @Override
  public void onVideoSwitched(IVideo video, boolean isPreAd, VideoSource from, VideoSource to)
  {
    for (int i = 0; i < this.listeners.size(); i++)
      this.listeners.get(i).onVideoSwitched(video, isPreAd, from, to);
  }
}
