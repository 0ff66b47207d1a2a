/*
 * A card view that switches between a horizontal poster layout and a vertical poster layout with a
 * title and a description block, as chosen by setStyleType. Its children are built in code at
 * construction, except for the text block, which is inflated from a layout and supplies the
 * score/hot, recommend and brief text views. The left-bottom description and the playing icon are
 * created lazily the first time they are needed. setData fills in the texts, and setStyleType sets
 * visibility, colours and background. In style 3 a delayed runnable scrolls the recommend block
 * out and the brief text in, and cancelAnimations stops it on each style change and on detach.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.fullscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.uikit2.data.data.Model.TransshapeItemData;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class TransshapeView extends FrameLayout {

    /**
     * These three image views are exposed through getters; this class never sets images on them
     * itself.
     */
    private ImageView horizontalImageView;
    private ImageView horizontalRightTopCornerView;
    private ImageView verticalImageView;
    /**
     * Stays null until setData first receives a non-empty left-bottom description.
     */
    private TextView leftBottomDescView;
    private TextView titleView;
    /**
     * Stays null until setStyleType is first called with 2 or 3.
     */
    private ImageView playingIconView;

    /**
     * Holds the inflated text block; the scroll parent, recommend, score/hot and brief views below
     * are all looked up inside it.
     */
    private View textLayout;
    private ViewGroup scrollParentView;
    private ViewGroup recommendView;
    private TextView recommendTextView;
    private TextView briefTextView;
    private TextView scoreHotTextView;

    /**
     * Both are created on first use and then reused, which lets cancelAnimations cancel the same
     * animator and remove the same posted runnable.
     */
    private ValueAnimator briefAnimator;
    private Runnable briefAnimRunnable;

    private static final String TAG = "TransshapeView";
    
    public TransshapeView(Context context) {
        this(context, null, 0);
    }

    public TransshapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransshapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);
        // Focus lands on this view as a whole, never on one of its children.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        horizontalImageView = new ImageView(getContext());
        horizontalImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams imgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(horizontalImageView, imgParams);

        horizontalRightTopCornerView = new ImageView(getContext());
        horizontalRightTopCornerView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams rightTopCornerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightTopCornerParams.gravity = Gravity.END | Gravity.TOP;
        rightTopCornerParams.topMargin = ResourceUtil.getPx(6);
        rightTopCornerParams.rightMargin = ResourceUtil.getPx(6);
        addView(horizontalRightTopCornerView, rightTopCornerParams);

        verticalImageView = new ImageView(getContext());
        verticalImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams verticalParams = new LayoutParams(ResourceUtil.getPx(187), ResourceUtil.getPx(252));
        // The -34 top margin shifts the vertical poster up past this view's top edge;
        // setClipChildren(false) above keeps this view from clipping that overhang.
        verticalParams.setMargins(ResourceUtil.getPx(11), ResourceUtil.getPx(-34), 0, 0);
        addView(verticalImageView, verticalParams);

        titleView = new TextView(getContext());
        titleView.setTypeface(FontManager.getInstance().getSerifTypeface());
        LayoutParams titleViewParams = new LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_220dp),
                LayoutParams.WRAP_CONTENT);
        // The left margin of 224 puts the title to the right of the vertical poster, whose right
        // edge is at 11 + 187 = 198.
        titleViewParams.setMargins(ResourceUtil.getPx(224), ResourceUtil.getPx(26), 0, 0);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_28dp));
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, titleViewParams);

        textLayout = LayoutInflater.from(getContext()).inflate(
                R.layout.share_transshape_view_text_layout, this, false);
        LayoutParams textLayoutParams = new LayoutParams(ResourceUtil.getPx(300), LayoutParams.MATCH_PARENT);
        // The top margin is the title's top of 26 plus dimen_41dp, which places the text block
        // below the title line.
        textLayoutParams.setMargins(ResourceUtil.getPx(224), 
                ResourceUtil.getPx(26) + ResourceUtil.getDimensionPixelSize(R.dimen.dimen_41dp), 0, 0);
        addView(textLayout, textLayoutParams);

        scrollParentView = (ViewGroup) textLayout.findViewById(R.id.transshape_scroll_parent_view);
        recommendView = (ViewGroup) textLayout.findViewById(R.id.transshape_recommend_view);
        scoreHotTextView = (TextView) textLayout.findViewById(R.id.transshape_score_hot_textview);
        briefTextView = (TextView) textLayout.findViewById(R.id.transshape_brief_textview);
        recommendTextView = (TextView) textLayout.findViewById(R.id.transshape_recommend_textview);
    }

    public ImageView getHorizontalImageView() {
        return horizontalImageView;
    }

    public ImageView getHorizontalRightTopCornerView() {
        return horizontalRightTopCornerView;
    }

    public ImageView getVerticalImageView() {
        return verticalImageView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps a pending brief-text runnable or a running animator from acting on a detached
        // view.
        cancelAnimations();
    }

    public void setData(TransshapeItemData data) {
        // A null argument leaves every previously set text unchanged.
        if (data == null) {
            return;
        }

        titleView.setText(data.mTitle);
        scoreHotTextView.setText(data.mScrollAndHotDes);
        recommendTextView.setText(data.mRecommendDes);
        briefTextView.setText(data.mBerifDes);
        if (!TextUtils.isEmpty(data.mHorizontalLeftBottomDescStr)) {
            // The text colour depends on leftBottomCornerIsScore: one colour for a score, another
            // for a plain description.
            int txtColor = ResourceUtil.getColor(data.leftBottomCornerIsScore ? 
                    R.color.uk_titleout_scor_ft_cor : R.color.uk_titlein_deslb_ft_cor);
            if (leftBottomDescView == null) {
                addLeftBottomDescView();
            }
            leftBottomDescView.setTextColor(txtColor);
            leftBottomDescView.setText(data.mHorizontalLeftBottomDescStr);
            leftBottomDescView.setBackgroundResource(R.drawable.uk_titlein_deslb_bg_val);
        } else {
            // The view is kept and only emptied, so that a later non-empty description can reuse
            // it.
            if (leftBottomDescView != null) {
                leftBottomDescView.setText("");
                leftBottomDescView.setBackgroundResource(0);
            }
        }
    }
    
    public void setStyleType(int type) {
        // Cancelling first means a brief-text scroll scheduled by an earlier style 3 call never
        // runs after the style changes.
        cancelAnimations();
        switch (type) {
        // Type 1 shows the horizontal poster alone. Types 2 and 3 show the vertical poster, title
        // and text block, with unfocus or focus colours respectively. Any other value only cancels
        // animations.
        case 1:
            horizontalImageView.setVisibility(View.VISIBLE);
            horizontalRightTopCornerView.setVisibility(View.VISIBLE);
            if (leftBottomDescView != null) {
                leftBottomDescView.setVisibility(View.VISIBLE);
            }
            verticalImageView.setVisibility(View.INVISIBLE);
            setBackgroundColor(Color.TRANSPARENT);
            if (playingIconView != null) {
                playingIconView.setVisibility(View.INVISIBLE);
                // This cast, and the two below, assume the drawable set in addPlayingIcon is an
                // AnimationDrawable.
                AnimationDrawable animationDrawable = (AnimationDrawable) playingIconView.getDrawable();
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
            }
            titleView.setVisibility(View.INVISIBLE);
            textLayout.setVisibility(View.INVISIBLE);
            verticalImageView.setVisibility(View.INVISIBLE);
            verticalImageView.setVisibility(View.INVISIBLE);
            break;

        case 2:
            horizontalImageView.setVisibility(View.INVISIBLE);
            horizontalRightTopCornerView.setVisibility(View.GONE);
            if (leftBottomDescView != null) {
                leftBottomDescView.setVisibility(View.GONE);
            }
            verticalImageView.setVisibility(View.VISIBLE);
            // Added lazily; because addView appends it, it is drawn above every child added in
            // initViews.
            if (playingIconView == null) {
                addPlayingIcon();
            }

            playingIconView.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) playingIconView.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.start();
            }
            // Restores the initial text state (score/hot and recommend shown, brief hidden, scroll
            // offsets zero), undoing the end state of an earlier brief animation.
            resetViewVisibility();
            titleView.setTextColor(ResourceUtil.getColor(R.color.share_transshape_titleview_unfocus_cor));
            titleView.setTypeface(FontManager.getInstance().getSerifTypeface());
            scoreHotTextView.setTextColor(ResourceUtil.getColor(R.color.share_transshape_des_unfocus_cor));
            briefTextView.setTextColor(ResourceUtil.getColor(R.color.share_transshape_des_unfocus_cor));
            recommendTextView.setTextColor(ResourceUtil.getColor(R.color.share_transshape_des_unfocus_cor));
            verticalImageView.setVisibility(View.VISIBLE);
            setBackgroundColor(ResourceUtil.getColor(R.color.share_transshape_unfocus_bg));
            break;

        case 3:
            horizontalImageView.setVisibility(View.INVISIBLE);
            horizontalRightTopCornerView.setVisibility(View.GONE);
            if (leftBottomDescView != null) {
                leftBottomDescView.setVisibility(View.GONE);
            }
            verticalImageView.setVisibility(View.VISIBLE);
            if (playingIconView == null) {
                addPlayingIcon();
            }
            playingIconView.setVisibility(View.VISIBLE);
            AnimationDrawable transshapeAnimDrawable = (AnimationDrawable) playingIconView.getDrawable();
            if (transshapeAnimDrawable != null) {
                transshapeAnimDrawable.start();
            }
            resetViewVisibility();
            titleView.setTextColor(ResourceUtil.getColor(R.color.share_transshape_titleview_focus_cor));
            titleView.setTypeface(FontManager.getInstance().getSerifTypeface());
            scoreHotTextView.setTextColor(ResourceUtil.getColor(R.color.share_transshape_des_focus_cor));
            briefTextView.setTextColor(ResourceUtil.getColor(R.color.share_transshape_des_focus_cor));
            recommendTextView.setTextColor(ResourceUtil.getColor(R.color.share_transshape_des_focus_cor));
            verticalImageView.setVisibility(View.VISIBLE);
            setBackgroundDrawable(ResourceUtil.getRoundedDrawableWithColor(ResourceUtil.getColor(R.color.share_transshape_focus_bg)));

            // Reads text that setData has already set, so setData must come before setStyleType(3)
            // for the brief animation to be scheduled at all.
            if (!TextUtils.isEmpty(briefTextView.getText())) {
                // Created once, so the same instance is both posted here and removed in
                // cancelAnimations.
                if (briefAnimRunnable == null) {
                    briefAnimRunnable = new Runnable() {

                        @Override
                        public void run() {
                            animateBriefText();
                        }
                    };
                }
                // The brief text starts to scroll in 3000 ms after style 3 is applied, unless
                // cancelAnimations runs first.
                postDelayed(briefAnimRunnable, 3000);
            }
            break;

        default:
            break;
        }
    }
    
    private void animateBriefText() {
        // The height is zero before layout; the method then logs and returns without animating.
        final int distance = scrollParentView != null ? scrollParentView.getHeight() : 0;
        if (distance <= 0) {
            LogUtils.i(TAG, "animateAndShowBriefText: totalDistance=", distance);
            return;
        }
        
        // The animator and its listeners are built only on the first call and capture that call's
        // distance, so later runs reuse the first height even if the scroll parent's height
        // changes.
        if (briefAnimator == null) {
            briefAnimator = ValueAnimator.ofFloat(0, 1);
            briefAnimator.setDuration(600);
            briefAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    // With a distance of 100 and a fraction of 0.5, the value is 50: the recommend
                    // view scrolls up by 50 and the brief text sits at -50, halfway from 100 below
                    // its resting place.
                    int value = (int) (distance * fraction);
                    if (recommendView != null) {
                        recommendView.setScrollY(value);
                    }
                    
                    if (briefTextView != null) {
                        briefTextView.setScrollY(-distance + value);
                    }
                }
            });
            
            briefAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Android's ValueAnimator.cancel also calls onAnimationEnd, so cancelling
                    // mid-scroll jumps straight to this end state of a visible, unscrolled brief
                    // text with the other lines hidden.
                    if (scoreHotTextView != null) {
                        scoreHotTextView.setVisibility(View.INVISIBLE);
                    }
                    if (recommendTextView != null) {
                        recommendTextView.setVisibility(View.INVISIBLE);
                    }
                    if (recommendView != null) {
                        recommendView.setScrollY(0);
                    }
                    if (briefTextView != null) {
                        briefTextView.setVisibility(View.VISIBLE);
                        briefTextView.setScrollY(0);
                    }
                }
                
                @Override
                public void onAnimationStart(Animator animation) {
                    // Places the brief text one full distance below its resting place and makes it
                    // visible before the first frame is drawn.
                    if (briefTextView != null) {
                        briefTextView.setScrollY(-distance);
                        briefTextView.setVisibility(View.VISIBLE);
                    } 
                }
            });
        }
        
        briefAnimator.start();
    }
    
    private void cancelAnimations() {
        // Both guards are needed because the animator and the runnable are created lazily.
        if (briefAnimator != null) {
            briefAnimator.cancel();
        }
        if (briefAnimRunnable != null) {
            removeCallbacks(briefAnimRunnable);
        }
    }
    
    private void resetViewVisibility() {
        // The null checks cover text-block views that findViewById did not find.
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (textLayout != null) {
            textLayout.setVisibility(View.VISIBLE);
        }
        if (scoreHotTextView != null) {
            scoreHotTextView.setVisibility(View.VISIBLE);
        }
        if (recommendTextView != null) {
            recommendTextView.setVisibility(View.VISIBLE);
        }
        if (recommendView != null) {
            recommendView.setScrollY(0);
        }
        if (briefTextView != null) {
            briefTextView.setVisibility(View.INVISIBLE);
            briefTextView.setScrollY(0);
        }
    }
    
    private void addPlayingIcon() {
        LogUtils.d(TAG, "#addPlayingIcon");
        playingIconView = new ImageView(getContext());
        playingIconView.setScaleType(ImageView.ScaleType.FIT_XY);
        playingIconView.setImageDrawable(SkinTransformUtils.getInstance().getPlayingGifDrawable(""));
        playingIconView.setBackgroundDrawable(SkinTransformUtils.getInstance().getPlayingGifBackground(""));
        // A 75 px square at (66, 62), whose horizontal centre of 66 + 37.5 = 103.5 lies close to
        // the vertical poster's centre at 11 + 93.5 = 104.5.
        LayoutParams gifParams = new LayoutParams(ResourceUtil.getPx(75), ResourceUtil.getPx(75));
        gifParams.setMargins(ResourceUtil.getPx(66), ResourceUtil.getPx(62), 0, 0);
        addView(playingIconView, gifParams);
    }
    
    private void addLeftBottomDescView() {
        LogUtils.d(TAG, "#addHorLeftBottomDescView");
        leftBottomDescView = new TextView(getContext());
        // It spans the full width and is 66 px tall, anchored to the bottom; with the bottom-left
        // gravity and padding, a single line of text sits 8 px in from the left and 6 px above the
        // bottom.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getPx(66));
        params.gravity = Gravity.START | Gravity.BOTTOM;
        leftBottomDescView.setPadding(ResourceUtil.getPx(8), 0, 0, ResourceUtil.getPx(6));
        leftBottomDescView.setTextColor(ResourceUtil.getColor(R.color.uk_titlein_deslb_ft_cor));
        // The size is a pixel value, so the pixel unit is given explicitly.
        leftBottomDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(17));
        leftBottomDescView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        leftBottomDescView.setBackgroundResource(R.drawable.uk_titlein_deslb_bg_val);
        leftBottomDescView.setLines(1);
        leftBottomDescView.setEllipsize(TextUtils.TruncateAt.END);
        addView(leftBottomDescView, params);
    }
}
