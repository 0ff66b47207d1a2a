/*
 * Supplies display texts and button page URLs for the popular vote, interactive vote and lottery
 * states. requestAsync runs buildConfig through JM.postAsync, which fetches JSON from a URL
 * supplied by the dynamic data provider and passes it to parseConfig. parseConfig fills every
 * field, falling back to string resources or built-in URLs when the URL is empty, the JSON does
 * not parse, or a key is missing. The consumer therefore always receives a non-null config.
 * getPopularVote maps a 1-based round onto the parsed list.
 */
package com.norlelor.video.app.player.multiscene.screamnight.data;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.io.HttpUtil;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;

public class ScreamNightConfig {
    private final static String logTag = "ScreamNightConfig";


    /**
     * Each entry comes from a two-element [title, status] array in JSON order, so list index i
     * serves round i + 1.
     */
    private List<PopularVote> popularVotes;//人气投票：各轮标题与状态
    private String popularVoteEnd;//人气投票：结束提示
    private String interactWaitVote;//互动投票：投票即将开始
    private String interactVoting;//互动投票：投票进行中
    private String interactVoteStats;//互动投票：投票数据统计中
    private String interactVoteResult;//互动投票：投票结果
    private String lotteryNotStart;//抽奖：即将开始
    private String lotteryUnderway;//抽奖：进行中
    private String lotteryEnd;//抽奖：已结束

    private String popularVoteBtnUrl;
    private String interactVoteBtnUrl;
    private String lotteryBtnUrl;

    private static ScreamNightConfig buildConfig() {
        ScreamNightConfig config = new ScreamNightConfig();
        String url = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getScreamingNightConfigUrl();
        LogUtils.i(logTag,"doRequest url=", url);

        // The value stays empty when there is no URL, which makes parseConfig apply every default.
        String value = "";
        if (!TextUtils.isEmpty(url)) {
            // This is a blocking request, which is why it is reached only through the job posted
            // in requestAsync.
            value = new HttpUtil(url).get();
            LogUtils.d(logTag,"doRequest value=", value);
        }
        parseConfig(config, value);
        return config;
    }

    private static void parseConfig(ScreamNightConfig config, String json) {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        JSONObject jsonObject = null;
        // Unparsable JSON is logged and replaced by an empty object, so all defaults apply.
        if (!TextUtils.isEmpty(json)) {
            try {
                jsonObject = new JSONObject(json);
            } catch (Exception e) {
                LogUtils.e(logTag, "parseJson ", e);
            }
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        LogUtils.d(logTag, "parse json: ", jsonObject);

        JSONArray popularVoteStatus = jsonObject.optJSONArray("popularVote");
        config.popularVotes = new ArrayList<>();
        if (popularVoteStatus != null) {
            for (int i = 0; i < popularVoteStatus.length(); i++) {
                final JSONArray value = popularVoteStatus.optJSONArray(i);
                // Inner arrays with fewer than two items are dropped, which shifts later rounds
                // down by one. For example, [["A","x"],["B"],["C","y"]] yields A and C, so round 2
                // returns C.
                if (value != null && value.length() >= 2) {
                    config.popularVotes.add(new PopularVote(
                            value.optString(0, context.getString(R.string.multi_scene_popular_voting)),
                            value.optString(1, context.getString(R.string.multi_scene_popular_states))));
                }
            }
        }
        // Each key falls back to its own string resource when absent. The three URL keys below
        // fall back to fixed page addresses.
        config.popularVoteEnd = jsonObject.optString("popularVoteEnd", context.getString(R.string.multi_scene_all_programmes_generated));
        config.interactWaitVote = jsonObject.optString("interactWaitVote", context.getString(R.string.multi_scene_interact_vote_will_begin));
        config.interactVoting = jsonObject.optString("interactVoting", context.getString(R.string.multi_scene_interact_voting));
        config.interactVoteStats = jsonObject.optString("interactVoteStats", context.getString(R.string.multi_scene_interact_vote_stats));
        config.interactVoteResult = jsonObject.optString("interactVoteResult", context.getString(R.string.multi_scene_interact_vote_result));
        config.lotteryNotStart = jsonObject.optString("lotteryNotStart", context.getString(R.string.multi_scene_lottery_will_start));
        config.lotteryUnderway = jsonObject.optString("lotteryUnderway", context.getString(R.string.multi_scene_lottery_underway));
        config.lotteryEnd = jsonObject.optString("lotteryEnd", context.getString(R.string.multi_scene_lottery_end));
        config.popularVoteBtnUrl = jsonObject.optString("popularVoteBtnUrl", "http://cms.video.example/common/tv/litchi-mini/activity/half-carnival-popvote.html");
        config.interactVoteBtnUrl = jsonObject.optString("interactVoteBtnUrl", "http://cms.video.example/common/tv/litchi-mini/activity/half-carnival-intvote.html");
        config.lotteryBtnUrl = jsonObject.optString("lotteryBtnUrl", "http://cms.video.example/common/tv/litchi-mini/activity/half-carnival-lottery.html");
    }

    /**
     * With a null consumer nothing is fetched. Otherwise the consumer is called from inside the
     * job posted through JM.postAsync, not on the caller's stack.
     */
    public static void requestAsync(final ValueCallback<ScreamNightConfig> consumer) {
        LogUtils.d(logTag, "requestScreamNightConfigAsync");
        if (consumer != null) {
            JM.postAsync(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(logTag,"requestScreamNightConfigAsync run");
                    ScreamNightConfig config = buildConfig();
                    consumer.accept(config);
                }
            });
        } else {
            LogUtils.e(logTag,"requestScreamNightConfigAsync consumer is null");
        }
    }

    public String getInteractVoteBtnUrl() {
        return interactVoteBtnUrl;
    }

    public String getInteractVoteResult() {
        return interactVoteResult;
    }

    public String getInteractVoteStats() {
        return interactVoteStats;
    }

    public String getInteractVoting() {
        return interactVoting;
    }

    public String getInteractWaitVote() {
        return interactWaitVote;
    }

    public String getLotteryBtnUrl() {
        return lotteryBtnUrl;
    }

    public String getLotteryEnd() {
        return lotteryEnd;
    }

    public String getLotteryNotStart() {
        return lotteryNotStart;
    }

    public String getLotteryUnderway() {
        return lotteryUnderway;
    }

    public String getPopularVoteBtnUrl() {
        return popularVoteBtnUrl;
    }

    public String getPopularVoteEnd() {
        return popularVoteEnd;
    }

    /**
     * The round is 1-based. For example, with 3 entries, round 3 reads index 2, while round 0, a
     * negative round or round 4 returns a new default title and status pair.
     */
    public PopularVote getPopularVote(int round) {
        final int index = round - 1;
        if (ListUtils.isEmpty(popularVotes) ||
                (index >= popularVotes.size() || (index < 0 ) )) {
            return new PopularVote(AppRuntimeEnv.get().getApplicationContext().getString(R.string.multi_scene_popular_voting),
                    AppRuntimeEnv.get().getApplicationContext().getString(R.string.multi_scene_popular_states));
        }
        return popularVotes.get(index);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("ScreamNightConfig@")
                .append(Integer.toHexString(hashCode())).append("{")
                .append("popularVote=").append("{");
        // Each entry prints its status before its title.
        if (popularVotes != null) {
            for (PopularVote popularVote : popularVotes) {
                builder.append("[").append(popularVote.status)
                        .append(",").append(popularVote.title).append("],");
            }
        }
        builder.append("}");
        builder.append(", popularVoteEnd=").append(popularVoteEnd)
                .append(", interactWaitVote=").append(interactWaitVote)
                .append(", interactVoting=").append(interactVoting)
                .append(", interactVoteStats=").append(interactVoteStats)
                .append(", interactVoteResult=").append(interactVoteResult)
                .append(", lotteryNotStart=").append(lotteryNotStart)
                .append(", lotteryUnderway=").append(lotteryUnderway)
                .append(", lotteryEnd=").append(lotteryEnd)

                .append(", popularVoteBtnUrl=").append(popularVoteBtnUrl)
                .append(", interactVoteBtnUrl=").append(interactVoteBtnUrl)
                .append(", lotteryBtnUrl=").append(lotteryBtnUrl)
                .append("}");

        return builder.toString();
    }

    /**
     * The constructor is private, so instances come only from this class.
     */
    public static class PopularVote {
        private final String title;
        private final String status;

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        private PopularVote(String title, String status) {
            this.title = title;
            this.status = status;
        }
    }
}
