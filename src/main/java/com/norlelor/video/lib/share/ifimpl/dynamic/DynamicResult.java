/*
 * Serves remotely delivered configuration (URLs, switches, counts and JSON text) to the rest of
 * the app through one process-wide instance whose values all live in the shared DynamicCache
 * key-value store. Nearly every setter writes one key, and the matching getter reads that same key
 * with a fixed default, so an unset key yields the default; a few getters default to null instead.
 * Several getters override the stored value according to build flags from Project or elder-mode
 * support from FunctionModeTool. Construction merges a cache previously saved to disk into the
 * live one, and only saveDataToLocal writes the cache back. Some entries hold parsed fastjson
 * objects that typed getters read with their own fallbacks.
 */
package com.norlelor.video.lib.share.ifimpl.dynamic;

import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.VipGuideInfo;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.app.iptv.IPTVInterface_share;
import com.norlelor.video.lib.framework.core.cache.DynamicCache;
import com.norlelor.video.lib.framework.core.cache2.ext.CacheHelper;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.img.replace.ImageReplaceManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.project.Project;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds no instance fields besides constants, so every read and write goes straight to
 * DynamicCache.get(). Any object of this class therefore sees the same values, whichever reference
 * a caller holds.
 */
class DynamicResult implements IDynamicResult, Serializable {
    /**
     * Cache key for the toast text returned by getDiamondVipSinglePayAuthSuccessToast. No method
     * in this class writes it, so its value comes from the disk load or from other writers of the
     * shared cache.
     */
    private static final String DIAMONDVIP_SINGLEPAY_AUTH_SUCCESS_TOAST = "diamondvip_singlepay_success_toast";
    /**
     * Key under which getDynamicResPaths keeps its tag-to-path map inside DynamicCache. Whatever
     * is stored under this key must be a Map, or the cast at the end of getDynamicResPaths fails
     * with ClassCastException at the caller.
     */
    private static final String DYNAMIC_RES_URLS = "Dynamic_res_urls";
    /**
     * Log tag shared by the load-timing, save and resource-path messages, so one filter shows this
     * class's whole startup trace.
     */
    private static final String TAG = "Startup/DynamicResult";
    /**
     * Java serialization compares this value when reading a serialized object back; changing it
     * makes objects written earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1;

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the instance, only on the
     * first get(). Class initialization is thread-safe, so exactly one instance is created without
     * explicit locking.
     */
    private static class InstanceHolder {
        private static DynamicResult instance = new DynamicResult();
    }

    /**
     * The first call runs the constructor and its disk read on the calling thread; every later
     * call returns the same instance at no cost.
     */
    public static DynamicResult get() {
        return InstanceHolder.instance;
    }

    /**
     * Private, so get() is the only way to obtain an instance. Loading here means that once get()
     * returns, getters already see the values from the last successful saveDataToLocal, unless the
     * read failed.
     */
    private DynamicResult() {
        getSerializableData();
    }

    /**
     * Picks one id by position from the comma-separated list that getOperationImageResourceIds
     * returns. Example: stored "a,b,c" gives START "a", SCREENSAVER "b", EXIT "c", and TOPBAR "",
     * because only three parts exist. Returns "" for a null type, for a position past the end, and
     * for START, SCREENSAVER and EXIT on operator builds.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getSpecifiedOperateImageResId(IDynamicResult.OperationImageType imageType) {
        String resId = "";
        // A null type cannot be switched on (switching on a null enum throws
        // NullPointerException), so it is logged and answered with "" before the switch is
        // reached.
        if (imageType == null) {
            LogUtils.w(TAG, "current operation image type is null");
            return "";
        }
        // Operator builds never get start, screensaver or exit images, whatever the stored list
        // holds. TOPBAR is not in this check, so it is still looked up on those builds.
        if (Project.getInstance().getBuild().isOperatorVersion() && (imageType == IDynamicResult.OperationImageType.START || imageType == IDynamicResult.OperationImageType.SCREENSAVER || imageType == IDynamicResult.OperationImageType.EXIT)) {
            return "";
        }
        // comma-separated ids in the order: start, screensaver, exit, top bar
        String json = getOperationImageResourceIds();
        String[] resIds = null;
        // The getter defaults to "", so json is normally non-null; the guard covers a null stored
        // value. "".split(",") yields one empty element, so with nothing stored START returns "".
        // split also drops trailing empty parts: "a,b,," becomes ["a","b"], and EXIT returns "".
        if (json != null) {
            resIds = json.split(",");
        }
        // Each case checks the array length before indexing, so a short list yields "" for the
        // missing positions instead of throwing ArrayIndexOutOfBoundsException.
        switch (imageType) {
            case START:
                if (resIds != null && resIds.length > 0) {
                    resId = resIds[0];
                }
                break;
            case SCREENSAVER:
                if (resIds != null && resIds.length > 1) {
                    resId = resIds[1];
                }
                break;
            case EXIT:
                if (resIds != null && resIds.length > 2) {
                    resId = resIds[2];
                }
                break;
            case TOPBAR:
                if (resIds != null && resIds.length > 3) {
                    resId = resIds[3];
                }
                break;
            // Any other enum constant keeps the initial "" value.
            default:
                break;
        }
        return resId;
    }

    /**
     * Like most accessors in this class, reads one DynamicCache key and falls back to the given
     * default when the key is absent. setStartLoading below writes the same "startLoading" key.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getStartLoading() {
        return DynamicCache.get().getString("startLoading", "");
    }

    /**
     * Package-private, so only code in this package can change the value, while the getter is
     * public through IDynamicResult. Many setters below follow the same split.
     */
    void setStartLoading(String startloading) {
        DynamicCache.get().putString("startLoading", startloading);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setNoTab(String notab) {
        DynamicCache.get().putString("no_tab", notab);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getNoTab() {
        return DynamicCache.get().getString("no_tab", "");
    }

    /**
     * Stores its argument unchanged under "no_event". getNoActivityEvent returns true until a
     * value has been stored, so an unset key reads as true.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setNoActivityEvent(boolean isActivityEvent) {
        DynamicCache.get().putBoolean("no_event", isActivityEvent);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getNoActivityEvent() {
        return DynamicCache.get().getBoolean("no_event", true);
    }

    /**
     * Shares nothing with setExitPathSwitch: this writes "exitpath_fre", and getExitPathFre reads
     * it with an empty default.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setExitPathFre(String exitpathfre) {
        DynamicCache.get().putString("exitpath_fre", exitpathfre);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getExitPathFre() {
        return DynamicCache.get().getString("exitpath_fre", "");
    }

    /**
     * Writes "exitpath_switch_key", a different key from setExitPathFre, even though the parameter
     * has the same name there.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setExitPathSwitch(String exitpathfre) {
        DynamicCache.get().putString("exitpath_switch_key", exitpathfre);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getExitPathSwitch() {
        return DynamicCache.get().getString("exitpath_switch_key", "");
    }

    /**
     * The key literal is spelled "diomand" in both this getter and setDiamondURL. Keys match
     * exactly, so changing the spelling in one place only loses the value, including the one
     * loaded from disk.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getDiamondURL() {
        return DynamicCache.get().getString("diomand", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setDiamondURL(String diamondurl) {
        DynamicCache.get().putString("diomand", diamondurl);
    }

    /**
     * No method in this class writes "fullversionMark", nor the two corner keys below, so these
     * values come only from the disk load or other writers of the shared cache; each reads ""
     * until then.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getWholeCornerUrl() {
        return DynamicCache.get().getString("fullversionMark", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getInteractZCVipConner() {
        return DynamicCache.get().getString("hdvipmark_zc", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getVipConner() {
        return DynamicCache.get().getString("hdvipmark", "");
    }

    /**
     * Defaults to false; setPayBeforePreview writes this key and setPayAfterPreview writes the
     * separate "payAfterPreview" key.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getPayBeforePreview() {
        return DynamicCache.get().getBoolean("payBeforePreview", false);
    }

    /**
     * Reads the parsed object that setFreeVideoPreviewStrategy stores under "freeswitchvip_json",
     * not the raw string. Returns "" when that entry is absent, is not a JSONObject, or has a
     * missing or empty free_album_channel_black_list.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getFreeAlbumChannelBlackList() {
        Object obj = DynamicCache.get().get("freeswitchvip_json");
        String blackList = "";
        if (obj != null && obj instanceof JSONObject) {
            String channelList = ((JSONObject) obj).getString("free_album_channel_black_list");
            if (!StringUtils.isEmpty(channelList)) {
                blackList = channelList;
            }
        }
        return blackList;
    }

    /**
     * Returns 2 when the strategy object is absent, is not a JSONObject, or lacks
     * free_album_count.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getFreeAlbumCount() {
        Object obj = DynamicCache.get().get("freeswitchvip_json");
        if (obj != null && obj instanceof JSONObject) {
            JSONObject freeswitchvipJsonObj = (JSONObject) obj;
            // This explicit null check is needed because fastjson getIntValue yields 0 for a
            // missing key; without it, an absent count would read as 0 instead of 2. A strategy of
            // {"free_album_count":0} still returns 0.
            if (freeswitchvipJsonObj.get("free_album_count") == null) {
                return 2;
            }
            return freeswitchvipJsonObj.getIntValue("free_album_count");
        }
        return 2;
    }

    /**
     * Defaults to false and is written only by the package-private setPayAfterPreview.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getPayAfterPreview() {
        return DynamicCache.get().getBoolean("payAfterPreview", false);
    }

    /**
     * Operator builds get false whatever is stored. Other builds default to true, so reporting
     * stays on until false is stored.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getPlayerContentReport() {
        if (Project.getInstance().getBuild().isOperatorVersion()) {
            return false;
        }
        return DynamicCache.get().getBoolean("playerContentReport", true);
    }

    /**
     * Public setter for the same key; on operator builds the stored value has no effect because
     * the getter returns false first.
     */
    public void setPlayerContentReport(boolean playerContentReport) {
        DynamicCache.get().putBoolean("playerContentReport", playerContentReport);
    }

    /**
     * Package-private setters like this one let only this package change the preview switches that
     * the public getters expose.
     */
    void setPayBeforePreview(boolean payBeforePreview) {
        DynamicCache.get().putBoolean("payBeforePreview", payBeforePreview);
    }

    void setPayAfterPreview(boolean payAfterPreview) {
        DynamicCache.get().putBoolean("payAfterPreview", payAfterPreview);
    }

    /**
     * Writes "is_show_bitstream_loginicon", read by getBitLoginIconEnable with a false default.
     */
    void setBitLoginIconEnable(boolean isShowLoginIcon) {
        DynamicCache.get().putBoolean("is_show_bitstream_loginicon", isShowLoginIcon);
    }

    /**
     * Returns false until setBitLoginIconEnable stores true.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getBitLoginIconEnable() {
        return DynamicCache.get().getBoolean("is_show_bitstream_loginicon", false);
    }

    void setIsDisableAdCache(boolean isDisableAdCache) {
        DynamicCache.get().putBoolean("isDisableAdCache", isDisableAdCache);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean isDisableShowDiamondInfo() {
        return DynamicCache.get().getBoolean("showDiamondInfo", false);
    }

    /**
     * Writes "showDiamondInfo", the key isDisableShowDiamondInfo reads with a false default, so
     * true here makes that getter return true.
     */
    public void setDisableDiamadeVip(boolean disableDiamadeVip) {
        DynamicCache.get().putBoolean("showDiamondInfo", disableDiamadeVip);
    }

    /**
     * Writes "isDisableP2PUpload"; getIsDisableP2PUpload returns false until something is stored.
     */
    void setIsDisableP2PUpload(boolean isDisableP2PUpload) {
        DynamicCache.get().putBoolean("isDisableP2PUpload", isDisableP2PUpload);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getIsDisableP2PUpload() {
        return DynamicCache.get().getBoolean("isDisableP2PUpload", false);
    }

    /**
     * Writes "isOpenRootCheck"; getIsOpenRootCheck defaults to false.
     */
    void setIsOpenRootCheck(boolean isOpenRootCheck) {
        DynamicCache.get().putBoolean("isOpenRootCheck", isOpenRootCheck);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getIsOpenRootCheck() {
        return DynamicCache.get().getBoolean("isOpenRootCheck", false);
    }

    /**
     * Reads "oldmode_vippush" with getBoolean and a false default.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getElderModeVipPush() {
        return DynamicCache.get().getBoolean("oldmode_vippush", false);
    }

    /**
     * Stores through the generic put instead of putBoolean; the getter above reads the same key.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setElderModeVipPush(boolean isElderModeVipPush) {
        DynamicCache.get().put("oldmode_vippush", isElderModeVipPush);
    }

    /**
     * The unlock, lock and top-pay URL pairs each share one key between setter and getter and
     * default to "".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPaymentUnlockURL() {
        return DynamicCache.get().getString("unlock", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setPaymentUnlockURL(String unlockurl) {
        DynamicCache.get().putString("unlock", unlockurl);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPaymentLockURL() {
        return DynamicCache.get().getString("lock", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setPaymentLockURL(String lockurl) {
        DynamicCache.get().putString("lock", lockurl);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPaymentTopPayURL() {
        return DynamicCache.get().getString("toppay", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setPaymentTopPayURL(String toppayurl) {
        DynamicCache.get().putString("toppay", toppayurl);
    }

    /**
     * Reads "retaining_url"; setPlayerRetainingURL below is public but not part of the interface.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPlayerRetainingURL() {
        return DynamicCache.get().getString("retaining_url", "");
    }

    public void setPlayerRetainingURL(String retainingURL) {
        DynamicCache.get().putString("retaining_url", retainingURL);
    }

    /**
     * The player tip, purchase tip, button info and child-patch texts below have no setter in this
     * class; they stay "" unless loaded from disk or written elsewhere.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPlayerTipCollections() {
        return DynamicCache.get().getString("player_tip_collections", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPlayerPurchaseTipInfo() {
        return DynamicCache.get().getString("playerpurchasetipinfo_new", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPlayerPurchaseTipButtonInfo() {
        return DynamicCache.get().getString("playerpurchasetipbuttoninfo", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getChildPatchDownloadIntro() {
        return DynamicCache.get().getString("child_patch_download_intro", "");
    }

    /**
     * Reads "iseUrl", which no method in this class writes.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getIseUrlString() {
        return DynamicCache.get().getString("iseUrl", "");
    }

    /**
     * Logs the value with the label text in the tag position, not TAG, then stores it under
     * "bitStream" for getBitstreamConfigURL.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setBitstreamConfigURL(String configURL) {
        LogUtils.d("bitstreamconfigurl=", configURL);
        DynamicCache.get().putString("bitStream", configURL);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getBitstreamConfigURL() {
        return DynamicCache.get().getString("bitStream", "");
    }

    /**
     * Logs through TAG before storing under "seekBarConfigUrl"; getSeekBarConfigURL reads that key
     * with an empty default.
     */
    public void setSeekBarConfigURL(String configURL) {
        LogUtils.d(TAG, "setSeekBarConfigURL: ", configURL);
        DynamicCache.get().putString("seekBarConfigUrl", configURL);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getSeekBarConfigURL() {
        return DynamicCache.get().getString("seekBarConfigUrl", "");
    }

    /**
     * Stored under "videoprev"; the getter uses the same key, so the key literal, not the method
     * name, is what the saved cache contains.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setHighlightURL(String highlightURL) {
        DynamicCache.get().putString("videoprev", highlightURL);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getHighlightURL() {
        return DynamicCache.get().getString("videoprev", "");
    }

    /**
     * The diamond top-pay, lottie, dialog and gold dialog pairs below each share a key between
     * setter and getter, with "" as the default.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setDiamondTopPayURL(String diamondTopPayUrl) {
        DynamicCache.get().putString("diamondcontentToppay", diamondTopPayUrl);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getDiamondTopPayURL() {
        return DynamicCache.get().getString("diamondcontentToppay", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setDiamondLottieURL(String diamondlottie) {
        DynamicCache.get().putString("diamond_lottie", diamondlottie);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getDiamondLottieURL() {
        return DynamicCache.get().getString("diamond_lottie", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setDiamondDialogURL(String diamondGuideContent) {
        DynamicCache.get().putString("diamond_guide_content", diamondGuideContent);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getDiamondDialogURL() {
        return DynamicCache.get().getString("diamond_guide_content", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setGoldDialogURL(String goldGuideContent) {
        DynamicCache.get().putString("gold_guide_content", goldGuideContent);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getGoldDialogURL() {
        return DynamicCache.get().getString("gold_guide_content", "");
    }

    /**
     * Reads "interrecommend", written by the public setter below, which is not declared by the
     * interface.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getInterRecomFilmTimeURL() {
        return DynamicCache.get().getString("interrecommend", "");
    }

    public void setInterRecomFilmTimeURL(String interrecommond) {
        DynamicCache.get().putString("interrecommend", interrecommond);
    }

    /**
     * Logs each value before storing it under "pokemon".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setPokemonTagURL(String pokemonURL) {
        LogUtils.d(TAG, "setPokemonTagURL: ", pokemonURL);
        DynamicCache.get().putString("pokemon", pokemonURL);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPokemonTagURL() {
        return DynamicCache.get().getString("pokemon", "");
    }

    /**
     * Uses the generic put, like setThirdPartyContent; both getters read their keys with getString
     * and an empty default.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setThirdPartyPage(String page) {
        DynamicCache.get().put("3partypage", page);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getThirdPartyPage() {
        return DynamicCache.get().getString("3partypage", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setThirdPartyContent(String content) {
        DynamicCache.get().put("3partycont", content);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getThirdPartyContent() {
        return DynamicCache.get().getString("3partycont", "");
    }

    /**
     * These three getters read keys that no method in this class writes.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getCanntJumpAdvertising() {
        return DynamicCache.get().getString("canntJumpAdvertising", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getDocument() {
        return DynamicCache.get().getString("document", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getAiTvLive() {
        return DynamicCache.get().getString("AItvlive", "");
    }

    /**
     * Package-private writer for "hasRecommend"; the public getter defaults to false.
     */
    void setHasRecommend(boolean hasRecommend) {
        DynamicCache.get().putBoolean("hasRecommend", hasRecommend);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getHasRecommend() {
        return DynamicCache.get().getBoolean("hasRecommend", false);
    }

    /**
     * The live-recommend time string and the boolean at getLiveRecommend use different keys:
     * "liveRecommendVodTime" and "liveRecommendVodNews".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getLiveRecommendVodTime() {
        return DynamicCache.get().getString("liveRecommendVodTime", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setLiveRecommendVodTime(String time) {
        DynamicCache.get().putString("liveRecommendVodTime", time);
    }

    /**
     * Defaults to false; setDanmakuBulletChannel writes the same "bullet_channel" key.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getDanmakuBulletChannel() {
        return DynamicCache.get().getBoolean("bullet_channel", false);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setDanmakuBulletChannel(boolean isbullet) {
        DynamicCache.get().putBoolean("bullet_channel", isbullet);
    }

    /**
     * Row count defaults to 1 when nothing has been stored; the setter stores any int as given.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getDanmakuBulletRow() {
        return DynamicCache.get().getInt("bullet_row", 1);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setDanmakuBulletRow(int row) {
        DynamicCache.get().putInt("bullet_row", row);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getLiveRecommend() {
        return DynamicCache.get().getBoolean("liveRecommendVodNews", false);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setLiveRecommend(boolean liveRecommend) {
        DynamicCache.get().putBoolean("liveRecommendVodNews", liveRecommend);
    }

    /**
     * Returns -1 until setNewUserActivityBootUpSwitch stores a value.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getNewUserActivityBootUpSwitch() {
        return DynamicCache.get().getInt("newUserActivityBootUpSwitch", -1);
    }

    public void setNewUserActivityBootUpSwitch(int result) {
        DynamicCache.get().putInt("newUserActivityBootUpSwitch", result);
    }

    /**
     * Defaults to false, while isShowToppay below defaults to true; the two use separate keys.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean isStarToppay() {
        return DynamicCache.get().getBoolean("isStarToppay", false);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setStarToppay(boolean isStarToppay2) {
        DynamicCache.get().putBoolean("isStarToppay", isStarToppay2);
    }

    /**
     * Stays true until false is stored under "isShowToppay".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean isShowToppay() {
        return DynamicCache.get().getBoolean("isShowToppay", true);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setShowToppay(boolean isShowToppay3) {
        DynamicCache.get().putBoolean("isShowToppay", isShowToppay3);
    }

    /**
     * Returns the stored JSON text; nothing here parses it.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getHAJSONString() {
        return DynamicCache.get().getString("ha", "");
    }

    /**
     * Writes the cache first and then pushes the same text into TVApiConfig, so the API layer gets
     * the new value at once instead of reading it from the cache later.
     */
    public void setHAJSONString(String haJsonString) {
        DynamicCache.get().putString("ha", haJsonString);
        TVApiConfig.get().setHAJson(haJsonString);
    }

    /**
     * Reads "hdmark", which no method in this class writes.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getHDMark() {
        return DynamicCache.get().getString("hdmark", "");
    }

    /**
     * The frequency key is spelled "AgeLeadFrequence" and the channel key "AgedLeadChannel";
     * setter and getter of each pair use identical literals.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getAgedLeadFrequency() {
        return DynamicCache.get().getString("AgeLeadFrequence", "");
    }

    /**
     * Stores through the generic put; the getter reads the same key with getString.
     */
    public void setAgedLeadFrequency(String freq) {
        DynamicCache.get().put("AgeLeadFrequence", freq);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getAgedLeadChannel() {
        return DynamicCache.get().getString("AgedLeadChannel", "");
    }

    public void setAgedLeadChannel(String channel) {
        DynamicCache.get().put("AgedLeadChannel", channel);
    }

    /**
     * These four getters read keys that no method in this class writes.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getMoreCardResourceId() {
        return DynamicCache.get().getString("moreCard_ResourceId", "");
    }

    /**
     * Setter and getter of the pop-guide URL and mode name use the keys "pop_guide_mode_url" and
     * "pop_guide_mode_name".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPopGuideModeUrl() {
        return DynamicCache.get().getString("pop_guide_mode_url", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setPopGuideModeUrl(String url) {
        DynamicCache.get().putString("pop_guide_mode_url", url);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPopGuideMode() {
        return DynamicCache.get().getString("pop_guide_mode_name", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setPopGuideMode(String name) {
        DynamicCache.get().putString("pop_guide_mode_name", name);
    }

    /**
     * The three loading-info getters below are read-only here and default to "".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getCarouselLoadingInfo() {
        return DynamicCache.get().getString("carouselloadinginfo", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getLiveLoadingInfo() {
        return DynamicCache.get().getString("liveloadinginfo", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getVodLoadingInfo() {
        return DynamicCache.get().getString("vodloadinginfo", "");
    }

    /**
     * The 4K, 1080p and HDR background getters read separate keys and have no setters in this
     * class.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String get4kGuideBgImgUrls() {
        return DynamicCache.get().getString("guide_bg_4k_url", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String get1080pGuideBgImgUrls() {
        return DynamicCache.get().getString("guide_bg_1080p_url", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getHdrGuideBgImgUrls() {
        return DynamicCache.get().getString("guide_bg_hdr_url", "");
    }

    /**
     * Supplies the comma-separated list that getSpecifiedOperateImageResId splits by position.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getOperationImageResourceIds() {
        return DynamicCache.get().getString("operation_pic_resource_ids", "");
    }

    /**
     * Defaults to 1 when no value has been stored.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getOperationstart() {
        return DynamicCache.get().getInt("Operationstart", 1);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setOperationstart(int time) {
        DynamicCache.get().putInt("Operationstart", time);
    }

    /**
     * Read-only here; defaults to "".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getVipMonthOperateImageUrls() {
        return DynamicCache.get().getString("detail_month_vip_bg", "");
    }

    /**
     * Reads the key that setImageReplaceInfo writes.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getImageReplaceInfo() {
        return DynamicCache.get().getString("image_replace_info", "");
    }

    /**
     * The value is stored before the manager is notified, so anything that reads
     * getImageReplaceInfo during the notification sees the new value.
     */
    public void setImageReplaceInfo(String imageReplaceInfo) {
        DynamicCache.get().putString("image_replace_info", imageReplaceInfo);
        ImageReplaceManager.getInstance().notifyReplaceInfoChanged();
    }

    /**
     * Defaults to null, not "", so callers must handle null when the URL was never delivered.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getAIRecognizeTagUrl() {
        return DynamicCache.get().getString("AIRecognizeTag", null);
    }

    public void setAIRecognizeTagUrl(String url) {
        DynamicCache.get().putString("AIRecognizeTag", url);
    }

    /**
     * The date string is stored and returned as given; nothing here parses it.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getH265Date() {
        return DynamicCache.get().getString("H265_Date", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setH265Date(String date) {
        DynamicCache.get().putString("H265_Date", date);
    }

    /**
     * Despite the name, stores the given count string under "AndroidTVRecommendCount", the key
     * getAndroidTVRecommendCount reads.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setIsSupportAndroidTV(String count) {
        DynamicCache.get().putString("AndroidTVRecommendCount", count);
    }

    /**
     * Falls back to the string "30" when no count was stored.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getAndroidTVRecommendCount() {
        return DynamicCache.get().getString("AndroidTVRecommendCount", "30");
    }

    /**
     * Account entry defaults to true, while logout and account management below default to false;
     * each uses its own key.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getTabMineMyAccount() {
        return DynamicCache.get().getBoolean("TabMineMyAccount", true);
    }

    public void setTabMineMyAccount(boolean ifAccount) {
        DynamicCache.get().putBoolean("TabMineMyAccount", ifAccount);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getTabMineLogout() {
        return DynamicCache.get().getBoolean("TabMineLogout", false);
    }

    public void setTabMineLogout(boolean ifAccount) {
        DynamicCache.get().putBoolean("TabMineLogout", ifAccount);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getTabMineAccountManage() {
        return DynamicCache.get().getBoolean("TabMineAccountManage", false);
    }

    public void setTabMineAccountManage(boolean ifAccount) {
        DynamicCache.get().putBoolean("TabMineAccountManage", ifAccount);
    }

    /**
     * Stores and returns the upgrade config text unparsed.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getSpecialUpgradeConfig() {
        return DynamicCache.get().getString("specialUpgradeConfig", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setSpecialUpgradeConfig(String config) {
        DynamicCache.get().putString("specialUpgradeConfig", config);
    }

    /**
     * Defaults to null, so callers must check for null, not for an empty string.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getChongQingCash() {
        return DynamicCache.get().getString("chongqing_cash", null);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setChongQingCash(String cash) {
        DynamicCache.get().putString("chongqing_cash", cash);
    }

    /**
     * Setter and getter share "AndroidTVCustomChannel", with an empty default.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getAndroidTVCustomChannel() {
        return DynamicCache.get().getString("AndroidTVCustomChannel", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setAndroidTVCustomChannel(String channels) {
        DynamicCache.get().putString("AndroidTVCustomChannel", channels);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setAiTvLive(String URL) {
        DynamicCache.get().putString("AItvlive", URL);
    }

    /**
     * Both accessors use "AIrocChannel". setAiTvLive, just above, writes "AItvlive", the key
     * getAiTvLive reads.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setAIrocChannel(String channel) {
        DynamicCache.get().putString("AIrocChannel", channel);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getAIrocChannel() {
        return DynamicCache.get().getString("AIrocChannel", "");
    }

    /**
     * Defaults to 30 when nothing is stored; getRankDisplay below defaults to 20.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getRankLoad() {
        return DynamicCache.get().getInt("rankload", 30);
    }

    public void setRankLoad(int LoadTime) {
        DynamicCache.get().putInt("rankload", LoadTime);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getRankDisplay() {
        return DynamicCache.get().getInt("rankdisplay", 20);
    }

    public void setRankDisplay(int DisplayTime) {
        DynamicCache.get().putInt("rankdisplay", DisplayTime);
    }

    /**
     * Stored under "AgedModePage".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setElderModePageId(String Id) {
        DynamicCache.get().putString("AgedModePage", Id);
    }

    /**
     * Falls back to a fixed page-id literal when no id has been stored.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getElderModePageId() {
        return DynamicCache.get().getString("AgedModePage", "394");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getFontDownloadUrl() {
        return DynamicCache.get().getString("fontDownloadUrl", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setFontDownloadUrl(String url) {
        DynamicCache.get().putString("fontDownloadUrl", url);
    }

    /**
     * Read-only here; defaults to "".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getSuperMovieAnimResource() {
        return DynamicCache.get().getString("supermovie", "");
    }

    /**
     * Despite its name, returns the stored string under "sub_wx", not a boolean; empty when unset.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String showSubscribeButton() {
        return DynamicCache.get().getString("sub_wx", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setShowSubscribeButton(String url) {
        DynamicCache.get().putString("sub_wx", url);
    }

    /**
     * Defaults to true; setAshmemForImage writes the same "ashmemForImage" key.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean isAshmenForImage() {
        return DynamicCache.get().getBoolean("ashmemForImage", true);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setAshmemForImage(boolean isTrue) {
        DynamicCache.get().putBoolean("ashmemForImage", isTrue);
    }

    /**
     * Defaults to false; written by the public setDisableHomeEnterDisplay.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean disableHomeEnterDisplay() {
        return DynamicCache.get().getBoolean("disableHomeEnterDisplay", false);
    }

    /**
     * Operator builds get true whatever is stored, so setDisableAutoLaunch only affects other
     * builds, which default to false.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean disableAutoLaunch() {
        if (Project.getInstance().getBuild().isOperatorVersion()) {
            return true;
        }
        return DynamicCache.get().getBoolean("disableAutoLaunch", false);
    }

    /**
     * Stores through the generic put under "VIPdropdownExtends"; the getter reads it as a string.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setVipTurnDownTips(String link) {
        DynamicCache.get().put("VIPdropdownExtends", link);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getVipTurnDownTips() {
        return DynamicCache.get().getString("VIPdropdownExtends", "");
    }

    /**
     * Writes "AgedModeLead".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setEnableElderModeGuide(boolean isElderModeGuide) {
        DynamicCache.get().putBoolean("AgedModeLead", isElderModeGuide);
    }

    /**
     * Returns false on builds without elder-mode support, whatever was stored; only supported
     * builds read "AgedModeLead", default false.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean isEnableElderModeGuide() {
        if (!FunctionModeTool.get().isSupportElderMode()) {
            return false;
        }
        return DynamicCache.get().getBoolean("AgedModeLead", false);
    }

    /**
     * Child mode defaults to enabled until false is stored.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean isEnableChildMode() {
        return DynamicCache.get().getBoolean("enableChildMode", true);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setEnableChildMode(boolean enable) {
        LogUtils.d(TAG, "enableChildMode -> ", Boolean.valueOf(enable));
        DynamicCache.get().putBoolean("enableChildMode", enable);
    }

    /**
     * Elder mode defaults to enabled; its key is "AgeMode", not "AgedModeLead", which
     * isEnableElderModeGuide reads.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean isEnableElderMode() {
        return DynamicCache.get().getBoolean("AgeMode", true);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setEnableElderMode(boolean enable) {
        LogUtils.d(TAG, "AgeMode -> ", Boolean.valueOf(enable));
        DynamicCache.get().putBoolean("AgeMode", enable);
    }

    /**
     * Reads "AutoStartMemory", default false; the setter logs each change.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean isEnableMemoryBootUp() {
        return DynamicCache.get().getBoolean("AutoStartMemory", false);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setEnableMemoryBootUp(boolean enable) {
        LogUtils.d(TAG, "AutoStartMemory -> ", Boolean.valueOf(enable));
        DynamicCache.get().putBoolean("AutoStartMemory", enable);
    }

    /**
     * Stores through the generic put; enableTVServerFeedback reads the key with getBoolean and
     * defaults to true.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setTVServerFeedback(boolean needFeedback) {
        DynamicCache.get().put("tvserver_feedback_post", needFeedback);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean enableTVServerFeedback() {
        return DynamicCache.get().getBoolean("tvserver_feedback_post", true);
    }

    /**
     * Read-only here; defaults to "".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getShortVideoTitleIcon() {
        return DynamicCache.get().getString("old_rectitle", "");
    }

    /**
     * Returns the count as the string "50" when unset; callers parse it themselves.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPlayerAIRecomNum() {
        return DynamicCache.get().getString("player_recom", "50");
    }

    /**
     * Read-only here; defaults to "".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getAdInfo() {
        return DynamicCache.get().getString("adinfo", "");
    }

    /**
     * Public writer for "childAppUrl"; getChildAppUrl ignores it on open-apk mix-mode builds.
     */
    public void setChildAppUrl(String url) {
        DynamicCache.get().putString("childAppUrl", url);
    }

    public void setEnableVoiceBar(boolean isEnable) {
        DynamicCache.get().putBoolean("VoiceBar", isEnable);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean enableVoiceBar() {
        return DynamicCache.get().getBoolean("VoiceBar", true);
    }

    /**
     * Open-apk mix-mode builds get "" whatever is stored; other builds read "childAppUrl".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getChildAppUrl() {
        if (Project.getInstance().getBuild().isOpenApkMixMode()) {
            return "";
        }
        return DynamicCache.get().getString("childAppUrl", "");
    }

    /**
     * Setter and getter share "chinaPokerAppUrl".
     */
    public void setChinaPokerAppUrl(String url) {
        DynamicCache.get().putString("chinaPokerAppUrl", url);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getChinaPokerAppUrl() {
        return DynamicCache.get().getString("chinaPokerAppUrl", "");
    }

    /**
     * Defaults to the string "1" when no strategy was stored.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getOpenH5BackStrategy() {
        return DynamicCache.get().getString("open_H5_back_strategy", "1");
    }

    public void setOpenH5BackStrategy(String type) {
        DynamicCache.get().putString("open_H5_back_strategy", type);
    }

    /**
     * Defaults to false; the setter writes the same key.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean isDirectWriteLog() {
        return DynamicCache.get().getBoolean("directWriteLog", false);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setDirectWriteLog(boolean isTrue) {
        DynamicCache.get().putBoolean("directWriteLog", isTrue);
    }

    /**
     * Defaults to 1 when no number was stored.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setAlbumDetailNumber(int num) {
        DynamicCache.get().putInt("albumDetailNumber", num);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getAlbumDetailNumber() {
        return DynamicCache.get().getInt("albumDetailNumber", 1);
    }

    /**
     * Both web switches below default to false and use separate keys.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setEnableWebParallelSession(boolean isParallelSession) {
        DynamicCache.get().putBoolean("enableWebParallelSession", isParallelSession);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean enableWebParallelSession() {
        return DynamicCache.get().getBoolean("enableWebParallelSession", false);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setEnableWebCache(boolean enableWebCache) {
        DynamicCache.get().putBoolean("enableWebCache", enableWebCache);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean enableWebCache() {
        return DynamicCache.get().getBoolean("enableWebCache", false);
    }

    /**
     * Reads "openAPIRecommendResourceId" with a fixed literal default;
     * setOpenAPI305RecommendResourceId writes a different key, so it does not change this result.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getOpenAPIRecommendResourceId() {
        return DynamicCache.get().getString("openAPIRecommendResourceId", "215499512");
    }

    /**
     * Writes "openAPI305RecommendResourceId", read only by getOpenAPI305RecommendResourceId with
     * an empty default.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setOpenAPI305RecommendResourceId(String resourceId) {
        DynamicCache.get().putString("openAPI305RecommendResourceId", resourceId);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getOpenAPI305RecommendResourceId() {
        return DynamicCache.get().getString("openAPI305RecommendResourceId", "");
    }

    /**
     * Defaults to false; only the package-private setter below writes it.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getAbleTvSsr() {
        return DynamicCache.get().getBoolean("ableTvSsr", false);
    }

    void setAbleTvSsr(boolean isTrue) {
        DynamicCache.get().putBoolean("ableTvSsr", isTrue);
    }

    /**
     * Public writer; the getter defaults to false.
     */
    public void setEnableSendPingbackToYinHe(boolean isSendPingback) {
        DynamicCache.get().putBoolean("enableSendPingbackToYinHe", isSendPingback);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean enableSendPingbackToYinHe() {
        return DynamicCache.get().getBoolean("enableSendPingbackToYinHe", false);
    }

    /**
     * Privacy policy defaults to enabled until false is stored.
     */
    void setEnablePrivacyPolicy(boolean isTrue) {
        DynamicCache.get().putBoolean("enablePrivacyPolicy", isTrue);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getEnablePrivacyPolicy() {
        return DynamicCache.get().getBoolean("enablePrivacyPolicy", true);
    }

    /**
     * Package-private writer for "forbidMixPlugin".
     */
    void setForbidMixPlugin(boolean isForbid) {
        DynamicCache.get().putBoolean("forbidMixPlugin", isForbid);
    }

    /**
     * Public but not declared by the interface; reachable only through this class, with a false
     * default.
     */
    public boolean getForbidMixPlugin() {
        return DynamicCache.get().getBoolean("forbidMixPlugin", false);
    }

    /**
     * Returns false on builds that shield VIP purchase or are operator versions. Otherwise reads
     * "showMarketInfo", whose default depends on the build: false for operator projects, true for
     * the rest.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean showMarketInfo() {
        if (Project.getInstance().getBuild().isOpenApkMixShieldVipBuy() || Project.getInstance().getBuild().isOperatorVersion()) {
            return false;
        }
        // Same key as below with a different default, so an unset value reads false here and true
        // on other builds, while a stored value wins on both.
        if (Project.getInstance().getBuild().isOprProject()) {
            return DynamicCache.get().getBoolean("showMarketInfo", false);
        }
        return DynamicCache.get().getBoolean("showMarketInfo", true);
    }

    /**
     * Stored values only matter on builds that pass the first check in showMarketInfo.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setShowMarketInfo(boolean show) {
        DynamicCache.get().putBoolean("showMarketInfo", show);
    }

    /**
     * Stores through the generic put; the getter reads the key with getString.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setQualiControlListUrl(String urls) {
        DynamicCache.get().put("qualiControlListUrl", urls);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getQualiControlListUrl() {
        return DynamicCache.get().getString("qualiControlListUrl", "");
    }

    /**
     * Public writers for the keys read by disableHomeEnterDisplay and disableAutoLaunch.
     */
    public void setDisableHomeEnterDisplay(boolean disable) {
        DynamicCache.get().putBoolean("disableHomeEnterDisplay", disable);
    }

    public void setDisableAutoLaunch(boolean disable) {
        DynamicCache.get().putBoolean("disableAutoLaunch", disable);
    }

    /**
     * Stores under "upgradeapkfornewplatform", which enableUpdateApkOnOldTV reads with a false
     * default.
     */
    public void setEnableUpdateApkOnOldTV(boolean isEnable) {
        DynamicCache.get().putBoolean("upgradeapkfornewplatform", isEnable);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean enableUpdateApkOnOldTV() {
        return DynamicCache.get().getBoolean("upgradeapkfornewplatform", false);
    }

    /**
     * Defaults to false; setEnableOriginalAdSeek writes the same key.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean enableOriginalAdSeek() {
        return DynamicCache.get().getBoolean("enableOriginalAdSeek", false);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setEnableOriginalAdSeek(boolean enable) {
        DynamicCache.get().putBoolean("enableOriginalAdSeek", enable);
    }

    /**
     * Public writer for "enable_point"; enablePoint ignores it on operator builds.
     */
    public void setEnablePoint(boolean enablePoint) {
        DynamicCache.get().putBoolean("enable_point", enablePoint);
    }

    /**
     * Operator builds get false before the cache is read. Other builds read "enable_point",
     * default false.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean enablePoint() {
        if (Project.getInstance().getBuild().isOperatorVersion()) {
            return false;
        }
        // The value is logged on every call, so frequent callers produce one debug line each.
        boolean isPoint = DynamicCache.get().getBoolean("enable_point", false);
        LogUtils.d(TAG, "is enable point ", Boolean.valueOf(isPoint));
        return isPoint;
    }

    /**
     * Read-only here; defaults to "".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPointText() {
        return DynamicCache.get().getString("pointtext", "");
    }

    /**
     * Falls back to a built-in text literal when no description was stored.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPointIntroDesc() {
        return DynamicCache.get().getString("pointIntroDesc", "\u8d5a\u79ef\u5206\u8d62\u5956\u52b1");
    }

    /**
     * Public writer for "excitednight_hdpanel_status".
     */
    public void setScreamingNightConfigUrl(String url) {
        DynamicCache.get().putString("excitednight_hdpanel_status", url);
    }

    /**
     * Defaults to null, so callers must handle null when no URL was delivered.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getScreamingNightConfigUrl() {
        return DynamicCache.get().getString("excitednight_hdpanel_status", null);
    }

    /**
     * Gated on elder-mode support like isEnableElderModeGuide: unsupported builds get false
     * without reading "homemodeswi".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getHomeModeSwitchGuide() {
        if (!FunctionModeTool.get().isSupportElderMode()) {
            return false;
        }
        return DynamicCache.get().getBoolean("homemodeswi", false);
    }

    public void setHomeModeSwitchGuide(boolean homemode) {
        DynamicCache.get().putBoolean("homemodeswi", homemode);
    }

    /**
     * Read-only here; defaults to "".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getHomeModeGuidePicUrl() {
        return DynamicCache.get().getString("home_modeleadpic", "");
    }

    /**
     * Falls back to a built-in title literal when none was stored.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getHomeModeGuideTitle() {
        return DynamicCache.get().getString("home_modeleadtitle", "向上切换模式");
    }

    /**
     * Frequency is stored and returned as a string; setHomeModeGuideFrequency writes the same key.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getHomeModeGuideFrequency() {
        return DynamicCache.get().getString("home_modelead", "");
    }

    public void setHomeModeGuideFrequency(String Frequency) {
        DynamicCache.get().putString("home_modelead", Frequency);
    }

    /**
     * The mode resource and the two help-login getters below have no setters in this class.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getHomeModeResource() {
        return DynamicCache.get().getString("epg_home_mode_change", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getHelpLoginUrl() {
        return DynamicCache.get().getString("helplogin_resource", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getHelpLoginTitleUrl() {
        return DynamicCache.get().getString("helplogin_title", "");
    }

    /**
     * Writes "helplogin".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setLoginHelpMode(boolean loginHelpMode) {
        DynamicCache.get().putBoolean("helplogin", loginHelpMode);
    }

    /**
     * Falls back to a fixed method-name literal when no default was stored.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getLoginHelpDefault() {
        return DynamicCache.get().getString("helplogin_select", "wechat");
    }

    /**
     * Logs through android.util.Log directly instead of LogUtils, then stores the interval text.
     */
    public void setMsgOrderIntervalString(String msg) {
        Log.d(TAG, "setMsgOrderIntervalString>msg = " + msg);
        DynamicCache.get().putString("new_msg_order_interval", msg);
    }

    /**
     * Operator builds get "" whatever is stored.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getMsgOrderIntervalString() {
        if (Project.getInstance().getBuild().isOperatorVersion()) {
            return "";
        }
        return DynamicCache.get().getString("new_msg_order_interval", "");
    }

    /**
     * The login and daily-name getters are read-only here.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getLoginJson() {
        return DynamicCache.get().getString("loginInformation", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getDailyName() {
        return DynamicCache.get().getString("todayInformation", "");
    }

    /**
     * Takes a boxed Boolean and unboxes it, so a null argument throws NullPointerException before
     * anything is stored.
     */
    void setSupportMultiScreen(Boolean SupportMultiScreen) {
        DynamicCache.get().putBoolean("mulCtr", SupportMultiScreen.booleanValue());
    }

    /**
     * Read-only here; defaults to "".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getAIWatchTagURL() {
        return DynamicCache.get().getString("AIWatchTag", "");
    }

    /**
     * Defaults to null, not "".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getAIRadarFixGuideImg() {
        return DynamicCache.get().getString("AIRadarFixedGuideImgConfig", null);
    }

    public void setAIRadarFixGuideImg(String url) {
        DynamicCache.get().putString("AIRadarFixedGuideImgConfig", url);
    }

    /**
     * The three player-config entries below each have a package-private setter and a public getter
     * with an empty default.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPlayerConfigPath() {
        return DynamicCache.get().getString("playerConfigPath", "");
    }

    void setPlayerConfigPath(String configURL) {
        DynamicCache.get().putString("playerConfigPath", configURL);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPlayerConfigTvServerPath() {
        return DynamicCache.get().getString("playerConfigTvServerPath", "");
    }

    void setPlayerConfigTvServerPath(String configURL) {
        DynamicCache.get().putString("playerConfigTvServerPath", configURL);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPlayerConfig() {
        return DynamicCache.get().getString("playerConfig", "");
    }

    void setPlayerConfig(String configURL) {
        DynamicCache.get().putString("playerConfig", configURL);
    }

    /**
     * Stores through the generic put; getCooperPlayerConfig reads it with getString.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setCooperPlayerConfig(String data) {
        DynamicCache.get().put("CooperPlayerWorks", data);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getCooperPlayerConfig() {
        return DynamicCache.get().getString("CooperPlayerWorks", "");
    }

    /**
     * Package-private setter below; empty by default.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPlayLoading() {
        return DynamicCache.get().getString("playLoading", "");
    }

    void setPlayLoading(String playLoading) {
        DynamicCache.get().putString("playLoading", playLoading);
    }

    /**
     * Defaults to false; setShowVipIcon writes "VIP_icon_switch".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean showVipIcon() {
        return DynamicCache.get().getBoolean("VIP_icon_switch", false);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setShowVipIcon(boolean isShow) {
        DynamicCache.get().putBoolean("VIP_icon_switch", isShow);
    }

    /**
     * Setter and getter share "FreeToPayConfig"; the getter defaults to null.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setFreeToPayConfig(String url) {
        DynamicCache.get().putString("FreeToPayConfig", url);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getFreeToPayConfig() {
        return DynamicCache.get().getString("FreeToPayConfig", null);
    }

    /**
     * True only when the build is not an operator version, the cached "newUserGift" flag is true,
     * and the build allows the gift. Example: flag stored true on a build whose isShowNewUserGift
     * is false gives false.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean newUserGift() {
        boolean newUserGift = false;
        if (Project.getInstance().getBuild().isOperatorVersion()) {
            return false;
        }
        // Both conditions must hold; the cached flag is read first, so the build check is skipped
        // when the flag is false.
        if (DynamicCache.get().getBoolean("newUserGift", false) && Project.getInstance().getBuild().isShowNewUserGift()) {
            newUserGift = true;
        }
        return newUserGift;
    }

    /**
     * Logs each change before storing it.
     */
    public void setNewUserGift(boolean isNewUserGift) {
        Log.d(TAG, "new user gift-" + isNewUserGift);
        DynamicCache.get().putBoolean("newUserGift", isNewUserGift);
    }

    /**
     * Falls back to a slash-separated list literal when no list was stored; callers split it
     * themselves.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getRankChnidList() {
        return DynamicCache.get().getString("rank_chnid_list", "2/1/6/15/4");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setRankChnidList(String rankChnidList) {
        DynamicCache.get().putString("rank_chnid_list", rankChnidList);
    }

    /**
     * Both feature-tip setters log the value before storing it.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setFeatureTipStartTime(int time) {
        LogUtils.d(TAG, "setFeatureTipStartTime: ", Integer.valueOf(time));
        DynamicCache.get().putInt("feature_tip_showtime", time);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setFeatureDuration(int time) {
        LogUtils.d(TAG, "setFeatureDuration: ", Integer.valueOf(time));
        DynamicCache.get().putInt("feature_tip_duration", time);
    }

    /**
     * Start time defaults to 30 and duration to 15 when unset, in whatever unit the setters
     * receive.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getFeatureTipStartTime() {
        return DynamicCache.get().getInt("feature_tip_showtime", 30);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getFeatureDuration() {
        return DynamicCache.get().getInt("feature_tip_duration", 15);
    }

    /**
     * Reads "ScnPluginConfig" with an empty default.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getScnPluginConfig() {
        return DynamicCache.get().getString("ScnPluginConfig", "");
    }

    /**
     * The parameter name is reused from setRankChnidList, but the value goes to "ScnPluginConfig"
     * through the generic put.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setScnPluginConfig(String rankChnidList) {
        DynamicCache.get().put("ScnPluginConfig", rankChnidList);
    }

    /**
     * Package-private writer for "logout_login"; getLogoutLogin defaults to false.
     */
    void enableLogoutLogin(boolean enable) {
        DynamicCache.get().putBoolean("logout_login", enable);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getLogoutLogin() {
        return DynamicCache.get().getBoolean("logout_login", false);
    }

    /**
     * The cookie "others" and "exp" strings are stored under separate keys and returned as given.
     */
    void setLogoutLoginCookieOthers(String others) {
        DynamicCache.get().putString("logout_login_cookie_others", others);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getLogoutLoginCookieOthers() {
        return DynamicCache.get().getString("logout_login_cookie_others", "");
    }

    void setLogoutLoginCookieExp(String exp) {
        DynamicCache.get().putString("logout_login_cookie_exp", exp);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getLogoutLoginCookieExp() {
        return DynamicCache.get().getString("logout_login_cookie_exp", "");
    }

    /**
     * Writes the entire shared cache to disk. synchronized on this instance, so it cannot
     * interleave with getSerializableData.
     */
    synchronized void saveDataToLocal() {
        // One reference is used for both logging and writing, so the logged map and the written
        // object come from the same cache.
        DynamicCache cache = DynamicCache.get();
        if (cache.getDynamicMap().entrySet() == null) {
            LogUtils.d(TAG, "DynamicCache, current cache is empty");
        }
        // Any exception from logging or the disk write is logged and swallowed; the in-memory
        // values stay as they are and the caller gets no error.
        try {
            Object[] logArgs = new Object[2];
            logArgs[0] = "saveDataToLocal: ";
            // Logs the whole map, or the marker text when ListUtils reports it empty, so the debug
            // log shows exactly what is being written.
            logArgs[1] = ListUtils.isEmpty(cache.getDynamicMap()) ? "map null" : cache.getDynamicMap();
            LogUtils.d(TAG, logArgs);
            // Writes the DynamicCache object itself, including parsed JSON entries and the
            // resource-path map it holds. getSerializableData reads the same path literal, so both
            // literals must change together.
            CacheHelper.getDiskCache().put("home/home_dynamicq_data_v3.dem", cache);
        } catch (Exception e) {
            LogUtils.e(TAG, "saveDataToLocal, e = ", e.toString());
        }
        // Runs after the try/catch, so "finished" is logged even when the write failed.
        LogUtils.d(TAG, "saveDataToLocal finished");
    }

    /**
     * Reads the saved cache from disk and merges it into the live one. synchronized with
     * saveDataToLocal; it runs from the constructor, so the first get() does the disk read.
     */
    synchronized void getSerializableData() {
        // Start time, kept for the cost log in the finally block.
        long costTime = System.currentTimeMillis();
        try {
            // The disk cache deserializes the object at this path as a DynamicCache; a missing
            // file returns null, while an unreadable one throws into the catch below.
            DynamicCache newCache = CacheHelper.getDiskCache().get("home/home_dynamicq_data_v3.dem", DynamicCache.class);
            // Nothing is merged when no saved cache exists, so the first run keeps the getters'
            // defaults.
            if (newCache != null) {
                // Merges into the existing singleton instead of replacing it, so code holding
                // DynamicCache.get() keeps working with the same object.
                DynamicCache.get().putAll(newCache);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getSerializableData, e = ", e.toString());
        } finally {
            // Runs on success and failure alike, so the load time is logged even when the read
            // threw.
            LogUtils.i(TAG, "getSerializableData, cost = ", Long.valueOf(System.currentTimeMillis() - costTime), "ms");
        }
    }

    /**
     * Defaults to false; setter and getter share "watchlater_login".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setShowFavLoginPage(boolean on) {
        DynamicCache.get().putBoolean("watchlater_login", on);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean showFavLoginPage() {
        return DynamicCache.get().getBoolean("watchlater_login", false);
    }

    /**
     * Defaults to true until false is stored under "sharp_lch_show_app_tab".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setSharpLCHShowAppTab(boolean status) {
        DynamicCache.get().putBoolean("sharp_lch_show_app_tab", status);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getSharpLCHShowAppTab() {
        return DynamicCache.get().getBoolean("sharp_lch_show_app_tab", true);
    }

    /**
     * Stores through the generic put; the getter reads "inspect_tvid" with getString.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setInspectCapTvid(String tvid) {
        DynamicCache.get().put("inspect_tvid", tvid);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getInspectCapTvid() {
        return DynamicCache.get().getString("inspect_tvid", "");
    }

    /**
     * Setter and getter share "skin_theme_url".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setSkinThemeUrl(String url) {
        DynamicCache.get().putString("skin_theme_url", url);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getSkinThemeUrl() {
        return DynamicCache.get().getString("skin_theme_url", "");
    }

    /**
     * Read-only here; defaults to "".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getLoginCode() {
        return DynamicCache.get().getString("loginCode", "");
    }

    /**
     * Operator builds get "" whatever is stored.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getHomeHeaderVipUrl() {
        if (Project.getInstance().getBuild().isOperatorVersion()) {
            return "";
        }
        return DynamicCache.get().getString("home_header_vip_url", "");
    }

    /**
     * Builds that shield VIP purchase get false; others default to true until false is stored.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getIsOpenAdVipGuide() {
        if (Project.getInstance().getBuild().isOpenApkMixShieldVipBuy()) {
            return false;
        }
        return DynamicCache.get().getBoolean("isOpenAdVipGuide", true);
    }

    void setIsOpenAdVipGuide(boolean isShow) {
        DynamicCache.get().putBoolean("isOpenAdVipGuide", isShow);
    }

    /**
     * The launch-only and launch-and-event switches use separate keys, both false by default, each
     * with a package-private setter.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getIsHomeRequestOnlyForLaunch() {
        return DynamicCache.get().getBoolean("isHomeRequestOnlyForLaunch", false);
    }

    void setIsHomeRequestOnlyForLaunch(boolean isOnlyForLaunch) {
        DynamicCache.get().putBoolean("isHomeRequestOnlyForLaunch", isOnlyForLaunch);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getIsHomeRequestForLaunchAndEvent() {
        return DynamicCache.get().getBoolean("isHomeRequestForLaunchAndEvent", false);
    }

    void setIsHomeRequestForLaunchAndEvent(boolean isForLaunchAndEvent) {
        DynamicCache.get().putBoolean("isHomeRequestForLaunchAndEvent", isForLaunchAndEvent);
    }

    /**
     * Carousel support defaults to true until the package-private setter stores false.
     */
    void setIsSupportCarousel(boolean isSupportCarousel) {
        DynamicCache.get().putBoolean("isSupportCarousel", isSupportCarousel);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getIsSupportCarousel() {
        return DynamicCache.get().getBoolean("isSupportCarousel", true);
    }

    /**
     * Defaults to false; written only by the package-private setter.
     */
    void setIsOpenHcdn(boolean isOpenHcdn) {
        DynamicCache.get().putBoolean("isOpenHcdn", isOpenHcdn);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getIsOpenHcdn() {
        return DynamicCache.get().getBoolean("isOpenHcdn", false);
    }

    void setIsDisableCrosswalk(boolean isDisableCrossWalker) {
        DynamicCache.get().putBoolean("isDisableCrosswalk", isDisableCrossWalker);
    }

    /**
     * Writes "watermark_vip_key2"; the number in the method name differs from the one in the key,
     * so match setters by key literal.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setWaterMarkVipKey4Url(String waterMarkVipKey4Url) {
        DynamicCache.get().putString("watermark_vip_key2", waterMarkVipKey4Url);
    }

    /**
     * Writes "watermark_vip_key1".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setWaterMarkVipKey3Url(String waterMarkVipKey3Url) {
        DynamicCache.get().putString("watermark_vip_key1", waterMarkVipKey3Url);
    }

    /**
     * Writes "watermark_key2"; this pair's method numbers match the key numbers.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setWaterMarkKey2Url(String waterMarkKey2Url) {
        DynamicCache.get().putString("watermark_key2", waterMarkKey2Url);
    }

    /**
     * Writes "watermark_key1".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setWaterMarkKey1Url(String waterMarkKey1Url) {
        DynamicCache.get().putString("watermark_key1", waterMarkKey1Url);
    }

    /**
     * These three getters read keys that no method in this class writes, and default to "".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getLoginPageLeftPicUrl() {
        return DynamicCache.get().getString("signin_login_pic_url", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getLoginButtonBelowText() {
        return DynamicCache.get().getString("signin_login_text", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPointMessagePicUrl() {
        return DynamicCache.get().getString("lottery_message_pic_url", "");
    }

    /**
     * Writes "watermark_vip_rotation_time_key2"; the getter returns 120 until something is stored.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setWaterMarkVipKey6Time(int time) {
        DynamicCache.get().putInt("watermark_vip_rotation_time_key2", time);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getWaterMarkVipKey6Time() {
        return DynamicCache.get().getInt("watermark_vip_rotation_time_key2", 120);
    }

    /**
     * Writes "watermark_rotation_time_key1"; the getter also defaults to 120.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setWaterMarkKey5Time(int time) {
        DynamicCache.get().putInt("watermark_rotation_time_key1", time);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getWaterMarkKey5Time() {
        return DynamicCache.get().getInt("watermark_rotation_time_key1", 120);
    }

    /**
     * Package-private writer; the getter defaults to false.
     */
    void setIsPushVideoByTvPlatform(boolean isPushVideoByTvPlatform) {
        DynamicCache.get().putBoolean("isPushVideoByTvPlatform", isPushVideoByTvPlatform);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getIsPushVideoByTvPlatform() {
        return DynamicCache.get().getBoolean("isPushVideoByTvPlatform", false);
    }

    /**
     * Both detail buttons default to shown (true) and use separate keys.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setShowOrderButton(boolean showOrderButton) {
        DynamicCache.get().putBoolean("detail_order_btn", showOrderButton);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean showOrderButton() {
        return DynamicCache.get().getBoolean("detail_order_btn", true);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setShowPresaleButton(boolean showPresaleButton) {
        DynamicCache.get().putBoolean("detail_presale_info", showPresaleButton);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean showPresaleButton() {
        return DynamicCache.get().getBoolean("detail_presale_info", true);
    }

    /**
     * Debug-level logging stays off until enabled; the setter writes the same key.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean isEnableDebugLevelLog() {
        return DynamicCache.get().getBoolean("enableDebugLevelLog", false);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void enableDebugLevelLog(boolean enable) {
        DynamicCache.get().putBoolean("enableDebugLevelLog", enable);
    }

    /**
     * The ANR, memory, FPS and frame-frozen monitors each use one key shared by their enable
     * method and query method, all defaulting to false.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean isEnableANRMonitor() {
        return DynamicCache.get().getBoolean("enableANRMonitor", false);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void enableANRMonitor(boolean enable) {
        DynamicCache.get().putBoolean("enableANRMonitor", enable);
    }

    /**
     * Paired with isEnableMemoryMonitor through "enableMemoryMonitor".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void enableMemoryMonitor(boolean enable) {
        DynamicCache.get().putBoolean("enableMemoryMonitor", enable);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void enableFpsMonitor(boolean enable) {
        DynamicCache.get().putBoolean("enableFpsMonitor", enable);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void enableFrameFrozenMonitor(boolean enable) {
        DynamicCache.get().putBoolean("enableFrameFrozenMonitor", enable);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean isEnableMemoryMonitor() {
        return DynamicCache.get().getBoolean("enableMemoryMonitor", false);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean isEnableFpsMonitor() {
        return DynamicCache.get().getBoolean("enableFpsMonitor", false);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean isEnableFrameFrozenMonitor() {
        return DynamicCache.get().getBoolean("enableFrameFrozenMonitor", false);
    }

    /**
     * Reads the "enable" field of the parsed strategy object. When the object is absent, is not a
     * JSONObject, or has no "enable" field, the answer comes from
     * getFreePreviewStrategyEnableDefault instead of the stored JSON.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getFreePreviewStrategyEnable() {
        Object obj = DynamicCache.get().get("freeswitchvip_json");
        if (obj != null && obj instanceof JSONObject) {
            Boolean enabled = ((JSONObject) obj).getBoolean("enable");
            // fastjson getBoolean returns null for a missing field, which this check turns into
            // the build default; an explicit false in the JSON is returned as false.
            if (enabled == null) {
                return getFreePreviewStrategyEnableDefault();
            }
            return enabled.booleanValue();
        }
        return getFreePreviewStrategyEnableDefault();
    }

    /**
     * Returns exactly what IPTVInterface_share.custom_getFreeToPay() returns.
     */
    private boolean getFreePreviewStrategyEnableDefault() {
        if (!IPTVInterface_share.custom_getFreeToPay()) {
            return false;
        }
        return true;
    }

    /**
     * Returns 6 when the strategy object is absent, not a JSONObject, or lacks free_preview_time;
     * the null check keeps a missing field from reading as 0 through getIntValue.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getFreePreviewTime() {
        Object obj = DynamicCache.get().get("freeswitchvip_json");
        if (obj != null && obj instanceof JSONObject) {
            JSONObject freeswitchvipJsonObj = (JSONObject) obj;
            if (freeswitchvipJsonObj.get("free_preview_time") == null) {
                return 6;
            }
            return freeswitchvipJsonObj.getIntValue("free_preview_time");
        }
        return 6;
    }

    /**
     * Returns 50 in the same cases, with the same null check guarding against getIntValue's 0.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getFreePreviewTimeMaxPercentage() {
        Object obj = DynamicCache.get().get("freeswitchvip_json");
        if (obj != null && obj instanceof JSONObject) {
            JSONObject freeswitchvipJsonObj = (JSONObject) obj;
            if (freeswitchvipJsonObj.get("free_preview_time_max_percentage") == null) {
                return 50;
            }
            return freeswitchvipJsonObj.getIntValue("free_preview_time_max_percentage");
        }
        return 50;
    }

    /**
     * Stores the raw text and its parsed form under two keys; the typed free-preview getters read
     * only the parsed "freeswitchvip_json" entry.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setFreeVideoPreviewStrategy(String strategy) {
        LogUtils.i(TAG, "setFreeVideoPreviewStrategy strategy = ", strategy);
        // The raw string is stored before parsing, so it changes even when parsing fails.
        DynamicCache.get().putString("freeswitchvip", strategy);
        try {
            // On a parse exception the stack trace is printed and the previous parsed object
            // stays, so getFreeVideoPreviewStrategy and the typed getters can then reflect
            // different strategies.
            DynamicCache.get().put("freeswitchvip_json", JSON.parseObject(strategy));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The default literal lists the same fallbacks the typed getters use for count, time,
     * percentage and blacklist; the typed getters never read this string.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getFreeVideoPreviewStrategy() {
        return DynamicCache.get().getString("freeswitchvip", "{\n    \"enable\": false,\n    \"free_album_channel_black_list\": \"\",\n    \"free_preview_time\": 6,\n    \"free_preview_time_max_percentage\": 50,\n    \"free_album_count\": 2\n}");
    }

    /**
     * Stores through the generic put; the getter reads "functionCloudConfig" with getString.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setFunctionCloudCfgPath(String url) {
        DynamicCache.get().put("functionCloudConfig", url);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getFunctionCloudCfgPath() {
        return DynamicCache.get().getString("functionCloudConfig", "");
    }

    /**
     * Parses the alert JSON into a JSONObject under "alert_control", which the four
     * getOpenApkAlert getters read.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setOpenApkAlertJson(String json) {
        LogUtils.i(TAG, "setOpenApkAlertJson = ", json);
        // Empty text or "none" stores an empty String; because it is not a JSONObject, the getters
        // return false, "", 0 and 0.
        if (StringUtils.isEmpty(json) || "none".equals(json)) {
            DynamicCache.get().put("alert_control", "");
            return;
        }
        // On a parse exception the previous "alert_control" value stays in place.
        try {
            DynamicCache.get().put("alert_control", JSON.parseObject(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Login version defaults to true until false is stored.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setLoginVersion(boolean bNewVersion) {
        DynamicCache.get().putBoolean("loginVersion", bNewVersion);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getLoginVersion() {
        return DynamicCache.get().getBoolean("loginVersion", true);
    }

    /**
     * Package-private writer for "history_QR"; getHistoryQr defaults to false.
     */
    void enableHistoryQr(boolean enable) {
        DynamicCache.get().putBoolean("history_QR", enable);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getHistoryQr() {
        return DynamicCache.get().getBoolean("history_QR", false);
    }

    /**
     * Defaults to 10 when no interval was stored.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getMultiProcessRetryInterval() {
        return DynamicCache.get().getInt("multi_process_retry_interval", 10);
    }

    public void setMultiProcessRetryInterval(int retryInterval) {
        DynamicCache.get().putInt("multi_process_retry_interval", retryInterval);
    }

    /**
     * Stores the given text under "https_switch"; httpsSwitch returns it, or "" when unset.
     */
    public void setHttpsSwitch(String url) {
        DynamicCache.get().putString("https_switch", url);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String httpsSwitch() {
        return DynamicCache.get().getString("https_switch", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setDisplayXinaiContent(boolean enable) {
        LogUtils.d(TAG, "setDisplayXinaiContent=", Boolean.valueOf(enable));
        DynamicCache.get().putBoolean("enableDisplayXinaiContent", enable);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean enableDisplayXinaiContent() {
        return DynamicCache.get().getBoolean("enableDisplayXinaiContent", true);
    }

    /**
     * Setter and getter share "special_keycode"; the text is stored unparsed.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setSpecialKeyCodeChange(String specialKeyCodeChange) {
        DynamicCache.get().putString("special_keycode", specialKeyCodeChange);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getSpecialKeyCodeChange() {
        return DynamicCache.get().getString("special_keycode", "");
    }

    /**
     * The stored flag only matters below Android Q; see getSurfaceReleasePatch.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setSurfaceRelasePatch(boolean enable) {
        DynamicCache.get().putBoolean("surface_release_patch", enable);
    }

    /**
     * On Android Q (API 29) and later, returns false without reading the cache.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getSurfaceReleasePatch() {
        // Below Q, the stored "surface_release_patch" value is returned, with a false default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return DynamicCache.get().getBoolean("surface_release_patch", false);
        }
        return false;
    }

    /**
     * Public writer; the getter defaults to false.
     */
    public void setEnableDvbTinyPurchase(boolean enable) {
        DynamicCache.get().putBoolean("dvbTinyPurchase", enable);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getEnableDvbTinyPurchase() {
        return DynamicCache.get().getBoolean("dvbTinyPurchase", false);
    }

    /**
     * Both getters read keys that no method in this class writes.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPickModeDialogBgUrl() {
        return DynamicCache.get().getString("pick_mode_bg_url", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPlayerRetainingExit() {
        return DynamicCache.get().getString("player_exit", "");
    }

    /**
     * Defaults to 30000, in the unit the setter below receives.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public long getPluginPreInstallationDelayTime() {
        return DynamicCache.get().getLong("plugin_preinstallation_delay_time", 30000L);
    }

    /**
     * Stored with putLong under the key the getter reads with getLong.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setPluginPreInstallationDelayTime(long totalMillis) {
        DynamicCache.get().putLong("plugin_preinstallation_delay_time", totalMillis);
    }

    /**
     * Returns the tag-to-path map kept in the shared cache, creating it on first use. synchronized
     * so two first calls cannot each create and store a separate map.
     */
    synchronized Map<String, String> getDynamicResPaths() {
        Object resPaths = DynamicCache.get().get(DYNAMIC_RES_URLS);
        // Only an absent entry triggers creation; an existing map, including one loaded from disk,
        // is returned as it is.
        if (resPaths == null) {
            resPaths = new ConcurrentHashMap<String, String>();
            DynamicCache.get().put(DYNAMIC_RES_URLS, resPaths);
        }
        // Unchecked cast: a non-Map value under DYNAMIC_RES_URLS makes this throw
        // ClassCastException.
        return (Map) resPaths;
    }

    /**
     * Returns null for an unknown tag. With the ConcurrentHashMap created here, a null tag throws
     * NullPointerException.
     */
    String getDynamicResPath(String tag) {
        String path = getDynamicResPaths().get(tag);
        LogUtils.d(TAG, "getDynamicResPath, tag = ", tag, ", path = ", path);
        return path;
    }

    /**
     * A second call with the same tag replaces the earlier path. The map created here rejects null
     * tags and paths with NullPointerException.
     */
    void addDynamicResPath(String tag, String path) {
        Map<String, String> resPaths = getDynamicResPaths();
        LogUtils.d(TAG, "addDynamicResPath, tag = ", tag, ", path = ", path);
        // Writes into the map held by the cache, so saveDataToLocal persists it with everything
        // else.
        resPaths.put(tag, path);
    }

    /**
     * The path is read first only so it can be logged; removing a tag that is not present does
     * nothing.
     */
    void removeDynamicResPath(String tag) {
        Map<String, String> resPaths = getDynamicResPaths();
        String path = resPaths.get(tag);
        LogUtils.d(TAG, "removeDynamicResPath, tag = ", tag, ", path = ", path);
        if (path != null) {
            resPaths.remove(tag);
        }
    }

    /**
     * Both preview tip getters are read-only here and default to "".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getVipPushPreviewEndTip() {
        return DynamicCache.get().getString("vipPushPreviewEndTip", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getVipPushPreviewTip() {
        return DynamicCache.get().getString("vipPushPreviewTip", "");
    }

    /**
     * The PUGC detail count, threshold and video count default to 0; each setter writes the key
     * its getter reads.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getPUGCDetailGuideShowNum() {
        return DynamicCache.get().getInt("uploader_detail_fq", 0);
    }

    public void setPUGCDetailGuideShowNum(int num) {
        DynamicCache.get().putInt("uploader_detail_fq", num);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getPUGCGuideThresholdNum() {
        return DynamicCache.get().getInt("uploader_fl", 0);
    }

    public void setPUGCGuideThresholdNum(int num) {
        DynamicCache.get().putInt("uploader_fl", num);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getPUGCDetailGuideVideoNum() {
        return DynamicCache.get().getInt("uploader_detail", 0);
    }

    public void setPUGCDetailGuideVideoNum(int num) {
        DynamicCache.get().putInt("uploader_detail", num);
    }

    /**
     * The auto-screen countdown defaults to -1 when nothing was stored.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getPUGCAutoScreenCountdown() {
        return DynamicCache.get().getInt("st_fullscr", -1);
    }

    public void setPUGCAutoScreenCountdown(int time) {
        DynamicCache.get().putInt("st_fullscr", time);
    }

    public void setGiantScreenAdBg(String url) {
        // The setter and the getter both use "giantscreenadbg". Keys are case-sensitive strings.
        DynamicCache.get().putString("giantscreenadbg", url);
    }

    /**
     * Returns "" until setGiantScreenAdBg stores a URL.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getGiantScreenAdBg() {
        return DynamicCache.get().getString("giantscreenadbg", "");
    }

    /**
     * Defaults to 0 when no time was stored.
     */
    public void setAIQiguanDefaultShowTime(int time) {
        DynamicCache.get().putInt("ai_qiguan_default_show_time", time);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getAIQiguanDefaultShowTime() {
        return DynamicCache.get().getInt("ai_qiguan_default_show_time", 0);
    }

    /**
     * Example: with a net config of {"common_client_type":3}, the first call parses 3 and caches
     * it, and later calls return 3 without parsing until setNetConfig resets the cache.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getClientType() {
        // cached value; -1 means it still has to be read from the net config
        int clientType = DynamicCache.get().getInt("client_type", -1);
        // Only -1 triggers parsing, so a parsed value of -1 is cached as -1 and the config is
        // parsed again on the next call.
        if (clientType == -1) {
            String NET_CONFIG = getNetConfig();
            if (!StringUtils.isEmpty(NET_CONFIG)) {
                // A malformed net config is logged and the value stays -1, uncached.
                try {
                    JSONObject jsonObj = JSON.parseObject(NET_CONFIG);
                    if (jsonObj != null) {
                        // A config without common_client_type gives 0 through getIntValue, and
                        // that 0 is cached.
                        clientType = jsonObj.getIntValue("common_client_type");
                        // Cached only when the parse produced an object, so an empty config leaves
                        // -1 in place.
                        DynamicCache.get().putInt("client_type", clientType);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "getClientType, e = ", e.toString());
                }
            }
        }
        // Returns -1 when the net config is empty or cannot be parsed.
        return clientType;
    }

    /**
     * Stores the new config and invalidates the cached client type.
     */
    public void setNetConfig(String json) {
        DynamicCache.get().putString("net_config", json);
        // Without this reset, getClientType would keep returning the type parsed from the old
        // config.
        DynamicCache.get().putInt("client_type", -1);
    }

    /**
     * Raw config text; getClientType parses it on demand.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getNetConfig() {
        return DynamicCache.get().getString("net_config", "");
    }

    /**
     * True only when "alert_control" holds a JSONObject whose "enable" field is true; otherwise
     * false.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getOpenApkAlertEnable() {
        Object obj = DynamicCache.get().get("alert_control");
        boolean isOpen = false;
        // An empty String stored by setOpenApkAlertJson fails this check, which yields the
        // defaults.
        if (obj != null && obj instanceof JSONObject) {
            Boolean enabled = ((JSONObject) obj).getBoolean("enable");
            if (enabled != null) {
                isOpen = enabled.booleanValue();
            }
        }
        return isOpen;
    }

    /**
     * Returns "" unless the parsed alert object has a non-empty "tip".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getOpenApkAlertTip() {
        Object obj = DynamicCache.get().get("alert_control");
        String tip = "";
        if (obj != null && obj instanceof JSONObject) {
            String alertTip = ((JSONObject) obj).getString("tip");
            if (!StringUtils.isEmpty(alertTip)) {
                tip = alertTip;
            }
        }
        return tip;
    }

    /**
     * Returns 0 when the alert object is absent or lacks "response".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getOpenApkAlertResponse() {
        Object obj = DynamicCache.get().get("alert_control");
        if (obj != null && obj instanceof JSONObject) {
            JSONObject alertJson = (JSONObject) obj;
            // The null check keeps an absent field distinct from an explicit value; here both give
            // 0, since getIntValue also returns 0 for a missing key.
            if (alertJson.get("response") == null) {
                return 0;
            }
            return alertJson.getIntValue("response");
        }
        return 0;
    }

    /**
     * Same rules as getOpenApkAlertResponse, for the "strategy" field.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public int getOpenApkAlertStrategy() {
        Object obj = DynamicCache.get().get("alert_control");
        if (obj != null && obj instanceof JSONObject) {
            JSONObject alertJson = (JSONObject) obj;
            if (alertJson.get("strategy") == null) {
                return 0;
            }
            return alertJson.getIntValue("strategy");
        }
        return 0;
    }

    /**
     * Returns whatever object is stored under "cormrkUrl", or what get returns for an absent key;
     * no method in this class writes it.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public Object getCormrkUrl() {
        return DynamicCache.get().get("cormrkUrl");
    }

    /**
     * Falls back to a built-in JSON literal when no config was stored; callers parse the text
     * themselves.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getLogrecordConfig() {
        return DynamicCache.get().getString("logrecordConfig", "{\"enableLogrecord\":1,\"logSize\":4096,\"isUploadBufferOnly\":0,\"traceSize\":100,\"sendToTrackerMaxTimes\":10,\"intervalTime\":60,\"macSampling\":\"0,1,2,3,4,5,6,7,8,9\"}");
    }

    /**
     * Stores the text unparsed, replacing the built-in default.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setLogrecordConfig(String config) {
        DynamicCache.get().putString("logrecordConfig", config);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getMiguProxy() {
        return DynamicCache.get().getString("migu_proxy", "{\"proxy\":[{\"customers\":[\"fujianyidong\"],\"ip\":\"203.0.113.20:80\"}]}");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setMiguProxy(String config) {
        DynamicCache.get().putString("migu_proxy", config);
    }

    /**
     * Both seek-description getters are read-only here and default to "".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getAiSeekDescUp() {
        return DynamicCache.get().getString("ai_seek_desc_up", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getAiSeekDescLeftRight() {
        return DynamicCache.get().getString("ai_seek_desc_left_right", "");
    }

    /**
     * setAlConfig stores through the generic put; this getter reads it with getString.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getAlConfig() {
        return DynamicCache.get().getString("ai_launcher_config", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setAlConfig(String config) {
        DynamicCache.get().put("ai_launcher_config", config);
    }

    /**
     * Setter and getter share "LiveSaver".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getLiveSaver() {
        return DynamicCache.get().getString("LiveSaver", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setLiveSaver(String livesavr) {
        DynamicCache.get().putString("LiveSaver", livesavr);
    }

    /**
     * Defaults to the four-letter string "null", not a null reference, so callers comparing with
     * null never match the default.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getForceApkOpenApkMode() {
        return DynamicCache.get().getString("apkOpenApkMixForceMode", "null");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setForceApkOpenApkMode(String forceApkOpenApkMode) {
        DynamicCache.get().put("apkOpenApkMixForceMode", forceApkOpenApkMode);
    }

    /**
     * When nothing is stored, the default comes from the build configuration on each call.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getOpenPageBackStrategy() {
        return DynamicCache.get().getString("open_page_back_strategy", Project.getInstance().getBuild().getOpenPageBackStrategyDefault());
    }

    /**
     * A stored value replaces the build default for every later read.
     */
    public void setOpenPageBackStrategy(String openPageBackStrategy) {
        DynamicCache.get().putString("open_page_back_strategy", openPageBackStrategy);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getDefaultBackgroundPicUrl() {
        return DynamicCache.get().getString("default_background_pic_url", "");
    }

    /**
     * Operator builds get false; others default to true until false is stored.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getMemberInfoCard() {
        if (Project.getInstance().getBuild().isOperatorVersion()) {
            return false;
        }
        return DynamicCache.get().getBoolean("memberInfoCard", true);
    }

    public void setMemberInfoCard(boolean showMemberInfoCard) {
        DynamicCache.get().putBoolean("memberInfoCard", showMemberInfoCard);
    }

    /**
     * Defaults to true; the public setter writes the same key.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getDetailMemberPromotePic() {
        return DynamicCache.get().getBoolean("detailMemberPromotePic", true);
    }

    public void setDetailMemberPromotePic(boolean showMemberPromotePic) {
        DynamicCache.get().putBoolean("detailMemberPromotePic", showMemberPromotePic);
    }

    /**
     * Read-only here; defaults to "".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getDiamondRightConfigUrl() {
        return DynamicCache.get().getString("diamond_right_prewatch", "");
    }

    /**
     * Package-private setter below; empty by default.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getVipResourceId() {
        return DynamicCache.get().getString("vipResourceId", "");
    }

    void setVipResourceId(String ResourceId) {
        DynamicCache.get().putString("vipResourceId", ResourceId);
    }

    /**
     * Setter and getter share "new_refresh_switch".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setNewRefreshSwitchUrl(String newRefreshUrl) {
        DynamicCache.get().putString("new_refresh_switch", newRefreshUrl);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getNewRefreshSwitchUrl() {
        return DynamicCache.get().getString("new_refresh_switch", "");
    }

    /**
     * The task and AB-test getters read keys that no method in this class writes.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getWatchVideoTask() {
        return DynamicCache.get().getString("vip_viewVideo_task", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getABTest() {
        return DynamicCache.get().getString("abTest", "");
    }

    /**
     * The start and end color setters use the generic put; both getters read with getString and
     * default to "".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getBgEndColor() {
        return DynamicCache.get().getString("endcolor", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setBgEndColor(String color) {
        DynamicCache.get().put("endcolor", color);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getBgStartColor() {
        return DynamicCache.get().getString("startcolor", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setBgStartColor(String color) {
        DynamicCache.get().put("startcolor", color);
    }

    /**
     * The detail background and both child-button tips each have a public setter writing the
     * getter's key.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getDetailAlwaysBg() {
        return DynamicCache.get().getString("detail_always_bg", "");
    }

    public void setDetailAlwaysBg(String url) {
        DynamicCache.get().putString("detail_always_bg", url);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getDetailChildBtnGuideTipDefault() {
        return DynamicCache.get().getString("detail_btn_child_guide_tip_default", "");
    }

    public void setDetailChildBtnGuideTipDefault(String tip) {
        DynamicCache.get().putString("detail_btn_child_guide_tip_default", tip);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getDetailChildBtnGuideTipVip() {
        return DynamicCache.get().getString("detail_btn_child_guide_tip_vip", "");
    }

    public void setDetailChildBtnGuideTipVip(String tip) {
        DynamicCache.get().putString("detail_btn_child_guide_tip_vip", tip);
    }

    /**
     * Both getters are read-only here and default to "".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getDetailElderBtnPopText() {
        return DynamicCache.get().getString("detail_oldmode_tips", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getDetailExitDialogResId() {
        return DynamicCache.get().getString("detailExitDialogResId", "");
    }

    /**
     * Uses the class constant, so this is the only place the toast key is read in this class.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getDiamondVipSinglePayAuthSuccessToast() {
        return DynamicCache.get().getString(DIAMONDVIP_SINGLEPAY_AUTH_SUCCESS_TOAST, "");
    }

    /**
     * Open-apk mix-mode builds get "" whatever is stored.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getDownloadQuickEntryApkUrl() {
        if (Project.getInstance().getBuild().isOpenApkMixMode()) {
            return "";
        }
        return DynamicCache.get().getString("downloadQuickEntryApiUrl", "");
    }

    public void setDownloadQuickEntryApkUrl(String url) {
        DynamicCache.get().putString("downloadQuickEntryApiUrl", url);
    }

    /**
     * Upload and database-write timing flags use separate keys, both false by default.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean enableHistoryTimingUpload() {
        return DynamicCache.get().getBoolean("history_timing_uploadServer", false);
    }

    void setHistoryTimingUpload(boolean enable) {
        DynamicCache.get().putBoolean("history_timing_uploadServer", enable);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean enableHistoryTimingWriteDB() {
        return DynamicCache.get().getBoolean("history_timing_writeDataBase", false);
    }

    void setHistoryTimingWriteDB(boolean enable) {
        DynamicCache.get().putBoolean("history_timing_writeDataBase", enable);
    }

    /**
     * These read-only getters default to ""; getIsCheckInFun defaults to false.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getGiftDownloadUrl() {
        return DynamicCache.get().getString("gift_resource_download_url", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getIsCheckInFun() {
        return DynamicCache.get().getBoolean("isCheckInFun", false);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getJstvList() {
        return DynamicCache.get().getString("jstvList", "");
    }

    /**
     * Public setter below writes the same key.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getKeyboardLoginBackgroundUrl() {
        return DynamicCache.get().getString("keyboardloginbackgroundurl", "");
    }

    public void setKeyboardLoginBackgroundUrl(String url) {
        DynamicCache.get().putString("keyboardloginbackgroundurl", url);
    }

    /**
     * Read-only here; defaults to "".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getLivePurchaseGuideTipText() {
        return DynamicCache.get().getString("live_purchase_guide_tip_text", "");
    }

    /**
     * Defaults to true until false is stored.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getLoginGiftTop() {
        return DynamicCache.get().getBoolean("logingifttop", true);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setLoginGiftTop(boolean isTop) {
        DynamicCache.get().putBoolean("logingifttop", isTop);
    }

    /**
     * Falls back to a built-in text literal when no description was stored.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getLoginIntroDesc() {
        return DynamicCache.get().getString("loginIntroDesc", "\u767b\u5f55\u540e\u514d\u8d39\u770b1080P\u9ad8\u6e05\u5185\u5bb9");
    }

    /**
     * These getters read keys that no method in this class writes, and default to "".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getMax4kTipsText() {
        return DynamicCache.get().getString("max_4k_tipsText", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getModifyPwdQRCode() {
        return DynamicCache.get().getString("modifyPwdQRCode", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getOnlyIsee() {
        return DynamicCache.get().getString("onlyIsee", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPPSList() {
        return DynamicCache.get().getString("ppsList", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPurchaseButtonTxt() {
        return DynamicCache.get().getString("purchase_button_text", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPurchaseGuideTipText() {
        return DynamicCache.get().getString("purchase_guide_tip_text", "");
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public String getPurchaseGuideTipUrlString() {
        return DynamicCache.get().getString("purchase_guide_tip_image", "");
    }

    /**
     * Returns null when nothing is stored under "vipGuideInfo" or when the stored object is not a
     * VipGuideInfo.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public VipGuideInfo getVipGuideInfo() {
        VipGuideInfo info;
        try {
            // A stored object of another type throws ClassCastException on this cast, which the
            // catch turns into null.
            info = (VipGuideInfo) DynamicCache.get().get("vipGuideInfo");
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    /**
     * Defaults to true; the setter writes "logo_status_enable".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean isLogoStatusEnable() {
        return DynamicCache.get().getBoolean("logo_status_enable", true);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setLogoStatusEnable(boolean enable) {
        DynamicCache.get().putBoolean("logo_status_enable", enable);
    }

    /**
     * Writes the separate key "logo_status_enable_menu", which isLogoStatusEnable does not read.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setLogoStatusEnableMenu(boolean enable) {
        DynamicCache.get().putBoolean("logo_status_enable_menu", enable);
    }

    /**
     * Defaults to false; the setter writes the same key.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean isOnlyMemoryLog() {
        return DynamicCache.get().getBoolean("isOnlyMemoryLog", false);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public void setOnlyMemoryLog(boolean onlyMemoryLog) {
        DynamicCache.get().putBoolean("isOnlyMemoryLog", onlyMemoryLog);
    }

    /**
     * Defaults to true until the public setter stores false.
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean isSupportIpRecommend() {
        return DynamicCache.get().getBoolean("isSupportIpRecommend", true);
    }

    public void setIsSupportIpRecommend(boolean isSupportIpRecommend) {
        DynamicCache.get().putBoolean("isSupportIpRecommend", isSupportIpRecommend);
    }

    /**
     * Defaults to true; setWxLoginQrXcx writes "wxLoginQRxcx".
     */
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult
    public boolean getWxLoginQrXcx() {
        return DynamicCache.get().getBoolean("wxLoginQRxcx", true);
    }

    public void setWxLoginQrXcx(boolean isXcx) {
        DynamicCache.get().putBoolean("wxLoginQRxcx", isXcx);
    }
}
