/*
 * Decides when the promotion dialog for inactive users may appear and what happens when it is
 * confirmed. init keeps a weak reference to the context, creates the repository and starts a
 * background request whose body is cached as JSON. startNormalDialogTask and
 * startShowDelayedDialogTask subscribe to the dialog data on the promotion scheduler and select
 * events. On the main thread they pass those events to showPromotionDialog, which applies the
 * per-activity display count from TargetDialogPrefs and hands a ShowDialogRunnable to
 * PriorityPopManager under "inactive_user_dialog". That runnable loads the picture and shows
 * TargetPromotionDialog, and DialogClickHandler routes the confirm action, while all subscriptions
 * sit in one CompositeDisposable that release clears.
 */
package com.norlelor.video.app.promotion.target;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.tvapi.utils.ResponseUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.home.promotion.InactiveUserEvent;
import com.norlelor.video.lib.share.home.promotion.TargetPromotionModel;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.prioritypop.PriorityPopManager;
import com.norlelor.video.lib.share.rxextend.RxErrorConsumer;
import com.norlelor.video.lib.share.rxextend.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.lang.ref.WeakReference;

public class TargetPromotionManager {
    private static final String TAG = "TargetPromotionManager";

    /**
     * Held weakly so the manager does not keep the context alive. Runnables and click handlers
     * receive this same reference object, so clearing it in release also cuts them off.
     */
    private WeakReference<Context> contextRef;

    /**
     * Written by requestAiRegData off the main thread; volatile makes that write visible to
     * threads calling getResponseJson.
     */
    private volatile String responseJson;

    private final CompositeDisposable disposables = new CompositeDisposable();

    private TargetPromotionRepository repo;

    /**
     * Returns the shared reference object itself, not the Context.
     */
    private WeakReference<Context> getContext() {
        return contextRef;
    }

    public void release() {
        // clear() disposes pending subscriptions but leaves the container usable, so the start
        // methods can add new ones afterwards.
        disposables.clear();
        if (contextRef != null) {
            contextRef.clear();
        }
    }

    /**
     * Null until requestAiRegData has received its first response.
     */
    public String getResponseJson(){
        return responseJson;
    }

    /**
     * Must run before the start and request methods; until then repo is null, so those methods
     * either return early or return ofNone.
     */
    public void init(Context context) {
        LogUtils.i(TAG, "init");
        contextRef = new WeakReference<>(context);
        // Each call replaces the repository, and the cached-response request starts right away.
        repo = new TargetPromotionRepository();
        requestAiRegData();
    }

    /**
     * Falls back to a single ofNone event when the repo is missing or yields null, so subscribers
     * always get an Observable.
     */
    public Observable<InactiveUserEvent> requestExitDialogData() {
        if (repo == null) {
            LogUtils.e(TAG, "requestExitDialogData failed cause repo == null");
            return Observable.just(InactiveUserEvent.ofNone());
        }

        if (repo.requestExitDialogData() == null) {
            LogUtils.e(TAG, "requestExitDialogData failed cause repo.requestExitDialogData() == null");
            return Observable.just(InactiveUserEvent.ofNone());
        }
        LogUtils.i(TAG, "requestPromotionTopBarData");
        return repo.requestExitDialogData();
    }

    /**
     * Same ofNone fallback as requestExitDialogData, for the dialog data.
     */
    public Observable<InactiveUserEvent> requestPromotionDialogData() {
        if (repo == null) {
            LogUtils.e(TAG, "requestPromotionDialogData failed cause repo == null");
            return Observable.just(InactiveUserEvent.ofNone());
        }

        if (repo.requestPromotionDialogData() == null) {
            LogUtils.e(TAG, "requestPromotionDialogData failed cause repo.requestPromotionDialogData() == null");
            return Observable.just(InactiveUserEvent.ofNone());
        }
        LogUtils.i(TAG, "requestPromotionDialogData");
        return repo.requestPromotionDialogData();
    }

    /**
     * Same ofNone fallback as requestExitDialogData, for the top-bar data.
     */
    public Observable<InactiveUserEvent> requestPromotionTopBarData() {
        if (repo == null) {
            LogUtils.e(TAG, "requestPromotionTopBarData failed cause repo == null");
            return Observable.just(InactiveUserEvent.ofNone());
        }

        if (repo.requestPromotionTopBarData() == null) {
            LogUtils.e(TAG,
                       "requestPromotionTopBarData failed cause repo.requestPromotionTopBarData() == null");
            return Observable.just(InactiveUserEvent.ofNone());
        }
        LogUtils.i(TAG, "requestPromotionTopBarData");
        return repo.requestPromotionTopBarData();
    }

    /**
     * Holds the weak context and the clicked position values. If the context is gone by click
     * time, contextRef.get() passes null to the navigation calls.
     */
    private static class DialogClickHandler implements TargetPromotionDialog.DialogActionListener {
        private WeakReference<Context> contextRef;
        private TargetPromotionModel.PositionValues promotionValue;

        DialogClickHandler(
                WeakReference<Context> contextRef,
                TargetPromotionModel.PositionValues promotionValue) {
            this.contextRef = contextRef;
            this.promotionValue = promotionValue;
        }

        @Override
        public void onConfirm() {
            // getKvValue yields "" when there is no kv map; the home branch treats that as empty
            // and skips.
            final String resourceGroupId = TargetPromotionValues.getKvValue(promotionValue, "resourceGroupId");
            // Branches are tried in order: "jump_oldmode" opens elder mode, and "home" with a
            // group id opens that home tab. Otherwise a route flag of "1" with a URL navigates
            // through ARouter directly, and anything else opens the common web page with the URL.
            // For example, activityUrl "home" without resourceGroupId and without the route flag
            // ends in the web branch with pageUrl "home".
            if ("jump_oldmode".equals(promotionValue.activityUrl)) {
                ModuleApiProvider.getHomePingbackApi()
                        .sendElderPageShowPingBack("event_jump_" + promotionValue.activityId);
                CreateInterfaceTools.createEpgEntry()
                        .startElderModeActivity(contextRef.get());
            } else if ("home".equals(promotionValue.activityUrl)
                    && !TextUtils.isEmpty(resourceGroupId)) {
                CreateInterfaceTools.createEpgEntry()
                        .startHomeTabByGroupId(contextRef.get(), resourceGroupId);
            } else if ("1".equals(TargetPromotionValues.getKvValue(promotionValue, "route"))
                    && !TextUtils.isEmpty(promotionValue.activityUrl)) {
                ARouter.getInstance()
                        .build(Uri.parse(promotionValue.activityUrl))
                        .navigation(contextRef.get());
            } else {
                ARouter.getInstance()
                        .build("/web/common")
                        .withString("pageUrl", promotionValue.activityUrl)
                        .withString("from", "sytc_sign_" + promotionValue.activityId)
                        .withString("businessParams", WebUtils.generateBusinessParams("distributionActivity", "activityDetail", promotionValue))
                        .navigation(contextRef.get());
                LogUtils.i(TAG, "goto inactive act page, pageUrl = ", promotionValue.activityUrl);
            }

            // The click pingback is sent for every branch, after navigation has been started.
            TargetPromotionPingBack.sendClickPingBack(String.valueOf(promotionValue.activityId));
        }
    }

    private void showPromotionDialog(TargetPromotionModel.PositionValues promotionValue) {
        LogUtils.i(TAG, "showPromotionDialog, promotionValue = ", promotionValue);

        // The runnable is built up front but registered only in the branches that allow a show.
        Runnable dialogRunnable =
                new ShowDialogRunnable(getContext(),
                        promotionValue,
                        "inactive_user_dialog");

        int curCount;
        // 活动不同则重置dialog显示次数
        if (TargetDialogPrefs.isNewActivity(promotionValue.activityId)) {
            // A different activity id always gets a show: the runnable is registered with status
            // 1, and the prefs are set up for the new id before counting.
            PriorityPopManager.getInstance().setRunnableWithStatus(
                    "inactive_user_dialog",
                    dialogRunnable,
                    1);
            TargetDialogPrefs.initDialogState(promotionValue.activityId);
            // The count rises when the dialog is queued, not when it appears, so a failed image
            // load still uses up one show.
            curCount = TargetDialogPrefs.incrementDialogCount();
            LogUtils.i(TAG,
                    "actid:", promotionValue.activityId,
                    " actname:", promotionValue.activityName,
                    " alertTimes:", promotionValue.alertTimes,
                    " curCount:", curCount);
        } else {
            //同一个活动的话，才去判断是否已达到活动弹框次数的上限
            if (TargetDialogPrefs.isDialogGapDay()) {
                curCount = TargetDialogPrefs.getDialogCount();
                // Example: with alertTimes 3 and a stored count of 2, the dialog is queued and the
                // count becomes 3. The next time through this branch, 3 < 3 fails and the entry is
                // removed.
                if (curCount < promotionValue.alertTimes) {
                    PriorityPopManager.getInstance().setRunnableWithStatus(
                            "inactive_user_dialog",
                            dialogRunnable,
                            1);
                    TargetDialogPrefs.updateDialogLastTime();
                    curCount = TargetDialogPrefs.incrementDialogCount();
                    LogUtils.i(TAG,
                            "actid:", promotionValue.activityId,
                            " actname:", promotionValue.activityName,
                            " alertTimes:", promotionValue.alertTimes,
                            " curCount:", curCount);
                } else {
                    PriorityPopManager.getInstance().remove("inactive_user_dialog");
                    LogUtils.i(TAG,
                            "actid:", promotionValue.activityId,
                            " actname:", promotionValue.activityName,
                            " alertTimes:", promotionValue.alertTimes,
                            " already exceeded alertTimes");
                }
            } else {
                // When isDialogGapDay() is false, nothing is queued and any existing entry is
                // removed.
                LogUtils.i(TAG, "cancel dialog");
                PriorityPopManager.getInstance().remove("inactive_user_dialog");
            }
        }
    }

    /**
     * Runs when PriorityPopManager releases the dialog. Every path that shows nothing removes
     * dialogKey from the manager, while a shown dialog leaves the entry for its own cancel or
     * dismiss to update.
     */
    private static class ShowDialogRunnable implements Runnable {
        private WeakReference<Context> contextRef;
        private TargetPromotionModel.PositionValues promotionValue;
        private String dialogKey;

        ShowDialogRunnable(WeakReference<Context> context,
                                  TargetPromotionModel.PositionValues promotionValue,
                                  String dialogKey) {
            this.contextRef = context;
            this.promotionValue = promotionValue;
            this.dialogKey = dialogKey;
        }

        @Override
        public void run() {
            // The context is checked first because it may have been collected or released since
            // the runnable was queued.
            if (contextRef == null || contextRef.get() == null) {
                LogUtils.i(TAG, "DialogRunnable start failed, cause context == null");
                PriorityPopManager.getInstance().remove(dialogKey);
                return;
            }

            // pic1 is the only image the dialog shows, so without it there is nothing to display.
            if (promotionValue == null || StringUtils.isEmpty(promotionValue.pic1)) {
                LogUtils.i(TAG,
                        "DialogRunnable start failed, cause promotionValue is illegal, promotionValue = ",
                        promotionValue);
                PriorityPopManager.getInstance().remove(dialogKey);
                return;
            }

            Context context = contextRef.get();
            // The dialog needs an Activity's FragmentManager, so a context that cannot be turned
            // into an Activity ends the attempt.
            final Activity activity = GalaContextCompatHelper.toActivity(context);
            if (activity == null) {
                LogUtils.i(TAG,
                        "DialogRunnable start failed, cause context ",
                        context,
                        " is not instance of Activity");
                PriorityPopManager.getInstance().remove(dialogKey);
                return;
            }
            ImageRequest imageRequest = new ImageRequest(promotionValue.pic1);
            imageRequest.setShouldBeKilled(false);
            ImageProviderApi.getImageProvider()
                    .loadImage(imageRequest, activity, new IImageCallbackV2() {
                        @Override
                        public void onSuccess(final ImageRequest request, final Bitmap bitmap) {
                            if (bitmap == null) {
                                LogUtils.d(TAG, "DialogRunnable load bitmap success, bitmap == null");
                                PriorityPopManager.getInstance().remove(dialogKey);
                                return;
                            }
                            LogUtils.d(TAG, "DialogRunnable load bitmap success");
                            // If the activity is finishing, nothing is shown and the queue entry
                            // is removed.
                            if (!activity.isFinishing()) {
                                final DialogClickHandler handler = new DialogClickHandler(contextRef, promotionValue);
                                // showDialog returns false on a missing manager or an
                                // IllegalStateException; only a true result sends the show
                                // pingback.
                                if (TargetPromotionDialog.showDialog(activity.getFragmentManager(), bitmap,
                                        handler)) {
                                    TargetPromotionPingBack.sendShowPingBack(
                                            String.valueOf(promotionValue.activityId));
                                } else {
                                    PriorityPopManager.getInstance().remove(dialogKey);
                                }
                            } else {
                                PriorityPopManager.getInstance().remove(dialogKey);
                            }
                        }

                        @Override
                        public void onFailure(final ImageRequest request, final Exception reason) {
                            LogUtils.i(TAG,
                                    "DialogRunnable load bitmap failed, url ",
                                    request.getUrl(),
                                    " error: ",
                                    reason);
                            // A failed load removes the entry just like the other no-show paths.
                            PriorityPopManager.getInstance().remove(dialogKey);
                        }
                    });
        }
    }

    /**
     * Returns without subscribing when the repo is missing or returns null, unlike the request
     * methods, which fall back to ofNone.
     */
    public void startNormalDialogTask() {
        if (repo == null) {
            LogUtils.e(TAG, "startNormalDialogTask failed cause repo == null");
            return;
        }

        if (repo.requestPromotionDialogData() == null) {
            LogUtils.e(TAG,
                       "startNormalDialogTask failed cause repo.requestPromotionDialogData() == null");
            return;
        }

        LogUtils.i(TAG, "startNormalDialogTask");

        disposables.add(repo.requestPromotionDialogData()
                                .filter(new Predicate<InactiveUserEvent>() {
                                    @Override
                                    public boolean test(InactiveUserEvent dialogData) {
                                        return TargetPromotionValues.isNormalDialog(dialogData);
                                    }
                                })
                                .subscribeOn(RxSchedulers.getPromotionScheduler())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<InactiveUserEvent>() {
                                    @Override
                                    public void accept(
                                            InactiveUserEvent targetPromotionEvent)
                                            throws Exception {
                                        // A passing event without position values cannot be shown,
                                        // so the queue entry is dropped.
                                        if (targetPromotionEvent.posValue == null) {
                                            PriorityPopManager.getInstance().remove(
                                                    "inactive_user_dialog");
                                        } else {
                                            showPromotionDialog(targetPromotionEvent.posValue);
                                        }

                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable e) throws Exception {
                                        // Any error from the request or the handler removes the
                                        // queued entry.
                                        PriorityPopManager.getInstance().remove(
                                                "inactive_user_dialog");
                                    }
                                }));
    }

    /**
     * Shows the delay-show dialog for one activity id only; for example, when actId is 42, an
     * event with delayshow "1" and activityId 7 is filtered out.
     */
    public void startShowDelayedDialogTask(final long actId) {
        if (repo == null) {
            LogUtils.e(TAG, "startShowDelayedDialogTask failed cause repo == null");
            return;
        }

        if (repo.requestPromotionDialogData() == null) {
            LogUtils.e(TAG,
                       "startShowDelayedDialogTask failed cause repo.requestPromotionDialogData() == null");
            return;
        }

        LogUtils.i(TAG, "startShowDelayedDialogTask");
        disposables.add(repo.requestPromotionDialogData()
                                .filter(new Predicate<InactiveUserEvent>() {
                                    @Override
                                    public boolean test(InactiveUserEvent event) {
                                        // isDelayShow already requires posValue to be non-null, so
                                        // the id comparison after && never meets a null posValue.
                                        return TargetPromotionValues.isDelayShow(event)
                                                && event.posValue.activityId == actId;
                                    }
                                })
                                .subscribeOn(RxSchedulers.getPromotionScheduler())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<InactiveUserEvent>() {
                                    @Override
                                    public void accept(
                                            InactiveUserEvent targetPromotionEvent)
                                            throws Exception {
                                        // Only events whose code is "003" lead to a show; other
                                        // events that pass the filter are dropped without touching
                                        // the queue.
                                        if ("003".equals(targetPromotionEvent.code)) {
                                            if (targetPromotionEvent.posValue == null) {
                                                throw new NullPointerException(
                                                        "targetPromotionEvent.posValue == null");
                                            }

                                            LogUtils.i(TAG, "showDelayedDialog");
                                            showPromotionDialog(targetPromotionEvent.posValue);
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable e) throws Exception {
                                        // Errors, including the NullPointerException thrown above,
                                        // remove the queued entry.
                                        LogUtils.e(TAG, "showDelayedDialog doOnError, error: ", e);
                                        PriorityPopManager.getInstance().remove(
                                                "inactive_user_dialog");
                                    }
                                }));
    }

    private void requestAiRegData(){
        if (repo == null) {
            LogUtils.e(TAG, "requestAiRegData failed cause repo == null");
            return;
        }

        LogUtils.i(TAG, "requestAiRegData");
        // There is no observeOn here, so the consumer runs off the main thread. Errors go to the
        // consumer RxErrorConsumer creates with this TAG.
        disposables.add(repo.requestAiRegData()
                .subscribeOn(RxSchedulers.getPromotionScheduler())
                .subscribe(new Consumer<ResponseUtils.CallbackResponse<TargetPromotionModel>>() {
                    @Override
                    public void accept(ResponseUtils.CallbackResponse<TargetPromotionModel> targetPromotionEvent) {
                        // Each emission replaces the cached JSON with the serialized response
                        // body.
                        responseJson = JSON.toJSONString(targetPromotionEvent.body);
                    }
                }, RxErrorConsumer.createErrorConsumer(TAG)));
    }
}
