/*
 * Shows the home top bar's status area on DVB builds: an operator logo, plus a time and
 * network-state strip that appears only on home-version builds. A guide image can replace that
 * strip; the guide is shown by initAndShowSwitchModeGuide or by a top-bar focus change, and hidden
 * by a main-thread Handler message sent 5000 ms later. While that message is pending, focus
 * changes only record the focus flag. When the message fires, the guide stays up if the top bar
 * has focus. onDetach cancels pending messages and releases the time and network helpers.
 */
package com.norlelor.video.lib.share.common.widget.topbar.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.lib.framework.core.utils.BitmapUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.topbar.control.IHomeLogoControl;
import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarItem;
import com.norlelor.video.lib.share.common.widget.topbar.time.TimeState;
import com.norlelor.video.lib.share.ifimpl.opr.OprAccountHolder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.misc.EmptyPlaceholder;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopBarDvbHomeVersionStatusItem extends BaseTopBarItem implements IHomeLogoControl, View.OnFocusChangeListener {
    private static final String TAG = "BaseTopBarItem/TopBarHomeVersionStatusItem";
    private View itemView;
    /**
     * Like mTimeSate, this is only set on home-version builds and stays null otherwise, which is
     * why the lifecycle methods null-check both.
     */
    private NetworkStatePresenter mNetworkIconController;
    private TimeState mTimeSate;
    private LinearLayout statusLayout;
    private ImageView switchModeGuideView;
    /**
     * Last value passed to onTopBarFocusChanged; the delayed hide message reads it to decide
     * whether to keep the guide visible.
     */
    private boolean hasToolBarFocus = false;
    /**
     * Read once, when the item is constructed. canShowSwitchModeGuide asks the provider again on
     * every call, so the two checks can disagree if the flag changes later.
     */
    private boolean isEnableHomeModeSwitchGuide = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getHomeModeSwitchGuide();
    /**
     * Bound to the main looper so the delayed hide changes views on the UI thread. Message 1 is
     * the only message handled.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Delayed hide of the switch-mode guide, unless the top bar holds focus
                    LogUtils.i(TAG, "SWITCH_MODE_FIRST_START handler, remove switch mode guide, hasToolBarFocus: ", Boolean.valueOf(TopBarDvbHomeVersionStatusItem.this.hasToolBarFocus));
                    if (!TopBarDvbHomeVersionStatusItem.this.hasToolBarFocus) {
                        TopBarDvbHomeVersionStatusItem.this.showSwitchModeGuide(false);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    public TopBarDvbHomeVersionStatusItem(Context context, ViewGroup container) {
        super(context, container);
    }

    public void initItemView() {
        this.itemView = LayoutInflater.from(this.context).inflate(R.layout.epg_home_state_bar_dvb, null);
        this.switchModeGuideView = (ImageView) this.itemView.findViewById(R.id.iv_switch_mode_guide);
        this.statusLayout = (LinearLayout) this.itemView.findViewById(R.id.status_layout);
        // Only home-version builds get the time and network icon; other builds hide the whole
        // status strip.
        if (Project.getInstance().getBuild().isHomeVersion()) {
            this.statusLayout.setVisibility(View.VISIBLE);
            TextView timeTextView = (TextView) this.itemView.findViewById(R.id.epg_time);
            this.mTimeSate = new TimeState(timeTextView);
            ImageView netStateIcon = (ImageView) this.itemView.findViewById(R.id.epg_net_state);
            this.mNetworkIconController = NetworkStatePresenter.getInstance();
            this.mNetworkIconController.init(this.context, null, netStateIcon);
        } else {
            this.statusLayout.setVisibility(View.GONE);
        }
        // The logo is set up on every build, whatever the home-version result above.
        initDvbSettingView();
    }

    private void initDvbSettingView() {
        ImageView logoImageView = (ImageView) this.itemView.findViewById(R.id.opr_logo);
        logoImageView.setVisibility(View.VISIBLE);
        // The bitmap comes from the operator account's logo id. The view is sized to it before the
        // image is assigned.
        Bitmap logoBitmap = BitmapUtils.getBitmap(this.context, new OprAccountHolder().getDiffImpl().getOprLogoId());
        setLogoImageViewLayoutParams(logoImageView, logoBitmap);
        logoImageView.setImageBitmap(logoBitmap);
        // For the "bgc" DVB type, a 10dp left margin is added. The copied LayoutParams keep the
        // width and height just set from the bitmap.
        if ("bgc".equals(Project.getInstance().getBuild().getOprDvbType())) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(logoImageView.getLayoutParams());
            lp.setMargins(ResourceUtil.getDimen(R.dimen.dimen_10dp), 0, 0, 0);
            logoImageView.setLayoutParams(lp);
        }
    }

    /**
     * Width and height come from the bitmap's own dimensions, passed through ResourceUtil.getPx,
     * so the view matches the logo image.
     */
    private void setLogoImageViewLayoutParams(ImageView logoImageView, Bitmap logo) {
        ViewGroup.LayoutParams layoutParams = logoImageView.getLayoutParams();
        layoutParams.width = ResourceUtil.getPx(logo.getWidth());
        layoutParams.height = ResourceUtil.getPx(logo.getHeight());
        logoImageView.setLayoutParams(layoutParams);
    }

    public void updateItemView() {
    }

    public void onStart() {
        super.onStart();
        if (this.mTimeSate != null) {
            this.mTimeSate.onStart();
        }
        if (this.mNetworkIconController != null) {
            this.mNetworkIconController.onStart();
        }
    }

    public void onStop() {
        super.onStop();
        if (this.mTimeSate != null) {
            this.mTimeSate.onStop();
        }
    }

    public void onDetach() {
        super.onDetach();
        // Drops any pending hide message so the handler does not change views after the item is
        // detached.
        this.mHandler.removeCallbacksAndMessages(null);
        if (this.mTimeSate != null) {
            this.mTimeSate.onStop();
        }
        if (this.mNetworkIconController != null) {
            // onStop only stops the clock; the network presenter is released here, at detach.
            this.mNetworkIconController.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    public View getItemView() {
        return this.itemView;
    }

    public int getItemHeight() {
        return -1;
    }

    public void changeLogVipType(boolean isShowJingXuan) {
    }

    public void setTabInfo(boolean isTabFocused) {
    }

    /**
     * The focus flag is stored first, so a later hide message sees the current state even when
     * this call returns early.
     */
    public void onTopBarFocusChanged(boolean hasFocus) {
        this.hasToolBarFocus = hasFocus;
        if (!canShowSwitchModeGuide()) {
            return;
        }
        // While a hide is pending, the guide keeps its current state. For example, if focus leaves
        // 2 s after initAndShowSwitchModeGuide, the guide stays until the message fires at 5 s.
        if (this.mHandler.hasMessages(1)) {
            return;
        }
        showSwitchModeGuide(this.hasToolBarFocus);
    }

    private boolean canShowSwitchModeGuide() {
        return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getHomeModeSwitchGuide();
    }

    /**
     * Uses the flag cached at construction. It shows the guide at once and hides it 5000 ms later,
     * unless the top bar has focus then.
     */
    public void initAndShowSwitchModeGuide() {
        if (!showFirstShowSwitchModeGuide()) {
            return;
        }
        showSwitchModeGuide(true);
        this.mHandler.sendEmptyMessageDelayed(1, 5000);
    }

    public void onFocusChange(View v, boolean hasFocus) {
        AnimationUtil.zoomAnimation(v, hasFocus, 1.1f, 180);
    }

    /**
     * Showing the guide hides the status strip. Hiding it restores the strip only on home-version
     * builds, matching initItemView.
     */
    private void showSwitchModeGuide(boolean isShow) {
        if (isShow) {
            this.statusLayout.setVisibility(View.GONE);
            this.switchModeGuideView.setVisibility(View.VISIBLE);
            return;
        }
        this.statusLayout.setVisibility(Project.getInstance().getBuild().isHomeVersion() ? View.VISIBLE : View.GONE);
        this.switchModeGuideView.setVisibility(View.GONE);
    }

    private boolean showFirstShowSwitchModeGuide() {
        return this.isEnableHomeModeSwitchGuide;
    }

    /**
     * Sticky delivery on the main thread means an event posted before registration still arrives.
     * Each delivery schedules another hide 5000 ms later.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void previewCompleted(EmptyPlaceholder message) {
        if (canShowSwitchModeGuide()) {
            this.mHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }
}
