/*
 * Builds and sends the analytics records for a push-message dialog. The constructor copies fields
 * from a single message or joins the ids of several, setCount and setOrder add optional values,
 * and postClickPingback or postShowPingback set the action before sendPingbacks posts two records
 * through PingBack.
 */
package com.norlelor.video.app.albumlist.msgdialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.imsg.utils.IMsgUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;

import java.util.List;

class MsgPingback
{
  private String action = "";
  private String qtcurl = "";
  private String rpage = "";
  private String block = "";
  private String rseat = "";
  private String msgType = "";
  private String msgLevel = "";
  private String msgIds = "";
  private String pushPosition = "";
  private String style = "";
  private String pageJumping = "";
  private String content = "";
  private String contentType = "";
  /**
   * Never reassigned here, so the voice parameter is always sent as "0".
   */
  private String voice = "0";
  private String count;
  private String order;
  
  MsgPingback(boolean isOutSide, List<IMsgContent> contents, Context context)
  {
    if (!ListUtils.isEmpty(contents))
    {
      // Detailed fields are filled only for a single message; with several, only msgIds is set and
      // the others stay empty.
      if (contents.size() == 1)
      {
        IMsgContent content = contents.get(0);
        msgLevel = String.valueOf(content.msg_level);
        msgType = String.valueOf(content.msg_type);
        style = String.valueOf(content.style);
        pageJumping = String.valueOf(content.page_jumping);
        this.content = content.content;
        contentType = content.contentType;
        IMsgUtils.getExtraString(content, "cardpostlist");
        IMsgUtils.getExtraString(content, "itemlist");
        IMsgUtils.getExtraString(content, "resourcelist");
        IMsgUtils.getExtraString(content, "c1list");
        IMsgUtils.getExtraString(content, "area");
        IMsgUtils.getExtraString(content, "event_id");
        IMsgUtils.getExtraString(content, "bucket");
      }
      // Joins ids with commas and no trailing separator, e.g. ids 11, 12, 13 give "11,12,13".
      for (int i = 0; i < contents.size(); i++)
      {
        msgIds += contents.get(i).msg_id;
        if (i < contents.size() - 1) {
          msgIds += ",";
        }
      }
    }
    pushPosition = (isOutSide ? "outside" : "inside");
  }
  
  public MsgPingback setCount(String count)
  {
    this.count = count;
    return this;
  }
  
  public MsgPingback setOrder(String order)
  {
    this.order = order;
    return this;
  }
  
  /**
   * Click record with action "20"; a key code outside the four cases leaves rseat empty.
   */
  public void postClickPingback(int keyCode)
  {
    action = "20";
    rpage = "msgpush";
    block = "msgpush";
    switch (keyCode)
    {
    case KeyEvent.KEYCODE_DPAD_CENTER:
    case KeyEvent.KEYCODE_ENTER:
      rseat = "ok";
      break;
    case KeyEvent.KEYCODE_BACK:
      rseat = "back";
      break;
    case KeyEvent.KEYCODE_MENU:
      rseat = "menu";
      break;
    case -1:
      rseat = "close";
      break;
    }
    sendPingbacks();
  }
  
  /**
   * Show record with action "21" uses qtcurl instead of rpage and leaves rseat empty.
   */
  public void postShowPingback()
  {
    action = "21";
    qtcurl = "msgpush";
    block = "msgpush";
    sendPingbacks();
  }
  
  /**
   * The first record carries the full field set, with count and order only for "outside";
   * MsgDialogHelper always builds with isOutSide false, so they are not sent from there. The
   * second, shorter record reuses the action as "t" and adds rseat only when set.
   */
  private void sendPingbacks()
  {
    PingBackParams params = new PingBackParams();
    if (!StringUtils.isEmpty(qtcurl)) {
      params.add("qtcurl", qtcurl);
    }
    if (!StringUtils.isEmpty(rpage)) {
      params.add("rpage", rpage);
    }
    if (!StringUtils.isEmpty(voice)) {
      params.add("voice", voice);
    }
    params.add("t", "11").add("a", action).add("block", block).add("rseat", rseat).add("msg_type", msgType).add("msg_level", msgLevel).add("style", style).add("page_jumping", pageJumping).add("content", content).add("msgid", msgIds).add("pushposition", pushPosition).add("ct", "161015_msgpush").add("contenttype", contentType);
    if (TextUtils.equals("outside", pushPosition)) {
      params.add("count", count).add("order", order);
    }
    PingBack.getInstance().postPingBackToLongYuan(params.build());
    params = new PingBackParams();
    params.add("t", action).add("block", block).add("m_type", msgType).add("msgid", msgIds);
    if (!StringUtils.isEmpty(rseat)) {
      params.add("rseat", rseat);
    }
    PingBack.getInstance().postQYPingbackToMirror(params.build());
  }
}
