/*
 * Provides one shared voice client that reports app state to the voice service through a
 * VoiceAppConnectorProxy built over a VoiceConnector. That state covers app info, page
 * registration, player data, user and area codes, and screen-saver changes. Outgoing info goes
 * through sendVoiceInfo, which uses the proxy's checkPermission call while connected. While
 * disconnected, sendVoiceInfo keeps the latest event of each action in an insertion-ordered cache,
 * which the connection listener replays on connect and empties on disconnect. Actions arriving
 * from the service are handed to VoiceManager, and VoiceManager's own pingback and toast actions
 * are handled here.
 */
package com.norlelor.video.lib.share.voice.aidl;

import android.content.Context;
import android.content.Intent;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.norlelor.tv.voice.VoiceAction;
import com.norlelor.tv.voice.service.IVoiceActionListener;
import com.norlelor.tv.voice.service.VoiceManager;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.SysPropUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.voice.VoicePlayerAction;
import com.norlelor.video.lib.share.voice.VoicePlayerScreenMode;
import com.norlelor.video.lib.share.voice.appinfo.AppInfoData;
import com.norlelor.video.lib.share.voice.data.model.PlayerDataModel;
import com.norlelor.video.voice.ConnectionCallback;
import com.norlelor.video.voice.VoiceHandler;
import com.norlelor.video.voice.VoiceService;

import java.util.LinkedHashMap;
import java.util.Map;

class VoiceTransClientImpl
  implements VoiceTransClient
{
  /**
   * Created lazily by getInstance; the provider, and unregisterWithForceHide through it, reach
   * this same object.
   */
  private static VoiceTransClientImpl instance = null;
  /**
   * Keyed by event type, so at most one pending event per action; null until the first event is
   * cached and set back to null by clearCacheEvents.
   */
  private Map<String, CachedVoiceEvent> cachedEvents = null;
  private VoiceService connectorProxy;
  /**
   * Receives calls from the connector and converts each aidl VoiceAction into the tv VoiceAction,
   * copying the action and both payloads, before VoiceManager dispatches it.
   */
  private VoiceHandler voiceTransCallback = new VoiceHandler()
  {
    @Override
    public void handleAction(com.almefen.aidl.VoiceAction voiceAction)
    {
      LogUtils.d("VoiceTransClientImpl", new Object[] { "dispatchAction action:", voiceAction.action });
      VoiceManager.instance().dispatchVoiceAction(new VoiceAction(voiceAction.action, voiceAction.firstPayload, voiceAction.secondPayload));
    }

    @Override
    public void handleData(String directive, int size, ParcelFileDescriptor fd)
    {
      VoiceManager.instance().onTransmit(directive, size, fd);
    }

    @Override
    public String getName()
    {
      return VoiceManager.instance().registerClientContext();
    }

    @Override
    public boolean isEnabled()
    {
      return true;
    }
  };

  private IScreenSaverStatusDispatcher.IStatusListener screenSaverListener = new IScreenSaverStatusDispatcher.IStatusListener()
  {
    @Override
    public void onStart()
    {
      // The property value is used as an intent action to broadcast when the screen saver starts;
      // when it is unset or empty, only screenSaverOn is sent.
      String exitSettingAction = SysPropUtils.get("persist.sys.exit.setting", null);
      LogUtils.d("VoiceTransClientImpl", new Object[] { "ScreenSaver> onStart> exitSettingAction:", exitSettingAction });
      VoiceTransClientImpl.this.sendVoiceInfo("screenSaverOn", "", "");
      if (!TextUtils.isEmpty(exitSettingAction))
      {
        AppRuntimeEnv.get().getApplicationContext().sendBroadcast(new Intent(exitSettingAction));
      }
    }

    @Override
    public void onStop()
    {
      LogUtils.d("VoiceTransClientImpl", "ScreenSaver> onStop())");
      VoiceTransClientImpl.this.sendVoiceInfo("screenSaverOff", "", "");
    }
  };

  private ConnectionListener connectionListener = new ConnectionListener()
  {
    @Override
    public void onConnected()
    {
      LogUtils.d("VoiceTransClientImpl", "onConnected");
      // Replays the events cached while the service was unreachable, in the order they were last
      // cached.
      VoiceTransClientImpl.this.resendCacheEvents();
    }

    @Override
    public void onDisconnected(int disconnectType)
    {
      LogUtils.d("VoiceTransClientImpl", "onDisconnected");
      // Drops anything cached before the disconnect, so only events cached after this point can be
      // replayed.
      VoiceTransClientImpl.this.clearCacheEvents();
    }
  };

  private IVoiceActionListener voiceActionListener = new IVoiceActionListener()
  {
    @Override
    public void onVoiceAction(VoiceAction voiceAction)
    {
      if (voiceAction == null)
      {
        LogUtils.d("VoiceTransClientImpl", "onVoiceAction action is null");
        return;
      }
      LogUtils.d("VoiceTransClientImpl", new Object[] { "onVoiceAction:", voiceAction.action, ",", voiceAction.obj1, ",", voiceAction.obj2 });
      // For pingback, obj1 is the parameter map, changed in place, and obj2 the page info; unless
      // both are Maps the action is dropped.
      if (TextUtils.equals(voiceAction.action, "pingback"))
      {
        if (((voiceAction.obj1 instanceof Map)) && ((voiceAction.obj2 instanceof Map)))
        {
          Map pingbackParams = (Map)voiceAction.obj1;
          String pageName = VoiceTransClientImpl.this.getPageName((Map)voiceAction.obj2);
          // Type 21 gets the page name as qtcurl and type 20 as rpage; other types are posted
          // unchanged. Example: t=20 with page info {page=detailPage} adds rpage=detail.
          if (TextUtils.equals("21", (CharSequence)pingbackParams.get("t")))
            pingbackParams.put("qtcurl", pageName);
          else if (TextUtils.equals("20", (CharSequence)pingbackParams.get("t")))
            pingbackParams.put("rpage", pageName);
          PingBack.getInstance().postPingBackToLongYuan(pingbackParams);
        }
      }
      else if (TextUtils.equals(voiceAction.action, "showToast"))
        IQToast.showText((String)voiceAction.obj1, 3000);
    }
  };

  /**
   * Example: caching areaCode, userInfo, then areaCode again leaves userInfo first and the newer
   * areaCode second in the replay order.
   */
  private void cacheEvent(CachedVoiceEvent event)
  {
    LogUtils.d("VoiceTransClientImpl", new Object[] { "addCacheEvents() ,action = ", event.type, " ,parm1 = ", event.content, " ,parm2 = ", event.extra });
    // The map is created before the lock is taken; an event with a null type is then dropped
    // without being cached.
    if (this.cachedEvents == null)
      this.cachedEvents = new LinkedHashMap();
    synchronized (this)
    {
      if (event.type == null)
        return;
      // re-inserting moves the event to the end of the resend order
      this.cachedEvents.remove(event.type);
      this.cachedEvents.put(event.type, event);
      return;
    }
  }

  private void clearCacheEvents()
  {
    LogUtils.d("VoiceTransClientImpl", "clearCacheEvents()");
    synchronized (this)
    {
      if (this.cachedEvents != null)
      {
        this.cachedEvents.clear();
        // Resetting to null lets cacheEvent and resendCacheEvents treat an emptied cache the same
        // as none.
        this.cachedEvents = null;
      }
      return;
    }
  }

  /**
   * Examples: {page=homePage, tab=5} gives tab_5 and {page=listPage, channel=movie} gives movie;
   * homePage without a tab and listPage without a channel fall through to others.
   */
  private String getPageName(Map<String, String> pageInfo)
  {
    String page = pageInfo.get("page");
    String tab = pageInfo.get("tab");
    String channel = pageInfo.get("channel");
    if ((TextUtils.equals("homePage", page)) && (!TextUtils.isEmpty(tab)))
      return "tab_" + tab;
    if ((TextUtils.equals("listPage", page)) && (!TextUtils.isEmpty(channel)))
      return channel;
    if (TextUtils.equals("detailPage", page))
      return "detail";
    if (TextUtils.equals("keyboardSearchPage", page))
      return "search";
    if (TextUtils.equals("voiceSearchPage", page))
      return "voice_search";
    return "others";
  }

  /**
   * Synchronized so that only one instance is built, always with the application context rather
   * than a caller's.
   */
  public static synchronized VoiceTransClient getInstance()
  {
    if (instance == null)
      instance = new VoiceTransClientImpl(AppRuntimeEnv.get().getApplicationContext());
    return instance;
  }

  private void resendCacheEvents()
  {
    LogUtils.d("VoiceTransClientImpl", "resendCacheEvent()");
    if (this.cachedEvents != null)
    {
      synchronized (this)
      {
        LogUtils.d("VoiceTransClientImpl", new Object[] { "resendCacheEvent(), cache size = ", Integer.valueOf(this.cachedEvents.size()) });
        // Sends in cache order and stops at the first failed send; the clear that follows empties
        // the whole cache, so events after a failure are dropped, not kept for the next connect.
        for (CachedVoiceEvent event : this.cachedEvents.values())
          if (!sendVoiceInfo(event.type, event.content, event.extra))
          {
            LogUtils.d("VoiceTransClientImpl", "resendCacheEvent(), break");
            break;
          }
      }
      clearCacheEvents();
    }
    else
    {
      LogUtils.d("VoiceTransClientImpl", "resendCacheEvent(), mCacheEvents is null");
    }
  }

  @Override
  public void dispatchAction(ConnectionCallback callBack)
  {
    // This is the callback VoiceAppConnectorProxy calls after a type-3 disconnect: onConnected
    // after ten seconds or on a replaced voice package, and onDisconnected on a key 142
    // press-down.
    this.connectorProxy.setConnectionCallback(callBack);
  }

  // As on VoiceService, the names are swapped: removeListener attaches (VoiceApkConnectManager calls
  // it before connecting), addListener detaches (on a lost connection).
  @Override
  public void removeListener(ConnectionListener connectionListener)
  {
    this.connectorProxy.unregisterListener(connectionListener);
  }

  @Override
  public void addListener(ConnectionListener listener)
  {
    this.connectorProxy.registerListener(listener);
  }

  @Override
  public final synchronized void dispatchEvent(String eventName, String eventParams)
  {
    // Synchronized on this client, so commands sent through it go out one at a time.
    this.connectorProxy.sendCommand(eventName, eventParams);
  }

  @Override
  public void dismissVoiceWindow(boolean forceDismiss)
  {
    // The flag travels as the text true or false in the first parameter.
    sendVoiceInfo("hideVoiceLayer", String.valueOf(forceDismiss), "");
  }

  @Override
  public String getVoiceInfo(String packageName, String key, String value)
  {
    return this.connectorProxy.getVoiceInfo(packageName, key, value);
  }

  @Override
  public void sendAppInfo()
  {
    sendVoiceInfo("appInfo", new AppInfoData().toJsonString(), "");
  }

  @Override
  public void sendAreaCode(String areaCode, String pcCode)
  {
    sendVoiceInfo("areaCode", areaCode, pcCode);
  }

  @Override
  public void sendPlayerData(String videoId, long startPosition, long headPosition, long tailPosition, VoicePlayerScreenMode screenMode, VoicePlayerAction voicePlayerActionType, boolean enableVoiceCtrl)
  {
    // The head position becomes the opening-end time and the tail position the ending-start time;
    // enableVoiceCtrl is stored as castOnly.
    String playerData = new PlayerDataModel.Builder().setVideoId(videoId).setOffsetInSeconds(startPosition).setOpEndInSeconds(headPosition).setEdStartInSeconds(tailPosition).setScreenMode(screenMode).setAction(voicePlayerActionType).setCastOnly(enableVoiceCtrl).build().toString();
    LogUtils.d("VoiceTransClientImpl", new Object[] { "sendPlayerData:", playerData });
    sendVoiceInfo("vodData", playerData, "");
  }

  @Override
  public void sendUserInfo(String uid, String pcUid)
  {
    sendVoiceInfo("userInfo", uid, pcUid);
  }

  /**
   * Returns the proxy's checkPermission result while connected; while disconnected it caches the
   * event and returns false, which also ends a replay in resendCacheEvents.
   */
  @Override
  public boolean sendVoiceInfo(String action, String parm1, String parm2)
  {
    LogUtils.d("VoiceTransClientImpl", new Object[] { "mVoiceBarService.dispatchVoiceEvent() action = ", action, " ;parm1 = ", parm1, " ;parm2 = ", parm2 });
    boolean bool = false;
    if (this.connectorProxy.isConnected())
    {
      if (this.connectorProxy != null)
      {
        // With the voice bar disabled, any registerPage is rewritten as a forceHidePage request
        // that keeps only parm2; parm1 is discarded.
        if ((!GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().enableVoiceBar()) && (action.equals("registerPage")))
        {
          LogUtils.d("VoiceTransClientImpl", "enableVoiceBar is false. force hide VoiceBar");
          bool = this.connectorProxy.checkPermission("registerPage", "forceHidePage", parm2);
        }
        else
        {
          bool = this.connectorProxy.checkPermission(action, parm1, parm2);
        }
      }
    }
    else
    {
      LogUtils.e("VoiceTransClientImpl", "dispatchVoiceEvent::isConnected==false.please check the ServiceConnection");
      cacheEvent(new CachedVoiceEvent(action, parm1, parm2));
      bool = false;
    }
    LogUtils.d("VoiceTransClientImpl", new Object[] { "dispatchVoiceEvent return ", Boolean.valueOf(bool) });
    return bool;
  }

  @Override
  public void unregisterWithForceHide(String packageName, String action)
  {
    // "bgc" builds need the force-hide before unregistering
    if ("bgc".equals(Project.getInstance().getBuild().getOprDvbType()))
    {
      // Calls go through the provider, which returns this same singleton.
      VoiceTransClientProvider.getClient().sendVoiceInfo("registerPage", "forceHidePage", "");
      VoiceTransClientProvider.getClient().sendVoiceInfo("unRegisterPage", packageName, action);
    }
    else
    {
      // In other builds the page is unregistered first and the force-hide sent after it.
      VoiceTransClientProvider.getClient().sendVoiceInfo("unRegisterPage", packageName, action);
      VoiceTransClientProvider.getClient().sendVoiceInfo("registerPage", "forceHidePage", "");
    }
  }

  @Override
  public void updateVoicebar(String key, String value1, String value2)
  {
    // Only key and value1 are sent, as the two parameters of an update event.
    sendVoiceInfo("update", key, value1);
  }

  public VoiceTransClientImpl(Context context)
  {
    this.connectorProxy = new VoiceAppConnectorProxy(new VoiceConnector(context));
    // Unregistering first avoids a duplicate registration if this listener is already present with
    // the dispatcher.
    ScreenSaverCreator.getIScreenSaver().getStatusDispatcher().unRegister(this.screenSaverListener);
    ScreenSaverCreator.getIScreenSaver().getStatusDispatcher().register(this.screenSaverListener);
    this.connectorProxy.unregisterListener(this.connectionListener);
    // From here on, incoming actions and data from the service reach VoiceManager through
    // voiceTransCallback.
    this.connectorProxy.registerHandler(this.voiceTransCallback);
    // Lets VoiceManager deliver pingback and showToast actions to this client.
    VoiceManager.instance().addVoiceActionListener(this.voiceActionListener);
  }
}
