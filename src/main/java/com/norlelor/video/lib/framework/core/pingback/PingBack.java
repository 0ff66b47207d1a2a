package com.norlelor.video.lib.framework.core.pingback;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The app's statistics sender. initialize hands over the device and user parameters; each
 * pingback is the caller's map merged over those global parameters, sent as a GET query on the
 * pingback thread to the host that the build configures (PingBackInitParams.mOprPingBackHost,
 * "host[:port]" or a full "http(s)://..." base). Pingbacks posted before initialize wait and are
 * sent once it runs.
 */
public class PingBack {
    private static final String TAG = "PingBack";
    /** Path of the main statistics channel. */
    static final String PATH_LONGYUAN = "/pingback/longyuan";
    /** Path of the mirror statistics channel. */
    static final String PATH_MIRROR = "/pingback/mirror";

    private static final PingBack sInstance = new PingBack();
    private static ScheduledExecutorService sExecutor;

    private final PingBackInitParams mInitParams = new PingBackInitParams();
    public final PrivateParams pingbackPrivateParams = new PrivateParams();
    private final List<Object[]> mPending = new ArrayList<Object[]>();
    private volatile boolean mInitialized;
    private Context mContext;
    private String mSessionId = "";

    /** Device, user and build parameters, set by the app before initialize. */
    public static class PingBackInitParams {
        public boolean sIsDebug;
        public String sP2 = "";
        public String sAppVersion = "";
        public String sUUID = "";
        public String sHostVer = "";
        public String sAnonymityId = "";
        public String sDeviceId = "";
        public boolean sIsSendYinHePingBack;
        public String sMod = "";
        public String sIsPlugIn = "";
        public String sGitCId = "";
        public String sNetwork = "";
        public String sApMac = "";
        public String sHighPerformance = "";
        public String sIsSmallWindowDisable = "";
        public String sEnterMode = "";
        public String sIsNewUser = "";
        public String sUidBound = "";
        public String sUidBound1 = "";
        public String sWXBound = "";
        public String sWXBound1 = "";
        public String sHu = "";
        public String sPu = "";
        public String sRammode = "";
        /** the AB-test groups the servers assign (test type to bucket), read and set by the pages and the player */
        public final Map<String, String> sAbtest = new java.util.concurrent.ConcurrentHashMap<>();
        public String sChannel = "";
        public String mDvbVer = "";
        public String mJt = "";
        public String mOprPingBackHost = "";
        public String mPuId = "";
        public String mScreenSize = "";
        public String mUtype = "";
        public String mAndroidId = "";
        public String mBiqid = "";
        public String mChip = "";
        public String mIsAgedMode = "";
        public String mIsAgedNew = "";
        public String mIsKidMode = "";
        public String mVoiceApk = "";
        public String mLiveTvHu = "";
        public String mDfp = "";
        public String mDisplayMetrics = "";
        public String mRammode = "";
    }

    /** The global parameters of the mirror channel, as the player's pingbacks copy them. */
    public static class QYMirrorGlobalParams {
        public String abtest, anonymityId, appVersion, appv, chip, core, de, deviceId, displayMetrics,
                dvbVer, firmVer, highPerformance, hu, hwProd, hwVer, initType, jt, launchMode, liveTvHu,
                macAddress, memory, mkey, mod, network, os, p1, p2, procId, pu, puid, ramMode, sessionId,
                spcMode, userType, voiceApk, wifiMac, windowDisable, wxBound;
    }

    /** Device parameters the player's own pingbacks carry. */
    public static class PrivateParams {
        public String core, de, firmVer, hwVer, mac, memory, os, p, p1, pf;
    }

    public static PingBack getInstance() {
        return sInstance;
    }

    public static synchronized ScheduledExecutorService pingBackExecutor() {
        if (sExecutor == null) {
            sExecutor = Executors.newSingleThreadScheduledExecutor(new PingBackThreadFactory());
        }
        return sExecutor;
    }

    public PingBackInitParams getPingbackInitParams() {
        return mInitParams;
    }

    /** Takes the parameters (normally the object from getPingbackInitParams) and sends what waited. */
    public void initialize(Context context, PingBackInitParams params) {
        mContext = context;
        if (params != null && params != mInitParams) {
            for (java.lang.reflect.Field field : PingBackInitParams.class.getFields()) {
                try {
                    field.set(mInitParams, field.get(params));
                } catch (IllegalAccessException ignored) {
                }
            }
            mInitParams.sAbtest.putAll(params.sAbtest);
        }
        PrivateParams pp = pingbackPrivateParams;
        pp.p = mInitParams.sP2;
        pp.p1 = mInitParams.sP2;
        pp.pf = mInitParams.sMod;
        pp.de = mSessionId;
        pp.os = Build.VERSION.RELEASE;
        pp.hwVer = Build.MODEL;
        pp.firmVer = Build.DISPLAY;
        pp.core = String.valueOf(DeviceUtils.getCpuCoreNums());
        pp.memory = String.valueOf(DeviceUtils.getTotalMemory());
        pp.mac = DeviceUtils.getMacAddr();
        if (StringUtils.isEmpty(mSessionId)) {
            createSId();
        }
        List<Object[]> pending;
        synchronized (mPending) {
            mInitialized = true;
            pending = new ArrayList<Object[]>(mPending);
            mPending.clear();
        }
        for (Object[] item : pending) {
            send((String) item[0], (Map<String, String>) item[1]);
        }
    }

    /** A new session id for this start of the app. */
    public String createSId() {
        mSessionId = StringUtils.md5(mInitParams.sDeviceId + System.currentTimeMillis() + Math.random());
        pingbackPrivateParams.de = mSessionId;
        return mSessionId;
    }

    /** Drops the pingbacks that still wait for initialize. */
    public void clear() {
        synchronized (mPending) {
            mPending.clear();
        }
    }

    /** the AB-test groups as one parameter: type:bucket pairs joined by commas */
    public String getAbtest() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : mInitParams.sAbtest.entrySet()) {
            if (sb.length() > 0) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.toString();
    }

    public QYMirrorGlobalParams getQYMirrorGlobalParams() {
        PingBackInitParams ip = mInitParams;
        QYMirrorGlobalParams gp = new QYMirrorGlobalParams();
        gp.abtest = getAbtest();
        gp.anonymityId = ip.sAnonymityId;
        gp.appVersion = ip.sAppVersion;
        gp.appv = ip.sHostVer;
        gp.chip = ip.mChip;
        gp.core = pingbackPrivateParams.core;
        gp.de = mSessionId;
        gp.deviceId = ip.sDeviceId;
        gp.displayMetrics = ip.mDisplayMetrics;
        gp.dvbVer = ip.mDvbVer;
        gp.firmVer = pingbackPrivateParams.firmVer;
        gp.highPerformance = ip.sHighPerformance;
        gp.hu = ip.sHu;
        gp.hwProd = Build.PRODUCT;
        gp.hwVer = Build.MODEL;
        gp.initType = ip.sEnterMode;
        gp.jt = ip.mJt;
        gp.launchMode = ip.sEnterMode;
        gp.liveTvHu = ip.mLiveTvHu;
        gp.macAddress = pingbackPrivateParams.mac;
        gp.memory = pingbackPrivateParams.memory;
        gp.mkey = ip.sP2;
        gp.mod = ip.sMod;
        gp.network = ip.sNetwork;
        gp.os = Build.VERSION.RELEASE;
        gp.p1 = ip.sP2;
        gp.p2 = ip.sP2;
        gp.procId = String.valueOf(android.os.Process.myPid());
        gp.pu = ip.sPu;
        gp.puid = ip.mPuId;
        gp.ramMode = StringUtils.isEmpty(ip.mRammode) ? ip.sRammode : ip.mRammode;
        gp.sessionId = mSessionId;
        gp.spcMode = ip.mIsAgedMode;
        gp.userType = ip.mUtype;
        gp.voiceApk = ip.mVoiceApk;
        gp.wifiMac = ip.sApMac;
        gp.windowDisable = ip.sIsSmallWindowDisable;
        gp.wxBound = ip.sWXBound;
        return gp;
    }

    /** The global parameters that every pingback carries. */
    Map<String, String> globalParams() {
        PingBackInitParams ip = mInitParams;
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("p2", ip.sP2);
        map.put("u", ip.sAnonymityId);
        map.put("pu", ip.sPu);
        map.put("hu", ip.sHu);
        map.put("v", ip.sAppVersion);
        map.put("hwver", Build.MODEL);
        map.put("os", Build.VERSION.RELEASE);
        map.put("uuid", ip.sUUID);
        map.put("mod", ip.sMod);
        map.put("ntwk", ip.sNetwork);
        map.put("wifimac", ip.sApMac);
        map.put("deviceid", ip.sDeviceId);
        map.put("de", mSessionId);
        map.put("sid", mSessionId);
        map.put("abtest", getAbtest());
        map.put("dvbv", ip.mDvbVer);
        map.put("jt", ip.mJt);
        map.put("utype", ip.mUtype);
        map.put("launchmode", ip.sEnterMode);
        return map;
    }

    /** The global parameters as a query string "k=v&k=v". */
    public static String getCommonParams() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : sInstance.globalParams().entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        return builder.toString();
    }

    /** The global parameters as JSON, for the TV server's collector. */
    public JSONObject getTVServerParams() {
        JSONObject json = new JSONObject();
        json.putAll(globalParams());
        return json;
    }

    public void postPingBackToLongYuan(Map<String, String> params) {
        post(PATH_LONGYUAN, params);
    }

    public void postQYPingbackToMirror(Map<String, String> params) {
        post(PATH_MIRROR, params);
    }

    public void postPingBackToMirror(Map<String, String> params) {
        post(PATH_MIRROR, params);
    }

    private void post(String path, Map<String, String> params) {
        if (params == null) {
            return;
        }
        Map<String, String> copy = new LinkedHashMap<String, String>(params);
        synchronized (mPending) {
            if (!mInitialized) {
                mPending.add(new Object[]{path, copy});
                return;
            }
        }
        send(path, copy);
    }

    private void send(final String path, final Map<String, String> params) {
        pingBackExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String url = buildUrl(path, params);
                if (url == null) {
                    LogUtils.w(TAG, "no pingback host, dropped ", params);
                    return;
                }
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int code = connection.getResponseCode();
                    if (mInitParams.sIsDebug) {
                        LogUtils.d(TAG, "sent ", url, " -> ", code);
                    }
                } catch (Exception e) {
                    LogUtils.w(TAG, "send failed ", url, e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /** host + path + the global parameters overlaid by the pingback's own; null without a host. */
    String buildUrl(String path, Map<String, String> params) {
        String host = mInitParams.mOprPingBackHost;
        if (StringUtils.isTrimEmpty(host)) {
            return null;
        }
        Map<String, String> all = globalParams();
        all.putAll(params);
        Uri.Builder builder = Uri.parse(host.contains("://") ? host : "http://" + host).buildUpon();
        builder.appendEncodedPath(path.substring(1));
        for (Map.Entry<String, String> entry : all.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.build().toString();
    }
}
