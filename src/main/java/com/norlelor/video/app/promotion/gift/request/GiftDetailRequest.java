/*
 * Fetches the new-user gift activity detail and records the outcome for other components. start
 * goes on only when the activity type is 2. fetchGiftDetail then picks one of two paths: a
 * first-start new-user path gated by the dynamic newUserGift flag, or a returning path gated by
 * the saved new-user gift status and an activity state other than 5. On success it saves the
 * sign-tomorrow flag, activity state, detail and next check time, then posts a sticky detail
 * event. A failure or a closed gate posts an error event, removes the new_user_activity pop and
 * sets the bootup dialog status to 3.
 */
package com.norlelor.video.app.promotion.gift.request;

import android.content.Context;

import com.norlelor.video.app.promotion.gift.util.GiftMessagePoster;
import com.norlelor.video.app.promotion.gift.util.GiftPingbackHelper;
import com.norlelor.video.lib.framework.core.cache.DynamicCache;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.notify.guide.GuidePreference;
import com.norlelor.video.lib.share.gift.GiftUtils;
import com.norlelor.video.lib.share.ifimpl.api.BaseApiProvider;
import com.norlelor.video.lib.share.ifimpl.api.GiftActivityDetailResult;
import com.norlelor.video.lib.share.ifimpl.api.model.Gift;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.api.IPromotionManagerApi;
import com.norlelor.video.lib.share.prioritypop.PriorityPopManager;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;
import com.norlelor.video.lib.share.common.configs.DebugConfig;

import java.util.List;

public class GiftDetailRequest {
    private void fetchGiftDetail() {
        final Context context = AppRuntimeEnv.get().getApplicationContext();

        // A user counts as new only when the control flag says so and this is also the first
        // start.
        boolean isNewUser = (Project.getInstance().getControl().isNewUser() && GiftUtils.isFirstStart());
        boolean isOpenNewUserGiftInDynamic = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().newUserGift();
        LogUtils.d("GiftDetailRequest", "is new user : ", Boolean.valueOf(isNewUser),
                   ",open user gift in dynamic : ", isOpenNewUserGiftInDynamic,
                   ",is debug : ", DebugConfig.isEnabled());

        // The key joins three flags. For example, true, false and true give
        // "gift_task_newUser_true_showNewUserGift_false_DynamicGift_true".
        GiftPingbackHelper.sendNewUserCheckPingback("gift_task_newUser_" + isNewUser + "_showNewUserGift_" +
                                                    Project.getInstance().getBuild().isShowNewUserGift() +
                                                    "_DynamicGift_" + DynamicCache.get().getBoolean("newUserGift", false));
        if (isNewUser) {
            LogUtils.d("GiftDetailRequest", "is open new user gift in dynamic ", isOpenNewUserGiftInDynamic);
            if (isOpenNewUserGiftInDynamic) {
                GetInterfaceTools.getTVApiProvider().requestData("1", "1", "1", new BaseApiProvider<GiftActivityDetailResult>(GiftActivityDetailResult.class) {
                    @Override
                    public void onSuccess(GiftActivityDetailResult result) {
                        LogUtils.i("GiftDetailRequest", "activityDetailRequest->", result);
                        GiftDetailRequest.this.markSignGiftStatus(result);
                        // Saving true here lets later non-first-start runs take the returning path
                        // instead of the error branch.
                        GiftUtils.setNewUserGiftStatus(true);
                        GiftDetailRequest.this.saveGiftStatus(result, context);
                        ProcessDaoHelper.getInstance().saveGiftActivityDetail(result);
                        // The next check time is set to tomorrow's start, which
                        // GiftController.checkLastGiftTime compares against.
                        GiftUtils.setGiftTime(GiftUtils.getTomorrowStartMillis());
                        // The new-user path passes needToast true; the returning path below passes
                        // false.
                        GiftMessagePoster.postTakeGiftMessage(result, true);
                        GiftPingbackHelper.sendNewUserCheckPingback("gift_task_success_" + result.currSignDays);
                    }

                    @Override
                    public void onFailed() {
                        LogUtils.i("GiftDetailRequest", "activityDetailRequest failed");
                        // Saving state 5 sends later returning-path runs straight to the error
                        // branch, with no request.
                        GiftUtils.setGiftActivityState(5);
                        GiftDetailRequest.this.postGiftError();
                        GiftPingbackHelper.sendNewUserCheckPingback("gift_task_fail");
                        PriorityPopManager.getInstance().remove("new_user_activity");
                        PriorityPopManager.getInstance().setStatus("bootup_new_user_activity_dialog", 3);
                    }
                });
            } else {
                // A closed dynamic gate saves false, so later returning-path runs also end in the
                // error branch.
                GiftUtils.setNewUserGiftStatus(false);
                postGiftError();
                PriorityPopManager.getInstance().remove("new_user_activity");
                PriorityPopManager.getInstance().setStatus("bootup_new_user_activity_dialog", 3);
            }
        } else {
            int activityState = GiftUtils.getGiftActivityState();
            LogUtils.i("GiftDetailRequest", "not New ", Integer.valueOf(activityState));
            LogUtils.i("GiftDetailRequest", "getNewUserGiftStatus(context)", Boolean.valueOf(GiftUtils.getNewUserGiftStatus()));
            // Either a false saved status or a saved state of 5 skips the request entirely.
            if (!GiftUtils.getNewUserGiftStatus() || activityState == 5) {
                postGiftError();
                PriorityPopManager.getInstance().remove("new_user_activity");
                PriorityPopManager.getInstance().setStatus("bootup_new_user_activity_dialog", 3);
            } else {
                GetInterfaceTools.getTVApiProvider().requestData("1", "1", "1", new BaseApiProvider<GiftActivityDetailResult>(GiftActivityDetailResult.class) {
                    @Override
                    public void onSuccess(GiftActivityDetailResult result) {
                        GiftDetailRequest.this.markSignGiftStatus(result);
                        GiftDetailRequest.this.saveGiftStatus(result, context);
                        ProcessDaoHelper.getInstance().saveGiftActivityDetail(result);
                        GiftUtils.setGiftTime(GiftUtils.getTomorrowStartMillis());
                        GiftMessagePoster.postTakeGiftMessage(result, false);
                    }

                    @Override
                    public void onFailed() {
                        LogUtils.i("GiftDetailRequest", "unNew onFailed=> ");
                        GiftDetailRequest.this.postGiftError();
                        PriorityPopManager.getInstance().remove("new_user_activity");
                        PriorityPopManager.getInstance().setStatus("bootup_new_user_activity_dialog", 3);
                    }
                });
            }
        }
    }

    /**
     * The first gift with signDays 2 and status 1 or 2 sets the tomorrow flag to true, and the
     * loop stops there. An empty list, or no match, leaves the flag as it was; this method never
     * sets it to false.
     */
    private void markSignGiftStatus(GiftActivityDetailResult activityDetail) {
        List<Gift> gifts = activityDetail.giftList;
        if (!ListUtils.isEmpty(gifts)) {
            for (Gift gift : gifts) {
                if (gift.signDays == 2 && (gift.status == 1 || gift.status == 2)) {
                    GiftUtils.setTomorrowHasGift(true);
                    return;
                }
            }
        }
    }

    /**
     * The state comes from GiftUtils.buildGiftMessage on the fetched detail. It is the value the
     * returning path later reads through getGiftActivityState.
     */
    private void saveGiftStatus(GiftActivityDetailResult activityDetail, Context payload) {
        IPromotionManagerApi.GiftToolbarMessage message = GiftUtils.buildGiftMessage(payload, activityDetail);
        GiftUtils.setGiftActivityState(message.getState());
    }

    /**
     * The error event is posted only when the menu guide should show; otherwise the failure posts
     * nothing.
     */
    private void postGiftError() {
        if (GuidePreference.shouldShowMenuGuide()) {
            GiftMessagePoster.postGiftMsgError();
        }
    }

    /**
     * Activity types other than 2 skip the fetch, so no event is posted and no pop status changes.
     */
    public void start() {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        ProcessDaoHelper dynamicInterfaceProvider = ProcessDaoHelper.getInstance();
        int activityType = dynamicInterfaceProvider.getActivityType(context);
        LogUtils.d("GiftDetailRequest", "invoke, activityType -> ", Integer.valueOf(activityType));
        if (2 == activityType) {
            fetchGiftDetail();
        }
    }
}
