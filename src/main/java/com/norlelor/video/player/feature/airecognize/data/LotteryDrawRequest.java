/*
 * Requests a lottery draw for one lottery code and turns the JSON reply into a LotteryRewardData
 * holding at most one reward entry. onRetry builds a signed query string from the lottery code,
 * the user and the app build and passes it to startRequest. isValidResponse then parses the reply
 * into the single rewardData object that createResult returns. The entry's code is the reward id
 * given to the constructor, not a value read from the reply.
 */
package com.norlelor.video.player.feature.airecognize.data;

import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.player.airecognize.AIRecognizeManager;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeSettings;
import com.norlelor.video.player.feature.airecognize.utils.QueryStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryDrawRequest extends BaseRecognizeRequest {
    private final String logTag;
    private String lotteryCode;
    /**
     * Created once in the constructor and never replaced, so every parse writes into the same
     * object that createResult hands out.
     */
    private LotteryRewardData rewardData;
    private String rewardId;

    public LotteryDrawRequest(String lotteryCode, String rewardId) {
        this.logTag = "Player/AIRecognizeLotteryDrawRequest@" + Integer.toHexString(hashCode());
        this.lotteryCode = lotteryCode;
        this.rewardId = rewardId;
        this.rewardData = new LotteryRewardData();
    }

    @Override
    public int getRequestType() {
        // Always 10, because LotteryRewardData.getState returns that constant whatever state has
        // been set.
        return this.rewardData.getState();
    }

    @Override
    public String getAuthorization() {
        return "";
    }

    @Override
    protected void onRetry() {
        // Both values are read on every call, so each retry sends the current values rather than
        // ones captured at construction.
        String authCookie = AIRecognizeManager.getInstance().getVideoKey();
        String userId = AIRecognizeManager.getInstance().getRecognizeSource();
        String tvappv = Project.getInstance().getBuild().getVersionString();
        Map<String, String> params = new HashMap();
        params.put("lotteryCode", this.lotteryCode);
        params.put("userId", userId);
        params.put("agenttype", Project.getInstance().getBuild().getAgentType());
        params.put("agentversion", tvappv);
        params.put("srcplatform", "28");
        params.put("appver", tvappv);
        params.put("authCookie", authCookie);
        params.put("appKey", "YOUR_APP_KEY");
        params.put("ext", "true");
        // sign is called once every other parameter is in the map; a parameter put after this line
        // would not be part of what it signs.
        params.put("sign", ITVApiDataProvider.getInstance().sign(params, "YOUR_SIGN_SECRET"));
        String url = "/openApi/lottery/draw" + QueryStringUtils.buildQueryString(params);
        startRequest("community_lotteryDraw", url, "", null, false);
    }

    @Override
    public RecognizeResponse createResult() {
        return this.rewardData;
    }

    @Override
    public boolean isValidResponse(JSONObject data) {
        // optJSONObject yields null both when "data" is missing and when it is not an object;
        // either way the state becomes 3 and the reward list is left as it was.
        JSONObject rewardObject = data.optJSONObject("data");
        LogUtils.i(this.logTag, new Object[]{"onDataReady:", rewardObject});
        if (rewardObject == null) {
            this.rewardData.setState(3);
            LogUtils.d(this.logTag, "data is null.");
        } else {
            this.rewardData.setState(1);
            List<AIRecognizeSettings> rewardList = new ArrayList();
            AIRecognizeSettings awardInfo = new AIRecognizeSettings();
            awardInfo.setCode(this.rewardId);
            // optBoolean gives false when "winReward" is absent, so a missing flag counts as no
            // win.
            awardInfo.setEnabled(rewardObject.optBoolean("winReward"));
            try {
                JSONObject rewardInfoObject = rewardObject.optJSONObject("rewardInfo");
                if (rewardInfoObject != null) {
                    int level = rewardInfoObject.optInt("itemId");
                    String label = rewardInfoObject.optString("picture");
                    JSONArray extArray = rewardInfoObject.optJSONArray("exts");
                    // Card type falls back to 2 ("common") when no ext entry is present
                    int cardType = 2;
                    if (extArray != null) {
                        JSONObject ext = extArray.optJSONObject(0);
                        if (ext != null) {
                            cardType = parseCardType(ext.optString("value"));
                        }
                    }
                    awardInfo.setCount(cardType);
                    awardInfo.setLevel(level);
                    awardInfo.setLabel(label);
                    // The entry is added only when "rewardInfo" is present, so a winning reply
                    // without it still yields an empty list.
                    rewardList.add(awardInfo);
                }
            } catch (Exception e) {
                // A parsing exception is logged and swallowed; the list, possibly still empty, is
                // stored anyway.
                LogUtils.i(this.logTag, new Object[]{e, ""});
            }
            this.rewardData.setRewardList(rewardList);
        }
        // Returns false on every path; the parsed outcome travels through rewardData instead.
        return false;
    }

    /**
     * Exact, case-sensitive match: "star" gives 3, "common" gives 2, anything else gives 4. So an
     * ext with no "value" gets 4, while a reply with no ext at all keeps the default 2.
     */
    private int parseCardType(String cardType) {
        if ("star".equals(cardType)) {
            return 3;
        }
        if ("common".equals(cardType)) {
            return 2;
        }
        return 4;
    }

    @Override
    public String getMessageKey() {
        return "message";
    }
}
