/*
 * Decides for each video whether highlights are enabled, and which switch parameter goes with the
 * highlight request. isHighlightEnable applies three gates in order: checks on the video itself, a
 * per-channel A/B test value, and white and black lists read from the "highlight_config" system
 * preference. A/B results are stored per channel and list results per video. onDestroy clears both
 * stores but keeps the custom disable list. getSwitchParam returns the list result's second value.
 * That value is "1" or "0" only when the decision came from the channel default lists, and it is
 * "" otherwise.
 */
package com.norlelor.video.app.player.highlight;

import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicPreferences;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.system.preference.SystemPreferences;
import com.norlelor.video.share.player.framework.DataModel;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighlightSwitchDataModel implements DataModel {

    private final String TAG = "HighlightSwitchDataModel@" + Integer.toHexString(this.hashCode());
    /**
     * Stores the (enabled, switch param) pair per video. It is filled on first use and kept until
     * onDestroy.
     */
    private Map<IVideo, Pair<Boolean, String>> mDynamicConfig = new HashMap<>();
    /**
     * Stores, per channel id, whether the A/B test value equals "1".
     */
    private Map<Integer, Boolean> mABTestConfig = new HashMap<>();
    /**
     * Videos forced to disabled. addToDisableList keeps entries unique.
     */
    private List<IVideo> mCustomDisableList = new ArrayList<>();

    /**
     * Return codes of the id and channel list lookups: white, black, or no match.
     */
    private final int CONFIG_WHITE = 0;
    private final int CONFIG_BLACK = 1;
    private final int CONFIG_BLANK = -1;
    private final String ABTEST_OPEN = "1";
    private final String ABTEST_CLOSE = "0";
    //15min
    private final int VIDEO_TIME_LIMIT = 15 * 60;

    private OverlayContext mOverlayContext;

    public HighlightSwitchDataModel(OverlayContext context) {
        this.mOverlayContext = context;
    }

    /**
     * A positive channel uses its own A/B value and falls back to key 0 when that value is empty.
     * For example, channel 3 with an empty value reads key 0. Zero or negative channels read key
     * -1.
     */
    private String getABTest(int chnId) {
        DynamicPreferences sdk = GetInterfaceTools.getIDynamicQDataProvider().getDynamicSP();
        String abtestRf = "";
        if (chnId > 0) {
            abtestRf = sdk.getAbTestHighlight(chnId);
            if (StringUtils.isEmpty(abtestRf)) {
                abtestRf = sdk.getAbTestHighlight(0);
            }
        } else {
            abtestRf = sdk.getAbTestHighlight(-1);
        }
        return abtestRf;
    }

    /**
     * The lookup runs once per channel and is stored. Any value other than "1", including an empty
     * one, is stored as disabled.
     */
    private boolean isABTestChnIdEnable(int chnId) {
        LogUtils.d(TAG, "isABTestChnIdEnable() chnId:", chnId);
        boolean enable = true;
        Boolean result = mABTestConfig.get(chnId);
        if (result != null) {
            enable = result;
        } else {
            String abTest = getABTest(chnId);
            enable = StringUtils.equals(abTest, ABTEST_OPEN);
            mABTestConfig.put(chnId, enable);
        }
        LogUtils.d(TAG, "isABTestChnIdEnable() enable:", enable);
        return enable;
    }

    /**
     * Id lists win over channel lists. A white id gives (true, ""), a black id gives (false, "").
     * A white channel gives (true, "1") and a black channel gives (true, "0"). An empty
     * preference, no match at all, or a parse error gives (false, ""). The result is never null.
     */
    private Pair<Boolean, String> getWhiteAndBlackConfig(String tvId, String albumId, int chnId) {
        // The preference is read again each time a video is not yet in the store.
        String json = SystemPreferences.getString(AppRuntimeEnv.get().getApplicationContext(), "highlight_config");
        LogUtils.i(TAG, "getWhiteAndBlackConfig() tvId:", tvId, "; albumId:", albumId, "; chnId:", chnId,
                "; json:", json);
        Pair<Boolean, String> result = null;
        if (StringUtils.isEmpty(json)) {
            result = new Pair<>(false, "");
        } else {
            try {
                JSONObject object = JSON.parseObject(json);
                int idConfigState = getIdConfigState(tvId, albumId, object);
                LogUtils.i(TAG, "getWhiteAndBlackConfig() idConfigState:", idConfigState);
                if (idConfigState == CONFIG_WHITE) {
                    result = new Pair<>(true, "");
                } else if (idConfigState == CONFIG_BLACK) {
                    result = new Pair<>(false, "");
                } else {
                    int chnIdConfigState = getChnIdConfig(chnId, object);
                    LogUtils.i(TAG, "getWhiteAndBlackConfig() chnIdConfigState:", chnIdConfigState);
                    if (chnIdConfigState == CONFIG_WHITE) {
                        result = new Pair<>(true, ABTEST_OPEN);
                    } else if (chnIdConfigState == CONFIG_BLACK) {
                        // A channel on the black list still counts as enabled. It differs from the
                        // white list only in sending switch param "0".
                        result = new Pair<>(true, ABTEST_CLOSE);
                    } else {
                        result = new Pair<>(false, "");
                    }
                }
            } catch (Exception e) {
                LogUtils.w(TAG, "getWhiteAndBlackConfig() parse error");
                result = new Pair<>(false, "");
            }
        }
        return result;
    }

    /**
     * All three must hold. video.getAlbum() must be non-null here.
     */
    private boolean isDiamondUserPlayDiamondTheatre(IVideo video) {
        boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(mOverlayContext.getAppContext());
        boolean isDiamond = GetInterfaceTools.getIGalaAccountManager().isTvDiamondVip();
        boolean isStarTheatre = DetailAlbumUtils.containsType19(video.getAlbum().vipCt);
        return isLogin && isDiamond && isStarTheatre;
    }

    /**
     * The checks run in order: null video, diamond VIP playing a type-19 album, custom disable
     * list, then length. The first that fails returns false. For example, length "600" gives 600,
     * which is at most 900, so false; "1800" passes.
     */
    private boolean isVideoHighlightEnable(IVideo video) {
        boolean enable = true;
        if (video == null) {
            LogUtils.i(TAG, "isVideoHighlightEnable() the video is null");
            return false;
        }
        if (isDiamondUserPlayDiamondTheatre(video)) {
            LogUtils.i(TAG, "isVideoHighlightEnable() the video is star theatre and the user is diamondVip, close the highlight");
            return false;
        }
        if (mCustomDisableList.contains(video)) {
            LogUtils.i(TAG, "isVideoHighlightEnable() custom disable");
            return false;
        } else {
            int videoTime = StringUtils.parseInt(video.getAlbum().len);
            if (videoTime <= VIDEO_TIME_LIMIT) {
                LogUtils.i(TAG, "isVideoHighlightEnable() the video len less than 15min, close the highlight; len:", videoTime);
                return false;
            }
        }
        return enable;
    }

    /**
     * The key is the IVideo itself, so videos that are equal share one stored result until
     * onDestroy.
     */
    private Pair<Boolean, String> getDynamicConfig(IVideo video) {
        LogUtils.d(TAG, "getDynamicConfig() video:", video);
        Pair<Boolean, String> result = mDynamicConfig.get(video);
        if (result == null) {
            result = getWhiteAndBlackConfig(video.getTvId(), video.getAlbumId(), video.getChannelId());
            mDynamicConfig.put(video, result);
        }
        LogUtils.i(TAG, "getDynamicConfig() dynamicEnable:", result.first, "; switchParam:", result.second);
        return result;
    }

    /**
     * The null check in isVideoHighlightEnable comes first, which keeps video.getChannelId() from
     * running on null. The A/B gate comes before the list lookup, so the preference is not parsed
     * for channels that are switched off.
     */
    public boolean isHighlightEnable(IVideo video) {
        if (!isVideoHighlightEnable(video)) {
            return false;
        }
        if (!isABTestChnIdEnable(video.getChannelId())) {
            LogUtils.i(TAG, "isHighlightEnable() isABTest enable false");
            return false;
        }
        Pair<Boolean, String> result = getDynamicConfig(video);
        LogUtils.i(TAG, "isHighlightEnable() enable:", result.first);
        return result.first;
    }

    /**
     * A disabled video gets "". An enabled one gets the stored second value: "" after an id
     * white-list match, "1" or "0" after a channel match.
     */
    public String getSwitchParam(IVideo video) {
        String switchParam = "";
        if (!isHighlightEnable(video)) {
            LogUtils.i(TAG, "getSwitchParam() highlight is disEnable");
            return switchParam;
        }
        Pair<Boolean, String> result = getDynamicConfig(video);
        LogUtils.i(TAG, "getSwitchParam() switchParam:", result.second);
        return result.second;
    }

    /**
     * The lists are checked in this order: white album ids, white tv ids, black album ids, black
     * tv ids. An id listed as both white and black is therefore treated as white. Missing or empty
     * arrays are skipped.
     */
    private int getIdConfigState(String tvId, String albumId, JSONObject object) {
        if (object == null) {
            return CONFIG_BLANK;
        }
        JSONArray whiteAlbumIds = object.getJSONArray("whiteAlbumIds");
        if (whiteAlbumIds != null && !whiteAlbumIds.isEmpty()) {
            for (int i = 0; i < whiteAlbumIds.size(); i++) {
                String albumIdConfig = whiteAlbumIds.getString(i);
                if (StringUtils.equals(albumId, albumIdConfig)) {
                    return CONFIG_WHITE;
                }
            }
        }
        JSONArray whiteTvIds = object.getJSONArray("whiteIds");
        if (whiteTvIds != null && !whiteTvIds.isEmpty()) {
            for (int i = 0; i < whiteTvIds.size(); i++) {
                String tvIdConfig = whiteTvIds.getString(i);
                if (StringUtils.equals(tvId, tvIdConfig)) {
                    return CONFIG_WHITE;
                }
            }
        }
        JSONArray blackAlbumIds = object.getJSONArray("blackAlbumIds");
        if (blackAlbumIds != null && !blackAlbumIds.isEmpty()) {
            for (int i = 0; i < blackAlbumIds.size(); i++) {
                String albumIdConfig = blackAlbumIds.getString(i);
                if (StringUtils.equals(albumId, albumIdConfig)) {
                    return CONFIG_BLACK;
                }
            }
        }
        JSONArray blackTvIds = object.getJSONArray("blackIds");
        if (blackTvIds != null && !blackTvIds.isEmpty()) {
            for (int i = 0; i < blackTvIds.size(); i++) {
                String tvIdConfig = blackTvIds.getString(i);
                if (StringUtils.equals(tvId, tvIdConfig)) {
                    return CONFIG_BLACK;
                }
            }
        }
        return CONFIG_BLANK;
    }

    /**
     * The channel id is compared as its decimal string against "channelDefault.defaultWhite", then
     * against "defaultBlack". White is checked first.
     */
    private int getChnIdConfig(int chnId, JSONObject object) {
        if (object == null) {
            return CONFIG_BLANK;
        }
        JSONObject chnConfig = object.getJSONObject("channelDefault");
        if (chnConfig != null) {
            JSONArray whiteChnIds = chnConfig.getJSONArray("defaultWhite");
            if (whiteChnIds != null && !whiteChnIds.isEmpty()) {
                for (int i = 0; i < whiteChnIds.size(); i++) {
                    String chnIdConfig = whiteChnIds.getString(i);
                    if (StringUtils.equals(String.valueOf(chnId), chnIdConfig)) {
                        return CONFIG_WHITE;
                    }
                }
            }
            JSONArray blackChnIds = chnConfig.getJSONArray("defaultBlack");
            if (blackChnIds != null && !blackChnIds.isEmpty()) {
                for (int i = 0; i < blackChnIds.size(); i++) {
                    String chnIdConfig = blackChnIds.getString(i);
                    if (StringUtils.equals(String.valueOf(chnId), chnIdConfig)) {
                        return CONFIG_BLACK;
                    }
                }
            }
        }
        return CONFIG_BLANK;
    }

    /**
     * The contains check keeps each video in the list at most once.
     */
    public void addToDisableList(IVideo video) {
        LogUtils.d(TAG, "addToDisable() video:", video);
        if (!mCustomDisableList.contains(video)) {
            mCustomDisableList.add(video);
        }
    }

    public void removeFromDisableList(IVideo video) {
        LogUtils.d(TAG, "removeFromDisableList() video:", video);
        mCustomDisableList.remove(video);
    }

    /**
     * The custom disable list survives, so videos disabled by hand stay off after the stores are
     * cleared.
     */
    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy()");
        mDynamicConfig.clear();
        mABTestConfig.clear();
    }
}
