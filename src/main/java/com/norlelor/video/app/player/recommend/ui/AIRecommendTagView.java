/*
 * A focusable tag chip made of a single-line TextView with a background, with an
 * AIRecognizeStrokeImageView icon layered over its left side. An internal focus listener first
 * forwards each event to any listener set through setOnFocusChangeListener. It then restyles the
 * text: white with the selected background and a scrolling marquee on focus, or the default
 * colour, the unselected background and an end ellipsis on blur. setType sizes the icon and pads
 * the text so the two don't overlap, in one of two layouts.
 */
package com.norlelor.video.app.player.recommend.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.widget.view.AIRecognizeStrokeImageView;
import com.sccngitv.rzd.R;

public class AIRecommendTagView extends FrameLayout {
    /**
     * Values for setType: 1 gives a 36dp icon with a stroke width set, and 2 gives a 22dp icon
     * with a left margin.
     */
    public static final int TYPE_START = 1;
    public static final int TYPE_TOP = 2;
    private AIRecognizeStrokeImageView imageView;
    /**
     * Holds the caller's listener separately, because the view's real listener is always the
     * internal one that also restyles the text.
     */
    private View.OnFocusChangeListener mFocusListener;
    private TextView textView;

    public AIRecommendTagView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setFocusable(true);
        setClickable(true);
        setClipChildren(false);
        setClipToPadding(false);
        TextView textView = new TextView(getContext());
        this.textView = textView;
        // -2 is WRAP_CONTENT, so the text width follows its content while the height stays at a
        // fixed dimension.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, (int) getContext().getResources().getDimension(R.dimen.dimen_33dp));
        textView.setPadding((int) getContext().getResources().getDimension(R.dimen.dimen_2dp), 0, 0, 0);
        layoutParams.gravity = 16;
        this.textView.setGravity(16);
        this.textView.setTextSize(16.0f);
        this.textView.setEllipsize(TextUtils.TruncateAt.END);
        this.textView.setSingleLine(true);
        this.textView.setTextColor(getContext().getResources().getColor(R.color.text_color_default));
        this.textView.setBackgroundResource(R.drawable.player_airecom_tag_unselected);
        // The text is added first and the image second, so the image draws above the text
        // background; the text's left padding leaves room for it.
        addView(this.textView, layoutParams);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        AIRecognizeStrokeImageView aIRecognizeStrokeImageView = new AIRecognizeStrokeImageView(getContext());
        this.imageView = aIRecognizeStrokeImageView;
        aIRecognizeStrokeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutParams2.gravity = 16;
        addView(this.imageView, layoutParams2);
        // Installed through super, because the override below only stores a listener and never
        // installs it.
        super.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (AIRecommendTagView.this.mFocusListener != null) {
                    AIRecommendTagView.this.mFocusListener.onFocusChange(view, hasFocus);
                }
                if (hasFocus) {
                    AIRecommendTagView.this.textView.setTextColor(AIRecommendTagView.this.getContext().getResources().getColor(R.color.white));
                    AIRecommendTagView.this.textView.setBackgroundResource(R.drawable.player_airecom_tag_selected);
                    AIRecommendTagView.this.textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                } else {
                    AIRecommendTagView.this.textView.setTextColor(AIRecommendTagView.this.getContext().getResources().getColor(R.color.text_color_default));
                    AIRecommendTagView.this.textView.setBackgroundResource(R.drawable.player_airecom_tag_unselected);
                    AIRecommendTagView.this.textView.setEllipsize(TextUtils.TruncateAt.END);
                }
                // A MARQUEE ellipsize scrolls only while the TextView is selected, so this makes a
                // focused tag scroll and stops a blurred one.
                AIRecommendTagView.this.textView.setSelected(hasFocus);
            }
        });
    }

    public ImageView getImageView() {
        return this.imageView;
    }

    public TextView getTextView() {
        return this.textView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.imageView.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        this.imageView.setImageDrawable(drawable);
    }

    public void setImageResource(int i) {
        this.imageView.setImageResource(i);
    }

    public void setMaxEms(int i) {
        this.textView.setMaxEms(i);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        this.mFocusListener = onFocusChangeListener;
    }

    public void setText(int i) {
        this.textView.setText(i);
    }

    /**
     * Any other value changes nothing. In both layouts the text's left padding starts past the
     * icon's right edge: type 2 puts a 22dp icon at a 9dp margin, ending at 31dp, with text
     * starting at 33dp; type 1 puts a 36dp icon at 0, with text starting at 42dp.
     */
    public void setType(int i) {
        if (i == 2) {
            // The existing params are edited in place and then set again, so setLayoutParams
            // requests a new layout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.imageView.getLayoutParams();
            layoutParams.width = (int) getContext().getResources().getDimension(R.dimen.dimen_22dp);
            layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.dimen_22dp);
            layoutParams.setMargins((int) getContext().getResources().getDimension(R.dimen.dimen_9dp), 0, 0, 0);
            this.imageView.setLayoutParams(layoutParams);
            this.imageView.setShape(-1);
            this.textView.setPadding((int) getContext().getResources().getDimension(R.dimen.dimen_33dp), 0, (int) getContext().getResources().getDimension(R.dimen.dimen_10dp), 0);
            ((FrameLayout.LayoutParams) this.textView.getLayoutParams()).width = -2;
            // Type 2 lets the text grow to 500dp before ellipsizing, against 182dp for type 1.
            this.textView.setMaxWidth((int) getContext().getResources().getDimension(R.dimen.dimen_500dp));
        } else if (i == 1) {
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) this.imageView.getLayoutParams();
            layoutParams2.width = (int) getContext().getResources().getDimension(R.dimen.dimen_36dp);
            layoutParams2.height = (int) getContext().getResources().getDimension(R.dimen.dimen_36dp);
            layoutParams2.setMargins(0, 0, 0, 0);
            this.imageView.setLayoutParams(layoutParams2);
            this.imageView.setShape(1);
            this.imageView.setStrokeWidth(1.0f);
            this.textView.setMaxWidth((int) getContext().getResources().getDimension(R.dimen.dimen_182dp));
            this.textView.setPadding((int) getContext().getResources().getDimension(R.dimen.dimen_42dp), 0, (int) getContext().getResources().getDimension(R.dimen.dimen_17dp), 0);
        }
    }

    public void setText(String text) {
        this.textView.setText(text);
    }

    /**
     * Every constructor builds the children, so the getters and setters can use textView and
     * imageView straight away.
     */
    public AIRecommendTagView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    public AIRecommendTagView(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initViews();
    }
}
