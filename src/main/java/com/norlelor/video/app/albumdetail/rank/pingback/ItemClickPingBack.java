/*
 * Reports a click on a rank item: a t=20 event with the item's rseat and r values through
 * PingBack, then the same click rebuilt through RankPingbacks.buildRseatPingback and sent.
 */
package com.norlelor.video.app.albumdetail.rank.pingback;

import android.os.SystemClock;

import com.norlelor.video.app.albumdetail.rank.RankPingbacks;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackParams;

public class ItemClickPingBack
  extends BasePingBack
{
  public void sendPingBack()
  {
    // Unlike BackPingBack, c1 here carries channelId rather than c1Value; td is the elapsed time
    // since startTime, taken now.
    PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "20").add("rpage", "rank").add("block", "rank_" + this.channelId + "_" + this.pageName).add("rseat", this.rseatName).add("r", this.rValue).add("c1", this.channelId).add("td", String.valueOf(SystemClock.elapsedRealtime() - this.startTime)).add("fr_homepage_label", this.frHomePageLabel).build());
    // startTime is passed on unchanged, so RankPingbacks gets the raw start rather than the td
    // value computed above.
    RankPingbacks.buildRseatPingback("rank_" + this.channelId + "_" + this.pageName, this.rseatName, "", this.channelId, this.rValue, this.frHomePageLabel, this.startTime).send();
  }
}
