/*
 * Declares navigation entry points that each take an Android Context. They open search, channel
 * pages, home tabs chosen by channel, group or tab id, normal, child and elder modes, and the My
 * and VIP tab pages. getTabInfo returns the tab list as TabModel objects. Overloaded starts add a
 * trailing from string or, for elder mode, a list of fastjson JSONObject items. A nested Stub
 * supplies the same cast-or-null lookup and self-returning getInterface that EpgLoader's stub
 * uses.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

import java.util.List;

public abstract interface IEpgEntry extends IInterfaceWrapper
{
  public abstract List<TabModel> getTabInfo();
  
  public abstract void search(Context context, String keyword, boolean flag);
  
  public abstract void startChannelPage(Context context, int channelId, String title, String from, boolean flag);
  
  public abstract void startChildModeActivity(Context context);
  
  public abstract void startElderModeActivity(Context context);
  
  /**
   * Same as the one-argument form but also passes a list of fastjson objects to the elder-mode
   * screen.
   */
  public abstract void startElderModeActivity(Context context, List<JSONObject> data);
  
  public abstract void startHomeTabByChannelId(Context context, String channelId);
  
  public abstract void startHomeTabByGroupId(Context context, String groupId);
  
  public abstract void startHomeTabById(Context context, String tabId);
  
  public abstract void startMyTabHomePage(Context context, boolean flag);
  
  public abstract void startMyTabHomePage(Context context, boolean flag, String from);
  
  public abstract void startNormalModeActivity(Context context);
  
  public abstract void startNormalModeSingleTab(Context context, boolean flag, int index);
  
  /**
   * Adds a from string to the three-argument single-tab start; the int picks the tab by index.
   */
  public abstract void startNormalModeSingleTab(Context context, boolean flag, int index, String from);
  
  /**
   * Carries two int values and four strings: a channel id, keyword, type, from and extra.
   */
  public abstract void startSearchResultPage(Context context, int channelId, String keyword, int type, String from, String extra);
  
  public abstract void startVipTabHomePage(Context context);
  
  public abstract void backToExistModeHomeActivity(Context context, boolean flag);
  
  public static abstract class Stub
    implements IEpgEntry
  {
    /**
     * Returns null for null or for any object not implementing IEpgEntry, so no ClassCastException
     * reaches the caller.
     */
    public static IEpgEntry asInterface(Object object)
    {
      if ((object != null) && ((object instanceof IEpgEntry))) {
        return (IEpgEntry)object;
      }
      return null;
    }
    
    /**
     * Returns the stub instance itself, so wrapping adds no separate object.
     */
    public Object getInterface()
    {
      return this;
    }
  }
}
