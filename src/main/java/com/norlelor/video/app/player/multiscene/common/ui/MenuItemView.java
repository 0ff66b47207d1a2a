/*
 * One bottom-menu entry, drawn as a slanted gradient background with an icon and a single-line
 * label, plus optional roll and shimmer effects. setText either replaces the label directly or
 * rolls the new text in, using two stacked TextViews that swap roles after each roll. The shimmer
 * moves two line images along the top and bottom edges and a bright icon across the width, all in
 * one looping AnimatorSet. A roll stops the shimmer, which is restarted after the roll if
 * requested. Animation steps that need measured widths are deferred through whenLaidOut to the
 * next layout pass.
 */
package com.norlelor.video.app.player.multiscene.common.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多场景 底部菜单的菜单项
 */
public class MenuItemView extends RelativeLayout {
    /**
     * The identity hash in the tag separates instances in the logs.
     */
    private final String TAG = "MenuItemView@" + Integer.toHexString(hashCode());
    /**
     * 扫光时长。扫光一次的时间
     */
    public static final long SHIMMER_ANIM_DURATION = 2000;
    /**
     * 图层位移滚动的时间。
     */
    public static final long ROLL_ANIM_DURATION = 2000;
    /**
     * 高亮闪烁图标的动画时长
     */
    public static final long FLASHY_ANIM_DURATION = 4000;
    /**
     * 全局的View ID 标识，保证每个View的ID唯一。
     */
    public static final AtomicInteger CHILD_VIEW_ID = new AtomicInteger(0x123456);
    /**
     * 圆角半径，创建时读取资源值
     */
    private int radiusX = ResourceUtil.getDimen(R.dimen.dimen_12dp);
    private int radiusY = ResourceUtil.getDimen(R.dimen.dimen_12dp);
    /**
     * The Path and Paint are created once in init and passed to ViewUtils2.drawSlantedBackground
     * on every draw.
     */
    private Path path;
    /**
     * 画笔
     */
    private Paint paint;

    // TODO 背景渐变色采用线性渐变色或者渐变色数组形式，可复用，防止运行时频繁创建LinearGradient对象
    private LinearGradient normalGradient; //非焦点 画笔
    /**
     * Each gradient is built lazily at first use, from the size at that moment, and then kept. A
     * later size change or setBackgroundColor call does not rebuild it.
     */
    private LinearGradient focusedGradient; //焦点 画笔

    private int normalStartColor = Color.parseColor("#0F413F");//非焦点 渐变颜色起始值
    private int normalEndColor = Color.parseColor("#6614824C");//非焦点 渐变颜色结束值
    private int focusStartColor = Color.parseColor("#1DB847");//焦点 渐变颜色起始值
    private int focusEndColor = Color.parseColor("#1CAD8B"); //焦点 渐变颜色结束值

    /**
     * 向上移动的动画的  辅助类
     */
    private RollAnimation rollAnimator; //滚动（的）动画对象
    /**
     * 扫光动画的集合，扫光需要几个动画同时播放
     */
    private AnimatorSet shimmerAnimatorSet;

    private ImageView shimmerTopView;//上
    private ImageView shimmerBottomView; //下
    private ImageView flashyIconView; //那个流动的 亮图标
    /**
     * currentTextView and nextTextView swap references at the end of each roll, so these fields
     * name roles, not fixed views.
     */
    private TextView currentTextView;
    private TextView nextTextView; //下一条文字

    /**
     * 图标
     */
    private ImageView iconView;

    /**
     * 当前文字
     */
    private String currentText;

    public MenuItemView(Context context) {
        this(context, null);
    }

    public MenuItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * The children are added in this order: shimmer lines, then the icon-and-text group, then the
     * flashy icon last, so that icon draws on top.
     */
    private void addChildViews(Context context) {
        // 上下直线
        shimmerTopView = new ImageView(context);
        shimmerTopView.setVisibility(GONE);
        shimmerTopView.setImageResource(R.drawable.player_multi_scene_shimmer_line);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        addView(shimmerTopView, params);

        shimmerBottomView = new ImageView(context);
        shimmerBottomView.setVisibility(GONE);
        shimmerBottomView.setImageResource(R.drawable.player_multi_scene_shimmer_line);
        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(shimmerBottomView, params);

        // 图标、文字
        RelativeLayout textLayout = new RelativeLayout(context);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        textLayout.setClipChildren(false);
        textLayout.setClipToPadding(false);
        // Duplicating parent state lets text color state lists follow this item's focus and press
        // state.
        textLayout.setDuplicateParentStateEnabled(true);
        textLayout.setPadding(ResourceUtil.getDimen(R.dimen.dimen_24dp),
                0, ResourceUtil.getDimen(R.dimen.dimen_28dp),
                0);
        addView(textLayout, params);

        iconView = new ImageView(context);
        int iconViewId = CHILD_VIEW_ID.getAndIncrement();
        params = new LayoutParams(
                ResourceUtil.getDimen(R.dimen.dimen_32dp),
                ResourceUtil.getDimen(R.dimen.dimen_28dp));
        params.addRule(CENTER_VERTICAL);
        params.addRule(ALIGN_PARENT_LEFT);
        iconView.setId(iconViewId);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconView.setDuplicateParentStateEnabled(true);
        textLayout.addView(iconView, params);

        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        params.addRule(RIGHT_OF, iconViewId);
        // Raw pixels, not a dimension resource.
        params.leftMargin = 13;
        currentTextView = new TextView(context);
        currentTextView.setSingleLine();
        currentTextView.setDuplicateParentStateEnabled(true);
        textLayout.addView(currentTextView, params);

        nextTextView = new TextView(context);
        nextTextView.setSingleLine();
        nextTextView.setDuplicateParentStateEnabled(true);
        nextTextView.setVisibility(GONE);
        // The same LayoutParams object as currentTextView, so both labels sit in the same spot,
        // and a roll moves one over the other.
        textLayout.addView(nextTextView, params);

        // 流过特效
        params = new LayoutParams(
                ResourceUtil.getDimen(R.dimen.dimen_73dp),
                ResourceUtil.getDimen(R.dimen.dimen_48dp));
        params.addRule(CENTER_VERTICAL);
        flashyIconView = new ImageView(context);
        flashyIconView.setImageResource(R.drawable.player_multi_scene_flashy_icon);
        flashyIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        flashyIconView.setVisibility(GONE);
        addView(flashyIconView, params);
    }

    private void init(Context context) {
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        // A ViewGroup skips onDraw by default; without this call the gradient background would
        // never be drawn.
        setWillNotDraw(false);

        setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(true);

        setClickable(true);

        addChildViews(context);
    }

    /**
     * Returns early while a previous set is still running. Every range comes from current widths,
     * so the view must already be laid out. For example, with an item width of 300, a line width
     * of 60 and radiusX 12, the top line moves 12→240 and back every 2000 ms. The bottom line
     * moves the other way, from 240 - radiusY to 0.
     */
    private void playShimmerAnimation() {
        LogUtils.i(TAG, "shimmerAnimation() mCurrentText:", currentText);

        if (shimmerAnimatorSet != null && shimmerAnimatorSet.isRunning()) {
            LogUtils.w(TAG, "shimmerAnimation() isRunning  return mCurrentText:", currentText);

            return;
        }

        ObjectAnimator shimmerTopAnimator = ObjectAnimator.ofFloat(shimmerTopView,
                                                                    "TranslationX",
                                                                    radiusX,
                                                                    getWidth() - shimmerTopView.getWidth());
        shimmerTopAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        shimmerTopAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        shimmerTopAnimator.setDuration(SHIMMER_ANIM_DURATION);

        ObjectAnimator shimmerBottomAnimator = ObjectAnimator.ofFloat(
                shimmerBottomView,
                "TranslationX",
                getWidth() - shimmerTopView.getWidth() - radiusY,
                0);
        shimmerBottomAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        shimmerBottomAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        shimmerBottomAnimator.setDuration(SHIMMER_ANIM_DURATION);

        ObjectAnimator flashyIconPositionAnimator = ObjectAnimator.ofFloat(
                flashyIconView,
                "TranslationX",
                0,
                getWidth() - flashyIconView.getWidth());
        flashyIconPositionAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        flashyIconPositionAnimator.setRepeatMode(ObjectAnimator.RESTART);
        flashyIconPositionAnimator.setDuration(FLASHY_ANIM_DURATION);

        // Ten evenly spaced keyframes over 4000 ms give nine steps of about 444 ms. The icon fades
        // in during the first step, stays opaque, and fades out in the last step before each
        // restart.
        ObjectAnimator flashyIconAlphaAnimator = ObjectAnimator.ofFloat(
                flashyIconView,
                "Alpha",
                0,
                1,
                1,
                1,
                1,
                1,
                1,
                0);
        flashyIconAlphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        flashyIconAlphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
        flashyIconAlphaAnimator.setDuration(FLASHY_ANIM_DURATION);

        shimmerAnimatorSet = new AnimatorSet();//播放多个动画的 辅助容器
        shimmerAnimatorSet.playTogether(
                shimmerTopAnimator,
                shimmerBottomAnimator,
                flashyIconPositionAnimator,
                flashyIconAlphaAnimator);//复合动画同时播放
        shimmerAnimatorSet.start();
    }

    /**
     * The end callback runs whether or not the roll was cancelled. It hides the old label and
     * swaps the two references, so currentTextView again names the visible text.
     */
    private void rollText(final boolean needShimmerAnim) {
        LogUtils.d(TAG, "rollAnimation()");

        if (rollAnimator == null) {
            rollAnimator = new RollAnimation();
        }

        rollAnimator.startRoll2(nextTextView, currentTextView, ROLL_ANIM_DURATION,
                                new RollAnimation.OnRollEndListener() {
            @Override
            public void onRollEnd(boolean isCancel) {
                currentTextView.setVisibility(View.GONE);

                TextView temp = currentTextView;
                currentTextView = nextTextView;
                nextTextView = temp;

                LogUtils.d(TAG, "rollAnimation() onAnimationEnd needShimmerAnim:", needShimmerAnim,
                            "; isCancel:", isCancel);

                // The shimmer is restarted only after a completed roll. It waits for a layout,
                // which the GONE change just above requests, so the widths match the new label.
                if (needShimmerAnim && !isCancel) {
                    whenLaidOut(MenuItemView.this, new OnCompletedListener() {
                        @Override
                        public void onCompleted() {
                            LogUtils.d(TAG, "rollAnimation() roll animation end, need restart ShimmerAnim");

                            stopShimmer();
                            startShimmer(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the incoming label first. A running shimmer is stopped because the roll replaces the
     * label it was sized for.
     */
    private void startRollAnimation(final boolean needShimmerAnim) {
        LogUtils.d(TAG, "startRollAnim() mCurrentText:", currentText);

        nextTextView.setVisibility(View.VISIBLE);

        boolean isShimmerAnimRunning = shimmerAnimatorSet != null && shimmerAnimatorSet.isRunning();
        if (isShimmerAnimRunning) {
            LogUtils.d(TAG, "startRollAnim() isShimmerAnimRunning, need stop ShimmerAnim");

            stopShimmer();
        }

        // The incoming label starts as GONE, so on the first roll it has no height yet, and the
        // roll waits for layout.
        if (nextTextView.getHeight() == 0) {
            whenLaidOut(nextTextView, new OnCompletedListener() {
                @Override
                public void onCompleted() {
                    rollText(needShimmerAnim);
                }
            });
        } else {
            rollText(needShimmerAnim);
        }
    }

    /**
     * If the top line has never been measured (width 0), playback waits for its layout. If
     * needLayout is set, it waits for this view's next layout, for example after a text change.
     * Otherwise it plays at once.
     */
    private void startShimmer(boolean needLayout) {
        LogUtils.d(TAG, "startShimmerAnim() mCurrentText:", currentText);

        shimmerTopView.setVisibility(View.VISIBLE);
        shimmerBottomView.setVisibility(View.VISIBLE);
        flashyIconView.setVisibility(View.VISIBLE);

        View whenLaidOutView = null;
        if (shimmerTopView.getWidth() == 0) {
            whenLaidOutView = shimmerTopView;
        } else if (needLayout) {
            whenLaidOutView = this;
        }

        if (whenLaidOutView != null) {
            LogUtils.d(TAG, "startShimmerAnim() need layout");

            whenLaidOut(whenLaidOutView, new OnCompletedListener() {
                @Override
                public void onCompleted() {
                    playShimmerAnimation();
                }
            });
        } else {
            playShimmerAnimation();
        }
    }

    /**
     * Hides all three shimmer views and cancels the set only if it is running.
     */
    private void stopShimmer() {
        shimmerTopView.setVisibility(View.GONE);
        shimmerBottomView.setVisibility(View.GONE);
        flashyIconView.setVisibility(View.GONE);

        if (shimmerAnimatorSet != null && shimmerAnimatorSet.isRunning()) {
            LogUtils.d(TAG, "stopShimmerAnim()");
            shimmerAnimatorSet.cancel();
        }
    }

    // TODO 提取封装成工具方法
    private void whenLaidOut(final View view, final OnCompletedListener listener) {
        if (view == null || listener == null) {
            return;
        }

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                listener.onCompleted();
            }
        });
    }

    /**
     * The shimmer animators repeat forever, so they are cancelled when the view leaves the window;
     * a roll in progress is not touched here.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        LogUtils.e(TAG, "onDetachedFromWindow()");

        stopShimmer();
    }

    /**
     * hasFocus is true when this view or a descendant holds focus. The gradient runs diagonally
     * from top-left to bottom-right, clamped at both ends.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (hasFocus()) {
            if (focusedGradient == null) {
                focusedGradient = new LinearGradient(0, 0,
                                                        getWidth(),
                                                        getHeight(),
                                                        focusStartColor,
                                                        focusEndColor,
                                                        Shader.TileMode.CLAMP);
            }
        } else {
            if (normalGradient == null) {
                normalGradient = new LinearGradient(0, 0,
                                                       getWidth(),
                                                       getHeight(),
                                                       normalStartColor,
                                                       normalEndColor,
                                                       Shader.TileMode.CLAMP); //普通菜单项画笔
            }
        }

        paint.setShader(hasFocus() ? focusedGradient : normalGradient);
        ViewUtils2.drawSlantedBackground(canvas, paint, path, getWidth(), getHeight(),
                                                radiusX, radiusY);
    }

    /**
     * Only stores the colors. A gradient already built in onDraw keeps its old colors, and no
     * redraw is requested.
     */
    public void setBackgroundColor(int normalStartColor, int normalEndColor,
                                   int focusStartColor, int focusEndColor) {
        this.normalStartColor = normalStartColor;
        this.normalEndColor = normalEndColor;
        this.focusStartColor = focusStartColor;
        this.focusEndColor = focusEndColor;
    }

    public void setIconDrawable(Drawable drawable) {
        if (drawable != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(drawable);
        } else {
            iconView.setImageDrawable(null);
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Takes effect on the next draw and the next shimmer start; no redraw is requested here.
     */
    public void setRadius(int radiusX, int radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    /**
     * The roll runs only when requested and the view is shown; otherwise the visible label is
     * replaced directly. Before a new roll starts, a roll still in progress is cancelled. Both
     * paths pass the text through ViewUtils2.truncateToWidth with 20.
     */
    public void setText(String text, boolean needRollAnim, boolean needShimmerAnim) {
        LogUtils.i(TAG, "setText() mCurrentText:", currentText, "; text:", text,
                    "; needRollAnim:", needRollAnim, "; needShimmerAnim:", needShimmerAnim,
                    "; isShow:", isShown());

        currentText = text;

        if (needRollAnim && isShown()) {
            if (rollAnimator != null && rollAnimator.isRolling()) {
                LogUtils.i(TAG, "setText() roll animation isRunning, need to cancel first");

                rollAnimator.cancelRoll();
            }

            nextTextView.setText(ViewUtils2.truncateToWidth(text, 20));
            startRollAnimation(needShimmerAnim);
        } else {
            currentTextView.setText(ViewUtils2.truncateToWidth(text, 20));
            // The direct path always stops the shimmer. If requested, it restarts it after the
            // next layout, so widths reflect the new text.
            stopShimmer();

            if (needShimmerAnim) {
                startShimmer(true);
            }
        }
    }

    /**
     * Both labels get the color, so it survives the swap after a roll.
     */
    public void setTextColor(int color) {
        currentTextView.setTextColor(color);
        nextTextView.setTextColor(color);
    }

    public void setTextColor(ColorStateList colorStateList) {
        currentTextView.setTextColor(colorStateList);
        nextTextView.setTextColor(colorStateList);
    }

    /**
     * Both labels get the size, so the rolled-in text matches the text it replaces.
     */
    public void setTextSize(int unit, float size) {
        currentTextView.setTextSize(unit, size);
        nextTextView.setTextSize(unit, size);
    }

    /**
     * Prints the last text passed to setText, which may differ from the truncated text shown.
     */
    @Override
    public String toString() {
        return TAG + "{mText=" + currentText + "}";
    }
}
