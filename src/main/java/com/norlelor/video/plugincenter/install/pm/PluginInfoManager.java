/*
 * Answers plugin queries (installed list, installed check, package info, dependencies) from two
 * sources. The plain methods ask PluginController. The "Directly" methods read the plugin list
 * from PluginPersistenceManager and accept only instances whose state is InstalledState and whose
 * package name is non-empty. Single-argument direct lookups look only at each plugin's displayed
 * configuration instance, while the version-aware overloads scan every instance in pciInstances
 * and also require pluginVer to match. The class keeps no state beyond its tag, so its methods can
 * be called in any order.
 */
package com.norlelor.video.plugincenter.install.pm;

import android.text.TextUtils;

import com.norlelor.basecore.utils.CollectionsUtil;
import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.video.module.plugincenter.bean.CertainPlugin;
import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;
import com.norlelor.video.module.plugincenter.bean.download.PluginDependency;
import com.norlelor.video.module.plugincenter.bean.state.InstalledState;
import com.norlelor.video.plugincenter.PluginController;
import com.norlelor.video.plugincenter.PluginPersistenceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PluginInfoManager
{
  private static final String TAG = "PluginInfoManager";

  /**
   * Collects the displayed instance of each plugin the controller reports as installed, skipping
   * null plugins and plugins with no displayed instance. No state or package-name filter is
   * applied here, unlike the direct variant. An empty or null controller list yields an empty
   * list, never null.
   */
  public List<PluginLiteInfo> getInstalledPackages()
  {
    List<CertainPlugin> plugins = PluginController.getInstance().getInstalledPlugins();
    ArrayList<PluginLiteInfo> list = new ArrayList<PluginLiteInfo>();
    if (!CollectionsUtil.isEmpty(plugins))
      for (CertainPlugin plugin : plugins) {
        if (plugin == null)
          continue;
        PluginConfigurationInstance displayedInstance = plugin.getDisplayedPluginConfigurationInstance();
        if (displayedInstance == null)
          continue;
        list.add(displayedInstance.toPackageInfo());
      }
    return list;
  }

  public boolean isPackageInstalled(String packageName)
  {
    return PluginController.getInstance().isPackageInstalled(packageName);
  }

  public PluginLiteInfo getPackageInfo(String packageName)
  {
    // A package unknown to the controller yields null rather than an empty info object.
    PluginConfigurationInstance pluginInstance = PluginController.getInstance().getPluginInstance(packageName);
    return pluginInstance != null ? pluginInstance.toPackageInfo() : null;
  }

  public List<PluginDependency> getPluginDependency(String packageName)
  {
    // The instance's dependencies field is returned as it is. When the controller has no instance,
    // a new empty list is returned, so callers always get a list they can iterate instead of null.
    PluginConfigurationInstance pluginInstance = PluginController.getInstance().getPluginInstance(packageName);
    return pluginInstance != null ? pluginInstance.dependencies : new ArrayList<PluginDependency>();
  }

  public List<PluginLiteInfo> getInstalledPackagesDirectly()
  {
    return getInstalledPackagesDirectly(false);
  }

  /**
   * reload is passed straight to PluginPersistenceManager.getPlugins, so false lets it serve
   * whatever list it already holds. A null list from it gives an empty result.
   */
  public List<PluginLiteInfo> getInstalledPackagesDirectly(boolean reload)
  {
    List<CertainPlugin> plugins = PluginPersistenceManager.getPlugins(PluginEnv.getApplicationContext(), reload);
    ArrayList<PluginLiteInfo> list = new ArrayList<PluginLiteInfo>();
    if (plugins != null)
    {
      Iterator<CertainPlugin> iterator = plugins.iterator();
      while (iterator.hasNext())
      {
        CertainPlugin plugin = iterator.next();
        if (plugin == null)
          continue;
        PluginConfigurationInstance displayedInstance = plugin.getDisplayedPluginConfigurationInstance();
        if (displayedInstance == null)
          continue;
        // Only a displayed instance that is in InstalledState and has a package name is reported.
        // Plugins whose displayed instance is downloading or failed are left out even if another
        // instance is installed.
        if ((displayedInstance.pluginState instanceof InstalledState) && (!TextUtils.isEmpty(displayedInstance.packageName)))
          list.add(displayedInstance.toPackageInfo());
      }
    }
    return list;
  }

  public boolean isPackageInstalledDirectly(String packageName)
  {
    // Always reads with reload false. The loop returns true at the first qualifying plugin.
    List<CertainPlugin> plugins = PluginPersistenceManager.getPlugins(PluginEnv.getApplicationContext(), false);
    if (plugins != null)
    {
      Iterator<CertainPlugin> iterator = plugins.iterator();
      while (iterator.hasNext())
      {
        CertainPlugin plugin = iterator.next();
        if (plugin == null)
          continue;
        PluginConfigurationInstance displayedInstance = plugin.getDisplayedPluginConfigurationInstance();
        if (displayedInstance == null)
          continue;
        // Example: a displayed instance with packageName "a.b" in InstalledState makes a query for
        // "a.b" return true. If that plugin's installed instance is not the displayed one, it is
        // not seen here; the version-aware overload below scans every instance.
        if ((!(displayedInstance.pluginState instanceof InstalledState)) || (TextUtils.isEmpty(displayedInstance.packageName)) || (!TextUtils.equals(displayedInstance.packageName, packageName)))
          continue;
        return true;
      }
    }
    return false;
  }

  /**
   * Same match rule as isPackageInstalledDirectly. It returns null when no displayed, installed
   * instance carries the package name.
   */
  public PluginLiteInfo getPackageInfoDirectly(String packageName)
  {
    List plugins = PluginPersistenceManager.getPlugins(PluginEnv.getApplicationContext(), false);
    if (plugins != null)
    {
      Iterator iterator = plugins.iterator();
      while (iterator.hasNext())
      {
        CertainPlugin plugin = (CertainPlugin)iterator.next();
        if (plugin == null)
          continue;
        PluginConfigurationInstance displayedInstance = plugin.getDisplayedPluginConfigurationInstance();
        if (displayedInstance == null)
          continue;
        if ((!(displayedInstance.pluginState instanceof InstalledState)) || (TextUtils.isEmpty(displayedInstance.packageName)) || (!TextUtils.equals(displayedInstance.packageName, packageName)))
          continue;
        return displayedInstance.toPackageInfo();
      }
    }
    return null;
  }

  /**
   * When nothing matches, a new empty list is returned instead of null. On a match, the instance's
   * own dependencies field is returned.
   */
  public List<PluginDependency> getPluginDependencyDirectly(String packageName)
  {
    List plugins = PluginPersistenceManager.getPlugins(PluginEnv.getApplicationContext(), false);
    if (plugins != null)
    {
      Iterator iterator = plugins.iterator();
      while (iterator.hasNext())
      {
        CertainPlugin plugin = (CertainPlugin)iterator.next();
        if (plugin == null)
          continue;
        PluginConfigurationInstance displayedInstance = plugin.getDisplayedPluginConfigurationInstance();
        if (displayedInstance == null)
          continue;
        if ((!(displayedInstance.pluginState instanceof InstalledState)) || (TextUtils.isEmpty(displayedInstance.packageName)) || (!TextUtils.equals(displayedInstance.packageName, packageName)))
          continue;
        return displayedInstance.dependencies;
      }
    }
    return new ArrayList<PluginDependency>();
  }

  public boolean isPackageInstalledDirectly(String packageName, String pluginVersion)
  {
    // Passing null makes the overload load the persisted list itself, with reload false.
    return isPackageInstalledDirectly(null, packageName, pluginVersion, false);
  }

  /**
   * A non-null certainPlugins is searched as given and nothing is loaded. Only when it is null is
   * the persisted list fetched, honouring reload. The log calls only trace each step and do not
   * affect the result.
   */
  public boolean isPackageInstalledDirectly(List<CertainPlugin> certainPlugins, String packageName, String pluginVersion, boolean reload)
  {
    PluginDebugLog.formatLog("PluginInfoManager", "contrast plugin: %s, version: %s", new Object[] { packageName, pluginVersion });
    List<CertainPlugin> plugins = certainPlugins;
    if (certainPlugins == null)
      plugins = PluginPersistenceManager.getPlugins(PluginEnv.getApplicationContext(), reload);
    else
      PluginDebugLog.runtimeLog("PluginInfoManager", "certainPlugins = " + certainPlugins.toString());
    if (plugins != null)
    {
      PluginDebugLog.runtimeLog("PluginInfoManager", "pluginList = " + plugins.toString());
      for (CertainPlugin plugin : plugins) {
        if (plugin == null)
          continue;
        PluginDebugLog.runtimeLog("PluginInfoManager", "plugin = " + plugin.toString());
        // Unlike the single-argument lookups, every configuration instance of the plugin is
        // examined, not just the displayed one. An installed older version can therefore match
        // even when a newer one is displayed.
        Iterator<PluginConfigurationInstance> iterator = plugin.pciInstances.iterator();
        while (iterator.hasNext())
        {
          PluginConfigurationInstance instance = iterator.next();
          if (instance != null)
            PluginDebugLog.formatLog("PluginInfoManager", "find %s, %s plugin instance, state: %s", new Object[] { instance.packageName, instance.pluginVer, instance.pluginState });
          else
            PluginDebugLog.log("PluginInfoManager", "instance is null");
          // An instance matches only when it is non-null, in InstalledState, and named, and both
          // its package name and pluginVer equal the query. Example: an instance ("a.b", "2.0")
          // queried with ("a.b", "2.1") is skipped. TextUtils.equals treats two nulls as equal, so
          // a null pluginVersion matches an instance whose pluginVer is null.
          if ((instance == null) || (!(instance.pluginState instanceof InstalledState)) || (TextUtils.isEmpty(instance.packageName)) || (!TextUtils.equals(instance.packageName, packageName)) || (!TextUtils.equals(instance.pluginVer, pluginVersion)))
            continue;
          PluginDebugLog.log("PluginInfoManager", "find match plugin");
          return true;
        }
      }
    }
    else
      PluginDebugLog.log("PluginInfoManager", "pluginList is null");
    // Reached both when the list held no match and when it was null.
    PluginDebugLog.log("PluginInfoManager", "could not find match plugin");
    return false;
  }

  public PluginLiteInfo getPackageInfoDirectly(String packageName, String pluginVersion)
  {
    return getPackageInfoDirectly(null, packageName, pluginVersion);
  }

  /**
   * Same search and match rule as the version-aware isPackageInstalledDirectly, without logging.
   * When it loads the list itself it always uses reload false.
   */
  public PluginLiteInfo getPackageInfoDirectly(List<CertainPlugin> certainPlugins, String packageName, String pluginVersion)
  {
    List<CertainPlugin> plugins = certainPlugins == null ? PluginPersistenceManager.getPlugins(PluginEnv.getApplicationContext(), false) : certainPlugins;
    if (plugins != null)
    {
      Iterator pluginIterator = plugins.iterator();
      while (pluginIterator.hasNext())
      {
        CertainPlugin plugin = (CertainPlugin)pluginIterator.next();
        if (plugin == null)
          continue;
        Iterator instanceIterator = plugin.pciInstances.iterator();
        while (instanceIterator.hasNext())
        {
          PluginConfigurationInstance instance = (PluginConfigurationInstance)instanceIterator.next();
          if ((instance == null) || (!(instance.pluginState instanceof InstalledState)) || (TextUtils.isEmpty(instance.packageName)) || (!TextUtils.equals(instance.packageName, packageName)) || (!TextUtils.equals(instance.pluginVer, pluginVersion)))
            continue;
          // Returns the info of the first matching instance in list order. It returns null when no
          // instance matches.
          return instance.toPackageInfo();
        }
      }
    }
    return null;
  }
}
