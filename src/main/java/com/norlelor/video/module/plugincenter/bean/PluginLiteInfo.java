/*
 * Describes one plugin's install record, carried between components as JSON or through a Parcel.
 * The string constructor reads the JSON keys that toJson writes and accepts alternate names for
 * the source APK fields; toJson writes everything except name. The Parcel form carries only the
 * nine string fields, name included. Equality and hashing use name, packageName, pluginVersion and
 * option.
 */
package com.norlelor.video.module.plugincenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlelor.video.module.plugincenter.bean.download.PluginDependency;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginLiteInfo implements Parcelable
{
    /**
     * <p>已下载未安装插件状态</p>
     */
    public static final String PLUGIN_UNINSTALLED    = "uninstall";

    /**
     * <p>正在更新中插件状态</p>
     */
    public static final String PLUGIN_UPGRADING      = "upgrading";

    /**
     * <p>已安装的插件状态</p>
     */
    public static final String PLUGIN_INSTALLED      = "installed";

    public static final Parcelable.Creator<PluginLiteInfo> CREATOR = new Creator<PluginLiteInfo>()
    {
        @Override
        public PluginLiteInfo createFromParcel(Parcel source)
        {
            return new PluginLiteInfo(source);
        }

        @Override
        public PluginLiteInfo[] newArray(int size)
        {
            return new PluginLiteInfo[size];
        }
    };

    public String                        name;

    public String                        pluginPath;

    public String                        packageName;

    public String                        pluginVersion;

    public String                        srcApkPath;

    public String                        srcApkPkgName;

    public String                        srcApkVersion;

    /**
     * <p>uninstall				// 已下载，未安装</p>
     * <p>upgrading				// 升级中</p>
     * <p>installed				// 已安装</p>
     */
    public String                        installStatus;

    public List<PluginDependency> dependencies;

    public String                        option;

    /**
     * 安装前是否先删除包
     */
    public boolean deletePackageBeforeInstall = false;

    /**
     * 状态码
     */
    public int statusCode;

    public PluginLiteInfo()
    {
    }

    /**
     * Any JSONException is swallowed. Invalid text leaves every field at its default, and a
     * failure inside the dependency loop keeps the fields already read but leaves dependencies
     * null.
     */
    public PluginLiteInfo(String strJson)
    {
        try
        {
            JSONObject info = new JSONObject(strJson);
            {
                // optString returns an empty string for a missing key, so parsed fields are never
                // null.
                packageName = info.optString("pkgName");
                pluginPath = info.optString("pluginPath");
                installStatus = info.optString("installStatus");
                pluginVersion = info.optString("plugin_ver");
                srcApkPath = info.optString("srcApkPath");
                // Prefers srcApkPkgName and falls back to srcPkgName, the key toJson writes, so a
                // toJson result parses back: an object with srcPkgName p yields srcApkPkgName p.
                srcApkPkgName = info.optString("srcApkPkgName", info.optString("srcPkgName"));
                // Same fallback for the version: srcApkVersion first, then srcApkVer.
                srcApkVersion = info.optString("srcApkVersion", info.optString("srcApkVer"));
                option = info.optString("option");
                statusCode = info.optInt("statusCode");
                deletePackageBeforeInstall = info.optBoolean("deletePackageBeforeInstall");
                JSONArray jsonArrayt = info.optJSONArray("dependencies");
                // Without a dependencies array the field stays null, and toJson then writes no
                // dependencies key.
                if (jsonArrayt != null)
                {
                    List<PluginDependency> dependencies = new ArrayList<PluginDependency>();
                    for (int i = 0; i < jsonArrayt.length(); i++)
                    {
                        // getJSONObject throws for an element that is not an object, which ends
                        // parsing through the silent catch.
                        JSONObject itemInfo = jsonArrayt.getJSONObject(i);
                        if (itemInfo != null)
                        {
                            String uri = itemInfo.optString("uri");
                            String version = itemInfo.optString("version");
                            PluginDependency dependency = new PluginDependency();
                            dependency.uri = uri;
                            dependency.version = version;
                            dependencies.add(dependency);
                        }
                    }
                    this.dependencies = dependencies;
                }
            }
        }
        catch (JSONException e)
        {
        }

    }

    public void PluginLiteInfo()
    {
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof PluginLiteInfo))
            return false;

        PluginLiteInfo that = (PluginLiteInfo) o;

        // name, packageName and pluginVersion are dereferenced on this object, so they must be
        // non-null here; only option is compared null-safely.
        if (!name.equals(that.name))
            return false;
        if (!packageName.equals(that.packageName))
            return false;
        if (!pluginVersion.equals(that.pluginVersion))
            return false;
        return option != null ? option.equals(that.option) : that.option == null;
    }

    @Override
    public int hashCode()
    {
        // Combines the same four fields as equals with multiplier 31; a null option contributes 0.
        int result = name.hashCode();
        result = 31 * result + packageName.hashCode();
        result = 31 * result + pluginVersion.hashCode();
        result = 31 * result + (option != null ? option.hashCode() : 0);
        return result;
    }

    public String toJson()
    {
        JSONObject object = new JSONObject();
        try
        {
            // Source APK fields are written under srcPkgName and srcApkVer, which the string
            // constructor reads as fallbacks; name is not written.
            object.put("pkgName", this.packageName);
            object.put("pluginPath", pluginPath);
            object.put("installStatus", this.installStatus);
            object.put("plugin_ver", this.pluginVersion);
            object.put("srcApkPath", this.srcApkPath);
            object.put("srcPkgName", this.srcApkPkgName);
            object.put("srcApkVer", this.srcApkVersion);
            if (dependencies != null)
            {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < dependencies.size(); i++)
                {
                    PluginDependency dependency = dependencies.get(i);
                    if (dependency != null)
                    {
                        JSONObject itemObj = new JSONObject();
                        itemObj.put("uri", dependency.uri);
                        itemObj.put("version", dependency.version);
                        jsonArray.put(itemObj);
                    }
                }
                object.put("dependencies", jsonArray);
            }
            // With org.json, putting a null value removes the key, so a null field is simply
            // absent from the output.
            object.put("option", option);
            object.put("statusCode", statusCode);
            object.put("deletePackageBeforeInstall", deletePackageBeforeInstall);
        }
        catch (JSONException e)
        {
        }
        // A JSONException is swallowed and the keys put so far are returned.
        return object.toString();
    }

    @Override
    public String toString()
    {
        return "PluginLiteInfo{" + "name='" + name + "'pluginPath='" + pluginPath + '\''
                + ", packageName='" + packageName + '\'' + ", pluginVersion='" + pluginVersion
                + '\'' + ", srcApkPath='" + srcApkPath + '\'' + ", srcApkPkgName='" + srcApkPkgName
                + '\'' + ", srcApkVersion='" + srcApkVersion + '\'' + ", installStatus='"
                + installStatus + '\'' + ", option='" + option + '\''
                + ", deletePackageBeforeInstall=" + deletePackageBeforeInstall + ", statusCode="
                + statusCode + ", dependencies=" + dependencies + '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only the nine strings are written; dependencies, statusCode and
        // deletePackageBeforeInstall come back as null, 0 and false.
        dest.writeString(this.name);
        dest.writeString(this.pluginPath);
        dest.writeString(this.packageName);
        dest.writeString(this.pluginVersion);
        dest.writeString(this.srcApkPath);
        dest.writeString(this.srcApkPkgName);
        dest.writeString(this.srcApkVersion);
        dest.writeString(this.installStatus);
        dest.writeString(this.option);
    }

    protected PluginLiteInfo(Parcel in)
    {
        // Reads in exactly the order that writeToParcel writes.
        this.name = in.readString();
        this.pluginPath = in.readString();
        this.packageName = in.readString();
        this.pluginVersion = in.readString();
        this.srcApkPath = in.readString();
        this.srcApkPkgName = in.readString();
        this.srcApkVersion = in.readString();
        this.installStatus = in.readString();
        this.option = in.readString();
    }

}
