/*
 * Fetches configuration for VIP-related home screen widgets in a background task and hands the
 * parsed results to shared singletons and the event bus. doWork first makes sure a public IP is
 * cached, refreshing it through F4vApi when needed. It then sends one InteractApi request that
 * names four interface codes. Each entry of the response's data array is routed by its
 * interfaceCode to one of four branches: tab tip text, action bar tip carousel, search VIP entry,
 * or the floating layer config. VipFloatingLayerConfig is cleared before parsing, so its fields
 * reflect only the latest response.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.video.app.epg.home.widget.actionbar.pingback.ActionBarVipTipPingbackUtils;
import com.norlelor.video.app.epg.home.widget.tabtip.TabTipState;
import com.norlelor.video.app.epg.home.widget.vipFloatingLayer.VipFloatingLayerConfig;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.model.ActionBarVipTipModel;
import com.norlelor.video.lib.share.common.model.SearchVipEntryModel;
import com.norlelor.video.lib.share.common.widget.notify.TipLoopManager;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.remoteapi.F4vApi;
import com.norlelor.video.lib.share.remoteapi.InteractApi;
import com.norlelor.video.lib.share.system.preference.device.DeviceIpPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs all of its work synchronously inside doWork, so the network calls block whatever thread
 * BaseTask runs it on.
 */
public class VipFloatingLayerDataRequestTask extends BaseTask {
    /**
     * Static, so the refresh interval is tracked per process rather than per task instance.
     * Starting at 0 makes the age check pass on the first run whenever server time exceeds a week,
     * even if an IP is already stored. It is only set after a successful parse, so a failed fetch
     * is retried on the next run.
     */
    private static long lastIpFetchTime = 0;

    /**
     * Proceeds in a fixed order: resolve the IP, build the request, then parse and dispatch each
     * data entry. The request is sent even if no IP could be resolved, in which case the stored or
     * empty value is passed through as the ip parameter.
     */
    @Override
    public void doWork() {
        String curIp = DeviceIpPreference.getPublicIp(AppRuntimeEnv.get().getApplicationContext());
        // Refresh the cached public IP when it is missing or older than a week
        if (StringUtils.isEmpty(curIp) || DeviceUtils.getServerTimeMillis() - lastIpFetchTime > 604800000) {
            // Passing null as the argument is the only way this class calls fetchF4v; the response
            // body is expected to be JSON carrying the IP inside field "t".
            String f4vTxt = new F4vApi().fetchF4v(null);
            if (!StringUtils.isEmpty(f4vTxt)) {
                JSONObject json = JSON.parseObject(f4vTxt);
                if (json != null) {
                    String f4v = json.getString("t");
                    if (!StringUtils.isEmpty(f4v)) {
                        int index = f4v.indexOf("-");
                        if (index > 0 && index + 1 < f4v.length()) {
                            curIp = f4v.substring(index + 1);
                            // Saving before the request below means later runs reuse this value
                            // until a week has passed by server time.
                            DeviceIpPreference.savePublicIp(AppRuntimeEnv.get().getApplicationContext(), curIp);
                            lastIpFetchTime = DeviceUtils.getServerTimeMillis();
                        }
                    }
                }
            }
        }
        // Initial capacity 5 is only a sizing hint; ten entries are added and the map grows as
        // needed.
        Map<String, String> params = new HashMap<>(5);
        params.put("P00001", GetInterfaceTools.getIGalaAccountManager().getAuthCookie());
        // The four comma-separated codes are the same four compared against interfaceCode in the
        // loop below; a code added here without a branch there is silently ignored.
        params.put("interfaceCode", "84fc4dffbb87a2bd,9e3e799cf180c8af,8a30da87c981fd85,8f618964a387cf14");
        params.put("platform", "97ae2982356f69d8");
        params.put("deviceID", DeviceUtils.getDeviceId());
        params.put("version", Project.getInstance().getBuild().getShowVersion());
        params.put("lang", "zh_cn");
        params.put("app_lm", "cn");
        params.put("ip", curIp);
        params.put("uuid", Project.getInstance().getBuild().getVrsUUID());
        params.put("manId", String.valueOf(ITVApiDataProvider.getInstance().getManId()));
        // An empty or null response skips all parsing, leaving the config and every other shared
        // state from the previous run untouched.
        String response = new InteractApi().requestInteract(params);
        if (!StringUtils.isEmpty(response)) {
            try {
                VipFloatingLayerConfig vipFloatingConfig = VipFloatingLayerConfig.getInstance();
                // Clearing happens before the parse, so a response that parses to null or throws
                // still leaves the config emptied.
                vipFloatingConfig.clear();
                JSONObject json = JSON.parseObject(response);
                if (json == null) {
                    return;
                }
                JSONArray clientDataArray = json.getJSONArray("data");
                if (clientDataArray != null && clientDataArray.size() > 0) {
                    String interfaceCode;
                    // The double cast lets the loop type each element as JSONObject; an element of
                    // another type throws ClassCastException, which the catch below swallows,
                    // abandoning every later entry.
                    for (JSONObject json_clientData : (Iterable<JSONObject>) (Iterable) clientDataArray) {
                        if (json_clientData != null) {
                            interfaceCode = json_clientData.getString("interfaceCode");
                            // covers and respData are extracted once here for every branch; either
                            // stays null when any level of the path interfaceData, respData,
                            // covers is absent.
                            JSONObject json_interfaceData = json_clientData.getJSONObject("interfaceData");
                            JSONArray json_covers = null;
                            JSONObject json_respData = null;
                            if (json_interfaceData != null) {
                                json_respData = json_interfaceData.getJSONObject("respData");
                                if (json_respData != null) {
                                    json_covers = json_respData.getJSONArray("covers");
                                }
                            }
                            // Only the first cover's detail text is used for the tab tip.
                            if ("9e3e799cf180c8af".equals(interfaceCode)) {
                                if (json_covers != null && json_covers.size() > 0) {
                                    JSONObject cover0 = json_covers.getJSONObject(0);
                                    if (cover0 != null) {
                                        JSONObject detail = cover0.getJSONObject("detail");
                                        if (detail != null) {
                                            String vipTipStr = detail.getString("text");
                                            LogUtils.d("VIPFloatingLayerDataRequestTask", "vipTipText: ", vipTipStr);
                                            // Tip text is limited to 14 characters
                                            if (vipTipStr != null && vipTipStr.length() > 14) {
                                                vipTipStr = vipTipStr.substring(0, 14);
                                            }
                                            // Assigned even when the text is null or empty, so a
                                            // blank response clears the previous tab tip; the
                                            // completion event is posted only for non-empty text.
                                            TabTipState.currentTab = vipTipStr;
                                            if (!StringUtils.isEmpty(vipTipStr)) {
                                                LogUtils.d("VIPFloatingLayerDataRequestTask", "final show vipTipStr is not empty ", TabTipState.currentTab);
                                                ExtendDataBus.getInstance().postStickyName("online_text_complete");
                                            }
                                        }
                                    }
                                }
                            } else if ("8a30da87c981fd85".equals(interfaceCode)) {
                                // When GroupAccountUtils.isHncOrHn189() is true, this entry is
                                // ignored entirely and the tip loop keeps whatever models it
                                // already had.
                                if (!GroupAccountUtils.isHncOrHn189()) {
                                    // Stored in static fields of the pingback utility so later
                                    // pingbacks for the action bar tips report this interface and
                                    // strategy.
                                    ActionBarVipTipPingbackUtils.interfaceCode = interfaceCode;
                                    if (!(json_respData == null || json_respData == null)) {
                                        ActionBarVipTipPingbackUtils.strategyCode = json_respData.getString("strategyCode");
                                    }
                                    if (!(json_covers == null || json_covers.size() <= 0 || json_covers == null || json_covers.size() <= 0)) {
                                        // One model is built per non-null cover, in response
                                        // order, so the carousel shows the covers in the order the
                                        // server sent them. A cover without detail or linkType
                                        // still yields a model with those fields left null.
                                        ArrayList<ActionBarVipTipModel> tm = new ArrayList<>();
                                        for (JSONObject cover : (Iterable<JSONObject>) (Iterable) json_covers) {
                                            if (cover != null) {
                                                ActionBarVipTipModel atm = new ActionBarVipTipModel();
                                                atm.fc = cover.getString("fc");
                                                atm.fv = cover.getString("fv");
                                                atm.code = cover.getString("code");
                                                JSONObject detail = cover.getJSONObject("detail");
                                                if (detail != null) {
                                                    String text1 = detail.getString("text1");
                                                    atm.text = text1;
                                                    // Trimming only applies when text1 exists; a missing
                                                    // text1 leaves atm.text null.
                                                    if (text1 != null) {
                                                        atm.text = text1.trim();
                                                    }
                                                    JSONObject linkType = detail.getJSONObject("linkType");
                                                    if (linkType != null) {
                                                        atm.type = linkType.getString("type");
                                                        atm.url = linkType.getString("url");
                                                        atm.buttonIcon = linkType.getString("buttonIcon");
                                                        atm.focusingIcon = linkType.getString("focusingIcon");
                                                        atm.buttonText = linkType.getString("buttonText");
                                                        atm.cashierUrl = linkType.getString("cashierUrl");
                                                        atm.rightText = linkType.getString("rightText");
                                                    }
                                                }
                                                tm.add(atm);
                                            }
                                        }
                                        // The loop is started before the new models are handed
                                        // over, and updateTipModels receives the whole list built
                                        // from this response.
                                        TipLoopManager.getInstance().start();
                                        TipLoopManager.getInstance().updateTipModels(tm);
                                    }
                                }
                            } else if ("8f618964a387cf14".equals(interfaceCode)) {
                                // A model is always created, stored and posted for this code, even
                                // without covers, so subscribers can receive one carrying only
                                // interfaceCode and possibly strategyCode.
                                SearchVipEntryModel searchEntryModel = new SearchVipEntryModel();
                                searchEntryModel.interfaceCode = interfaceCode;
                                if (json_respData != null) {
                                    searchEntryModel.strategyCode = json_respData.getString("strategyCode");
                                }
                                if (!(json_covers == null || json_covers.size() <= 0 || json_covers == null || json_covers.size() <= 0)) {
                                    JSONObject cover0 = json_covers.getJSONObject(0);
                                    if (cover0 != null) {
                                        searchEntryModel.coverCode = cover0.getString("code");
                                        JSONObject detail = cover0.getJSONObject("detail");
                                        if (detail != null) {
                                            // Only the first cover is read; its image URL becomes
                                            // the entry's background.
                                            searchEntryModel.bg = detail.getString("imgUrl");
                                            JSONObject linkType = detail.getJSONObject("linkType");
                                            if (linkType != null) {
                                                searchEntryModel.type = linkType.getString("type");
                                                searchEntryModel.jumpUrl = linkType.getString("url");
                                                searchEntryModel.amount = linkType.getString("amount");
                                                searchEntryModel.vipType = linkType.getString("vipType");
                                                searchEntryModel.payAutoRenew = linkType.getString("payautorenew");
                                            }
                                        }
                                    }
                                }
                                // Kept on the config singleton and also posted, so both polling
                                // readers and bus subscribers see the same instance.
                                vipFloatingConfig.searchVipEntry = searchEntryModel;
                                ExtendDataBus.getInstance().postStickyValue(searchEntryModel);
                            } else if ("84fc4dffbb87a2bd".equals(interfaceCode)) {
                                // posiCode is set before the cover check, so it is present even
                                // when the response has no covers for this code.
                                vipFloatingConfig.posiCode = interfaceCode;
                                if (!(json_covers == null || json_covers.size() <= 0 || json_covers == null || json_covers.size() <= 0)) {
                                    JSONObject cover0 = json_covers.getJSONObject(0);
                                    if (cover0 != null) {
                                        // strategyCode and validDays come from respData, while the
                                        // channel and cover fields come from the first cover.
                                        vipFloatingConfig.strategyCode = json_respData.getString("strategyCode");
                                        vipFloatingConfig.validDays = json_respData.getString("validPeriod");
                                        vipFloatingConfig.channelCode = cover0.getString("fc");
                                        vipFloatingConfig.channelVersion = cover0.getString("fv");
                                        vipFloatingConfig.coverCode = cover0.getString("code");
                                        JSONObject detail = cover0.getJSONObject("detail");
                                        if (detail != null) {
                                            vipFloatingConfig.imgUrl = detail.getString("imgUrl");
                                            // ctTime and validTime are stored as raw strings; any
                                            // conversion to numbers is left to the config's
                                            // readers.
                                            vipFloatingConfig.countDownSeconds = detail.getString("ctTime");
                                            vipFloatingConfig.activationDelaySeconds = detail.getString("validTime");
                                            JSONObject linkType = detail.getJSONObject("linkType");
                                            if (linkType != null) {
                                                vipFloatingConfig.actionType = linkType.getString("type");
                                                vipFloatingConfig.webUrl = linkType.getString("url");
                                                vipFloatingConfig.albumId = linkType.getString("aid");
                                                vipFloatingConfig.tvQid = linkType.getString("cid");
                                            }
                                        }
                                    }
                                }
                                // Integer division by 86400000, the milliseconds in a day, gives
                                // whole days since the epoch in UTC. For example 172800000 ms
                                // yields day 2. It uses device time, unlike the IP refresh above,
                                // which uses server time.
                                vipFloatingConfig.startDay = System.currentTimeMillis() / 86400000;
                                String userBaseJson = GetInterfaceTools.getIGalaAccountManager().getUserBaseJson();
                                if (!StringUtils.isEmpty(userBaseJson)) {
                                    // The raw user JSON is kept as is, and only the uid from
                                    // data.userinfo is extracted; missing data or userinfo leaves
                                    // reserved2 at its cleared value.
                                    vipFloatingConfig.reserved1 = userBaseJson;
                                    JSONObject json2_data = JSON.parseObject(userBaseJson).getJSONObject("data");
                                    JSONObject json2_data_userinfo = null;
                                    if (json2_data != null) {
                                        json2_data_userinfo = json2_data.getJSONObject("userinfo");
                                    }
                                    if (json2_data_userinfo != null) {
                                        vipFloatingConfig.reserved2 = json2_data_userinfo.getString("uid");
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends parsing for the whole response, so entries handled before the
                // failure keep their effects while later ones are skipped.
                e.printStackTrace();
            }
        }
    }
}
