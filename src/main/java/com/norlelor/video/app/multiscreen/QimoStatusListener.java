/*
 * Mirrors the push service's running state into MultiScreenConfig.enabled and reports it to the
 * phone-action module as ONLINE or OFFLINE events. Because the module is fetched with mustReady
 * false, these events reach a no-op stub until ModuleLoader is initialized.
 */
package com.norlelor.video.app.multiscreen;

import com.norlelor.video.app.multiscreen.util.MSLog;
import com.norlelor.video.app.multiscreen.util.ModuleLoader;
import com.norlelor.video.app.multiscreen.util.MultiScreenConfig;
import com.norlelor.video.lib.share.push.multiscreen.api.IPhoneAction;
import com.norlelor.video.lib.share.push.multiscreen.api.MSMessage;
import com.landerel.gala.PsServiceManager.ServiceCallback;

public class QimoStatusListener
  implements ServiceCallback
{
  @Override
  public void onMessage(String message)
  {
  }

  @Override
  public void onAirplayStarted(boolean value)
  {
  }

  @Override
  public void onQimoStarted(boolean value)
  {
    // The flag is updated before the module is notified, so code reacting to the event sees the
    // new state.
    MultiScreenConfig.enabled = value;
    MSLog.log("onQimoResult: " + value, MSLog.LogType.BASE);

    if (value) {
      (ModuleLoader.getModule(false, IPhoneAction.class)).onNotifyEvent(MSMessage.RequestKind.ONLINE, null);
    }

    else
      (ModuleLoader.getModule(false, IPhoneAction.class)).onNotifyEvent(MSMessage.RequestKind.OFFLINE, null);
  }

  @Override
  public void onStopped()
  {
    // A service stop is handled like a failed start: the flag is set to false and OFFLINE is sent.
    MultiScreenConfig.enabled = false;
    (ModuleLoader.getModule(false, IPhoneAction.class)).onNotifyEvent(MSMessage.RequestKind.OFFLINE, null);
    MSLog.log("onServiceStopped", MSLog.LogType.BASE);
  }
}
