/*
 * Helpers that turn player and user state into analytics pingbacks. Event methods build items
 * through PingbackFactory builders and post them. Babel pingbacks reach PingBack's mirror channel
 * through sendBabelPingback, either by a direct call or through the shared control adapter that
 * getBabelListener hands out. The setBabel and setPingbackPublicFieldsOnInit methods copy global
 * values from the PingBack singleton into string maps stored as groups on a caller-supplied
 * Parameter; the applyPingbackMap methods push a caller's map to PlayerSdk, and the getLongYuan
 * methods return similar maps. The rest derive single field values such as rpage, ce, hu, hd type
 * and window type, or format albums and videos for logs.
 */
package com.norlelor.video.app.player.utils;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.IGalaSurfaceHolder;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.video.app.player.aiwatch.data.tree.AIWatchPlaylistManager;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.feature.AppInfoHelper;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.plugincenter.download.utils.MD5Util;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.feature.pingback.PingbackItem;
import com.norlelor.video.player.feature.pingback.ExtraParam;
import com.norlelor.video.player.feature.pingback.PingbackRaList;
import com.norlelor.video.player.feature.pingback.PingbackTm;
import com.norlelor.video.player.feature.pingback.PingbackHelper;
import com.norlelor.video.player.feature.pingback.PingbackRpage;
import com.norlelor.video.player.feature.pingback.longyuan.PingbackConstants;
import com.norlelor.video.player.feature.pingback.PingbackS1;
import com.norlelor.video.player.feature.pingback.PingbackS2;
import com.norlelor.video.player.feature.pingback.PingbackS3;
import com.norlelor.video.player.feature.pingback.PingbackPlyPaget;
import com.norlelor.video.player.feature.pingback.PingbackTabSrc;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.pingback.PingbackFrom;
import com.norlelor.video.player.feature.pingback.PingbackCe;
import com.norlelor.video.player.feature.pingback.PingbackC1;
import com.norlelor.video.player.feature.pingback.PingbackS4;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.BabelPingbackService;
import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.IBabelPingbackControlAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static. The only shared object is the Babel control adapter below, which
 * getBabelListener hands out so that Babel pingbacks produced elsewhere come back through
 * sendBabelPingback.
 */
public class PlayerPingbackUtils
{
    /**
     * Package-private so other classes in this package can log under the same tag; several methods
     * here pass the literal string instead of this field.
     */
    static final String LOG_TAG = "PlayerPingbackUtils";
    /**
     * These keys are used only by the two getLongYuan global-param builders. The Babel map
     * builders write the same key names as string literals, so renaming a constant here changes
     * only the LongYuan maps.
     */
    private static final String PINGBACK_ApMac = "ap_mac";
    private static final String PINGBACK_DE = "de";
    private static final String PINGBACK_DVBV = "dvbv";
    private static final String PINGBACK_ENTERMODE = "entermode";
    private static final String PINGBACK_JT = "jt";
    private static final String PINGBACK_LIVETV_HU = "livetvhu";
    private static final String PINGBACK_NETWORK = "network";
    private static final String PINGBACK_PU = "pu";
    private static final String PINGBACK_PUID = "puid";
    private static final String PINGBACK_RAMMODE = "rammode";
    private static final String PINGBACK_SDKV = "sdkv";
    private static final String PINGBACK_VOICEAPK = "voiceapk";
    private static final String PINGBACK_WXBOUND = "wxbound";

    /**
     * Single shared adapter. onPingbackReady forwards finished pingbacks straight to
     * sendBabelPingback, while onError and onPingbackRejected turn problems into AssertionErrors
     * that surface only under the rule in rethrowIfDebug.
     */
    private static final IBabelPingbackControlAdapter pingbackListener = new IBabelPingbackControlAdapter()
    {

        @Override
        public void onPingbackReady(BabelPingback pingback)
        {
            sendBabelPingback(pingback);
        }

        @Override
        public void onError(AssertionError error)
        {
            rethrowIfDebug(error);
        }

        // Rejected pingbacks only fail loudly in test builds
        @Override
        public void onPingbackRejected(BabelPingback pingback, String message)
        {
            // The test-build and general-option check runs before the error is built, so on other
            // builds no AssertionError is created and the pingback's toString is never called.
            if (isDebugBuild() && !PlayerConfigHelper.isGeneralOptionEnabled())
            {
                // A null pingback yields an error carrying only the message; otherwise the
                // pingback's toString is appended directly after the message with no separator.
                rethrowIfDebug(pingback == null ? new AssertionError(message)
                        : new AssertionError(message + pingback.toString()));
            }
        }
    };

    /**
     * Posts one builder pingback of factory type 170 with from "watch_later" and s3 "recom"; the
     * method takes no input, so every call sends the same items.
     */
    public static void sendAddFavSuccessPingback()
    {
        LogUtils.d("Pingback", ">>sendAddFavSuccessPingback");
        PingbackBuilder pingbackBuilder = PingbackFactory.getInstance().createPingback(170);
        pingbackBuilder.addItem(PingbackFrom.of("watch_later"));
        pingbackBuilder.addItem(PingbackS3.of("recom"));
        pingbackBuilder.post();
    }

    /**
     * video must be non-null, because its content type is read first to choose s3.
     */
    public static void sendAddNoticeSuccessPingback(boolean isAlreadyBound, IVideo video,
                                                    List<Album> bindAlbumList)
    {
        LogUtils.d("Pingback", ">>sendAddNoticeSuccessPingback");

        String s3Type;
        // Example: a PREVUE video that was not already bound posts from "update_notice", s3
        // "update_notice_tips_trailer" and s1 "newbound"; any other content type gets
        // "update_notice_tips_latest_ep" instead.
        if (video.getContentTypeV2() == ContentTypeV2.PREVUE)
        {
            s3Type = "update_notice_tips_trailer";
        }
        else
        {
            s3Type = "update_notice_tips_latest_ep";
        }

        String s1Type;
        if (isAlreadyBound)
        {
            s1Type = "alreadybound";
        }
        else
        {
            s1Type = "newbound";
        }

        PingbackBuilder pingbackBuilder =  PingbackFactory.getInstance().createPingback(169);
        pingbackBuilder.addItem(PingbackFrom.of("update_notice"));
        pingbackBuilder.addItem(PingbackS3.of(s3Type));
        pingbackBuilder.addItem(PingbackS1.of(s1Type));
        pingbackBuilder.post();
    }

    /**
     * pingback must be non-null: getParams is called unconditionally, and toString as well on test
     * builds. Its params are added to a new PingBackParams, and the built result is posted through
     * PingBack's mirror channel.
     */
    public static void sendBabelPingback(BabelPingback pingback)
    {
        if (isDebugBuild())
            LogUtils.i("PlayerPingbackUtils", new Object[] { "Trunk->sendBabelPingback :", pingback.toString() });
        PingBackParams pingbackParams = new PingBackParams();
        pingbackParams.add(pingback.getParams());
        PingBack.getInstance().postQYPingbackToMirror(pingbackParams.build());
    }

    /**
     * Page-show event: rpage comes from getRpage and plypaget from getSourceCe, while s2, s3 and
     * s4 are sent explicitly empty and bstp is fixed at "1". Example: SourceType.SHORT_EXPLORE
     * gives rpage "player" and plypaget "explore".
     */
    public static void sendPlayerPageShowPingback(@NonNull SourceType sourceType, String ce)
    {
        String rpage = getRpage(sourceType);
        LogUtils.d("PlayerPingbackUtils",
                new Object[]{"sendPlayerPageShowPingback rpage = ", rpage, " ,ce =", ce});

        PingbackBuilder pingbackBuilder = PingbackFactory.getInstance().createPingback(10000);
        pingbackBuilder.addItem(PingbackRpage.of(rpage));
        pingbackBuilder.addItem(PingbackCe.of(ce));
        pingbackBuilder.addItem(PingbackPlyPaget.of(getSourceCe(sourceType)));
        pingbackBuilder.addItem(new PingbackItem("s2", ""));
        pingbackBuilder.addItem(new PingbackItem("s3", ""));
        pingbackBuilder.addItem(new PingbackItem("s4", ""));
        pingbackBuilder.addItem(new PingbackItem("bstp", "1"));
        pingbackBuilder.post();
    }

    /**
     * Companion stay event for the same page with the same rpage, ce, plypaget and bstp as the
     * show event, plus tm as the decimal string of the duration, so 1500 becomes "1500". The empty
     * s2 to s4 items are not added here.
     */
    public static void sendPlayerPageStayPingback(@NonNull SourceType sourceType, String ce, long tm)
    {
        String rpage = getRpage(sourceType);
        LogUtils.d("PlayerPingbackUtils",
                new Object[]{"sendPlayerPageStayPingback rpage = ", rpage, " ,ce =", ce, " ,tm = ", Long.valueOf(tm)});
        PingbackBuilder pingbackBuilder = PingbackFactory.getInstance().createPingback(10001);
        pingbackBuilder.addItem(PingbackRpage.of(rpage));
        pingbackBuilder.addItem(PingbackCe.of(ce));
        pingbackBuilder.addItem(PingbackTm.of(Long.toString(tm)));
        pingbackBuilder.addItem(PingbackPlyPaget.of(getSourceCe(sourceType)));
        pingbackBuilder.addItem(new PingbackItem("bstp", "1"));
        pingbackBuilder.post();
    }

    /**
     * The three applyPingbackMap methods differ only in the code passed to PlayerSdk.invokeParams.
     * Each wraps the map under group key "m_pingback_map" in a fresh Parameter, so the caller
     * picks the target purely by which method it calls.
     */
    public static void applyPingbackMap3008(Map<String, String> pingbackMap) {
        Parameter param = Parameter.createInstance();
        param.setGroupParams("m_pingback_map", pingbackMap);
        PlayerSdk.getInstance().invokeParams(3008, param);
    }

    public static void applyPingbackMap3005(Map<String, String> pingbackMap) {
        Parameter param = Parameter.createInstance();
        param.setGroupParams("m_pingback_map", pingbackMap);
        PlayerSdk.getInstance().invokeParams(3005, param);
    }

    public static void applyPingbackMap3007(Map<String, String> pingbackMap) {
        Parameter param = Parameter.createInstance();
        param.setGroupParams("m_pingback_map", pingbackMap);
        PlayerSdk.getInstance().invokeParams(3007, param);
    }

    /**
     * A null list sends nothing at all. An empty list still sends both pingbacks, each carrying an
     * empty ra list string.
     */
    public static void sendRaSupportPingback(List<ILevelBitStream> raList, String ra_ext1,
                                             String ra_c1, String ra_ext2, String ra_s2, String ra_s4) {

        if (raList != null) {
            // Builds "ra_<frontName>_<id>" for each stream in list order, joined by commas.
            // Example: two streams with front names A and B and ids 1 and 2 give "ra_A_1,ra_B_2".
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < raList.size(); i++) {
                ILevelBitStream sortBitStream = raList.get(i);
                if (i != 0) {
                    builder.append(",");
                }
                builder.append("ra_");
                builder.append(sortBitStream.getFrontName());
                builder.append("_");
                builder.append(sortBitStream.getId());
            }

            // The arguments land in items with different names: ra_ext1 in the extra param, ra_c1
            // in c1, ra_ext2 in s2, ra_s2 in the tab-source item and ra_s4 in s4.
            PingbackBuilder pingbackBuilder = PingbackFactory.getInstance().createPingback(173);
            pingbackBuilder.addItem(PingbackRaList.of(builder.toString()));
            pingbackBuilder.addItem(ExtraParam.of(ra_ext1));
            pingbackBuilder.addItem(PingbackC1.of(ra_c1));
            pingbackBuilder.addItem(PingbackS2.of(ra_ext2));
            pingbackBuilder.addItem(PingbackTabSrc.of(ra_s2));
            pingbackBuilder.addItem(PingbackS4.of(ra_s4));
            pingbackBuilder.post();

            // The same list string is reported a second time as a custom Babel pingback tagged
            // "custom_ra_support". The auto-filling entries tell Babel to fill SQPID from the R
            // param's key and SC1 from C1's key, while VE and the player params tvs2 and s2 are
            // set blank.
            BabelPingback babelPingback = BabelPingback.obtain();
            babelPingback.setType(BabelPingbackCoreDefinition.PingbackType.CUSTOM);
            babelPingback.setTag("custom_ra_support");
            babelPingback.addParam(BabelPingbackCoreDefinition.PingbackParams.CT.getKey(), "ra_support");
            babelPingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RA_SUPPORT.getKey(), builder.toString());
            babelPingback.putCustomAutoFillingParam(BabelPingbackCoreDefinition.PingbackParams.SQPID, BabelPingbackCoreDefinition.PingbackParams.R.getKey());
            babelPingback.putCustomAutoFillingParam(BabelPingbackCoreDefinition.PingbackParams.SC1, BabelPingbackCoreDefinition.PingbackParams.C1.getKey());
            babelPingback.putCustomAutoFillingParam(BabelPingbackCoreDefinition.PingbackParams.VE, "");
            babelPingback.putPlayerParam("tvs2", "");
            babelPingback.putPlayerParam("s2", "");
            BabelPingbackService.INSTANCE.send(babelPingback);
        }
    }


    /**
     * Does nothing if either video is null. The params reference held by from is set on to; then,
     * if to now holds params, their session id is replaced with the current AIWatch playlist
     * session id.
     */
    public static void copyAIWatchParams(IVideo from, IVideo to) {
        if (from != null) {
            if (to != null) {
                to.setAIWatchBIRecommendParams(from.getAIWatchBIRecommendParams());
                if (to.getAIWatchBIRecommendParams() != null) {
                    to.getAIWatchBIRecommendParams().setSessionId(AIWatchPlaylistManager.getInstance().getSessionId());
                }
            }
        }
    }


    /**
     * Fills svrParams with two groups. The common map is read mostly from the mirror global-params
     * snapshot, plus the app version and remaining ROM size computed at call time; the term map
     * holds only rammode. Values are put as read, so a null field becomes a null map value.
     */
    public static void setBabelNewPlayerUpdateGlobalParams(Parameter svrParams) {
        PingBack.QYMirrorGlobalParams qiyimirrorGlobalParams = PingBack.getInstance().getQYMirrorGlobalParams();
        Map<String, String> globalParamsMap = new HashMap<String, String>();
        Map<String, String> termMap = new HashMap<String, String>();
        globalParamsMap.put("ntwk", qiyimirrorGlobalParams.network);
        globalParamsMap.put("wifimac", qiyimirrorGlobalParams.wifiMac);
        globalParamsMap.put("utype", qiyimirrorGlobalParams.userType);
        globalParamsMap.put("de", qiyimirrorGlobalParams.de);
        globalParamsMap.put("sdkv", AppInfoHelper.getAppVersion());
        globalParamsMap.put("procid", qiyimirrorGlobalParams.procId);
        globalParamsMap.put("romrsz", RomSizeUtils.getRomRemainingSize());

        globalParamsMap.put("sid", qiyimirrorGlobalParams.sessionId);

        globalParamsMap.put("pu", qiyimirrorGlobalParams.pu);

        globalParamsMap.put("hu", qiyimirrorGlobalParams.hu);
        globalParamsMap.put("livetvhu", qiyimirrorGlobalParams.liveTvHu);
        globalParamsMap.put("puid", qiyimirrorGlobalParams.puid);

        globalParamsMap.put("wxbound", qiyimirrorGlobalParams.wxBound);
        globalParamsMap.put("wi_disable", qiyimirrorGlobalParams.windowDisable);
        globalParamsMap.put("abtest", qiyimirrorGlobalParams.abtest);

        // rammode is the one field placed in the term map rather than the common map, and it ends
        // up under its own group key below.
        termMap.put("rammode", qiyimirrorGlobalParams.ramMode);

        globalParamsMap.put("spcmode", qiyimirrorGlobalParams.spcMode);
        globalParamsMap.put("inittype", qiyimirrorGlobalParams.initType);

        globalParamsMap.put("dvbv", qiyimirrorGlobalParams.dvbVer);
        globalParamsMap.put("jt", qiyimirrorGlobalParams.jt);
        globalParamsMap.put("voiceapk", qiyimirrorGlobalParams.voiceApk);

        svrParams.setGroupParams("m_pingback_common_map", globalParamsMap);
        svrParams.setGroupParams("m_pingback_term_map", termMap);
        LogUtils.d(LOG_TAG, new Object[]{"<< setBabelNewPlayerUpdateGlobalParams commonMap =", globalParamsMap, "\n termMap =", termMap});
    }

    /**
     * Narrower variant of setBabelNewPlayerUpdateGlobalParams using the same two group keys. It
     * omits utype, de, sdkv, procid, spcmode, inittype, dvbv, jt and voiceapk, and keeps the
     * network, session, user, window and abtest fields.
     */
    public static void setBabelNewVVUpdateGlobalParams(Parameter svrParams) {
        PingBack.QYMirrorGlobalParams qiyimirrorGlobalParams = PingBack.getInstance().getQYMirrorGlobalParams();
        Map<String, String> globalParamsMap = new HashMap<String, String>();
        Map<String, String> termMap = new HashMap<String, String>();
        globalParamsMap.put("ntwk", qiyimirrorGlobalParams.network);
        globalParamsMap.put("wifimac", qiyimirrorGlobalParams.wifiMac);
        globalParamsMap.put("romrsz", RomSizeUtils.getRomRemainingSize());

        globalParamsMap.put("sid", qiyimirrorGlobalParams.sessionId);

        globalParamsMap.put("pu", qiyimirrorGlobalParams.pu);

        globalParamsMap.put("hu", qiyimirrorGlobalParams.hu);
        globalParamsMap.put("livetvhu", qiyimirrorGlobalParams.liveTvHu);
        globalParamsMap.put("puid", qiyimirrorGlobalParams.puid);

        globalParamsMap.put("wxbound", qiyimirrorGlobalParams.wxBound);
        globalParamsMap.put("wi_disable", qiyimirrorGlobalParams.windowDisable);
        globalParamsMap.put("abtest", qiyimirrorGlobalParams.abtest);

        termMap.put("rammode", qiyimirrorGlobalParams.ramMode);



        svrParams.setGroupParams("m_pingback_common_map", globalParamsMap);
        svrParams.setGroupParams("m_pingback_term_map", termMap);
        LogUtils.d(LOG_TAG, new Object[]{"<< setBabelNewVVUpdateGlobalParams commonMap =", globalParamsMap, "\n termMap =", termMap});
    }

    /**
     * Device and app identity variant. The common map carries p1, p2, u, deviceid, version,
     * display, OS, MAC and network fields, plus android_id, biqid and both total and remaining ROM
     * size. The term map carries hardware fields such as core, firmver, chip, memory, hpformance
     * and hwprod.
     */
    public static void setBabelPingbackPublicFields(Parameter svrParams) {
        PingBack.QYMirrorGlobalParams qiyimirrorGlobalParams = PingBack.getInstance().getQYMirrorGlobalParams();
        Map<String, String> globalParamsMap = new HashMap<String, String>();
        Map<String, String> termMap = new HashMap<String, String>();

        globalParamsMap.put("p1", qiyimirrorGlobalParams.p1);
        globalParamsMap.put("p2", qiyimirrorGlobalParams.p2);
        globalParamsMap.put("u", qiyimirrorGlobalParams.anonymityId);
        globalParamsMap.put("deviceid", qiyimirrorGlobalParams.deviceId);
        globalParamsMap.put("hwver", qiyimirrorGlobalParams.hwVer);
        globalParamsMap.put("v", qiyimirrorGlobalParams.appVersion);
        globalParamsMap.put("mkey", qiyimirrorGlobalParams.mkey);
        globalParamsMap.put("re", qiyimirrorGlobalParams.displayMetrics);
        globalParamsMap.put("os", qiyimirrorGlobalParams.os);
        globalParamsMap.put("mac_address", qiyimirrorGlobalParams.macAddress);
        globalParamsMap.put("appv", qiyimirrorGlobalParams.appv);

        termMap.put("core", qiyimirrorGlobalParams.core);
        termMap.put("firmver", qiyimirrorGlobalParams.firmVer);
        termMap.put("chip", qiyimirrorGlobalParams.chip);
        termMap.put("memory", qiyimirrorGlobalParams.memory);
        termMap.put("hpformance", qiyimirrorGlobalParams.highPerformance);
        termMap.put("hwprod", qiyimirrorGlobalParams.hwProd);

        globalParamsMap.put("ntwk", qiyimirrorGlobalParams.network);
        globalParamsMap.put("wifimac", qiyimirrorGlobalParams.wifiMac);

        globalParamsMap.put("mod", qiyimirrorGlobalParams.mod);
        globalParamsMap.put("launchmode", qiyimirrorGlobalParams.launchMode);
        // android_id, biqid and the two ROM sizes are computed at call time rather than read from
        // the global-params snapshot.
        globalParamsMap.put("android_id", DeviceUtils.getAndroidID());
        globalParamsMap.put("biqid", PingbackPageResolver.getBiqid());
        globalParamsMap.put("romsz", RomSizeUtils.getRomSize());

        globalParamsMap.put("dvbv", qiyimirrorGlobalParams.dvbVer);
        globalParamsMap.put("jt", qiyimirrorGlobalParams.jt);

        globalParamsMap.put("utype", qiyimirrorGlobalParams.userType);
        globalParamsMap.put("de", qiyimirrorGlobalParams.de);
        globalParamsMap.put("sdkv", AppInfoHelper.getAppVersion());
        globalParamsMap.put("procid", qiyimirrorGlobalParams.procId);
        globalParamsMap.put("romrsz", RomSizeUtils.getRomRemainingSize());

        globalParamsMap.put("sid", qiyimirrorGlobalParams.sessionId);

        svrParams.setGroupParams("m_pingback_common_map", globalParamsMap);
        svrParams.setGroupParams("m_pingback_term_map", termMap);
        LogUtils.d(LOG_TAG, new Object[]{"<< setBabelPingbackPublicFields commonMap =", globalParamsMap, "\n termMap =", termMap});
    }

    /**
     * Reads two PingBack objects. If either is null the map stays empty but is still set under
     * "m_pingback_longyuan_init_common_map", so callers get an empty group rather than none.
     */
    public static void setPingbackPublicFieldsOnInit(Parameter svrParams)
    {
        Map<String, String> initMap = new HashMap<String, String>();

        PingBack.PingBackInitParams initParams = PingBack.getInstance().getPingbackInitParams();
        PingBack.PrivateParams privateParams = PingBack.getInstance().pingbackPrivateParams;
        if ((initParams != null) && (privateParams != null))
        {
            // Fields come from both objects, and some key names differ from the Babel maps: "mac",
            // "network", "processid" and "highperformance" here versus "mac_address", "ntwk",
            // "procid" and "hpformance" there.
            initMap.put("pf", privateParams.pf);
            initMap.put("p", privateParams.p);
            initMap.put("p1", privateParams.p1);
            initMap.put("p2", initParams.sP2);
            initMap.put("u", initParams.sAnonymityId);
            initMap.put("deviceid", initParams.sDeviceId);
            initMap.put("firmver", privateParams.firmVer);
            initMap.put("hwver", privateParams.hwVer);
            initMap.put("v", initParams.sAppVersion);
            initMap.put("dt", initParams.sUUID);
            initMap.put("chip", initParams.mChip);
            initMap.put("memory", privateParams.memory);
            initMap.put("re", initParams.mDisplayMetrics);
            initMap.put("os", privateParams.os);
            initMap.put("core", privateParams.core);
            initMap.put("mac", privateParams.mac);
            initMap.put("hostv", initParams.sHostVer);
            initMap.put("highperformance", initParams.sHighPerformance);
            // hwprod and processid come straight from the platform: Build.PRODUCT and the pid of
            // the current process from Process.myPid.
            initMap.put("hwprod", android.os.Build.PRODUCT);
            initMap.put("ap_mac", initParams.sApMac);
            initMap.put("network", initParams.sNetwork);
            initMap.put("launchmode", initParams.sIsPlugIn);
            initMap.put("romsz", RomSizeUtils.getRomSize());

            initMap.put("dvbv", initParams.mDvbVer);
            initMap.put("jt", initParams.mJt);

            initMap.put("mod", initParams.sMod);
            initMap.put("de", privateParams.de);
            initMap.put("sdkv", AppInfoHelper.getAppVersion());

            initMap.put("processid", String.valueOf(android.os.Process.myPid()));
            initMap.put("romrsz", RomSizeUtils.getRomRemainingSize());
        }

        svrParams.setGroupParams("m_pingback_longyuan_init_common_map", initMap);
        LogUtils.d(LOG_TAG, "<< setPingbackPublicFieldsOnInit = " + initMap);
    }

    /**
     * album must be non-null. The result is true only for AlbumType.VIDEO albums that are
     * single-pay, VIP for the account or coupon; any other album type gives false whatever those
     * flags say.
     */
    public static boolean isPaidVideoAlbum(Album album)
    {
        return (album.getType() == AlbumType.VIDEO)
                && (album.isSinglePay()
                || album.isVipForAccount()
                || album.isCoupon());
    }

    /**
     * Throws the given error only when isDebugBuild is true and the general option is off. In
     * every other case the error is dropped silently, so callers must not rely on it for control
     * flow.
     */
    public static void rethrowIfDebug(AssertionError error)
    {
        if ((isDebugBuild()) && (!PlayerConfigHelper.isGeneralOptionEnabled())) {
            throw error;
        }
    }

    /**
     * Returns quietly if either video is null; otherwise both albums are expected to be non-null.
     * The two recommendation fields are assigned by reference, so both albums then point at the
     * same objects.
     */
    public static void copyRecommendAttributes(IVideo from, IVideo to)
    {
        if ((to == null) || (from == null)) {
            return;
        }
        to.getAlbum().recAttributes = from.getAlbum().recAttributes;
        to.getAlbum().recItemV2 = from.getAlbum().recItemV2;
    }

    /**
     * A null album gives "NULL". isVip here comes from isPaidVideoAlbum, so a paid album that is
     * not of type VIDEO logs isVip=false.
     */
    public static String albumToString(Album album) {
        if (album == null)
        {
            return "NULL";
        }
        return "VideoItem@PlayerPingbackUtils{qpId=" + album.qpId + ", tvQid=" + album.tvQid + ", isVip="
                + isPaidVideoAlbum(album) + "}";
    }

    /**
     * Used for log output only. A null video gives "NULL"; otherwise each getter is called once,
     * in the order shown.
     */
    public static String videoToString(IVideo video) {
        if (video == null)
        {
            return "NULL";
        }
        return "VideoItem@PlayerPingbackUtils{qpId=" + video.getAlbumId() + ", tvQid=" + video.getTvId() + ", getType()="
                + video.getAlbumType() + ", albumName=" + video.getAlbumName() + ", tvName=" + video.getTvName()
                + ", liveChannelId=" + video.getLiveChannelId() + ", isVip=" + video.isVip() + ", playTime="
                + video.getPlayTime() + ", getContentType=" + video.getContentType() + ", channelId=" + video.getChannelId()
                + ", isSourceType=" + video.isSourceType() + ", isLive=" + video.isLive() + ", VideoSource="
                + video.getVideoSource() + ", interactType=" + video.getInteractType() + "}";
    }

    /**
     * Writes "ext1" into the given bundle, replacing any value already there; a null bundle is
     * only logged. For VIP sources the BI preference is cleared first, before ext1 is worked out.
     */
    public static void fillBIRecIntentInfo(String tag, SourceType sourceType, Bundle data) {
        if (data != null)
        {
            if (DataUtils.isVipSource(sourceType)) {
                LogUtils.d(tag, "fillBIRecIntentInfoIfNeed() clearBiPreference on push scene");
                PingbackUtils2.clearBiPreference();
            }
            String home_ext1 = PingbackUtils2.getBI_Ext1(data.getString("restype"));
            PlayParams playParams = (PlayParams)data.getSerializable("play_list_info");
            // A non-empty priority ext1 from PlayParams wins; otherwise the value derived from the
            // bundle's "restype" is used. Example: restype giving "x" with mPriorityExt1 "y"
            // yields ext1 "y", and with mPriorityExt1 empty it yields "x".
            if ((playParams != null) && (!StringUtils.isEmpty(playParams.mPriorityExt1))) {
                home_ext1 = playParams.mPriorityExt1;
                LogUtils.d(tag, new Object[] { ">>fillBIRecIntentInfoIfNeed() ! use playParams ext1=", home_ext1 });
            }
            else
            {
                LogUtils.d(tag, new Object[] { ">>fillBIRecIntentInfoIfNeed() ! use HomeActicity ext1=", home_ext1 });
            }
            data.putString("ext1", home_ext1);
        }
        else
        {
            LogUtils.d(tag, "fillBIRecIntentInfoIfNeed() ignore!");
        }
    }

    /**
     * Concatenates the anonymity id, the server time in milliseconds and a random double in [1e9,
     * 1e10), which Java prints in exponent form such as "5.123456789E9". The result is hashed with
     * MD5Util.MD5, so two calls in the same millisecond usually still differ through the random
     * part.
     */
    public static String generateSessionId()
    {
        String sUUID = PingBack.getInstance().getQYMirrorGlobalParams().anonymityId;
        return MD5Util.MD5(sUUID + Long.toString(DeviceUtils.getServerTimeMillis()) + (1 + Math.random() * 9) * 1000000000);
    }

    /**
     * Returns "" unless ext1 is exactly "aiplayfather" or "aiplay" and the video carries AIWatch
     * BI params; in that case the params' BI ext2 is returned as is.
     */
    public static String getAIWatchExt2(String ext1, IVideo videoToPlay)
    {
        if ((!StringUtils2.isEqual(ext1, "aiplayfather") && !StringUtils2.isEqual(ext1, "aiplay"))
                || (videoToPlay == null) || (videoToPlay.getAIWatchBIRecommendParams() == null)) {
            return "";
        }
        return videoToPlay.getAIWatchBIRecommendParams().getPingbackBIExt2();
    }

    public static IBabelPingbackControlAdapter getBabelListener() {
        return pingbackListener;
    }
    /**
     * Later checks override earlier ones. VIP gives "qimo", trailer replaces that with "1", cached
     * replaces both with "dlna", and anything else is "0". Example: a source that is both trailer
     * and cached yields "dlna".
     */
    public static String getSourceTypeTag(SourceType sourceType) {
        String sourceType_tag = DataUtils.isVipSource(sourceType) ? "qimo" : "0";

        sourceType_tag = DataUtils.isTrailerSource(sourceType) ? "1" : sourceType_tag;
        sourceType_tag = DataUtils.isCachedSourceType(sourceType) ? "dlna" : sourceType_tag;

        return sourceType_tag;
    }

    /**
     * The checks run in sequence so that getAlbumId is never called on null media. The result is
     * false when either media or either album id is null, and otherwise true only if the two album
     * ids are equal by equals.
     */
    public static boolean isFromSameAlbum(IMedia media1, IMedia media2)
    {
        boolean ret = (media1 != null) && (media2 != null);
        if (ret) {
            ret = (media1.getAlbumId() != null) && (media2.getAlbumId() != null);
        }
        if (ret) {
            ret = media1.getAlbumId().equals(media2.getAlbumId());
        }
        LogUtils.d("PlayerPingbackUtils", new Object[]{"<<isFromSameAlbum ret=", Boolean.valueOf(ret)});
        return ret;
    }

    /**
     * A null video gives "" without calling PingbackHelper; otherwise the result is whatever
     * PingbackHelper.channelIdOf returns for the video and source type.
     */
    public static String getChannelId(IVideo video, SourceType sourceType)
    {
        if (video == null) {
            LogUtils.d(LOG_TAG, "video is null ");
            return "";
        }
        String channelId = PingbackHelper.channelIdOf(video, sourceType);
        LogUtils.d(LOG_TAG, "<< getChannelId, return " + channelId);
        return channelId;
    }
    /**
     * The result is "single" only for a non-null video flagged as a single-video loop; a null
     * video and all other cases give "normal".
     */
    public static String getCycleMode(IVideo video) {
        String ret = "normal";
        if (video == null) {
            LogUtils.d(LOG_TAG, "video is null ");
        } else if (video.isFromSingleVideoLoop()) {
            ret = "single";
        }
        LogUtils.d(LOG_TAG, "getCycleMode, cycleMode=" + ret);
        return ret;
    }
    /**
     * Null params give ""; otherwise fatherId is returned as stored, and it may itself be null.
     */
    public static String getFatherId(PlayParams params)
    {
        if (params == null) {
            return "";
        }
        return params.fatherId;
    }

    /**
     * Only the target type decides the result: UNKONOWN gives -2, IV_SOURCE_GASKET gives -1,
     * IV_SERIES_FILM gives 0 and any other type gives 1. to must be non-null, since equals is
     * called on it.
     */
    public static int compareHdType(PingbackConstants.HDTYPE from, PingbackConstants.HDTYPE to)
    {
        if (to.equals(PingbackConstants.HDTYPE.UNKONOWN))
            return -2;
        if (to.equals(PingbackConstants.HDTYPE.IV_SOURCE_GASKET)) {
            return -1;
        }
        if (to.equals(PingbackConstants.HDTYPE.IV_SERIES_FILM)) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns an empty map if either PingBack parameter object is null. Otherwise it mixes the
     * named constants with literal keys; abtest comes from PingBack.getAbtest and processid from
     * the current pid rather than from initParams.
     */
    public static Map<String, String> getLongYuanNewPlayerUpdateGlobalParams()
    {
        HashMap<String, String> maps = new HashMap<String, String>();

        PingBack.PingBackInitParams initParams = PingBack.getInstance().getPingbackInitParams();
        PingBack.PrivateParams privateParams = PingBack.getInstance().pingbackPrivateParams;

        if ((initParams != null) && (privateParams != null)) {
            maps.put(PINGBACK_ApMac, initParams.sApMac);
            maps.put(PINGBACK_NETWORK, initParams.sNetwork);

            maps.put(PINGBACK_DE, privateParams.de);
            maps.put(PINGBACK_SDKV, AppInfoHelper.getAppVersion());
            maps.put("processid", String.valueOf(android.os.Process.myPid()));
            maps.put("iskidmode", initParams.mIsKidMode);
            maps.put("isagedmode", initParams.mIsAgedMode);
            maps.put("agednew", initParams.mIsAgedNew);
            maps.put("channel", initParams.sChannel);
            maps.put(PINGBACK_ENTERMODE, initParams.sEnterMode);
            maps.put(PINGBACK_DVBV, initParams.mDvbVer);
            maps.put(PINGBACK_JT, initParams.mJt);
            maps.put(PINGBACK_VOICEAPK, initParams.mVoiceApk);

            maps.put(PINGBACK_PU, initParams.sPu);
            maps.put("hu", initParams.sHu);

            maps.put(PINGBACK_LIVETV_HU, initParams.mLiveTvHu);
            maps.put(PINGBACK_PUID, initParams.mPuId);

            maps.put("nu", initParams.sIsNewUser);
            maps.put("window_disable", initParams.sIsSmallWindowDisable);
            maps.put("abtest", PingBack.getInstance().getAbtest());
            maps.put(PINGBACK_RAMMODE, initParams.sRammode);
            maps.put(PINGBACK_WXBOUND, initParams.sWXBound);
            maps.put("uidbound", initParams.sUidBound);
        }

        LogUtils.d(LOG_TAG, "getLongYuanNewPlayerUpdateGlobalParams maps:{" + maps + "}");
        return maps;
    }

    /**
     * Subset of getLongYuanNewPlayerUpdateGlobalParams with the same null rule. It keeps the
     * network, user, window, abtest, rammode and binding fields, and leaves out de, sdkv,
     * processid, the kid and aged mode flags, channel, entermode, dvbv, jt and voiceapk.
     */
    public static Map<String, String> getLongYuanNewVVUpdateGlobalParams()
    {
        // Raw map type; the return statement widens it to Map<String, String> through an unchecked
        // conversion.
        Map maps = new HashMap();

        PingBack.PingBackInitParams initParams = PingBack.getInstance().getPingbackInitParams();
        PingBack.PrivateParams privateParams = PingBack.getInstance().pingbackPrivateParams;

        if ((initParams != null) && (privateParams != null)) {
            maps.put(PINGBACK_ApMac, initParams.sApMac);
            maps.put(PINGBACK_NETWORK, initParams.sNetwork);

            maps.put(PINGBACK_PU, initParams.sPu);
            maps.put("hu", initParams.sHu);

            maps.put(PINGBACK_LIVETV_HU, initParams.mLiveTvHu);
            maps.put(PINGBACK_PUID, initParams.mPuId);

            maps.put("nu", initParams.sIsNewUser);
            maps.put("window_disable", initParams.sIsSmallWindowDisable);

            maps.put("abtest", PingBack.getInstance().getAbtest());
            maps.put(PINGBACK_RAMMODE, initParams.sRammode);
            maps.put(PINGBACK_WXBOUND, initParams.sWXBound);
            maps.put("uidbound", initParams.sUidBound);
        }

        LogUtils.d(LOG_TAG, "getLongYuanNewVVUpdateGlobalParams maps:{" + maps + "}");
        return maps;
    }
    /**
     * Order matters. Null params give ""; a non-empty h5mvTopicID gives "autotopic_" plus the id,
     * even for detail trailers; detail trailer or related params give ""; only after these checks
     * is playListId returned. Example: topic "42" yields "autotopic_42".
     */
    @Deprecated
    public static String getPlayListId(PlayParams playParams) {
        String ret = "";
        if (playParams == null)
            ret = "";
        else if (!TextUtils.isEmpty(playParams.h5mvTopicID)) {
            LogUtils.d(LOG_TAG, new Object[]{" getPlayListId, h5mvTopicID = ", playParams.h5mvTopicID});
            ret = "autotopic_" + playParams.h5mvTopicID;
        } else if ((playParams.isDetailTrailer) || (playParams.isDetailRelated))
            ret = "";
        else {
            ret = playParams.playListId;
        }

        LogUtils.d(LOG_TAG, "<< getPlayListId, plid = " + ret);
        return ret;
    }
    /**
     * Only SourceType.AIWATCH maps to "aiplaying"; every other type, AIWATCH_NEW included, gives
     * "player".
     */
    public static String getRpage(@NonNull SourceType sourceType) {
        return sourceType != SourceType.AIWATCH ? "player" : "aiplaying";
    }

    /**
     * Five source types have their own ce values, and every other type falls through to "other".
     * sourceType must be non-null, because switching on a null enum throws.
     */
    public static String getSourceCe(@NonNull SourceType sourceType)
    {
        String sourceTypeCe = "other";
        switch (sourceType)
        {
            case AIWATCH_NEW:
                sourceTypeCe = "short";
                break;
            case SHORT_TO_FEATURE:
                sourceTypeCe = "slcon";
                break;
            case SHORT_EXPLORE:
                sourceTypeCe = "explore";
                break;
            case UPLOADER_DETAIL:
                sourceTypeCe = "uploader";
                break;
            case SUI_KE:
                sourceTypeCe = "suike";
                break;
            default:
                sourceTypeCe = "other";
        }
        return sourceTypeCe;
    }

    // Builds the comma-separated list of active VIP types; a logged-in user without one gets "0" (expired) or "-1"
    public static String getPushHuField(PlayerCallback playerCallback)
    {
        LogUtils.d(LOG_TAG, "getPushHuField");

        // uid and the VIP info both come from the callback. With an empty uid no fallback value is
        // appended, so the result can be "".
        String uid = playerCallback.getUid();
        String vipInfo = playerCallback.getUserVipInfoJson();

        StringBuilder bufHu = new StringBuilder();
        boolean isVipExpired = false;
        String vipType = "";
        String status;
        // The four JSON sections are read in a fixed order (tv, tv tennis, main, main tennis), and
        // that order becomes the order of the output list. A non-empty vipInfo must hold a "data"
        // object.
        if (!StringUtils2.isEmpty(vipInfo))
        {
            JSONObject ja = (JSONObject)JSON.parseObject(vipInfo).get("data");
            JSONObject mainVip = (JSONObject)ja.get("main_vip_info");
            JSONObject tvVip = (JSONObject)ja.get("tv_vip_info");
            JSONObject mainTennisVip = (JSONObject)ja.get("main_tennis_vip");
            JSONObject tvTennisVip = (JSONObject)ja.get("tv_tennis_vip");
            if (tvVip != null) {
                vipType = (String)tvVip.get("vipType");
                status = (String)tvVip.get("status");
                if (StringUtils2.isEqual(vipType,"5")) {

                    // Status "1" counts as active, "0" or "2" only marks that some VIP has lapsed,
                    // and any other status is ignored. The TV section counts only vipType "5".
                    if (StringUtils2.isEqual(status, "1")) {
                        bufHu.append("5");
                    } else if ((StringUtils2.isEqual(status, "0")) ||  (StringUtils2.isEqual(status, "2"))) {
                        isVipExpired = true;
                    }
                }
            }
            if (tvTennisVip != null) {
                vipType = (String)tvTennisVip.get("vipType");
                status = (String)tvTennisVip.get("status");
                if (StringUtils2.isEqual(vipType, "8")) {
                    if (StringUtils2.isEqual(status, "1")) {
                        if (bufHu.length() > 0) {
                            bufHu.append(",");
                        }
                        bufHu.append("8");
                    } else if ((StringUtils2.isEqual(status, "0")) ||  (StringUtils2.isEqual(status, "2"))) {
                        isVipExpired = true;
                    }
                }
            }
            if (mainVip != null) {
                // Unlike the other sections, the main section checks status before type, so any
                // lapsed main VIP sets the expired flag whatever its type.
                vipType = (String)mainVip.get("vipType");
                status = (String)mainVip.get("status");
                if (StringUtils2.isEqual(status, "1")) {
                    // Active main VIP types are renumbered: "1" becomes "3", "3" becomes "2", "4"
                    // and "6" stay the same, and any other type maps to "" and is skipped.
                    vipType =  StringUtils2.isEqual(vipType,"1") ? "3" : (StringUtils2.isEqual(vipType,"3")) ? "2" : (StringUtils2.isEqual(vipType,"4")) ? "4" : (StringUtils2.isEqual(vipType,"6")) ? "6" : "";
                    if (!StringUtils2.isEmpty(vipType)) {
                        if (bufHu.length() > 0) {
                            bufHu.append(",");
                        }
                        bufHu.append(vipType);
                    }
                } else if ((StringUtils2.isEqual(status, "0")) ||  (StringUtils2.isEqual(status, "2"))) {
                    isVipExpired = true;
                }
            }
            if (mainTennisVip != null) {
                vipType = (String)mainTennisVip.get("vipType");
                status = (String)mainTennisVip.get("status");
                if (StringUtils2.isEqual(vipType, "7")) {
                    if (StringUtils2.isEqual(status, "1")) {
                        if (bufHu.length() > 0) {
                            bufHu.append(",");
                        }
                        bufHu.append("7");
                    } else if ((StringUtils2.isEqual(status, "0")) ||  (StringUtils2.isEqual(status, "2"))) {
                        isVipExpired = true;
                    }
                }
            }
        }
        // Fallback applies only to a logged-in user with no active entry. Example: tv type "5"
        // with status "1" plus main type "1" with status "1" gives "5,3"; a user whose only
        // section has status "2" gives "0"; a user with no sections gives "-1".
        if ((!StringUtils2.isEmpty(uid)) && (bufHu.length() == 0))
            if (isVipExpired)
                bufHu.append("0");
            else {
                bufHu.append("-1");
            }
        String vipList = bufHu.toString();
        LogUtils.i(LOG_TAG, new Object[] { "getPushHuField pushHu=", vipList });
        return vipList;
    }
    /**
     * A null video or a null album gives UNKONOWN. interactType 0 and 1 map directly; -1 defers to
     * the video source, where only GASKET and INSERT are recognised, and every other combination
     * ends at UNKONOWN.
     */
    public static PingbackConstants.HDTYPE getVideoHdtype2(IVideo video){
        if (video == null) {
            LogUtils.d(LOG_TAG, "getVideoHdtype()-> video is null");
            return PingbackConstants.HDTYPE.UNKONOWN;
        }
        Album album = video.getAlbum();
        if (album == null) {
            LogUtils.d(LOG_TAG, "getVideoHdtype()-> video#album is null");
            return PingbackConstants.HDTYPE.UNKONOWN;
        }
        LogUtils.d(LOG_TAG, new Object[]{"getVideoHdtype() video@", Integer.valueOf(video.hashCode()), "InteractType =  ", Integer.valueOf(album.interactType), " , video.getVideoSource() = ", video.getVideoSource()});

        switch (album.interactType) {
            case 0:
                return PingbackConstants.HDTYPE.IV_SOURCE_FILM;
            case 1:
                return PingbackConstants.HDTYPE.IV_SERIES_FILM;
            case -1:
                // Any other video source leaves this inner switch and reaches the break, not the
                // next case, so it also falls through to UNKONOWN.
                switch (video.getVideoSource()) {
                    case GASKET:
                        return PingbackConstants.HDTYPE.IV_SOURCE_GASKET;
                    case INSERT:
                        return PingbackConstants.HDTYPE.IV_SOURCE_INSERT;
                }
                break;
        }

        return PingbackConstants.HDTYPE.UNKONOWN;
    }

    /**
     * Test-APK builds count as debug. This check decides the extra logging in sendBabelPingback
     * and whether rethrowIfDebug throws.
     */
    public static boolean isDebugBuild()
    {
        if (Project.getInstance().getBuild().isApkTest()) {
            return true;
        }
        return false;
    }

    /**
     * "plywint" is "texture" only when the view is an IGalaSurfaceHolder whose video view tag
     * equals 2. Any other tag, or any other view including null, gives "surface". dataBundle must
     * be non-null.
     */
    public static void putPlayWindowType(View v, Bundle dataBundle) {
        String windowType = "surface";
        if (v instanceof IGalaSurfaceHolder) {
            IGalaSurfaceHolder holder = (IGalaSurfaceHolder)v;
            windowType = holder.getVideoViewTag() == 2 ? "texture" : "surface";
        }


        dataBundle.putString("plywint", windowType);
    }


    /**
     * A null object or an empty value leaves the JSON unchanged. An empty existing entry is
     * replaced; otherwise the value is appended after a comma. Example: key "k" holding "a" plus
     * value "b" becomes "a,b", and appending "b" again gives "a,b,b".
     */
    public static void appendJsonValue(JSONObject jsonObject, String key, String value)
    {
        if (jsonObject == null) return;

        if (StringUtils2.isEmpty(value)) {
            return;
        }
        String strValue = jsonObject.getString(key);
        if (StringUtils2.isEmpty(strValue)) {
            jsonObject.put(key, value);
        } else
            jsonObject.put(key, strValue + "," + value);
    }

    /**
     * Only the exact single values listed are matched. Any other int, including a combination such
     * as 6, returns the generic "m_pingback_map", the same group key the applyPingbackMap methods
     * use.
     */
    public static String getMapKeyByType(int pingBackType)
    {
        switch (pingBackType)
        {
            case 2:
                return "m_pingback_play_map";
            case 4:
                return "m_pingback_init_map";
            case 8:
                return "m_pingback_adstart_map";
            case 32:
                return "m_pingback_time_map";
            case 64:
                return "m_pingback_seek_map";
            case 16:
                return "m_pingback_start_map";
            case 128:
                return "m_pingback_stop_map";
        }
        return "m_pingback_map";
    }
}
