/*
 * Implements the player SDK facade as a lazily created singleton. initialize fills the caller's
 * Parameter with device, path and capability entries, loads native libraries and starts the
 * UniPlayerSdk engine. It then wires the plugin, white-list, ad-cache and feedback helpers. Many
 * accessors return null, -1 or an empty string until initEngine sets sdkInitialized, and release
 * clears it again. invokeParams handles a few invoke types locally (HCDN, bit-stream and config)
 * and forwards the rest to UniPlayerSdk. Build type 1 also sets up device-finger, downloader and
 * plugin-upgrade handling, where a network reply is parsed into UpgradeInfo.
 */
package com.norlelor.video.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.norlelor.video.player.utils.ContextProvider;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.data.PlayerConfigUtils;
import com.norlelor.data.DeviceFingerFetcher;
import com.norlelor.data.JsFileUtils;
import com.norlelor.data.SdkConfig;
import com.norlelor.data.carousel.ICarouselDataProvider;
import com.norlelor.download.DownloaderAPI;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.sdk.player.AccountManager;
import com.norlelor.sdk.player.AccountManagerImpl;
import com.norlelor.sdk.player.AdCacheManagerImpl;
import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.Build;
import com.norlelor.sdk.player.DataConsumer;
import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.DataManagerImpl;
import com.norlelor.sdk.player.FeedBackManager;
import com.norlelor.sdk.player.HcdnManager;
import com.norlelor.sdk.player.IAdCacheManager;
import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IMediaPreloader;
import com.norlelor.sdk.player.IMediaProfile;
import com.norlelor.sdk.player.IPlayerCapabilityManager;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.sdk.player.IVideoPreloader;
import com.norlelor.sdk.player.InteractAdCacheStrategy;
import com.norlelor.sdk.player.MediaProfile;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.SdkMediaPreloader;
import com.norlelor.sdk.player.UniPlayerSdk;
import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.sdk.player.carousel.CarouselDataProvider;
import com.norlelor.sdk.player.data.common.INetworkDataCallback;
import com.norlelor.sdk.player.data.common.NetworkData;
import com.norlelor.sdk.player.interact.InteractStoryLineRecorder;
import com.norlelor.sdk.player.interact.StoryLineNode;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.sdk.plugin.server.PluginManager;
import com.norlelor.sdk.plugin.server.pingback.IPluginDownloadListener;
import com.norlelor.sdk.plugin.server.pingback.PluginPingbackParams;
import com.norlelor.sdk.plugin.server.upgrade.IPluginUpgradeDataCallback;
import com.norlelor.sdk.plugin.server.upgrade.IPluginUpgradeDataFetcher;
import com.norlelor.sdk.plugin.server.upgrade.UpdateApiProperty;
import com.norlelor.sdk.plugin.server.upgrade.UpgradeInfo;
import com.norlelor.video.app.GalaAppHolder;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.player.ads.cache.AdCacheUtils;
import com.norlelor.video.player.errorcode.DownloadCallback;
import com.norlelor.video.player.errorcode.ErrorCodeWrapper;
import com.norlelor.video.player.feature.interact.recorder.data.IVStoryLineBlockBean;
import com.norlelor.video.player.feedback.PlayerFeedbackManager;
import com.norlelor.video.player.hcdn.HcdnManager2;
import com.norlelor.video.player.history.HistoryRecorderManager;
import com.norlelor.video.player.history.IVRecordService;
import com.norlelor.video.player.history.ResultCallback;
import com.norlelor.video.player.mergebitstream.BitStreamCapability;
import com.norlelor.video.player.mergebitstream.BitStreamConfigParse;
import com.norlelor.video.player.mergebitstream.LevelBitStreamUtils;
import com.norlelor.video.player.player.PlayerFactory;
import com.norlelor.video.player.ui.VideoViewGroup;
import com.norlelor.video.player.utils.AssetUtils;
import com.norlelor.video.player.utils.PlayerConfigManager;
import com.norlelor.imageprovider.util.PriorityThread;
import com.norlelor.video.player.utils.SdkPathUtils;
import com.norlelor.video.player.utils.VersionStore;
import com.sccngitv.rzd.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerSdkImpl extends PlayerSdk
{
    /**
     * The identity hash in the tag lets log lines from different instances be told apart.
     */
    private final String logTag = "PlayerSdkImpl" + '@' + Integer.toHexString(hashCode());

    private Context appContext;
    /**
     * Set by setOnPluginStateChangedListener and read by NativePluginStateListener and the plugin
     * download listener; it may be null, and every use checks for that.
     */
    private PlayerSdk.OnPluginStateChangedListener pluginStateListener;
    /**
     * A weak reference, so the SDK does not keep the last created player alive; getCurrentPlayer
     * returns null once the player is collected.
     */
    private WeakReference<IMediaPlayer> currentPlayerRef; //当前播放器
    private PlayerFactory playerFactory = new PlayerFactory();
    private UniPlayerSdk uniPlayerSdk = UniPlayerSdk.getInstance();
    private static PlayerSdk instance = null;
    /**
     * Set to true only by initEngine on engine success and back to false by release; initialize
     * uses it to skip re-running, and most getters use it to decide between a real object and
     * null.
     */
    private boolean sdkInitialized;
    /**
     * Written through invoke type 1006; setHcdnCleanAvailable forwards to HCDN only while this is
     * false.
     */
    private boolean isPlaying;

    /**
     * Installed on PluginManager by initSdkPluginUpgrade. When getDataManager returns null (before
     * initialization), the request is dropped and the plugin callback is never called.
     */
    private IPluginUpgradeDataFetcher upgradeDataFetcher = new IPluginUpgradeDataFetcher()
    {
        @Override
        public void fetchNetworkData(String action, String serverBackup, String test, Map<String, String> params,
                                     IPluginUpgradeDataCallback callback)
        {
            DataManager dataManager = PlayerSdk.getInstance().getDataManager();
            if (dataManager != null)
            {
                // The plugin callback is wrapped so the raw NetworkData reply is parsed into
                // UpgradeInfo before it reaches the callback.
                dataManager.fetchNetworkData(action, serverBackup, test, params, new NetworkUpgradeCallback(callback)).callsync();
            }
        }
    };

    /**
     * The SDK's own listener, which initialize installs in the engine slot. It refreshes the
     * stored white list and re-runs the bit-stream capability check before the app's listener is
     * notified.
     */
    private final OnWhiteListListener whiteListListener = new OnWhiteListListener()
    {
        @Override
        public void onUpdated(int tag)
        {
            LogUtils.d(logTag, "OnWhiteListListener.onUpdated source=" + tag);
            VersionStore.refreshWhiteList(appContext);
            BitStreamCapability.initCheckInspect();
            // then the app's listener (PlayerSdkManager's), which initialize's own replaced in the slot
            OnWhiteListListener app = appWhiteListListener;
            if (app != null)
            {
                app.onUpdated(tag);
            }
        }
    };
    /** The listener the app set; once initialize has put the SDK's own in the slot, it hands each update on. */
    private volatile OnWhiteListListener appWhiteListListener;

    /**
     * Adapts an INetworkDataCallback to an IPluginUpgradeDataCallback. The wrapped callback is
     * reached only for HTTP 200 with API code 0 and a bundle whose uri is "pluginsdkplayer".
     */
    private class NetworkUpgradeCallback implements INetworkDataCallback
    {
        private IPluginUpgradeDataCallback callback;

        public NetworkUpgradeCallback(IPluginUpgradeDataCallback callback)
        {
            this.callback = callback;
        }

        @Override
        public void onDone(NetworkData data)
        {

            LogUtils.d(logTag, ">>fetchNetworkData onDone:" + data.getApiCode() + "/" + data.getHttpCode() + "/" + data.getResponse());
            int httpCode = data.getHttpCode();
            int apiCode = data.getApiCode();
            // Both codes must match; for example httpCode 200 with apiCode 1 falls to the failure
            // log, and the callback is not called.
            if (httpCode == 200 && apiCode == 0)
            {
                JSONObject responseObj = JSON.parseObject(data.getResponse());
                JSONArray bundleArrayObj = responseObj.getJSONArray("bundles");
                JSONObject pluginBundle = null;
                // A response with no "bundles" array gives a size of 0, so the loop is skipped and
                // the no-bundle path below is taken. The first matching bundle wins.
                for (int i = 0, size = bundleArrayObj == null ? 0 : bundleArrayObj.size(); i < size; i++)
                {
                    JSONObject bundle = bundleArrayObj.getJSONObject(i);
                    String uri = bundle.getString("uri");
                    // Bundles without a uri are skipped rather than compared.
                    if (uri != null && uri.equals("pluginsdkplayer"))
                    {
                        pluginBundle = bundle;
                        break;
                    }
                }
                // pluginBundle is still null here when no bundle matched; that case is logged and
                // the callback is not called.
                if (pluginBundle == null)
                {
                    LogUtils.w(logTag, "<<fetchNetworkData onDone no pluginsdkplayer bundle");
                    return;
                }
                // These locals are only logged; the UpgradeInfo below reads its values from the
                // bundle again.
                String uri = pluginBundle.getString("uri");
                String version = pluginBundle.getString("version");
                String option = pluginBundle.getString("option");
                String md5 = pluginBundle.getString("md5");
                String url = pluginBundle.getString("url");

                LogUtils.d(logTag, "fetchNetworkData onDone:" + uri + ",version:" + version + ",option:" + option + ",md5:" + md5 + ",url:" + url);

                UpgradeInfo info = new UpgradeInfo();
                // fastjson's getIntValue yields 0 when "action" is absent, so a bundle without it
                // produces type 0.
                info.setType(pluginBundle.getIntValue("action"));
                info.setUrl(pluginBundle.getString("url"));
                info.setVersion(pluginBundle.getString("version"));
                // The tip is read from the top-level response, not from the matched bundle.
                info.setTip(responseObj.getString("upTip"));
                info.setMd5(pluginBundle.getString("md5"));

                // With a null callback the parsed info is built and then dropped.
                if (callback != null)
                    callback.onDone(info);
            }
            else
                LogUtils.w(logTag, "<<fetchNetworkData onDone failed");
        }

    }

    /**
     * Private, so getInstance is the only way an instance is created.
     */
    private PlayerSdkImpl()
    {

    }

    /**
     * Builds the customer-settings map that fillInitParameter stores as m_escaped_params. The map
     * stays empty unless override_onlie_config is true. Each capability value is written
     * identically for the vod and live keys. Example: support_h265 true, support_4k_h211 false,
     * support_4k_h264 false and support_dolby true give H211 5, H264 5, Dolby 7, DolbyVision 0 and
     * Hdr10 0.
     */
    private Map<String, String> createCustomerSettings(Parameter params)
    {
        Map<String, String> customerMap = new HashMap<String, String>();
        boolean boolen = params.getBoolean("override_onlie_config");
        if (boolen)
        {
            boolean boolean1 = params.getBoolean("support_h265");
            boolean boolean2 = params.getBoolean("support_dolby");
            boolean boolean3 = params.getBoolean("support_dolbyvision");
            boolean boolean4 = params.getBoolean("support_hdr10");
            boolean boolean5 = params.getBoolean("support_4k_h264");
            boolean boolean6 = params.getBoolean("support_4k_h211");
            int entry5 = params.getInt32("1080P50");
            int x1080P = params.getInt32("X1080P");

            JSONObject obj = new JSONObject();
            // H211 stays 0 unless support_h265 is set; then it is 10 with support_4k_h211 and 5
            // without it.
            obj.put("vodH211", 0);
            obj.put("liveH211", 0);
            if (boolean1)
            {
                if (boolean6)
                {
                    obj.put("vodH211", 10);
                    obj.put("liveH211", 10);
                }
                else
                {
                    obj.put("vodH211", 5);
                    obj.put("liveH211", 5);
                }
            }

            // H264 defaults to 10 and drops to 5 when support_4k_h264 is false, independently of
            // the H265 flags.
            obj.put("vodH264", 10);
            obj.put("liveH264", 10);
            if (!boolean5)
            {
                obj.put("vodH264", 5);
                obj.put("liveH264", 5);
            }

            obj.put("vodDolby", 0);
            obj.put("liveDolby", 0);
            if (boolean2)
            {
                obj.put("vodDolby", 7);
                obj.put("liveDolby", 7);
            }

            // Dolby Vision and HDR10 below follow the same pattern: 0 when unsupported, 10 with
            // support_4k_h211, otherwise 5. So support_4k_h211 sets the top level for H211, Dolby
            // Vision and HDR10 alike.
            obj.put("vodDolbyVision", 0);
            obj.put("liveDolbyVision", 0);
            if (boolean3)
            {
                obj.put("vodDolbyVision", 10);
                obj.put("liveDolbyVision", 10);
                if (!boolean6)
                {
                    obj.put("vodDolbyVision", 5);
                    obj.put("liveDolbyVision", 5);
                }
            }

            obj.put("vodHdr10", 0);
            obj.put("liveHdr10", 0);
            if (boolean4)
            {
                obj.put("vodHdr10", 10);
                obj.put("liveHdr10", 10);
                if (!boolean6)
                {
                    obj.put("vodHdr10", 5);
                    obj.put("liveHdr10", 5);
                }
            }
            // The 1080P50 and X1080P values are copied through unchanged, whatever getInt32
            // returned.
            obj.put("vod1080P50", entry5);
            obj.put("live1080P50", entry5);
            obj.put("vodX1080P", x1080P);
            obj.put("liveX1080P", x1080P);

            JSONObject jsonObject1 = new JSONObject();
            // A value of -1 counts as not set, so only keys with another value are copied into
            // extraInfo.
            if (params.getInt32("ratePlayMaxDefinition4Dolby") != -1)
                jsonObject1.put("ratePlayMaxDefinition4Dolby", Integer.valueOf(params.getInt32("ratePlayMaxDefinition4Dolby")));
            if (params.getInt32("ratePlayMaxDefinition") != -1)
                jsonObject1.put("ratePlayMaxDefinition", Integer.valueOf(params.getInt32("ratePlayMaxDefinition")));
            // This is a tri-state: 1 stores true, 0 stores false, and any other value, including
            // the default -1, omits the key.
            int switchBitstreamFlag = params.getInt32("switchBitstreamSmooth", -1);
            if (switchBitstreamFlag == 1)
                jsonObject1.put("switchBitstreamSmooth", true);
            else if (switchBitstreamFlag == 0)
                jsonObject1.put("switchBitstreamSmooth", false);

            // extraInfo is attached only when at least one of the three entries above was set.
            if (!jsonObject1.isEmpty())
            {
                obj.put("extraInfo", jsonObject1);
            }

            JSONObject ret = new JSONObject();
            // Type 1 sets player type "1" and adds systemCapability plus a zeroed pumaCapability.
            // Type 2 sets player type "2" with no capability entries, so players_capability
            // becomes "{}". Types -1 and 0 add only systemCapability. Any other value adds nothing
            // to ret, which also yields "{}".
            int type = params.getInt32("i_player_type", -1);
            switch (type)//播放器类型配置
            {
                case 1:
                {
                    customerMap.put("player_type_config", "{\"common\":\"1\",\"carousel\":\"1\"}");
                    ret.put("systemCapability", obj);

                    //PUMA全局配置
                    JSONObject cap = new JSONObject();
                    cap.put("vodH211", 0);
                    cap.put("liveH211", 0);
                    cap.put("vodH264", 0);
                    cap.put("liveH264", 0);
                    cap.put("vodDolby", 0);
                    ret.put("pumaCapability", cap);
                    break;
                }
                case 2:
                {
                    customerMap.put("player_type_config", "{\"common\":\"2\",\"carousel\":\"2\"}");
                    break;
                }

                case -1:
                case 0:
                {
                    ret.put("systemCapability", obj);
                    break;
                }
            }

            // players_capability is always stored when override is on, even as an empty JSON
            // object.
            customerMap.put("players_capability", ret.toJSONString().toString());
        }

        LogUtils.d(this.logTag, "<< createSettingJsonByCustomer override=" + boolen + ", ret=" + customerMap);
        return customerMap;
    }

    /**
     * Returns a JSON object holding the copied CA file path, or an empty string when the copy
     * yields an empty path; fillInitParameter sets s_uniapi_configjson only when the result is
     * non-empty.
     */
    private String getSslCertConfigJson(Context context)
    {
        String certPath =  getCaFilePath(context);
        String result = "";
        if(!StringUtils.isEmpty(certPath)) {
            JSONObject certObj = new JSONObject();
            certObj.put("SSLCertFilePath", certPath);
            result = certObj.toJSONString();
        }
        return result;
    }

    /**
     * Synchronized lazy singleton: the first call creates the instance, and later calls return the
     * same one.
     */
    public static synchronized PlayerSdk getInstance()
    {
        if (instance == null) {
            instance = new PlayerSdkImpl();
        }
        return instance;
    }

    @Override
    public IMediaProfile getMediaProfile()
    {
        // Hands out a new MediaProfile on each call once initialized, and null before that.
        return sdkInitialized ? new MediaProfile() : null;
    }

    @Override
    public IVideoOverlay createVideoOverlay(ViewGroup parent)
    {
        LogUtils.d(logTag, "createVideoOverlay parent:" + parent);
        // Uses appContext, which stays null until initialize has run.
        return new VideoViewGroup(appContext, parent);
    }

    @Override
    public IMediaPlayer createPlayer(Parameter params)
    {
        // Each call replaces currentPlayerRef, so getCurrentPlayer always refers to the most
        // recently created player, even if the factory returned null.
        IMediaPlayer player = playerFactory.createPlayer(appContext, params);
        LogUtils.i(logTag, "createPlayer return " + player);
        currentPlayerRef = new WeakReference<IMediaPlayer>(player);
        // Build type 1 tags the player with an s2=simple_sdk pingback entry through invoke type
        // 17.
        if (Build.getBuildType() == 1)
        {
            Parameter extra = Parameter.createInstance();
            Map<String, String> extender = new HashMap<String, String>();
            extender.put("s2", "simple_sdk");
            extra.setGroupParams("m_pingback_map", extender);
            PlayerSdk.getInstance().invokeParams(17, extra);
        }

        LogUtils.d(logTag, "createPlayer return " + player);
        return player;
    }

    /**
     * Order matters here. appContext must be set before fillInitParameter and the notify helpers,
     * which dereference it. fillInitParameter mutates params before initEngine passes them to the
     * engine. The steps after initEngine run whether the engine succeeded or failed.
     */
    @Override
    public void initialize(Context context, Parameter params, OnInitializedListener listener)
    {
        // A repeat call after success only re-posts onSuccess. After a failed attempt
        // sdkInitialized is still false, so a later call runs the whole sequence again.
        if (sdkInitialized) {
            notifySuccess2(listener);
            return;
        }
        ViewZOrderManager.getInstance().init(R.id.position_tag);
        ViewZOrderManager.getInstance().init(R.id.position_tag);
        appContext = context.getApplicationContext();
        ContextProvider.getInstance().init(appContext, params);
        PlayerConfig.getInstance().setParameter(params);
        LibrariesLoader.loadLibraries(appContext, params);
        // Because appContext is already non-null here, setWhiteListListener keeps the SDK's
        // listener in the engine slot, and an app listener set earlier is relayed from it.
        PlayerSdk.getInstance().setWhiteListListener(whiteListListener);
        uniPlayerSdk.setOnNativePluginStateChangedListener(new NativePluginStateListener(context));
        fillInitParameter(context, params);
        // The listener callback is posted to the main looper, so it runs after being queued rather
        // than inside this call.
        initEngine(context, params, listener);
        if (Build.getBuildType() == 1)
        {
            ErrorCodeWrapper.getInstance().sendDownloadMessage(new DownloadCallback()
            {
                @Override
                public void onException(Exception e, String arg, String url)
                {
                    LogUtils.d(logTag, "onException " + e + " ,arg: " + arg + " ,url: " + url);
                }

                @Override
                public void onSuccess(String result)
                {
                    LogUtils.d(logTag, "onSuccess " + result);
                }
            });
        }
        PlayerConfigProvider.getInstance().setContext(appContext);
        // Reads the m_escaped_params group that fillInitParameter filled for build type 1 when the
        // config asset exists.
        PlayerConfigProvider.getInstance().setForceMap(params.getGroupParams("m_escaped_params"));
        ImageProviderApi.getImageProvider().initialize(ContextProvider.getInstance().getContext());
        doSpecialCommand();
        PlayerFeedbackManager.getInstance().initialize();
        if (Build.getBuildType() == 1)
            initTvSdk(params);
        PlayerConfigManager.getInstance().init(appContext);
        // A failure in ad-cache setup is only printed, so initialize still completes the earlier
        // steps.
        try
        {
            initAdCacheStrategy();
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * Applies to a single device model only. It runs a setprop shell command through Runtime.exec
     * without waiting for it, and an exception is logged, not rethrown.
     */
    private void doSpecialCommand()
    {
        if ("9S51_Q7".equals(android.os.Build.MODEL))
        {
            Runtime runtime = Runtime.getRuntime();
            try
            {
                runtime.exec("setprop third.get.mstype 3");
                LogUtils.d("UniPlayerSdkManager", "doSpecialCommond for 9S51_Q7 success");
            }
            catch(Exception e)
            {
                e.printStackTrace();
                LogUtils.e("UniPlayerSdkManager", "doSpecialCommond for 9S51_Q7 failed");
            }
        }
    }

    /**
     * Called only for build type 1. If the device finger fetch fails, an empty device finger is
     * stored.
     */
    private void initTvSdk(Parameter params)
    {
        LogUtils.d(logTag, "initForTvSdk()");
        DeviceFingerFetcher fetcher = new DeviceFingerFetcher(ContextProvider.getInstance().getContext(), new DeviceFingerFetcher.DeviceFingerCallback()
        {
            @Override
            public void onFailed(String msg)
            {
                SdkConfig.getInstance().setDeviceFinger("");
            }

            @Override
            public void onSuccess(String s)
            {
                SdkConfig.getInstance().setDeviceFinger(s);
            }
        });
        // Calling run() executes the fetcher on the current thread, before plugin-upgrade and
        // downloader setup continue.
        new Thread(fetcher).run();
        initSdkPluginUpgrade();
        initDownloaderAndImage();
    }

    /**
     * The image memory cache is 5*1024*1024 = 5,242,880 and the bitmap pool 3<<20 = 3,145,728.
     * RGB_565 decodes at 2 bytes per pixel instead of ARGB_8888's 4.
     */
    private void initDownloaderAndImage()
    {
        DownloaderAPI.getDownloader().initialize(appContext, "");
        DownloaderAPI.getDownloader().setGifLimitSize(1024);
        ImageProviderApi.getImageProvider().initialize(appContext, "");
        ImageProviderApi.getImageProvider().setMemoryCacheSize(5 * 1024 * 1024);
        int maxSize = (3 << 20);
        ImageProviderApi.getImageProvider().setBitmapPoolSize(maxSize);
        ImageProviderApi.getImageProvider().setDecodeConfig(Bitmap.Config.RGB_565);
    }

    private void initSdkPluginUpgrade()
    {
        LogUtils.d(logTag, "initSdkPluginUpgrade");
        // The UpdateApiProperty entries are filled before the fetcher and download listener are
        // installed on PluginManager.
        UpdateApiProperty property = UpdateApiProperty.getInstance();
        property.putString("apkVer", Build.getVersion());
        property.putString("Authorization", SdkConfig.getInstance().getExtraInfo("Authorization"));
        property.putString("opVer", android.os.Build.VERSION.RELEASE);
        property.putString("chip", "1");
        property.putString("platformModel", android.os.Build.MODEL);
        property.putString("productModel", "TVSDK");
        property.putString("sdkVer", String.valueOf(android.os.Build.VERSION.SDK_INT));
        property.putString("mem", String.valueOf(DeviceUtils.getTotalMemory()));
        property.putString("apkVer", Build.getVersion());

        PluginManager.instance().setUpdateFetcher(upgradeDataFetcher);
        // Only the downloaded event is used: it forwards the pingback's pluginid to the app's
        // onUpdated. startdownload does nothing.
        PluginManager.instance().setDownloadListener(new IPluginDownloadListener()
        {

            @Override
            public void downloaded(PluginPingbackParams params)
            {
                LogUtils.i(logTag, "plugin pluginsdkplayer downloaded: pluginPingbackParams" + params + "/" + pluginStateListener);
                if (pluginStateListener != null && params != null)
                    pluginStateListener.onUpdated(params.get("pluginid"));
            }

            @Override
            public void startdownload(PluginPingbackParams params)
            {

            }
        });
    }

    /**
     * Reached through invoke type 1006 and controls whether HCDN clean-availability updates pass
     * through.
     */
    private void setPlayerState(boolean isPlaying)
    {
        LogUtils.d(logTag, "setPlayerState （isPlaying： " + isPlaying + ")");
        this.isPlaying = isPlaying;
    }

    /**
     * While playing, the update is dropped, not deferred. For example, 1006 true then 1005 true
     * never reaches HcdnManager2, and only a 1005 sent after 1006 false is forwarded.
     */
    private void setHcdnCleanAvailable(boolean isAvailable)
    {
        LogUtils.d(logTag, "setHcdnCleanAvailable mIsPlaying " + isPlaying + ",isAvailable " + isAvailable);
        if (!this.isPlaying)
        {
            HcdnManager2.setCleanAvailable2(isAvailable);
        }
    }

    /**
     * Picks the preloader bit stream when BitStreamConfigParse reports level mode enabled, and the
     * custom bit stream otherwise.
     */
    private BitStream buildBitStream(Parameter params)
    {
        if (BitStreamConfigParse.getEnableLevel())
        {
            return LevelBitStreamUtils.buildPreloaderBitStream(params);
        }
        else
        {
            return LevelBitStreamUtils.buildCustomBitStream(params);
        }
    }

    private void initAdCacheStrategy()
    {
        // The detected storage position is what InteractAdCacheStrategy is built from; the
        // strategy is then initialized and applied, in that order.
        int position = AdCacheUtils.detectCacheStorage(appContext, "/qcache/data/ad_cache", 30L);
        LogUtils.i(logTag, "AdCacheUtils initForInteractAdCacheStrategy position = " + position);

        InteractAdCacheStrategy adCacheStrategy = new InteractAdCacheStrategy(position);
        adCacheStrategy.init(appContext);
        adCacheStrategy.apply(appContext);
    }

    /**
     * Synchronized so concurrent callers cannot start the engine at the same time. On success the
     * flag is set before anything else, then build-type-1 extras run, then the version is stored,
     * the listener is notified and the bit-stream config is initialized.
     */
    private synchronized void initEngine(Context context, Parameter params, OnInitializedListener listener)
    {
        ISdkError err = uniPlayerSdk.initialize(context, params);
        if (err == null)
        {
            sdkInitialized = true;
            if (Build.getBuildType() == 1)
            {
                Parameter pingbackParams = Parameter.createInstance();
                // Forwards the init params as type 30. invokeParams sets the invoke type on that
                // same Parameter object and refreshes the force map from its m_escaped_params.
                invokeParams(30, params);
                // A separate Parameter carries the AP MAC pingback as type 17 directly to the
                // engine, leaving the init params untouched.
                pingbackParams.setInvokeType(17);
                Map<String, String> extra = new HashMap<String, String>();
                extra.put("ap_mac", SdkPathUtils.getApMacAddress());
                pingbackParams.setGroupParams("m_pingback_map", extra);
                uniPlayerSdk.invokeParams(pingbackParams);
                SdkConfig.getInstance().initConfig();
            }

            // The current SDK version is stored under ver_code on every successful engine start.
            VersionStore.saveString(appContext, "ver_code", Build.getVersion());
            notifySuccess2(listener);
            BitStreamConfigParse.initBitStreamConfig(params);
        }
        else
        {
            // On failure sdkInitialized stays false, so gated getters keep returning null.
            notifyFailed2(listener, err);
        }
    }

    /**
     * Logs and returns on a null listener. Otherwise onFailed is posted to the application's main
     * looper, so it runs on the UI thread whatever thread called initialize.
     */
    private void notifyFailed2(final PlayerSdk.OnInitializedListener listener, final ISdkError err)
    {
        LogUtils.d(logTag, "notifyFailed(listener=" + listener + ", error=" + err + ")");
        if (listener == null)
            return;
        Looper mainLooper = appContext.getMainLooper();
        new Handler(mainLooper).post(new Runnable()
        {
            public void run()
            {
                listener.onFailed(err);
            }
        });
    }

    /**
     * Same main-looper posting as notifyFailed2; this path is also reached by a repeated
     * initialize after success.
     */
    private void notifySuccess2(final PlayerSdk.OnInitializedListener listener)
    {

        LogUtils.d(this.logTag, "notifySuccess(listener=" + listener + ")");
        if (listener == null)
            return;
        Looper MainLooper = this.appContext.getMainLooper();
        new Handler(MainLooper).post(new Runnable()
        {
            public void run()
            {
                listener.onSuccess();
            }
        });
    }

    @Override
    public IPlayerCapabilityManager getPlayerCapabilityManager()
    {
        return sdkInitialized ? PlayerCapabilityManager.getInstance() : null;
    }

    /**
     * Ignored before the engine is initialized, so an invoke type 1001 sent early has no effect.
     */
    private void setHcdnIdleState2(boolean flag)
    {
        if (sdkInitialized)
        {
            HcdnManager.getInstance().setHcdnIdleState(flag);
        }
    }

    /**
     * Mutates the given Parameter in place and returns the same object. Screen metrics come from
     * appContext, so initialize must set it first. getConfigFilePath runs for every build type,
     * writing sdk.cfg when the asset exists, but only build type 1 uses its result.
     */
    private Parameter fillInitParameter(Context context, Parameter parameter)
    {
        parameter.setObject("p_plugin_context", context);
        String nativeLibPath = SdkPathUtils.getNativeLibPath(ContextProvider.getInstance().getPluginContext());
        parameter.setString("s_native_lib_path", nativeLibPath);
        parameter.setString("s_native_lib_json_path", SdkPathUtils.getNativeLibJsonPath(nativeLibPath));
        parameter.setString("s_plugin_version", ContextProvider.getInstance().getPluginVersion());
        // Concatenating with an empty string turns the File into its path string.
        parameter.setString("s_sdk_root_path", "" + Environment.getExternalStorageDirectory());
        parameter.setString("s_app_files_dir", context.getFilesDir().getAbsolutePath());

        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        parameter.setInt32("i_screen_width", dm.widthPixels);
        parameter.setInt32("i_screen_height", dm.heightPixels);
        parameter.setInt32("i_screen_dpi", dm.densityDpi);
        parameter.setString("s_os_build_version", android.os.Build.VERSION.RELEASE);
        parameter.setString("s_os_build_model", android.os.Build.MODEL);
        parameter.setString("s_os_build_hardware", android.os.Build.HARDWARE);
        parameter.setBoolean("b_enable_cube_sys_player", true);
        parameter.setString("s_interact_version", "1.15");

        String strConfigFilePath = getConfigFilePath(context);

        // Build type 0 copies config files into appContext and sets the JS paths unconditionally.
        // Build type 1 does so only when sdk.cfg was found, and uses the plugin context from
        // ContextProvider instead.
        if (Build.getBuildType() == 0)
        {
            PlayerConfigUtils.copyConfigFiles(appContext);
            String defaultJsUrl = JsFileUtils.getPlayerConfigPath(appContext);
            parameter.setString("s_js_default_path", defaultJsUrl);
            parameter.setString("s_capability_local_js", JsFileUtils.getPlayersCapabilityPath(appContext));
            parameter.setString(
                    "s_plug_info_local_js",
                    JsFileUtils.getPluginInfoPath(appContext));
            LogUtils.d(logTag, "jsDefaultJsUrl: " + defaultJsUrl + ", plugin Context : " + ContextProvider.getInstance().getContext());
        }
        else if (Build.getBuildType() == 1)
        {
            parameter.setObject("p_sdk_plugin_context", GalaAppHolder.getInstance().getContext());
            if (!StringUtils.isEmpty(strConfigFilePath))
            {
                parameter.setString("s_app_version", Build.getVersion());
                parameter.setString("s_package_config_path", strConfigFilePath);
                parameter.setString("s_mac_addr", DeviceUtils.getMacAddr());
                parameter.setBoolean("b_is_debug", parameter.getBoolean("b_is_debug"));
                parameter.setString("s_device_info", parameter.getString("s_device_info"));
                PlayerConfigUtils.copyConfigFiles(ContextProvider.getInstance().getContext());
                String defaultJsUrl = JsFileUtils.getPlayerConfigPath(ContextProvider.getInstance().getContext());
                parameter.setString("s_js_default_path", defaultJsUrl);
                parameter.setString("s_capability_local_js", JsFileUtils.getPlayersCapabilityPath(ContextProvider.getInstance().getContext()));
                parameter.setString(
                        "s_plug_info_local_js",
                        JsFileUtils.getPluginInfoPath(ContextProvider.getInstance().getContext()));
                parameter.setInt32("i_dolby_mode", parameter.getInt32("i_dolby_mode"));
                Map<String, String> customerSettings = createCustomerSettings(parameter);
                // The open_hcdn=0 entry is added even when override is off, in which case it is
                // the map's only entry.
                if (parameter.getBoolean("force_close_hcdn", false))
                    customerSettings.put("open_hcdn", "0");
                parameter.setGroupParams("m_escaped_params", customerSettings);
                LogUtils.d(logTag, "configFilePath" + strConfigFilePath + "), jsDefaultJsUrl=" + defaultJsUrl);

                // The SSL certificate config is produced only on the build type 1 path with a
                // config file present.
                String jsonCfg = getSslCertConfigJson(context);
                if (!StringUtils.isEmpty(jsonCfg))
                {
                    parameter.setString("s_uniapi_configjson", jsonCfg);
                }

                LogUtils.d(logTag, "uniapiConfigJson:" + jsonCfg + ")");
            }
        }

        return parameter;
    }

    private String getCaFilePath(Context context)
    {
        // Copies the CA certificate asset from the plugin context into storage of the given
        // context and returns the resulting path.
        String path = AssetUtils.copyAssetFileToFile(ContextProvider.getInstance().getContext(), "config/cacert_b.pem",
                context, "cacert_b.pem");
        LogUtils.d(logTag, "getCaFilePath, fullPath=" + path);
        return path;
    }

    //把配置文件内容写到应用目录
    private String getConfigFilePath(Context context)
    {
        // Returns an empty string when the sdk.cfg asset is missing or empty. Otherwise it writes
        // the content to the files directory and returns that directory followed by "/sdk.cfg",
        // which callers pass on as s_package_config_path.
        StringBuilder pathBuilder = new StringBuilder();
        String content = AssetUtils.readAssetsFile(ContextProvider.getInstance().getContext(), "config/sdk.cfg");
        LogUtils.d(logTag, "getConfigFilePath, content=" + content);
        if (StringUtils.isEmpty(content))
            return "";

        File configDir = context.getFilesDir();
        String configDirPath = configDir.getAbsolutePath();
        AssetUtils.writeLocalFile(content, configDirPath, "sdk.cfg");

        pathBuilder.append(configDirPath);
        pathBuilder.append("/sdk.cfg");
        return pathBuilder.toString();
    }

    @Override
    public IConfigProvider getConfigProvider()
    {
        return sdkInitialized ? PlayerConfigProvider.getInstance() : null;
    }


    /**
     * Forwards native plugin load and update events to the app's listener. Its appContext field
     * shadows the outer one and holds the context given to initialize, which need not be the
     * application context.
     */
    private class NativePluginStateListener implements UniPlayerSdk.OnNativePluginStateChangedListener
    {
        private Context appContext;

        NativePluginStateListener(Context context)
        {
            appContext = context;
        }

        @Override
        public void onLoaded(Map<String, String> extra)
        {
            final String loadedPlugid = extra.get("pluginid");
            final String moduleJsonPath = extra.get("moduleJsonPath");
            final String configPath = extra.get("configPath");
            // Only the libhcdnplugin load starts HCDN, on its own thread. Any
            // Throwable there is logged so that it does not crash the process.
            if (loadedPlugid.equals("libhcdnplugin"))
            {
                new PriorityThread(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            boolean isCleanEnabled = PlayerConfigProvider.getInstance().getBoolean("hcdn_clean_enabled");
                            LogUtils.d(logTag, "mOnPumaPluginLoadListener, onLoaded() ,isCleanEnabled:" + isCleanEnabled + ")");
                            HcdnManager2.initialize2(appContext, moduleJsonPath, configPath, isCleanEnabled);
                        }
                        catch (Throwable throwable)
                        {
                            LogUtils.e(logTag, "StartHcdn failed");
                        }
                    }
                }).start();
            }

            // Every loaded plugin, including the HCDN one, is reported right away, without waiting
            // for the HCDN thread to finish.
            if (pluginStateListener != null)
            {
                pluginStateListener.onLoaded(loadedPlugid);
            }
        }

        @Override
        public void onUpdated(Map<String, String> extra)
        {
            // Only the pluginid is passed on; other entries in the map are ignored.
            String pluginid = extra.get("pluginid");
            if (pluginStateListener != null)
            {
                pluginStateListener.onUpdated(pluginid);
            }
        }
    }

    @Override
    public void setOnPluginStateChangedListener(PlayerSdk.OnPluginStateChangedListener listener)
    {
        LogUtils.i(logTag, "setOnPluginStateChangedListener listener:" + listener);
        pluginStateListener = listener;
    }

    @Override
    public int getDefaultPlayerType()
    {
        // Returns -1 before initialization.
        return sdkInitialized ? uniPlayerSdk.getDefaultPlayerType() : -1;
    }

    @Override
    public IVideoPreloader getVideoPreloader()
    {
        return sdkInitialized ? uniPlayerSdk.getVideoProloader() : null;
    }

    @Override
    public AccountManager getAccountManager()
    {
        return sdkInitialized ? AccountManagerImpl.getInstance() : null;
    }

    @Override
    public String getBuildJsParams()
    {
        // Returns an empty string before initialization.
        return sdkInitialized ? uniPlayerSdk.getBuildJsParams() : "";
    }

    @Override
    public void invokeParams(int invokeType, Parameter params)
    {
        LogUtils.d(logTag, "invokeParams invokeType: " + invokeType + "params:" + params);
        params.setInvokeType(invokeType);
        switch (invokeType)
        {
            case 2002:
                UniPlayerSdk.getInstance().initNativeCrash();
                break;
            case 54:
                String url = params.getString("s_bitstream_config_url");
                BitStreamConfigParse.updateBitStreamConfigData(url);
                break;
            case 30:
                PlayerConfigProvider.getInstance().setForceMap(params.getGroupParams("m_escaped_params"));
                UniPlayerSdk.getInstance().invokeParams(params);
                break;
            case 1001:
                boolean isEnable = params.getBoolean("b_enable_hcdn_deploy");
                setHcdnIdleState2(isEnable);
                break;
            case 1005:
                boolean isAvailable = params.getBoolean("b_hcdn_clean_available");
                LogUtils.d(logTag, "invokeParams （type： " + invokeType + ", params: " + isAvailable);
                setHcdnCleanAvailable(isAvailable);
                break;
            case 1006:
                boolean isPlaying = params.getBoolean("b_set_player_state");
                setPlayerState(isPlaying);
                break;
            default:
                UniPlayerSdk.getInstance().invokeParams(params);
                break;
        }
    }

    @Override
    public boolean isSupportTimeShift()
    {
        // Not gated on initialization; the engine is queried directly.
        return uniPlayerSdk.isSupportTimeShift();
    }

    @Override
    public IMediaPlayer getCurrentPlayer()
    {
        // Null when no player was ever created or the last one has been collected.
        IMediaPlayer player = (currentPlayerRef != null) ? currentPlayerRef.get() : null;
        return player;
    }

    @Override
    public void release()
    {
        LogUtils.d(logTag, ">> release()");
        UniPlayerSdk.getInstance().release();
        sdkInitialized = false;

        if (Build.getBuildType() == 1)
            ErrorCodeWrapper.getInstance().quit();

        LogUtils.d(logTag, "<< release()");
    }

    @Override
    public void setOnQosListener(PlayerSdk.OnQosListener listener)
    {
        uniPlayerSdk.setOnQosListener(listener);
    }

    @Override
    public IMedia correctMedia(IMedia media)
    {
        LogUtils.d(logTag, "correctMedia media " + media);
        // Before initialization the media is returned unchanged.
        return sdkInitialized ? uniPlayerSdk.correctMedia(media) : media;
    }

    @Override
    public IMediaPreloader createMediaPreloader(String s, int i, Parameter parameter, boolean b)
    {
        // Built even before initialization, with the bit stream chosen by buildBitStream.
        SdkMediaPreloader preloader = new SdkMediaPreloader(s, i, buildBitStream(parameter), b);
        LogUtils.d(logTag, "createMediaPreloader: preloader=" + preloader);
        return preloader;
    }

    @Override
    public IAdCacheManager getAdCacheManager()
    {
        LogUtils.d(logTag, "getAdCacheManager()");
        return sdkInitialized ? AdCacheManagerImpl.getInstance() : null;
    }

    @Override
    public FeedBackManager getFeedBackManager()
    {
        // Not gated on initialization, unlike most other managers.
        return PlayerFeedbackManager.getInstance();
    }

    @Override
    public ICarouselDataProvider getCarouselDataProvider()
    {
        return sdkInitialized ? CarouselDataProvider.getInstance() : null;
    }

    @Override
    public void setLogLevel(int level)
    {
        uniPlayerSdk.setLogLevel(level);
    }

    @Override
    public String getVersion()
    {
        return uniPlayerSdk.getVersion();
    }

    @Override
    public void setPlayerCapabilityListener(OnPlayerCapabilityListener listener)
    {
        uniPlayerSdk.setPlayerCapabilityListener(listener);
    }

    /**
     * Before initialize (appContext null) an app listener A goes straight into the engine slot and
     * is also remembered. After initialize an app listener B is only remembered, and the SDK's
     * listener stays installed and relays to B. Passing null after initialize clears the relay
     * target.
     */
    @Override
    public void setWhiteListListener(OnWhiteListListener listener)
    {
        if (listener != whiteListListener)
        {
            appWhiteListListener = listener;
            // before initialize the app's own goes in the slot; after it, the SDK's own stays there
            if (appContext != null)
            {
                listener = whiteListListener;
            }
        }
        uniPlayerSdk.setWhiteListListener(listener);
    }

    @Override
    public DataManager getDataManager()
    {
        // Null before initialization, which also makes upgradeDataFetcher drop requests.
        return sdkInitialized ? DataManagerImpl.getInstance() : null;
    }

    @Override
    public InteractStoryLineRecorder getInteractStoryLineRecorder()
    {
        // A new recorder wrapper on each call. Each query opens the history recorder and closes it
        // after either callback. If no recorder is available, the consumer is not called at all.
        return new InteractStoryLineRecorder()
        {
            @Override
            public void getActiveStoryLine(final String qypid, String albumId, final DataConsumer<List<StoryLineNode>> consumer)
            {
                IVRecordService record = HistoryRecorderManager.getInstance().getRecorder();
                if (record != null)
                {
                    ResultCallback<List<IVStoryLineBlockBean>> callback = new ResultCallback<List<IVStoryLineBlockBean>>()
                    {
                        @Override
                        public void onError(int i, List<IVStoryLineBlockBean> storyLineBlockBean)
                        {
                            LogUtils.e(logTag, "getActiveStoryLine onFailed, code=" + i);
                            // On error the consumer still receives a list, but an empty one; the
                            // callback's own list is ignored.
                            consumer.acceptData(new ArrayList<StoryLineNode>());
                            HistoryRecorderManager.getInstance().closeRecorder();
                        }

                        @Override
                        public void onSuccess(List<IVStoryLineBlockBean> ret)
                        {
                            // The raw List copy lets the IVStoryLineBlockBean results be handed to
                            // a consumer of List<StoryLineNode>, and the consumer gets its own
                            // list separate from the callback's.
                            List nodes = new ArrayList<>(ret);
                            LogUtils.d(logTag, "getActiveStoryLine size=" + nodes.size());
                            consumer.acceptData(nodes);
                            HistoryRecorderManager.getInstance().closeRecorder();
                        }
                    };
                    record.getStoryLineActivePath(qypid, albumId, callback);
                }
                else
                {
                    LogUtils.e(logTag, "getActiveStoryLine recorder is null");
                }
            }
        };
    }
}
