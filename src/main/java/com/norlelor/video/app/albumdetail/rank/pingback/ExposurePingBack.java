/*
 * Reports that the rank block was shown: a t=21 event through PingBack, then a RankPingbacks
 * block-show event built with the same block name.
 */
package com.norlelor.video.app.albumdetail.rank.pingback;

import com.norlelor.video.app.albumdetail.rank.RankPingbacks;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackParams;

public class ExposurePingBack
  extends BasePingBack
{
  public void sendPingBack()
  {
    // qpid, s1 and c1 are always sent empty here, and the homepage label is passed through as
    // given.
    PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "21").add("qtcurl", "rank").add("block", "rank_" + this.channelId + "_" + this.pageName).add("qpid", "").add("s1", "").add("c1", "").add("fr_homepage_label", this.frHomePageLabel).build());
    // blockShowPingback only builds the event; the chained send call is what dispatches it.
    RankPingbacks.blockShowPingback("rank_" + this.channelId + "_" + this.pageName, this.rValue, this.channelId, this.frHomePageLabel).send();
  }
}
