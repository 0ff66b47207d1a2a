/*
 * Turns person recognition results into lottery draws or white-card rewards and pushes the reward
 * data to the overlay. onResultsUpdated keeps only results of the configured person type. After
 * the video and times gates, it either builds chained draw requests when counting is enabled or
 * records white cards locally. Draw requests report back through onGuidesReady, which merges
 * type-10 results into the primary request, lowers the remaining count and posts a notify task on
 * the callback handler. These paths use the handlers, player info and provider that init stores.
 * onFinished starts a prize-info request.
 */
package com.norlelor.video.player.airecognize;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeSettings;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeWhiteCardInfo;
import com.norlelor.video.player.feature.airecognize.bean.config.AIRecognizeLotteryDrawConfig;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeResultListener;
import com.norlelor.video.player.feature.airecognize.data.BaseRecognizeRequest;
import com.norlelor.video.player.feature.airecognize.data.LotteryDrawRequest;
import com.norlelor.video.player.feature.airecognize.data.LotteryRewardData;
import com.norlelor.video.player.feature.airecognize.data.MediaInfo;
import com.norlelor.video.player.feature.airecognize.data.PrizeInfoRequest;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 抽奖控制接口入口
 */
public class LotteryDrawController implements AIRecognizeResultListener, AIRecognizeListener, RecognizeManager {
    /**
     * The hex hash code keeps log lines from different instances apart.
     */
    private final String tag = "Player/AIRecognizeLotteryDrawController" + Integer.toHexString(this.hashCode());
    private PrizeInfoRequest prizeRequest;
    /**
     * Primary draw request of the latest recognition pass. lotteryDrawRecognized resets it and
     * mergeResults reads it.
     */
    private LotteryDrawRequest lotteryRequest = null;
    /**
     * Last posted notify task, kept so the next guide update can take it off the callback queue.
     */
    private LotteryNotifyTask pendingNotify;
    private Handler callbackHandler;
    private Handler mainHandler;
    /**
     * Makes init run once: later calls keep the first handlers and sources until release clears
     * this flag.
     */
    private boolean started;
    private PlayerInfo recognizeSource;
    private AIRecognizeProvider provider;

    /**
     * Posted on the callback handler to hand one request's result to the overlay. The weak
     * reference lets the controller be collected while the task waits in the queue.
     */
    private static class LotteryNotifyTask implements Runnable {
        private WeakReference<LotteryDrawController> controllerRef;
        private BaseRecognizeRequest dataItem;
        private String tag;

        LotteryNotifyTask(String tag, LotteryDrawController lotteryDrawController, BaseRecognizeRequest dataItem) {
            this.controllerRef = new WeakReference<>(lotteryDrawController);
            this.dataItem = dataItem;
            this.tag = tag;
        }

        /**
         * True once the request reports that it has started; onGuidesReady uses this to decide
         * whether to remove the task from the queue.
         */
        public boolean isFinished() {
            return dataItem.isStarted();
        }

        @Override
        public void run() {
            // A request that has already started is skipped, so a stale task does nothing when it
            // runs.
            if (dataItem.isStarted()) {
                return;
            }
            LotteryDrawController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            LogUtils.d(tag, "notifyDataType:", dataItem.getRequestType(), " to overlay start");
            RecognizeView view = controller.provider.getOverlayController();
            if (view != null) {
                LogUtils.d(tag, "notifyDataType:", dataItem.getRequestType(), " to overlay doing");
                view.onRequestDataReady(dataItem.createResult());
            }
            // Runs even when there is no overlay, so the request's loading state changes whether
            // or not a view received the result.
            dataItem.onLoadingChanged(true);
            LogUtils.d(tag, "notifyDataType:", dataItem.getRequestType(), " to overlay end");
        }
    }

    /**
     * Creates one draw request for each allowed star that has a draw id, up to the remaining-times
     * budget. The first request becomes the primary one and reports to this controller. Later
     * requests are zipped into it and started at once, and the primary starts last. Example: with
     * a budget of 2 and allowed stars A, B and C, all with draw ids, A is the primary, B is zipped
     * into it, and the loop stops at C because the budget is 0. A star without a draw id uses none
     * of the budget.
     */
    private void lotteryDrawRecognized(List<RecognizeResultBean> starInfoList) {
        int time = AIRecognizeLotteryDrawConfig.getInstance().getRemainTimes(true);
        // Cleared first, so a pass with no eligible star leaves no primary request for
        // mergeResults.
        lotteryRequest = null;
        for (RecognizeResultBean bean : starInfoList) {
            String resId = bean.getResId();
            String resName = bean.getShortName();
            if (!AIRecognizeLotteryDrawConfig.getInstance().isStarAllowed(resId)) {
                continue;
            }
            // Checked after the allow test, so a disallowed star never ends the loop.
            if (time == 0) {
                break;
            }
            String completeVipLotteryNum = AIRecognizeLotteryDrawConfig.getInstance().getDrawLotteryId(resId);
            LogUtils.d(tag, "onRecognizeSuccess() drawId = ", completeVipLotteryNum);
            if (!TextUtils.isEmpty(completeVipLotteryNum)) {
                if (lotteryRequest == null) {
                    lotteryRequest = new LotteryDrawRequest(completeVipLotteryNum, resName);
                    lotteryRequest.onPrepared(recognizeSource);
                    lotteryRequest.setResultCallback(this);
                } else {
                    LotteryDrawRequest request = new LotteryDrawRequest(completeVipLotteryNum, resName);
                    request.onPrepared(recognizeSource);
                    request.setPlayerConfig(provider);
                    lotteryRequest.zip(request);
                    request.retry();
                }
                time--;
            }
        }
        // Started only after all zipped requests have been attached.
        if (lotteryRequest != null) {
            lotteryRequest.retry();
        }
    }

    /**
     * Builds both handlers from the given loopers. callbackHandler queues the notify tasks, and
     * release empties both queues.
     */
    @Override
    public void init(Looper mainHandlerLooper, Looper callbackHandlerLooper, PlayerInfo source, AIRecognizeProvider config) {
        if (started) {
            return;
        }
        started = true;
        mainHandler = new Handler(mainHandlerLooper);
        callbackHandler = new Handler(callbackHandlerLooper);
        recognizeSource = source;
        provider = config;
    }

    /**
     * Tells the draw config which video is current, using the media's tv id.
     */
    @Override
    public void onInfoUpdated(MediaInfo info) {
        AIRecognizeLotteryDrawConfig.getInstance().setCurrentActivity(info.getTvId());
    }

    /**
     * Path used when counting is off. It takes up to the remaining budget of allowed star ids,
     * saves them as white cards and shows the reward at once, with no network request. The reward
     * list has one count-1 entry per star name. The extra list has one count-1 entry per unopened
     * white card, read before the new cards are saved. Example: a budget of 1 with two allowed
     * stars gives one reward and one saved card.
     */
    private void lotteryDrawWhiteCard2(List<RecognizeResultBean> starInfoList) {
        int remainTimes = AIRecognizeLotteryDrawConfig.getInstance().getRemainTimes(false);
        List<String> starList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();
        for (RecognizeResultBean bean : starInfoList) {
            String resId = bean.getResId();
            String resName = bean.getShortName();
            if (!AIRecognizeLotteryDrawConfig.getInstance().isStarAllowed(resId)) {
                continue;
            }
            if (remainTimes == 0) {
                break;
            }
            starList.add(resId);
            nameList.add(resName);
            remainTimes--;
        }
        if (!ListUtils.isEmpty(starList)) {
            LotteryRewardData data = new LotteryRewardData();
            data.setState(1);
            List<AIRecognizeSettings> extraReward = new ArrayList<>();
            List<AIRecognizeWhiteCardInfo> whiteCards = AIRecognizeLotteryDrawConfig.getInstance().getUnOpenWhiteCard();
            for (int i = 0; i < whiteCards.size(); i++) {
                AIRecognizeSettings settings = new AIRecognizeSettings();
                settings.setCount(1);
                extraReward.add(settings);
            }
            data.setExtraRewardList(extraReward);
            LogUtils.d(tag, "lotteryDrawWhiteCard() starList.size = ", starList.size());
            AIRecognizeLotteryDrawConfig.getInstance().saveWhiteCard(starList);
            List<AIRecognizeSettings> settings = new ArrayList<>();
            for (int i = 0; i < nameList.size(); i++) {
                AIRecognizeSettings set = new AIRecognizeSettings();
                set.setCount(1);
                set.setCode(nameList.get(i));
                settings.add(set);
            }
            data.setRewardList(settings);
            RecognizeView view = provider.getOverlayController();
            if (view != null) {
                view.onRequestDataReady(data);
            }
        }
    }

    /**
     * Only obtains the config singleton, so any setup its getInstance performs happens here rather
     * than on the first recognition.
     */
    @Override
    public void start() {
        AIRecognizeLotteryDrawConfig.getInstance();
    }

    @Override
    public void onGuidesReady(List<BaseRecognizeRequest> dataItem) {
        if (dataItem == null || dataItem.size() == 0) {
            return;
        }
        BaseRecognizeRequest firstItem = dataItem.get(0);
        if (callbackHandler != null && firstItem != null) {
            // A queued earlier task is removed only if its request has started. Otherwise it stays
            // queued and may still run next to the new task.
            if (pendingNotify != null && pendingNotify.isFinished()) {
                callbackHandler.removeCallbacks(pendingNotify);
            }
            LogUtils.d(tag, "mergeRequest type:", firstItem.getRequestType());
            // Type 10 results are merged into the primary lottery request, and the remaining count
            // drops by the merged reward count. mergeResults returns null when no lottery request
            // exists, and then nothing is posted.
            if (firstItem.getRequestType() == 10) {
                BaseRecognizeRequest request = mergeResults(dataItem);
                if (request == null) {
                    return;
                }
                List<AIRecognizeSettings> list = ((LotteryRewardData) request.createResult()).getRewardList();
                // The count drops by the size of the merged list, and that list also holds the
                // primary request's own rewards.
                AIRecognizeLotteryDrawConfig.getInstance().updateRemainTimes(list.size());
                pendingNotify = new LotteryNotifyTask(tag, this, request);
            } else {
                pendingNotify = new LotteryNotifyTask(tag, this, firstItem);
            }
            // For type 10 the task carries the merged primary request, but whether it is posted
            // still depends on the first item's state.
            if (!firstItem.isStarted()) {
                callbackHandler.post(pendingNotify);
            }
        }
    }

    @Override
    public void onResultsUpdated(List<RecognizeResultBean> result) {
        if (result == null || result.size() == 0) {
            return;
        }
        // An empty configured person type turns off lottery handling for all results.
        String PERSON_TYPE = AIRecognizeManager.getInstance().getRecognizeConfig().getBackwardPerson();
        if (TextUtils.isEmpty(PERSON_TYPE)) {
            return;
        }
        List<RecognizeResultBean> personList = new ArrayList<>();
        for (RecognizeResultBean bean : result) {
            if (TextUtils.equals(PERSON_TYPE, bean.getResType())) {
                personList.add(bean);
            }
        }
        LogUtils.d(tag, "onRecognizeSuccess person size=", personList.size());
        if (personList.size() > 0) {
            // The video and times gates are checked only when at least one person matched.
            if (!AIRecognizeLotteryDrawConfig.getInstance().isVideoAllowed()) {
                return;
            }
            if (!AIRecognizeLotteryDrawConfig.getInstance().isTimesAllowed()) {
                return;
            }
            // When counting is enabled, network draws are used; otherwise rewards are granted
            // locally as white cards.
            if (AIRecognizeManager.getInstance().isCountEnabled()) {
                lotteryDrawRecognized(personList);
            } else {
                lotteryDrawWhiteCard2(personList);
            }
        }
    }

    /**
     * Synchronized because it rewrites the primary request's result. The reward lists of the other
     * requests come first and the primary's own list comes last; the primary itself and null lists
     * are skipped. Example: a primary with 1 reward plus others with 2 rewards and null gives 3
     * rewards and state 1. No rewards at all gives state 3. Returns null only when there is no
     * primary request.
     */
    private synchronized BaseRecognizeRequest mergeResults(List<BaseRecognizeRequest> requests) {
        if (lotteryRequest != null) {
            LotteryRewardData result = (LotteryRewardData) lotteryRequest.createResult();
            List<AIRecognizeSettings> msgList = result.getRewardList();
            List<AIRecognizeSettings> allResult = new ArrayList<>();
            for (BaseRecognizeRequest item : requests) {
                if (item == lotteryRequest) {
                    continue;
                }
                LotteryRewardData otherResultData = (LotteryRewardData) item.createResult();
                List<AIRecognizeSettings> otherResult = otherResultData.getRewardList();
                LogUtils.d(tag, "otherResultData:", otherResult);
                if (otherResult == null) {
                    continue;
                }
                allResult.addAll(otherResult);
            }
            if (msgList != null) {
                LogUtils.d(tag, "roo result size:", msgList.size());
                allResult.addAll(msgList);
            }
            LogUtils.d(tag, "all result size:", allResult.size());
            result.setRewardList(allResult);
            if (allResult.size() > 0) {
                result.setState(1);
            } else {
                result.setState(3);
            }
        }
        return lotteryRequest;
    }

    /**
     * Reads isCountEnabled as the login flag. It requests prize info for the partner code only
     * when that flag is set and the video is allowed, with this controller as the result callback.
     */
    private void requestPrizeInfo2() {
        boolean isLogin = AIRecognizeManager.getInstance().isCountEnabled();
        LogUtils.i(tag, "requestPrizeInfo() isLogin:", isLogin);
        if (!isLogin) {
            return;
        }
        if (AIRecognizeLotteryDrawConfig.getInstance().isVideoAllowed()) {
            String partnerCode = AIRecognizeLotteryDrawConfig.getInstance().getPartnerCode();
            prizeRequest = new PrizeInfoRequest(partnerCode);
            prizeRequest.onPrepared(recognizeSource);
            prizeRequest.setPlayerConfig(provider);
            prizeRequest.setResultCallback(this);
            prizeRequest.retry();
        }
    }

    /**
     * Empties both handler queues and allows init to run again. The stored sources and requests
     * are kept.
     */
    @Override
    public void release() {
        started = false;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (callbackHandler != null) {
            callbackHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onFinished() {
        requestPrizeInfo2();
    }

}
