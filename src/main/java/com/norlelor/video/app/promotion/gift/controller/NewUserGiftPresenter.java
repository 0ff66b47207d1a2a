/*
 * Drives the new-user gift popups: it receives sticky GiftEvent objects on the main thread through
 * EventBus and turns each one into a dialog, using the event type and the activity detail it
 * carries. Type 0 events on sign-in day 1 lead to a first-day gift dialog, shown at once when
 * click-triggered or queued through PriorityPopManager, in a cloud-image boot-up form or a
 * bundled-image welcome form. On later days they build a toolbar message, cache it with its gift,
 * and prompt logged-out users once per gift id; type 1 events show a success dialog and type 3
 * events an error dialog. The dialogs report back through the PromotionDialogListener methods
 * here, which release popup slots, request the activity detail again, open pages or start login
 * using the cached gift. registerEventBus must run before any event arrives, and
 * requestAndFetchGift only sends requests once a type 0 event has cached a toolbar message.
 */
package com.norlelor.video.app.promotion.gift.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.app.promotion.gift.util.GiftPingbackHelper;
import com.norlelor.video.app.promotion.gift.util.GiftMessagePoster;
import com.norlelor.video.app.promotion.gift.request.GiftDetailRequest;
import com.norlelor.video.app.promotion.dialog.GiftFetchPromptDialog;
import com.norlelor.video.app.promotion.dialog.MorrowGiftFetchPromptDialog;
import com.norlelor.video.app.promotion.dialog.NewUserAutoStartDialog;
import com.norlelor.video.app.promotion.dialog.NewUserWelcomeDialog;
import com.norlelor.video.app.promotion.dialog.VipGiftFetchSuccessDialog;
import com.norlelor.video.app.promotion.dialog.VipRightsDialog;
import com.norlelor.video.app.promotion.dialog.VoucherGiftFetchSuccessDialog;
import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.boot.BootManager;
import com.norlelor.video.lib.share.common.widget.GlobalDialog;
import com.norlelor.video.lib.share.ifimpl.api.GiftActivityDetailResult;
import com.norlelor.video.lib.share.ifimpl.api.model.Gift;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResourcePaths;
import com.norlelor.video.lib.share.ifimpl.dynamic.ILoadCallback;
import com.norlelor.video.lib.share.ifimpl.interaction.HomeIntentFactory;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.AccountErrorMessages;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.api.GiftIconHost;
import com.norlelor.video.lib.share.modulemanager.api.IPromotionManagerApi;
import com.norlelor.video.lib.share.modulemanager.api.PromotionDialogListener;
import com.norlelor.video.lib.share.modulemanager.api.ValueListener;
import com.norlelor.video.lib.share.gift.GiftUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.prioritypop.PriorityPopManager;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;
import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.norlelor.video.lib.share.utils.NewUserActivityDataHolder;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新用户礼包的presenter
 *
 */
public class NewUserGiftPresenter implements PromotionDialogListener {
    private static final String TAG = "NewUserGiftPresenter";
    private Context context;
    private final GiftIconHost callback;
    /**
     * Toolbar message built from the last type 0 event for a sign-in day after the first;
     * requestAndFetchGift reads it, and it is replaced on each such event, even with null.
     */
    private IPromotionManagerApi.GiftToolbarMessage giftMessage;
    /**
     * Holds this presenter while it is registered, so repeated registerEventBus calls register
     * only once until unregisterEventBus clears it again.
     */
    private final AtomicReference<Object> presenterRegistered = new AtomicReference<>();
    /**
     * Activity detail from the last type 0 event whose dialog type is not 4; it stays null until
     * such an event arrives and is only read when a type 1 event decides which VIP success dialog
     * to show.
     */
    private GiftActivityDetailResult activityDetailResult;
    /**
     * Gift taken from the last toolbar message, possibly null; loginAndFetch reads its type to
     * choose the login scene.
     */
    private Gift pendingGift;

    /**
     * The context is used to build dialogs, read preferences and start activities, and the host is
     * told when the first-day hint must be refreshed and asked for the icon location.
     */
    public NewUserGiftPresenter(Context context, GiftIconHost callback) {
        this.context = context;
        this.callback = callback;
    }



    /**
     * Loads the cloud resource "newuser_bootup_dialog" and, once the bitmap arrives, shows the
     * boot-up dialog with it as background and the bundled first-day gift drawable as gift image;
     * this path is used for click-triggered events and places nothing in PriorityPopManager.
     */
    private void loadBootUpDialogSync(){
        DynamicResManager.get().loadByCloud("newuser_bootup_dialog",new ILoadCallback() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // A null bitmap means no dialog at all: there is no fallback to the bundled
                // background and no popup slot is changed.
                if(bitmap!=null){
                     showBootUpDialog(bitmap,
                            BitmapFactory.decodeResource(ResourceUtil.getResource(),R.drawable.a_promotion_gift_first_day));
                }
            }
        });
    }

    /**
     * Shows the first-day dialog right away with both images decoded from bundled drawables; used
     * for click-triggered events when the boot-up variant is not enabled.
     */
    private void showFirstDayGiftLocal(){
        showFirstDayGift(
                BitmapFactory.decodeResource(ResourceUtil.getResource(), R.drawable.a_promotion_bg_gift_first_day),
                BitmapFactory.decodeResource(ResourceUtil.getResource(), R.drawable.a_promotion_gift_first_day));
    }

    /**
     * 显示第一天礼包
     */
    private void showFirstDayGift(Bitmap background, Bitmap giftImage) {
        // The persisted received flag picks the variant: not yet received gives a claim button in
        // button state 1, already received gives the success text in button state 2.
        if (GiftUtils.isFirstDayGiftReceived()) {
            showFirstDayGiftReceived(background, giftImage);
        } else {
            showFirstDayGiftReceivable(background, giftImage);
        }
    }


    /**
     * 显示第一天礼包，点击按钮【立即领取】
     */
    private void showFirstDayGiftReceivable(Bitmap background, Bitmap giftImage) {
        // Clears the first-day hint flag before the dialog opens, the same way showBootUpDialog
        // does.
        GiftUtils.setFirstDayGiftHint(false);
        showGiftDialog(background, giftImage,
                ResourceUtil.getStr(R.string.epg_new_user_first_day_title),
                ResourceUtil.getStr(R.string.epg_new_user_gift_immediately_receive),
                1, new ValueListener<NewUserWelcomeDialog>() {
                    @Override
                    public void onValue(NewUserWelcomeDialog dialog) {
                        // On confirm the received flag is stored first so the host's hint refresh
                        // sees it, then the open dialog switches to the success title and button
                        // state 2 in place; no network request is sent from here.
                        GiftUtils.setFirstDayGiftReceived(true);
                        callback.updateFirstDayGiftHintVisibility();
                        dialog.setButtonText(ResourceUtil.getStr(R.string.epg_new_user_gift_know));
                        dialog.setTitle(ResourceUtil.getStr(R.string.epg_new_user_first_day_receive_success));
                        dialog.setButtonState(2);
                    }
                });
    }

    /**
     * 显示第一天礼包，点击按钮【知道了】
     */
    private void showFirstDayGiftReceived(Bitmap background, Bitmap giftImage) {
        // No confirm listener is given because the received state has no further button state to
        // move to.
        showGiftDialog(background, giftImage,
                ResourceUtil.getStr(R.string.epg_new_user_first_day_receive_success),
                ResourceUtil.getStr(R.string.epg_new_user_gift_know),
                2, null);
    }
    /**
     * 显示获取礼品提示窗口
     */
    private void showGiftTakePrompt(Gift gift) {
        LogUtils.d(TAG, "showGiftTakePromptWindow");
        // Prompt for a gift a logged-out user can take: the title puts gift.copyWriting into a
        // string template and the corner image comes from the dynamic gift directory through
        // loadGiftImage.
        GiftFetchPromptDialog dialog = new GiftFetchPromptDialog(context);
        dialog.setCallback(this);

        String title = ResourceUtil.getStr(R.string.epg_new_user_gift_get, gift.copyWriting);
        Bitmap cornerImage = loadGiftImage("epg_new_user_gift_fetch_prompt.png");
        dialog.setTitle(title);
        dialog.setCornerImage(cornerImage);
        dialog.setGiftType(gift.giftType);
        dialog.showPrompt();

        // Saves true under the gift id as a string, e.g. gift id 42 becomes key "42", so a later
        // type 0 event for gift 42 skips the prompt unless its dialog type is 4.
        AppPreference.get(context, "NewUserGiftDialog").save(String.valueOf(gift.giftId), true);
    }

    /**
     * 显示明日获取礼品提示窗口
     */
    private void showMorrowGiftTakePrompt(final Gift gift) {
        LogUtils.d(TAG, "showMorrowGiftTakePromptWindow: gift -> ", gift);
        // Without the second propagation picture no dialog can be built, so the popup slot is
        // removed at once to let other queued popups go on.
        if (StringUtils.isEmpty(gift.giftPropagatePic2)) {
            LogUtils.d(TAG, "showMorrowGiftTakePromptWindow: giftPropagatePic2 is null.");
            PriorityPopManager.getInstance().remove(XMENTRY_NEW_USER_ACTIVITY);
            return;
        }

        ImageRequest request = new ImageRequest(gift.giftPropagatePic2);
        request.setShouldBeKilled(false);

        // The loader is given an Activity only when the context is one; otherwise it gets null.
        Activity activity = null;
        if (context != null && context instanceof Activity) {
            activity = ((Activity) context);
        }

        // The dialog is built and the shown flag saved only in onSuccess, so when loading fails
        // the flag stays unset and a later event can prompt again.
        ImageProviderApi.getImageProvider().loadImage(request, activity, new IImageCallbackV2() {
            @Override
            public void onSuccess(final ImageRequest request, final Bitmap bitmap) {
                MorrowGiftFetchPromptDialog dialog = new MorrowGiftFetchPromptDialog(context);
                dialog.setCallback(NewUserGiftPresenter.this);

                String title = ResourceUtil.getStr(R.string.epg_new_user_morrow_fetch_prompt_title, gift.giftPropagateDesc);
                Bitmap cornerImage = loadGiftImage("epg_new_user_morrow_gift_fetch_prompt.png");
                dialog.setTitle(title);
                dialog.setCornerImage(cornerImage);
                dialog.setGiftImage(bitmap);
                dialog.setGiftType(gift.giftType);
                dialog.showPrompt();
                AppPreference.get(context, "NewUserGiftDialog").save(String.valueOf(gift.giftId), true);
            }

            @Override
            public void onFailure(ImageRequest imageRequest, Exception e) {
                // Failure only logs: no dialog, the shown flag stays unset, and unlike the
                // missing-picture branch the popup slot is not removed here.
                LogUtils.d(TAG, "showMorrowGiftTakePromptWindow:  is null.");
            }
        });
    }

    /**
     * 显示错误窗口
     */
    private void showTakeGiftErrorWindow(String errorText) {
        LogUtils.d(TAG, "showTakeGiftErrorWindow");

        // Single-button dialog showing the error text from the event; the button only dismisses
        // it.
        final GlobalDialog dialog = new GlobalDialog(context);
        dialog.setParams(errorText, ResourceUtil.getStr(R.string.epg_new_user_gift_take_error_prompt_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 折扣/体验券 获取礼品成功提示窗口
     */
    private void showVoucherGiftTakeSuccess(Gift gift) {
        LogUtils.d(TAG, "showVoucherGiftTakeSuccessWindow");
        // Success dialog for discount or trial vouchers: the title is the account name (empty when
        // logged out) and the message formats gift.copyWriting into the same template the take
        // prompt uses.
        VoucherGiftFetchSuccessDialog dialog = new VoucherGiftFetchSuccessDialog(context);
        dialog.setCallback(this);
        String message = ResourceUtil.getStr(R.string.epg_new_user_gift_get, gift.copyWriting);
        Bitmap cornerImage = loadGiftImage("epg_new_user_gift_fetch_success.png");
        dialog.setTitle(getGiftAccountName());
        dialog.setImage(cornerImage);
        dialog.setMessage(message);
        dialog.showDialog();
    }
    /**
     * Vip 获取礼品成功提示窗口
     */
    private void showVipGiftTakeSuccess(Gift gift, boolean hasTakenVipGift) {
        // isLotteryDraw true picks the one-year VIP text, false the one-day VIP text; that text is
        // then placed inside the gift-get template.
        String state = ResourceUtil.getStr(gift.isLotteryDraw ? R.string.epg_new_user_try_use_one_year_vip : R.string.epg_new_user_try_use_one_day_vip);
        String informationText = ResourceUtil.getStr(R.string.epg_new_user_gift_get, state);
        String userName = getGiftAccountName();

        // Without an earlier VIP gift the rights dialog is built with five images from the dynamic
        // gift directory; otherwise the simpler success dialog is used, with the same background
        // image and text.
        if (!hasTakenVipGift) {
            VipRightsDialog dialog = new VipRightsDialog(context);
            dialog.setCallback(this);
            dialog.setLabel(userName);
            dialog.setHint(informationText);

            Bitmap backgroundImage = loadGiftImage("epg_new_user_gift_fetch_success.png");
            Bitmap focusImage = loadGiftImage("epg_new_user_vip_rights02.png");
            Bitmap normalImage = loadGiftImage("epg_new_user_vip_rights03.png");
            Bitmap pressedImage = loadGiftImage("epg_new_user_vip_rights04.png");
            Bitmap disabledImage = loadGiftImage("epg_new_user_vip_rights05.png");

            dialog.setBackground(backgroundImage);
            dialog.setFocusImage(focusImage);
            dialog.setNormalImage(normalImage);
            dialog.setPressedImage(pressedImage);
            dialog.setDisabledImage(disabledImage);
            // This branch calls onFocus and never showDialog, unlike the other dialogs built in
            // this class.
            dialog.onFocus();

            LogUtils.d(TAG, "showVipGiftTakeSuccessWindow, vip rights and interests");
        } else {
            VipGiftFetchSuccessDialog dialog = new VipGiftFetchSuccessDialog(context);
            dialog.setCallback(this);
            Bitmap backgroundImage = loadGiftImage("epg_new_user_gift_fetch_success.png");
            dialog.setTitle(userName);
            dialog.setImage(backgroundImage);
            dialog.setMessage(informationText);
            dialog.showDialog();

            LogUtils.d(TAG, "showVipGiftTakeSuccessWindow, not vip rights and interests");
        }
    }

    /**
     * 显示礼品
     */
    private void showGiftDialog(Bitmap background, Bitmap giftImage, String title,
                                String buttonText, int durationTime, ValueListener<NewUserWelcomeDialog> listenerValueListener) {
        // durationTime goes straight into setButtonState; callers pass 1 for the claimable state
        // and 2 for the received state.
        NewUserWelcomeDialog dialog = new NewUserWelcomeDialog(context);
        dialog.setBackgroundImage(background);
        dialog.setGiftImage(giftImage);
        dialog.setButtonText(buttonText);
        dialog.setConfirmListener(listenerValueListener);
        dialog.setTitle(title);
        dialog.setButtonState(durationTime);
        dialog.setCallback(this);
        dialog.showDialog();
    }

    /**
     * 领取礼包
     *
     * @param giftMessage 礼包信息
     * @param isManual    是否手动
     */
    private void sendGiftFetchRequests(IPromotionManagerApi.GiftToolbarMessage giftMessage, boolean isManual) {
        // The auth cookie and UID are read once and shared by every take request.
        List<Gift> giftList = giftMessage.getGifts();
        String authCookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        String uid = GetInterfaceTools.getIGalaAccountManager().getUID();

        // Requests go out only for states 2 and 4 with a non-null list; any other state, or an
        // empty list, sends nothing.
        if ((giftMessage.getState() == 2
                || giftMessage.getState() == 4) && giftList != null) {
            for (int i = 0; i < giftList.size(); i++) {
                Gift gift = giftList.get(i);
                // Only the first gift carries true and the caller's manual flag; the rest get
                // false, false. For example three gifts fetched manually send (true, true),
                // (false, false), (false, false).
                if (i == 0) {
                    GiftMessagePoster.takeGift(authCookie, uid, gift, true, isManual);
                } else {
                    GiftMessagePoster.takeGift(authCookie, uid, gift, false, false);
                }
            }
        }
    }

    /**
     * Queues a background job that stores activity type -1 through ProcessDaoHelper; it runs when
     * a toolbar message reports state 5.
     */
    private void enqueueGiftJob(){
        JobManager.getInstance().enqueue(JobRequest.from(new Job() {
            @Override
            public void doWork() {
                ProcessDaoHelper.getInstance().saveActivityType(context, -1);
            }
        }));
    }

    private void openHomePage() {
        LogUtils.d(TAG, "start open homepage");
        int targetPage = -1;
        // Looks for the tab whose channel id equals "1000002" and uses that tab's id as the target
        // page; with a null tab list or no match targetPage stays -1 and no intent is started.
        List<TabModel> tabModels = ModuleApiProvider.getHomePingbackApi().getTabInfo();

        if (tabModels != null) {
            for (TabModel tabModel : tabModels) {
                // The channel id is turned into a string so it can be compared against the string
                // literal.
                if ("1000002".equals(String.valueOf(tabModel.getChannelId()))) {
                    targetPage = tabModel.getId();
                    break;
                }
            }
        }

        LogUtils.d(TAG, "target page = ", targetPage);

        if (targetPage != -1) {
            Intent intent = HomeIntentFactory.createHomeIntent();
            intent.putExtra("home_target_page", targetPage);
            // Any exception from startActivity is caught and only logged, so a missing home
            // activity does not break the dialog callback.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtils.d(TAG, "ActivityNotFoundException", e);
            }
        }
    }

    /**
     * Several dismiss callbacks call this, so the activity detail is requested again after a gift
     * dialog closes.
     */
    private void requestGiftActivityDetail() {
        LogUtils.d(TAG, "requestGiftActivityDetail");
        new GiftDetailRequest().start();
    }

    /**
     * Public entry that marks the fetch as manual; only the first gift in the message gets that
     * flag.
     */
    public void fetchGifts(IPromotionManagerApi.GiftToolbarMessage giftMessage) {
        sendGiftFetchRequests(giftMessage, true);
    }


    /****************************************** dialog listener **********************************************/
    @Override
    public void onGiftDialogDismiss() {
        // Releases the regular new-user popup slot so PriorityPopManager can go on with other
        // popups.
        PriorityPopManager.getInstance().remove(XMENTRY_NEW_USER_ACTIVITY);
    }

    @Override
    public void goToHomePage() {
        // Only requests the activity detail again; the home page itself is opened by
        // onOpenHomePage.
        LogUtils.d(TAG, "goToHomePage");
        requestGiftActivityDetail();
    }

    @Override
    public void onVipGiftFetchSuccessDialogDismiss() {
        LogUtils.d(TAG, "onVipGiftFetchSuccessDialogDismiss");
        requestGiftActivityDetail();
    }

    @Override
    public void onOpenHomePage() {
        openHomePage();
    }

    @Override
    public void onVipGiftRightsDialogDismiss() {
        LogUtils.d(TAG, "onVipGiftRightsDialogDismiss");
        requestGiftActivityDetail();
    }

    @Override
    public void loginAndFetch(
            String productId, String activityInfo, String activityInfoType) {
        // pendingGift is set only by type 0 events for later sign-in days, so before such an event
        // login is not started.
        if (pendingGift == null) {
            LogUtils.d(TAG, "loginAndFetch, no can take gift");
            return;
        }

        String loginScene = "";
        int giftType = pendingGift.giftType;

        // Types 1 and 3 log in with scene "gift_vip" and type 2 with "gift_coupon"; any other type
        // leaves the scene empty but still starts login.
        if (giftType == 1 || giftType == 3) {
            loginScene = "gift_vip";
        } else if (giftType == 2) {
            loginScene = "gift_coupon";
        } else {
            LogUtils.d(TAG, "loginAndFetch, can not distinguish gift type, type : ", giftType);
        }

        LogUtils.d(TAG, "loginAndFetch: giftType -> ", giftType);

        GetInterfaceTools.getLoginProvider().startLoginActivity(context, loginScene, productId, activityInfo, activityInfoType, 3, 10);
    }

    @Override
    public void onVoucherGiftFetchSuccessDialogDismiss() {
        LogUtils.d(TAG, "onVoucherGiftFetchSuccessDialogDismiss,");
        requestGiftActivityDetail();
    }

    @Override
    public void openWebPage() {
        // Opens the common web page route through ARouter with fixed extras, using the presenter's
        // context for navigation.
        ARouter.getInstance().build("/web/common").withInt("currentPageType", 1).withString("incomeSrc", "")
                .withString("from", "").withInt("enterType", 29).withString("buyFrom", "").navigation(context);
    }

    @Override
    public void onBootUpDialogDismiss() {
        // Posted sticky so a subscriber that registers later still receives it; the boot-up
        // dismiss then sets its own slot to status 4, while the welcome dismiss removes the
        // regular slot.
        ExtendDataBus.getInstance().postStickyName("WELCOME_DIALOG_DISMISS");
        PriorityPopManager.getInstance().setStatus(BOOT_UP_XMENTRY_NEW_USER_ACTIVITY, 4);
    }

    @Override
    public void onWelcomeDialogDismiss() {
        ExtendDataBus.getInstance().postStickyName("WELCOME_DIALOG_DISMISS");
        PriorityPopManager.getInstance().remove(XMENTRY_NEW_USER_ACTIVITY);
    }

    /****************************************** Event **********************************************/
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(IPromotionManagerApi.GiftEvent event) {
        // Sticky delivery on the main thread means registering replays the latest GiftEvent at
        // once, and dialogs can be created directly inside this handler.
        LogUtils.i(TAG, "onReceiveEvent, event: ", event);
        if (event == null) {
            LogUtils.w(TAG, "onReceiveEvent, event is null");
            return;
        }

        boolean isNewUser;
        int eventType = event.getType();
        int dialogEventType = event.getDialogType();
        isNewUser = event.isSuccess();

        LogUtils.d(TAG, "onReceiveEvent, event type : ", eventType);
        LogUtils.d(TAG, "onReceiveEvent, dialog event type : ", dialogEventType);
        LogUtils.d(TAG, "onReceiveEvent, is new user : ", isNewUser);

        // Event types 0, 1 and 3 are handled; any other type matches no case and does nothing.
        switch (eventType) {
            case 0:      // 获取礼品信息或者礼品信息弹窗
                LogUtils.d(TAG, "onReceiveEvent, <-------------gift status or dialog------------->");
                GiftActivityDetailResult giftActivityDetailResult = event.getActivityDetail();

                // With no detail no gift dialog can be shown, so the regular slot is removed and
                // the boot-up slot set to status 3; the same pair is used on every branch below
                // that shows no first-day dialog.
                if (giftActivityDetailResult == null) {
                    LogUtils.w(TAG, "onReceiveEvent, gift status or dialog, giftActivityDetailResult is null");
                    //取消可能弹窗
                    PriorityPopManager.getInstance().remove(XMENTRY_NEW_USER_ACTIVITY);
                    PriorityPopManager.getInstance().setStatus(BOOT_UP_XMENTRY_NEW_USER_ACTIVITY, 3);
                    return;
                }

                // Dialog type 4 events leave the cached detail alone; the same type also skips the
                // new-user check on day 1 and the already-shown check later.
                if(dialogEventType != 4){
                    NewUserActivityDataHolder.getInstance().setActivityDetail(event.getActivityDetail());
                    activityDetailResult = giftActivityDetailResult;
                }

                int currSignDays = giftActivityDetailResult.currSignDays;

                LogUtils.d(TAG, "onReceiveEvent, gift status or dialog, current sign day : ", currSignDays);
                // Key example: currSignDays 1 with a new user gives
                // "check_new_user_gift_1_isNewUser_true".
                GiftPingbackHelper.sendNewUserCheckPingback("check_new_user_gift_" + currSignDays + "_isNewUser_" + isNewUser);

                // Zero or negative sign-in days show nothing and release both first-day slots.
                if (currSignDays <= 0) {
                    // 非有效签到日期，取消可能弹窗
                    PriorityPopManager.getInstance().remove(XMENTRY_NEW_USER_ACTIVITY);
                    PriorityPopManager.getInstance().setStatus(BOOT_UP_XMENTRY_NEW_USER_ACTIVITY, 3);
                    return;
                }

                if (currSignDays == 1) {    // 当天签到
                    // Day 1 shows the first-day dialog only for a new user or dialog type 4, and
                    // only when giftList_1 is present.
                    if (dialogEventType == 4 || isNewUser) {
                        if (giftActivityDetailResult.giftList_1 != null) {
                            // Events whose source is the click constant show immediately; all
                            // others are queued behind PriorityPopManager.
                            boolean isClick = giftActivityDetailResult.eventSource.equals("event_source_GiftActivityDetailResult_click");
                            showFirstDayGiftDialog(isClick);
                        } else {
                            PriorityPopManager.getInstance().remove(XMENTRY_NEW_USER_ACTIVITY);
                            PriorityPopManager.getInstance().setStatus(BOOT_UP_XMENTRY_NEW_USER_ACTIVITY, 3);
                            LogUtils.d(TAG, "onReceiveEvent: don't have first day gift.");
                        }
                    } else {
                        // 非新用户，取消可能弹窗
                        PriorityPopManager.getInstance().remove(XMENTRY_NEW_USER_ACTIVITY);
                        PriorityPopManager.getInstance().setStatus(BOOT_UP_XMENTRY_NEW_USER_ACTIVITY, 3);
                    }
                } else {
                    // 非第一天
                    PriorityPopManager.getInstance().remove(XMENTRY_NEW_USER_ACTIVITY);
                    PriorityPopManager.getInstance().setStatus(BOOT_UP_XMENTRY_NEW_USER_ACTIVITY, 3);

                    IPromotionManagerApi.GiftToolbarMessage giftToolbarMessage = GiftUtils.buildGiftMessage(context, giftActivityDetailResult);
                    // Stored even when null, so requestAndFetchGift afterwards fetches nothing.
                    giftMessage = giftToolbarMessage;

                    // On a null message the method returns before pendingGift is assigned, so
                    // pendingGift keeps whatever the previous event left there.
                    if (giftToolbarMessage == null) {
                        LogUtils.d(TAG, "onReceiveEvent, gift status or dialog, giftToolbarMessage is null");
                        return;
                    }

                    boolean userLoggedIn = isUserLoggedIn();
                    Gift gift = giftToolbarMessage.getGift();

                    LogUtils.d(TAG, "onReceiveEvent, gift status or dialog, can take gift = ", gift);

                    int state = giftToolbarMessage.getState();
                    // Assigned for every non-null message, even when the user is logged in or the
                    // gift is null, so loginAndFetch always sees the latest one.
                    pendingGift = gift;

                    // A prompt is shown only for a logged-out user, with state 2 or 4 and a
                    // non-null gift.
                    if (!userLoggedIn && (state == 2 || state == 4) && gift != null) {
                        boolean hasShown = AppPreference.get(context, "NewUserGiftDialog").getBoolean(String.valueOf(gift.giftId), false);
                        if (dialogEventType == 4 || !hasShown) {
                            // 显示此礼包的弹窗
                            if (pendingGift.giftType == 3
                                    || pendingGift.giftType == 1) {   // 礼包状态为明天领
                                showMorrowGiftTakePrompt(gift);
                            } else {
                                showGiftTakePrompt(gift);
                            }

                            // Pingbacks go out only when the dialog type is not 4, to two channels
                            // with the gift id as "r", and they are sent even if the
                            // remote-picture prompt later gives up.
                            if (dialogEventType != 4) {
                                //打点
                                PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                                        .add("t", "5")
                                        .add("a", "rcv_gift")
                                        .add("r", String.valueOf(gift.giftId))
                                        .build());
                                PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
                                        .add("t", "37")
                                        .add("a", "rcv_gift")
                                        .add("r", String.valueOf(gift.giftId))
                                        .build());

                            }
                        } else {
                            LogUtils.d(TAG, "onReceiveEvent, gift status or dialog, has show this gift take prompt window");
                        }
                    } else {
                        LogUtils.d(TAG, "onReceiveEvent, gift status or dialog, is user login : ",
                                userLoggedIn, ", gift = ", gift, ", gift state : ", state);
                    }

                    // State 5 queues the activity-type job whether or not a prompt was shown.
                    if(state == 5){
                        enqueueGiftJob();
                    }
                }
                break;
            case 1:        // 领取礼品成功的提示窗口
                LogUtils.d(TAG, "onReceiveEvent, <------------take gift-------------->");
                Gift gift = event.getTakeGift();
                if (gift == null) {
                    LogUtils.d(TAG, "onReceiveEvent, take gift,  gift is null");
                    return;
                }

                LogUtils.d(TAG, "onReceiveEvent, take gift, gift = ", gift);

                int giftType = gift.giftType;
                // Uses the detail cached by earlier type 0 events, not data from this event, to
                // decide which VIP dialog to show.
                boolean hasTakenVipGift = GiftUtils.hasTakenVipGift(activityDetailResult);

                LogUtils.d(TAG, "onReceiveEvent, take gift, has already take vip gift : ", hasTakenVipGift);

                // Types 1 and 3 show a VIP success dialog and type 2 a voucher success dialog; any
                // other type shows nothing.
                if (giftType == 1
                        || giftType == 3) {         // 赠送 vip
                    showVipGiftTakeSuccess(gift, hasTakenVipGift);
                } else if (giftType == 2) {         // 赠送 折扣券
                    showVoucherGiftTakeSuccess(gift);
                }
                break;
            case 3:      // 领取礼品失败的提示窗口
                LogUtils.d(TAG, "onReceiveEvent, <-------------take gift error------------->");

                String errorText = event.getTakeErrorText();
                LogUtils.d(TAG, "onReceiveEvent, take gift error, error text: ", errorText);

                // An empty or missing error text shows no dialog.
                if (StringUtils.isEmpty(errorText)) {
                    return;
                }

                showTakeGiftErrorWindow(errorText);
                break;
        }
    }


    /**
     * Boot-up form of the first-day dialog: the button starts in state 2 if the gift is already
     * marked received and in state 1 otherwise, and the show pingback is sent on every call.
     */
    private void showBootUpDialog(final Bitmap backgroundImage,final Bitmap giftImage){
        LogUtils.d(TAG, "showBootUpDialog");
        GiftUtils.setFirstDayGiftHint(false);
        GiftPingbackHelper.sendNewUserAutoStartShowPingback();
        NewUserAutoStartDialog newUserAutoStartDialog = new NewUserAutoStartDialog(context);
        newUserAutoStartDialog.setBackgroundImage(backgroundImage);
        newUserAutoStartDialog.setGiftImage(giftImage);
        newUserAutoStartDialog.setTitleText(ResourceUtil.getStr(R.string.epg_new_user_first_day_title));
        newUserAutoStartDialog.setCallback(this);
        newUserAutoStartDialog.setButtonState(GiftUtils.isFirstDayGiftReceived() ? 2 : 1);

        newUserAutoStartDialog.setConfirmListener(new ValueListener<NewUserAutoStartDialog>() {
            @Override
            public void onValue(NewUserAutoStartDialog dialog) {
                LogUtils.d(TAG, "NewUserAutoStartDialog confirm button click");
                // Same confirm order as the welcome dialog: persist the flag, refresh the host
                // hint, then switch the open dialog to its success text.
                GiftUtils.setFirstDayGiftReceived(true);
                callback.updateFirstDayGiftHintVisibility();
                dialog.setButtonText(ResourceUtil.getStr(R.string.epg_new_user_gift_know));
                dialog.setTitleText(ResourceUtil.getStr(R.string.epg_new_user_first_day_receive_success));
                dialog.setButtonState(2);
            }
        });

        newUserAutoStartDialog.showDialog();
    }



    /**
     * Keys of the two PriorityPopManager slots: the regular slot serves the welcome dialog and the
     * later-day prompts, the boot-up slot serves the boot-up dialog; each path releases the slot
     * it does not use.
     */
    private static final String XMENTRY_NEW_USER_ACTIVITY = "new_user_activity";
    private static final String BOOT_UP_XMENTRY_NEW_USER_ACTIVITY = "bootup_new_user_activity_dialog";

    /**
     * Registers the welcome dialog with PriorityPopManager under the regular slot with status 1,
     * so it opens only when the manager runs the runnable; the images are decoded at that time.
     */
    private void showFirstDayGiftAsync(){
        PriorityPopManager.getInstance().setRunnableWithStatus(XMENTRY_NEW_USER_ACTIVITY,
                new Runnable() {
                    @Override
                    public void run() {
                        showFirstDayGift(
                                BitmapFactory.decodeResource(ResourceUtil.getResource(), R.drawable.a_promotion_bg_gift_first_day),
                                BitmapFactory.decodeResource(ResourceUtil.getResource(), R.drawable.a_promotion_gift_first_day));

                    }
                }, 1);
    }


    /**
     * Decision table: boot-up switch equal to 1 and user in the whitelist gives the cloud boot-up
     * dialog, otherwise the bundled welcome dialog; click events show at once and leave the slots
     * untouched, while other events queue the chosen dialog and mark the other slot with status 3.
     */
    private void showFirstDayGiftDialog(boolean isClick){
        //Dynamic data配置的开关
        boolean enableNewUserBootSwitch = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getNewUserActivityBootUpSwitch() == 1 ? true : false;

        //是否在白名单
        boolean inBootUpWhiteList = BootManager.isEnableUserBoot();

        LogUtils.d(TAG, "showFirstDayGiftDialogNew enableNewUserBootSwitch:",
                enableNewUserBootSwitch, ",inBootUpWhiteList: ", inBootUpWhiteList,",click: ", isClick);

        if (enableNewUserBootSwitch && inBootUpWhiteList) {
            if (isClick) {
                LogUtils.d(TAG, "showFirstDayGiftDialogOfBootUpSync");
                loadBootUpDialogSync();
            } else {
                LogUtils.d(TAG, "showFirstDayGiftDialogOfBootUpAsync");
                loadBootUpDialogAsync();
                PriorityPopManager.getInstance().setStatus(XMENTRY_NEW_USER_ACTIVITY, 3);
            }
        } else {
            if (isClick) {
                LogUtils.d(TAG, "showFirstDayGiftDialogSync");
                showFirstDayGiftLocal();
            } else {
                LogUtils.d(TAG, "showFirstDayGiftDialogAsync");
                showFirstDayGiftAsync();
                PriorityPopManager.getInstance().setStatus(BOOT_UP_XMENTRY_NEW_USER_ACTIVITY, 3);
            }
        }
    }


    /**
     * Queues the cloud load itself under the boot-up slot with status 1, so the resource is only
     * requested when PriorityPopManager runs it; a null bitmap then shows nothing.
     */
    private void loadBootUpDialogAsync(){
        PriorityPopManager.getInstance().setRunnableWithStatus(BOOT_UP_XMENTRY_NEW_USER_ACTIVITY,
                new Runnable() {
                    @Override
                    public void run() {
                        DynamicResManager.get().loadByCloud("newuser_bootup_dialog",new ILoadCallback() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                if (bitmap!=null) {
                                    showBootUpDialog(bitmap, BitmapFactory.decodeResource(ResourceUtil.getResource(),R.drawable.a_promotion_gift_first_day));
                                }
                            }
                        });
                    }
                }, 1);
    }

    @Override
    public int[] getIconLocation() {
        // Without a host there is no icon, so null is returned.
        if (callback == null) {
            return null;
        }
        return callback.getIconLocation();
    }

    /**
     * 判断用户是否登陆
     */
    public boolean isUserLoggedIn() {
        return GetInterfaceTools.getIGalaAccountManager().isLogin(context);
    }

    /**
     * 获取礼品所属的用户
     */
    public String getGiftAccountName() {
        // Logged-in users get "GITV_" followed by the formatted phone, or by the user name when no
        // phone is stored; logged-out users get an empty string.
        if (isUserLoggedIn()) {
            String userPhone = GetInterfaceTools.getIGalaAccountManager().getUserPhone();
            if (!StringUtils.isEmpty(userPhone)) {
                return "GITV_" + AccountErrorMessages.formatPhone(userPhone);
            } else {
                return "GITV_" + GetInterfaceTools.getIGalaAccountManager().getUserName();
            }
        }

        return "";
    }

    /**
     * 加载礼品资源的图片
     */
    public Bitmap loadGiftImage(String name) {
        // Images come from the dynamic new-user gift directory through the home pingback API, by
        // file name.
        return ModuleApiProvider.getHomePingbackApi().getResourceImage(DynamicResourcePaths.NEW_USER_GIFT_DIR, name);
    }

    /**
     * 注册事件接收
     */
    public void registerEventBus() {
        // Only the call that moves the reference from null to this goes on; the isRegistered check
        // also keeps EventBus from throwing on a second register of the same subscriber.
        if (presenterRegistered.compareAndSet(null, this)) {
            if (!EventBus.getDefault().isRegistered(this)) {
                LogUtils.i(TAG, "register");
                EventBus.getDefault().register(this);
            }
        }
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            // The sticky GiftEvent is removed from the default bus before unregistering, so a
            // later registerEventBus does not replay an old event.
            EventBus.getDefault().removeStickyEvent(IPromotionManagerApi.GiftEvent.class);
            LogUtils.i(TAG, "unregister");
            EventBus.getDefault().unregister(this);
        }
        // Cleared even when the bus did not have this presenter registered, so the next
        // registerEventBus can always register again.
        presenterRegistered.set(null);
    }

    /**
     * 领取新用户礼包
     */
    public void requestAndFetchGift() {
        LogUtils.d(TAG, "requestAndFetchGift");
        // The message is null until a type 0 event for a later sign-in day has built one, or when
        // the last such build returned null.
        if (giftMessage == null) {
            LogUtils.d(TAG, "requestAndFetchGift, giftMessage is null");
            return;
        }
        fetchGifts(giftMessage);
    }
}
