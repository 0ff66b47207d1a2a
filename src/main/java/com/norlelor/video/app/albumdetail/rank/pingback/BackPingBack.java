/*
 * Reports leaving the rank page through two channels: a t=20 event with rseat back posted through
 * PingBack, then RankPingbacks.sendBack with the same block name and start time.
 */
package com.norlelor.video.app.albumdetail.rank.pingback;

import android.os.SystemClock;

import com.norlelor.video.app.albumdetail.rank.RankPingbacks;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackParams;

public class BackPingBack
  extends BasePingBack
{
  public void sendPingBack()
  {
    // td is the elapsedRealtime milliseconds since startTime, so it is only meaningful if
    // startTime comes from the same clock; a start of 10000 and now of 12500 gives 2500. For
    // channelId 2 and pageName hot the block is rank_2_hot.
    PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "20").add("rpage", "rank").add("block", "rank_" + this.channelId + "_" + this.pageName).add("rseat", "back").add("c1", this.c1Value).add("td", String.valueOf(SystemClock.elapsedRealtime() - this.startTime)).build());
    RankPingbacks.sendBack("rank_" + this.channelId + "_" + this.pageName, "", this.channelId, this.startTime);
  }
}
