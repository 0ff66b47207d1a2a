/*
 * Displays text with explicit line separators inserted wherever a line runs out of width, measured
 * with the view's own paint. The caller's text is kept in text, while onMeasure builds
 * adjustedText from it for the measured width, writes it straight to the superclass and measures
 * again. setText resets adjustedText and forces a new measure, and a later measure with a
 * different width rebuilds it. While the broken text is being written, settingText blocks
 * requestLayout so the measure pass does not start another layout.
 */
package com.norlelor.video.lib.share.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norlelor.video.lib.share.common.widget.checkable.CheckedTextView;

public class AutoBreakTextView extends CheckedTextView {
    private boolean autoBreakEnabled = true;
    /**
     * Width used for the last adjustment; a different measured width triggers a rebuild.
     */
    private int lastMeasuredWidth;
    private TextView.BufferType bufferType;
    /**
     * Text exactly as the caller set it, before separators are added; adjustedText holds the
     * broken copy that is actually displayed.
     */
    private CharSequence text;
    private CharSequence adjustedText;

    /**
     * True only while onMeasure writes adjustedText to the superclass.
     */
    private boolean settingText = false;

    public AutoBreakTextView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoBreakTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public AutoBreakTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    public AutoBreakTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    protected void init (Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    }

    /**
     * Uses the width left after total padding and adjustWidth, and appends a separator after every
     * chunk except the last.
     */
    public CharSequence adjustText(CharSequence srcText, final int adjustLines, int adjustWidth) {
        int availableWidth = getMeasuredWidth() - getTotalPaddingLeft() - getTotalPaddingRight() - adjustWidth;
        // No width is known yet, so null tells onMeasure to leave the text as it is.
        if (availableWidth <= 0) {
            return null;
        }

        Paint tp = getPaint();
        int lineCount = 0;
        int nextLineStartIndex = 0;
        int charCount;
        String lineSeparator = getLineSeparator();
        StringBuilder stringBuilder = new StringBuilder();
        while(nextLineStartIndex < srcText.length())
        {
            // Measuring forward, breakText returns how many characters from nextLineStartIndex fit
            // in availableWidth; zero means not even one character fits.
            charCount = tp.breakText(srcText, nextLineStartIndex, srcText.length(), true, availableWidth, null);
            if (charCount != 0) {
                stringBuilder.append(srcText.subSequence(nextLineStartIndex, nextLineStartIndex + charCount));
                if (nextLineStartIndex + charCount < srcText.length()) {
                    stringBuilder.append(lineSeparator);
                }
                nextLineStartIndex += charCount;
                lineCount++;
            }

            // When nothing fits, the rest is appended unbroken so the loop cannot spin without
            // advancing. With adjustLines 3, two broken lines are followed by the rest unbroken;
            // with adjustLines of 1 or less the count is never reached and every line is broken.
            if (charCount == 0 || lineCount == adjustLines - 1) {
                if (nextLineStartIndex < srcText.length()) {
                    stringBuilder.append(srcText.subSequence(nextLineStartIndex, srcText.length()));
                    nextLineStartIndex = srcText.length();
                }

                break;
            }
        }

        return stringBuilder.toString();
    }

    /**
     * The -1 returned before Jelly Bean makes adjustText break every line.
     */
    public int getAdjustLines () {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return getMaxLines();
        }

        return -1;
    }

    public String getLineSeparator() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return System.lineSeparator();
        }

        return "\n";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rebuilds only when there is text and either no adjusted copy exists yet or the width
        // changed since the last rebuild.
        if (autoBreakEnabled && !TextUtils.isEmpty(text) && (TextUtils.isEmpty(adjustedText) || lastMeasuredWidth != getMeasuredWidth())) {
            adjustedText = adjustText(text, getAdjustLines(), 0);
            if (!TextUtils.isEmpty(adjustedText)) {
                // The flag swallows the layout request that super.setText makes inside this
                // measure pass; the superclass is then measured again so the size fits the broken
                // text.
                settingText = true;
                super.setText(adjustedText, bufferType);
                settingText = false;
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

            // Stored even when adjustText returned null; adjustedText then stays empty, so the
            // next measure retries anyway.
            lastMeasuredWidth = getMeasuredWidth();
        }
    }

    @Override
    public void requestLayout() {
        if(!settingText) {
            super.requestLayout();
        }
    }

    @Override
    public void setText(CharSequence s, BufferType type) {
        // Setting the same text again keeps the current broken copy instead of resetting it and
        // measuring again.
        if (autoBreakEnabled && !TextUtils.isEmpty(adjustedText) && !TextUtils.isEmpty(text) && text.equals(s)) {
            return;
        }

        super.setText(s, type);
        text = s;
        adjustedText = null;
        bufferType = type;
        // Makes the next measure pass run onMeasure, where adjustedText is rebuilt from s.
        forceLayout();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
    }
}
