/*
 * Declares the ad z-order group keyed zorder_type_ad and its view tags, added to mOrdes in this
 * order. PauseAdWebView registers its web view under zorder_tag_ad_jump_web.
 */
package com.norlelor.video.player.ui.ad;

import com.norlelor.sdk.player.AbsZOrder;

public class AdZOrder extends AbsZOrder
{
  @Override
  public String getType()
  {
    return "zorder_type_ad";
  }

  @Override
  protected void initZOrders()
  {
    this.mOrdes.add("zorder_tag_ad_qr");
    this.mOrdes.add("zorder_tag_ad_purchase");
    this.mOrdes.add("zorder_tag_ad_enjoy");
    this.mOrdes.add("zorder_tag_ad_countdown");
    this.mOrdes.add("zorder_tag_ad_righttip");
    this.mOrdes.add("zorder_tag_ad_jump_web");
    this.mOrdes.add("zorder_tag_ad_jump_img");
    this.mOrdes.add("zorder_tag_ad_jump_tag");
    this.mOrdes.add("zorder_tag_ad_jump_briefe");
  }
}
