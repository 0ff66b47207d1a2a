/*
 * Draws trimmed text as up to maxLines wrapped lines with its own paint, and reports where an icon
 * can be placed after the last line. onDraw works out the space inside padding and background
 * padding, reuses or rebuilds the LineSpan list from splitLines, then hands it to drawLines.
 * splitLines measures one character at a time and breaks lines by UtilsTools punctuation rules.
 * drawLines centres the lines vertically, ellipsizes the last drawn line when text remains, and
 * passes the icon's top-left point to the OnDrawCompleteListener. The layout fields are set in
 * onDraw and read by both helpers, so the helpers rely on onDraw having filled them.
 */
package com.norlelor.video.lib.share.ai;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.R;
import com.norlelor.video.lib.share.common.widget.alignmentview.UtilsTools;

import java.util.ArrayList;

public class IconTextView extends TextView
{
    /**
     * One laid-out line: start and end are inclusive character indexes into the trimmed text, line
     * is its 1-based number, and offset is the line's width past availableWidth divided by its
     * number of character gaps.
     */
    private class LineSpan
    {
        private int end;
        private int line;
        private float offset;
        private int start;

        public int getEnd()
        {
            return this.end;
        }

        public int getLine()
        {
            return this.line;
        }

        public int getStart()
        {
            return this.start;
        }

        public float getOffset()
        {
            return offset;
        }

        public void setEnd(int end)
        {
            this.end = end;
        }

        public void setLine(int line)
        {
            this.line = line;
        }

        public void setStart(int start)
        {
            this.start = start;
        }

        public void setOffset(float offset)
        {
            this.offset = offset;
        }
    }

    /**
     * Created in the three-argument constructor and still null if that constructor returns early.
     */
    public TextPaint mPaint = null;
    private int availableWidth = 0;
    private int availableHeight = 0;
    private String text = "";
    private float lineSpacing = 0;
    private float textSize = 0;
    private int lineHeight = 0;
    private int leftInset = 0;
    private int rightInset = 0;
    private int topInset = 0;
    private int bottomInset = 0;
    /**
     * Cached result of splitLines, reused while the text, width, text size and typeface match the
     * last* fields below.
     */
    private ArrayList<LineSpan> lineSpans = null;
    private String lastText = "";
    private int lastAvailableWidth = 0;
    private float lastTextSize = 0;
    private Typeface lastTypeface = null;
    private int maxLines = 3;
    private Rect backgroundPadding = null;
    private float drawX = 0;
    private float drawY = 0;
    private int iconWidth = 0;
    private boolean iconEnable = false;
    /**
     * When 1, drawLines centres the block as if maxLines lines were shown, so the first line's
     * position does not depend on how many lines the text needs.
     */
    private float alignType = 0;
    OnDrawCompleteListener drawCompleteListener = null;
    private Typeface typeface;

    /**
     * A null list is ignored; splitLines always passes its own non-null list.
     */
    private void addLineSpan(int start, int end, int line, float offsetRight, ArrayList<LineSpan> lineSpanList)
    {
        if (lineSpanList == null) {
            return;
        }
        LineSpan lineInfo = new LineSpan();
        lineInfo.setLine(line);
        lineInfo.setStart(start);
        lineInfo.setEnd(end);
        lineInfo.setOffset(offsetRight);

        lineSpanList.add(lineInfo);
    }

    private void drawLines(ArrayList<LineSpan> lineSpanList, String text, Canvas canvas)
    {
        if ((lineSpanList == null) || (canvas == null) || (text == null) || (text.equals(""))) {
            return;
        }

        // At most maxLines spans are drawn, and the last drawn span is the one tested for room for
        // the icon.
        int lines = this.maxLines;
        if (lineSpanList.size() < this.maxLines) {
            lines = lineSpanList.size();
        }
        if (lines <= 0) {
            return;
        }
        int overLines = lines - 1;
        String overText = text.substring(lineSpanList.get(overLines).getStart(), lineSpanList.get(overLines).getEnd() + 1);
        float w = UtilsTools.getWidth(overText, this.mPaint);
        w += -lineSpanList.get(overLines).getOffset() * 1.0F;

        // vertical offset that centers the drawn lines
        float removeY = (this.availableHeight - lines * this.lineHeight - lines * this.lineSpacing) / 2.0F;
        // If the icon does not fit after the last line and another row is allowed, the icon takes
        // a row of its own, so centring counts one extra line. For example, with availableHeight
        // 200, lineHeight 40, lineSpacing 10 and 2 lines, removeY is (200 - 80 - 20) / 2 = 50, and
        // with the extra row it is (200 - 120 - 30) / 2 = 25.
        if ((this.iconEnable) && (w + this.iconWidth > this.availableWidth) && (lines != this.maxLines)) {
            removeY = (this.availableHeight - (lines + 1) * this.lineHeight - (lines + 1) * this.lineSpacing) / 2.0F;
        }

        if (this.alignType == 1.0F) {
            removeY = (this.availableHeight - this.maxLines * this.lineHeight - this.maxLines * this.lineSpacing) / 2.0F;
        }
        for (int i = 0; i < lines; i++) {
            LineSpan lineSpan = lineSpanList.get(i);
            int start = lineSpan.getStart();
            int end = lineSpan.getEnd();
            float offset = lineSpan.getOffset();
            int line = lineSpan.getLine();
            // Spans whose indexes fall outside the text are skipped.
            if ((start <= end) && (end <= text.length() - 1))
            {
                String drawtext = text.substring(start, end + 1);
                w = UtilsTools.getWidth(drawtext, this.mPaint);
                // w is the measured width minus offset times the gap count (end - start).
                w += -offset * (end - start);
                this.drawX = (0 + this.leftInset);
                this.drawY = (line * this.lineHeight + (line - 1) * this.lineSpacing + this.topInset + removeY);

                // line == lines picks the last drawn span, because splitLines numbers spans 1, 2,
                // 3 in order. The listener is called without a null check, so it must be set
                // before drawing with the icon enabled.
                if ((line == lines) &&
                        (this.iconEnable))
                {
                    if (w + this.iconWidth <= this.availableWidth) {
                        // The icon fits after the text: x is the text's right edge, and y places
                        // an icon iconWidth tall so that it ends level with the bottom of the
                        // line's row.
                        this.drawCompleteListener.onCharPosition((int)(w + this.leftInset), (int)((line - 1) * this.lineHeight + line * this.lineSpacing + this.topInset + removeY + (this.lineHeight - this.iconWidth)));
                    } else if (line < this.maxLines) {
                        // The icon moves to the start of the next, empty row.
                        this.drawCompleteListener.onCharPosition((int)this.drawX, (int)(line * this.lineHeight + (line + 1) * this.lineSpacing + this.topInset + removeY + (this.lineHeight - this.iconWidth)));
                    } else if (line == this.maxLines) {
                        // On the final allowed line, the next span's text, if any, is joined and
                        // ellipsized to leave iconWidth free, and the icon goes right after the
                        // shortened text.
                        if (line < lineSpanList.size()) {
                            drawtext = drawtext + text.substring(lineSpanList.get(line).getStart(), lineSpanList.get(line).getEnd() + 1);
                        }
                        drawtext = (String)TextUtils.ellipsize(drawtext, this.mPaint, this.availableWidth - this.iconWidth, TextUtils.TruncateAt.END);

                        float height = (line - 1) * this.lineHeight + line * this.lineSpacing + this.topInset + removeY + (this.lineHeight - this.iconWidth);
                        this.drawCompleteListener.onCharPosition((int)(UtilsTools.getWidth(drawtext, this.mPaint) + this.leftInset), (int)height);
                    }
                } else {
                    // Without the icon, a last drawn line that has more text after it gets the
                    // next span joined and is ellipsized to the full width, so the cut shows an
                    // ellipsis.
                    if ((line == lines) && (line < lineSpanList.size())) {
                        drawtext = drawtext + text.substring(lineSpanList.get(line).getStart(), lineSpanList.get(line).getEnd() + 1);
                        drawtext = (String)TextUtils.ellipsize(drawtext, this.mPaint, this.availableWidth, TextUtils.TruncateAt.END);
                    }
                }
                canvas.drawText(drawtext, this.drawX, this.drawY, this.mPaint);
            }
        }
    }

    /**
     * Returns an empty Rect when there is no background, so onDraw can add its sides without a
     * null check.
     */
    private Rect getBackgroundPadding(Drawable bg)
    {
        Rect result = new Rect();
        if (bg != null) {
            bg.getPadding(result);
        }

        return result;
    }

    public IconTextView(Context context)
    {
        this(context, null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the drawing paint and reads three styleable attributes by index: the maximum line
     * count (default 3), a line spacing dimension (default 0) and the align type (default 0).
     */
    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        String TAG = "IconTextView@" + Integer.toHexString(hashCode());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.icontext);
        // If no attributes are returned, the paint is never created.
        if (typedArray == null) {
            return;
        }
        this.mPaint = new TextPaint();
        // typeface has no initializer, so a value stored by a setTypeface call during the
        // superclass constructor is kept. mPaint is still null at that time, so the value is
        // applied here; otherwise monospace is used.
        if (this.typeface != null) {
            this.mPaint.setTypeface(this.typeface);
        } else {
            this.mPaint.setTypeface(Typeface.MONOSPACE);
        }
        this.mPaint.setAntiAlias(true);

        this.maxLines = typedArray.getInteger(0, 3);
        this.lineSpacing = typedArray.getDimension(1, 0.0F);
        this.alignType = typedArray.getInteger(2, 0);

        typedArray.recycle();
    }

    // splits the text into lines that fit the available width, applying line-break rules for punctuation
    private ArrayList<LineSpan> splitLines(String text)
    {
        // Empty text gives null, which drawLines treats as nothing to draw.
        if ((text == null) || (text.isEmpty())) {
            return null;
        }

        ArrayList<LineSpan> lineSpanList = new ArrayList<LineSpan>();
        int i = 0;
        int lineno = 0;
        // width sums the ceiling of each character's width since line_begin.
        int width = 0;
        int line_begin = i;
        while (i < text.length()) {
            char ch = text.charAt(i);
            String sub = String.valueOf(ch);
            float width_ch = 0.0F;
            if ((sub != null) && (!sub.isEmpty())) {
                width_ch = UtilsTools.getWidth(sub, this.mPaint);
            }

            // A newline that is not the first character of a line ends the line, and the newline's
            // index is the span's inclusive end.
            if ((ch == '\n') && (line_begin != i)) {
                lineno++;
                addLineSpan(line_begin, i, lineno, 0.0F, lineSpanList);

                if (i == text.length() - 1)
                    break;
                line_begin = i + 1;
                width = 0;
            } else {
                width = (int)(width + Math.ceil(width_ch));
                // availableWidth already has both insets removed in onDraw.
                if (width < this.availableWidth)
                {
                    // The last character fits, so the remaining text becomes the final span and
                    // the list is returned.
                    if (i == text.length() - 1) {
                        addLineSpan(line_begin, i, lineno + 1, 0.0F, lineSpanList);

                        return lineSpanList;
                    }
                }
                else {
                    lineno++;
                    // temp keeps the overflowing character's index. Each branch leaves i at the
                    // new span's end, and the i++ below makes i + 1 the next line's start.
                    int temp = i;
                    // A character that overflows at the start of a line stays alone on that line.
                    if (i == line_begin) {
                        addLineSpan(line_begin, i, lineno, 0.0F, lineSpanList);
                    }
                    else if (UtilsTools.isLineEndForbidden(ch)) {
                        // The character may not end a line, so it moves down and the span ends
                        // just before it.
                        i--;

                        // The offset excludes the moved character's width. For example, a sum of
                        // 108 with a 10-wide character, availableWidth 100 and 4 gaps gives (108 -
                        // 10 - 100) / 4 = -0.5.
                        addLineSpan(line_begin, i, lineno, (float)(width - Math.ceil(width_ch) - this.availableWidth) / (i - line_begin), lineSpanList);
                    }
                    else if (UtilsTools.isHangingPunctuation(ch)) {
                        // Hanging punctuation that is the last character goes to a line of its
                        // own.
                        if (i == text.length() - 1)
                        {
                            i--;
                            addLineSpan(line_begin, i, lineno, 0.0F, lineSpanList);
                        }
                        else {
                            i++;
                            char ch_tmp = text.charAt(i);
                            // If the next character may not start a line, the punctuation and that
                            // character both stay on this line, and the span ends at i + 1.
                            if (((UtilsTools.isLineStartForbidden(ch_tmp)) || (UtilsTools.isLineStartForbiddenSymbol(ch_tmp))) && (!UtilsTools.isLineEndForbidden(ch_tmp))) {
                                String sub_tmp = String.valueOf(ch_tmp);
                                float width_ch_tmp = 0.0F;
                                if ((sub_tmp != null) && (!sub_tmp.isEmpty())) {
                                    width_ch_tmp = UtilsTools.getWidth(sub_tmp, this.mPaint);
                                }
                                addLineSpan(line_begin, i, lineno, (float)(width + Math.ceil(width_ch_tmp) - this.availableWidth) / (i - line_begin), lineSpanList);
                            }
                            else {
                                // Otherwise only the punctuation hangs at the end of this line.
                                i = temp;
                                addLineSpan(line_begin, temp, lineno, (float)(width - this.availableWidth) / (i - line_begin), lineSpanList);
                            }
                        }
                    }
                    else if ((UtilsTools.isLineStartForbidden(ch)) || (UtilsTools.isLineStartForbiddenSymbol(ch)))
                    {
                        // A character that may not start a line stays at the end of this one.
                        addLineSpan(line_begin, i, lineno, (float)(width - this.availableWidth) / (i - line_begin), lineSpanList);
                    } else {
                        i = temp;
                        if (i >= 1) {
                            char ch_last = text.charAt(i - 1);
                            // An ordinary character moves to the next line. If the character
                            // before it may not end a line, that one moves too, so the span ends
                            // two characters back.
                            if (UtilsTools.isLineEndForbidden(ch_last)) {
                                String sub_last = String.valueOf(ch_last);
                                float width_ch_last = 0.0F;
                                if ((sub_last != null) && (!sub_last.isEmpty())) {
                                    width_ch_last = UtilsTools.getWidth(sub_last, this.mPaint);
                                }
                                i -= 2;
                                addLineSpan(line_begin, i, lineno, (float)(width - Math.ceil(width_ch) - Math.ceil(width_ch_last) - this.availableWidth) / (i - line_begin), lineSpanList);
                            }
                            else {
                                i--;
                                addLineSpan(line_begin, i, lineno, (float)(width - Math.ceil(width_ch) - this.availableWidth) / (i - line_begin), lineSpanList);
                            }
                        }
                    }
                    width = 0;
                    // A span that ends on the last index covers the whole text, so splitting
                    // stops.
                    if (i == text.length() - 1) break;
                    line_begin = i + 1;
                }
            }
            i++;
        }

        return lineSpanList;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // splitLines indexes into the trimmed text, so span indexes refer to this string and not
        // to getText().
        this.text = getText().toString().trim();
        this.backgroundPadding = getBackgroundPadding(getBackground());
        if (StringUtils.isEmpty(this.text)) {
            return;
        }
        this.textSize = getTextSize();
        // Each row is as tall as the text size in pixels.
        this.lineHeight = ((int)this.textSize);

        this.availableWidth = getWidth();
        this.availableHeight = getHeight();
        this.rightInset = (getPaddingRight() + this.backgroundPadding.right);
        this.bottomInset = (getPaddingBottom() + this.backgroundPadding.bottom);
        this.leftInset = (getPaddingLeft() + this.backgroundPadding.left);
        this.topInset = (getPaddingTop() + this.backgroundPadding.top);

        this.availableWidth = (this.availableWidth - this.leftInset - this.rightInset);
        this.availableHeight = (this.availableHeight - this.topInset - this.bottomInset);

        this.mPaint.setTextSize(this.textSize);
        this.mPaint.setColor(getCurrentTextColor());

        // Lines are re-split when the text changes, ignoring case, or when the width, text size or
        // typeface changes.
        if (!this.lastText.equalsIgnoreCase(this.text) || (this.lastAvailableWidth != this.availableWidth)
                || (this.lastTextSize != this.textSize) || (this.lastTypeface != this.mPaint.getTypeface())) {
            this.lineSpans = splitLines(this.text);
            this.lastAvailableWidth = this.availableWidth;
            this.lastTextSize = this.textSize;
            this.lastTypeface = this.mPaint.getTypeface();
        }
        drawLines(this.lineSpans, this.text, canvas);

        // lastText is updated after drawing, and it is left unchanged when the text is empty.
        this.lastText = this.text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * These setters are read on the next draw; none of them requests a redraw.
     */
    public void setIconEnable(boolean iconEnable)
    {
        this.iconEnable = iconEnable;
    }

    public void setIconWidth(int iconWidth)
    {
        this.iconWidth = iconWidth;
    }

    public void setLineSpaceIs(int space)
    {
        this.lineSpacing = space;
    }

    /**
     * This does not force a new split; drawLines applies the new limit on the next draw.
     */
    public void setMaxLineIs(int MaxLines)
    {
        this.maxLines = MaxLines;
    }

    public void setOnDrawComPleteListener(OnDrawCompleteListener listener)
    {
        this.drawCompleteListener = listener;
    }

    @Override
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        if (this.mPaint != null)
            this.mPaint.setTypeface(this.typeface);
    }
}
