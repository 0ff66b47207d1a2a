/*
 * Drives the activity card panel of a recognition result view. It binds child views from a root
 * view, fills in titles, counts and detail text, and plays either a "+N" rise-and-fade animation
 * when new cards arrive or a fail flash when none do. Reward data (setActivityCardData), held
 * cards (setActivityHasCollectCardData) and markCollectReady can arrive in any order; each one
 * calls addCardNum, and the animation starts only once all readiness flags are set. isUpdate
 * becomes true when that animation ends or is cancelled, so the count strings then include the new
 * cards. setRootView and initViews must run before the other public methods do anything, and hide
 * resets the per-session state.
 */
package com.norlelor.video.player.feature.airecognize.ui.viewcontroller;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.player.airecognize.AIRecognizeManager;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeLinkInfo;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeSettings;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeTextInfo;
import com.norlelor.video.player.feature.airecognize.bean.config.AIRecognizeLotteryDrawConfig;
import com.norlelor.video.player.feature.airecognize.data.LotteryRewardData;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResponse;
import com.norlelor.video.player.feature.airecognize.ui.CompletionCallback;
import com.norlelor.video.widget.util.AnimationUtils;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityCardController {
    /**
     * Extra reward list from the last response; when non-null it replaces the config's unopened
     * list in getWhiteCardNumString.
     */
    private List<AIRecognizeSettings> preWhiteCardList;
    /**
     * Cards already held; null means they have not been delivered yet, and the count strings then
     * fall back to "0".
     */
    private List<AIRecognizeSettings> collectedCardList;

    private Context context;
    /**
     * Number of new cards whose getCount() is 2 or 4; it is computed before already-collected
     * levels are removed.
     */
    private int otherLotteryCardNum;
    private FrameLayout activityView;
    private CompletionCallback clickListener;

    private TextView detailText;

    private TextView firstNum;
    private View firstIcon;
    private View firstClose;

    private TextView secondNum;

    /**
     * False until the add animation ends or is cancelled; until then the count strings show only
     * previously collected cards.
     */
    private boolean isUpdate = false;

    private ImageView adImage;
    private AIRecognizeTextInfo activityInfo;

    private View rootView;

    private ObjectAnimator addAnimator;

    /**
     * Number of new cards counted toward the first block; it is forced to 0 by
     * updateLotteryCardNum when the total limit would be passed.
     */
    private int lotteryCardNum;
    private TextView firstTitle;
    private TextView secondTitle;
    private FrameLayout secondLayout;
    private FrameLayout addViewLayout;
    private ObjectAnimator failAnimator;

    /**
     * Set once reward data can be turned into counts; it is one of three gates checked in
     * addCardNum.
     */
    private boolean addAniDataReady = false;
    /**
     * Records that setActivityCardData was called at all, even before views existed;
     * refreshLimitState reads it.
     */
    private boolean hasSetData = false;

    /**
     * Lets the limit shake run only on the first showActivityView after construction or hide.
     */
    private boolean firstShow = true;
    private TextView failView;
    /**
     * Set by markCollectReady; it is the second gate in addCardNum.
     */
    private boolean collectReady = false;
    private View blueView;
    private TextView firstAddView;

    /**
     * Guards almost every public method, because the view fields stay null until initViews runs.
     */
    private boolean hasInitViews = false;

    private TextView secondAddView;
    /**
     * Set by refreshLimitState; combined with the remaining-times check, it chooses the "times
     * out" detail text and the delayed shake.
     */
    private boolean hasReachedLimit = false;
    /**
     * New cards from the latest response; removeCollectedCards edits this list in place.
     */
    private List<AIRecognizeSettings> cardList;


    /**
     * The context supplies resources and is converted to an Activity for image loading.
     */
    public ActivityCardController(Context context) {
        this.context = context;
    }

    private void loadActivityBackground(String url) {
        LogUtils.d("Player/UI/AIRecognizeResultCardViewController", "loadActivityBG getPic = ", url);
        // The request decodes at full ARGB_8888 quality and without cropping.
        ImageRequest imageRequest = new ImageRequest(url);
        imageRequest.setScaleType(ImageRequest.ScaleType.NO_CROP);
        imageRequest.setDecodeConfig(Bitmap.Config.ARGB_8888);
        Activity activity = GalaContextCompatHelper.toActivity(context);
        ImageProviderApi.getImageProvider().loadImage(imageRequest, activity, new IImageCallbackV2() {
            @Override
            public void onSuccess(ImageRequest imageRequest2, Bitmap bitmap) {
                LogUtils.d("Player/UI/AIRecognizeResultCardViewController", "loadActivityBG onSuccess ", " imageRequest.getUrl() = ", imageRequest.getUrl());
                // The load completes asynchronously, so a bitmap that arrives after the panel was
                // hidden is dropped instead of being set on the image view.
                if (!ActivityCardController.this.isActivityTabShowing()) {
                    return;
                }
                adImage.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure(ImageRequest imageRequest2, Exception exc) {
                LogUtils.d("Player/UI/AIRecognizeResultCardViewController", "loadActivityBG onFailure  request = ", imageRequest2.getUrl());
            }
        });
    }

    // Drops from the new cards every card whose level has already been collected.
    private void removeCollectedCards() {
        // The outer loop runs backwards so that removing index size does not shift entries not yet
        // visited; break stops at the first level match. Example: cardList levels [1,2,3] with
        // collected [2] leaves [1,3].
        List<AIRecognizeSettings> list = collectedCardList;
        if (list != null) {
            List<AIRecognizeSettings> list2 = cardList;
            if (list2 != null) {
                for (int size = list2.size() - 1; size >= 0; size--) {
                    for (int i = 0; i < collectedCardList.size(); i++) {
                        if (collectedCardList.get(i).getLevel() == cardList.get(size).getLevel()) {
                            cardList.remove(size);
                            break;
                        }
                    }
                }
            }
        }
    }

    private void resetActivityViews() {
        // The view fields are still null before initViews, so there is nothing to reset.
        if (!hasInitViews) {
            return;
        }
        // Restores the normal background that showActivityFail swapped out.
        blueView.setBackgroundResource(R.drawable.ai_recognize_activity_content_blue);
        failView.setVisibility(View.GONE);
        addViewLayout.setVisibility(View.GONE);
        firstAddView.setVisibility(View.GONE);
        secondAddView.setVisibility(View.GONE);
    }

    private void startDelayedShake() {
        if (detailText != null) {
            System.currentTimeMillis();
            // The shake starts 500 ms after being posted on detailText's message queue.
            detailText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimationUtil.shakeAnimation(context, detailText, 66, 500L, 3.0f, 4.0f);
                }
            }, 500L);
        }
    }

    private void showActivityFail() {
        // The fail background is set even when the tab is hidden, and it stays until
        // resetActivityViews restores it.
        blueView.setBackgroundResource(R.drawable.ai_recognize_activity_content_fail);
        LogUtils.d("Player/UI/AIRecognizeResultCardViewController", "showActivityFail");
        if (!isActivityTabShowing()) {
            return;
        }
        // Alpha fades in over the first 20%, holds until 80%, then fades out; with 1800 ms that is
        // 0–360 ms in, a hold until 1440 ms, and out by 1800 ms.
        PropertyValuesHolder ofKeyframe = PropertyValuesHolder.ofKeyframe("alpha", Keyframe.ofFloat(0.0f, 0.0f), Keyframe.ofFloat(0.2f, 1.0f), Keyframe.ofFloat(0.8f, 1.0f), Keyframe.ofFloat(1.0f, 0.0f));
        failView.setVisibility(View.VISIBLE);
        failAnimator = ObjectAnimator.ofPropertyValuesHolder(failView, ofKeyframe);
        failAnimator.setRepeatCount(0);
        failAnimator.setDuration(1800L);
        failAnimator.start();
    }

    private void startActivityAddAnimation() {
        if (!isActivityTabShowing()) {
            return;
        }
        LogUtils.d("Player/UI/AIRecognizeResultCardViewController", "startActivityAddAni mAddAniDataReady = ", Boolean.valueOf(addAniDataReady));
        // The label group moves down 30dp by the halfway point and 60dp by the end, while its
        // alpha goes 0 to 1 to 0 over 500 ms.
        PropertyValuesHolder ofKeyframe = PropertyValuesHolder.ofKeyframe("translationY", Keyframe.ofFloat(0.0f, 0.0f), Keyframe.ofFloat(0.5f, this.context.getResources().getDimension(R.dimen.dimen_030dp)), Keyframe.ofFloat(1.0f, this.context.getResources().getDimension(R.dimen.dimen_060dp)));
        PropertyValuesHolder ofKeyframe2 = PropertyValuesHolder.ofKeyframe("alpha", Keyframe.ofFloat(0.0f, 0.0f), Keyframe.ofFloat(0.5f, 1.0f), Keyframe.ofFloat(1.0f, 0.0f));
        addViewLayout.setVisibility(View.VISIBLE);
        // Each "+N" label is shown only for a positive count; resetActivityViews hides them again.
        if (lotteryCardNum > 0) {
            firstAddView.setVisibility(View.VISIBLE);
            firstAddView.setText("+" + lotteryCardNum);
        }
        if (otherLotteryCardNum > 0) {
            secondAddView.setVisibility(View.VISIBLE);
            secondAddView.setText("+" + otherLotteryCardNum);
        }
        addAnimator = ObjectAnimator.ofPropertyValuesHolder(addViewLayout, ofKeyframe, ofKeyframe2);
        addAnimator.setRepeatCount(0);
        addAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // From now on the count strings add the pending new counts to the collected ones,
                // so the numbers jump only after the animation.
                isUpdate = true;
                // In count mode both blocks are refreshed and the second block's margin follows
                // the new digit count; otherwise only the white-card number is shown.
                if (AIRecognizeManager.getInstance().isCountEnabled()) {
                    firstNum.setText(getActivityCardNumString());
                    secondNum.setText(getOtherCardNumString());
                    updateSecondLayoutMargin();
                    return;
                }
                firstNum.setText(getWhiteCardNumString());
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // On cancel only the first number is refreshed, and the margin is left unchanged.
                isUpdate = true;
                if (AIRecognizeManager.getInstance().isCountEnabled()) {
                    firstNum.setText(getActivityCardNumString());
                } else {
                    firstNum.setText(getWhiteCardNumString());
                }
            }
        });
        addAnimator.setDuration(500L);
        addAnimator.start();
    }

    // New activity cards are not added once the collected total would exceed the configured limit.
    private void updateLotteryCardNum() {
        // Example: 2 new entries with count 3, 4 collected ones and a limit of 5 gives 6 > 5, so
        // lotteryCardNum becomes 0. While collectedCardList is null the limit is not applied.
        lotteryCardNum = getActivityCardNum(cardList);
        if (collectedCardList != null && lotteryCardNum + getActivityCardNum(collectedCardList) > AIRecognizeLotteryDrawConfig.getInstance().getTotalCollectCardNum()) {
            lotteryCardNum = 0;
        }
    }

    private void updateOtherCardNum() {
        // Reads cardList as it is; the callers run this before removeCollectedCards, so cards at
        // already-collected levels still count here.
        otherLotteryCardNum = getOtherLotteryCardNum(cardList);
        LogUtils.d("Player/UI/AIRecognizeResultCardViewController", "updateOtherCardNum mOtherLotteryCardNum = ", Integer.valueOf(otherLotteryCardNum));
    }

    // Shifts the second card block depending on how many digits the first count has.
    private void updateSecondLayoutMargin() {
        if (firstNum == null || collectedCardList == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) secondLayout.getLayoutParams();
        // Reads text already placed in firstNum, so firstNum must be set before this method is
        // called.
        String charSequence = firstNum.getText().toString();
        if (!TextUtils.isEmpty(charSequence)) {
            int length = charSequence.length();
            // One digit or four or more gives 185dp, two digits give 200dp and three give 220dp;
            // for example "12" yields 200dp. Empty text keeps the old margin but still reapplies
            // the params.
            if (length != 2) {
                if (length != 3) {
                    layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.dimen_185dp);
                } else {
                    layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.dimen_220dp);
                }
            } else {
                layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.dimen_200dp);
            }
        }
        secondLayout.setLayoutParams(layoutParams);
    }

    private void addCardNum() {
        LogUtils.d("Player/UI/AIRecognizeResultCardViewController", "addCardNum mAddAniDataReady = ", Boolean.valueOf(addAniDataReady), ",mLotteryCardNum = ", Integer.valueOf(lotteryCardNum), ", mOtherLotteryCardNum = ", Integer.valueOf(otherLotteryCardNum));
        // addCardNum is called from all three data paths; whichever call sets the last of these
        // flags is the one that starts the animation.
        if (!collectReady || !hasInitViews || !addAniDataReady) {
            return;
        }
        // With both counts at zero nothing animates, so isUpdate stays false and the numbers stay
        // unchanged.
        if (lotteryCardNum > 0 || otherLotteryCardNum > 0) {
            startActivityAddAnimation();
        }
    }

    private int getActivityCardNum(List<AIRecognizeSettings> list) {
        if (list == null || list.isEmpty()) {
            LogUtils.d("Player/UI/AIRecognizeResultCardViewController", "getActivityCardNumStr num = ", 0);
            return 0;
        }
        int num = 0;
        for (int index = 0; index < list.size(); index++) {
            // Only entries whose getCount() equals 3 are counted; null or empty lists give 0.
            if (list.get(index).getCount() == 3) {
                num++;
            }
        }
        LogUtils.d("Player/UI/AIRecognizeResultCardViewController", "getActivityCardNumStr num = ", Integer.valueOf(num));
        return num;
    }

    private String getActivityCardNumString() {
        int num;
        if (collectedCardList != null) {
            // Example: 4 collected entries with count 3 and lotteryCardNum 2 show "4" before the
            // animation finishes and "6" after.
            if (isUpdate) {
                num = lotteryCardNum + getActivityCardNum(collectedCardList);
            } else {
                num = getActivityCardNum(collectedCardList);
            }
            return num + "";
        }
        return "0";
    }

    private String getActivityCardString() {
        LogUtils.d("Player/UI/AIRecognizeResultCardViewController", "getActivityCardString   mHasInitViews = ", Boolean.valueOf(hasInitViews));
        String detailSuffix = context.getResources().getString(R.string.airecognize_recognize_detail);
        String nameText;
        // The times-out text needs both a remaining-times value of at most 0 (queried with false)
        // and hasReachedLimit set by refreshLimitState.
        if (AIRecognizeLotteryDrawConfig.getInstance().getRemainTimes(false) <= 0 && hasReachedLimit) {
            nameText = context.getResources().getString(R.string.airecognize_recognize_activity_card_times_out);
        } else {
            nameText = activityInfo != null ? activityInfo.getLongName() : "";
        }
        // The result is the name, then a space, then the detail suffix; without activityInfo it
        // starts with a space.
        return nameText + " " + detailSuffix;
    }

    private String getOtherCardNumString() {
        int num;
        if (collectedCardList != null) {
            // Mirrors getActivityCardNumString but counts with getOtherLotteryCardNum.
            if (isUpdate) {
                num = otherLotteryCardNum + getOtherLotteryCardNum(collectedCardList);
            } else {
                num = getOtherLotteryCardNum(collectedCardList);
            }
        } else {
            num = 0;
        }
        return "" + num;
    }

    private int getOtherLotteryCardNum(List<AIRecognizeSettings> list) {
        int num = 0;
        if (list != null) {
            for (int index = 0; index < list.size(); index++) {
                LogUtils.d("Player/UI/AIRecognizeResultCardViewController", "geOtherLotteryCardNum type = ", Integer.valueOf(list.get(index).getCount()));
                // Counts entries whose getCount() is 2 or 4, so the entries with count 3 counted
                // by getActivityCardNum are never included here.
                if (list.get(index).getCount() == 2 || list.get(index).getCount() == 4) {
                    num++;
                }
            }
        }
        return num;
    }

    private String getWhiteCardNumString() {
        int size = 0;
        if (preWhiteCardList != null) {
            LogUtils.d("Player/UI/AIRecognizeResultCardViewController", "getWhiteCardString   isUpdate = ", Boolean.valueOf(isUpdate), " , mCardList.size() = ", Integer.valueOf(cardList.size()), " , mLotteryCardNum = ", Integer.valueOf(lotteryCardNum), ", mPreWhiteCardList.size() = ", Integer.valueOf(preWhiteCardList.size()));
            // Example: isUpdate true, lotteryCardNum 3 and an extra list of 2 give "5".
            if (isUpdate) {
                size = lotteryCardNum;
                size += preWhiteCardList.size();
            } else {
                size = preWhiteCardList.size();
            }
        } else if (AIRecognizeLotteryDrawConfig.getInstance().getUnOpenWhiteCard() != null) {
            size = AIRecognizeLotteryDrawConfig.getInstance().getUnOpenWhiteCard().size();
        }
        return "" + size;
    }

    private String getWhiteCardString() {
        String string;
        LogUtils.d("Player/UI/AIRecognizeResultCardViewController", "getWhiteCardString   mHasInitViews = ", Boolean.valueOf(hasInitViews), " mCardList = ", cardList);
        String string2 = context.getResources().getString(R.string.airecognize_recognize_login);
        // Same choice as getActivityCardString, but the suffix is the login string instead of the
        // detail string.
        if (AIRecognizeLotteryDrawConfig.getInstance().getRemainTimes(false) <= 0 && hasReachedLimit) {
            string = context.getResources().getString(R.string.airecognize_recognize_white_card_times_out);
        } else {
            string = activityInfo != null ? activityInfo.getLongName() : "";
        }
        return string + " " + string2;
    }

    public void setActivityCardData(RecognizeResponse recognizeResponse) {
        LogUtils.d("Player/UI/AIRecognizeResultCardViewController", "setActivityCardData mHasInitViews =  ", Boolean.valueOf(hasInitViews));
        // Recorded before the view check, so refreshLimitState sees that data arrived even if the
        // response itself is discarded below.
        hasSetData = true;
        // Before initViews the response is not stored, so it is lost.
        if (!hasInitViews) {
            return;
        }
        if (recognizeResponse != null) {
            // The response must be a LotteryRewardData for this cast to succeed.
            LotteryRewardData lotteryRewardData = (LotteryRewardData) recognizeResponse;
            // A null reward list becomes an empty one, which leads to the fail branch below.
            cardList = lotteryRewardData.getRewardList() == null ? new ArrayList<>() : lotteryRewardData.getRewardList();
            preWhiteCardList = lotteryRewardData.getExtraRewardList();
            if (cardList != null && !cardList.isEmpty()) {
                LogUtils.d("Player/UI/AIRecognizeResultCardViewController", "setActivityCardData mCardList.size() =  ", Integer.valueOf(cardList.size()));
                // In count mode the pipeline waits for collected cards; if they are missing,
                // setActivityHasCollectCardData runs it later because cardList is now set.
                if (AIRecognizeManager.getInstance().isCountEnabled()) {
                    if (collectedCardList != null) {
                        addAniDataReady = true;
                        updateOtherCardNum();
                        removeCollectedCards();
                        updateLotteryCardNum();
                        addCardNum();
                    }
                } else {
                    // Without counting, every new card is added with no level filter and no limit.
                    addAniDataReady = true;
                    lotteryCardNum = cardList.size();
                    firstNum.setText(getWhiteCardNumString());
                    addCardNum();
                }
            } else {
                // An empty reward list plays the fail flash instead of the add animation.
                showActivityFail();
            }
        }
    }

    public void setActivityHasCollectCardData(List<AIRecognizeSettings> list) {
        // A null list becomes empty, so collectedCardList is non-null afterwards and the count
        // strings compute real values.
        if (list == null) {
            list = new ArrayList<>();
        }
        collectedCardList = list;
        LogUtils.d("Player/UI/AIRecognizeResultCardViewController", "setActivityHasCollectCardData  list = ", Integer.valueOf(list.size()));
        // Shows the collected totals right away, using whatever isUpdate is at this moment.
        if (hasInitViews) {
            firstNum.setText(getActivityCardNumString());
            secondNum.setText(getOtherCardNumString());
            updateSecondLayoutMargin();
        }
        // When reward data arrived first, the pipeline runs here: the other count is taken,
        // collected levels are removed, then the limit is checked.
        if (cardList != null) {
            addAniDataReady = true;
            updateOtherCardNum();
            removeCollectedCards();
            removeCollectedCards();
            updateLotteryCardNum();
            addCardNum();
        }
    }

    public void setClickListener(CompletionCallback completionCallback) {
        this.clickListener = completionCallback;
    }

    public void setRootView(View view) {
        // Must be called before initViews, which looks up every child view through this root.
        rootView = view;
    }

    public void shakeDetailText() {
        // Shakes right away, without the 500 ms delay of startDelayedShake; detailText must
        // already be bound.
        AnimationUtils.shakeAnimation(context, detailText, 17, 500L, 3.0f, 4.0f);
    }

    public void refreshLimitState() {
        // Once reward data has been set, the limit flag is cleared; otherwise it is set when the
        // remaining times, queried with the count-enabled flag, are at most 0.
        if (hasSetData) {
            hasReachedLimit = false;
        } else {
            if (AIRecognizeLotteryDrawConfig.getInstance().getRemainTimes(AIRecognizeManager.getInstance().isCountEnabled()) <= 0) {
                hasReachedLimit = true;
            } else {
                hasReachedLimit = false;
            }
        }
        LogUtils.d("Player/UI/AIRecognizeResultCardViewController", "show  hasReachCardNumLimit = ", Boolean.valueOf(hasReachedLimit));
    }

    public void showActivityView(AIRecognizeTextInfo aIRecognizeTextInfo) {
        LogUtils.d("Player/UI/AIRecognizeResultCardViewController", "showActivityView  mHasInitViews = ", Boolean.valueOf(hasInitViews), ", isLogin = ", Boolean.valueOf(AIRecognizeManager.getInstance().isCountEnabled()));
        // Ignored before initViews; activityInfo is then not updated either.
        if (!hasInitViews) {
            return;
        }
        // Stored for the detail strings built below and later.
        activityInfo = aIRecognizeTextInfo;
        activityView.setVisibility(View.VISIBLE);
        // Count mode shows both blocks and places the first-block views at 131–182dp; otherwise
        // the second block is hidden and the first-block views move to 269–320dp.
        if (AIRecognizeManager.getInstance().isCountEnabled()) {
            AIRecognizeLinkInfo tabConfig = AIRecognizeLotteryDrawConfig.getInstance().getAIRecognizeTabConfig();
            // tabConfig may be null here; the log and the checks below allow for that.
            LogUtils.d("Player/UI/AIRecognizeResultCardViewController", "AIRecognizeLotteryDrawTabConfigData  data = ", tabConfig == null ? null : tabConfig.getActionUrl(), "/", tabConfig == null ? null : tabConfig.getTip());
            // The tab config's action URL and tip fill the two titles, with string resources as
            // the fallback when they are empty.
            if (tabConfig != null && !TextUtils.isEmpty(tabConfig.getActionUrl())) {
                firstTitle.setText(tabConfig.getActionUrl());
            } else {
                firstTitle.setText(R.string.airecognize_recognize_activity_card);
            }
            if (tabConfig != null && !TextUtils.isEmpty(tabConfig.getTip())) {
                secondTitle.setText(tabConfig.getTip());
            } else {
                secondTitle.setText(R.string.airecognize_recognize_other_card);
            }
            detailText.setText(getActivityCardString());
            firstNum.setTextColor(context.getResources().getColor(R.color.ai_recognize_result_activity_num_activity_color));
            firstIcon.setBackgroundResource(R.drawable.ai_recognize_result_activity_first_icon_bg);
            firstNum.setText(getActivityCardNumString());
            secondNum.setText(getOtherCardNumString());
            // The "+N" label group is lined up with the first number's position in this layout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) addViewLayout.getLayoutParams();
            layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.dimen_161dp);
            addViewLayout.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) firstNum.getLayoutParams();
            layoutParams2.leftMargin = (int) context.getResources().getDimension(R.dimen.dimen_182dp);
            firstNum.setLayoutParams(layoutParams2);
            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) firstClose.getLayoutParams();
            layoutParams3.leftMargin = (int) context.getResources().getDimension(R.dimen.dimen_162dp);
            firstClose.setLayoutParams(layoutParams3);
            FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) firstIcon.getLayoutParams();
            layoutParams4.leftMargin = (int) context.getResources().getDimension(R.dimen.dimen_131dp);
            firstIcon.setLayoutParams(layoutParams4);
            secondLayout.setVisibility(View.VISIBLE);
            firstAddView.setTextColor(context.getResources().getColor(R.color.ai_recognize_result_activity_num_activity_color));
            firstAddView.setShadowLayer(10.0f, 5.0f, 5.0f, Color.parseColor("#9900FF80"));
        } else {
            firstTitle.setText(context.getResources().getString(R.string.airecognize_recognize_activity_card_you_got) + "  " + context.getResources().getString(R.string.airecognize_recognize_unkown_card));
            FrameLayout.LayoutParams layoutParams5 = (FrameLayout.LayoutParams) addViewLayout.getLayoutParams();
            layoutParams5.leftMargin = (int) context.getResources().getDimension(R.dimen.dimen_303dp);
            addViewLayout.setLayoutParams(layoutParams5);
            FrameLayout.LayoutParams layoutParams6 = (FrameLayout.LayoutParams) firstNum.getLayoutParams();
            layoutParams6.leftMargin = (int) context.getResources().getDimension(R.dimen.dimen_320dp);
            firstNum.setLayoutParams(layoutParams6);
            FrameLayout.LayoutParams layoutParams7 = (FrameLayout.LayoutParams) firstClose.getLayoutParams();
            layoutParams7.leftMargin = (int) context.getResources().getDimension(R.dimen.dimen_300dp);
            firstClose.setLayoutParams(layoutParams7);
            FrameLayout.LayoutParams layoutParams8 = (FrameLayout.LayoutParams) firstIcon.getLayoutParams();
            layoutParams8.leftMargin = (int) context.getResources().getDimension(R.dimen.dimen_269dp);
            firstIcon.setLayoutParams(layoutParams8);
            detailText.setText(getWhiteCardString());
            firstNum.setTextColor(context.getResources().getColor(R.color.ai_recognize_result_activity_num_common_color));
            firstNum.setText(getWhiteCardNumString());
            firstIcon.setBackgroundResource(R.drawable.ai_recognize_result_activity_second_icon_bg);
            secondLayout.setVisibility(View.GONE);
            firstAddView.setTextColor(context.getResources().getColor(R.color.ai_recognize_result_activity_num_common_color));
            firstAddView.setShadowLayer(10.0f, 5.0f, 5.0f, context.getResources().getColor(R.color.ai_recognize_result_activity_num_common_color));
        }
        // Shakes only on the first show since construction or hide, and only when the limit was
        // reached.
        if (firstShow && hasReachedLimit) {
            startDelayedShake();
        }
        firstShow = false;
        // The placeholder is set first so that a previous bitmap is not visible while the
        // asynchronous load runs.
        adImage.setImageResource(R.drawable.share_default_image);
        // getTitleText() is used as the background image URL, so aIRecognizeTextInfo must be
        // non-null here.
        loadActivityBackground(aIRecognizeTextInfo.getTitleText());
    }

    public void markCollectReady() {
        // Marks the third readiness flag, then retries the add animation in case the data flags
        // are already set.
        collectReady = true;
        addCardNum();
    }

    public void requestDetailFocus() {
        TextView textView = detailText;
        if (textView != null) {
            // detailText is null before initViews, hence the check.
            textView.requestFocus();
        }
    }

    public void hide() {
        LogUtils.d("Player/UI/AIRecognizeResultCardViewController", "hide");
        if (!hasInitViews) {
            return;
        }
        // Cancelling fires onAnimationCancel, which sets isUpdate and rewrites firstNum; the
        // resets below run afterwards and clear isUpdate again.
        if (addAnimator != null && addAnimator.isRunning()) {
            addAnimator.cancel();
        }
        if (failAnimator != null && failAnimator.isRunning()) {
            failAnimator.cancel();
        }
        // All per-session data and flags are cleared so that the next data cycle starts fresh, and
        // firstShow lets the shake run again.
        cardList = null;
        firstShow = true;
        addAniDataReady = false;
        hasSetData = false;
        isUpdate = false;
        collectReady = false;
        preWhiteCardList = null;
        collectedCardList = null;
        lotteryCardNum = 0;
        otherLotteryCardNum = 0;
        resetActivityViews();
        stopAnimationsAndHide();
    }

    public void stopAnimationsAndHide() {
        if (!hasInitViews) {
            return;
        }
        // Unlike hide, this keeps the card data and flags and only stops the animations and hides
        // the panel.
        if (addAnimator != null && addAnimator.isRunning()) {
            addAnimator.cancel();
            addViewLayout.setVisibility(View.GONE);
        }
        if (failAnimator != null && failAnimator.isRunning()) {
            failAnimator.cancel();
            addViewLayout.setVisibility(View.GONE);
        }
        activityView.setVisibility(View.GONE);
    }

    public void initViews() {
        // rootView must already be set through setRootView.
        activityView = (FrameLayout) rootView.findViewById(R.id.player_airecognizing_activity_view);
        detailText = (TextView) rootView.findViewById(R.id.player_airecognizing_activity_detail);
        blueView = rootView.findViewById(R.id.ai_recognize_activity_detail_blue_view);
        failView = (TextView) rootView.findViewById(R.id.ai_recognize_activity_detail_fail_view);
        adImage = (ImageView) rootView.findViewById(R.id.player_airecognizing_result_ad);
        // A click on the detail text reports onDone to the listener, if one is set.
        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onDone();
                }
            }
        });
        firstTitle = (TextView) rootView.findViewById(R.id.player_airecognizing_activity_first_title);
        firstIcon = rootView.findViewById(R.id.player_airecognizing_activity_first_icon);
        firstNum = (TextView) rootView.findViewById(R.id.player_airecognizing_activity_first_num);
        firstClose = rootView.findViewById(R.id.player_airecognizing_activity_first_x);
        secondTitle = (TextView) rootView.findViewById(R.id.player_airecognizing_activity_second_title);
        secondLayout = (FrameLayout) rootView.findViewById(R.id.player_airecognizing_activity_second_rl);
        secondNum = (TextView) rootView.findViewById(R.id.player_airecognizing_activity_second_num);
        firstAddView = (TextView) rootView.findViewById(R.id.ai_recognize_activity_detail_first_add_view);
        secondAddView = (TextView) rootView.findViewById(R.id.ai_recognize_activity_detail_second_add_view);
        addViewLayout = (FrameLayout) rootView.findViewById(R.id.ai_recognize_activity_detail_add_view_fl);
        // Set only after every lookup above, because the other methods treat this flag as proof
        // that the views exist.
        hasInitViews = true;
        Typeface serifTypeface = FontManager.getInstance().getSerifTypeface();
        if (serifTypeface != null) {
            firstTitle.setTypeface(serifTypeface);
            secondTitle.setTypeface(serifTypeface);
        }
        // Gaining focus zooms the detail text to 1.1 over 300 ms, and losing focus zooms it back.
        detailText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    AnimationUtils.zoomAnimation(detailText, true, 1.1f, 300, true, null);
                } else {
                    AnimationUtils.zoomAnimation(detailText, false, 1.1f, 300, true, null);
                }
            }
        });
    }

    public boolean isActivityTabShowing() {
        // isShown() is true only if activityView and all its ancestors are visible and attached to
        // a window.
        boolean showing = hasInitViews && activityView != null && activityView.isShown();
        LogUtils.d("Player/UI/AIRecognizeResultCardViewController", "isActivityTabIsShowing =  ", Boolean.valueOf(showing));
        return showing;
    }

    public boolean hasDetailFocus() {
        // Returns false before initViews, when detailText is still null.
        return detailText != null && detailText.hasFocus();
    }
}
