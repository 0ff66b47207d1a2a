/*
 * Draws a centered text label with a horizontal divider on each side, colored by selection state.
 * onLayout derives the usable text width and a starting character count from the view width.
 * onDraw uses these to cut the text to the longest prefix that fits, centers it, and places the
 * two dividers symmetrically. setTheme supplies the normal and selected colors that
 * updateTextColor applies before each draw.
 */
package com.norlelor.video.lib.share.uikit2.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.theme.ThemeManager;

public class TimeLineView extends View {
    /**
     * Thickness of each side divider in pixels.
     */
    private static final int dividerHeight = ResourceUtil.getPx(2);
    private static final int dividerColor = Color.parseColor("#4EF8F8F8");
    private static final int[] selectedStateSet = {android.R.attr.state_selected};
    private static final int startMargin = ResourceUtil.getPx(12);
    private static final int textSpacing = ResourceUtil.getPx(24);
    private static final int endMargin = ResourceUtil.getPx(12);
    private String text;
    /**
     * Width available for text after both side margins; set in onLayout and read by onDraw.
     */
    private int maxTextWidth;

    /**
     * First guess at how many characters fit, counting each one as textSize pixels wide.
     */
    private int maxCharCount;

    private ColorStateList textColors;
    private Paint textPaint;
    private int textSize;

    private void drawDivider(Canvas canvas, int start, int end) {
        textPaint.setColor(dividerColor);
        // The divider's top edge sits at the vertical middle and extends dividerHeight downward.
        // It shares textPaint, whose color updateTextColor sets again on the next draw.
        int d = getHeight() / 2;
        canvas.drawRect(start, d, end, d + dividerHeight, textPaint);
    }

    private ColorStateList createTextColors(int normal, int selected) {
        // -2 marks a color missing from the theme
        if (normal != -2 && selected != -2) {
            int[] colors = {selected, normal};
            // The selected entry comes first, because ColorStateList uses the first matching state
            // set and the empty set matches any state.
            int[][] states = {{android.R.attr.state_selected}, new int[0]};
            return new ColorStateList(states, colors);
        }
        return ResourceUtil.getColorStateListFromResidStr("share_normal_item_text_color");
    }

    private void initPaint() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(null);
        textPaint.setTextSize(textSize);
    }

    private void updateTextColor() {
        if (textColors != null) {
            int colorFocus = 0;
            // Falls back to 0 when no entry matches the selected state.
            colorFocus = isSelected() ? textColors.getColorForState(selectedStateSet, 0) : textColors.getDefaultColor();
            textPaint.setColor(colorFocus);
        }
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        updateTextColor();
        int length = text.length();
        String drawText = "";
        int measuredWidth;
        int realCount;
        // Empty text, or a maxCharCount of zero, draws an empty string with zero width.
        if (length > 0 && (realCount = maxCharCount) > 0) {
            if (length <= realCount) {
                measuredWidth = (int) textPaint.measureText(text);
                drawText = text;
            } else {
                // Starts at maxCharCount characters and adds one at a time. For 10 characters and
                // a guess of 6, it measures prefixes of 6, 7 and so on, and stops at the first one
                // too wide or at the full text. If even the first prefix is too wide, drawText
                // stays empty.
                measuredWidth = 0;
                // grow the visible prefix while it still fits into maxTextWidth
                while (true) {
                    String candidate = text.substring(0, realCount);
                    int candidateWidth = (int) textPaint.measureText(candidate);
                    if (candidateWidth > maxTextWidth) {
                        break;
                    }
                    drawText = candidate;
                    measuredWidth = candidateWidth;
                    if (++realCount > length) {
                        break;
                    }
                }
            }
        } else {
            measuredWidth = 0;
        }
        // Left x that centers the text, for example width 400 and text width 100 gives 150.
        int drawWidth = getWidth() / 2 - measuredWidth / 2;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Baseline is the vertical middle minus the descent plus half the font's full height,
        // which roughly centers the glyphs.
        canvas.drawText(drawText, drawWidth, (int) (getHeight() / 2 - fontMetrics.descent + ((fontMetrics.bottom - fontMetrics.top) / 2)), textPaint);
        // The left divider ends textSpacing before the text but never before startMargin. The
        // right one mirrors it, so drawWidth 150 gives 0 to 126 and 274 to 400 in a 400 wide view.
        int line1Start = Math.max(startMargin, drawWidth - textSpacing);
        drawDivider(canvas, 0, line1Start);
        drawDivider(canvas, getWidth() - line1Start, getWidth());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        maxTextWidth = Math.max(0, getWidth() - startMargin - endMargin);
        // Integer division; textSize is set in the constructor before any layout.
        maxCharCount = maxTextWidth / textSize;
    }

    public void setText(String text2) {
        this.text = text2;
    }

    public void setTheme(String theme) {
        int normalColor, selectedColor;
        normalColor = ThemeManager.getInstance().getIntColor("time_line_text_color", theme);
        selectedColor = ThemeManager.getInstance().getIntColor("time_line_text_color_selected", theme);
        // Either lookup returning -2 makes createTextColors use the shared resource color list
        // instead.
        textColors = createTextColors(normalColor, selectedColor);
    }

    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TimeLineView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        String logTag = "TimeLineView@" + Integer.toHexString(hashCode());
        // Must come before initPaint, which copies textSize into the paint.
        textSize = ResourceUtil.getPx(30);
        ResourceUtil.getPx(24);
        text = "";
        setFocusable(false);
        initPaint();
    }
}
