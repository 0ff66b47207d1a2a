/*
 * Reports a left or right seat move on the rank page as a t=20 event plus a RankPingbacks rseat
 * event, both using blockName as given.
 */
package com.norlelor.video.app.albumdetail.rank.pingback;

import com.norlelor.video.app.albumdetail.rank.RankPingbacks;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackParams;

public class SeatPingBack
  extends BasePingBack
{
  public void sendPingBack()
  {
    // Any other direction, including null, sends nothing; calling equals on the literal keeps a
    // null seatDirection from throwing.
    if (("left".equals(this.seatDirection)) || ("right".equals(this.seatDirection)))
    {
      PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "20").add("rpage", "rank").add("block", this.blockName).add("rseat", this.seatDirection).add("c1", "").add("r", "").build());
      // Empty strings and a time of 0L are passed since a seat move carries no channel, item or
      // start time.
      RankPingbacks.createRseatPingback(this.blockName, this.seatDirection, "", "", "", 0L).send();
    }
  }
}
