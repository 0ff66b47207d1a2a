/*
 * Starts plugin installs and uninstalls by updating the plugin's state and handing a
 * PluginLiteInfo built from its configuration to PluginPackageManagerNative, which reports back
 * through the given callback. For a plugin that relies on others, install first walks the relied
 * plugins and recursively installs each one whose displayed configuration is in an installable
 * state. Each of those gets its own InstallCallback bound to the PluginController work handler.
 * The state change and the hand-off run under this object's lock, so concurrent install and
 * uninstall calls on one bridge do not interleave those steps.
 */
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

public class PluginInstallationBridge
{
  private static final String TAG = "PluginInstallationBridge";
  private Context context;

  public PluginInstallationBridge(Context context)
  {
    // With a null context the field stays null and is passed unchanged to
    // PluginPackageManagerNative.getInstance.
    if (context != null)
      this.context = PluginUtil.ensureCtx(context);
  }

  public void install(@NonNull PluginConfigurationInstance plugin, InstallCallback callback)
  {
    PluginDebugLog.installFormatLog("PluginInstallationBridge", "install %s, plugins status:%s", plugin.packageName, plugin.pluginState);
    Iterator<Map.Entry<String, CertainPlugin>> iterator;
    // Dependencies are dispatched before the plugin itself, and the recursion also reaches the
    // relied plugins of relied plugins.
    if ((plugin instanceof RelyOnPluginConfigurationInstance))
    {
      iterator = ((RelyOnPluginConfigurationInstance)plugin).reliedPlugins.entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        PluginConfigurationInstance reliedPlugin = ((CertainPlugin)entry.getValue()).getDisplayedPluginConfigurationInstance();
        // Relied plugins whose state reports canInstall false are skipped, so only dependencies in
        // an installable state are dispatched.
        if (reliedPlugin.pluginState.canInstall())
        {
          PluginController controller = PluginController.getInstance();
          // The caller's callback is not passed down, so each dependency reports to its own
          // InstallCallback.
          install(reliedPlugin, new InstallCallback(reliedPlugin, controller.workHandler, controller));
        }
      }
    }

    synchronized (this)
    {
      PluginPingbackSender.installStart(plugin.packageName, plugin.pluginVer);
      // The state is set to installing before the native call, so it already reflects the install
      // when the package manager starts work.
      plugin.pluginState.installing();
      PluginPingbackSender.cPIBInstallEnd(plugin.packageName);
      PluginPackageManagerNative.getInstance(this.context).install(plugin.toPackageInfo(), callback);
      return;
    }
  }

  public void uninstall(@NonNull PluginConfigurationInstance plugin, IUninstallCallBack callback)
  {
    PluginDebugLog.installFormatLog("PluginInstallationBridge", "uninstall:%s,version:%s", plugin.packageName, plugin.pluginVer);
    synchronized (this)
    {
      PluginLiteInfo packageInfo = plugin.toPackageInfo();
      // The info is built before the state moves to uninstalling, and both happen under the lock
      // ahead of the native uninstall.
      plugin.pluginState.uninstalling();
      PluginPackageManagerNative.getInstance(this.context).uninstall(packageInfo, callback);
      return;
    }
  }
}
