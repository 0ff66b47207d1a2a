/*
 * Groups every instance of one package and answers which one to show, install, download or report.
 * fromJSON maps a source name to a source code, builds one instance of the matching subclass,
 * wraps it when it has dependencies and adds it. Adding through OrderedArrayList keeps the list
 * ascending and sets each instance's back-reference, so every query walks from the end and returns
 * the first entry whose state and availability match. The host-plugin type is computed lazily from
 * the instances and cached.
 */
package com.norlelor.video.module.plugincenter.bean;

import android.text.TextUtils;

import com.norlelor.basecore.utils.CollectionsUtil;
import com.norlelor.video.module.plugincenter.bean.state.InstalledState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All known versions of one package, from every source. The list is kept ascending, and the
 * displayed instance is looked up again on each call.
 */
public class CertainPlugin implements Serializable, Cloneable
{
    private static final long   serialVersionUID = -4116652550190646355L;

    /**存储一个插件的所有版本信息，有序（按版本从小到大排序，版本相同时按来源排序）*/
    public List<PluginConfigurationInstance> pciInstances = Collections.synchronizedList(new OrderedArrayList());
    /**表示该插件的包名 */
    private String              packageName;
    /**
     * -1 means not yet computed; getPluginType fills it on the first call and keeps it even if
     * instances are added later.
     */
    private int                 pluginType = -1;
    /**
     * The displayed instance the last scan found; getDisplayedPluginConfigurationInstance scans
     * again on every call.
     */
    private final AtomicReference<PluginConfigurationInstance> activePlugin = new AtomicReference<>(null);

    /**
     * Only the single-argument add sorts: it appends, points the item's certainPlugin at this
     * group, then re-sorts the whole list. Through the synchronizedList wrapper, the append and
     * the sort happen under one lock.
     */
    class OrderedArrayList extends ArrayList<PluginConfigurationInstance>
    {
        @Override
        public boolean add(final PluginConfigurationInstance shiftItem)
        {
            boolean result = super.add(shiftItem);
            shiftItem.certainPlugin = CertainPlugin.this;
            Collections.sort(this, new Comparator<PluginConfigurationInstance>()
            {

                @Override
                public int compare(PluginConfigurationInstance lhs, PluginConfigurationInstance rhs)
                {
                    // Ties in version order fall back to the source code. Assets (2) and network
                    // (4) give 2 - 4 = -2, so the network copy sorts later and the descending
                    // scans reach it first.
                    int compareResult = lhs.compareTo(rhs);
                    if (compareResult == 0)
                        return lhs.fromSource - rhs.fromSource;
                    else
                        return compareResult;
                }
            });
            return result;
        }
    }

    /**
     * 从JSON创建插件对象
     *
     * @param json 插件实例的JSON
     * @param source 插件来源
     * @param targetVersion 目标版本，可为null
     */
    public static CertainPlugin fromJSON(JSONObject json, String source, String targetVersion)
    {
        // Returns null only for null json; an unrecognized source leaves from at -1, creates no
        // instance and returns an empty group.
        if (json != null)
        {
            CertainPlugin ret = new CertainPlugin();
            PluginConfigurationInstance plugin = null;
            // 来源：2 assets，3 sdcard，4 network，5 remote；类型：1 宿主插件
            int from = -1;
            int pluginType = 0;
            if (TextUtils.equals(source, "assets"))
                from = 2;
            else if (TextUtils.equals(source, "sdcard"))
                from = 3;
            else if (TextUtils.equals(source, "network"))
                from = 4;
            else if (TextUtils.equals(source, "network_host"))
            {
                // network_host shares source code 4 with network but marks the instance as a host
                // plugin (type 1); all other sources get type 0.
                from = 4;
                pluginType = 1;
            }
            else if (TextUtils.equals(source, "network_remote"))
            {
                from = 5;
            }

            switch (from)
            {
                case 4:
                    plugin = new PluginConfigurationInstance(ret, json);
                    break;
                case 5:
                    // network_remote (5) uses the constructor that takes json first.
                    plugin = new PluginConfigurationInstance(json, ret);
                    break;
                case 2:
                    plugin = new BuiltInInstance(ret, json);
                    break;
                case 3:
                    plugin = new SdcardInstance(ret, json);
                    break;
            }
            if (plugin != null)
            {
                plugin.fromSource = from;
                plugin.pluginType = pluginType;
                if (targetVersion != null)
                    plugin.updateTargetVersionIfNeed(targetVersion);
                // The target version is applied before wrapping; instances with a non-empty
                // dependency list are stored as a RelyOnPluginConfigurationInstance around the
                // built one.
                if (!CollectionsUtil.isEmpty(plugin.dependencies))
                    plugin = new RelyOnPluginConfigurationInstance(ret, plugin);
                ret.pciInstances.add(plugin);
            }
            return ret;
        }
        return null;
    }

    private int getPluginType()
    {
        // Stops at the first instance of type 1; otherwise the last non-null instance's type wins.
        // With no instances it stays -1 and is retried on the next call.
        if (pluginType == -1)
        {
            for (PluginConfigurationInstance pci : this.pciInstances)
            {
                if (pci != null)
                {
                    pluginType = pci.pluginType;
                    if (pluginType == 1)
                        break;
                }
            }
        }
        return pluginType;
    }

    /**
     * 获取可用的最高版本的插件实例
     *
     * @return
     */
    public PluginConfigurationInstance getDisplayedPluginConfigurationInstance()
    {
        // Scans from the highest version down on every call and keeps the first available
        // instance, so later additions and availability changes are reflected.
        PluginConfigurationInstance displayed = null;
        for (int index = this.pciInstances.size() - 1;  index >= 0; index--)
        {
            PluginConfigurationInstance pci = this.pciInstances.get(index);
            if (pci.isAvailable())
            {
                displayed = pci;
                break;
            }
        }
        activePlugin.set(displayed);
        return displayed;
    }

    /**
     * 获取当前版本号最高的插件实例
     * @return
     */
    public PluginConfigurationInstance getHighestVersionPluginConfigurationInstance()
    {
        // Unlike the displayed instance, this ignores availability and simply takes the last,
        // highest entry.
        if (this.pciInstances.isEmpty())
        {
            return null;
        }
        return this.pciInstances.get(this.pciInstances.size() - 1);
    }

    /**
     * 获取已经安装的版本号最高的插件，必须是可用的
     * @return null表示没有已安装的插件
     */
    public PluginConfigurationInstance getInstalledInstance()
    {
        // Needs both InstalledState and availability; an installed but unavailable higher version
        // is skipped in favor of a lower one.
        for (int index = this.pciInstances.size() - 1; index >= 0; index--)
        {
            PluginConfigurationInstance cPlugin = this.pciInstances.get(index);
            if ((cPlugin.pluginState instanceof InstalledState) && cPlugin.isAvailable())
                return cPlugin;
        }
        return null;
    }

    /**
     * 获取待下载的插件：版本号从大到小寻找一个可下载且可用的插件
     *
     * @return
     */
    public PluginConfigurationInstance getNeedDownloadPciInstance()
    {
        for (int index = this.pciInstances.size() - 1; index >= 0; index--)
        {
            PluginConfigurationInstance cPlugin = this.pciInstances.get(index);
            // Null entries are skipped. Each state decides canDownload, so a built-in instance
            // that failed to install is never chosen here.
            if (cPlugin != null && cPlugin.pluginState.canDownload() && cPlugin.isAvailable())
            {
                return cPlugin;
            }
        }
        return null;
    }

    /**
     * 获取待安装的插件，版本号从大到小寻找一个可安装且可用的插件
     *
     * @return
     */
    public PluginConfigurationInstance getNeedInstallPciInstance()
    {
        for (int index = this.pciInstances.size() - 1; index >= 0; index--)
        {
            PluginConfigurationInstance cPlugin = this.pciInstances.get(index);
            // Same descending scan as above, keyed on the state's canInstall.
            if (cPlugin != null && cPlugin.pluginState.canInstall() && cPlugin.isAvailable())
            {
                return cPlugin;
            }
        }
        return null;
    }

    /**
     * 判断这个插件是否为宿主插件
     *
     * @return
     */
    public boolean isHostPlugin()
    {
        return getPluginType() == 1;
    }

    /**
     * 获取比当前显示版本旧的插件实例
     * @return
     */
    public List<PluginConfigurationInstance> getOldPciList()
    {
        List<PluginConfigurationInstance> ret = new ArrayList<PluginConfigurationInstance>();
        for (PluginConfigurationInstance pci : this.pciInstances)
        {
            // The displayed instance is recomputed for each element. Entries that compareTo ranks
            // equal to it, as well as higher ones, are left out.
            PluginConfigurationInstance version = this.getDisplayedPluginConfigurationInstance();
            if (pci != null && pci.compareTo(version) < 0) {
                ret.add(pci);
            }
        }
        return ret;
    }

    public String getPackageName()
    {
        // While the field is empty, falls back to the packageName of the lowest-ordered instance
        // and caches it; a value given to setPackageName takes precedence.
        if (TextUtils.isEmpty(packageName) && pciInstances.size() > 0)
        {
            PluginConfigurationInstance pluginConfigurationInstance = pciInstances.get(0);
            if (pluginConfigurationInstance != null)
            {
                packageName = pluginConfigurationInstance.packageName;
            }
        }

        return this.packageName;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    /**
     * 获取当前最高版本插件的最小支持版本号
     * @return
     */
    public String getSupportMinVersion()
    {
        // Taken from the highest entry even if it is unavailable; an empty group yields an empty
        // string.
        PluginConfigurationInstance pci = this.getHighestVersionPluginConfigurationInstance();
        if(pci != null)
            return pci.support_min_version;
        else
            return "";
    }

    /**
     * 转成JSON对象
     *
     * @return
     */
    public JSONObject toJSON()
    {
        JSONObject ret = new JSONObject();
        JSONArray array = new JSONArray();
        try
        {
            ret.put("packageName", packageName);
            // The array is attached before it is filled; org.json keeps the reference, so the
            // later puts appear in ret. Each instance is serialized via toJsonStr and re-parsed. A
            // JSONException stops the loop, leaving a partial array.
            ret.put("certainInstances", array);
            for (PluginConfigurationInstance pci : pciInstances)
            {
                array.put(new JSONObject(pci.toJsonStr()));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public CertainPlugin clone()
    {
        // Copies packageName and the instance references only. pluginType and the displayed
        // instance start fresh in the copy. addAll does not re-sort or reassign certainPlugin.
        CertainPlugin ret = new CertainPlugin();
        ret.packageName = this.packageName;
        ret.pciInstances.addAll(this.pciInstances);
        return ret;
    }
}
