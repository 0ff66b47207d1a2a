/*
 * Builds a top-bar entry that puts a gift button next to a delegated promotion item inside one
 * horizontal container, which stays hidden until a gift message or a promotion arrives. Gift data
 * comes in through the sticky EventBus handler newUserGiftReceiver. It stores the toolbar message
 * and activity detail in fields that clicks, focus changes and refreshes later read, then maps the
 * message state onto the gift view. Promotions come from a reactive task that starts when the data
 * bus delivers "dynamic_request_completed", and they are shown only while the gift layout is not
 * visible. initItemView must run before the other view methods, because it creates both views and
 * registers the observers that onDetach removes.
 */
package com.norlelor.video.lib.share.common.widget.topbar.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.ActionBarAnimaitonUtils;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.common.widget.topbar.control.IBaseTopBarControl;
import com.norlelor.video.lib.share.common.widget.topbar.control.IPromotionControl;
import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarItem;
import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarPromotionItem;
import com.norlelor.video.lib.share.common.widget.topbar.utils.ToolBarPingBackHelper;
import com.norlelor.video.lib.share.common.widget.topbar.utils.TopBarHelper;
import com.norlelor.video.lib.share.common.widget.topbar.utils.TopBarPromotionPref;
import com.norlelor.video.lib.share.common.widget.topbar.view.GiftView;
import com.norlelor.video.lib.share.common.widget.topbar.view.TopBarGiftPromptView;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.home.data.ResourceOperatePingbackModel;
import com.norlelor.video.lib.share.home.promotion.InactiveUserEvent;
import com.norlelor.video.lib.share.home.promotion.TargetPromotionModel;
import com.norlelor.video.lib.share.helper.PromotionResHelper;
import com.norlelor.video.lib.share.ifimpl.api.GiftActivityDetailResult;
import com.norlelor.video.lib.share.ifimpl.api.TVApiProvider;
import com.norlelor.video.lib.share.ifimpl.api.model.Gift;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.IGalaAccountManager;
import com.norlelor.video.lib.share.gift.DateUtils;
import com.norlelor.video.lib.share.gift.GiftUtils;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.api.GiftIconHost;
import com.norlelor.video.lib.share.modulemanager.api.IPromotionManagerApi;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.rxextend.RxErrorConsumer;
import com.norlelor.video.lib.share.rxextend.RxSchedulers;
import com.norlelor.video.lib.share.screensaver.ScreenSaverManager;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.DebugConfig;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the focus listener for the gift view and as the GiftIconHost that reports the gift
 * icon position. Promotion display and item settings are forwarded to a separate
 * BaseTopBarPromotionItem.
 */
public class TopBarHomePromotionItem extends BaseTopBarItem implements GiftIconHost, View.OnFocusChangeListener, IPromotionControl
{
    private static final String TAG = "BaseTopBarItem/TopBarHomePromotionItem";

    /**
     * Outer container that holds the promotion item's view followed by giftView. It starts as GONE
     * and is set to VISIBLE by giftAffectPromotion or when a promotion is shown.
     */
    private LinearLayout itemView;
    /**
     * Copied from GiftEvent.isSuccess() in giftAffectPromotion. Together with the message code, it
     * decides whether the first-day animation layout is used.
     */
    private boolean isNewUser;
    private GiftView giftView;
    /**
     * Animation-clock time of the last shake. It starts at 0, so the first shake runs as soon as
     * that clock is past 500 ms.
     */
    private long mLastShakeRotate;
    /**
     * Created lazily and then reused. It stays null while the local background bitmap is
     * unavailable, and in that case no prompt is ever shown.
     */
    private TopBarGiftPromptView mTopBarGiftPromptView;
    private BaseTopBarPromotionItem promotionItem;
    private IPromotionControl.OnPromotionListener onPromotionListener;

    private GiftActivityDetailResult mGiftActivityDetailResult;

    /**
     * Holds the promotion task subscription so that onDetach can dispose it.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Set on the first successful start and never cleared in this class, so
     * startTopBarPromotionTask subscribes at most once for each instance.
     */
    private Disposable topBarPromotionTask = null;

    /**
     * Default message used until a gift event replaces it. Clicks, focus changes and
     * refreshGiftButton can read it before any event has arrived.
     */
    private IPromotionManagerApi.GiftToolbarMessage mGiftToolbarMessage = new IPromotionManagerApi.GiftToolbarMessage(5);

    /**
     * Set to true only by setFirstAnimationView and set back to false by every other state layout.
     * showGiftToolbarAnimation runs only while it is true.
     */
    private boolean expand = false;
    /**
     * Lets the first onStart skip the next-day gift request. Every later onStart sends it.
     */
    private boolean shouldExecuteOnReStart = false;

    private DynamicReqCompleteObserver mDynamicReqCompleteObserver = new DynamicReqCompleteObserver();
    private GiftDialogDismissObserver giftDialogDismissObserver = new GiftDialogDismissObserver();

    /**
     * The promotion delegate shares this item's context and root view. No views exist until
     * initItemView runs.
     */
    public TopBarHomePromotionItem(Context context, ViewGroup rootView)
    {
        super(context, rootView);
        promotionItem = new BaseTopBarPromotionItem(context, rootView);
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void updateItemView() {
        // The delegate refreshes first, then the gift skin. updateGiftSkin does nothing unless the
        // gift layout is visible.
        promotionItem.updateItemView();
        updateGiftSkin();
    }

    @Override
    public void updateFirstDayGiftHintVisibility() {
        // giftView must already exist, so this may only be called after initItemView.
        if (GiftUtils.isFirstDayGiftReceived()) {
            giftView.hideHintView();
        } else {
            giftView.showHintView();
        }
    }

    @Override
    public void setPosition(int position){
        // The position is forwarded so that both halves of the entry report the same value.
        super.setPosition(position);
        promotionItem.setPosition(position);
    }

    @Override
    public void setOnItemFocusChangeListener(IBaseTopBarControl.OnItemFocusChangeListener onItemFocusChangeListener) {
        super.setOnItemFocusChangeListener(onItemFocusChangeListener);
        // Both the gift view and the promotion item notify the same focus listener.
        promotionItem.setOnItemFocusChangeListener(onItemFocusChangeListener);
    }

    @Override
    public void initItemView() {
        itemView = new LinearLayout(context);
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        itemView.setOrientation(LinearLayout.HORIZONTAL);
        // The container stays hidden until a gift message or promotion makes it visible, so an
        // empty entry takes no space.
        itemView.setVisibility(View.GONE);

        promotionItem.initItemView();

        // initGiftView has to come before updateItemView and the addView calls, because both of
        // them use giftView.
        initGiftView();

        updateItemView();

        // The promotion view is added first, so in this horizontal layout it sits to the left of
        // the gift view.
        itemView.addView(promotionItem.getItemView());
        itemView.addView(giftView);

        // Both observers are declared sticky and main-thread through their SubscribeOnType
        // annotations. They are removed again by key in onDetach.
        ExtendDataBus.getInstance().register("dynamic_request_completed", mDynamicReqCompleteObserver);
        ExtendDataBus.getInstance().register("WELCOME_DIALOG_DISMISS", giftDialogDismissObserver);
        // greenrobot EventBus throws when the same subscriber registers twice, so the check keeps
        // a repeated initItemView call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @SubscribeOnType(sticky = true, threadMode = com.norlelor.video.lib.framework.core.bus.ThreadMode.MAIN)
    private class DynamicReqCompleteObserver implements IDataBus.Observer<String>{
        @Override
        public void update(String result) {
            LogUtils.i(TAG, "DynamicReqCompleteObserver");
            startTopBarPromotionTask();
        }
    }

    @SubscribeOnType(sticky = true, threadMode = com.norlelor.video.lib.framework.core.bus.ThreadMode.MAIN)
    private class GiftDialogDismissObserver implements IDataBus.Observer<String> {
        @Override
        public void update(String result) {
            LogUtils.i(TAG, "giftDialogDismiss");
            // The flag is set by showGiftToolbarAnimation when it actually runs, so an animation
            // that has already played is not played again.
            if (!GiftUtils.isWelcomeToolbarAnimator()) {
                showGiftToolbarAnimation();
            }
            ExtendDataBus.getInstance().unRegister(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ExtendDataBus.getInstance().unRegister("dynamic_request_completed", mDynamicReqCompleteObserver);
        ExtendDataBus.getInstance().unRegister("WELCOME_DIALOG_DISMISS", giftDialogDismissObserver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Disposing the composite cancels the promotion subscription. Because topBarPromotionTask
        // is not cleared, startTopBarPromotionTask will not subscribe again afterwards.
        HomeObservableManager.disposeQuietly(mCompositeDisposable);
    }

    private void initGiftView() {
        giftView = new GiftView(context);
        // The width wraps the content and the height is fixed to the 40dp dimension.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResourceUtil.getDimen(R.dimen.dimen_40dp));
        giftView.setLayoutParams(layoutParams);
        // Gift focus changes are routed to onFocusChange in this class.
        giftView.setOnFocusListenerToExpandLayout(TopBarHomePromotionItem.this);
        giftView.setOnClickListenerToExpandLayout(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The fields are read when the click happens, so the click always acts on the
                // latest message and detail stored by giftAffectPromotion.
                onGiftClick(context,mGiftToolbarMessage,mGiftActivityDetailResult);
            }
        });
    }

    /**
     * Chooses one action from the message state. For states 2 or 4, a logged-in user takes the
     * gift directly and a logged-out user gets the gift dialog event. For other states, the dialog
     * is posted only when currSignDays is 1; otherwise the icon shakes. For example, state 1 with
     * currSignDays 3 leads to a shake. The item click listener is called after all three branches,
     * but not after the null return.
     */
    private void onGiftClick(Context context, IPromotionManagerApi.GiftToolbarMessage mGiftToolbarMessage, GiftActivityDetailResult mGiftActivityDetailResult)
    {
        IGalaAccountManager accountApi = GetInterfaceTools.getIGalaAccountManager();
        boolean isLogin = accountApi.isLogin(context);
        if (mGiftToolbarMessage == null || mGiftActivityDetailResult == null) {
            LogUtils.w(TAG, "onGiftClick: mGiftToolbarMessage or mGiftActivityDetailResult is null.");
            return;
        }
        int state = mGiftToolbarMessage.getState();
        if (state == 2 || state == 4) {
            if (isLogin) {
                ModuleApiProvider.getPromotionManagerApi().takeGift(context, mGiftToolbarMessage, true);
            } else {
                // Marks the detail with a click event source before it is posted in the dialog
                // event.
                mGiftActivityDetailResult.eventSource = "event_source_GiftActivityDetailResult_click";
                LogUtils.i(TAG, "CLICK1");
                eventBusPostDialogGiftMsg(mGiftActivityDetailResult);
            }
        } else if (mGiftActivityDetailResult.currSignDays == 1) {
            mGiftActivityDetailResult.eventSource = "event_source_GiftActivityDetailResult_click";
            LogUtils.i(TAG, "CLICK2");
            eventBusPostDialogGiftMsg(mGiftActivityDetailResult);
        } else {
            shakeGiftIcon();
        }

        if (onItemClickListener != null){
            onItemClickListener.onItemClick(TopBarHomePromotionItem.class,pingbackParams,giftView);
        }
    }

    private void setTakeGiftView(String text) {
        // The gift view decides how the text is displayed for this state.
        giftView.setTakeGiftView(text);
    }

    private void setAvailableGiftView(String text){
        giftView.setAvailableGiftView(text);
    }

    private void setFirstDayGiftView() {
        // Shows both the button and the text with the message text, then sets the hint from the
        // first-day flag.
        giftView.showGiftButtonView();
        giftView.showGiftTextView();
        giftView.setGiftText(mGiftToolbarMessage.getText());
        updateFirstDayGiftHintVisibility();
    }

    /**
     * The first-day animation layout shows the button without text and cannot expand. Setting
     * expand here is what later allows showGiftToolbarAnimation to run.
     */
    private void setFirstAnimationView(int giftStatus) {
        expand = true;
        giftView.setGiftBackground(giftStatus, true);
        giftView.hideGiftTextView();
        giftView.showGiftButtonView();
        giftView.setCanExpand(false);
        updateFirstDayGiftHintVisibility();
    }

    private void setActiveNoGiftView(){
        // This state shows no gift, so the button and the hint are both hidden.
        hideGiftView();
    }

    private void setInActiveWithGiftView(){
        // The button is shown without text, and the hint is always shown, whatever the first-day
        // flag says.
        giftView.hideGiftTextView();
        giftView.showGiftButtonView();
        giftView.showHintView();
    }

    private void setInActiveNoGift()
    {
        // Same result as setActiveNoGiftView. This is also the fallback for any state that
        // giftPromotionVisibilitySetting does not handle.
        hideGiftView();
    }

    private void hideGiftView()
    {
        giftView.hideGiftButtonView();
        giftView.hideHintView();
    }

    /**
     * Only type 1 events with gift types 1 or 3 refresh the account. The refresh runs in a Job
     * enqueued to JobManager. If updateUserInfo reports success, the sticky
     * "update_userinfo_share" name is posted back on the UI thread through RunUtil.
     */
    private void updateVip(final IPromotionManagerApi.GiftEvent giftEvent) {
        if (giftEvent.getType() == 1) {
            final Gift gift = giftEvent.getTakeGift();
            LogUtils.i(TAG, "updateVip: take gift success, update vip status. giftType -> ", gift.giftType);

            if (gift.giftType == 1
                    || gift.giftType == 3) {
                //update vip status.
                JobManager.getInstance().enqueue(JobRequest.from(new Job() {
                    @Override
                    public void doWork() {
                        IGalaAccountManager accountService = GetInterfaceTools.getIGalaAccountManager();
                        accountService.isVip();
                        boolean succ = accountService.updateUserInfo().isSuccess();
                        if (succ) {
                            RunUtil.runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    ExtendDataBus.getInstance().postStickyName("update_userinfo_share");
                                }
                            });
                        }
                    }
                }));
            }
        }
    }

    /**
     * Posts a sticky type 0 event with dialog type 4 that carries the detail. This class is
     * registered too, so it receives the event, but newUserGiftReceiver skips dialog type 4 and
     * updateVip ignores type 0, so nothing changes here.
     */
    private void eventBusPostDialogGiftMsg(GiftActivityDetailResult detailResult) {
        IPromotionManagerApi.GiftEvent giftEvent = new IPromotionManagerApi.GiftEvent(0);
        giftEvent.setDialogType(4);
        giftEvent.setActivityDetail(detailResult);
        EventBus.getDefault().postSticky(giftEvent);
    }

    /**
     * Returns false before initItemView has created giftView, so callers can ask at any time.
     */
    public boolean isGiftViewVisibility(){
        if (giftView != null && giftView.isGiftLayoutVisible()){
            return true;
        }
        return false;
    }

    @Override
    public int[] getIconLocation()
    {
        // Needs giftView, so this can only be called after initItemView.
        return giftView.getIconLocation();
    }

    /**
     * Sticky and main-thread, so the last posted GiftEvent is delivered when the item registers.
     * For type 0 events other than dialog type 4, it builds a message, takes the gift
     * automatically when the state is 2 or 4 and the user is logged in, and then applies the
     * message to the views. updateVip is called for every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void newUserGiftReceiver(IPromotionManagerApi.GiftEvent giftEvent) {
        LogUtils.i(TAG, "newUserGiftReceiver, giftEvent: ", giftEvent);
        if (giftEvent.getType() == 0) {
            if (giftEvent.getDialogType() != 4) {
                GiftActivityDetailResult result = giftEvent.getActivityDetail();
                IPromotionManagerApi.GiftToolbarMessage mag = GiftUtils.buildGiftMessage(context, result);
                LogUtils.i(TAG, "newUserGiftReceiver: ", result);
                int status = mag.getState();
                // The automatic take happens only when the user is logged in. It sends two
                // pingbacks carrying the gift id, then takes the gift with false, while a click
                // passes true.
                if ((status == 2 || status == 4)
                        && GetInterfaceTools.getIGalaAccountManager().isLogin(context)) {
                    PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "5").add("a", "rcv_gift").add("r", String.valueOf(mag.getGift().giftId)).build());
                    PingBack.getInstance().postQYPingbackToMirror(new PingBackParams().add("t", "37").add("a", "rcv_gift").add("r", String.valueOf(mag.getGift().giftId)).build());
                    ModuleApiProvider.getPromotionManagerApi().takeGift(context, mag, false);
                }
                // The event's success flag is what gets stored as isNewUser.
                giftAffectPromotion(mag, result, giftEvent.isSuccess());
            }
        }
        updateVip(giftEvent);
    }

    private void giftAndPromotionSetting() {
        giftPromotionVisibilitySetting(mGiftToolbarMessage);
    }

    /**
     * 设置礼包活动按钮状态
     *
     * @param mag
     */
    private void giftPromotionVisibilitySetting(IPromotionManagerApi.GiftToolbarMessage mag) {
        // A null message leaves the views exactly as they are.
        if (mag == null) {
            return;
        }
        int status = mag.getState();
        String text = mag.getText();
        int giftNum = mag.getCode();
        // Requires that the welcome toolbar animation has not yet played, that the user is new and
        // that the code is 1. For example, code 1, a new user, the flag unset and state 6 select
        // the animation layout and return early. State 6 with code 2 falls through to
        // setFirstDayGiftView.
        boolean isFirstDayGiftAnimator = !GiftUtils.isWelcomeToolbarAnimator() && isNewUser && giftNum == 1;
        if (isFirstDayGiftAnimator && status == 6) {
            setFirstAnimationView(status);
            return;
        }
        // Every state after this point starts from a non-expandable, unfocused background with
        // expand cleared.
        giftView.setGiftBackground(status, false);
        giftView.setCanExpand(false);
        expand = false;
        if (status == 1) {
            setAvailableGiftView(text);
        } else if (status == 2) {
            setTakeGiftView(text);
        } else if (status == 3) {
            setActiveNoGiftView();
        } else if (status == 4) {
            setInActiveWithGiftView();
        } else if (status == 6) {
            setFirstDayGiftView();
            // Sets the background again after setFirstDayGiftView has updated the views.
            giftView.setGiftBackground(status, false);
        } else {
            setInActiveNoGift();
        }

        LogUtils.i(TAG, "giftPromotionVisibilitySetting=> giftStatus=", status);

    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // When the gift layout is hidden, the only work is to remove the prompt on focus loss. The
        // listener is not notified.
        if (!isGiftViewVisibility()){
            if (!b) {
                hideTopBarGiftPromptView();
            }
            return;
        }
        // Zooms to 1.1 on focus gain and back on loss, and reapplies the skin background in both
        // cases.
        AnimationUtil.zoomAnimation(giftView, b, 1.1f, ActionBarAnimaitonUtils.getDelay());
        giftView.setGiftBackground(SkinTransformUtils.getInstance().getFocusStartColor());
        if (b) {
            giftView.setGiftTextColor(SkinTransformUtils.getInstance().getFocusTextColor());
            // No prompt is shown for code 1. A null message, or states 2 and 4, return here before
            // the focus listener is called.
            if (mGiftToolbarMessage == null || mGiftToolbarMessage.getCode() != 1) {
                if (mGiftToolbarMessage == null) {
                    return;
                }
                int status = mGiftToolbarMessage.getState();
                if (status == 2 ||  status ==  4) {
                    return;
                }
                //gift remain length with normal day
                Gift nextGift = mGiftToolbarMessage.getGift();
                // In debug mode, the time is the system time plus the offset in seconds converted
                // to milliseconds; an offset of 60 adds 60000 ms. Otherwise the server time is
                // used.
                long curTime = 0L;
                if (DebugConfig.giftDebugEnabled) {
                    curTime = System.currentTimeMillis() + TVApiProvider.timeOffset.get() * 1000L;
                } else {
                    curTime = DeviceUtils.getServerTimeMillis();
                }

                // The prompt combines the date shifted by the message interval with the next
                // gift's copy text.
                String formatTime = DateUtils.formatDateWithOffset(curTime, mGiftToolbarMessage.getInterval());
                String topbarPromtpMsg = ResourceUtil.getStr(R.string.epg_new_user_dialog_topbar_hint, formatTime, nextGift.copyWriting);
                showTopBarGiftPromptView(topbarPromtpMsg);
            }
        } else {
            // On focus loss, the normal text color is restored and the prompt is removed.
            giftView.setGiftTextColor(ResourceUtil.getColor(R.color.action_bar_text_normal));
            hideTopBarGiftPromptView();
        }
        if (onItemFocusChangeListener != null){
            onItemFocusChangeListener.onItemFocusChange(TopBarHomePromotionItem.class,b,giftView);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with the unregister call in onStop.
        ScreenSaverManager.registerListener(screenSaverStatusListener);
        // A target promotion is refreshed on every start, because its state can change while the
        // screen is away.
        if(isTopBarTargetPromotion)
            refreshPromotionButton();
        if(shouldExecuteOnReStart) {
            ModuleApiProvider.getPromotionManagerApi().sendGiftRequestWhenNextDay();
        } else {
            shouldExecuteOnReStart = true;
        }
        // Runs on every start, including the first one, after the next-day request decision.
        refreshGiftButton();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the listener added in onStart, so screen saver callbacks stop while the item is
        // stopped.
        ScreenSaverManager.unregisterListener(screenSaverStatusListener);
    }

    private void shakeGiftIcon() {
        // Throttles shakes to one per 500 ms. Clicks at 1000 ms and 1300 ms shake only once,
        // because 300 is not more than 500.
        if (AnimationUtils.currentAnimationTimeMillis() - mLastShakeRotate > 500) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake_rotate);
            giftView.getGiftImageView().startAnimation(animation);
            mLastShakeRotate = AnimationUtils.currentAnimationTimeMillis();
        }
    }

    /**
     * Key of the local dynamic resource used as the prompt background.
     */
    private static final String topBarInactiveLabel = "gift_top_bar_bg";
    private void showTopBarGiftPromptView(String topbarPromtpMsg) {
        // The prompt is placed at the top-left of rootView with its natural size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Creation is tried again on each show while the bitmap is missing, so the prompt appears
        // once the resource exists locally.
        if (mTopBarGiftPromptView == null) {
            Bitmap inactiveBg = DynamicResManager.get().loadByLocal(topBarInactiveLabel);
            // 存在不活跃提示bg就显示
            if (inactiveBg != null) {
                mTopBarGiftPromptView = new TopBarGiftPromptView(context, inactiveBg);
            } else {
                LogUtils.i(TAG, "showTopBarGiftPromptView, bitmap is null");
            }
        }

        if (mTopBarGiftPromptView != null) {
            mTopBarGiftPromptView.setPromptText(topbarPromtpMsg);
            // Added to rootView on each show and removed by hideTopBarGiftPromptView.
            rootView.addView(mTopBarGiftPromptView, layoutParams);
        }
    }

    private void hideTopBarGiftPromptView() {
        if (mTopBarGiftPromptView != null) {
            rootView.removeView(mTopBarGiftPromptView);
        }
    }

    /**
     * Checks the cases in order. A new-user project with a toolbar gift shows the "my gift" text,
     * state 1 shows the time text and state 2 shows the action text. Empty strings and all other
     * states leave the current text unchanged.
     */
    public void refreshGiftButton() {
        if(mGiftToolbarMessage != null) {

            int toolbarState = mGiftToolbarMessage.getState();
            Gift getGift = mGiftToolbarMessage.getGift();
            Gift myGift = mGiftToolbarMessage.getToolbarGift();
            if (Project.getInstance().getControl().isNewUser() && myGift != null) {
                giftView.setGiftText(ResourceUtil.getStr(R.string.epg_new_user_my_gift));//我的礼物
            } else if (toolbarState == 1 && getGift != null) {
                String origin = GiftUtils.getGiftTimeText(context, mGiftToolbarMessage.getInterval(), getGift.giftType);
                if (!TextUtils.isEmpty(origin)) {
                    giftView.setGiftText(origin);
                }
            } else if (toolbarState == 2 && getGift != null) {
                String actionTitle = GiftUtils.getGiftActionText(context, getGift.giftType);
                if (!TextUtils.isEmpty(actionTitle)) {
                    giftView.setGiftText(actionTitle);
                }
            }
        }
    }
    /**
     * Both callbacks only log, except that stopping the screen saver also sends the next-day gift
     * request and refreshes a target promotion.
     */
    private final IScreenSaverStatusDispatcher.IStatusListener screenSaverStatusListener = new IScreenSaverStatusDispatcher.IStatusListener()
    {
        @Override
        public void onStart()
        {
            LogUtils.d(TAG, "screenSaver start");
        }

        @Override
        public void onStop()
        {
            LogUtils.d(TAG, "screenSaver stop");
            ModuleApiProvider.getPromotionManagerApi().sendGiftRequestWhenNextDay();
            // 判断是否状态刷新
            if(isTopBarTargetPromotion)
                refreshPromotionButton();
        }
    };

    /**
     * Stores the message, detail and new-user flag before anything else, because the settings and
     * later clicks read them from the fields. The container becomes visible even when the state
     * hides the gift button.
     */
    public void giftAffectPromotion(IPromotionManagerApi.GiftToolbarMessage giftToolbarMessage, GiftActivityDetailResult itemDetailResult, boolean isNewUser) {
        mGiftToolbarMessage = giftToolbarMessage;
        mGiftActivityDetailResult = itemDetailResult;
        this.isNewUser = isNewUser;
        // The promotion is hidden first so the gift state takes over the entry.
        // canShowTopBarPromotion then keeps later promotions away while the gift layout is
        // visible.
        hidePromotionButton();
        giftAndPromotionSetting();
        itemView.setVisibility(View.VISIBLE);
    }
    @Override
    public void setOnItemClickListener(IBaseTopBarControl.OnItemClickListener onItemClickListener) {
        // The click listener is forwarded so that the promotion item reports clicks to the same
        // listener.
        super.setOnItemClickListener(onItemClickListener);
        promotionItem.setOnItemClickListener(onItemClickListener);
    }

    public void showPromotionButton() {
        promotionItem.showPromotionButton();
    }
    public void hidePromotionButton() {
        promotionItem.hidePromotionButton();
    }
    public void refreshPromotionButton() {
        promotionItem.refreshPromotionButton();
    }
    /**
     * Shows the button when either the icon or the name is non-empty. Each call replaces the click
     * listener. A click builds the pingback model, notifies the promotion listener, sends the
     * click pingback and then reports the item click.
     */
    public void showPromotionButton(final EPGData promotionResData) {
        LogUtils.i(TAG, "prepare to showPromotionButton");
        String icon = PromotionResHelper.getTvIcon(promotionResData);
        String res = PromotionResHelper.getShowName(promotionResData);
        if (!TextUtils.isEmpty(icon) || !TextUtils.isEmpty(res)) {
            itemView.setVisibility(View.VISIBLE);
            promotionItem.showPromotionButton(icon, res);
            promotionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResourceOperatePingbackModel pingbackModel = ToolBarPingBackHelper.getResourceOperatePingbackModel(promotionResData);
                    if (onPromotionListener != null) {
                        onPromotionListener.onPromotionResClick(promotionResData, pingbackModel);
                    }
                    //点击上报
                    ToolBarPingBackHelper.sendTopEntryClickPingback(promotionResData, context);
                    if (onItemClickListener != null){
                        onItemClickListener.onItemClick(TopBarHomePromotionItem.class,pingbackParams,promotionItem.getItemView());
                    }
                }
            });
        } else {
            LogUtils.w(TAG, "showPromotionButton, icon == null && res == null");
        }
    }

    /**
     * Has a side effect: while the gift layout is visible, it also clears isTopBarTargetPromotion
     * so that onStart and the screen saver stop refreshing the promotion.
     */
    private boolean canShowTopBarPromotion()
    {
        // The following step will suspend if it has gift promotion
        if (isGiftViewVisibility())
        {
            LogUtils.d(TAG, "startTopBarPromotionTask, gift promotion is available");
            isTopBarTargetPromotion = false;
            return false;
        }
        return true;
    }

    /**
     * True only after a target promotion result. Each result from the task sets it again, and it
     * controls the refresh calls in onStart and in the screen saver listener.
     */
    private boolean isTopBarTargetPromotion = false;
    public void startTopBarPromotionTask() {
        LogUtils.i(TAG, "#startTopBarPromotionTask: ", FunctionModeTool.get().isSupportLottery());

        // Subscribes only once and only when lottery is supported. The work runs on the promotion
        // scheduler and results come back on the main thread. Errors go to the logging consumer
        // instead of crashing the stream.
        if (topBarPromotionTask == null && FunctionModeTool.get().isSupportLottery()) {
            topBarPromotionTask = ModuleApiProvider.getPromotionManagerApi().startTopBarPromotionTask()
                    .subscribeOn(RxSchedulers.getPromotionScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<IPromotionManagerApi.TopPromotionData>() {
                        @Override
                        public void accept(IPromotionManagerApi.TopPromotionData topPromotion) {
                            LogUtils.d(TAG, "startTopBarPromotionTask");
                                if(!canShowTopBarPromotion())
                                    return;
                                // Every result first passes the gift check. It is then handled as
                                // a resource promotion, a target promotion, or anything else,
                                // which hides the button.
                                if (topPromotion.type.equals(IPromotionManagerApi.TopPromotionType.res)) {
                                    LogUtils.d(TAG, "startTopBarPromotionTask, res promotion: ", topPromotion.resPromotionEPG);
                                    isTopBarTargetPromotion = false;
                                    showPromotionButton(topPromotion.resPromotionEPG);
                                } else if (topPromotion.type.equals(IPromotionManagerApi.TopPromotionType.target)) {
                                    LogUtils.d(TAG, "startTopBarPromotionTask, target promotion: ", topPromotion.targetPromotionData);
                                    isTopBarTargetPromotion = true;
                                    // The id stays empty when the event or its position values are
                                    // missing, and the show pingback is still sent.
                                    String activityId="";
                                    InactiveUserEvent targetEvent = topPromotion.targetPromotionData;
                                    if(targetEvent!=null && targetEvent.posValue!=null)
                                    {
                                        activityId =  String.valueOf(targetEvent.posValue.activityId);
                                    }
                                    ToolBarPingBackHelper.sendInactiveUserTopPromotionShowPingBack(activityId,context);
                                    // showInactiveUserButton checks the event and its position
                                    // values for null itself.
                                    showInactiveUserButton(topPromotion.targetPromotionData);
                                } else {
                                    LogUtils.d(TAG, "startTopBarPromotionTask, empty data");
                                    isTopBarTargetPromotion = false;
                                    hidePromotionButton();
                                }
                        }
                    }, RxErrorConsumer.createErrorConsumer(TAG));
            mCompositeDisposable.add(topBarPromotionTask);
        }
    }
    /** 不活跃用户TopBarPromotion接口*/
    public void showInactiveUserButton(final InactiveUserEvent inactiveUserEvent)
    {
        // Logs and returns when the event or its position values are missing. Otherwise it shows
        // the button when either the icon or the picture is non-empty, and reports the show to the
        // promotion listener.
        LogUtils.i(TAG, "prepare to showInactiveUserButton");

        if(inactiveUserEvent == null){
            LogUtils.w(TAG, "showInactiveUserButton inactiveUserEvent == null");
            return;
        }

        TargetPromotionModel.PositionValues data = inactiveUserEvent.posValue;
        if(data == null){
            LogUtils.w(TAG, "showInactiveUserButton inactiveUserEvent.getData() == null");
            return;
        }

        String iconUrl = data.icon;
        String picUrl = data.doc1;
        // The stored state for this activity id decides whether the bubble is shown with the
        // button.
        boolean hasBubble = TopBarPromotionPref.initPromotionState(data.activityId);

        if (!TextUtils.isEmpty(iconUrl) || !TextUtils.isEmpty(picUrl))
        {
            itemView.setVisibility(View.VISIBLE);
            if(onPromotionListener != null){
                onPromotionListener.onPromotionShow(String.valueOf(data.activityId));
            }
            promotionItem.showPromotionButton(iconUrl, picUrl);
            promotionItem.updatePromotionTopPositionStatus(hasBubble);
            promotionItem.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // A click hides the bubble and records the clicked state before jumping, then
                    // sends the click pingback and reports the item click.
                    promotionItem.updatePromotionTopPositionStatus(false);
                    TopBarPromotionPref.setPromotionClickedState(true);
                    LogUtils.i(TAG, "goto inactive user act page");
                    TopBarHelper.promotionViewJump(inactiveUserEvent,context);
                    //点击上报
                    ToolBarPingBackHelper.sendInactiveUserTopPromotionClickPingBack(String.valueOf(inactiveUserEvent.posValue.activityId),context);
                    if (onItemClickListener != null){
                        onItemClickListener.onItemClick(TopBarHomePromotionItem.class,pingbackParams,promotionItem.getItemView());
                    }
                }
            });
        } else {
            LogUtils.w(TAG, "showInactiveUserButton, icon == null && res == null");
        }
    }
    @Override
    public void setAlignLeft(boolean isAlignLeft) {
        super.setAlignLeft(isAlignLeft);
        // Alignment is forwarded so that the promotion item is aligned in the same way.
        promotionItem.setAlignLeft(isAlignLeft);
    }
    @Override
    public void setUseSkin(boolean useSkin){
        super.setUseSkin(useSkin);
        // The skin setting is forwarded so that the promotion item uses it too.
        promotionItem.setUseSkin(useSkin);
    }
    public void updateGiftSkin(){
        // Does nothing while the gift layout is hidden. Otherwise it sets the text color from the
        // current focus, matching what onFocusChange applies.
        if (!isGiftViewVisibility()){
            return;
        }
        giftView.setGiftBackground(SkinTransformUtils.getInstance().getFocusStartColor());
        if (giftView.hasFocus()){
            giftView.setGiftTextColor(SkinTransformUtils.getInstance().getFocusTextColor());
        }else{
            giftView.setGiftTextColor(ResourceUtil.getColor(R.color.action_bar_text_normal));
        }
    }

    @Override
    public void setOnPromotionListener(IPromotionControl.OnPromotionListener onPromotionListener) {
        this.onPromotionListener = onPromotionListener;
    }

    public void showGiftToolbarAnimation() {
        // Runs only after setFirstAnimationView. Setting the welcome flag stops the dismiss
        // observer and the first-day condition from triggering the animation again.
        if (expand) {
            LogUtils.i(TAG, "showGiftToolbarAnimation");
            giftView.showGiftToolbarAnimation(mGiftToolbarMessage.getText());
            GiftUtils.setWelcomeToolbarAnimator(true);
        }
    }
}
