/*
 * Shows the elder-mode top bar: a clock, a title in a serif typeface, and a guide image that can
 * replace the status strip. When the guide flag is enabled at construction, the guide shows at
 * once, and the item registers on EventBus so a sticky previewCompleted event schedules its hide
 * 5000 ms later. Focus changes are handled as on the DVB status item. A subscription to
 * multiscreen message signals, received on a computation thread, triggers phone-state refreshes on
 * the main thread through the same Handler. onDetach tears all of this down.
 */
package com.norlelor.video.lib.share.common.widget.topbar.item;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.common.widget.topbar.control.IHomeLogoControl;
import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarItem;
import com.norlelor.video.lib.share.common.widget.topbar.time.TimeState;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.misc.EmptyPlaceholder;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.push.multiscreen.api.MSMessage;
import com.norlelor.video.lib.share.utils.FontManager;
import com.sccngitv.rzd.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopBarElderStatusItem extends BaseTopBarItem implements IHomeLogoControl {
    private static final String TAG = "BaseTopBarItem/TopBarElderStatusItem";
    private View itemView;
    private LinearLayout oldLogoStatusLayout;
    private TimeState mTimeSate;
    private NetworkStatePresenter mNetworkIconController;
    private ImageView switchModeGuideView;
    private boolean hasToolBarFocus = false;
    /**
     * Kept so onDetach can dispose the multiscreen signal subscription.
     */
    private Disposable screenNotifyObservable = null;
    /**
     * Read once at construction; canShowSwitchModeGuide returns this cached value and never asks
     * the provider again.
     */
    private boolean isEnableElderModeGuide = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getHomeModeSwitchGuide();
    /**
     * Main-looper handler for the delayed guide hide (message 1). onDlnaActionNotifyEvent also
     * uses it to get back onto the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Delayed hide of the switch-mode guide, unless the top bar holds focus
                    LogUtils.i(TAG, "SWITCH_MODE_FIRST_START handler, remove switch mode guide, hasToolBarFocus: ", Boolean.valueOf(hasToolBarFocus));
                    if (!hasToolBarFocus) {
                        showSwitchModeGuide(false);
                        break;
                    }
                    break;
            }
        }
    };

    public TopBarElderStatusItem(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public void initItemView() {
        itemView = LayoutInflater.from(context).inflate(R.layout.epg_home_elder_mode_state_bar, null);
        oldLogoStatusLayout = (LinearLayout) itemView.findViewById(R.id.status_layout);
        switchModeGuideView = (ImageView) itemView.findViewById(R.id.iv_switch_mode_guide);
        TextView timeTextView = (TextView) itemView.findViewById(R.id.epg_time);
        mTimeSate = new TimeState(timeTextView);
        TextView titleTxtview = (TextView) itemView.findViewById(R.id.elder_title);
        titleTxtview.setTypeface(FontManager.getInstance().getSerifTypeface());
        ImageView netStateIcon = (ImageView) itemView.findViewById(R.id.epg_net_state);
        mNetworkIconController = NetworkStatePresenter.getInstance();
        // No icon is passed and the layout's icon is hidden, so the presenter runs without an icon
        // here. updatePhoneState is still called on it later.
        mNetworkIconController.init(context, null, null);
        netStateIcon.setVisibility(View.GONE);
        // The guide state and any EventBus registration are set before the signal subscription
        // starts.
        switchModeGuideInit();
        initObserver();
    }

    private void initObserver() {
        // observeOn(Schedulers.computation()) runs accept off the main thread, so
        // onDlnaActionNotifyEvent must post any UI work.
        screenNotifyObservable = HomeObservableManager.getInstance().msMessageSignal.create().observeOn(Schedulers.computation()).subscribe(new Consumer<MSMessage.RequestKind>() {
            @Override
            public void accept(MSMessage.RequestKind kind) {
                onDlnaActionNotifyEvent(kind);
            }
        }, HomeObservableManager.errorConsumer());
    }

    public void updateItemView() {
    }

    @Override
    public void onStart() {
        // No null checks: onStart, onStop and onDetach must only run after initItemView has
        // created these helpers.
        super.onStart();
        mTimeSate.onStart();
        mNetworkIconController.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mTimeSate.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disposing first stops new signals from posting runnables before the pending messages and
        // runnables are cleared.
        HomeObservableManager.disposeQuietly(screenNotifyObservable);
        mHandler.removeCallbacksAndMessages(null);
        mTimeSate.onStop();
        mNetworkIconController.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public int getItemHeight() {
        return -1;
    }

    @Override
    public void changeLogVipType(boolean isShowJingXuan) {

    }

    @Override
    public void setTabInfo(boolean isTabFocused) {

    }

    /**
     * Left empty: the elder guide is shown in switchModeGuideInit during initItemView instead.
     */
    public void initAndShowSwitchModeGuide() {

    }

    @Override
    public void onTopBarFocusChanged(boolean hasFocus) {
        this.hasToolBarFocus = hasFocus;
        if (!canShowSwitchModeGuide()) {
            return;
        }
        // A pending hide message freezes the guide, so focus changes only update hasToolBarFocus
        // until it fires.
        if (mHandler.hasMessages(1)) {
            return;
        }
        showSwitchModeGuide(hasToolBarFocus);
    }

    /**
     * Registration happens only when the guide is enabled, so previewCompleted can schedule a hide
     * only in that case.
     */
    private void switchModeGuideInit() {
        if (canShowSwitchModeGuide()) {
            showSwitchModeGuide(true);
            EventBus.getDefault().register(this);
        } else {
            showSwitchModeGuide(false);
        }
    }

    private boolean canShowSwitchModeGuide() {
        return isEnableElderModeGuide;
    }

    /**
     * Unlike the DVB item, hiding the guide always makes the status strip visible.
     */
    private void showSwitchModeGuide(boolean isShow) {
        if (isShow) {
            oldLogoStatusLayout.setVisibility(View.GONE);
            switchModeGuideView.setVisibility(View.VISIBLE);
        } else {
            oldLogoStatusLayout.setVisibility(View.VISIBLE);
            switchModeGuideView.setVisibility(View.GONE);
        }
    }

    /**
     * Each sticky delivery schedules a hide 5000 ms later, which still checks focus when it fires.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void previewCompleted(EmptyPlaceholder message) {
        if (!canShowSwitchModeGuide()) {
            return;
        } else {
            mHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * Runs on a computation thread. Every kind except PULLVIDEO posts a phone-state refresh to the
     * main thread, and PULLVIDEO is only logged as an error.
     */
    public void onDlnaActionNotifyEvent(MSMessage.RequestKind kind) {
        if (kind != MSMessage.RequestKind.PULLVIDEO) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mNetworkIconController.updatePhoneState();
                }
            });
        } else {
            LogUtils.e(TAG, "unhandled dlna notify event kind(", kind, ")");
        }
    }
}
