/*
 * Decides whether the play position has entered the reminder window before a video's end, so that
 * a tail reminder may be added again. It returns false when the player has no video or when the
 * window is not shorter than the end time.
 */
package com.norlelor.video.app.player.overlay;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.share.player.framework.OverlayContext;

public class TailReminderChecker
{
  public static boolean canReAddReachTailReminder(String tag, int curPosition, OverlayContext context, IVideo video, int mTimeReachEndReminder)
  {
    IPlayerManager playerManager = context.getPlayerManager();
    if (playerManager.getVideo() != null)
    {
      int endTime = video.getEndTime();
      // An end time of 0 or less counts as unset, and the player's duration is used instead.
      if (endTime <= 0) {
        endTime = playerManager.getDuration();
      }
      // A window as long as the end time would cover the whole video, so that case is rejected.
      if (endTime <= mTimeReachEndReminder)
      {
        LogUtils.d(tag, new Object[] { "reAddReachTailReminder endTime illegal ", Integer.valueOf(endTime) });
        return false;
      }
      // Example: an end of 600000 and a window of 30000 give true only for positions above 570000;
      // exactly 570000 returns false.
      if (curPosition > endTime - mTimeReachEndReminder) {
        return true;
      }
    }
    return false;
  }
}
