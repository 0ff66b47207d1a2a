/*
 * Loads and initializes the native universal API library once in a static block, then acts as a
 * singleton that gathers host names and builds one JAPIStrategyHttpDns from them. The constructor
 * seeds a Vector with fixed hosts, and the second group of hosts depends on the platform. Callers
 * may add more hosts with registerHttpDnsUrl before buildHttpDns constructs the strategy from that
 * Vector. buildHttpDns and isBuild share a lock and condition, so a thread calling isBuild blocks
 * until some thread has built the strategy. HttpRequestConfigManager relies on this order: it
 * refuses to register URL configs until isBuild returns true, and it hands getHttpDnsStrategy to
 * each group it creates.
 */
package com.norlelor.tvapi.core;

import android.os.Build;

import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.manager.PlatformManager;
import com.norlelor.tvapi.utils.Logger;
import com.norlelor.tvapi.utils.StringUtils;
import com.norlelor.universal.loader.juniversalloader.JUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIDebugMode;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIDebugModeType;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIDomainType;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIFactory;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIInitializeData;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIStrategyHttpDns;

import java.util.Vector;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HttpDnsManager {
    private static final String TAG = "HttpDnsManager";
    /**
     * Set true only after the static block finishes without an UnsatisfiedLinkError; only that
     * block reads it, for its check and its logs.
     */
    private static volatile boolean sLoded;

    /**
     * Lazy-holder singleton: MANAGER is created when getInstance first touches Holder, and class
     * initialization runs that creation exactly once even under concurrent calls.
     */
    private static class Holder {
        private static final HttpDnsManager MANAGER = new HttpDnsManager();
    }

    public static HttpDnsManager getInstance() {
        return Holder.MANAGER;
    }

    /**
     * Null until buildHttpDns runs; it is written under mWaitLock, but getHttpDnsStrategy reads it
     * without the lock.
     */
    private JAPIStrategyHttpDns httpDnsStrategy;
    private final Lock mWaitLock;
    // signalled once the http dns strategy has been built
    private final Condition mCompleteCondition;

    /**
     * Host names for HTTP DNS; each Vector call is synchronized, and this same object is passed to
     * the strategy constructor.
     */
    private final Vector<String> vector;
    /**
     * Volatile so isBuild can see true without taking the lock; it is set only inside buildHttpDns
     * under mWaitLock.
     */
    private volatile boolean build;

    /**
     * Order matters off the TW platform: "igala.com" is replaced before "norlelor.com", so
     * "api.igala.com" becomes "api." plus the configured domain instead of keeping a stray "i".
     */
    public static String getUrl(String url) {
        // On TW only norlelor.com is swapped, so the igala.com hosts added by the constructor come
        // back unchanged; for example, "cmonitor.igala.com" stays as it is.
        if (PlatformManager.isTWPlatform()) {
            return url.replace("norlelor.com", TvApiConfig.get().getDomain());
        } else {
            return url.replace("igala.com", TvApiConfig.get().getDomain())
                    .replace("norlelor.com", TvApiConfig.get().getDomain());
        }
    }

    static {
        // Runs once, when the class is first initialized by any static call including getInstance,
        // before the singleton exists; TvApiConfig must already hold a context because the block
        // reads its files dir.
        Logger.d(TAG, "so already loaded? " + sLoded);
        if (!sLoded) {
            try {
                TvApiConfig tvapiConfig = TvApiConfig.get();
                JUniversalLoader.LoadUniversalLibrary(tvapiConfig.getContext(),
                        true, true, true, true);
                // Test builds switch the library to debug mode, with its workspace under the app
                // files dir.
                if (tvapiConfig.isApkTest()) {
                    JAPIDebugMode
                            .setDebugMode(JAPIDebugModeType.API_MODE_DEBUG);
                    JAPIDebugMode.initDebugWorkSpace(TvApiConfig.get()
                            .getContext().getFilesDir().getAbsolutePath());
                }
                // The domain type is GALA on TW; elsewhere it is WAN_IPTV for IPTV and PTQY for
                // the rest, and the other arguments are the same in all three calls.
                if (PlatformManager.isTWPlatform()) {
                    JAPIFactory.initializeAPI(JAPIDomainType.JAPI_Domain_Type_GALA,
                            tvapiConfig.getSrc(), tvapiConfig.getContext()
                                    .getFilesDir().getAbsolutePath(),
                            tvapiConfig.getCustomDomainPrefix(), "",
                            tvapiConfig.getPassportId());
                } else {
                    if (tvapiConfig.isIPTVPlatform()) {
                        JAPIFactory.initializeAPI(JAPIDomainType.JAPI_Domain_Type_WAN_IPTV,
                                tvapiConfig.getSrc(),
                                tvapiConfig.getContext()
                                        .getFilesDir().getAbsolutePath(),
                                tvapiConfig.getCustomDomainPrefix(), "",
                                tvapiConfig.getPassportId());
                    } else {
                        JAPIFactory.initializeAPI(JAPIDomainType.JAPI_Domain_Type_PTQY,
                                tvapiConfig.getSrc(), tvapiConfig.getContext()
                                        .getFilesDir().getAbsolutePath(),
                                tvapiConfig.getCustomDomainPrefix(), "",
                                tvapiConfig.getPassportId());
                    }
                }
                JAPIFactory.globalInit(1,
                        tvapiConfig.getQtpJson());
                JAPIInitializeData data = new JAPIInitializeData();
                data.pStrFirstPlatform = "3"; // 大平台号
                data.pStrSecondPlatform = "31"; // 二级平台号
                data.pStrFirstProduct = "312"; // 一级产品号&发布版本号
                data.pStrUniqueID = tvapiConfig.getAnonymity(); // anonymousId
                                                                // ,
                                                                // 匿名用户确定码
                data.pStrClientVersion = tvapiConfig.getApkVersion(); // 软件版本号
                data.pStrClientUUID = tvapiConfig.getUuid(); // uuid

                // Spaces in the model name become hyphens; for example, "TV Box S1" becomes
                // "TV-Box-S1".
                data.pStrHardwareVersion = Build.MODEL.replace(" ", "-");
                data.pStrDeviceID = tvapiConfig.getPassportId(); // 设备 id
                data.pStrSystemVersion = String.valueOf(Build.VERSION.SDK_INT); // 平台系统版本号
                final boolean initializePingback = JAPIFactory
                        .initializePingback(data);
                // A pingback failure is only logged, and sLoded is still set true below.
                if (!initializePingback) {
                    Logger.e(TAG, "initialize pingback failed!");
                }
                sLoded = true;
            } catch (UnsatisfiedLinkError ule) {
                sLoded = false;
                ule.printStackTrace();
            } finally {
                Logger.d(TAG, "so load result: " + sLoded);
            }
        }
    }

    /**
     * Builds the strategy at most once, and later calls find build true and do nothing. A host
     * must therefore be registered before the first call to be in the Vector when the strategy is
     * constructed.
     */
    public void buildHttpDns() {
        mWaitLock.lock();
        try {
            if (!build) {
                Logger.i(TAG, "buildHttpDns dns: " + vector);
                httpDnsStrategy = new JAPIStrategyHttpDns(vector);
                build = true;
                // Wakes every thread waiting in isBuild while the lock is still held, as Condition
                // requires.
                mCompleteCondition.signalAll();
            }
        } finally {
            mWaitLock.unlock(); // must unlock
        }
    }

    public JAPIStrategyHttpDns getHttpDnsStrategy() {
        return httpDnsStrategy;
    }

    public boolean isBuild() {
        // Fast path: once build is true, no lock is taken.
        if (build) {
            return true;
        } else {
            mWaitLock.lock();
            try {
                if (!build) {
                    // A single await with no loop; an interrupt returns false and restores the
                    // interrupt flag without rethrowing.
                    mCompleteCondition.await();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                e.printStackTrace();
            } finally {
                mWaitLock.unlock();
            }
            // Re-read after waking; it is true once buildHttpDns has signalled.
            return build;
        }
    }

    public void registerHttpDnsUrl(String url) {
        // Empty names and names already listed are ignored; for example, "bi.ptqy.gitv.tv" is
        // seeded by the constructor, so registering it adds nothing.
        if (!StringUtils.isEmpty(url) && !vector.contains(url)) {
            Logger.d(TAG, "putHttpDnsUrl " + url);
            vector.add(url);
        }
    }

    private HttpDnsManager() {
        mWaitLock = new ReentrantLock(false);
        // The condition comes from the same lock so that await in isBuild and signalAll in
        // buildHttpDns pair up.
        mCompleteCondition = mWaitLock.newCondition();
        
        vector = new Vector<String>(10);
        vector.add("itv.ptqy.gitv.tv");
        vector.add("act.vip.ptqy.gitv.tv");
        vector.add("bi.ptqy.gitv.tv");
        vector.add("api-kpp.ptqy.gitv.tv");
        vector.add("wechat.ptqy.gitv.tv");
        if (PlatformManager.isTWPlatform()) {
            vector.add(getUrl("api.vip.igala.com"));
            vector.add(getUrl("cmonitor.igala.com"));
            vector.add(getUrl("community.igala.com"));
            vector.add(getUrl("data.video.igala.com"));
            vector.add(getUrl("i.vip.igala.com"));
            vector.add(getUrl("l-rcd.igala.com"));
            vector.add(getUrl("subscription.igala.com"));
            vector.add(getUrl("vinfo.vip.igala.com"));
        } else {
            vector.add("api.vip.ptqy.gitv.tv");
            vector.add("cmonitor.ptqy.gitv.tv");
            vector.add("community.ptqy.gitv.tv");
            vector.add("data.video.ptqy.gitv.tv");
            vector.add("i.vip.ptqy.gitv.tv");
            vector.add("l-rcd.ptqy.gitv.tv");
            vector.add("subscription.ptqy.gitv.tv");
            vector.add("vinfo.vip.ptqy.gitv.tv");
        }
    }

}
