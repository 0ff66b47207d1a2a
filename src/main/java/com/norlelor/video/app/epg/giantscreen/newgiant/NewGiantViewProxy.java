/*
 * Floating big-screen ad layer built on GiantScreenAdView hooks, with three tool items: detail,
 * voice and close. onCreate finds the views and wires the click and focus listeners.
 * onDestroyViews picks a style that hides detail and/or voice, and that style later decides which
 * item takes the left-focus link. onInit fills texts and the countdown, and onPrepare sets the
 * first focus. Clicks and D-pad keys move focus among visible items or dismiss the layer, and send
 * a click pingback when the presenter allows cost reporting.
 */
package com.norlelor.video.app.epg.giantscreen.newgiant;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.app.epg.widget.CountDownView;
import com.norlelor.video.app.epg.widget.NewGiantAdToolItemView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norlelor.video.lib.share.ngiantad.GiantAdSupport;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norvabex.ads.constants.AdEvent;
import com.sccngitv.rzd.R;

public class NewGiantViewProxy extends GiantScreenAdView {
    /**
     * Countdown widget for the remaining time; not the same as the inherited countdownView, a
     * TextView that shows the ad title.
     */
    private CountDownView countDownView;

    NewGiantViewProxy(ViewGroup parent, Context context, NewGiantAdPresenter presenter) {
        super(parent, context, presenter);
    }

    /**
     * If the layer was never dismissed, the expand animation runs; otherwise the ad manager is
     * told start and then finish right away.
     */
    @Override
    public void release() {
        LogUtils.i(logTag, "onStart dismissCalled = ", dismissed);
        if(!dismissed) doExpandAnimation();
        else {
            GiantAdManager.getInstance().notifyStart();
            GiantAdManager.getInstance().notifyFinish();
        }

    }

    /**
     * Maps the clicked tool item to an rseat name. A click on any other view leaves rseat empty,
     * and no pingback is sent.
     */
    @Override
    void onClick2(View v) {
        String rseat = "";
        if(v.getId() == toolItemOne.getId()) {
            // Detail opens through the presenter and is also reported as an ad click event.
            presenter.onDetailClicked();
            presenter.dispatchAdEvent(AdEvent.AD_EVENT_CLICK);
            rseat = "detail";
        } else if(v.getId() == toolItemTwo.getId()) {
            // rseat records the state before toggling: with voice on, the pingback says voice_on
            // even though the click turns it off.
            if(presenter.isVoiceOn()) {
                rseat = "voice_on";
            } else {
                rseat = "voice_off";
            }
            presenter.toggleVoice();
            // The label and icon are reset from the new state, with the same mapping onInit uses.
            if(presenter.isVoiceOn()) {
                toolItemTwo.getTextView().setText("播放声音");
                toolItemTwo.getIconView().setImageResource(R.drawable.new_giant_ad_tool_voiceon);
            } else {
                toolItemTwo.getTextView().setText("关闭声音");
                toolItemTwo.getIconView().setImageResource(R.drawable.new_giant_ad_tool_voiceoff);
            }
        } else if(v.getId() == toolItemThree.getId()) {
            dismiss(true);
            rseat = "close";
        }
        LogUtils.i(logTag, "button click, rseat=", rseat);
        if (!StringUtils.isEmpty(rseat) && presenter.isCostReportable()) {
            NewGiantPingback.sendClickPingback(presenter.getBlock(), rseat, presenter.getPingbackCtp());
        }
    }

    /**
     * Only the detail item swaps between focused and plain icons; onCreate attaches this listener
     * to that item alone.
     */
    @Override
    void onFocusChange2(View view, boolean hasFocus) {
        final int viewId = view.getId();
        LogUtils.i(logTag, "mDetailView focus change, hasFocus=", hasFocus);
        if (viewId == toolItemOne.getId()) {
            if (hasFocus) {
                toolItemOne.getIconView().setImageResource(R.drawable.new_giant_ad_tool_detail_focus);
            } else {
                toolItemOne.getIconView().setImageResource(R.drawable.new_giant_ad_tool_detail);
            }
        }
    }

    /**
     * Right from the close item, the rightmost one, leaves the tool bar toward the given view.
     */
    @Override
    void onFirstItemBound(int nextFocusId) {
        toolItemThree.setNextFocusRightId(nextFocusId);
    }

    /**
     * Up from any of the three items goes to the given view.
     */
    @Override
    void onSecondItemBound(int nextFocusId) {
        toolItemThree.setNextFocusUpId(nextFocusId);
        toolItemOne.setNextFocusUpId(nextFocusId);
        toolItemTwo.setNextFocusUpId(nextFocusId);
    }

    /**
     * Down from any of the three items goes to the given view.
     */
    @Override
    void onThirdItemBound(int nextFocusId) {
        toolItemThree.setNextFocusDownId(nextFocusId);
        toolItemOne.setNextFocusDownId(nextFocusId);
        toolItemTwo.setNextFocusDownId(nextFocusId);

    }

    /**
     * Links left from the leftmost visible item to the layout; this relies on style having been
     * set by onDestroyViews. Style 0 leaves only close, 1 and 3 start with detail, and 2 hides
     * detail so voice is leftmost.
     */
    @Override
    void onLayoutIdReady(int layoutId) {

        switch(style) {
            case 0: {
                toolItemThree.setNextFocusLeftId(layoutId);
                break;
            }
            case 1:
            case 3: {
                toolItemOne.setNextFocusLeftId(layoutId);
                break;
            }
            case 2: {
                toolItemTwo.setNextFocusLeftId(layoutId);
                break;
            }
        }

    }

    /**
     * Stores the new size, resizes the root to it, and gives the player and cover the same width
     * but TOP_MARGIN less height. For example, 1000 by 560 gives children 1000 by (560 -
     * TOP_MARGIN).
     */
    @Override
    void onSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;

        // The cast requires the root's layout params to be MarginLayoutParams; any other type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        // Top margin is offsetY plus 74dp.
        lp.topMargin = offsetY + ResourceUtil.getDimen(R.dimen.dimen_74dp);

        // The requestLayout inside setViewSize also applies the root changes made just above.
        setViewSize(videoWidth, videoHeight - TOP_MARGIN);
    }

    /**
     * Player container and cover image get identical sizes so the cover can sit exactly over the
     * video; the root is then relaid out.
     */
    private void setViewSize(int playWidth, int playHeight) {
        LogUtils.i(logTag, "setViewSize videoWidth=", playWidth, ",videoHeight=", playHeight);
        ViewGroup.LayoutParams pLp = playerContainer.getLayoutParams();
        pLp.width = playWidth;
        pLp.height = playHeight;
        ViewGroup.LayoutParams iLp = coverImage.getLayoutParams();
        iLp.width = playWidth;
        iLp.height = playHeight;
        rootView.requestLayout();
    }

    @Override
    public void showCover(Bitmap bitmap) {
        super.showCover(bitmap);
    }

    @Override
    void onPlayerReady() {
        countDownView.start();
    }

    @Override
    void onDismissStart() {
        countDownView.stop();
    }

    /**
     * Image mode: the player is hidden, the cover shown, and the countdown started as if the
     * player were ready.
     */
    @Override
    void onShowStart() {
        playerContainer.setVisibility(View.GONE);
        coverImage.setVisibility(View.VISIBLE);
        onPlayerReady();
    }

    @Override
    void showCountdownText(String text) {
        countDownView.setText(text);
    }

    /**
     * Handles only ACTION_DOWN of the D-pad, back and menu keys and consumes them; other keys and
     * key-up events go to the base class.
     */
    @Override
    public boolean onKeyDown(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            String rseat = "";
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                rseat = "left";
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                rseat = "right";
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                rseat = "up";
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                rseat = "down";
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                rseat = "back";
            } else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                rseat = "menu";
            }

            LogUtils.i(logTag, "dispatchKeyEvent, rseat=", rseat);
            if (!StringUtils.isEmpty(rseat)) {
                // Back also returns focus to the tab, while menu, up and down only dismiss.
                if ("back".equals(rseat)) {
                    dismiss(true);
                    refreshTabFocus();
                } else if("menu".equals(rseat) || "up".equals(rseat) || "down".equals(rseat)) {
                    dismiss(true);
                } else {
                    LogUtils.i(logTag, "dispatchKeyEvent, mDetailView.hasFocus=", toolItemOne.hasFocus(), ", mSilentView.hasFocus=", toolItemTwo.hasFocus(), ", mCloseView.hasFocus=", toolItemThree.hasFocus());
                    // Left moves to the nearest visible item on the left and dismisses when there
                    // is none or nothing in the bar has focus. For example, with focus on close in
                    // style 1 (voice hidden), focus moves to detail.
                    if ("left".equals(rseat)) {
                        if(toolItemOne.hasFocus()) {
                            dismiss(true);
                        } else if(toolItemTwo.hasFocus()) {
                            if(toolItemOne.getVisibility() == View.VISIBLE) {
                                toolItemOne.requestFocus();
                            } else {
                                dismiss(true);
                            }
                        }else if(toolItemThree.hasFocus()) {
                            if(toolItemTwo.getVisibility() == View.VISIBLE) {
                                toolItemTwo.requestFocus();
                            } else if(toolItemOne.getVisibility() == View.VISIBLE) {
                                toolItemOne.requestFocus();
                            } else {
                                dismiss(true);
                            }
                        } else {
                            dismiss(true);
                        }
                    } else if ("right".equals(rseat)) {
                        if(toolItemThree.hasFocus()) {
                            dismiss(true);
                        } else if(toolItemTwo.hasFocus()) {
                            toolItemThree.requestFocus();
                        } else if(toolItemOne.hasFocus()) {
                            if(toolItemTwo.getVisibility() == View.VISIBLE) {
                                toolItemTwo.requestFocus();
                            } else {
                                toolItemThree.requestFocus();
                            }
                        } else {
                            dismiss(true);
                        }
                    }
                }
                // The pingback reports the key name, such as left or back, whether the key moved
                // focus or dismissed.
                if (presenter.isCostReportable()) {
                    NewGiantPingback.sendClickPingback(presenter.getBlock(), rseat, presenter.getPingbackCtp());
                }
                // Returning true keeps the base class from handling a key already acted on.
                return true;
            }
        }
        return super.onKeyDown(event);
    }

    @Override
    void onRelease() {
        coverImage.setVisibility(View.GONE);
    }

    @Override
    void onInit() {
        // Only the played time is divided, with integer truncation: duration 15 and played time
        // 4500 give 15 - 4 = 11.
        countDownView.init(presenter.getDuration() - presenter.getPlayedTime() / 1000, cutDownListener);
        // Style and item visibility are settled here, before labels are filled and before
        // onPrepare chooses focus.
        onDestroyViews();

        toolItemOne.getTextView().setText(presenter.getDetailText());

        if(presenter.isVoiceOn()) {
            toolItemTwo.getIconView().setImageResource(R.drawable.new_giant_ad_tool_voiceon);
            toolItemTwo.getTextView().setText("播放声音");
        } else {
            toolItemTwo.getIconView().setImageResource(R.drawable.new_giant_ad_tool_voiceoff);
            toolItemTwo.getTextView().setText("关闭声音");
        }
        // countdownView, the inherited TextView, shows the title; the numeric countdown lives in
        // countDownView.
        countdownView.setText(presenter.getTitle());
        tipView.setVisibility(presenter.isBadgeShown() ? View.VISIBLE : View.GONE);
    }

    /**
     * First focus goes to detail when it is visible, with its focused icon set directly; otherwise
     * it goes to close, which is never hidden.
     */
    @Override
    void onPrepare() {
        if(toolItemOne.getVisibility() == View.VISIBLE) {
            toolItemOne.requestFocus();
            toolItemOne.getIconView().setImageResource(R.drawable.new_giant_ad_tool_detail_focus);
        } else {
            toolItemThree.requestFocus();
        }
    }

    @Override
    protected void onCreate() {
        // 播放器容器
        playerContainer = (FrameLayout) rootView.findViewById(R.id.epg_giant_ad_floating_layer_player_layout);
        // 图片
        coverImage = (ImageView) rootView.findViewById(R.id.epg_giant_ad_floating_layer_image_layout);

        // 提示标签（角标广告标签）
        tipView = (TextView) rootView.findViewById(R.id.epg_giant_ad_floating_layer_badge);
        adTitleView = (TextView) rootView.findViewById(R.id.epg_tv_ad_dsp);
        countDownView = (CountDownView) rootView.findViewById(R.id.epg_giant_ad_floating_layer_countdown);
        countdownView = (TextView) rootView.findViewById(R.id.epg_giant_ad_floating_layer_tool_bar_title);
        toolItemOne = (NewGiantAdToolItemView) rootView.findViewById(R.id.epg_giant_ad_floating_layer_tool_bar_detail);
        toolItemTwo = (NewGiantAdToolItemView) rootView.findViewById(R.id.epg_giant_ad_floating_layer_tool_bar_silent);
        toolItemThree = (NewGiantAdToolItemView) rootView.findViewById(R.id.epg_giant_ad_floating_layer_tool_bar_close);

        // Only the tool items get listeners; the focus listener goes on the detail item alone,
        // matching onFocusChange2.
        RelativeLayout toolBar = (RelativeLayout) rootView.findViewById(R.id.epg_giant_ad_floating_layer_tool_bar);

        toolItemOne.setOnClickListener(clickListener);
        toolItemTwo.setOnClickListener(clickListener);
        toolItemThree.setOnClickListener(clickListener);

        toolItemOne.setOnFocusChangeListener(focusListener);
    }

    @Override
    void onDestroyViews() {
        // 0: 详情、静音均隐藏；1: 静音隐藏；2: 详情隐藏；3: 全部显示
        int newStyle;
        // Voice shows only when the device supports setting volume and floating is enabled; detail
        // hides when the jump type is none. For example, volume supported, floating enabled and
        // jump type none give style 2, which hides detail.
        if(GiantAdSupport.isSupportSetVolume() && presenter.isFloatingEnabled()) {
            newStyle = isJumpTypeNone() ? 2 : 3;
        } else {
            newStyle = isJumpTypeNone() ? 0 : 1;
        }

        style = newStyle;

        // Items are only ever hidden here, never set back to VISIBLE, so an item hidden by an
        // earlier call stays hidden.
        switch(newStyle) {
            case 0: {
                toolItemOne.setVisibility(View.GONE);
                toolItemTwo.setVisibility(View.GONE);
                break;
            }
            case 1: {
                toolItemTwo.setVisibility(View.GONE);
                break;
            }
            case 2: {
                toolItemOne.setVisibility(View.GONE);
                break;
            }
            case 3:
                break;
        }
        LogUtils.i(logTag, "mDetailView.VISIABLE=", toolItemOne.getVisibility() == View.VISIBLE, ", mSilentView.VISIABLE=", toolItemTwo.getVisibility() == View.VISIBLE);
    }

    @Override
    protected String createLogTag() {
        return "GiantScreen/" + "-NewGiantViewProxy";
    }
}
