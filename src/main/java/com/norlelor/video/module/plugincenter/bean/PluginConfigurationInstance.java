/*
 * Holds one plugin's configuration and moves it through its lifecycle states. Instances are built
 * from JSON in two layouts: a flat layout read by the (CertainPlugin, JSONObject) constructor and
 * written back by toJsonObject, and a layout whose metadata sits in a nested jsonRule string. Each
 * turnTo method replaces pluginState with a new state object bound to this instance and then tells
 * the single registered observer. isAvailable combines a device block list with version checks
 * that go through the shared app proxy, and update merges fresh metadata into an existing instance
 * without touching its state.
 */
package com.norlelor.video.module.plugincenter.bean;

import android.os.Build;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.basecore.utils.CollectionsUtil;
import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.PluginVersion;
import com.norlelor.video.module.plugincenter.api.IPluginConfig;
import com.norlelor.video.module.plugincenter.bean.download.BlockInfo;
import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;
import com.norlelor.video.module.plugincenter.bean.download.PluginDependency;
import com.norlelor.video.module.plugincenter.bean.download.PluginListInfo;
import com.norlelor.video.module.plugincenter.bean.download.PluginPlatmodel;
import com.norlelor.video.module.plugincenter.bean.state.BasePluginState;
import com.norlelor.video.module.plugincenter.bean.state.DownloadFailedState;
import com.norlelor.video.module.plugincenter.bean.state.DownloadedState;
import com.norlelor.video.module.plugincenter.bean.state.DownloadingState;
import com.norlelor.video.module.plugincenter.bean.state.InstallFailedState;
import com.norlelor.video.module.plugincenter.bean.state.InstalledState;
import com.norlelor.video.module.plugincenter.bean.state.InstallingState;
import com.norlelor.video.module.plugincenter.bean.state.OffLineState;
import com.norlelor.video.module.plugincenter.bean.state.OriginalState;
import com.norlelor.video.module.plugincenter.bean.state.UninstallFailedState;
import com.norlelor.video.module.plugincenter.bean.state.UninstalledState;
import com.norlelor.video.module.plugincenter.bean.state.UninstallingState;
import com.norlelor.video.module.v2.ModuleManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances sort by pluginVer through compareTo. appProxy and pluginObserver are transient, so
 * after Java deserialization both are null and must be set again.
 */
public class PluginConfigurationInstance implements Serializable, Comparable<PluginConfigurationInstance>, IPluginObservable {
    private static final long serialVersionUID = 2636739057051901354L;
    private static final String TAG = "PluginConfigurationInstance";

    /**
     * Both parsing paths and toJsonObject use these keys, so a value written under a key is read
     * back under the same key for every field the flat layout covers.
     */
    private static final String JSON_RULE = "jsonRule";
    private static final String ID = "id";
    private static final String PLUGIN_ID = "pluginId";
    private static final String VER = "ver";
    private static final String URL = "url";
    private static final String PLUGIN_PATH = "plugin_path";
    private static final String ACTION = "action";
    private static final String URI = "uri";
    private static final String PKG = "pkg";
    private static final String VERSION = "version";
    private static final String OPTION = "option";
    private static final String ORDER = "order";
    private static final String MD5 = "md5";
    private static final String ICON = "icon";
    private static final String DEPENDENCIES = "dependencies";
    private static final String PLAT_MODEL = "platModel";
    private static final String CHIP_VER = "chipVer";
    private static final String OS_VER = "osVer";
    private static final String MAC = "mac";
    private static final String PLUGIN_VER = "pluginVer";
    private static final String SRC_APK_PATH = "srcApkPath";
    private static final String SRC_APK_PKG_NAME = "srcApkPkgName";
    private static final String SRC_APK_VERSION = "srcApkVersion";
    private static final String PLUGIN_NAME = "pluginName";
    /**
     * toJsonObject stores both the state's class name and its level under these public keys. The
     * parsing constructor reads back only the class name.
     */
    public static final String PLUGIN_STATE_CLASS_NAME = "PluginState.class_name";
    public static final String PLUGIN_STATE_STATE_LEVEL = "PluginState.stateLevel";
    private static final String SUPPORT_MIN_VERSION = "supportMinVersion";
    private static final String TYPE = "type";
    //插件的包名
    private static final String PACKAGE_NAME = "pkg";
    //插件类型
    private static final String PLUGIN_TYPE = "pluginType";
    /**
     * CLASS_NAME names the class create should instantiate, which toJsonObject(Class) may set to
     * another class. SELF_CLASS_NAME always holds the runtime class, so create(plugin, json,
     * SELF_CLASS_NAME) restores the exact subclass.
     */
    protected static final String CLASS_NAME = "class.name";
    //记录 真实序列化对象class的name
    protected static final String SELF_CLASS_NAME = "self_class.name";
    //插件字节大小
    private static final String SIZE = "size";
    //插件描述
    private static final String DESC = "desc";
    //插件要求的最低主包版本号
    private static final String MIN_HOST_VER = "minHostVer";
    //插件可以运行需要最低依赖另一插件及版本号
    private static final String MIN_HOST_PLUGIN_VER = "minHostPluginVer";
    //安装模式
    private static final String INSTALL_MODE = "install_mode";
    private static final String MULTI_PROGRESS = "multiProgress";
    //插件优先级
    private static final String PRIORITY = "priority";
    //下载插件的优先级
    private static final String DOWNLOAD_PRIORITY = "download_priority";
    private static final String BLOCK_LIST = "block_list";
    private static final String KEEP_STRATEGY = "keepStrategy";
    private static final String TARGET_VERSION = "targetVersion";

    /**
     * Every new instance copies this value into appProxy through its field initializer. Changing
     * it affects only instances constructed afterwards; existing ones keep the proxy they
     * captured.
     */
    private static transient IPluginAppProxy DEFAULT_APP_PROXY;


    /**
     * Call this before constructing instances that should use the proxy.
     */
    public static void setDefaultAppProxy(IPluginAppProxy appProxy) {
        DEFAULT_APP_PROXY = appProxy;
    }

    /**
     * In this class, fromSource and id are filled only by the Parcel constructor. They are neither
     * read from JSON nor written to it.
     */
    public int fromSource;
    public String id;
    public String support_min_version;

    //插件描述本身当前的状态
    public BasePluginState pluginState;
    //注册插件状态回调
    public transient IPluginObserver pluginObserver;

    /**
     * Reads six values in a fixed order, which must match the order in which they were written to
     * the parcel. Unlike the other constructors it does not chain to this(plugin), so pluginState
     * stays null and certainPlugin is unset.
     */
    protected PluginConfigurationInstance(Parcel source) {
        fromSource = source.readInt();
        id = source.readString();
        name = source.readString();
        packageName = source.readString();
        pluginVer = source.readString();
        support_min_version = source.readString();

    }

    /**
     * Base instances report true unconditionally.
     */
    public boolean canOffLine() {
        return true;
    }

    /**
     * Every turnTo method follows this pattern. It replaces pluginState with a new state object
     * that references this instance, then calls notifyPluginState, so the observer always sees the
     * new state already in place.
     */
    public void turnToOriginalState() {
        this.pluginState = new OriginalState(this);
        notifyPluginState();
    }

    public void turnToOffLineState() {
        this.pluginState = new OffLineState(this);
        notifyPluginState();
    }

    public void turnToUninstallingState() {
        this.pluginState = new UninstallingState(this);
        notifyPluginState();
    }

    public void turnToUninstalledState() {
        this.pluginState = new UninstalledState(this);
        notifyPluginState();
    }

    public void turnToUninstallFailedState() {
        this.pluginState = new UninstallFailedState(this);
        notifyPluginState();
    }

    public void turnToDownloadingState() {
        this.pluginState = new DownloadingState(this);
        notifyPluginState();
    }

    public void turnToDownloadFailedState() {
        this.pluginState = new DownloadFailedState(this);
        notifyPluginState();
    }

    public void turnToDownloadedState() {
        // A non-empty savePath on the download item wins and overwrites pluginPath; otherwise an
        // already set pluginPath is kept. For example, savePath "/a.apk" with pluginPath "/b.apk"
        // gives "/a.apk". With neither, it throws before the state changes, so the old state stays
        // and the observer hears nothing.
        if (downloadItem != null && !TextUtils.isEmpty(downloadItem.savePath)) {
            pluginPath = downloadItem.savePath;
        } else if (TextUtils.isEmpty(pluginPath)) {
            throw new IllegalStateException("pluginPath is empty and downloadObject path is null");
        }

        this.pluginState = new DownloadedState(this);
        notifyPluginState();
    }

    public void turnToInstallingState() {
        this.pluginState = new InstallingState(this);
        notifyPluginState();
    }

    public void turnToInstallFailedState() {
        this.pluginState = new InstallFailedState(this);
        notifyPluginState();
    }

    public void turnToInstalledState() {
        this.pluginState = new InstalledState(this);
        notifyPluginState();

        // Only pluginType 1 triggers the host check, and it runs after the observer has already
        // been told about InstalledState.
        if (pluginType == 1) {
            checkHostPluginAllInstalledAndNotify();
        }
    }

    /**
     * Display name, read from the uri key in both JSON layouts and written back under uri.
     */
    public String name;

    /**
     * pluginType 1 turns on the host-plugin check in turnToInstalledState and skips the
     * targetVersion check in isCompatible. Other values get neither behaviour.
     */
    public int pluginType = 0;

    public CertainPlugin certainPlugin;
    /**
     * Host plugin list used by checkHostPluginAllInstalledAndNotify. It is neither parsed nor
     * serialized here, so it must be assigned directly.
     */
    public PluginListInfo hostPluginInformation;
    public DownloadItem downloadItem;

    public void setDownloadItem(DownloadItem downloadItem) {
        this.downloadItem = downloadItem;
    }
    /**
     * Set from DEFAULT_APP_PROXY at construction. A null proxy makes isCompatible return true once
     * no block rule matches, and makes isSupportMinVersion skip the host version check.
     */
    protected transient IPluginAppProxy appProxy = DEFAULT_APP_PROXY;

    public int type;
    public int action;
    public String icon;
    public String url;
    public String md5;
    public String packageName;
    public String pluginVer;
    public String option;
    public String order;
    public long size;
    public String desc;
    public String minHostVer;
    public String minHostPluginVer;
    public int installMode;
    public boolean multiProgress;
    public int priority;
    public int downloadPriority;
    public int keepStrategy;

    /**
     * Compared with the proxy's target app version in isCompatible. updateTargetVersionIfNeed
     * treats both null and empty as unset.
     */
    public String targetVersion;


    public List<PluginDependency> dependencies;
    /**
     * The four platform blocks share the PluginPlatmodel shape (type, minVer, maxVer, vals) and
     * are null when absent from the JSON. This class parses and serializes them but does not
     * evaluate them.
     */
    public PluginPlatmodel platmodel;
    public PluginPlatmodel chipVer;
    public PluginPlatmodel osVer;
    public PluginPlatmodel mac;
    /**
     * 当下载成功时，该值可能变化
     */
    public String pluginPath;
    /**
     * 插件安装后的数据信息。
     */
    public String srcApkPath;
    /**
     * srcApkPath, srcApkPkgName and srcApkVersion come from the flat JSON or from combine. combine
     * clears all three to empty strings unless the info it gets reports installed.
     */
    public String srcApkPkgName;
    public String srcApkVersion;

    //不支持的设备信息列表
    public List<BlockInfo> blockList;

    /**
     * Every constructor except the Parcel one chains here, so pluginState starts as OriginalState.
     * The notification sent inside turnToOriginalState reaches nobody, because pluginObserver is
     * still null during construction.
     */
    protected PluginConfigurationInstance(CertainPlugin certainPlugin) {

        this.certainPlugin = certainPlugin;
        this.type = 0;
        turnToOriginalState();

    }

    /**
     * Uses the CLASS_NAME key, i.e. the class chosen when the JSON was written, which may differ
     * from the runtime class.
     */
    public static PluginConfigurationInstance create(CertainPlugin plugin, JSONObject json) {
        return create(plugin, json, CLASS_NAME);
    }

    /**
     * Dispatches on the exact class name stored under the given key. Only the three listed classes
     * are accepted; any other name throws IllegalArgumentException, including the empty string
     * that a missing key yields. Every branch uses the (CertainPlugin, JSONObject) constructor, so
     * the input must be in the flat layout that toJsonObject writes.
     */
    public static PluginConfigurationInstance create(CertainPlugin plugin, JSONObject json, String className) {
        PluginConfigurationInstance pci = null;
        String name = json.optString(className);
        if (TextUtils.equals(name, PluginConfigurationInstance.class.getName())) {
            pci = new PluginConfigurationInstance(plugin, json);
        } else if (TextUtils.equals(name, RelyOnPluginConfigurationInstance.class.getName())) {
            pci = new RelyOnPluginConfigurationInstance(plugin, json);
        } else if (TextUtils.equals(name, BuiltInInstance.class.getName())) {
            pci = new BuiltInInstance(plugin, json);
        } else {
            throw new IllegalArgumentException("unknown class name");
        }

        return pci;
    }


    @Override
    public int compareTo(@NonNull PluginConfigurationInstance o) {
        return comparePluginVersion(this, o);
    }

    /**
     * Ignores this and compares only the two arguments' pluginVer strings through
     * PluginVersion.versionCompare. compareTo passes this as the left side.
     */
    public int comparePluginVersion(PluginConfigurationInstance lhs, PluginConfigurationInstance rhs) {
        return PluginVersion.versionCompare(lhs.pluginVer, rhs.pluginVer);
    }

    /**
     * Reads the layout where ver and url sit at the top level and the remaining metadata is a JSON
     * string under jsonRule. A non-empty, valid rule then overwrites pluginVer with its own
     * version value, even with an empty string when the rule has none: {ver:"2", jsonRule:"{}"}
     * ends with pluginVer "". With an empty or malformed rule, pluginVer stays "2". Dependencies
     * and state are not read on this path, so dependencies stays null.
     */
    public PluginConfigurationInstance(JSONObject json, CertainPlugin plugin) {
        this(plugin);
        this.pluginVer = json.optString(VER);
        this.url = json.optString(URL);
        this.parseJsonRule(json.optString(JSON_RULE));
    }

    /**
     * Reads the flat layout that toJsonObject writes. Missing strings become empty, missing
     * numbers zero and missing flags false. targetVersion is the exception and stays null.
     */
    public PluginConfigurationInstance(CertainPlugin plugin, JSONObject json) {
        this(plugin);
        this.action = json.optInt(ACTION);
        this.name = json.optString(URI);
        this.packageName = json.optString(PKG);
        this.icon = json.optString(ICON);
        this.pluginVer = json.optString(VERSION);
        this.option = json.optString(OPTION);
        this.order = json.optString(ORDER);
        this.md5 = json.optString(MD5);
        this.url = json.optString(URL);

        // A missing array skips the loop and leaves an empty list. An entry that is not an object
        // adds a null element, because parseDependency returns null for null input.
        JSONArray array = json.optJSONArray(DEPENDENCIES);
        List<PluginDependency> dls = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); ++i) {
            PluginDependency r = parseDependency(array.optJSONObject(i));
            dls.add(r);
        }

        dependencies = dls;
        platmodel = parsePlatModel(json.optJSONObject(PLAT_MODEL));
        chipVer = parsePlatModel(json.optJSONObject(CHIP_VER));
        osVer = parsePlatModel(json.optJSONObject(OS_VER));
        mac = parsePlatModel(json.optJSONObject(MAC));
        // Restores the state only from its stored class name. When BasePluginState.create returns
        // null, the OriginalState set by this(plugin) remains.
        BasePluginState state = BasePluginState.create(this, json.optString(PLUGIN_STATE_CLASS_NAME));

        if (state != null) {
            this.pluginState = state;
        }
        srcApkPath = json.optString(SRC_APK_PATH);
        srcApkPkgName = json.optString(SRC_APK_PKG_NAME);
        srcApkVersion = json.optString(SRC_APK_VERSION);
        pluginPath = json.optString(PLUGIN_PATH);
        support_min_version = json.optString(SUPPORT_MIN_VERSION);

        this.pluginType = json.optInt(PLUGIN_TYPE);
        this.size = json.optLong(SIZE);
        this.desc = json.optString(DESC);
        this.minHostVer = json.optString(MIN_HOST_VER);
        this.minHostPluginVer = json.optString(MIN_HOST_PLUGIN_VER);

        this.installMode = json.optInt(INSTALL_MODE);
        this.multiProgress = json.optBoolean(MULTI_PROGRESS);
        this.priority = json.optInt(PRIORITY);
        this.downloadPriority = json.optInt(DOWNLOAD_PRIORITY);
        this.keepStrategy = json.optInt(KEEP_STRATEGY);

        // Uses a null fallback, unlike the other strings, so an absent key leaves targetVersion
        // null rather than empty.
        this.targetVersion = json.optString(TARGET_VERSION, null);
        this.type = json.optInt(TYPE);

        // Always assigned a fresh list, which is empty when the key is missing or the array is
        // empty, so blockList is non-null once this constructor finishes.
        this.blockList = new ArrayList<>();
        JSONArray barray = json.optJSONArray(BLOCK_LIST);
        if (barray != null && barray.length() > 0) {
            for (int i = 0; i < barray.length(); ++i) {
                JSONObject object = barray.optJSONObject(i);
                BlockInfo block = new BlockInfo(object);
                this.blockList.add(block);
            }
        }
    }

    /**
     * Maps the uri and version keys; a null input gives a null dependency. serializedDependency
     * mirrors this with the same two keys.
     */
    private PluginDependency parseDependency(JSONObject json) {
        if (json == null) {
            return null;
        }

        PluginDependency pd = new PluginDependency();
        pd.uri = json.optString(URI);
        pd.version = json.optString(VERSION);

        return pd;
    }

    private JSONObject serializedDependency(PluginDependency pd) throws JSONException {
        if (pd == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        json.put(URI, pd.uri);
        json.put(VERSION, pd.version);

        return json;
    }


    /**
     * Returns null for a missing object, so an absent platform block stays null. vals becomes an
     * empty list when its array is missing.
     */
    private PluginPlatmodel parsePlatModel(JSONObject json) {
        if (json == null) {
            return null;
        }

        PluginPlatmodel pm = new PluginPlatmodel();

        pm.type = json.optString(TYPE);
        pm.minVer = json.optString("minVer");
        pm.maxVer = json.optString("maxVer");

        JSONArray array = json.optJSONArray("vals");
        List<String> val = new ArrayList<String>();

        for (int i = 0; array != null && i < array.length(); ++i) {
            val.add(array.optString(i));
        }

        pm.vals = val;

        return pm;
    }

    /**
     * Writes the same four keys that parsePlatModel reads. A null result passed to JSONObject.put
     * removes the key, and reading that output gives null again, so a missing block survives the
     * round trip.
     */
    private JSONObject serializedPlatModel(PluginPlatmodel pm) throws JSONException {
        if (pm == null) {
            return null;
        }

        JSONObject json = new JSONObject();

        json.put(TYPE, pm.type);
        json.put("minVer", pm.minVer);
        json.put("maxVer", pm.maxVer);

        JSONArray array = new JSONArray();
        for (int i = 0; pm.vals != null && i < pm.vals.size(); ++i) {
            array.put(pm.vals.get(i));
        }

        json.put("vals", array);

        return json;
    }

    /**
     * The caught exception is the one thrown when the string is not valid JSON; it is logged, and
     * every field keeps the value the constructor gave it. When parsing succeeds, every listed
     * field is overwritten, with the opt getters supplying defaults for absent keys.
     */
    private void parseJsonRule(String jsonRule) {
        try {
            if (!TextUtils.isEmpty(jsonRule)) {

                JSONObject json = new JSONObject(jsonRule);

                this.name = json.optString(URI);
                this.packageName = json.optString(PKG);
                this.pluginVer = json.optString(VERSION);
                this.md5 = json.optString(MD5);
                this.icon = json.optString(ICON);

                this.size = json.optLong(SIZE);
                this.desc = json.optString(DESC);
                this.minHostVer = json.optString(MIN_HOST_VER);
                this.minHostPluginVer = json.optString(MIN_HOST_PLUGIN_VER);

                this.installMode = json.optInt(INSTALL_MODE);
                this.multiProgress = json.optBoolean(MULTI_PROGRESS);
                this.option = json.optString(OPTION);
                this.priority = json.optInt(PRIORITY);
                this.downloadPriority = json.optInt(DOWNLOAD_PRIORITY);
                this.keepStrategy = json.optInt(KEEP_STRATEGY);
                this.type = json.optInt(TYPE);
                this.targetVersion = json.optString(TARGET_VERSION, null);

                this.support_min_version = json.optString(SUPPORT_MIN_VERSION);
                // Parse platModel
                this.platmodel = parsePlatModel(json.optJSONObject(PLAT_MODEL));
                this.chipVer = parsePlatModel(json.optJSONObject(CHIP_VER));
                this.osVer = parsePlatModel(json.optJSONObject(OS_VER));
                this.mac = parsePlatModel(json.optJSONObject(MAC));

                this.blockList = new ArrayList<>();
                JSONArray barray = json.optJSONArray(BLOCK_LIST);
                if (barray != null && barray.length() > 0) {
                    for (int i = 0; i < barray.length(); ++i) {
                        JSONObject object = barray.optJSONObject(i);
                        BlockInfo block = new BlockInfo(object);
                        this.blockList.add(block);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJsonObject() {
        return toJsonObject(null);
    }

    /**
     * Writes the flat layout that the (CertainPlugin, JSONObject) constructor reads. A
     * JSONException from put is caught and logged, and the partly filled object is still returned.
     * pluginState must be non-null here, because its class name is read unconditionally.
     */
    public JSONObject toJsonObject(Class clazz) {
        JSONObject json = new JSONObject();

        try {
            // clazz lets a caller record another class under CLASS_NAME. For example, passing
            // PluginConfigurationInstance.class for a BuiltInInstance makes create rebuild the
            // base class, while SELF_CLASS_NAME still names BuiltInInstance.
            if (clazz != null) {

                json.put(CLASS_NAME, clazz.getName());
            } else {

                //可以按照class name 来反序列化成实例
                json.put(CLASS_NAME, this.getClass().getName());
            }

            json.put(SELF_CLASS_NAME, this.getClass().getName());

            json.put(ACTION, this.action);
            json.put(URI, this.name);
            json.put(PKG, this.packageName);
            json.put(VERSION, this.pluginVer);
            json.put(ICON, this.icon);
            json.put(OPTION, this.option);
            json.put(ORDER, this.order);
            json.put(MD5, this.md5);
            json.put(URL, this.url);

            json.put(SUPPORT_MIN_VERSION, support_min_version);

            JSONArray array = new JSONArray();
            // The loop guard writes an empty array when dependencies is null, and the reader turns
            // that back into an empty list.
            for (int i = 0; dependencies != null && i < dependencies.size(); ++i) {
                PluginDependency pd = dependencies.get(i);
                array.put(serializedDependency(pd));
            }

            json.put(DEPENDENCIES, array);
            json.put(PLAT_MODEL, serializedPlatModel(platmodel));
            json.put(CHIP_VER, serializedPlatModel(chipVer));
            json.put(OS_VER, serializedPlatModel(osVer));
            json.put(MAC, serializedPlatModel(mac));

            json.put(PLUGIN_STATE_CLASS_NAME, pluginState.getClass().getName());
            json.put(PLUGIN_STATE_STATE_LEVEL, pluginState.stateLevel);

            json.put(SRC_APK_PATH, this.srcApkPath);
            json.put(SRC_APK_PKG_NAME, this.srcApkPkgName);
            json.put(SRC_APK_VERSION, this.srcApkVersion);

            json.put(PLUGIN_PATH, this.pluginPath);
            json.put(PLUGIN_TYPE, this.pluginType);
            json.put(SIZE, this.size);
            json.put(DESC, this.desc);
            json.put(MIN_HOST_VER, this.minHostVer);
            json.put(MIN_HOST_PLUGIN_VER, this.minHostPluginVer);

            json.put(INSTALL_MODE, this.installMode);
            json.put(MULTI_PROGRESS, this.multiProgress);
            json.put(PRIORITY, this.priority);
            json.put(DOWNLOAD_PRIORITY, this.downloadPriority);
            json.put(KEEP_STRATEGY, this.keepStrategy);
            // A null targetVersion removes the key instead of writing it, as JSONObject.put does
            // with null values. The reader's null fallback then restores null.
            json.put(TARGET_VERSION, this.targetVersion);
            json.put(TYPE, this.type);

            // Each BlockInfo serializes itself through toJson. A null or empty list still writes
            // an empty array, which reads back as an empty list.
            JSONArray barray = new JSONArray();
            if (blockList != null && blockList.size() > 0) {
                for (int i = 0; i < blockList.size(); ++i) {
                    barray.put(blockList.get(i).toJson());
                }
            }

            json.put(BLOCK_LIST, barray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public String toJsonStr() {
        return toJsonStr(null);
    }

    /**
     * Serializes the same object as toJsonObject(clazz), so clazz has the same meaning for
     * CLASS_NAME.
     */
    public String toJsonStr(Class clazz) {
        JSONObject json = toJsonObject(clazz);
        return json.toString();
    }


    public IPluginAppProxy getAppProxy() {
        return appProxy;
    }

    public void setAppProxy(IPluginAppProxy appProxy) {
        this.appProxy = appProxy;
    }

    /**
     * Notifies at most one observer, synchronously on the calling thread, after pluginState has
     * already been replaced.
     */
    protected void notifyPluginState() {
        if (this.pluginObserver != null) {
            this.pluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Returns silently when there is no host list or the list is empty. The observer gets
     * hostPluginInformation only when appProxy.isHostAllLoad returns true; a null proxy or a false
     * answer only logs.
     */
    protected void checkHostPluginAllInstalledAndNotify() {
        if (hostPluginInformation == null || CollectionsUtil.isEmpty(hostPluginInformation.certainPlugins)) {
            return;
        }

        IPluginAppProxy proxy = appProxy;
        if (proxy != null && proxy.isHostAllLoad(hostPluginInformation.certainPlugins)) {
            PluginDebugLog.log(TAG, "host plugin all installed");
            if (pluginObserver != null) {
                pluginObserver.onHostPluginAllInstalledChange(hostPluginInformation);
            }
        } else {
            PluginDebugLog.log(TAG, "host plugin not all installed");
        }
    }

    /**
     * Holds a single observer, so a second call replaces the first, which then stops receiving
     * updates.
     */
    @Override
    public void addPluginObserver(IPluginObserver observer) {
        this.pluginObserver = observer;
    }

    /**
     * Clears the slot only when the given observer is the registered one, compared by reference,
     * so an older observer cannot remove a newer registration.
     */
    @Override
    public void removePluginObserver(IPluginObserver pluginObserver) {
        if (this.pluginObserver != null) {
            if (this.pluginObserver == pluginObserver) {
                this.pluginObserver = null;
            }
        }
    }

    /**
     * Clears whichever observer is registered, without comparing.
     */
    public void removePluginObserver() {
        this.pluginObserver = null;
    }

    /**
     * Debug text. The observer, proxy and nested objects appear through their own toString.
     */
    @Override
    public String toString() {
        return "PluginConfigurationInstance{" +
                "pluginPath='" + pluginPath + '\'' +
                ", pluginType='" + pluginType + '\'' +
                ", fromSource=" + fromSource +
                ", id='" + id + '\'' +
                ", support_min_version='" + support_min_version + '\'' +
                ", pluginState=" + pluginState +
                ", pluginObserver=" + pluginObserver +
                ", srcApkPath='" + srcApkPath + '\'' +
                ", srcApkPkgName='" + srcApkPkgName + '\'' +
                ", srcApkVersion='" + srcApkVersion + '\'' +
                ", action=" + action +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", packageName='" + packageName + '\'' +
                ", pluginVer='" + pluginVer + '\'' +
                ", option='" + option + '\'' +
                ", order='" + order + '\'' +
                ", size=" + size +
                ", desc='" + desc + '\'' +
                ", minHostVer='" + minHostVer + '\'' +
                ", minHostPluginVer='" + minHostPluginVer + '\'' +
                ", installMode=" + installMode +
                ", multiProgress=" + multiProgress +
                ", priority=" + priority +
                ", downloadPriority=" + downloadPriority +
                ", dependencies=" + dependencies +
                ", platmodel=" + platmodel +
                ", chipVer=" + chipVer +
                ", osVer=" + osVer +
                ", mac=" + mac +
                ", certainPlugin=" + certainPlugin +
                ", hostPluginInformation=" + hostPluginInformation +
                ", downloadItem=" + downloadItem +
                ", appProxy=" + appProxy +
                ", targetVersion=" + targetVersion +
                '}';
    }


    /**
     * Copies the identifying and installed-apk fields. installStatus is "installed" only for
     * InstalledState and "uninstall" for every other state. The dependencies list is shared by
     * reference, so changes through either object show in both.
     */
    public PluginLiteInfo toPackageInfo() {
        PluginLiteInfo packageInfo = new PluginLiteInfo();
        packageInfo.pluginPath = pluginPath;
        packageInfo.name = name;
        packageInfo.srcApkPath = srcApkPath;
        packageInfo.packageName = packageName;
        packageInfo.pluginVersion = pluginVer;
        packageInfo.srcApkPkgName = srcApkPkgName;
        packageInfo.srcApkVersion = srcApkVersion;
        packageInfo.option = option;
        packageInfo.installStatus = pluginState instanceof InstalledState ? "installed" : "uninstall";
        packageInfo.dependencies = dependencies;

        return packageInfo;
    }

    /**
     * Reverses toPackageInfo for the installed-apk fields. They are taken from info only when its
     * status is "installed"; a null info or any other status clears all three to empty strings.
     */
    public void combine(PluginLiteInfo info) {
        if (info != null && TextUtils.equals(info.installStatus, "installed")) {
            srcApkPath = info.srcApkPath;
            srcApkPkgName = info.srcApkPkgName;
            srcApkVersion = info.srcApkVersion;
        } else {
            srcApkPath = "";
            srcApkPkgName = "";
            srcApkVersion = "";
        }
    }

    /**
     * Both checks must pass. The min-version check runs first, and when it fails isCompatible is
     * not called.
     */
    public boolean isAvailable() {
        return isSupportMinVersion() && isCompatible();
    }

    //判断是否适合在当前设备上使用
    public boolean isCompatible() {
        //检测是否在block列表中
        if (this.blockList != null && this.blockList.size() > 0) {
            // Each block rule is matched against these device values: the SDK level as a decimal
            // string (level 28 becomes "28"), the release name, the manufacturer, the brand and
            // the model. The first matching rule makes the plugin incompatible.
            String ov = String.valueOf((Build.VERSION.SDK_INT));
            String mv = Build.VERSION.RELEASE;
            String mf = Build.MANUFACTURER;
            String bd = Build.BRAND;
            String md = Build.MODEL;
            for (int i = 0; i < this.blockList.size(); ++i) {
                BlockInfo block = this.blockList.get(i);

                //在block列表中，直接返回false
                if (block.match(ov, mv, mf, bd, md)) {
                    return false;
                }
            }
        }

        //检查插件支持的版本
        String mTargetVersion = this.targetVersion;
        // The block list is checked even without a proxy. Only the target version check needs one,
        // so with no proxy the plugin counts as compatible once no block rule matched.
        IPluginAppProxy appProxy = this.appProxy;
        if (appProxy == null) {
            //不检测了
            return true;
        }

        //pluginType为1的插件不需要进行targetVersion版本的检测
        if (this.pluginType == 1) {
            return true;
        } else {
            // Passes the plugin's targetVersion, which may be null, and the proxy's target app
            // version to PluginVersion.checkVersions.
            return PluginVersion.checkVersions(mTargetVersion, appProxy.getTargetAppVersion());
        }
    }

    //检测主包版本支持的范围
    public boolean isSupportMinVersion() {
        //检测宿主版本
        if (appProxy != null) {
            // The host check runs only when a proxy exists. The package name, host app version and
            // support_min_version go to PluginVersion.isSupportVersion, and a false answer ends
            // the method. Otherwise the result comes from the pluginconfig module's
            // isSupportVersion for this package and pluginVer, which is consulted whether or not a
            // proxy exists.
            String hvsion = appProxy.getAppVersion();
            String hpackageName = this.packageName;
            String minver = this.support_min_version;
            boolean ret = PluginVersion.isSupportVersion(hpackageName, hvsion, minver);
            if (!ret) return false;
        }

        //检测插件版本
        return ModuleManager.getModule("pluginconfig", IPluginConfig.class).isSupportVersion(packageName, pluginVer, "");
    }


    /**
     * Fills targetVersion only when it is null or empty, and returns whether it changed. With the
     * current value null and argument "5" it sets "5" and returns true; with the current value "3"
     * it keeps "3" and returns false.
     */
    public boolean updateTargetVersionIfNeed(String targetVersion) {
        if (!TextUtils.isEmpty(this.targetVersion)) {
            return false;
        }

        this.targetVersion = targetVersion;
        return true;
    }

    /**
     * Replaces targetVersion whenever the values differ, null included. With the current value "3"
     * and argument "5" it sets "5" and returns true; equal values return false.
     */
    public boolean setTargetVersionIfNeed(String targetVersion) {
        if (TextUtils.equals(this.targetVersion, targetVersion)) {
            return false;
        }
        this.targetVersion = targetVersion;
        return true;
    }


    /**
     * Copies the listed metadata fields from configInstance and returns this for chaining.
     * pluginState, the path and installed-apk fields, dependencies, the platform blocks,
     * blockList, pluginType, type and targetVersion are left as they are, so the current lifecycle
     * state survives a refresh. configInstance must not be null, since its fields are read
     * directly.
     */
    public PluginConfigurationInstance update(PluginConfigurationInstance configInstance) {
        if (!TextUtils.equals(this.support_min_version, configInstance.support_min_version)) {
            this.support_min_version = configInstance.support_min_version;
        }

        if (this.action != configInstance.action) {
            this.action = configInstance.action;
        }

        if (!TextUtils.equals(this.name, configInstance.name)) {
            this.name = configInstance.name;
        }

        if (!TextUtils.equals(this.icon, configInstance.icon)) {
            this.icon = configInstance.icon;
        }

        if (!TextUtils.equals(this.url, configInstance.url)) {
            this.url = configInstance.url;
        }

        if (!TextUtils.equals(this.md5, configInstance.md5)) {
            this.md5 = configInstance.md5;
        }

        if (!TextUtils.equals(this.packageName, configInstance.packageName)) {
            this.packageName = configInstance.packageName;
        }

        if (!TextUtils.equals(this.pluginVer, configInstance.pluginVer)) {
            this.pluginVer = configInstance.pluginVer;
        }

        if (!TextUtils.equals(this.option, configInstance.option)) {
            this.option = configInstance.option;
        }

        if (!TextUtils.equals(this.order, configInstance.order)) {
            this.order = configInstance.order;
        }

        if (!TextUtils.equals(this.icon, configInstance.icon)) {
            this.icon = configInstance.icon;
        }

        if (this.size != configInstance.size) {
            this.size = configInstance.size;
        }

        if (!TextUtils.equals(this.desc, configInstance.desc)) {
            this.desc = configInstance.desc;
        }

        if (!TextUtils.equals(this.minHostVer, configInstance.minHostVer)) {
            this.minHostVer = configInstance.minHostVer;
        }

        if (!TextUtils.equals(this.minHostPluginVer, configInstance.minHostPluginVer)) {
            this.minHostPluginVer = configInstance.minHostPluginVer;
        }

        if (this.installMode != configInstance.installMode) {
            this.installMode = configInstance.installMode;
        }

        if (this.multiProgress != configInstance.multiProgress) {
            this.multiProgress = configInstance.multiProgress;
        }

        if (this.priority != configInstance.priority) {
            this.priority = configInstance.priority;
        }

        if (this.downloadPriority != configInstance.downloadPriority) {
            this.downloadPriority = configInstance.downloadPriority;
        }

        if (this.keepStrategy != configInstance.keepStrategy) {
            this.keepStrategy = configInstance.keepStrategy;
        }

        return this;

    }
}
