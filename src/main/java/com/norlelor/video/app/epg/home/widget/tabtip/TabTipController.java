/*
 * Shows two kinds of hint on the home tab bar: a text hint inflated from a ViewStub that sits at
 * the focused tab's right offset and hides after 3 s, and a popup placed at a tab's horizontal
 * offset that is dismissed after 5 s and then suppresses further tips in TabTipManager. The text
 * hint is driven by the key, focus and click callbacks. It needs the last released key to be
 * DPAD_UP, a focused channel tab, fewer than 2 stored clicks and fewer than 5 stored displays, and
 * it appears at most once per controller. The popup is requested by the manager through
 * showTabTip, which posts it 150 ms later, and release drops the views and every pending message.
 */
package com.norlelor.video.app.epg.home.widget.tabtip;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.app.epg.home.widget.tablayout.OnTabItemClickListener;
import com.norlelor.video.app.epg.home.widget.tablayout.OnTabSelectListener;
import com.norlelor.video.app.epg.home.widget.tablayout.TabItem;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.PopupWindowHelper;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.sccngitv.rzd.R;

class TabTipController implements OnTabSelectListener, OnTabItemClickListener, HomeTabLayout.HomeTabKeyEventListener {

    private static final String TAG = "TabTipController";

    private Context context;
    private FrameLayout rootView;
    private TextView tipTextView;
    private ViewStub viewStub;
    private HomeTabLayout tabLayout;
    private View tipLayout;
    private TextView tipText;
    /**
     * One popup helper is reused for every popup tip, and dismissTip closes whatever it currently
     * shows.
     */
    private PopupWindowHelper marketWidget = PopupWindowHelper.create();
    private final TabTipCounter counter;
    private final TabTipManager manager;
    private final String deviceModel;
    /**
     * Set after the text hint is first displayed; from then on onItemFocusChanged returns early,
     * so this controller never schedules it again.
     */
    private boolean tipShown = false;
    /**
     * True only when the most recently released key was DPAD_UP, because any other key release
     * clears it; the delayed focus check reads it to show the hint only when focus arrived by
     * pressing up.
     */
    private boolean upKeyPressed = false;
    /**
     * Runs on the main looper so the delayed messages can touch views: what 2 hides the text hint,
     * and what 3 dismisses the popup and tells the manager to suppress further tab tips.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    hideTipText();
                    break;
                case 3:
                    dismissTip();
                    manager.suppressTabTip();
                    break;
            }
        }
    };

    TabTipController(HomeTabLayout homeMenuLayout, FrameLayout rootView, Context context, @NonNull TabTipManager manager) {
        this.manager = manager;
        this.context = context;
        this.rootView = rootView;
        this.tabLayout = homeMenuLayout;
        // The stub is looked up once here and is inflated lazily by showTip the first time the
        // text view is not yet in the tree.
        viewStub = (ViewStub) this.rootView.findViewById(R.id.epg_tab_tip_text_stub);
        counter = new TabTipCounter();
        deviceModel = Build.MODEL;
        LogUtils.d(TAG, "model: ", deviceModel);
    }

    private void hideTipText() {
        if (tipTextView != null) {
            tipTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the popup layout once with the application context and then reuses it, so each call
     * only restyles the text; tab position 0 gets a different background from every other
     * position.
     */
    private void setTipStyle(final int tabPosition, final boolean isSingleline) {
        if (tipLayout == null) {
            tipLayout = LayoutInflater.from(AppRuntimeEnv.get().getApplicationContext()).inflate(R.layout.epg_aiwatch_tab_tips, null);
            tipText = (TextView) tipLayout.findViewById(R.id.epg_looktab_tip_text);
        }
        if (tipText != null) {
            tipText.setSingleLine(isSingleline);
            if (tabPosition == 0) {
                tipText.setBackgroundResource(R.drawable.new_ai_watch);
            } else {
                tipText.setBackgroundResource(R.drawable.ai_watch);
            }
        }
    }

    private void showTip() {
        if (rootView == null) {
            LogUtils.d(TAG, "mRootView == null");
            return;
        } else {
            // Looks for an already inflated view first because a ViewStub can be inflated only
            // once; a second inflate would throw.
            tipTextView = (TextView) rootView.findViewById(R.id.epg_tab_tip_text);
            if (tipTextView == null) {
                tipTextView = (TextView) viewStub.inflate();
            }

            if (tipTextView != null) {
                // Closes any popup tip first so the popup and the text hint are never on screen
                // together.
                dismissTip();
                int rightMargin = TabTipViewHelper.getFocusRightOffset(tabLayout);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipTextView.getLayoutParams();
                lp.rightMargin = rightMargin;
                tipTextView.setLayoutParams(lp);
                tipTextView.setVisibility(View.VISIBLE);
                tipTextView.bringToFront();

                // Removing pending what-2 messages before sending restarts the 3 s hide timer on
                // each display; the freshly obtained message is not queued yet, so it is not
                // removed.
                Message msg = handler.obtainMessage(2);
                handler.removeMessages(2);
                handler.sendMessageDelayed(msg, 3000);
                tipShown = true;

                // The persisted display count grows by one per display, and onItemFocusChanged
                // stops scheduling once it reaches 5.
                int times = counter.getShowedTimes();
                counter.setShowedTimes(++times);
            } else {
                LogUtils.w(TAG, "showCartoonTabTip failed since tabTipText is still null");
            }
        }
    }

    /**
     * Needs setTipStyle to have run first so tipLayout exists. It hides the text hint, shows the
     * popup at the tab's left offset inside rootView, and restarts a 5 s dismiss timer.
     */
    private void startTipAction(final int tabPosition) {
        if (tipTextView != null && tipTextView.isShown()) {
            tipTextView.setVisibility(View.GONE);
        }

        int leftX = TabTipViewHelper.computeTabOffset(tabPosition, tabLayout);
        LogUtils.d(TAG, "leftX: ", leftX);
        try {
            Activity activity = GalaContextCompatHelper.toActivity(context);
            // Nothing is shown if the context does not resolve to a live Activity; any exception
            // from showing the popup is logged and swallowed.
            if (activity != null && !activity.isFinishing()) {
                LogUtils.d("ActionLooper", "start action aiwatch3");
                marketWidget.showPopupAtOffset(activity, tipLayout, rootView, leftX, 0);
                Message msg = handler.obtainMessage(3);
                handler.removeMessages(3);
                handler.sendMessageDelayed(msg, 5000);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.getMessage());
        }
    }

    /**
     * With needCheckScroll set, a tab bar scrolled right (scrollX > 0) drops the request,
     * presumably because computed tab offsets would no longer line up.
     */
    private void postTabTip(final int position, final String text, final boolean singleLine, final boolean needCheckScroll) {
        if (tabLayout == null) {
            return;
        }

        if (needCheckScroll && tabLayout.getScrollX() > 0) {
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "showTabTipAtPosition at: ", position);
                setTipStyle(position, singleLine);
                // Only on the two listed device models, single-line text of 14 or more characters
                // is cut to its first 13; for example, 20 characters become 13, while exactly 13
                // stay unchanged.
                if (singleLine) {
                    int maxCount = 13;
                    String tempText = text;
                    if (tempText.length() >= maxCount + 1 &&
                            ("MiBOX4C".equalsIgnoreCase(deviceModel) ||
                                    "MiBOX4".equalsIgnoreCase(deviceModel))) {
                        tempText = tempText.substring(0, maxCount);
                    }
                    tipText.setText(tempText);
                } else {
                    tipText.setText(text);
                }
                startTipAction(position);
            }
        }, 150);
    }

    @Override
    public void onItemClick(ViewGroup viewGroup, View view, TabItem tab, int itemPosition) {
        // A click on a focusable tab hides the text hint and raises the stored click count, which
        // stops growing at 2 so focus-driven hints stay disabled from then on.
        if (tab.isFocusableTab()) {
            hideTipText();

            int clickCount = counter.getClickTimes();
            if (clickCount >= 2) {
                // 点击2次之后，不再触发
                return;
            }
            counter.setClickTimes(++clickCount);
        }
    }

    @Override
    public void onItemFocusChanged(int position, @NonNull TabItem tab, boolean hasFocus) {
        LogUtils.d(TAG, "onHomeTabFocusChangeListener, hasFocus: ", hasFocus, " index: ", position);
        if (tab.isFocusableTab() && hasFocus) {
            if (tipShown) {
                return;
            }

            TabModel model = tab.tabModel;
            // Only channel tabs qualify, and channel id 1000005 is excluded.
            if (model.isChannelTab() && model.getChannelId() != 1000005) {
                int clickCount = counter.getClickTimes();
                int showCount = counter.getShowedTimes();
                if (clickCount < 2 && showCount < 5) {
                    // 显示小于5次,点击小于2次
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Both conditions are read when the delayed runnable runs, not when
                            // focus changed, so key state and layout 150 ms later decide.
                            if (upKeyPressed && TabTipViewHelper.hasLeftSpace(tabLayout)) {
                                showTip();
                            }
                        }
                    }, 150);
                }
            }
        }
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
        // Only key releases update upKeyPressed; presses and repeats are ignored.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                upKeyPressed = true;
                break;
            default:
                upKeyPressed = false;
                break;
        }
    }

    /**
     * Removing all callbacks also cancels delayed tip posts that are still queued; after this,
     * showTip returns early because rootView is null.
     */
    public void release() {
        context = null;
        rootView = null;
        viewStub = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void dismissTip() {
        if (marketWidget != null) {
            marketWidget.dismiss(AppRuntimeEnv.get().getApplicationContext());
        }
    }

    /**
     * An id that matches no tab yields a negative position and nothing is posted; single-line
     * layout is used only for the vip tip's resource id.
     */
    void showTabTip(String resId, String info, boolean needCheckScroll) {
        int position = TabTipViewHelper.getTabPosition(resId, tabLayout);
        LogUtils.d(TAG, "showTabTipAtPosition: ", position);
        if (position >= 0) {
            postTabTip(position, info, resId.equalsIgnoreCase(TabTipState.vipTipText), needCheckScroll);
        }
    }
}
