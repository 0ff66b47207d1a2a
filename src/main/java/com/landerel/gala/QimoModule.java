/*
 * Sets up and runs the qimo service. initQimo picks the DLNA device type from the config,
 * registers controller-backed listeners with the DLNA and bridge singletons, and initialises the
 * shared QimoController. startQimo and stopQimo then drive that controller.
 */
package com.landerel.gala;

import android.content.Context;
import android.util.Log;

import com.landerel.dlna.DLNAListenerHandler;
import com.landerel.gala.qimo.QimoController;
import com.landerel.gala.qimo.impl.DlnaDeviceListener;
import com.landerel.gala.qimo.impl.DlnaEventListener;
import com.landerel.gala.qimo.impl.QimoMessageListener;
import com.landerel.gala.qimo.impl.QimoPlayerListener;
import com.landerel.gala.qimo.impl.QimoQuickMessageListener;
import app.dlna.renderer.MediaRendererDevice;
import control.bridge.ByteProxy;
import control.bridge.ListenerProxy;
import control.bridge.ServiceProxy;
import control.bridge.ToggleProxy;

public class QimoModule extends BaseModule {

  public void initQimo(PlayerController controller, ConfigInfo conf)
  {
    config = conf;
    // Service 4 in the config selects the standard MediaRenderer device type; otherwise the
    // box-specific type is used.
    if (config.includeService(4))
      MediaRendererDevice.DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
    else
      MediaRendererDevice.DEVICE_TYPE = "urn:schemas-upnp-org:device:IQIYIBOX:1";
    /// init callback
    DLNAListenerHandler.getInstance().setConfig(new DlnaDeviceListener(controller));
    DLNAListenerHandler.getInstance().setCallback(new DlnaEventListener(controller));
    ListenerProxy.getInstance().setDelegate( new QimoMessageListener(controller));
    ByteProxy.getInstance().setDelegate(new QimoQuickMessageListener(controller));
    ToggleProxy.getInstance().setDelegate(new QimoPlayerListener(controller));
    QimoController.getInstance().setService(ServiceProxy.getInstance());
    // Called last, after the service proxy and all listeners are attached.
    QimoController.getInstance().init(config.deviceId, "", config.mGalaVersion, config.mGalaDevice);
  }

  public boolean startQimo(Context context)
  {
    boolean res = false;
    try
    {
      // Any exception counts as a failed start; config must already be set by initQimo.
      res = QimoController.getInstance().start(context, config);
    }
    catch (Exception ex)
    {
      Log.d("QimoModule", "qimo start excp", ex);
    }
    return res;
  }

  public boolean stopQimo()
  {
    try
    {
      QimoController.getInstance().stop();
    }
    catch (Exception ex)
    {
      Log.d("QimoModule", "stop qimo excp", ex);
    }
    // Always reports success, even when stop threw.
    return true;
  }
}
