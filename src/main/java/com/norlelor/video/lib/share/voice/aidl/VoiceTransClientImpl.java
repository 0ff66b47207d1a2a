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

/**
 * Process-wide voice client. It forwards page, player and user info to the voice service, caches
 * events while disconnected, and replays them once connected.
 */
class VoiceTransClientImpl
  implements VoiceTransClient
{
  private static VoiceTransClientImpl instance = null;
  /**
   * Keyed by action, so only the latest event per action is kept; the map is null whenever nothing
   * is cached.
   */
  private Map<String, CachedVoiceEvent> cachedEvents = null;
  private VoiceService connectorProxy;
  private VoiceHandler voiceTransCallback = new VoiceHandler()
  {
    @Override
    public void handleAction(com.almefen.aidl.VoiceAction paramAnonymousVoiceAction)
    {
      LogUtils.d("VoiceTransClientImpl", new Object[] { "dispatchAction action:", paramAnonymousVoiceAction.action });
      VoiceManager.instance().dispatchVoiceAction(new VoiceAction(paramAnonymousVoiceAction.action, paramAnonymousVoiceAction.firstPayload, paramAnonymousVoiceAction.secondPayload));
    }

    @Override
    public void handleData(String paramAnonymousString, int paramAnonymousInt, ParcelFileDescriptor paramAnonymousParcelFileDescriptor)
    {
      VoiceManager.instance().onTransmit(paramAnonymousString, paramAnonymousInt, paramAnonymousParcelFileDescriptor);
    }

    @Override
    public String getName()
    {
      return VoiceManager.instance().registerClientContext();
    }

    @Override
    public boolean isEnabled()
    {
      // Always reports active, whatever the state of the client.
      return true;
    }
  };

  private IScreenSaverStatusDispatcher.IStatusListener screenSaverListener = new IScreenSaverStatusDispatcher.IStatusListener()
  {
    @Override
    public void onStart()
    {
      String str = SysPropUtils.get("persist.sys.exit.setting", null);
      LogUtils.d("VoiceTransClientImpl", new Object[] { "ScreenSaver> onStart> exitSettingAction:", str });
      VoiceTransClientImpl.this.sendVoiceInfo("screenSaverOn", "", "");
      // The exit-setting broadcast is sent only when the system property holds a non-empty action
      // name.
      if (!TextUtils.isEmpty(str))
      {
        AppRuntimeEnv.get().getApplicationContext().sendBroadcast(new Intent(str));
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
      VoiceTransClientImpl.this.resendCacheEvents();
    }

    @Override
    public void onDisconnected(int paramAnonymousInt)
    {
      LogUtils.d("VoiceTransClientImpl", "onDisconnected");
      // Cached events are dropped on disconnect, so only events sent after the most recent
      // disconnect are replayed.
      VoiceTransClientImpl.this.clearCacheEvents2();
    }
  };

  private IVoiceActionListener voiceActionListener = new IVoiceActionListener()
  {
    @Override
    public void onVoiceAction(VoiceAction paramAnonymousVoiceAction)
    {
      if (paramAnonymousVoiceAction == null)
      {
        LogUtils.d("VoiceTransClientImpl", "onVoiceAction action is null");
        return;
      }
      LogUtils.d("VoiceTransClientImpl", new Object[] { "onVoiceAction:", paramAnonymousVoiceAction.action, ",", paramAnonymousVoiceAction.obj1, ",", paramAnonymousVoiceAction.obj2 });
      if (TextUtils.equals(paramAnonymousVoiceAction.action, "pingback"))
      {
        if (((paramAnonymousVoiceAction.obj1 instanceof Map)) && ((paramAnonymousVoiceAction.obj2 instanceof Map)))
        {
          Map localMap = (Map)paramAnonymousVoiceAction.obj1;
          String str = VoiceTransClientImpl.this.getPageName((Map)paramAnonymousVoiceAction.obj2);
          // A "21" pingback gets the page name as qtcurl and a "20" pingback as rpage; any other
          // type is posted unchanged.
          if (TextUtils.equals("21", (CharSequence)localMap.get("t")))
            localMap.put("qtcurl", str);
          else if (TextUtils.equals("20", (CharSequence)localMap.get("t")))
            localMap.put("rpage", str);
          PingBack.getInstance().postPingBackToLongYuan(localMap);
        }
      }
      else if (TextUtils.equals(paramAnonymousVoiceAction.action, "showToast"))
        IQToast.showText((String)paramAnonymousVoiceAction.obj1, 3000);
    }
  };

  private void cacheEvent(CachedVoiceEvent paramCachedVoiceEvent)
  {
    LogUtils.d("VoiceTransClientImpl", new Object[] { "addCacheEvents() ,action = ", paramCachedVoiceEvent.type, " ,parm1 = ", paramCachedVoiceEvent.content, " ,parm2 = ", paramCachedVoiceEvent.extra });
    // The map is created outside the lock, so two concurrent first calls can each create one and
    // one set of events is lost.
    if (this.cachedEvents == null)
      this.cachedEvents = new LinkedHashMap();
    synchronized (this)
    {
      if (paramCachedVoiceEvent.type == null)
        return;
      // re-inserting moves the event to the end of the resend order
      this.cachedEvents.remove(paramCachedVoiceEvent.type);
      this.cachedEvents.put(paramCachedVoiceEvent.type, paramCachedVoiceEvent);
      return;
    }
  }

  private void clearCacheEvents2()
  {
    LogUtils.d("VoiceTransClientImpl", "clearCacheEvents()");
    synchronized (this)
    {
      if (this.cachedEvents != null)
      {
        this.cachedEvents.clear();
        this.cachedEvents = null;
      }
      return;
    }
  }

  /**
   * Maps a page descriptor to its pingback name. For example, page "homePage" with tab "3" gives
   * "tab_3", and a listPage with no channel gives "others".
   */
  private String getPageName(Map<String, String> paramMap)
  {
    String str1 = paramMap.get("page");
    String str2 = paramMap.get("tab");
    String str3 = paramMap.get("channel");
    if ((TextUtils.equals("homePage", str1)) && (!TextUtils.isEmpty(str2)))
      return "tab_" + str2;
    if ((TextUtils.equals("listPage", str1)) && (!TextUtils.isEmpty(str3)))
      return str3;
    if (TextUtils.equals("detailPage", str1))
      return "detail";
    if (TextUtils.equals("keyboardSearchPage", str1))
      return "search";
    if (TextUtils.equals("voiceSearchPage", str1))
      return "voice_search";
    return "others";
  }

  public static synchronized VoiceTransClient getInstance()
  {
    if (instance == null)
      instance = new VoiceTransClientImpl(AppRuntimeEnv.get().getApplicationContext());
    return instance;
  }

  /**
   * Replays cached events in insertion order and stops at the first send that fails; the whole
   * cache is then cleared, including events that were never sent.
   */
  private void resendCacheEvents()
  {
    LogUtils.d("VoiceTransClientImpl", "resendCacheEvent()");
    if (this.cachedEvents != null)
    {
      synchronized (this)
      {
        LogUtils.d("VoiceTransClientImpl", new Object[] { "resendCacheEvent(), cache size = ", Integer.valueOf(this.cachedEvents.size()) });
        // sendVoiceInfo caches on failure only when disconnected, so a failed send here does not
        // re-add the event to the cache.
        for (CachedVoiceEvent localCachedVoiceEvent : this.cachedEvents.values())
          if (!sendVoiceInfo(localCachedVoiceEvent.type, localCachedVoiceEvent.content, localCachedVoiceEvent.extra))
          {
            LogUtils.d("VoiceTransClientImpl", "resendCacheEvent(), break");
            break;
          }
      }
      clearCacheEvents2();
    }
    else
    {
      LogUtils.d("VoiceTransClientImpl", "resendCacheEvent(), mCacheEvents is null");
    }
  }

  @Override
  public void dispatchAction(ConnectionCallback callBack)
  {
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
  public final synchronized void dispatchEvent(String paramString1, String paramString2)
  {
    this.connectorProxy.sendCommand(paramString1, paramString2);
  }

  @Override
  public void dismissVoiceWindow(boolean paramBoolean)
  {
    sendVoiceInfo("hideVoiceLayer", String.valueOf(paramBoolean), "");
  }

  @Override
  public String getVoiceInfo(String paramString1, String paramString2, String paramString3)
  {
    return this.connectorProxy.getVoiceInfo(paramString1, paramString2, paramString3);
  }

  @Override
  public void sendAppInfo()
  {
    sendVoiceInfo("appInfo", new AppInfoData().toJsonString(), "");
  }

  @Override
  public void sendAreaCode(String paramString1, String paramString2)
  {
    sendVoiceInfo("areaCode", paramString1, paramString2);
  }

  @Override
  public void sendPlayerData(String paramString, long paramLong1, long paramLong2, long paramLong3, VoicePlayerScreenMode paramVoicePlayerScreenMode, VoicePlayerAction paramVoicePlayerAction, boolean paramBoolean)
  {
    String str = new PlayerDataModel.Builder().setVideoId(paramString).setOffsetInSeconds(paramLong1).setOpEndInSeconds(paramLong2).setEdStartInSeconds(paramLong3).setScreenMode(paramVoicePlayerScreenMode).setAction(paramVoicePlayerAction).setCastOnly(paramBoolean).build().toString();
    LogUtils.d("VoiceTransClientImpl", new Object[] { "sendPlayerData:", str });
    sendVoiceInfo("vodData", str, "");
  }

  @Override
  public void sendUserInfo(String paramString1, String paramString2)
  {
    sendVoiceInfo("userInfo", paramString1, paramString2);
  }

  @Override
  public boolean sendVoiceInfo(String action, String parm1, String parm2)
  {
    LogUtils.d("VoiceTransClientImpl", new Object[] { "mVoiceBarService.dispatchVoiceEvent() action = ", action, " ;parm1 = ", parm1, " ;parm2 = ", parm2 });
    boolean bool = false;
    // isConnected is called before the null check below, so a null connectorProxy would throw here
    // rather than be skipped.
    if (this.connectorProxy.isConnected3())
    {
      if (this.connectorProxy != null)
      {
        // With the voice bar disabled, any registerPage is turned into a force-hide request; parm1
        // is dropped.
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
      // While disconnected, the event is cached and false is returned; the cached event is sent
      // later by resendCacheEvents.
      cacheEvent(new CachedVoiceEvent(action, parm1, parm2));
      bool = false;
    }
    LogUtils.d("VoiceTransClientImpl", new Object[] { "dispatchVoiceEvent return ", Boolean.valueOf(bool) });
    return bool;
  }

  @Override
  public void unregisterWithForceHide(String paramString1, String paramString2)
  {
    // "bgc" builds need the force-hide before unregistering
    if ("bgc".equals(Project.getInstance().getBuild().getOprDvbType()))
    {
      // The order of the two messages differs by build type: "bgc" builds force-hide first, all
      // others unregister first.
      VoiceTransClientProvider.getClient().sendVoiceInfo("registerPage", "forceHidePage", "");
      VoiceTransClientProvider.getClient().sendVoiceInfo("unRegisterPage", paramString1, paramString2);
    }
    else
    {
      VoiceTransClientProvider.getClient().sendVoiceInfo("unRegisterPage", paramString1, paramString2);
      VoiceTransClientProvider.getClient().sendVoiceInfo("registerPage", "forceHidePage", "");
    }
  }

  @Override
  public void updateVoicebar(String paramString1, String paramString2, String paramString3)
  {
    // The third parameter is not forwarded.
    sendVoiceInfo("update", paramString1, paramString2);
  }

  public VoiceTransClientImpl(Context context)
  {
    this.connectorProxy = new VoiceAppConnectorProxy(new VoiceConnector(context));
    // Unregistering before registering keeps the screen-saver listener from being added twice.
    ScreenSaverCreator.getIScreenSaver().getStatusDispatcher().unRegister(this.screenSaverListener);
    ScreenSaverCreator.getIScreenSaver().getStatusDispatcher().register(this.screenSaverListener);
    this.connectorProxy.unregisterListener(this.connectionListener);
    this.connectorProxy.registerHandler(this.voiceTransCallback);
    VoiceManager.instance().addVoiceActionListener(this.voiceActionListener);
  }
}
