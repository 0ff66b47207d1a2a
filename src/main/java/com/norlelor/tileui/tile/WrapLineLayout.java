/*
 * Splits one tile's text into at most six reusable line objects, places them, and paints them
 * either as static wrapped lines or as one horizontally scrolling marquee line. measure runs
 * first: it fills the lines and sets mLineCount, mLineMaxWidth and mAllLineHeight. resolveGrivaty
 * then uses those values to give each line an x and a baseline y inside a box. draw paints
 * whatever those calls left behind. The line pool, the TextPaint (whose alpha and text alignment
 * are changed here) and the marquee offset and repeat counters all persist between these calls and
 * between frames.
 */
package com.norlelor.tileui.tile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;

import com.norlelor.tileui.protocol.IClone;
import com.norlelor.tileui.tile.property.PropertyConsts;
import com.norlelor.tileui.utils.Config;

import java.util.ArrayList;
import java.util.List;

public class WrapLineLayout implements IClone<WrapLineLayout> {
    public static final String TAG = "TileUi/WrapLineLayout";
    /**
     * Size of the preallocated line pool; measureLines never fills more lines than this, even when
     * mMaxLines is larger.
     */
    public static final short MAX_LINE_COUNT = 6;
    public static final float MARQUEE_SPEED = PropertyConsts.DEFAULT_MARQUEE_SPEED;
    public final TextPaint mPaint;
    private TextTile mTextTile;

    public float mLineSpace;
    public int mTextAlign;//文字对齐方式

    public int mMaxLines = PropertyConsts.DEFAULT_MAX_LINE;
    public int mMarqueeRepeat = PropertyConsts.MARQUEE_REPEAT_INFINITY;
    public int mMarqueeSpace = PropertyConsts.DEFAULT_MARQUEE_SPACE;

    public int mLineCount;
    /**
     * Horizontal scroll distance of the marquee text in pixels; it grows on each drawn frame and
     * wraps back on each repeat.
     */
    public float mMarqueeOffset;
    private float mLineMaxWidth;
    public TruncateAt mEllipsis = TruncateAt.END;
    public int mMarqueeDelay = PropertyConsts.DEFAULT_MARQUEE_DELAY;
    /**
     * Lines are filled contiguously from index 0, so clearLines and the draw and layout loops all
     * stop at the first empty one.
     */
    private List<Line> mAllLine = new ArrayList<Line>(MAX_LINE_COUNT);

    private float mAllLineHeight;

    /**
     * Number of completed marquee cycles since the last stopMarquee, compared against
     * mMarqueeRepeat.
     */
    public int mMarqueeRepeatCount = 0;

    public boolean mIsMarqueeRunning;

    public TextTile.MarqueeEventListener mMarqueeEventListener;

    public WrapLineLayout(TextTile tile, TextPaint pt) {
        mTextTile = tile;
        mPaint = pt;

        // The Line objects are created once here and reused by every later measure.
        for (int i = 0; i < MAX_LINE_COUNT; i++) {
            mAllLine.add(new Line(mPaint, i));
        }
    }

    public void draw(Canvas canvas, float alpha) {
        // Nothing is painted at zero or negative alpha, and the paint is left untouched.
        if (alpha <= 0) {
            return;
        }

        int oldAlpha = mPaint.getAlpha();
        // The fraction is scaled to the paint's 0–255 range only below 1, so 0.5 becomes 127 after
        // truncation; the old alpha is put back at the end because the paint is shared.
        if (alpha < 1) {
            mPaint.setAlpha((int) (alpha * 255));
        }

        if (!isMarqueeLine()) {//非marquee文字
            Line line;
            for (int i = 0; i < mLineCount; i++) {
                line = mAllLine.get(i);
                // An empty line marks the end of the filled lines.
                if (line.isEmpty()) {
                    break;
                }
                line.drawText(canvas, mPaint);

                //打印文字baseline
                Config.drawBaseline(canvas, mPaint, line.x, line.y, getLineMaxWidth());

            }
        } else {//铺满的文字
            drawMarqueeText(getLine(0), canvas);
        }

        if (alpha < 1) {
            mPaint.setAlpha(oldAlpha);
        }

    }

    private void clipPaddingWhenMarquee(Canvas canvas) {
        int l = mTextTile.mPaddingLeft;
        int t = mTextTile.mPaddingTop;
        int r = mTextTile.getWidth() - mTextTile.mPaddingRight;
        int b = mTextTile.getHeight() - mTextTile.mPaddingBottom;
        canvas.clipRect(l, t, r, b);
    }

    private void drawMarqueeText(Line line, Canvas canvas) {
        // Clips to the tile's box inside its padding, so the scrolling copies are cut off at the
        // padding edges.
        clipPaddingWhenMarquee(canvas);//需要设置padding

        String text = line.text;
        float lineLeftX = line.x - mMarqueeOffset;
        canvas.drawText(text, lineLeftX, line.y, mPaint);

        // A second copy starts one text width plus mMarqueeSpace after the first, so it follows in
        // behind as the first scrolls out to the left.
        float rL = lineLeftX + line.width + mMarqueeSpace;
        canvas.drawText(text, rL, line.y, mPaint);

        mMarqueeOffset += MARQUEE_SPEED;
        // With a text width of 300 and a space of 60, one cycle is 360; when the offset reaches
        // 361, t is 1 and the offset wraps to 1, which puts the second copy exactly where the
        // first one began.
        float t = mMarqueeOffset - (line.width + mMarqueeSpace);
        if (t >= 0) {
            onMarqueeRepeat(t);
        }

        // Frames are only requested while repeats remain, the marquee is running and the tile has
        // a parent; otherwise the counters are reset.
        if (willRepeatMarquee()) {
            if (mIsMarqueeRunning && mTextTile.getParent() != null) {
                mTextTile.forceInvalidate();
            } else {
                stopMarquee();
            }
        } else {
            mTextTile.stopMarquee();
        }
    }

    private String getContentDescription() {
        return mTextTile.getText();
    }

    public Line getLine(int index) {
        // Returns null for any index at or beyond mLineCount, even though the pool always holds
        // six lines.
        if (index < mLineCount) {
            return mAllLine.get(index);
        }
        return null;
    }

    public void resolveGrivaty(int l, int t, int r, int b) {//设置位置（ x , y）
        int align = mTextAlign;

        int containerHeight = b - t;

        // The low five bits hold horizontal gravity and 0x1f00 holds vertical gravity. The case
        // values are those PropertyConsts.resolveGravity gives for left 3, center_h 1, right 5,
        // center_v 256, top 768 and bottom 1280, so "center" (257) splits into 1 and 256.
        int hGravity = align & 0x1f;
        int vGravity = align & 0x1f00;
        float fontH = mPaint.descent() - mPaint.ascent();
        float fontA = mPaint.ascent();
        float lineSpace = mLineSpace;
        float allLineHeight = mAllLineHeight;

        for (int i = 0; i < mLineCount; i++) {
            Line line = mAllLine.get(i);
            if (line.isEmpty()) {
                break;
            }

            // 横向用line.x
            switch (hGravity) {
                case 3:
                    line.x = l;
                    // The alignment is set on the shared paint so drawText anchors x at the left
                    // edge, middle or right edge; every line gets the same alignment.
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    break;
                case 1:
                    line.x = (r + l) / 2;
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 5:
                    line.x = r;
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    break;
                default:
                    line.x = l;
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    break;
            }

            // 纵向直接减掉ascent,并且每行独立计算
            switch (vGravity) {
                case 256:
                    // For a container 100 tall holding two lines of height 20 with lineSpace 4,
                    // allLineHeight is 44, so the line tops are t+28 and t+52.
                    line.y = t + (containerHeight - allLineHeight) / 2 + (fontH + lineSpace) * i;
                    break;
                case 768:
                    line.y = t + (fontH + lineSpace) * i;
                    break;
                case 1280:
                    line.y = b - allLineHeight + (fontH + lineSpace) * i;
                    break;
                default:
                    line.y = t + (fontH + lineSpace) * i;
                    break;
            }

            // 第一行baseline = -ascent, 最后一行为-ascent+descent
            line.y -= fontA;
        }

    }

    public void calculateLineMaxWidth(int tileW) {//计算最宽一行
        float maxW = 0;
        for (int i = 0; i < mLineCount; i++) {
            Line line = mAllLine.get(i);
            if (line.isEmpty()) {
                break;
            }
            // A marquee line is wider than the tile, so the tile width counts as the widest line.
            if (line.ellipsize == TruncateAt.MARQUEE) {
                maxW = tileW;
                break;
            }
            maxW = Math.max(maxW, line.width);
        }
        mLineMaxWidth = maxW;
    }

    public void calculateAllLineHeight() {//计算所有行高度
        float fontH = getEachLineHeight();
        float lineSpace = mLineSpace;
        // Zero or one line has no spacing; three lines of height 20 with lineSpace 4 give 3*20 +
        // 2*4 = 68.
        if (mLineCount <= 1) {
            mAllLineHeight = mLineCount * fontH;
        } else {
            mAllLineHeight = mLineCount * fontH + (mLineCount - 1) * lineSpace;
        }
    }

    public void measure(String txt, int width) {
        // The marquee check runs first; normal wrapping runs only when the ellipsis is not MARQUEE
        // or the text fits within width.
        boolean marquee = measureMarqueeLine(txt, width);
        if (!marquee) {
            measureLines(txt, width, mMaxLines);
        }
        calculateLineMaxWidth(width);
        calculateAllLineHeight();
    }

    /*
     * 计算所有行的宽高 。没有计算x,y
     */
    private void measureLines(String txt, int width, int maxLine) {
        clearLines();
        mLineCount = 0;
        if (TextUtils.isEmpty(txt)) {
            return;
        }

        if (width <= 0) {
            return;
        }

        if (maxLine <= 0) {
            return;
        }

        int i = 0;
        Line.MeasureData md = null;
        do {
            Line line = mAllLine.get(i);
            // Finds how many leading characters of the remaining text fit in width, and their
            // measured width.
            md = Line.MeasureData.getInstance();
            calcEachLineLen(txt, width, mPaint, md);

            // The whole remainder fits, so this becomes the final line and gets no ellipsis.
            if (md.lineLen >= txt.length()) {
                line.text = txt;
                line.width = md.lineWidth;
                line.ellipsize = null;
                i++;
                break;
            } else if (md.lineLen <= 0) {
                break;
            }

            // This is not the last allowed line, so it takes the measured chunk and the loop
            // continues on the rest of the string.
            if (i + 1 < maxLine && i + 1 < mAllLine.size()) {//当前不是最后一行
                line.text = txt.substring(0, md.lineLen);
                line.ellipsize = null;
                line.width = md.lineWidth;

                txt = txt.substring(md.lineLen);
            } else {//最后一行，使用ellipsize
                // On the last allowed line, the whole remainder goes through TextUtils.ellipsize
                // at full width, and the full width is recorded instead of the text's measured
                // width.
                line.ellipsize = mEllipsis;
                line.width = width;
                line.text = (String) TextUtils.ellipsize(txt, mPaint, width, mEllipsis);
                line.width = width;
                i++;
                break;
            }
            i++;
        } while (i < mAllLine.size() && i < maxLine);

        // The count of filled lines, which getLine and draw use as their bound.
        mLineCount = i;
    }

    private void clearLines() {
        for (int i = 0; i < mAllLine.size(); i++) {
            Line l = mAllLine.get(i);
            if (l.isEmpty()) {
                break;
            } else {
                l.clear();
            }
        }
    }

    /*
     * 单行marquee文字
     */
    private boolean measureMarqueeLine(String txt, int width) {
        boolean isMarquee = false;
        // A single unwrapped line is used only when the text is wider than width; text that fits
        // returns false and is wrapped normally.
        if (mEllipsis == TruncateAt.MARQUEE) {
            float lineWidth = measureText(mPaint, txt);
            if (lineWidth <= width) {
                isMarquee = false;
            } else {
                isMarquee = true;
                clearLines();
                Line line = mAllLine.get(0);
                line.text = txt;
                line.width = lineWidth;
                line.ellipsize = TruncateAt.MARQUEE;
                mLineCount = 1;
            }
        }
        return isMarquee;
    }

    /**
     * 计算每行长度
     */
    public static void calcEachLineLen(String txt, int width, android.graphics.Paint pt,
            Line.MeasureData out) {
        if (TextUtils.isEmpty(txt)) {
            return;
        }

        int len = 0;

        if (width <= 0) {
            return;
        }

        // The first guess assumes each character is about as wide as the text size; a width of 100
        // at size 20 starts at 5 characters.
        len = (int) (width / pt.getTextSize());
        int max = txt.length();

        len = Math.min(max, len);

        float preLineWidth = 0;
        boolean less = false;
        boolean more = false;
        int time = 0;
        // The guess moves by one character until the boundary is crossed. If 5 characters measure
        // 90, it tries 6; if 6 measure 108, it steps back to 5 and keeps 90. If 5 measure 110, it
        // tries 4; if 4 measure 88, it stops there.
        while (!less || !more) {
            float currentWidth = pt.measureText(txt, 0, len);
            time++;
            if (currentWidth <= width) {
                if (!more && len + 1 <= max) {//当前没有超出，只能+1
                    preLineWidth = currentWidth;
                    len++;
                } else {
                    preLineWidth = currentWidth;
                    break;
                }
                less = true;
            } else {
                if (!less) {//有多
                    len--;
                    more = true;
                } else {
                    len--;
                    break;
                }
            }
        }

        out.lineLen = len;
        out.lineWidth = preLineWidth;
        out.measureCount = time;

    }

    private static float measureText(android.graphics.Paint pt, String txt2) {
        return TextUtils.isEmpty(txt2) ? 0 : pt.measureText(txt2);
    }

    private void onMarqueeRepeat(float offset) {
        // The overshoot past one cycle carries into the new offset, so the scroll speed stays even
        // across the wrap.
        mMarqueeOffset = offset;
        mMarqueeRepeatCount++;

        TextTile.MarqueeEventListener l = mMarqueeEventListener;
        if (l != null) {
            l.onMarqueeRepeat(mTextTile, mMarqueeRepeatCount);
        }
    }

    private boolean willRepeatMarquee() {
        // -1 means unlimited cycles.
        if (mMarqueeRepeat == PropertyConsts.MARQUEE_REPEAT_INFINITY) {
            return true;
        } else {
            return mMarqueeRepeatCount < mMarqueeRepeat;
        }
    }

    public void stopMarquee() {
        mIsMarqueeRunning = false;
        mMarqueeOffset = 0;
        mMarqueeRepeatCount = 0;
    }

    public boolean isMarqueeLine() {
        // getLine(0) is reached only when mLineCount is 1, so it is not null here.
        return mEllipsis == TruncateAt.MARQUEE
                && mLineCount == 1
                && getLine(0).ellipsize == TruncateAt.MARQUEE;
    }

    public float getAllLineHeight() {
        return mAllLineHeight;
    }

    public float getEachLineHeight() {//获取行高
        return mPaint.descent() - mPaint.ascent();
    }

    public float getLineMaxWidth() {
        return mLineMaxWidth;
    }

    @Override
    public void clone(WrapLineLayout s) {
        mLineSpace = s.mLineSpace;
        mTextAlign = s.mTextAlign;
        mEllipsis = s.mEllipsis;
        mMaxLines = s.mMaxLines;
        mMarqueeRepeat = s.mMarqueeRepeat;
        mMarqueeSpace = s.mMarqueeSpace;

        clearLines();
        mLineCount = s.mLineCount;
        mLineMaxWidth = s.mLineMaxWidth;
        mAllLineHeight = s.mAllLineHeight;
        mMarqueeOffset = s.mMarqueeOffset;
        mIsMarqueeRunning = s.mIsMarqueeRunning;
        mMarqueeRepeatCount = s.mMarqueeRepeatCount;
        mMarqueeDelay = s.mMarqueeDelay;
        mMarqueeEventListener = s.mMarqueeEventListener;

    }
}
