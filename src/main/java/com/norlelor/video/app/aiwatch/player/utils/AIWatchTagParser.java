/*
 * Builds the AI-watch tag settings. getTagConfig first tries the JSON string stored in
 * SystemPreferences, parsed with fastjson, and falls back to built-in defaults when no string is
 * stored or it does not parse into an object. Within parsed JSON, each of the four keys is read on
 * its own. A missing, invalid or out-of-range value takes the same default the fallback config
 * uses, so one bad key does not discard the others.
 */
package com.norlelor.video.app.aiwatch.player.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.system.preference.SystemPreferences;
import com.sccngitv.rzd.R;

public class AIWatchTagParser
{
    private static final String TAG = "AIWatch/AIWatchTagParser";

    /**
     * Builds a new object on every call; the Context is needed only to load the album tips string
     * resource.
     */
    private AIWatchTagConfig createDefaultTagConfig(Context context)
    {
        LogUtils.d(TAG, "makeDefaultTagConfig");
        AIWatchTagConfig aiWatchTagConfig = new AIWatchTagConfig();
        aiWatchTagConfig.setJumpPercent(Integer.valueOf(0));
        aiWatchTagConfig.setSimilarPercent(Integer.valueOf(90));
        aiWatchTagConfig.setAlbumTips(context.getResources()
                .getString(R.string.a_aiwatch_feature_more));
        aiWatchTagConfig.setConfigFrom(AIWatchTagConfig.ConfigFrom.Default);
        aiWatchTagConfig.setHideTime(8000);
        return aiWatchTagConfig;
    }

    /**
     * Returns null in two cases: no stored string, or a string fastjson cannot parse into an
     * object. getTagConfig then uses the defaults. In every other case it returns a config with
     * every field set.
     */
    private AIWatchTagConfig parseDynamicQConfig(Context context)
    {
        String aiWatchTagJson = SystemPreferences.getAIWatchTagJson(context);
        LogUtils.d(TAG, "parserFromDynamicQ: tag json=" + aiWatchTagJson);
        if (aiWatchTagJson == null)
        {
            return null;
        }
        JSONObject aiWatchTag = null;
        AIWatchTagConfig aiWatchTagConfig = null;
        try
        {
            aiWatchTag = JSON.parseObject(aiWatchTagJson);
        }
        catch (Exception e)
        {
            LogUtils.e(TAG, "parserFromDynamicQ: exception happend when parsing tag json", e);
        }
        if (aiWatchTag != null)
        {
            LogUtils.d(TAG, "aiWatchTag not null");
            aiWatchTagConfig = new AIWatchTagConfig();
            Integer jumpPercent = Integer.valueOf(0);
            try
            {
                // The range is 0 to 100 inclusive: 100 is kept, while 101 or -1 becomes 0. A
                // missing key gives null from getInteger and also becomes 0. A value fastjson
                // cannot convert throws, and the catch below gives the same result.
                jumpPercent = aiWatchTag.getInteger("JumpFeaturePercent");
                if (jumpPercent != null)
                {
                    if ((jumpPercent.intValue() < 0) || (jumpPercent.intValue() > 100))
                    {
                        jumpPercent = Integer.valueOf(0);
                    }
                }
                else
                {
                    jumpPercent = Integer.valueOf(0);
                }
            }
            catch (Exception e)
            {
                jumpPercent = Integer.valueOf(0);
                LogUtils.e(TAG,
                        "parserFromDynamicQ: exception happend when jump_feature_percent", e);
            }
            aiWatchTagConfig.setJumpPercent(jumpPercent);
            LogUtils.d(TAG, "jumpPercent=" + jumpPercent);
            Integer similarPercent = Integer.valueOf(90);
            try
            {
                // Same rule as the jump percent but with 90 as the fallback: 150 or a missing key
                // gives 90, while 0 is kept.
                similarPercent = aiWatchTag.getInteger("SimilarPercent");
                if (similarPercent != null)
                {
                    if ((similarPercent.intValue() < 0) || (similarPercent.intValue() > 100))
                    {
                        similarPercent = Integer.valueOf(90);
                    }
                }
                else
                {
                    similarPercent = Integer.valueOf(90);
                }
            }
            catch (Exception e)
            {
                similarPercent = Integer.valueOf(90);
                LogUtils.e(TAG, "parserFromDynamicQ: exception happend when similar_percent", e);
            }
            aiWatchTagConfig.setSimilarPercent(similarPercent);
            LogUtils.d(TAG, "similarPercent=" + similarPercent);

            String albumTips = context.getResources().getString(R.string.a_aiwatch_feature_more);
            try
            {
                // Only a missing or null key falls back to the resource string; an empty string
                // from the JSON is kept as the tips text.
                String configuredTips = aiWatchTag.getString("AlbumTips");
                if (configuredTips != null)
                {
                    albumTips = configuredTips;
                }
            }
            catch (Exception e)
            {
                LogUtils.e(TAG, "parserFromDynamicQ: exception happend when albumTips", e);
            }
            aiWatchTagConfig.setAlbumTips(albumTips);
            LogUtils.d(TAG, "albumTips=" + albumTips);

            Integer defaultTipsHide = Integer.valueOf(8000);
            try
            {
                // No range check here, so any integer, including 0 or a negative value, is kept.
                // If getInteger throws, the assignment never happens and the value stays 8000.
                defaultTipsHide = aiWatchTag.getInteger("FeatureTipsHideTime");
                if (defaultTipsHide == null)
                {
                    defaultTipsHide = Integer.valueOf(8000);
                }
            }
            catch (Exception e)
            {
                LogUtils.e(TAG, "parserFromDynamicQ: exception happend when defaultTipsHide", e);
            }
            aiWatchTagConfig.setHideTime(defaultTipsHide.intValue());
            LogUtils.d(TAG, "setFeatureTipsHideTime=" + defaultTipsHide);
            aiWatchTagConfig.setConfigFrom(AIWatchTagConfig.ConfigFrom.DynamicQ);
        }
        return aiWatchTagConfig;
    }

    /**
     * Reads the preferences and builds a new config on every call, with no caching, so a changed
     * stored JSON takes effect on the next call. Never returns null.
     */
    public AIWatchTagConfig getTagConfig(Context context)
    {
        AIWatchTagConfig aiWatchTagConfig = parseDynamicQConfig(context);
        if (aiWatchTagConfig == null)
        {
            LogUtils.d(TAG, "aiWatchTagConfig is null,set default config");

            aiWatchTagConfig = createDefaultTagConfig(context);
        }
        else
        {
            LogUtils.d(TAG, "aiWatchTagConfig not null");
        }
        return aiWatchTagConfig;
    }
}
