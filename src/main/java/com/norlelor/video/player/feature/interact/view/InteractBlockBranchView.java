/*
 * Shows a bottom-anchored row of choice buttons for one interactive video block, takes a D-pad
 * choice or picks a default when a countdown runs out, and reports the result to an
 * InteractViewListener. The caller is expected to call setData before showInteracView; the view
 * inflates itself once, rebuilds its buttons from the block each time it is shown, and slides in.
 * The end of the show animation focuses the default button and starts the countdown, unless a
 * one-time guide overlay is up; in that case the countdown waits until the guide is hidden by its
 * 5-second handler message or by a key. A click or the countdown's finish marks the block as
 * chosen, and the hide animation's end calls resetState, which clears the flags, timer and pending
 * messages for the next block.
 */
package com.norlelor.video.player.feature.interact.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallback;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.sdk.player.interact.InteractBlockInfo;
import com.norlelor.sdk.player.interact.InteractButtonInfo;
import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.utils.ViewAnimationUtils;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InteractBlockBranchView extends FrameLayout implements InteractView {

    /**
     * Holds the view only weakly, so a delayed message still queued after the view is dropped does
     * not keep it alive; such a message does nothing once the view is gone.
     */
    private static class WeakViewHandler extends Handler {
        private final WeakReference<InteractBlockBranchView> viewRef;

        WeakViewHandler(InteractBlockBranchView view) {
            this.viewRef = new WeakReference<>(view);
        }

        public void handleMessage(Message msg) {
            InteractBlockBranchView view = this.viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    // message 2: the guide display time has elapsed
                    case 2:
                        view.hideGuideView();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * UI type codes this view can lay out, checked by isAdaptable; they are the same eight codes
     * that get their own branch in createViewStyle.
     */
    private final List<String> adaptableUiTypes = new ArrayList<>();
    private boolean animating;
    private InteractButtonListener buttonClickListener;
    private LinearLayout buttonLayout;
    private FrameLayout storyLayout;
    private InteractBlockInfo blockInfo;
    private CountDownTimer countDownTimer;
    private Context context;
    /**
     * Countdown length in milliseconds, copied from the block when the countdown starts and reused
     * by onTick as the denominator of the progress ratio.
     */
    private int progressDuration = 0;
    private Handler handler = new WeakViewHandler(this);
    /**
     * Caller's switch for the guide overlay; the guide also needs the shared preference flag to
     * still be unset.
     */
    private boolean needShowGuide = true;
    private TextView guideView;
    private GradientDrawable guideDrawable;
    /**
     * Set by a click or by the countdown's finish; while true every key is swallowed and the
     * timer's finish does nothing more. Only resetState clears it.
     */
    private boolean hasChosen;
    private boolean viewInflated;
    /**
     * True when the current block's duration is zero or less, in which case no countdown is ever
     * started.
     */
    private boolean noCountdown;
    /**
     * Set as soon as a hide begins, so late clicks are ignored and dismissView does not start a
     * second hide; resetState clears it.
     */
    private boolean hidden = false;
    /**
     * True only when the countdown picked the button, and passed to the listener so it can tell an
     * automatic choice from a user click.
     */
    private boolean autoSelected = false;
    private Animation.AnimationListener hideAnimationListener;
    private Animation.AnimationListener showAnimationListener;
    private ViewGroup parentView;
    private View titleProgressView;
    private TextView titleView;
    private String vipLogoUrl;
    /**
     * A value of -1 means no fallback drawable was given, so a failed VIP logo load leaves the
     * button without one.
     */
    private int vipLogoResId = -1;
    private InteractViewListener interactViewListener;
    /**
     * Built by setData from the block's UI type; configView, generateButtons and scrollToButton
     * all read it, so it must exist before the view is shown.
     */
    private InteractLayoutConfig viewStyle;

    /**
     * Starts hidden; nothing is inflated or added to parentView until the first showInteracView.
     */
    public InteractBlockBranchView(Context context, ViewGroup parentView) {
        super(context);
        this.context = context;
        this.parentView = parentView;
        setVisibility(View.GONE);
        this.adaptableUiTypes.add("UI0001");
        this.adaptableUiTypes.add("UI0002");
        this.adaptableUiTypes.add("UI0003");
        this.adaptableUiTypes.add("UI0004");
        this.adaptableUiTypes.add("UI0006");
        this.adaptableUiTypes.add("UI0007");
        this.adaptableUiTypes.add("UI0013");
        this.adaptableUiTypes.add("UI0014");
    }

    /**
     * Linear scan of the button row; returns -1 when the view is not a child, including when it is
     * null, so callers can test for "no focused button".
     */
    private int indexOfButton(View view) {
        int index = -1;
        for (int i = 0; i < this.buttonLayout.getChildCount(); i++) {
            if (view == this.buttonLayout.getChildAt(i)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Runs its body at most once; it inflates the layout into this view, attaches this view to
     * parentView filling it, and creates the listeners that the buttons and show/hide animations
     * share.
     */
    private void inflateView() {
        if (!this.viewInflated) {
            this.viewInflated = true;
            LayoutInflater.from(getContext()).inflate(R.layout.player_interact_story_selection_view, this);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Gravity value for the child within the parent FrameLayout.
            params.gravity = 80;
            this.parentView.addView(this, params);
            this.titleView = (TextView) findViewById(R.id.player_interact_story_selection_view_title);
            this.titleProgressView = findViewById(R.id.player_interact_story_selection_view_title_progress);
            this.titleProgressView.setBackgroundResource(R.color.color_b2ffffff);
            // Pivot at the middle of the screen width, so the countdown's setScaleX shrinks the
            // progress bar toward the centre from both sides.
            this.titleProgressView.setPivotX((float) (DisplayUtils.getScreenWidth() / 2));
            this.buttonLayout = (LinearLayout) findViewById(R.id.player_interact_story_selection_view_button_layout);
            this.storyLayout = (FrameLayout) findViewById(R.id.player_interact_story_selection_view_layout);
            this.guideView = (TextView) findViewById(R.id.player_interact_story_selection_view_guide);
            // Gradient from fully transparent at the top to opaque black at the bottom; it sits
            // behind the story layout normally and behind the whole view while the guide is up.
            int[] colors = new int[]{Color.parseColor("#00000000"), Color.parseColor("#FF000000")};
            this.guideDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            this.storyLayout.setBackgroundDrawable(this.guideDrawable);
            this.hideAnimationListener = new Animation.AnimationListener() {
                // Hide animation finished: only now is the view made GONE and its state cleared,
                // so the slide-out stays visible until then.
                public void onAnimationEnd(Animation animation) {
                    InteractBlockBranchView.this.resetState();
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            };
            this.showAnimationListener = new Animation.AnimationListener() {
                // The countdown starts here only when no guide is showing; otherwise hideGuideView
                // starts it later.
                public void onAnimationEnd(Animation animation) {
                    LogUtils.d("InteractBlockBranchView", "showListener onAnimationEnd mGuideView.isViewShown() = " + InteractBlockBranchView.this.guideView.isShown());
                    View defuleView = InteractBlockBranchView.this.getDefaultFocusView();
                    if (defuleView != null) {
                        defuleView.requestFocus();
                    }
                    if (InteractBlockBranchView.this.guideView.getVisibility() == View.GONE) {
                        InteractBlockBranchView.this.startProgressAnimation();
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            };
            this.buttonClickListener = new InteractButtonListener() {
                public void onAnimEnd() {
                    InteractBlockBranchView.this.animating = false;
                    InteractBlockBranchView.this.dismissView();
                }

                // Ignored once a hide has begun. Otherwise the choice is locked in and the
                // countdown cancelled, and the clicked child's index picks the matching
                // InteractButtonInfo, which relies on generateButtons adding one child per button
                // info in list order.
                public void onClick(View view) {
                    if (!InteractBlockBranchView.this.hidden) {
                        InteractBlockBranchView.this.hasChosen = true;
                        if (InteractBlockBranchView.this.countDownTimer != null) {
                            InteractBlockBranchView.this.countDownTimer.cancel();
                        }
                        int index = InteractBlockBranchView.this.indexOfButton(view);
                        LogUtils.d("InteractBlockBranchView", "onClick index = " + index);
                        InteractBlockBranchView.this.notifyButtonSelected(InteractBlockBranchView.this.blockInfo.getButtonList().get(index));
                    }
                }

                // Keeps the newly focused button in view by scrolling the row through
                // scrollToButton.
                public void onFocusChange(View view, boolean hasFocus) {
                    LogUtils.d("InteractBlockBranchView", "onFocusChange hasFocus = " + hasFocus);
                    if (hasFocus) {
                        int index = InteractBlockBranchView.this.indexOfButton(view);
                        if (index != -1) {
                            InteractBlockBranchView.this.scrollToButton(index);
                        }
                    }
                }
            };
        }
    }

    /**
     * The guide shows only if the persistent "hasShowGuide" flag in the "interact_video"
     * preferences is still false and the caller has not turned it off, so it normally appears once
     * per install.
     */
    private boolean shouldShowGuide() {
        return !this.context.getSharedPreferences("interact_video", 0).getBoolean("hasShowGuide", false) && this.needShowGuide;
    }

    /**
     * Keys the view claims while shown: menu, back, the four D-pad directions, enter and centre.
     */
    private boolean isNavigationKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Loads the remote VIP mark asynchronously and sets it on the given button; on failure it
     * falls back to the resource id from setVipLogo when one was given.
     */
    private void loadVipLogo(final InteractButton button) {
        ImageRequest request = new ImageRequest(this.vipLogoUrl);
        ImageProviderApi.getImageProvider().loadImage(request, new IImageCallback() {
            public void onFailure(ImageRequest request, Exception error) {
                LogUtils.d("InteractBlockBranchView", "onFailure() ");
                if (InteractBlockBranchView.this.vipLogoResId != -1) {
                    button.setVipDrawable(InteractBlockBranchView.this.getContext().getResources().getDrawable(InteractBlockBranchView.this.vipLogoResId));
                }
            }

            public void onSuccess(ImageRequest request, Bitmap bitmap) {
                LogUtils.d("InteractBlockBranchView", "onSuccess() ");
                button.setVipDrawable(new BitmapDrawable(bitmap));
            }
        });
    }

    /**
     * Single exit point for a choice; the autoSelected flag tells the listener whether the
     * countdown made it. A null button info means no default existed.
     */
    private void notifyButtonSelected(InteractButtonInfo buttonInfo) {
        if (this.interactViewListener != null) {
            this.interactViewListener.onButtonSelected(this.blockInfo, buttonInfo, this.autoSelected);
        }
    }

    /**
     * Returns the view to its idle state after a hide: GONE, flags cleared, timer cancelled and
     * all pending handler messages removed, so a stale guide timeout cannot act on the next block.
     */
    private void resetState() {
        LogUtils.d("InteractBlockBranchView", "reset");
        setVisibility(View.GONE);
        this.hasChosen = false;
        this.noCountdown = false;
        this.autoSelected = false;
        if (this.guideView != null) {
            this.guideView.setVisibility(View.GONE);
        }
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        this.hidden = false;
    }

    /**
     * Writes the flag only when it is not already set; apply() stores it asynchronously.
     */
    private void markGuideShown() {
        SharedPreferences preferences = this.context.getSharedPreferences("interact_video", 0);
        if (!preferences.getBoolean("hasShowGuide", false)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("hasShowGuide", true);
            editor.apply();
        }
    }

    /**
     * Maps the default button info's position to the child at the same index, which holds because
     * buttons are built in list order; null when no button is marked default.
     */
    private View getDefaultFocusView() {
        return getDefaultPosition() != -1 ? this.buttonLayout.getChildAt(getDefaultPosition()) : null;
    }

    /**
     * Scans the whole list, so when several buttons are marked default the last one wins; -1 when
     * the block or its list is missing or no button is marked.
     */
    private int getDefaultPosition() {
        int result = -1;
        if (!(this.blockInfo == null || this.blockInfo.getButtonList() == null)) {
            for (int index = 0; index < this.blockInfo.getButtonList().size(); index++) {
                if (this.blockInfo.getButtonList().get(index).isDefaultSelect()) {
                    result = index;
                }
            }
        }
        return result;
    }

    /**
     * Returns the button whose subtree holds focus, or null. The cast assumes every child of the
     * row is an InteractButton, as generateButtons builds it.
     */
    private InteractButton getFocusedView() {
        InteractButton focusedView = null;
        for (int i = 0; i < this.buttonLayout.getChildCount(); i++) {
            if (this.buttonLayout.getChildAt(i).hasFocus()) {
                focusedView = (InteractButton) this.buttonLayout.getChildAt(i);
            }
        }
        return focusedView;
    }

    /**
     * Scrolls buttonLayout so the focused button sits near the middle. Each slot is width + 2 ×
     * gap. Example: gap 16, width 208 gives a 240 slot. With a 1920 view, restLength = 8 slots;
     * with 12 buttons, total = 2880 and maxScrollX = 2880 − 1920 = 960. For index 9 the scroll
     * is (9 − 4) × 240 = 1200, which is clamped to 960. Nothing scrolls while the buttons fit in
     * the view or the index is in the first half-screen.
     */
    private void scrollToButton(int index) {
        LogUtils.d("InteractBlockBranchView", "calculateScrollBy index = ", Integer.valueOf(index));
        int mScrollViewWidth = this.buttonLayout.getWidth();
        int mRestLength = mScrollViewWidth / ((this.viewStyle.getRightMargin() * 2) + this.viewStyle.getBottomMargin());
        // Uses the same slot size as generateButtons: the button width taken from the bottomMargin
        // value plus the rightMargin value applied on both sides.
        int itemTotalLength = ((this.viewStyle.getRightMargin() * 2) + this.viewStyle.getBottomMargin()) * this.buttonLayout.getChildCount();
        // The clamp stops the row exactly at its end.
        int maxScrollX = itemTotalLength - mScrollViewWidth;
        LogUtils.d("InteractBlockBranchView", "calculateScrollBy itemTotalLength = ", Integer.valueOf(itemTotalLength), " ScrollViewWidth = ", Integer.valueOf(mScrollViewWidth), " restLength = ", Integer.valueOf(mRestLength));
        if (itemTotalLength > mScrollViewWidth && index >= mRestLength / 2) {
            int needScrollX = (index - mRestLength / 2) * ((this.viewStyle.getRightMargin() * 2) + this.viewStyle.getBottomMargin());
            if (needScrollX > maxScrollX) {
                needScrollX = maxScrollX;
            }
            LogUtils.d("InteractBlockBranchView", "calculateScrollBy needScrollX = ", Integer.valueOf(needScrollX), " restLength = ", Integer.valueOf(mRestLength));
            this.buttonLayout.scrollTo(needScrollX, 0);
        }
    }

    /**
     * Rebuilds the contents for the current block: progress bar back at full width, fresh buttons
     * and the title. If the guide should show, the gradient moves from the story layout to the
     * whole view and message 2 is scheduled 5000 ms later to hide it.
     */
    private void configView() {
        boolean mIsShowUserGuide = shouldShowGuide();
        LogUtils.d("InteractBlockBranchView", "configView mIsShowUserGuide = " + mIsShowUserGuide);
        this.titleProgressView.setVisibility(View.VISIBLE);
        this.titleProgressView.setScaleX(1.0f);
        this.buttonLayout.removeAllViews();
        generateButtons();
        if (this.viewStyle.isEnabled() || TextUtils.isEmpty(this.blockInfo.getTitle())) {
            this.titleView.setVisibility(View.VISIBLE);
            // The style's column count limits the title's width in ems.
            this.titleView.setMaxEms(this.viewStyle.getColumnCount());
            this.titleView.setText(this.blockInfo.getTitle());
        } else {
            this.titleView.setVisibility(View.GONE);
        }
        if (mIsShowUserGuide) {
            this.storyLayout.setBackgroundDrawable(null);
            setBackgroundDrawable(this.guideDrawable);
            this.guideView.setVisibility(View.VISIBLE);
            this.handler.sendEmptyMessageDelayed(2, 5000L);
        }
    }

    /**
     * Builds one InteractButton per button info; its width comes from the bottomMargin value, its
     * height from the leftMargin value and its side margins from the rightMargin value. All
     * buttons share one LayoutParams instance.
     */
    private void generateButtons() {
        LogUtils.d(new Object[]{"InteractBlockBranchView", "generateInteractButton uitype = ", this.blockInfo.getInteractUIType()});
        LinearLayout.LayoutParams businessCompLayoutParams = new LinearLayout.LayoutParams(this.viewStyle.getBottomMargin(), this.viewStyle.getLeftMargin());
        businessCompLayoutParams.leftMargin = this.viewStyle.getRightMargin();
        businessCompLayoutParams.rightMargin = this.viewStyle.getRightMargin();
        this.buttonLayout.removeAllViews();
        if (this.blockInfo != null && this.blockInfo.getButtonList() != null && this.blockInfo.getButtonList().size() > 0) {
            LogUtils.d("InteractBlockBranchView", "generateInteractButton size = " + this.blockInfo.getButtonList().size());
            int size = this.blockInfo.getButtonList().size();
            // Picks the row's gravity by whether all slots are wider than the screen. Example: 3
            // buttons of 208 with 16 on each side need 720, which fits a 1920 screen and takes the
            // second gravity; 9 buttons need 2160 and take the first.
            if (((this.viewStyle.getRightMargin() * 2) + this.viewStyle.getBottomMargin()) * size > DisplayUtils.getScreenWidth()) {
                LogUtils.d("InteractBlockBranchView", "generateInteractButton \u52a8\u6001\u8c03\u6574gravity > WIDHT");
                this.buttonLayout.setGravity(83);
            } else {
                LogUtils.d("InteractBlockBranchView", "generateInteractButton \u52a8\u6001\u8c03\u6574gravity <= WIDHT");
                this.buttonLayout.setGravity(81);
            }
            for (int i = 0; i < size; i++) {
                InteractButtonInfo buttonInfo = this.blockInfo.getButtonList().get(i);
                InteractButton button = new InteractButton(getContext());
                LogUtils.d("InteractBlockBranchView", "generateInteractButton buttonInfo.getMarkType = " + buttonInfo.getMarkType());
                // Only buttons marked "vip" start a logo load, and the result arrives later
                // through the image callback.
                if (TextUtils.equals(buttonInfo.getMarkType(), "vip")) {
                    loadVipLogo(button);
                }
                String btntext = buttonInfo.getText();
                LogUtils.d("InteractBlockBranchView", "generateInteractButton btntext = " + btntext);
                // Several style values are reused for the button text: the row count limits the
                // text ems, the paddingLeft value sets the text width, the topMargin value sets
                // the text size, and the paddingTop and paddingBottom values set the text margins.
                button.setMaxEms(this.viewStyle.getRowCount());
                button.setTextWidth(this.viewStyle.getPaddingLeft());
                button.setNormalTxt(btntext);
                button.setClickTxt(btntext);
                button.setNormalStateBg(getResources().getDrawable(R.drawable.player_interact_btn_bg_unfocused));
                button.setSelectedStateBg(getResources().getDrawable(R.drawable.player_interact_btn_bg_focused));
                button.setInteractClickListener(this.buttonClickListener);
                button.setNormalTxtColor(getResources().getColor(R.color.color_btn_common));
                button.setSelectedTxtColor(getResources().getColor(R.color.local_common_focus_background_start_color));
                button.setFocusedTxtColor(getResources().getColor(R.color.color_f8f8f8));
                button.setTextSize(this.viewStyle.getTopMargin());
                button.setTextMargin(this.viewStyle.getPaddingTop(), 0, this.viewStyle.getPaddingBottom(), 0);
                LogUtils.d("InteractBlockBranchView", "generateInteractButton text = " + getResources().getDimensionPixelSize(R.dimen.dimen_30sp));
                this.buttonLayout.addView(button, businessCompLayoutParams);
            }
        }
    }

    /**
     * Starts from shared defaults read from dimension resources, then overrides them by UI type.
     * Only UI0013 also changes dimensions; a type matching no branch keeps the defaults plus
     * whatever InteractLayoutConfig starts with.
     */
    private InteractLayoutConfig createViewStyle() {
        String interactUIType = this.blockInfo.getInteractUIType();
        InteractLayoutConfig style = new InteractLayoutConfig();
        style.setTopMargin(this.context.getResources().getDimensionPixelSize(R.dimen.dimen_24dp));
        style.setBottomMargin(this.context.getResources().getDimensionPixelSize(R.dimen.dimen_208dp));
        style.setLeftMargin(this.context.getResources().getDimensionPixelSize(R.dimen.dimen_80dp));
        style.setRightMargin(this.context.getResources().getDimensionPixelSize(R.dimen.dimen_16dp));
        style.setPaddingLeft(getResources().getDimensionPixelSize(R.dimen.dimen_168dp));
        style.setPaddingTop(getResources().getDimensionPixelSize(R.dimen.dimen_20dp));
        style.setPaddingBottom(getResources().getDimensionPixelSize(R.dimen.dimen_20dp));
        if (TextUtils.equals(interactUIType, "UI0001")) {
            style.setEnabled(true);
            style.setColumnCount(12);
            style.setRowCount(7);
            style.setPaddingRight(12);
        } else if (TextUtils.equals(interactUIType, "UI0002")) {
            style.setEnabled(false);
            style.setRowCount(7);
            style.setPaddingRight(12);
        } else if (TextUtils.equals(interactUIType, "UI0003")) {
            style.setEnabled(true);
            style.setColumnCount(12);
            style.setRowCount(7);
            style.setPaddingRight(5);
        } else if (TextUtils.equals(interactUIType, "UI0004")) {
            style.setEnabled(false);
            style.setRowCount(7);
            style.setPaddingRight(5);
        } else if (TextUtils.equals(interactUIType, "UI0006")) {
            style.setEnabled(true);
            style.setRowCount(7);
            style.setPaddingRight(5);
        } else if (TextUtils.equals(interactUIType, "UI0007")) {
            style.setEnabled(false);
            style.setRowCount(7);
            style.setPaddingRight(12);
        } else if (TextUtils.equals(interactUIType, "UI0013")) {
            style.setEnabled(true);
            style.setColumnCount(12);
            style.setRowCount(17);
            style.setPaddingRight(4);
            style.setTopMargin(this.context.getResources().getDimensionPixelSize(R.dimen.dimen_20dp));
            style.setLeftMargin(this.context.getResources().getDimensionPixelSize(R.dimen.dimen_88dp));
            style.setPaddingTop(getResources().getDimensionPixelSize(R.dimen.dimen_14dp));
            style.setPaddingBottom(getResources().getDimensionPixelSize(R.dimen.dimen_14dp));
            style.setPaddingLeft(getResources().getDimensionPixelSize(R.dimen.dimen_181dp));
        } else if (TextUtils.equals(interactUIType, "UI0014")) {
            style.setEnabled(false);
            style.setRowCount(17);
            style.setPaddingRight(4);
        }
        return style;
    }

    /**
     * Starts or restarts the countdown. Any running timer is cancelled first, so being called from
     * both the show animation and hideGuideView leaves only one timer; nothing starts when the
     * block has no positive duration.
     */
    private void startProgressAnimation() {
        if (!this.noCountdown) {
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
            }
            this.progressDuration = 0;
            LogUtils.d("InteractBlockBranchView", "handleProgressAni BlockInfo.getDuration() = " + (this.blockInfo != null ? this.blockInfo.getDuration() : 0));
            if (this.blockInfo != null) {
                this.progressDuration = this.blockInfo.getDuration();
            }
            if (this.progressDuration > 0) {
                // Ticks every 16 ms so the progress bar updates about once per frame.
                this.countDownTimer = new CountDownTimer((long) this.progressDuration, 16L) {
                    public void onFinish() {
                        // Marks the choice as taken and as automatic before clicking, so a key
                        // press arriving now is swallowed and the listener is told the countdown
                        // chose.
                        if (!InteractBlockBranchView.this.hasChosen) {
                            InteractBlockBranchView.this.hasChosen = true;
                            InteractBlockBranchView.this.autoSelected = true;
                            View defaultSelectButton;
                            if (InteractBlockBranchView.this.titleProgressView != null) {
                                InteractBlockBranchView.this.titleProgressView.setVisibility(View.GONE);
                            }
                            defaultSelectButton = InteractBlockBranchView.this.getDefaultFocusView();
                            if (defaultSelectButton != null) {
                                defaultSelectButton.requestFocus();
                                defaultSelectButton.performClick();
                                return;
                            }
                            // No default button: the listener gets a null choice and the view is
                            // dismissed directly, since no button click will do it.
                            InteractBlockBranchView.this.notifyButtonSelected(null);
                            InteractBlockBranchView.this.animating = false;
                            InteractBlockBranchView.this.dismissView();
                        }
                    }

                    public void onTick(long millisUntilFinished) {
                        // Fraction of time left drives the bar width. Example: duration 10000 ms
                        // with 2500 ms left gives 0.25, so the bar is a quarter of its width; the
                        // guard skips a non-positive ratio.
                        float ratio = ((float) millisUntilFinished) / ((float) InteractBlockBranchView.this.progressDuration);
                        if (InteractBlockBranchView.this.titleProgressView != null && ratio > 0.0f) {
                            InteractBlockBranchView.this.titleProgressView.setScaleX(ratio);
                        }
                    }
                };
                this.countDownTimer.start();
            }
        }
    }

    /**
     * Cancels the countdown and starts the animated hide only while the view is visible and no
     * hide is already under way.
     */
    private void dismissView() {
        LogUtils.d("InteractBlockBranchView", "hide");
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        if (getVisibility() == View.VISIBLE && !this.hidden) {
            hideInteractView(1);
            if (this.interactViewListener != null) {
                this.interactViewListener.onInteractHidden();
            }
        }
    }

    /**
     * Does anything only while the guide is visible, so the timed message and a key press cannot
     * both act. It restores the normal background, drops any pending timeout and then starts the
     * countdown the show animation held back.
     */
    private void hideGuideView() {
        LogUtils.d("InteractBlockBranchView", "hideGuideView mGuideView = " + this.guideView);
        if (this.guideView != null && this.guideView.getVisibility() == View.VISIBLE) {
            if (this.interactViewListener != null) {
                this.interactViewListener.onInteractDismissed();
            }
            setBackgroundDrawable(null);
            this.storyLayout.setBackgroundDrawable(this.guideDrawable);
            this.guideView.setVisibility(View.GONE);
            this.handler.removeMessages(2);
            startProgressAnimation();
        }
    }

    /**
     * For callers that need a result without user input: reports the default button, or null when
     * there is none, always marked as automatic. It does nothing once a choice was made and does
     * not itself set hasChosen or hide the view.
     */
    public void chooseDefaultSelection() {
        LogUtils.d("InteractBlockBranchView", "chooseDefaultSelection mHasChooseStoryLine =  ", Boolean.valueOf(this.hasChosen));
        if (!this.hasChosen && this.interactViewListener != null) {
            int position = getDefaultPosition();
            if (position != -1) {
                this.interactViewListener.onButtonSelected(this.blockInfo, this.blockInfo.getButtonList().get(position), true);
            } else {
                this.interactViewListener.onButtonSelected(this.blockInfo, null, true);
            }
        }
    }

    /**
     * Once inflated, every key reaches this view's handling and is consumed, including key-up
     * events; before inflation keys pass through.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d("InteractBlockBranchView", "dispatchKeyEvent event = " + event + ", mHasChooseStoryLine = " + this.hasChosen);
        if (this.hasChosen) {
            return true;
        }
        if (!this.viewInflated) {
            return false;
        }
        if (this.guideView.getVisibility() == View.VISIBLE) {
            // While the guide is up a direction key only hides it and is consumed, whereas enter
            // or centre hides it and then falls through, so the same press also clicks the focused
            // button.
            if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                hideGuideView();
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
                hideGuideView();
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Read before the switch; -1 means no button has focus, which left and right handle by
            // focusing the first button.
            int currentFocusIndex = indexOfButton(getFocusedView());
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Back never leaves the selection; it only hides the guide when the guide is
                    // up and is consumed either way.
                    if (this.guideView.getVisibility() != View.VISIBLE) {
                        return true;
                    }
                    hideGuideView();
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (getFocusedView() != null) {
                        // Up and down have nowhere to go in a single row, so the focused button
                        // shakes as feedback; with no focus the first button gets it.
                        ViewAnimationUtils.shake(this.context, getFocusedView(), 66, 500L, 3.0f, 4.0f);
                        return true;
                    } else if (this.buttonLayout.getChildCount() <= 0) {
                        return true;
                    } else {
                        this.buttonLayout.getChildAt(0).requestFocus();
                        return true;
                    }
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (currentFocusIndex > 0) {
                        this.buttonLayout.getChildAt(currentFocusIndex - 1).requestFocus();
                    }
                    if (currentFocusIndex == 0 && getFocusedView() != null) {
                        ViewAnimationUtils.shake(this.context, getFocusedView(), 17, 500L, 3.0f, 4.0f);
                    }
                    if (currentFocusIndex == -1 && this.buttonLayout.getChildCount() > 0) {
                        this.buttonLayout.getChildAt(0).requestFocus();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (currentFocusIndex < this.buttonLayout.getChildCount() - 1) {
                        this.buttonLayout.getChildAt(currentFocusIndex + 1).requestFocus();
                    }
                    if (currentFocusIndex == this.buttonLayout.getChildCount() - 1 && getFocusedView() != null) {
                        ViewAnimationUtils.shake(this.context, getFocusedView(), 66, 500L, 3.0f, 4.0f);
                    }
                    if (currentFocusIndex == -1 && this.buttonLayout.getChildCount() > 0) {
                        this.buttonLayout.getChildAt(0).requestFocus();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Only the first down event of a held key clicks, so auto-repeat cannot select
                    // twice.
                    if (event.getRepeatCount() == 0) {
                        FrameLayout focusedView = (FrameLayout) getFocusedView();
                        if (focusedView != null) {
                            focusedView.performClick();
                            return true;
                        }
                        return true;
                    }
                    return true;
            }
        }
        return true;
    }

    /**
     * A reason of 2 resets at once without animation; any other reason plays a 150 ms
     * slide-and-fade out and resets when it ends.
     */
    public void hideInteractView(int reason) {
        this.hidden = true;
        if (reason == 2) {
            resetState();
        } else {
            ViewAnimationUtils.slideAndFade(this, false, 150, 1.0f, this.hideAnimationListener);
        }
        if (this.interactViewListener != null) {
            this.interactViewListener.onInteractHidden();
        }
    }

    public boolean isAdaptable(String interactUIType) {
        return this.adaptableUiTypes.contains(interactUIType);
    }

    public boolean isViewShown() {
        return isShown();
    }

    /**
     * Claims navigation keys while the view is shown, and all keys once a choice has been made, so
     * they reach this view instead of the player.
     */
    public boolean onInterceptKeyEvent(KeyEvent event) {
        LogUtils.d("InteractBlockBranchView", "onInterceptKeyEvent event = " + event + ", mHasChooseStoryLine = " + this.hasChosen);
        if (this.hasChosen) {
            return true;
        }
        if (isViewShown() && isNavigationKey(event)) {
            return true;
        }
        LogUtils.d("InteractBlockBranchView", "onInterceptKeyEvent retur false ");
        return false;
    }

    /**
     * Must come before showInteracView: it stores the block, decides whether a countdown will run
     * and builds the layout style from the block's UI type.
     */
    public void setData(InteractBlockInfo data) {
        LogUtils.d(new Object[]{"InteractBlockBranchView", "setData uitype = ", data.getInteractUIType()});
        this.blockInfo = data;
        this.noCountdown = data.getDuration() <= 0;
        this.viewStyle = createViewStyle();
    }

    public void setInteractViewListener(InteractViewListener listener) {
        this.interactViewListener = listener;
    }

    public void setIsNeedShowGuide(boolean needShowGuide) {
        this.needShowGuide = needShowGuide;
    }

    public void setVideoImageUrl(String url) {
    }

    /**
     * The resource id is the fallback used when the logo at url fails to load; -1 means no
     * fallback.
     */
    public void setVipLogo(String url, int defaultVipMarkId) {
        this.vipLogoUrl = url;
        this.vipLogoResId = defaultVipMarkId;
    }

    /**
     * Does nothing until setData has given it a block. The order matters: configView decides
     * whether the guide is visible, which picks whether onInteractShown fires, and the slide-in
     * listener then focuses the default button and may start the countdown.
     */
    public void showInteracView(int reason) {
        LogUtils.d("InteractBlockBranchView", "showStorySelectionView");
        if (this.blockInfo != null) {
            if (!this.viewInflated) {
                inflateView();
            }
            configView();
            LogUtils.d("InteractBlockBranchView", "show ");
            setVisibility(View.VISIBLE);
            if (this.interactViewListener != null) {
                this.interactViewListener.onBlockChanged(this.blockInfo);
            }
            // The guide counts as shown, and the preference flag is written, only when a listener
            // is set.
            if (this.guideView.getVisibility() == View.VISIBLE) {
                if (this.interactViewListener != null) {
                    this.interactViewListener.onInteractShown();
                    markGuideShown();
                }
            }
            ViewAnimationUtils.slideAndFade(this, true, 1000, 1.0f, this.showAnimationListener);
        }
    }

    public View getView() {
        return this;
    }
}
