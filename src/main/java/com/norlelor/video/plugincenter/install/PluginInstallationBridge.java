package com.norlelor.video.plugincenter.install;

import android.content.Context;
import android.support.annotation.NonNull;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.module.plugincenter.bean.CertainPlugin;
import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;
import com.norlelor.video.module.plugincenter.bean.RelyOnPluginConfigurationInstance;
import com.norlelor.video.plugincenter.PluginController;
import com.norlelor.video.plugincenter.install.callback.InstallCallback;
import com.norlelor.video.plugincenter.install.pm.PluginPackageManagerNative;
import com.norlelor.video.plugincenter.pingback.PluginPingbackSender;
import com.norlelor.video.plugincenter.sdk.internal.utils.PluginUtil;

import java.util.Iterator;
import java.util.Map;

/**
 * Moves plugin configurations into the installing or uninstalling state and passes them to the
 * package manager.
 */
public class PluginInstallationBridge
{
  private static final String TAG = "PluginInstallationBridge";
  private Context context;

  public PluginInstallationBridge(Context paramContext)
  {
    // With a null context the field stays null and is still passed to the package manager later.
    if (paramContext != null)
      this.context = PluginUtil.ensureCtx(paramContext);
  }

  public void install(@NonNull PluginConfigurationInstance pPluginConfigurationInstance, InstallCallback paramInstallCallback)
  {
    PluginDebugLog.installFormatLog("PluginInstallationBridge", "install %s, plugins status:%s", pPluginConfigurationInstance.packageName, pPluginConfigurationInstance.pluginState);
    Iterator<Map.Entry<String, CertainPlugin>> localIterator;
    // Plugins this one relies on are installed first, each with its own callback, but only those
    // whose displayed version can install now.
    if ((pPluginConfigurationInstance instanceof RelyOnPluginConfigurationInstance))
    {
      localIterator = ((RelyOnPluginConfigurationInstance)pPluginConfigurationInstance).reliedPlugins.entrySet().iterator();
      while (localIterator.hasNext())
      {
        Map.Entry localEntry = (Map.Entry)localIterator.next();
        PluginConfigurationInstance localPluginConfigurationInstance = ((CertainPlugin)localEntry.getValue()).getDisplayedPluginConfigurationInstance();
        // A dependency that is already installing or installed is skipped, so it is never started
        // twice.
        if (localPluginConfigurationInstance.pluginState.canInstall())
        {
          PluginController localPluginController = PluginController.getInstance();
          // Recursive call, so dependencies of dependencies are handled too; a cycle among relied
          // plugins would recurse without end.
          install(localPluginConfigurationInstance, new InstallCallback(localPluginConfigurationInstance, localPluginController.workHandler, localPluginController));
        }
      }
    }

    // Holds this bridge's lock so that the start ping, the state change and the package manager
    // call happen together.
    synchronized (this)
    {
      PluginPingbackSender.installStart(pPluginConfigurationInstance.packageName, pPluginConfigurationInstance.pluginVer);
      // The state is set to installing before the call goes out, so it already shows installing
      // when the result callback arrives.
      pPluginConfigurationInstance.pluginState.installing();
      PluginPingbackSender.cPIBInstallEnd(pPluginConfigurationInstance.packageName);
      PluginPackageManagerNative.getInstance(this.context).install(pPluginConfigurationInstance.toPackageInfo(), paramInstallCallback);
      return;
    }
  }

  public void uninstall(@NonNull PluginConfigurationInstance pPluginConfigurationInstance, IUninstallCallBack paramIUninstallCallBack)
  {
    PluginDebugLog.installFormatLog("PluginInstallationBridge", "uninstall:%s,version:%s", pPluginConfigurationInstance.packageName, pPluginConfigurationInstance.pluginVer);
    synchronized (this)
    {
      // The package info is built before the state changes to uninstalling.
      PluginLiteInfo localPluginLiteInfo = pPluginConfigurationInstance.toPackageInfo();
      pPluginConfigurationInstance.pluginState.uninstalling();
      PluginPackageManagerNative.getInstance(this.context).uninstall(localPluginLiteInfo, paramIUninstallCallBack);
      return;
    }
  }
}
