/*
 * Horizontal button that shows only an icon until it gains focus, then widens to reveal a text
 * label. Everything is driven from onFocusChanged. Gaining focus switches to the focus background,
 * starts a width animation and schedules the label to appear. Losing focus cancels both and
 * restores the icon-only size and background. The handler and the animator are the state both
 * paths share, and the icon, label and wrapIcon values come from XML attributes.
 */
package com.norlelor.video.app.epg.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class NewGiantAdToolItemView extends LinearLayout {

    private Drawable icon;
    private String text;
    /**
     * When true the icon is as wide as its drawable instead of a fixed 44dp. It must be set before
     * initViews builds the icon's layout params.
     */
    private boolean wrapIcon = false;

    private ImageView iconView;
    private TextView textView;
    /**
     * Last state from onFocusChanged. The width animator's update listener checks it, so frames
     * arriving after focus is lost do not widen the view.
     */
    private boolean focused;

    private Context context;
    /**
     * Kept so resetToIconOnly can cancel a running animation. It is null before the first focus
     * and after a cancel.
     */
    private ValueAnimator widthAnimator = null;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Width runs from 44dp to 149dp over 300 ms after a 100 ms delay, so full width is reached
     * about 400 ms after focus.
     */
    private void startWidthAnimation() {
        widthAnimator = ValueAnimator.ofFloat(ResourceUtil.getDimen(R.dimen.dimen_44dp),
                ResourceUtil.getDimen(R.dimen.dimen_149dp));

        widthAnimator.setDuration(300);
        widthAnimator.setStartDelay(100);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (focused) {
                    // The animated value arrives boxed, so it is converted through its string form
                    // and rounded to whole pixels.
                    float value = Float.parseFloat(String.valueOf(valueAnimator.getAnimatedValue()));
                    setViewWidth(Math.round(value));
                }
            }
        });
        widthAnimator.start();

    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTextView() {
        return textView;
    }

    private void readAttributes(AttributeSet attrs) {
        // The styleable is read by index: 2 is the label text, 1 the icon drawable and 0 the
        // wrapIcon flag (default false).
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.norlelor.video.lib.share.R.styleable.NewGiantAdToolItemView);

        text = typedArray.getString(2);
        icon = typedArray.getDrawable(1);
        wrapIcon = typedArray.getBoolean(0, false);

        typedArray.recycle();
    }

    public NewGiantAdToolItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public NewGiantAdToolItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes must be read before initViews, which uses text, icon and wrapIcon to build
        // the children.
        readAttributes(attrs);
        initViews();
    }

    public NewGiantAdToolItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
        initViews();
    }

    private void showFocusState() {
        setBackgroundResource(R.drawable.ngiant_ad_tool_btn_focus_shape);
        // The label appears after 200 ms, by which point the width animation has been running for
        // 100 of its 300 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                textView.setVisibility(VISIBLE);
            }
        }, 200);

        startWidthAnimation();
    }

    private void resetToIconOnly() {
        if (widthAnimator != null && widthAnimator.isRunning()) {
            widthAnimator.cancel();
            widthAnimator = null;
        }
        // Drops the pending label reveal, so a quick focus-in then focus-out cannot show text on
        // an unfocused view.
        handler.removeCallbacksAndMessages(null);
        setBackgroundResource(R.drawable.ngiant_ad_tool_btn_only_icon_background);
        textView.setVisibility(GONE);

        // Restores a 44dp by 44dp square. Unlike setViewWidth, this also resets the height.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ResourceUtil.getDimen(R.dimen.dimen_44dp);
        params.height = ResourceUtil.getDimen(R.dimen.dimen_44dp);
        requestLayout();
    }

    private void initViews() {
        setFocusable(true);
        setEnabled(true);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        iconView = new ImageView(context);
        LayoutParams params = new LayoutParams(wrapIcon ? LayoutParams.WRAP_CONTENT : ResourceUtil.getDimen(R.dimen.dimen_44dp)
                , ResourceUtil.getDimen(R.dimen.dimen_44dp));
        iconView.setLayoutParams(params);
        iconView.setImageDrawable(icon);

        textView = new TextView(context);
        // The label gets a fixed 83dp by 29dp box and one line of at most four ems, with its text
        // size given in pixels.
        params = new LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_83dp),
                ResourceUtil.getDimen(R.dimen.dimen_29dp));
        textView.setLayoutParams(params);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSize(R.dimen.dimen_19dp));
        textView.setSingleLine(true);
        textView.setMaxEms(4);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        addView(iconView);
        addView(textView);

        setBackgroundResource(R.drawable.ngiant_ad_tool_btn_only_icon_background);
        textView.setVisibility(GONE);
    }

    private void setViewWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        requestLayout();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Stored before branching so the animator's listener sees the new state.
        this.focused = focused;
        if (focused) {
            showFocusState();
        } else {
            resetToIconOnly();
        }
    }
}
