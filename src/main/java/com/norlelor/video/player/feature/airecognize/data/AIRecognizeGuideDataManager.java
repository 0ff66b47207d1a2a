/*
 * Chooses the next recognition guide prompt to show for the current video. When the tvId or play
 * mode changes, getNextGuideData runs three fetch jobs under a CompositeJob and blocks the caller
 * for up to 20 seconds. It then merges and filters the results against dynamic and business config
 * and stores them in a TreeMap ordered by begin time; calls for the same video reuse that map. A
 * per-type GuideStrategy decides whether each candidate may be shown. setPendingGuide and
 * onGuideOver record the guide actually shown, bumping the per-playback count and the strategy
 * counters. loadConfig sets the config and per-play limit that the checks read.
 */
package com.norlelor.video.player.feature.airecognize.data;

import android.annotation.SuppressLint;
import android.os.ConditionVariable;
import android.text.TextUtils;

import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.DefaultJobCallback;
import com.norlelor.video.lib.framework.job.JobListener;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.bean.config.GuideConfig;
import com.norlelor.video.player.feature.airecognize.bean.config.GuideGlobalConfig;
import com.norlelor.video.player.feature.airecognize.bean.config.GuideItemConfig;
import com.norlelor.video.player.feature.airecognize.bean.config.RecognizeDynamicConfig;
import com.norlelor.video.player.feature.airecognize.bean.config.SgGuideConfig;
import com.norlelor.video.player.feature.airecognize.data.guide.CompositeJob;
import com.norlelor.video.player.feature.airecognize.data.guide.GuideRequestJob;
import com.norlelor.video.player.feature.airecognize.data.guide.OldBgmRequestJob;
import com.norlelor.video.player.feature.airecognize.data.guide.OldRequestJob;
import com.norlelor.video.player.feature.airecognize.utils.AIRecognizeTimeUtils;
import com.norlelor.video.player.airecognize.AIRecognizeManager;
import com.norlelor.video.player.airecognize.AIRecognizeProvider;
import com.norlelor.video.player.airecognize.PlayerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 识别引导数据管理
 */
@SuppressLint("LongLogTag")
public class AIRecognizeGuideDataManager {
    private final String tag = "AIRecognizeGuideDataManager@" + Integer.toHexString(hashCode());

    /**
     * Guides from the last fetch, ordered by begin time, so findNextGuide checks the earliest
     * first; a later guide with the same begin time replaces an earlier one.
     */
    private final TreeMap<Integer, AIRecognizeGuideBean> guidesByStart = new TreeMap<>();
    /** 提示的类型各维护一个独立的 {@link GuideStrategy} */
    private final Map<String, GuideStrategy> normalStrategies = new HashMap<>();
    /**
     * Strategies for guides that matched business config, kept apart from the normal ones so each
     * has its own counters; both maps are guarded by the normalStrategies lock and cleared on a
     * new play mode.
     */
    private final Map<String, GuideStrategy> sgStrategies = new HashMap<>();
    /** 动态配置 */
    private RecognizeDynamicConfig dynamicConfig;
    /** 待显示的提示 */
    private AIRecognizeGuideBean pendingGuide;
    /**
     * Per-playback cap on shown guides, set from global config in loadConfig; unlimited until
     * then.
     */
    private int playOnceLimit = Integer.MAX_VALUE;
    /**
     * Guides shown since the last play-mode change; reset in getNextGuideData and bumped in
     * onGuideOver.
     */
    private AtomicInteger guideShownCount = new AtomicInteger();

    /**
     * The tvId whose guides are in guidesByStart; set after each fetch, whether it completed or
     * timed out.
     */
    private String tvId;
    /**
     * Last value of getPlayMode seen by isNewPlayer, starting at 0.
     */
    private int playerId;

    /**
     * 根据业务配置创建新的引导提示
     * @param sgConfig 业务引导配置
     * @return 如果引导到新的提示则返回true
     */
    private boolean checkBusinessGuide(AIRecognizeGuideBean guideBean, SgGuideConfig sgConfig, long timeSeconds, PlayerInfo playerInfo) {
        if (sgConfig == null) {
            return false;
        }

        String programId = guideBean.getResId();
        if (TextUtils.isEmpty(programId)) {
            return false;
        }

        // Business items are looked up by the guide's resId, not by its type.
        List<GuideItemConfig> tipList = sgConfig.getGuideItems(programId);
        if (tipList == null || tipList.size() == 0) {
            return false;
        }

        LogUtils.d(tag, "checkBusinessGuide ", guideBean, ", currentTime=", timeSeconds);
        long startTime;
        long endTime;
        // The first item whose time window covers timeSeconds and whose album, tvId and
        // program-type check passes wins; later items are not examined.
        for (GuideItemConfig tipItemConfig : tipList) {
            endTime = tipItemConfig.getEndTime();
            // A zero or negative end or start time means no bound on that side, and an end equal
            // to the current time already counts as expired. Example: start 100 and end 200 match
            // times 100 through 199.
            if (endTime > 0 && endTime <= timeSeconds) {
                continue;
            }
            startTime = tipItemConfig.getStartTime();
            if (startTime > 0 && startTime > timeSeconds) {
                continue;
            }

            if (!tipItemConfig.isEnabled(playerInfo.getAlbumId(), playerInfo.getTvId(), playerInfo.getProgramType())) {
                LogUtils.d(tag, "checkBusinessGuide check wbConfig false");
                continue;
            }

            // The bean is changed in place; the business flag also routes it to the business
            // strategy in getStrategy and exempts it from the same-type filter in
            // mergeGuideResults.
            guideBean.setBusiness(true);
            guideBean.setGuideContent(fillPlaceholder(tipItemConfig.getGuideContent(), guideBean.getShortName()));
            guideBean.setGuideSubContent(fillPlaceholder(tipItemConfig.getGuideSubContent(), guideBean.getShortName()));

            guideBean.setGuidePoster(tipItemConfig.getGuidePoster());

            LogUtils.d(tag, "checkBusinessGuide business guide ", guideBean);
            return true;
        }

        return false;
    }

    /**
     * Reads dynamicConfig, which loadConfig sets. The checks run in order and the first failure
     * rejects: the white/black list for album, tvId and program type, the per-playback shown
     * count, then the manager's two counters against the global limits.
     */
    private boolean checkGlobalCondition(PlayerInfo playerInfo) {
        LogUtils.i(tag, "in global checkGuideCondition");

        GuideGlobalConfig globalConfig = dynamicConfig.getGuideGlobalConfig();
        if (!globalConfig.isEnabled(playerInfo.getAlbumId(), playerInfo.getTvId(), playerInfo.getProgramType())) {
            LogUtils.i(tag, "checkGuideCondition invalid whiteBlack list");
            return false;
        }

        LogUtils.i(tag, "now guide counts play once:" + guideShownCount.get());
        // Example: with a limit of 3, a request made after three guides have been shown is
        // refused.
        if (guideShownCount.get() >= playOnceLimit) {
            LogUtils.d(tag, "now guide counts:", guideShownCount.get(), " more than:", playOnceLimit);
            return false;
        }

        // The comparison is strictly greater, so a counter equal to its limit still passes.
        if (AIRecognizeManager.getInstance().getRecognizeTotal() > globalConfig.getRecogLimitExpDays()) {
            LogUtils.d(tag, "total guide count is over");
            return false;
        }

        if (AIRecognizeManager.getInstance().getRecognizeLimit() > globalConfig.getGuideCountsOneDay()) {
            LogUtils.i(tag, "today guide count is over");
            return false;
        }

        LogUtils.d(tag, "checkGuideCondition return true");
        return true;
    }

    /**
     * Returns the strategy for the guide's type, creating and caching it on first use; business
     * and normal guides of one type get separate instances and therefore separate counters.
     */
    private GuideStrategy getStrategy(AIRecognizeGuideBean guideBean) {
        GuideStrategy guideStrategy;

        // The normalStrategies monitor guards both maps, matching the clear in getNextGuideData.
        synchronized (normalStrategies) {
            if (guideBean.isBusiness()) {
                guideStrategy = sgStrategies.get(guideBean.getResType());
                if (guideStrategy == null) {
                    guideStrategy = new AIRecognizeSgFrequencyStrategy(AIRecognizeManager.getInstance(), guideBean.getResType());
                    sgStrategies.put(guideBean.getResType(), guideStrategy);
                }
            } else {
                guideStrategy = normalStrategies.get(guideBean.getResType());
                if (guideStrategy == null) {
                    guideStrategy = new AIRecognizeGuideStrategy(AIRecognizeManager.getInstance(), guideBean.getResType());
                    normalStrategies.put(guideBean.getResType(), guideStrategy);
                }
            }
        }

        LogUtils.d(tag, "getGuideStrategy guideBean=", guideBean, ", strategy=", guideStrategy);
        return guideStrategy;
    }

    /**
     * Blocking call: when the tvId or play mode changed, it waits up to 20 seconds for the fetch
     * jobs. Returns null when the stream isn't ready, the tvId is empty, the global limits fail,
     * or no guide passes its strategy.
     */
    public AIRecognizeGuideBean getNextGuideData(PlayerInfo playerInfo, AIRecognizeProvider provider) {
        if (!AIRecognizeManager.getInstance().isStreamReady()) {
            LogUtils.d(this.tag, "getNextGuideData not allowed from adapter");
            return null;
        }

        String currentTvId = playerInfo.getTvId();
        if (TextUtils.isEmpty(currentTvId)) {
            // 没有 tvId 时不弹出提示
            return null;
        }

        if (!checkGlobalCondition(playerInfo)) {
            return null;
        }

        // isNewPlayer stores the new play mode, so only the first call after a change returns
        // true.
        boolean isNewPlayer = isNewPlayer(playerInfo);
        LogUtils.d(this.tag, "getNextGuideData isNewPlayer:", isNewPlayer, ", tvId: ", currentTvId, " ", this.tvId);

        // A new play mode resets per-playback state: the strategies are dropped along with their
        // in-memory counters, and the shown count restarts. A new mode also forces a refetch, even
        // for the same tvId.
        if (isNewPlayer) {
            synchronized (normalStrategies) {
                normalStrategies.clear();
                sgStrategies.clear();
            }
            guideShownCount.set(0);
        }

        // 相同的视频
        if (currentTvId.equals(this.tvId) && !isNewPlayer) {
            // 相同视频，不需要进行重复请求
            AIRecognizeGuideBean dataCurrentTime = findNextGuide(guidesByStart, playerInfo);
            if (dataCurrentTime != null) {
                LogUtils.d(this.tag, "got guide data:", dataCurrentTime, ",startTime:", dataCurrentTime.getBeginMilli());
            } else {
                LogUtils.d(this.tag, "no suit guide data");
            }
            return dataCurrentTime;
        }

        // The merge listener opens this whether or not the jobs succeed, which releases the wait
        // below.
        final ConditionVariable condition = new ConditionVariable();

        // Old guides are dropped before fetching. After a failed or timed-out fetch this tvId is
        // still recorded, so later calls for the same video find an empty map and return null
        // instead of fetching again.
        pendingGuide = null;
        guidesByStart.clear();

        final RecognizeDynamicConfig config = AIRecognizeManager.getInstance().getRecognizeConfig();

        final List<AIRecognizeGuideBean> guides = new ArrayList<>();
        JobCallback jobController = new DefaultJobCallback();
        final OldRequestJob oldRequestJob = new OldRequestJob(currentTvId, config.getBackwardPerson(), config.getBackwardGoods());
        final OldBgmRequestJob oldBgmJob = new OldBgmRequestJob(currentTvId, provider.getAuthorization(), config.getBackwardBgm());
        final GuideRequestJob guideJob = new GuideRequestJob(currentTvId);
        CompositeJob<List<AIRecognizeGuideBean>> mergeJob = new CompositeJob<>("AIGuideRequestMergeJob");
        mergeJob.setChildren(oldRequestJob, oldBgmJob, guideJob);
        mergeJob.setListener(new JobListener<BaseDetailJobWithId<List<AIRecognizeGuideBean>>>() {
            @Override
            public void onJobDone(BaseDetailJobWithId<List<AIRecognizeGuideBean>> job) {
                LogUtils.i(AIRecognizeGuideDataManager.this.tag, "getNextGuideData mergeJob.onJobDone ", job.getState());
                // Results are merged only when the job state is 2; in any other state the
                // condition is still opened, with no guides added.
                if (job.getState() == 2) {
                    // Sources are passed in a fixed order: guideJob, then oldRequestJob, then
                    // oldBgmJob. Because dedup keeps the first copy, this order decides which
                    // duplicate survives.
                    guides.addAll(mergeGuideResults(playerInfo,
                            guideJob.getData(), oldRequestJob.getData(), oldBgmJob.getData()));

                    for (AIRecognizeGuideBean guideBean : guides) {
                        // A guide with the same begin time overwrites the one stored earlier.
                        guidesByStart.put(guideBean.getBeginMilli(), guideBean);
                    }

                    for (AIRecognizeGuideBean guide : guidesByStart.values()) {
                        LogUtils.d(AIRecognizeGuideDataManager.this.tag, "getNextGuideData mergeJob.onJobDone ", guide);
                    }
                }

                condition.open();
            }
        });
        mergeJob.run(jobController);

        // 同步等待
        boolean timeout = !condition.block(20000L);
        LogUtils.i(tag, "getNextGuideData condition=" + !timeout + " size=" + guidesByStart.size());
        // 取消任务
        jobController.cancel();
        this.tvId = currentTvId;
        return findNextGuide(guidesByStart, playerInfo);
    }

    /**
     * Walks guides in ascending begin time and returns the first one its strategy allows at the
     * current position, so the earliest eligible upcoming guide wins.
     */
    private AIRecognizeGuideBean findNextGuide(TreeMap<Integer, AIRecognizeGuideBean> guides,
                                               PlayerInfo playerInfo) {
        LogUtils.d(tag, "findNextGuide ", guides.size(), ", position=", playerInfo.getCurrentPosition());

        for (AIRecognizeGuideBean bean : guides.values()) {
            GuideStrategy strategy = getStrategy(bean);
            if (strategy.canShow(bean, playerInfo.getCurrentPosition())) {
                LogUtils.d(tag, "findNextGuide return ", bean);
                return bean;
            }
        }

        for (AIRecognizeGuideBean bean : guides.values()) {
            GuideStrategy strategy = getStrategy(bean);
            if (strategy.canShow(bean, playerInfo.getCurrentPosition())) {
                LogUtils.d(tag, "findNextGuide return ", bean);
                return bean;
            }
        }

        return null;
    }

    /**
     * Reports a change of getPlayMode against the stored playerId and stores the new value.
     */
    private boolean isNewPlayer(PlayerInfo playerInfo) {
        int newPlayerId = playerInfo.getPlayMode();
        if (playerId != newPlayerId) {
            playerId = newPlayerId;
            return true;
        }
        return false;
    }

    /**
     * getNextGuideData relies on the dynamicConfig set here, so this runs first; when no config is
     * available, the per-play limit keeps its previous value.
     */
    public void loadConfig() {
        dynamicConfig = AIRecognizeManager.getInstance().getRecognizeConfig();
        if (dynamicConfig != null) {
            playOnceLimit = dynamicConfig.getGuideGlobalConfig().getGuideCountsPlayOnce();
        } else {
            LogUtils.e(tag, "loadConfig dynamic config is null");
        }
        LogUtils.d(tag, "loadConfig play once counts:", playOnceLimit);
    }

    /**
     * Combines the sources into one list in source order. A guide is kept only if its type has
     * recognition enabled, it doesn't duplicate one already kept, and it ends up with non-empty
     * content from business or normal config. Example: if any business guide of type A is kept,
     * every non-business A guide is dropped at the end while other types stay.
     */
    private List<AIRecognizeGuideBean> mergeGuideResults(PlayerInfo playerInfo, List<AIRecognizeGuideBean>... sources) {
        LogUtils.d(tag, "mergeGuideResults");

        RecognizeDynamicConfig config = AIRecognizeManager.getInstance().getRecognizeConfig();
        if (config == null) {
            LogUtils.e(tag, "mergeGuideResults dynamic config is null");
            return new ArrayList<>();
        }

        List<AIRecognizeGuideBean> results = new ArrayList<>();
        List<String> businessGuides = new ArrayList<>();
        // Business time windows are checked against server time, not against the play position.
        long serverTime = AIRecognizeTimeUtils.getServerTime();
        for (List<AIRecognizeGuideBean> source : sources) {
            LogUtils.d(tag, "mergeGuideResults source list=", source);
            if (source == null || source.size() == 0) {
                continue;
            }

            for (AIRecognizeGuideBean guideBean : source) {
                if (guideBean == null) {
                    continue;
                }
                if (TextUtils.isEmpty(guideBean.getResType())
                        || !config.isRecognizeEnabledFor(guideBean.getResType())) {
                    // 未开启该功能，避免弹出小提示
                    continue;
                }

                // Dedup runs before any config is applied, so the copy from the earliest source is
                // the one kept.
                if (containsGuide(results, guideBean)) {
                    continue;
                }

                // On a match, checkBusinessGuide fills the content and poster; otherwise the
                // normal config may still fill them below.
                boolean isBusiness = checkBusinessGuide(guideBean, config.getSgGuideConfig(guideBean.getResType()), serverTime, playerInfo);
                if (isBusiness) {
                    if (TextUtils.isEmpty(guideBean.getGuideContent())) {
                        LogUtils.d(tag, "mergeGuideResults ignore no content ", guideBean);
                        continue;
                    }
                    LogUtils.d(tag, "mergeGuideResults add ", guideBean);
                    results.add(guideBean);

                    if (!businessGuides.contains(guideBean.getResType())) {
                        businessGuides.add(guideBean.getResType());
                    }
                } else {
                    // 使用普通引导配置来进行判断
                    GuideConfig guideConfig = config.getGuideConfig(guideBean.getResType());
                    // A type without a normal config isn't filtered here and keeps whatever
                    // content it already had from its source.
                    if (guideConfig != null && !guideConfig.isEnabled(playerInfo.getAlbumId(), playerInfo.getTvId(), playerInfo.getProgramType())) {
                        continue;
                    }

                    if (guideConfig != null) {
                        guideBean.setGuideContent(fillPlaceholder(guideConfig.getGuideContent(), guideBean.getShortName()));
                        guideBean.setGuideSubContent(fillPlaceholder(guideConfig.getGuideSubContent(), guideBean.getShortName()));

                        guideBean.setGuidePoster(guideConfig.getGuidePoster());
                    }

                    if (TextUtils.isEmpty(guideBean.getGuideContent())) {
                        LogUtils.d(tag, "mergeGuideResults ignore no content ", guideBean);
                        continue;
                    }

                    LogUtils.d(tag, "mergeGuideResults add ", guideBean);
                    results.add(guideBean);
                }


            }
        }

        // 有业务提示的类型，过滤掉同类型的非业务提示
        if (businessGuides.size() > 0) {
            // Keeps business guides and guides of types that have no business guide, preserving
            // their order.
            List<AIRecognizeGuideBean> businessResults = new ArrayList<>();
            for (AIRecognizeGuideBean guideBean : results) {
                if (guideBean.isBusiness() || !businessGuides.contains(guideBean.getResType())) {
                    LogUtils.d(tag, "mergeGuideResults real add ", guideBean);
                    businessResults.add(guideBean);
                }
            }
            return businessResults;
        }

        return results;
    }

    /**
     * The type must be the same. Guides then match on begin time plus resId, or on begin time plus
     * shortName when the kept guide has no resId.
     */
    private boolean containsGuide(List<AIRecognizeGuideBean> guideBeanList, AIRecognizeGuideBean newGuideBean) {
        for (AIRecognizeGuideBean oldGuideBean : guideBeanList) {
            if (!TextUtils.equals(oldGuideBean.getResType(), newGuideBean.getResType())) {
                continue;
            }

            if (TextUtils.isEmpty(oldGuideBean.getResId())) {
                if (oldGuideBean.getBeginMilli() == newGuideBean.getBeginMilli()
                        && TextUtils.equals(oldGuideBean.getShortName(), newGuideBean.getShortName())) {
                    return true;
                }
            } else if (oldGuideBean.getBeginMilli() == newGuideBean.getBeginMilli()
                    && TextUtils.equals(oldGuideBean.getResId(), newGuideBean.getResId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Replaces every "##" with shortName. Content is returned unchanged when either string is
     * empty or there is no placeholder, so the marker stays in the text if shortName is missing.
     */
    private String fillPlaceholder(String guideContent, String shortName) {
        if (!TextUtils.isEmpty(guideContent) && !TextUtils.isEmpty(shortName) && guideContent.contains("##")) {
            // replace inserts shortName literally.
            return guideContent.replace("##", shortName);
        }
        return guideContent;
    }

    /**
     * 后一次的推荐可以覆盖前一次
     * @param playerInfo 播放信息
     * @param guideBean 要设置的提示
     */
    public void setPendingGuide(PlayerInfo playerInfo, AIRecognizeGuideBean guideBean) {
        // A null guide leaves the previously pending guide in place.
        if (guideBean == null) {
            return;
        }

        synchronized (this) {
            this.pendingGuide = guideBean;
        }
    }

    /**
     * 指定识别引导提示已经显示
     */
    public void onGuideOver() {
        // 清空待显示的提示
        AIRecognizeGuideBean recognizeGuide = null;
        // Taking and clearing the pending guide under the lock means each pending guide is counted
        // once, even if onGuideOver is called twice.
        synchronized (this) {
            recognizeGuide = this.pendingGuide;
            this.pendingGuide = null;
        }

        LogUtils.d(tag, "onGuideOver data=", recognizeGuide);
        if (recognizeGuide == null) {
            return;
        }

        // Counts against the per-playback limit in checkGlobalCondition, in addition to the
        // strategy's own limits.
        guideShownCount.incrementAndGet();
        // getStrategy picks the business or normal strategy from the bean's current business flag.
        getStrategy(recognizeGuide).increaseGuideCount(recognizeGuide);
    }

    /**
     * 清除待显示的提示
     */
    public synchronized void clearPendingGuide() {
        this.pendingGuide = null;
    }
}
