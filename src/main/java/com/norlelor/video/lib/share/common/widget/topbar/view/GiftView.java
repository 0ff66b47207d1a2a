/*
 * Builds the gift entry of a top bar from an inflated layout: an expandable container (giftLayout)
 * holding an icon, a text label and a separate "has gift" hint view. Callers pick a state with
 * setAvailableGiftView, setTakeGiftView or setGiftAnimationInitShow, choose a circle or oval shape
 * through setGiftBackground, and wire focus, click and key handling onto the container.
 * showGiftToolbarAnimation chains the oval layout, a hidden label and a post-layout expand plus
 * fade. All sizing reads and writes the LinearLayout params that init's inflated children already
 * carry.
 */
package com.norlelor.video.lib.share.common.widget.topbar.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.lib.share.common.widget.DetailExpandButton;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.theme.SkinUpdateListener;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class GiftView extends FrameLayout implements SkinUpdateListener {
    private TextView mGiftText;
    private View rootView;
    private DetailExpandButton giftLayout;
    private ImageView giftImageView;
    private View mHasGiftHint;

    public GiftView(@NonNull Context context) {
        this(context, null);
    }

    public GiftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Centres the container and gives the icon equal 17px margins on both sides, so with the label
     * hidden the pill wraps the icon symmetrically.
     */
    private void circleGiftBackground() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Padding is read before the background change and written back after it, because setting
        // a background drawable can replace the view's padding with the drawable's own.
        int paddingLeft = giftLayout.getPaddingLeft();
        int paddingTop = giftLayout.getPaddingTop();
        int paddingRight = giftLayout.getPaddingRight();
        int paddingBottom = giftLayout.getPaddingBottom();
        giftLayout.setBackgroundDrawable(SkinTransformUtils.getInstance().getDefaultFocusDrawable());
        giftLayout.setLayoutParams(layoutParams);
        giftLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        giftLayout.setGravity(Gravity.CENTER);

        // The cast assumes the icon's parent in the inflated layout is a LinearLayout; otherwise
        // this throws ClassCastException.
        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams)giftImageView.getLayoutParams();
        imageLayoutParams.leftMargin = 17;
        imageLayoutParams.rightMargin = 17;
        imageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        giftImageView.setLayoutParams(imageLayoutParams);
    }

    private void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.epg_home_top_bar_gift_view, this, true);
        giftLayout = rootView.findViewById(R.id.ll_gift);
        giftImageView = rootView.findViewById(R.id.gift_imageView);
        mGiftText = rootView.findViewById(R.id.epg_top_bar_text);
        mHasGiftHint = rootView.findViewById(R.id.epg_top_bar_has_gift);
    }

    /**
     * Oval variant: a 22px gap before the icon and after the label, none between them, so icon and
     * text share one wider pill.
     */
    private void ovalGiftBackground() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        giftLayout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams)giftImageView.getLayoutParams();
        imageLayoutParams.leftMargin = 22;
        imageLayoutParams.rightMargin = 0;
        imageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        giftImageView.setLayoutParams(imageLayoutParams);
        LinearLayout.LayoutParams textLayoutParams = (LinearLayout.LayoutParams)mGiftText.getLayoutParams();
        textLayoutParams.rightMargin = 22;
        mGiftText.setLayoutParams(textLayoutParams);
        giftLayout.setBackgroundDrawable(SkinTransformUtils.getInstance().getDefaultFocusDrawable());
    }

    /**
     * Same margins as ovalGiftBackground, but leaves the container's existing padding alone and
     * applies its params last. It is used only at the start of showGiftToolbarAnimation.
     */
    private void ovalGiftBackgroundAndSetAnimSrc() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams)giftImageView.getLayoutParams();
        imageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        imageLayoutParams.leftMargin = 22;
        imageLayoutParams.rightMargin = 0;
        giftImageView.setLayoutParams(imageLayoutParams);

        LinearLayout.LayoutParams textLayoutParams = (LinearLayout.LayoutParams)mGiftText.getLayoutParams();
        textLayoutParams.rightMargin = 22;
        mGiftText.setLayoutParams(textLayoutParams);
        giftLayout.setBackgroundDrawable(SkinTransformUtils.getInstance().getDefaultFocusDrawable());
        giftLayout.setLayoutParams(layoutParams);
    }

    public void bindGiftLayoutNextFocusDownId(int id) {
        giftLayout.setNextFocusDownId(id);
    }

    public void bindGiftLayoutNextFocusLeftId(int id) {
        giftLayout.setNextFocusLeftId(id);
    }

    public void bindGiftLayoutNextFocusRightId(int id) {
        giftLayout.setNextFocusRightId(id);
    }

    public ImageView getGiftImageView() {
        return giftImageView;
    }

    public int getGiftLayoutId() {
        return giftLayout.getId();
    }

    /**
     * Returns the icon's on-screen position shifted up and left by half its measured width on both
     * axes. Example: an icon at (100, 40) with width 60 yields (70, 10).
     */
    public int[] getIconLocation() {
        int[] tempLocation = new int[2];
        int[] desLocation = new int[2];
        giftImageView.getLocationOnScreen(tempLocation);
        desLocation[0] = tempLocation[0] - giftImageView.getMeasuredWidth() / 2;
        desLocation[1] = tempLocation[1] - giftImageView.getMeasuredWidth() / 2;
        return desLocation;
    }

    public void hideGiftButtonView() {
        giftLayout.setVisibility(View.GONE);
    }

    public void hideGiftImageView() {
        giftImageView.setVisibility(View.GONE);
    }

    public void hideGiftTextView() {
        mGiftText.setVisibility(View.GONE);
    }

    public void hideHintView() {
        mHasGiftHint.setVisibility(View.GONE);
    }

    public boolean isGiftLayoutVisible() {
        return giftLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Fades any view from alpha 0 to 1 over 1300 ms. It always starts from 0, so a visible view
     * first blinks out.
     */
    public void playImageAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,"alpha",0,1);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1300);
        animator.start();
    }

    /**
     * Shows the container without the hint; an empty or null text hides the label instead of
     * showing a blank one.
     */
    public void setAvailableGiftView(String text) {
        showGiftButtonView();
        hideHintView();
        if (!TextUtils.isEmpty(text)) {
            showGiftTextView();
            mGiftText.setText(text);
        } else {
            hideGiftTextView();
        }
    }

    public void setCanExpand(boolean canExpand) {
        giftLayout.setCanExpand(canExpand);
    }

    /**
     * Like setAvailableGiftView but leaves the hint as it is and sets the label to alpha 0, so a
     * later fade can reveal it.
     */
    public void setGiftAnimationInitShow(String text) {
        showGiftButtonView();
        if (!TextUtils.isEmpty(text)) {
            showGiftTextView();
            mGiftText.setAlpha(0);
            mGiftText.setText(text);
        } else {
            hideGiftTextView();
        }
    }

    /**
     * The circle is used whenever there is a session, or for rank 4 without one. Example: rank 3
     * with no session gives the oval; rank 3 with a session gives the circle.
     */
    public void setGiftBackground(int rank, boolean hasSession) {
        if (hasSession) {
            circleGiftBackground();
        } else {
            if (rank == 4) {
                circleGiftBackground();
            } else {
                ovalGiftBackground();
            }
        }
    }

    public void setGiftBackground(Drawable id) {
        giftLayout.setBackgroundDrawable(id);
    }

    /** A rounded background of the given (skin) colour. */
    public void setGiftBackground(@ColorInt int color) {
        // The corner radius is half the current height, giving a pill when laid out (height 48
        // gives radius 24). Before layout the height is 0, so the corners come out square.
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(giftLayout.getHeight() / 2f);
        setGiftBackground(background);
    }

    public void setGiftText(String text) {
        mGiftText.setText(text);
    }

    public void setGiftTextColor(@ColorInt int color) {
        mGiftText.setTextColor(color);
    }

    public void setOnClickListenerToExpandLayout(View.OnClickListener listener) {
        giftLayout.setOnClickListener(listener);
    }

    public void setOnFocusListenerToExpandLayout(View.OnFocusChangeListener listener) {
        giftLayout.setOnFocusChangeListener(listener);
    }

    public void setOnKeyListenerToExpandLayout(OnKeyListener listener) {
        giftLayout.setOnKeyListener(listener);
    }

    /**
     * Same as setAvailableGiftView except the hint view is shown.
     */
    public void setTakeGiftView(String text) {
        showGiftButtonView();
        showHintView();
        if (!TextUtils.isEmpty(text)) {
            showGiftTextView();
            mGiftText.setText(text);
        } else {
            hideGiftTextView();
        }
    }

    public void showGiftButtonView() {
        giftLayout.setVisibility(View.VISIBLE);
    }

    public void showGiftImageView() {
        giftImageView.setVisibility(View.VISIBLE);
    }

    public void showGiftTextView() {
        mGiftText.setVisibility(View.VISIBLE);
    }

    /**
     * The order matters. The source width and oval margins are set first, then the label gets its
     * text at alpha 0 so its width counts in the next measure.
     */
    public void showGiftToolbarAnimation(String text) {
        giftLayout.setSrcWidth(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_64dp));
        giftLayout.setCanExpand(true);
        ovalGiftBackgroundAndSetAnimSrc();
        setGiftAnimationInitShow(text);
        // Posting defers the work until after layout, so getMeasuredWidth reflects the new text
        // and margins. It is passed as the destination width, expansion starts after 300 ms over
        // 1000 ms, and the label fades in over 1300 ms.
        giftLayout.post(new Runnable() {
            @Override
            public void run() {
                giftLayout.setDstWidth(giftLayout.getMeasuredWidth());
                giftLayout.setExpandDuration(1000);
                giftLayout.expandDelayed(300);
                playImageAnimator(mGiftText);
            }
        });
    }

    public void showHintView() {
        mHasGiftHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateSkin() {
        // giftLayout is null only if the inflated layout lacks the ll_gift id.
        if (giftLayout != null) {
            giftLayout.setBackgroundDrawable(SkinTransformUtils.getInstance().getDefaultFocusDrawable());
        }
    }
}
