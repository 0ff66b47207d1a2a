/*
 * Renders a focusable card for a daily sign-in. Title, subtitle, gift tip, progress bar and submit
 * button are drawn from SignInViewData, and the confirm key either starts a sign-in or opens a web
 * page. The host drives it through onBind, onShow, onHide and onUnbind. These register this view
 * as the SignCallback of the bound SignDataPresenter and of a fresh VipSignInPresenter, load a
 * background image when the data has a URL, and trigger a sign-in query. Results return through
 * the SignCallback methods, which set the flags onKeyDown reads and redraw via refreshViews. A
 * successful sign-in crossfades a lazily inflated result panel in, then back out after a delay,
 * while focus changes restyle the button, swap built-in backgrounds and bounce the gift tip.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.tileui.utils.ResUtils;
import com.norlelor.uikit.utils.Constants;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.card.contract.SignCallback;
import com.norlelor.video.lib.share.card.contract.SignDataPresenter;
import com.norlelor.video.lib.share.card.contract.SignDataStore;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightDataRegistry;
import com.norlelor.video.lib.share.uikit2.item.VipSignInItem;
import com.norlelor.video.lib.share.uikit2.item.presenter.BaseDetailJobWithId;
import com.norlelor.video.lib.share.uikit2.item.presenter.VipSignInPresenter;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;

public class VipSignInItemView extends FrameLayout implements SignCallback, IViewLifecycle<SignDataPresenter> {
    /**
     * Peak upward offset of the gift tip during its bounce, converted from 10 design units to
     * pixels once when the class loads.
     */
    private static final int SHAKE_DISTANCE_PX = ResUtils.getPx(10);
    /**
     * Built in init, so it is null only before the constructor body runs.
     */
    private String logTag = null;

    /**
     * Bound card presenter, set in onBind and checked through isPresenterUnavailable before its
     * data is read; onUnbind clears only its callback, not the field.
     */
    private SignDataPresenter presenter;

    /**
     * Per-bind sign-in store, replaced on each onBind and nulled in onUnbind; shouldShakeTip also
     * reads its current data.
     */
    private SignDataStore signInPresenter;

    /**
     * Guard for querySignIn; cleared by onQuerySignFailure and onUnbind.
     */
    private boolean isQuerying = false;

    /**
     * Set only by onQuerySignInSuccess; while false, onKeyDown ignores confirm presses.
     */
    private boolean isQuerySignInSuccess = false;

    /**
     * Chooses between opening the web page and starting a sign-in on confirm; also returned by
     * isSigned.
     */
    private boolean isSignedIn = false;

    /**
     * Guard for startSignIn; cleared by onSignInFailure and onUnbind.
     */
    private boolean isSigningIn = false;

    private ViewGroup signInContainer;
    private ImageView bgImage;
    private TextView titlePrefix;
    private TextView titleNumber;
    private TextView titleSuffix;
    private TextView subTitle;
    private TextView submitButton;
    private TextView giftTip;
    private VipSignInProgressView progressView;
    /**
     * The result views come from a ViewStub and stay null until ensureResultViews inflates them on
     * the first sign-in success.
     */
    private ViewGroup resultContainer;
    private ImageView resultIcon;
    private TextView resultTitle;
    private TextView resultSubTitle;

    /**
     * Each animator field is nulled when its animation ends, so onUnbind cancels only animators
     * that are still live.
     */
    private ValueAnimator showResultAnimator;
    private ValueAnimator hideResultAnimator;
    private ValueAnimator tipShakeAnimator;
    /**
     * Set by the show animator's cancel callback so that its end callback, which Animator.cancel
     * also fires, restores the sign-in panel instead of chaining the hide animation.
     */
    private boolean isAnimationCancelled = false;

    /**
     * Created together with imageCallback only when the bound data has an image URL; onShow loads
     * an image only when this is non-null.
     */
    private BaseDetailJobWithId imagePresenter;

    private BaseDetailJobWithId.LoadCallback imageCallback;

    /**
     * Built lazily on first use in setBackgroundImage and then reused for the view's lifetime.
     */
    private Drawable normalBgDrawable;
    private Drawable focusBgDrawable;

    /**
     * Chains to the three-argument constructor, so every construction path ends in init.
     */
    public VipSignInItemView(@NonNull Context context) {
        this(context, null);
    }

    public VipSignInItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipSignInItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The tag is built first so that any log written during inflation or setup carries it.
        logTag = LogRecordUtils.buildLogTag(this, "VipSignInItemView");

        // Attaches the layout as children of this FrameLayout; findViews depends on this running
        // first, because findViewById searches those children.
        inflate(context, R.layout.share_layout_vip_sign_in, this);

        initFocus();
        findViews();
    }

    private void initFocus() {
        // The card itself takes focus and blocks its descendants, so the submit button never
        // receives focus and its look is driven by updateSubmitButtonStyle instead.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateFocusTags();
                updateSubmitButtonStyle(hasFocus);

                if (hasFocus) {
                    // The tip bounces only on focus gain when shouldShakeTip allows it, and losing
                    // focus ends any bounce in progress.
                    if (shouldShakeTip()) {
                        startTipShake();
                    }
                } else {
                    stopTipShake();
                }

                // setBackgroundImage returns early when the data has an image URL, so this swap
                // affects only cards that use the built-in backgrounds.
                setBackgroundImage(hasFocus);
            }
        });

        OffLightDataRegistry.markOffLight(this);
    }

    private void findViews() {
        signInContainer = (ViewGroup) findViewById(R.id.fl_sign_in);
        bgImage = (ImageView) findViewById(R.id.iv_sign_in_bg);
        titlePrefix = (TextView) findViewById(R.id.tv_title_prefix);
        titleNumber = (TextView) findViewById(R.id.tv_title_number);
        titleSuffix = (TextView) findViewById(R.id.tv_title_suffix);
        subTitle = (TextView) findViewById(R.id.tv_sub_title);
        submitButton = (TextView) findViewById(R.id.btn_submit);
        giftTip = (TextView) findViewById(R.id.tv_gift_tip);
        progressView = (VipSignInProgressView) findViewById(R.id.pv_progress);
        // Draws the unfocused button style initially; this needs submitButton to be found first.
        updateSubmitButtonStyle(false);
    }

    private boolean isPresenterUnavailable() {
        // True when no presenter is bound or its model or data is null; every path that reads
        // presenter.getData() checks this first.
        return presenter == null || presenter.getModel() == null || presenter.getData() == null;
    }

    /**
     * Does nothing without bound data and a sign-in store, or while a query is flagged. Otherwise
     * isQuerying takes the store's containsKey result for the data's lego resource id, so a true
     * result blocks later calls from onBind and onShow until onQuerySignFailure or onUnbind resets
     * the flag.
     */
    private void querySignIn() {
        if (isPresenterUnavailable() || signInPresenter == null) {
            return;
        }

        if (isQuerying) {
            LogUtils.d(logTag, "query sign in: data is loading, so just return");
            return;
        }

        isQuerying = signInPresenter.containsKey(presenter.getData().getLegoResourceId());
    }

    /**
     * Uses the same guards as querySignIn. isSigningIn takes the store's isSignedIn result, so
     * while that was true further confirm presses return early until onSignInFailure or onUnbind
     * clears it.
     */
    private void startSignIn() {
        if (isPresenterUnavailable() || signInPresenter == null) {
            return;
        }

        if (isSigningIn) {
            LogUtils.w(logTag, "signIn: is sign in now, so just return");
            return;
        }

        isSigningIn = signInPresenter.isSignedIn();
    }

    /**
     * Acts only when an image loader exists: it recycles the loader and restores the rounded
     * placeholder. onBind calls it before any load, onHide calls it after leaving the screen, and
     * the error callback calls it on failure.
     */
    private void clearImageLoad() {
        if (imagePresenter != null) {
            imagePresenter.recycleIfNeeded();
            setDefaultImage();
        }
    }

    private void setImage(Bitmap bitmap) {
        bgImage.setImageDrawable(ResourceUtil.getRoundedBitmapDrawable(bitmap));
    }

    /**
     * Applies a corner radius of 9 design units and starts playback; a null drawable simply clears
     * the image.
     */
    private void setImage(GifDrawable gifDrawable) {
        bgImage.setImageDrawable(gifDrawable);
        if (gifDrawable != null) {
            gifDrawable.setCornerRadius(ResourceUtil.getPx(9));
            gifDrawable.start();
        }
    }

    /**
     * Shows a whole sentence in the prefix view and hides the number and suffix parts.
     */
    private void setTitleSingleText(int resId) {
        titlePrefix.setText(resId);
        titlePrefix.setVisibility(VISIBLE);
        titleNumber.setVisibility(GONE);
        titleSuffix.setVisibility(GONE);
    }

    /**
     * Chooses one of three forms: the not-signed text for null or unsigned data, the full text
     * when signDays is exactly 28, and otherwise prefix, count and suffix; for example, signDays 5
     * shows the prefix, "5" and the suffix.
     */
    private void updateTitle(VipSignInPresenter.SignInViewData data) {
        if (data == null) {
            setTitleSingleText(R.string.vip_sign_in_not_signed_in);
            return;
        }

        if (!data.isSigned()) {
            setTitleSingleText(R.string.vip_sign_in_not_signed_in);
            return;
        }

        // Only an exact 28 selects the full text; any other count, including one above 28, uses
        // the split form.
        if (data.getSignDays() == 28) {
            setTitleSingleText(R.string.vip_sign_in_signed_full);
        } else {
            titlePrefix.setText(ResourceUtil.getStr(R.string.vip_sign_in_signed_prefix));
            titleNumber.setText(String.valueOf(data.getSignDays()));
            titleSuffix.setText(ResourceUtil.getStr(R.string.vip_sign_in_signed_suffix));

            titlePrefix.setVisibility(VISIBLE);
            titleNumber.setVisibility(VISIBLE);
            titleSuffix.setVisibility(VISIBLE);
        }
    }

    private void updateSubTitle(VipSignInPresenter.SignInViewData data) {
        if (data == null) {
            subTitle.setText("");
            return;
        }

        // A missing benefit name becomes an empty string so the format arguments are never null.
        String benefitName = data.getBenefitName() != null ? data.getBenefitName() : "";
        if (!data.isSigned()) {
            subTitle.setText(ResourceUtil.getStr(R.string.vip_sign_in_sub_title, benefitName));
        } else if (data.getRewardType() > 0) {
            subTitle.setText(ResourceUtil.getStr(R.string.vip_sign_in_sub_title_reward, data.getRewardType()));
        } else {
            subTitle.setText(ResourceUtil.getStr(R.string.vip_sign_in_sub_title, benefitName));
        }
    }

    /**
     * Maps signDays to a gift-tip level: null data or up to 6 gives 1, 7 to 13 gives 2, 14 to 27
     * gives 7, and 28 or more gives 0, which updateGiftTip treats as hide. For example, 10 days
     * gives 2, and negative counts also give 1.
     */
    private int getGiftLevel(VipSignInPresenter.SignInViewData data) {
        if (data == null) {
            return 1;
        }
        int signInDay = data.getSignDays();
        if (signInDay <= 6) {
            return 1;
        }
        if (signInDay <= 13) {
            return 2;
        }
        if (signInDay <= 27) {
            return 7;
        }
        return 0;
    }

    /**
     * Edits the passed params in place; requestLayout makes the new left margin take effect.
     */
    private void showGiftTip(ViewGroup.MarginLayoutParams layoutParams, int marginLeft, int level) {
        layoutParams.leftMargin = marginLeft;
        giftTip.setVisibility(VISIBLE);
        giftTip.setText(ResourceUtil.getStr(R.string.vip_sign_in_gift_tip, level));
        giftTip.requestLayout();
    }

    /**
     * Sets a 3-unit top padding and then leaves the tip untouched unless its params are margin
     * params. Levels 1, 2 and 7 place the tip at left margins of 153, 289 and 425 units with the
     * level shown in the text, and any other level hides it. For example, 20 days gives level 7 at
     * 425.
     */
    private void updateGiftTip(VipSignInPresenter.SignInViewData data) {
        giftTip.setPadding(0, ResourceUtil.getPx(3), 0, 0);
        ViewGroup.LayoutParams layoutParams = giftTip.getLayoutParams();
        if (layoutParams == null || !(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;

        if (data == null) {
            showGiftTip(marginLayoutParams, ResourceUtil.getPx(153), 1);
            return;
        }

        switch (getGiftLevel(data)) {
            case 1:
                showGiftTip(marginLayoutParams, ResourceUtil.getPx(153), 1);
                break;
            case 2:
                showGiftTip(marginLayoutParams, ResourceUtil.getPx(289), 2);
                break;
            case 7:
                showGiftTip(marginLayoutParams, ResourceUtil.getPx(425), 7);
                break;
            default:
                giftTip.setText("");
                giftTip.setVisibility(GONE);
                break;
        }
    }

    /**
     * The progress value is the raw signDays count; null data resets it to 0.
     */
    private void updateProgress(VipSignInPresenter.SignInViewData data) {
        if (data == null) {
            progressView.setProgress(0);
            return;
        }

        progressView.setProgress(data.getSignDays());
    }

    private void updateSubmitText(VipSignInPresenter.SignInViewData data) {
        if (data != null && data.isSigned()) {
            submitButton.setText(R.string.vip_sign_in_submit_signed_in);
        } else {
            submitButton.setText(R.string.vip_sign_in_submit_not_signed_in);
        }
    }

    /**
     * Single redraw entry for every data-driven part; null draws the empty state used after a
     * failed query.
     */
    private void refreshViews(VipSignInPresenter.SignInViewData signInData) {
        updateTitle(signInData);
        updateSubTitle(signInData);
        updateGiftTip(signInData);
        updateProgress(signInData);
        updateSubmitText(signInData);
    }

    /**
     * The focused style uses the VIP focus background. The unfocused style uses a white rounded
     * background whose alpha is (int) (0.15 × 255) = 38.
     */
    private void updateSubmitButtonStyle(boolean isFocused) {
        if (isFocused) {
            submitButton.setTextColor(ResourceUtil.getColor(R.color.vip_sign_in_submit_title_focus));
            submitButton.setBackgroundResource(R.drawable.uk_common_focused_round_bg_vip);
        } else {
            submitButton.setTextColor(ResourceUtil.getColor(R.color.vip_sign_in_submit_title));
            submitButton.setBackgroundResource(R.drawable.share_white_rounded_bg);
            submitButton.getBackground().setAlpha((int) (0.15f * 255));
        }
    }

    /**
     * Skipped when no data is bound or when the data has an image URL, because the image loader
     * then owns bgImage. Otherwise it swaps the cached focused and normal rounded drawables.
     */
    private void setBackgroundImage(boolean hasFocus) {
        if (isPresenterUnavailable()) {
            return;
        }

        if (!TextUtils.isEmpty(presenter.getData().getImageUrl())) {
            return;
        }

        if (focusBgDrawable == null) {
            focusBgDrawable = ResourceUtil.getRoundedBitmapDrawable(R.drawable.vip_sigin_in_bg_focus);
        }
        if (normalBgDrawable == null) {
            normalBgDrawable = ResourceUtil.getRoundedBitmapDrawable(R.drawable.vip_sign_in_bg_normal);
        }

        bgImage.setImageDrawable(hasFocus ? focusBgDrawable : normalBgDrawable);
    }

    /**
     * Treats D-pad center, numpad enter, enter and space as confirm keys.
     */
    private boolean isConfirmKey(int keyCode) {
        return (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
                || (keyCode == KeyEvent.KEYCODE_ENTER)
                || (keyCode == KeyEvent.KEYCODE_SPACE);
    }

    /**
     * Only an ACTION_DOWN confirm key after a successful query acts: it opens the web page when
     * signed in and starts a sign-in otherwise. The event then goes to super, whose result is
     * returned, so this method does not consume the press itself.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.d(logTag, "onKeyDown: keyCode= ", keyCode,
                " action=", event.getAction());

        if (isConfirmKey(keyCode) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isQuerySignInSuccess) {
                if (isSignedIn) {
                    navigateToWeb();
                } else {
                    startSignIn();
                }
            } else {
                LogUtils.w(logTag, "onKeyDown: isQuerySignInSuccess is false, so just return");
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing when pageUrl is empty. Otherwise it adds the lego resource id as the welfareId
     * parameter to the page URL through WebUtils and routes to "/web/common" using this view's
     * context.
     */
    private void navigateToWeb() {
        if (isPresenterUnavailable()) {
            return;
        }

        VipSignInItem.SignData signData = presenter.getData();
        String pageUrl = signData.getPageUrl();
        String welfareId = signData.getLegoResourceId();
        if (!StringUtils.isEmpty(pageUrl)) {
            HashMap<String, String> pageParams = new HashMap<>();
            pageParams.put("welfareId", welfareId);

            ARouter.getInstance()
                    .build("/web/common")
                    .withString("pageUrl", WebUtils.generatePageUrl(pageUrl, pageParams))
                    .navigation(VipSignInItemView.this.getContext());
        }
    }

    /**
     * A new image presenter (BaseDetailJobWithId) is created on each bind that has an image URL.
     */
    private void createImageCallback() {
        // Loads can finish after the data is gone, so the callbacks check isPresenterUnavailable.
        // onError then only logs, and onBitmap releases the bitmap reference instead of showing
        // it; onGif shows the drawable without that check.
        imagePresenter = new BaseDetailJobWithId();
        imageCallback = new BaseDetailJobWithId.LoadCallback() {
            @Override
            public void onError() {
                if (isPresenterUnavailable()) {
                    com.norlelor.video.widget.util.LogUtils.w(logTag, "onLoadImageFail: is not illegal presenter");
                    return;
                }
                clearImageLoad();
            }

            @Override
            public void onGif(final GifDrawable gifDrawable) {
                setImage(gifDrawable);
            }

            @Override
            public void onBitmap(Bitmap bitmap) {
                if (isPresenterUnavailable()) {
                    ImageUtils.releaseBitmapReference(bitmap);
                    LogUtils.w(logTag, "onLoadImageSuccess: is not illegal presenter");
                    return;
                }

                setImage(bitmap);
            }
        };
    }

    private void setDefaultImage() {
        bgImage.setImageResource(R.drawable.share_default_image_round);
    }

    /**
     * A single 500 ms animator crossfades the panels: the result panel goes from alpha 0 to 1
     * while the sign-in container goes from 1 to 0. The precondition is an inflated
     * resultContainer, which onSignInSuccess ensures by calling showSignInResult first.
     */
    private void playSignInResultAnimation(final VipSignInPresenter.SignInViewData signInViewData) {
        // The flag outlives each animation, so it is reset before every new run.
        isAnimationCancelled = false;
        // Starting the result panel at alpha 0 stops it flashing fully opaque before the first
        // frame; halfway through, both panels sit at 0.5.
        resultContainer.setAlpha(0f);
        showResultAnimator = ValueAnimator.ofFloat(0f, 1f);
        showResultAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float alpha = (Float) animation.getAnimatedValue();
                resultContainer.setAlpha(alpha);
                signInContainer.setAlpha(1f - alpha);
            }
        });

        showResultAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAnimationCancelled) {
                    // The new data is drawn while the sign-in panel is fully transparent, so the
                    // updated texts appear as it fades back in.
                    refreshViews(signInViewData);
                    playResultHideAnimation();
                } else {
                    // After a cancel, the views still get the new data but jump straight to the
                    // final state instead of fading.
                    refreshViews(signInViewData);
                    resultContainer.setAlpha(0f);
                    resultContainer.setVisibility(GONE);
                    signInContainer.setAlpha(1f);
                }

                // Cleared so that a later onUnbind does not cancel a finished animator.
                showResultAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimationCancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        showResultAnimator.setDuration(500);
        showResultAnimator.start();
    }

    /**
     * The reverse crossfade waits 1500 ms and then runs for 500 ms, so the result stays fully
     * visible for about 1.5 seconds after it fades in; at the end the panel is hidden and the
     * sign-in container is restored to full opacity.
     */
    private void playResultHideAnimation() {
        hideResultAnimator = ValueAnimator.ofFloat(0f, 1f);
        hideResultAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float alpha = (Float) animation.getAnimatedValue();
                resultContainer.setAlpha(1f - alpha);
                signInContainer.setAlpha(alpha);
            }
        });

        hideResultAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resultContainer.setVisibility(GONE);
                signInContainer.setAlpha(1f);
                hideResultAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        hideResultAnimator.setDuration(500);
        hideResultAnimator.setStartDelay(1500);
        hideResultAnimator.start();
    }

    /**
     * Returns true only when the store has data that is unsigned with a positive rewardType;
     * before any query result it returns false.
     */
    private boolean shouldShakeTip() {
        if (signInPresenter != null) {
            VipSignInPresenter.SignInViewData signInViewData = signInPresenter.getSignInData();
            if (signInViewData != null && !signInViewData.isSigned()) {
                return signInViewData.getRewardType() > 0;
            }
        }

        return false;
    }

    /**
     * Captures the current top margin as the base, then animates 0 to 1 to 0 over 600 ms and
     * repeats twice more, for three passes of 1800 ms in total. Each pass lifts the tip up to
     * SHAKE_DISTANCE_PX above the base and back.
     */
    private void startTipShake() {
        ViewGroup.LayoutParams layoutParams = giftTip.getLayoutParams();
        if (layoutParams == null || !(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            LogUtils.w(logTag, "startTipShakeAnim warn: layoutParams=", layoutParams);
            return;
        }
        final int baseTopMargin = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
        tipShakeAnimator = ValueAnimator.ofFloat(0f, 1f, 0f);
        tipShakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float alpha = (Float) animation.getAnimatedValue();
                // Subtracting moves the tip upward. The cast truncates, so with a 10 px distance a
                // value of 0.55 gives a 5 px lift and a base of 20 becomes 15.
                int topMargin = baseTopMargin - (int) (SHAKE_DISTANCE_PX * alpha);
                ((ViewGroup.MarginLayoutParams) giftTip.getLayoutParams()).topMargin = topMargin;
                giftTip.requestLayout();
            }
        });
        tipShakeAnimator.setDuration(600);
        tipShakeAnimator.setRepeatCount(2);
        tipShakeAnimator.start();
    }

    private void stopTipShake() {
        if (tipShakeAnimator != null) {
            // end rather than cancel jumps the animator to its final value of 0, whose update
            // restores the base top margin.
            tipShakeAnimator.end();
            tipShakeAnimator = null;
        }
    }

    /**
     * Expects non-null data, which onSignInSuccess checks. A positive rewardType picks the VIP
     * icon, and the subtitle is one of four texts chosen by isFromSignInResult and rewardType > 0;
     * the VIP texts are formatted with the rewardType number.
     */
    private void showSignInResult(VipSignInPresenter.SignInViewData signInViewData) {
        final int rewardType = signInViewData.getRewardType();
        ensureResultViews();
        resultContainer.setVisibility(VISIBLE);
        resultIcon.setImageResource(rewardType > 0 ? R.drawable.vip_sign_in_result_vip_icon : R.drawable.vip_sign_in_result_icon);
        resultTitle.setText(R.string.vip_sign_in_result_title);
        if (signInViewData.isFromSignInResult()) {
            if (rewardType > 0) {
                resultSubTitle.setText(ResourceUtil.getStr(R.string.vip_sign_in_result_hint_vip, signInViewData.getRewardType()));
            } else {
                resultSubTitle.setText(R.string.vip_sign_in_result_hint);
            }
        } else {
            if (rewardType > 0) {
                resultSubTitle.setText(ResourceUtil.getStr(R.string.vip_sign_in_result_hint_vip_fetch_benefit_failure, signInViewData.getRewardType()));
            } else {
                resultSubTitle.setText(R.string.vip_sign_in_result_hint_fetch_benefit_failure);
            }
        }
    }

    /**
     * A ViewStub can be inflated only once, so the stub is looked up and inflated on the first
     * call only, and later calls reuse the cached container and child views.
     */
    private View ensureResultViews() {
        if (resultContainer == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.fl_sign_in_result);
            resultContainer = (ViewGroup) viewStub.inflate();
            resultIcon = (ImageView) resultContainer.findViewById(R.id.iv_sign_in_result_icon);
            resultTitle = (TextView) resultContainer.findViewById(R.id.tv_sign_in_result_title);
            resultSubTitle = (TextView) resultContainer.findViewById(R.id.tv_sign_in_result_sub_title);
            applyResultIconSize();
        }
        return resultContainer;
    }

    /**
     * Fixes the icon at 226 by 144 design units; this is skipped when the icon has no layout
     * params.
     */
    private void applyResultIconSize() {
        ViewGroup.LayoutParams layoutParams = resultIcon.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = ResourceUtil.getPx(226);
            layoutParams.height = ResourceUtil.getPx(144);
        }
    }

    /**
     * Reuses the null-data branches of every update method.
     */
    private void showEmptyState() {
        refreshViews(null);
    }

    private void updateFocusTags() {
        // Publishes the presenter's focus resource and theme as tags, or null when none is bound,
        // along with a shake flag for CardFocusHelper to read.
        setTag(CardFocusHelper.TAG_FOCUS_RES, presenter != null ? presenter.getFocusRes() : null);
        setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, presenter != null ? presenter.getTheme() : null);
        setTag(Constants.TAG_FOCUS_SHAKE, Boolean.TRUE);
    }

    @Override
    public void onBind(SignDataPresenter presenter) {
        LogUtils.d(logTag, "onBind: presenter=", presenter);
        // The presenter is stored before the availability check, so later guards see the new
        // binding even when its data is unusable.
        this.presenter = presenter;

        if (isPresenterUnavailable()) {
            return;
        }

        presenter.setCallback(this);
        // With an image URL, a new loader is made and the placeholder is shown; the actual load
        // waits for onShow, which passes the measured sizes of bgImage.
        if (!TextUtils.isEmpty(presenter.getData().getImageUrl())) {
            createImageCallback();
            clearImageLoad();
        } else {
            // hasFocus() makes a rebind while focused pick the focused background.
            setBackgroundImage(hasFocus());
        }

        // Detaching the previous store's callback keeps its late results away from this view
        // before it is replaced.
        if (signInPresenter != null) {
            signInPresenter.setCallback(null);
        }

        signInPresenter = new VipSignInPresenter();
        signInPresenter.setCallback(this);
        querySignIn();
    }

    /**
     * Undoes each piece of per-bind state. It detaches and clears the store, resets the four
     * flags, cancels any live animators, stops the bounce and releases the image loader back to
     * the placeholder. The presenter's callback is cleared last through the field.
     */
    @Override
    public void onUnbind(SignDataPresenter presenter) {
        LogUtils.d(logTag, "onUnbind: presenter=", presenter);
        if (signInPresenter != null) {
            signInPresenter.setCallback(null);
            signInPresenter.clear();
            signInPresenter = null;
        }

        isQuerying = false;
        isQuerySignInSuccess = false;
        isSignedIn = false;
        isSigningIn = false;

        if (hideResultAnimator != null) {
            hideResultAnimator.cancel();
            hideResultAnimator = null;
        }

        if (showResultAnimator != null) {
            showResultAnimator.cancel();
            showResultAnimator = null;
        }

        stopTipShake();

        if (imagePresenter != null) {
            imagePresenter.release();
            setDefaultImage();
            imagePresenter = null;
        }

        this.presenter.setCallback(null);
    }

    @Override
    public void onShow(SignDataPresenter presenter) {
        LogUtils.d(logTag, "onShow: presenter=", presenter);
        if (isPresenterUnavailable()) {
            return;
        }

        // The load receives the measured size of bgImage and this view, with imageCallback
        // handling the result.
        if (imagePresenter != null) {
            imagePresenter.load(this.presenter.getData().getImageUrl(),
                    bgImage.getMeasuredWidth(),
                    bgImage.getMeasuredHeight(),
                    VipSignInItemView.this,
                    imageCallback);
        }

        // Re-queries on each show, unless a query is still flagged.
        querySignIn();
    }

    @Override
    public void onHide(SignDataPresenter presenter) {
        LogUtils.d(logTag, "onHide: presenter=", presenter);
        if (isPresenterUnavailable()) {
            return;
        }

        // Recycles the image while hidden; the next onShow loads it again.
        clearImageLoad();
    }

    @Override
    public boolean isSigned() {
        return isSignedIn;
    }

    @Override
    public void onQuerySignInSuccess(VipSignInPresenter.SignInViewData signInResult) {
        // Enables confirm handling and records the signed state before redrawing with the query
        // result, which is dereferenced and so must be non-null.
        isQuerySignInSuccess = true;
        isSignedIn = signInResult.isSigned();
        refreshViews(signInResult);
    }

    @Override
    public void onQuerySignFailure() {
        // Clears the guard so a later show can query again, disables confirm handling and draws
        // the empty state.
        isQuerying = false;
        isQuerySignInSuccess = false;
        showEmptyState();
    }

    @Override
    public void onSignInSuccess(VipSignInPresenter.SignInViewData signInResult) {
        if (signInResult == null) {
            LogUtils.w(logTag, "onSignInSuccess: signInResultData is null");
            return;
        }

        // Fills the result panel before the crossfade starts; the card itself is redrawn with this
        // data only when the show animation ends.
        isSignedIn = signInResult.isSigned();
        showSignInResult(signInResult);
        playSignInResultAnimation(signInResult);
    }

    @Override
    public void onSignInFailure() {
        // Only clears the guard so the next confirm can retry; the views stay unchanged.
        isSigningIn = false;
    }
}
