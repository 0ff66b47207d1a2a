package com.norlelor.video.lib.share.uikit2.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A one-line text of a live/programme item inside a given bound (setViewBound). start() scrolls
 * the text (a marquee, when it is wider than the bound), stop() ends the scroll and shows it cut off
 * with an ellipsis. adjustTextWidth(true) narrows the view to its text, so what follows it sits
 * right after the text; adjustTextWidth(false) gives it the whole bound again.
 */
public class LiveMarqueeTextView extends TextView {
    private int boundWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int boundHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public LiveMarqueeTextView(Context context) {
        this(context, null);
    }

    public LiveMarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setMarqueeRepeatLimit(-1);
    }

    public void setViewBound(int width, int height) {
        this.boundWidth = width;
        this.boundHeight = height;
        applySize(width);
    }

    public void adjustTextWidth(boolean fitText) {
        int width = boundWidth;
        if (fitText && boundWidth > 0) {
            width = Math.min(getTextWidth() + getPaddingLeft() + getPaddingRight(), boundWidth);
        }
        applySize(width);
    }

    /** The width the whole text takes in one line, in px. */
    public int getTextWidth() {
        CharSequence text = getText();
        return text == null ? 0 : (int) Math.ceil(getPaint().measureText(text.toString()));
    }

    public void start() {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSelected(true);
    }

    public void stop() {
        setSelected(false);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    private void applySize(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, boundHeight));
        } else {
            params.width = width;
            params.height = boundHeight;
            setLayoutParams(params);
        }
    }
}
