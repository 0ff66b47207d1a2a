/*
 * Splits a view's text into at most six reused lines, ellipsizing the last allowed line and
 * keeping room for an optional drawable, drawn as a square one text line high. measure() fills the
 * lines through layoutLines and measureFit, then computes content width and height. layout() then
 * uses those values and the view's gravity to set each line's position and the drawable's bounds,
 * beside the last line or on a row below it. draw() paints from the same shared line state, so the
 * calls must run in the order measure, layout, draw. loadAttributes reads the styled attributes
 * and starts the drawable.
 */
package com.norlelor.video.core.uicomponent.witget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.norlelor.video.core.uicomponent.R;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class WrapTextLayout {

    private IQWrapText textView;
    private TextPaint textPaint;
    private Drawable drawable;
    private int drawablePosition;

    private int maxLines;

    /**
     * Defaults to 3, which applyEllipsizeMode maps to END.
     */
    private int ellipsizeMode = 3;

    private float lineSpacing;

    /**
     * A fixed pool of six TextLine objects, reused on every layout, so no more than six lines are
     * ever shown, whatever maxLines says.
     */
    private List<TextLine> lines = new ArrayList<>(6);

    /**
     * Results of the last measure(); layout() reads textHeight to place lines vertically.
     */
    public float textWidth;
    public float textHeight;

    /**
     * Count of lines filled by the last layoutLines; the other loops read only that many entries
     * of the pool.
     */
    private int lineCount;

    public WrapTextLayout(IQWrapText v, TextPaint paint) {

        textView = v;
        textPaint = paint;

        for (int i = 0; i < 6; i++) {
            lines.add(new TextLine(textPaint));
        }
    }

    /**
     * Stops an animation, recycles a GIF and clears the callback, so the old drawable no longer
     * asks the view to redraw.
     */
    private void releaseDrawable(Drawable d) {

        if (d == null) {
            return;
        }

        if (d instanceof Animatable) {
            ((Animatable) d).stop();
        }

        if (d instanceof GifDrawable) {
            ((GifDrawable) d).recycle();
        }

        if (d.getCallback() != null) {
            d.setCallback(null);
        }
    }

    /**
     * Stops at the first empty line, because filled lines always run without gaps from index 0.
     */
    private void resetLines() {

        for (int i = 0; i < lines.size(); i++) {

            TextLine line = lines.get(i);

            if (line.isEmpty()) {
                break;
            }

            line.reset();
        }
    }

    /**
     * Each pass fits as many leading characters as possible into width, then ends the text,
     * ellipsizes it or splits it and carries the rest to the next line.
     */
    private void layoutLines(String text, int width, int maxLines) {

        resetLines();

        lineCount = 0;


        if (TextUtils.isEmpty(text) || width <= 0 || maxLines <= 0) {
            return;
        }

        int lineIndex = 0;

        boolean needJoin = false;

        do {

            TextLine line = lines.get(lineIndex);

            TextLine.ReusableHolder fit = TextLine.ReusableHolder.obtain();

            measureFit(text, width, textPaint, fit);

            // The remaining text fits. If a drawable is present and this is the last allowed line,
            // the text is shortened so the square still fits: for example, with width 300 and line
            // height 40, a fit of 280 gives 280+40>300, so the text is ellipsized to 260.
            if (fit.count >= text.length()) {

                line.text = text;
                line.maxWidth = fit.weight;
                line.ellipsize = null;

                if (drawable != null) {

                    float drawableLineWidth = getLineHeight();

                    if (fit.weight + drawableLineWidth > width
                            && lineIndex + 1 >= maxLines) {

                        line.ellipsize = textView.getEllipsize();

                        line.text = (String) TextUtils.ellipsize(text,
                                textPaint, width - drawableLineWidth, line.ellipsize);

                        line.maxWidth = textPaint.measureText(line.text);
                    }
                }

                needJoin = false;

            } else if (fit.count <= 0) {
                // Not even one character fits; the loop ends without counting this line.
                break;
            } else if (lineIndex + 1 >= maxLines || lineIndex + 1 >= lines.size()) {


                // Text remains, but this is the last allowed line or the last line in the pool, so
                // the rest is ellipsized over the full width. With a drawable, it is ellipsized
                // over the width less one line height instead.
                line.ellipsize = textView.getEllipsize();

                line.text = (String) TextUtils.ellipsize(text,
                        textPaint, width, line.ellipsize);

                line.maxWidth = width;

                if (drawable != null) {

                    float drawableLineWidth = getLineHeight();

                    line.text = (String) TextUtils.ellipsize(text,
                            textPaint, width - drawableLineWidth, line.ellipsize);


                    line.maxWidth = textPaint.measureText(line.text);
                }

                needJoin = false;

            } else {

                // Splits at the fitted character count, not at a word boundary.
                line.text = text.substring(0, fit.count);
                line.ellipsize = null;
                line.maxWidth = fit.weight;

                text = text.substring(fit.count);

                needJoin = true;
            }

            lineIndex++;

        } while (needJoin && lineIndex < lines.size() && lineIndex < maxLines);

        // Counts every line the loop filled, including the final one; the early break leaves its
        // line out.
        lineCount = lineIndex;
    }

    /**
     * Finds how many leading characters of the text fit into the width,
     * starting from an estimate based on the text size.
     */
    public static void measureFit(String text, int width, Paint paint, TextLine.ReusableHolder fit) {

        // Returns without writing to fit, so the caller sees the holder's previous values.
        if (TextUtils.isEmpty(text) || width <= 0) {
            return;
        }

        // Starts from a guess of one text-size per character: width 300 and text size 30 give 10
        // characters.
        int count = (int) (width / paint.getTextSize());

        int length = text.length();

        if (length <= count) {
            count = length;
        }

        int trys = 0;

        boolean canGrow = false;
        boolean hasLimited = false;

        float weight = 0.0f;

        while (true) {

            float weight_try = paint.measureText(text, 0, count);

            ++trys;

            if (weight_try <= width) {

                // After shrinking, the first count that fits is final. Growth also stops once the
                // whole text fits.
                if (hasLimited || count + 1 > length) {
                    weight = weight_try;
                    break;
                }

                count++;
                weight = weight_try;
                canGrow = true;


            } else {

                // The first guess was too wide, so one character is dropped per try until the text
                // fits. An empty prefix measures 0, so this ends at 0 at the latest.
                if (!canGrow) {
                    count--;
                    hasLimited = true;
                    continue;
                }

                // Growth went past the width, so the count steps back to the last count that fit,
                // whose width is already in weight. For example, with width 100: 5 characters
                // measure 90, so 6 are tried; 6 measure 105, so the result is 5 characters at 90.
                count--;

                break;
            }
        }


        fit.count = count;
        fit.weight = weight;
        // index records how many measurements were taken.
        fit.index = trys;
    }

    /**
     * Uses n line heights plus n-1 gaps: 3 lines of height 40 with spacing 8 give 136. Zero lines
     * give 0.
     */
    public void updateContentHeight() {

        float drawableLineHeight = getLineHeight();
        float lineDistanceHeightTotal = lineSpacing;

        if (lineCount <= 1) {
            textHeight = drawableLineHeight * lineCount;
        } else {
            textHeight = drawableLineHeight * lineCount + lineDistanceHeightTotal * (lineCount - 1);
        }
    }

    /**
     * Uses the widest filled line, except that a marquee line, or a single ellipsized line with a
     * drawable, takes the whole measured width.
     */
    public void updateContentWidth(int measuredWidth) {

        float textWidth = 0.0f;

        for (int i = 0; i < lineCount; i++) {

            TextLine line = lines.get(i);

            if (line.isEmpty()) {
                break;
            }

            if (line.ellipsize == TextUtils.TruncateAt.MARQUEE) {
                textWidth = measuredWidth;
                break;
            }

            textWidth = Math.max(textWidth, line.maxWidth);
        }

        if (drawable != null && lineCount == 1 && lines.get(0).ellipsize != null) {
            textWidth = measuredWidth;
        }

        this.textWidth = textWidth;
    }

    public float getTextHeight() {

        return textHeight;
    }

    /**
     * Uses descent minus ascent from the paint's font metrics. The same value is the side of the
     * drawable's square.
     */
    public float getLineHeight() {

        float drawableLineHeight = textPaint.descent() - textPaint.ascent();

        return drawableLineHeight;
    }

    public float getTextWidth() {

        return textWidth;
    }

    public int getMaxLines() {

        return maxLines;
    }

    public int getDrawablePosition() {

        return drawablePosition;
    }

    public Drawable getDrawable() {

        return drawable;
    }

    /**
     * Reads styleable indexes 0 to 4. maxLines falls back to the view's current value, and the
     * ellipsize mode falls back to 3 (END).
     */
    public void loadAttributes(Context context, AttributeSet attributes, int defStyleAttr) {

        TypedArray a = context.obtainStyledAttributes(attributes,
                R.styleable.IQWrapText, defStyleAttr, 0);

        drawable = a.getDrawable(4);
        maxLines = a.getInt(2, textView.getMaxLines());
        lineSpacing = a.getDimension(1, 0.0f);
        ellipsizeMode = a.getInt(0, 3);
        drawablePosition = a.getInt(3, 0);

        applyEllipsizeMode(ellipsizeMode);
        startDrawable(drawable);

        a.recycle();
    }

    private void startDrawable(Drawable d) {

        if (d == null) {
            return;
        }

        // The view is passed as the Drawable.Callback, so animation frames can invalidate it.
        d.setCallback(textView);

        if (d instanceof AnimationDrawable) {

            ((AnimationDrawable) d).start();

        }
    }

    public void measure(int measuredWidth) {

        String text = textView.getText().toString();

        layoutLines(text, measuredWidth, maxLines);

        updateContentWidth(measuredWidth);
        updateContentHeight();

        // If the last line plus the square is wider than the view, layout() puts the drawable on a
        // row below. The height grows by one gap and one line: for example, 40 + 8 = 48 more.
        if (drawable != null && lineCount > 0
                && lines.get(lineCount - 1).maxWidth + getLineHeight() > measuredWidth) {
            textHeight += lineSpacing + getLineHeight();
        }

    }

    /**
     * The drawable is painted first, so text is drawn over it where they overlap.
     */
    public void draw(Canvas canvas) {

        if (drawable != null) {

            drawable.draw(canvas);
        }

        for (int i = 0; i < lineCount; i++) {

            TextLine line = lines.get(i);

            if (line.isEmpty()) {
                break;
            }

            line.draw(canvas, textPaint);
        }

    }

    /**
     * Sets each line's x from the horizontal gravity and its y from the vertical gravity. It also
     * changes the shared paint's alignment, which draw() then uses.
     */
    public void layout(int left, int top, int right, int bottom) {

        float drawableLineTop = textPaint.ascent();
        float drawableLineHeight = textPaint.descent() - textPaint.ascent();
        float drawableDistanceHeight = lineSpacing;

        float contentHeight = textHeight;

        int h = (bottom - top);
        int w = (right - left);

        int gravity = textView.getGravity();

        int halign = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int valign = gravity & Gravity.VERTICAL_GRAVITY_MASK;

        for (int i = 0; i < lineCount; i++) {

            TextLine line = lines.get(i);

            if (line.isEmpty()) {
                break;
            }

            switch (halign) {
                case Gravity.CENTER_HORIZONTAL:
                    line.x = (left + right) / 2;
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case Gravity.RIGHT:
                    line.x = right;
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    break;
                default:
                    line.x = left;
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    break;
            }

            switch (valign) {
                case Gravity.CENTER_VERTICAL:
                    line.y = top + (h - contentHeight) / 2 + (drawableLineHeight + drawableDistanceHeight) * i;
                    break;
                case Gravity.BOTTOM:
                    line.y = bottom - contentHeight + (drawableLineHeight + drawableDistanceHeight) * i;
                    break;
                default:
                    line.y = top + (drawableLineHeight + drawableDistanceHeight) * i;
                    break;
            }


            // ascent is negative, so subtracting it moves y from the top of the line down to its
            // baseline.
            line.y -= drawableLineTop;

            if (i == lineCount - 1 && drawable != null) {
                float lineWidth = line.maxWidth;

                // The square fits on the same row, right after the text.
                if (lineWidth + drawableLineHeight <= w) {

                    int leftBounds = 0;

                    switch (halign) {

                        case Gravity.CENTER_HORIZONTAL:

                            // Shifts centered text left by half a square, so text and square are
                            // centered together. The square starts at the text's right edge and is
                            // clamped inside the right bound.
                            line.x = line.x - drawableLineHeight / 2;

                            leftBounds = (int) (line.x + lineWidth / 2);

                            if (leftBounds + drawableLineHeight > right) {

                                leftBounds = (int) (right - drawableLineHeight);

                                line.x = (left + (right - drawableLineHeight)) / 2;
                            }

                            break;
                        case Gravity.RIGHT:

                            line.x = line.x - drawableLineHeight;

                            leftBounds = (int) (right - drawableLineHeight);

                            break;
                        default:

                            leftBounds = (int) (line.x + lineWidth);

                            break;
                    }

                    // The square ends near the baseline: its top is one line height above the
                    // baseline, moved down by 4.
                    int topBounds = (int) (line.y - drawableLineHeight + 4);

                    drawable.setBounds(leftBounds, topBounds,
                            leftBounds + ((int) drawableLineHeight), topBounds + ((int) drawableLineHeight));

                } else {

                    // No room on the last row, so the square goes on its own row below, aligned by
                    // the horizontal gravity.
                    int left_bounds = 0;

                    switch (halign) {

                        case Gravity.CENTER_HORIZONTAL:
                            left_bounds = (int) (left + right - drawableLineHeight) / 2;
                            break;
                        case Gravity.RIGHT:
                            left_bounds = (int) (right - drawableLineHeight);
                            break;
                        default:
                            left_bounds = left;
                            break;
                    }

                    // The top is one line gap below the last line's baseline, plus 4.
                    int top_bounds = (int) (line.y + drawableDistanceHeight + 4);

                    drawable.setBounds(left_bounds, top_bounds,
                            left_bounds + ((int) drawableLineHeight), top_bounds + ((int) drawableLineHeight));
                }
            }
        }

    }

    /**
     * Maps 1, 2 and 3 to START, MIDDLE and END. Any other value leaves the view's ellipsize
     * unchanged.
     */
    public void applyEllipsizeMode(int ellipsizeId) {

        switch (ellipsizeId) {
            case 1: {
                textView.setEllipsize(TextUtils.TruncateAt.START);
                break;
            }
            case 2: {
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                break;
            }
            case 3: {
                textView.setEllipsize(TextUtils.TruncateAt.END);
                break;
            }
        }
    }

    public void setLineSpacing(float lineSpacing) {

        this.lineSpacing = lineSpacing;
    }

    public void setMaxLines(int lines) {

        maxLines = lines;
    }

    /**
     * Only a different drawable replaces the current one: the old one is released and the new one
     * started. Its bounds are set only by the next layout().
     */
    public void setDrawable(Drawable d) {

        if (drawable != d) {

            releaseDrawable(drawable);

            drawable = d;

            startDrawable(d);
        }
    }
}
