/*
 * Detail-page variant of the brand logo item that puts a promotion button beside the logo in a
 * horizontal LinearLayout and lets the promotion take priority. From onStart to onStop it holds a
 * promotion data subscription, made only when new-user activity is supported, and a screen saver
 * listener. Each event either hides the promotion button, or hides the brand, notifies the
 * promotion listener and shows the button. Position, alignment, skin and refresh calls are
 * forwarded to the inner BaseTopBarPromotionItem. The logo stays hidden while the promotion is
 * visible.
 */
package com.norlelor.video.lib.share.common.widget.topbar.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.common.widget.topbar.control.IPromotionControl;
import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarPromotionItem;
import com.norlelor.video.lib.share.common.widget.topbar.utils.TopBarHelper;
import com.norlelor.video.lib.share.common.widget.topbar.utils.TopBarPromotionPref;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.home.promotion.InactiveUserEvent;
import com.norlelor.video.lib.share.home.promotion.TargetPromotionModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.rxextend.RxSchedulers;
import com.norlelor.video.lib.share.screensaver.ScreenSaverManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * @describe 顶部栏详情页品牌icon和推广按钮。
 */
public class TopBarDetailLogoPromotionItem extends TopBarBrandLogoItem implements IPromotionControl {
    private static final String TAG = "BaseTopBarItem/TopBarDetailLogoPromotionItem";

    private BaseTopBarPromotionItem promotionItem; // 新用户推广
    /**
     * Container holding the promotion view and the brand image; returned as this item's view in
     * place of the bare logo.
     */
    private LinearLayout itemView;

    /**
     * Kept so onStop can end the subscription.
     */
    private Disposable promotionDisposable;
    private OnPromotionListener onPromotionListener;

    /**
     * When the screen saver stops, the promotion is recorded as clicked, so showMessage returns
     * false from then on.
     */
    private final IScreenSaverStatusDispatcher.IStatusListener screenSaverStatusListener = new IScreenSaverStatusDispatcher.IStatusListener() {
        @Override
        public void onStart() {
            LogUtils.d(TAG, "screenSaver start");
        }

        @Override
        public void onStop() {
            LogUtils.d(TAG, "screenSaver stop");

            TopBarPromotionPref.setPromotionClickedState(true);
        }
    };

    public TopBarDetailLogoPromotionItem(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);

        // The inner promotion item shares this item's context and parent ViewGroup.
        promotionItem = new BaseTopBarPromotionItem(context, viewGroup);
        // Detail-page keys are set here, before initItemView or any load uses them.
        normalLogo = "logo_img_detail_url";
        VIPLogo = "logo_vip_img_detail_url";
    }

    private void handlePromotionEvent(InactiveUserEvent promotionEvent) {
        LogUtils.d(TAG, "handlePromotionEvent, promotionEvent = ", promotionEvent);

        // A null event or null posValue hides the button but does not bring the brand back.
        if (promotionEvent == null || promotionEvent.posValue == null) {
            hidePromotionButton();
        } else {
            // setShowBrand(false, false) clears the show flags and reruns updateItemView, which
            // hides the logo and refreshes the promotion item; later updates keep the logo hidden.
            setShowBrand(false, false);
            hideBrandView();

            if (onPromotionListener != null) {
                // activityId is passed through String.valueOf, so an id of 12 arrives as "12".
                onPromotionListener.onPromotionShow(String.valueOf(promotionEvent.posValue.activityId));
            }

            showInactiveUserButton(promotionEvent);
        }
    }

    private boolean isPromotionDataReady(InactiveUserEvent event) {
        return event != null && event.posValue != null;
    }

    private void registerPromotionEvent() {
        // Without new-user activity support no subscription is made.
        if (!FunctionModeTool.get().isSupportNewUserActivity()) {
            return;
        }

        LogUtils.i(TAG, "registerPromotionEvent");

        // Data is requested on the promotion scheduler and handled on the main thread, where
        // handlePromotionEvent touches views; errors go to the shared error consumer.
        promotionDisposable = ModuleApiProvider.getPromotionManagerApi().requestPromotionTopBarData()
                .subscribeOn(RxSchedulers.getPromotionScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InactiveUserEvent>() {
                    @Override
                    public void accept(InactiveUserEvent inactiveUserEvent) {
                        handlePromotionEvent(inactiveUserEvent);
                    }
                }, HomeObservableManager.errorConsumer());
    }

    /**
     * True until the promotion is marked clicked, either by a button click or when the screen
     * saver stops.
     */
    private boolean showMessage() {
        return !TopBarPromotionPref.getPromotionClickedState();
    }

    private void unregisterPromotionEvent() {
        // Disposes only a live subscription; null means onStart never subscribed.
        if (promotionDisposable != null && !promotionDisposable.isDisposed()) {
            promotionDisposable.dispose();
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    public void hidePromotionButton() {
        promotionItem.hidePromotionButton();
    }

    @Override
    public void initItemView() {
        // The super call creates brandImageView, which must exist before it is added to the
        // container below.
        super.initItemView();

        itemView = new LinearLayout(context);
        itemView.setOrientation(LinearLayout.HORIZONTAL);
        itemView.setGravity(Gravity.CENTER_VERTICAL);

        promotionItem.initItemView();
        // Visibility is evaluated before the views are added to the container.
        updateItemView();

        // The promotion view's layout params must be MarginLayoutParams, set by its own
        // initItemView, or this cast throws.
        ViewGroup.MarginLayoutParams rl2 = (ViewGroup.MarginLayoutParams) promotionItem.getItemView().getLayoutParams();
        rl2.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_18dp);

        // Added first, so the promotion sits left of the logo with an 18dp right margin.
        itemView.addView(promotionItem.getItemView(), rl2);
        // Added without explicit params, so the logo keeps any params set by super.initItemView.
        itemView.addView(brandImageView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The subscription and the screen saver listener live only from onStart to onStop.
        registerPromotionEvent();

        ScreenSaverManager.registerListener(screenSaverStatusListener);
    }

    @Override
    public void onStop() {
        super.onStop();

        unregisterPromotionEvent();

        ScreenSaverManager.unregisterListener(screenSaverStatusListener);
    }

    public void refreshPromotionButton() {
        promotionItem.refreshPromotionButton();
    }

    @Override
    public void setAlignLeft(boolean isAlignLeft) {
        super.setAlignLeft(isAlignLeft);
        promotionItem.setAlignLeft(isAlignLeft);
    }

    @Override
    public void setOnPromotionListener(OnPromotionListener onPromotionListener) {
        this.onPromotionListener = onPromotionListener;
    }

    @Override
    public void setPosition(int position) {
        super.setPosition(position);
        promotionItem.setPosition(position);
    }

    @Override
    public void setUseSkin(boolean useSkin) {
        super.setUseSkin(useSkin);
        promotionItem.setUseSkin(useSkin);
    }

    @Override
    public void showBrandView() {
        // While the promotion is visible the logo stays hidden, even when updateItemView asks to
        // show it.
        if (promotionItem.isPromotionShowing()) {
            return;
        }
        super.showBrandView();
    }

    public void showInactiveUserButton(final InactiveUserEvent inactiveUserEvent) {
        LogUtils.i(TAG, "prepare to showInactiveUserButton");
        if (inactiveUserEvent == null) {
            LogUtils.w(TAG, "showInactiveUserButton inactiveUserEvent == null");
            return;
        }

        TargetPromotionModel.PositionValues project = inactiveUserEvent.posValue;
        if (project == null) {
            LogUtils.w(TAG, "showInactiveUserButton inactiveUserEvent.getData() == null");
            return;
        }

        final String iconUrl = project.icon;
        final String res = project.doc1;
        // Aborts only when both are empty; an icon URL with an empty doc1, or the reverse, is
        // enough to show the button.
        if (TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(res)) {
            LogUtils.w(TAG, "showInactiveUserButton, icon == null && res == null");
            return;
        }

        promotionItem.showPromotionButton(iconUrl, res);
        // The top-position status reflects whether the promotion has been clicked yet.
        promotionItem.updatePromotionTopPositionStatus(showMessage());

        promotionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "onClick promotion User Btn");

                // Re-validates the event captured at show time before acting on it.
                if (!isPromotionDataReady(inactiveUserEvent)) {
                    LogUtils.e(TAG, "onClick promotion User Btn, data is invalid, can not respond");
                    return;
                }

                // The clicked state is saved first, so the status update below already sees
                // showMessage false.
                TopBarPromotionPref.setPromotionClickedState(true);
                promotionItem.updatePromotionTopPositionStatus(showMessage());

                String activity = String.valueOf(inactiveUserEvent.posValue.activityId);
                TopBarHelper.promotionViewJump(inactiveUserEvent, context);

                // The activity id becomes the rseat of the shared pingbackParams before the
                // listener sees them.
                pingbackParams.rseat = activity;

                if (onItemClickListener != null) {
                    // The return value is ignored because the jump has already happened;
                    // getClass() reports the runtime class, which is a subclass if one is used.
                    onItemClickListener.onItemClick(TopBarDetailLogoPromotionItem.this.getClass(), pingbackParams, promotionItem.getItemView());
                }
            }
        });
    }

    public void showPromotionButton() {
        promotionItem.showPromotionButton();
    }

    @Override
    public void updateItemView() {
        // Brand visibility is decided first, then the promotion item refreshes.
        super.updateItemView();
        promotionItem.updateItemView();
    }

    /**
     * Reports -1 instead of the base logo item's fixed height.
     */
    @Override
    public int getItemHeight() {
        return -1;
    }
}
