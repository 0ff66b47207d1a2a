/*
 * Wraps a text string into lines through a WrapLineLayout, can draw a small prefix image to the
 * left of the text, and can scroll an over-long line as a marquee. Style setters and
 * setPropertyById update fields and the shared TextPaint, then ask for a new layout or only a
 * repaint. onMeasure sizes the prefix image first, gives the layout whatever width is left, and
 * places both; onDraw paints the image and then the text. The marquee is a delayed task posted on
 * the parent, started and stopped by focus changes, and it reports each phase to an optional
 * listener stored on the layout.
 */
package com.norlelor.tileui.tile;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.View.MeasureSpec;

import com.norlelor.tileui.style.ThemeProvider;
import com.norlelor.tileui.tile.property.PropertyConsts;
import com.norlelor.tileui.tile.property.PropertyNameId;
import com.norlelor.tileui.utils.Config;
import com.norlelor.tileui.utils.MyUtils;
import com.norlelor.tileui.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;

public class TextTile extends Tile {
    /**
     * Callbacks for the marquee lifecycle; the listener is kept in the layout, so
     * setMarqueeEventListener and clone act on the layout's copy.
     */
    public static interface MarqueeEventListener {
        void onMarqueeReady(TextTile tile, boolean canRun);

        void onMarqueeRepeat(TextTile tile, int curCount);

        void onMarqueeStart(TextTile tile);

        void onMarqueeStop(TextTile tile);
    }

    /**
     * No-op implementation, so callers can override only the callbacks they need.
     */
    public static class SimpleMarqueeEventListener implements MarqueeEventListener {

        @Override
        public void onMarqueeReady(TextTile tile, boolean canRun) {

        }

        @Override
        public void onMarqueeRepeat(TextTile tile, int curCount) {

        }

        @Override
        public void onMarqueeStart(TextTile tile) {

        }

        @Override
        public void onMarqueeStop(TextTile tile) {

        }
    }

    public static final String TAG = "TileUi/TextTile";
    /**
     * Property name to id table shared by every TextTile; it is filled once when the class loads.
     */
    private final static Map<String, Integer> NameIds = new HashMap<String, Integer>();

    static {
        PropertyNameId.registeTextTilePropertyNameIds(NameIds);
    }

    /**
     * A negative skew slants glyphs to the right, giving a synthetic italic when setTextItalic is
     * on.
     */
    private static final float SKEM_X = -0.25f;

    private String mText;
    /**
     * Shared with mLayout and read while measuring, so font changes made here are seen on the next
     * measure.
     */
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private boolean mIsBlod;
    private boolean mIsItalic;
    private int mFontColor;
    private float mFontSize;
    private Typeface mFontFamily;

    /**
     * Must be declared after mPaint: field initializers run in order, and the layout receives
     * mPaint when it is built.
     */
    private final WrapLineLayout mLayout = new WrapLineLayout(this, mPaint);

    /**
     * Runs on the parent after the marquee delay; the listener always hears onMarqueeReady, even
     * when no line can scroll.
     */
    private final Runnable mMarqueeTask = new Runnable() {
        @Override
        public void run() {
            boolean canRun = canRunMarquee();
            if (mLayout.mMarqueeEventListener != null) {
                mLayout.mMarqueeEventListener.onMarqueeReady(TextTile.this, canRun);
            }
            if (!canRun) {
                return;
            }
            // The running flag is set before the forced redraw so that the next draw already
            // scrolls the line.
            mLayout.mIsMarqueeRunning = true;
            forceInvalidate();
            if (mLayout.mMarqueeEventListener != null) {
                mLayout.mMarqueeEventListener.onMarqueeStart(TextTile.this);
            }
        }
    };

    private TinyImg mPrefixImg = new TinyImg(this);

    /**
     * True only when the layout reports a line that the marquee can scroll.
     */
    public boolean canRunMarquee() {
        return mLayout.isMarqueeLine();
    }

    /**
     * Copies every font field into the paint in one pass; clone needs this because it sets the
     * fields directly and skips the setters.
     */
    private void initPaint() {
        mPaint.setTextSize(mFontSize);
        mPaint.setColor(mFontColor);
        mPaint.setFakeBoldText(mIsBlod);
        mPaint.setTextSkewX(mIsItalic ? SKEM_X : 0);
        mPaint.setTypeface(mFontFamily);
    }

    /**
     * Acts only when the ellipsis mode is MARQUEE or a marquee is already running, so focus
     * changes on other tiles cost nothing.
     */
    private void toggleMarquee(boolean startMarquee) {
        if (mLayout.mEllipsis == TruncateAt.MARQUEE || isMarqueeRunning()) {
            if (startMarquee) {
                startMarquee();
            } else {
                stopMarquee();
            }
        }
    }

    public int getFontColor() {
        return mFontColor;
    }

    public Typeface getFontFamily() {
        return mFontFamily;
    }

    public float getFontSize() {
        return mFontSize;
    }

    public Line getLine(int index) {
        return mLayout.getLine(index);
    }

    public int getLineCount() {
        return mLayout.mLineCount;
    }

    public TextPaint getPaint() {
        return mPaint;
    }

    @Override
    protected int getPropertyIdByName(String propertyName) {
        // A non-zero id from this class's table wins; 0 means the name is not registered here, so
        // the lookup falls back to the base class.
        int id = getTextPropertyIdByName(propertyName);
        if (id != 0) {
            return id;
        }
        return super.getPropertyIdByName(propertyName);
    }

    public String getText() {
        return mText;
    }

    /**
     * Returns 0 for a null or empty name and for a name that is not in NameIds.
     */
    protected int getTextPropertyIdByName(String propertyName) {
        if (!TextUtils.isEmpty(propertyName)) {
            Integer id = NameIds.get(propertyName);
            if (id != null) {
                return id;
            }
        }
        return 0;
    }

    public boolean isMarqueeRunning() {
        return mLayout.mIsMarqueeRunning;
    }

    @Override
    public boolean isValid() {
        // With EMPTY, the tile is valid when it has text or a background; NO_TEXT needs text;
        // NEVER and any other value are always valid.
        if (mInvalidType == InvalidType.EMPTY) {
            return !TextUtils.isEmpty(mText) || getBackground() != null;
        } else if (mInvalidType == InvalidType.NEVER) {
            return true;
        } else if (mInvalidType == InvalidType.NO_TEXT) {
            return !TextUtils.isEmpty(mText);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Empty text draws nothing at all, not even the prefix image.
        if (TextUtils.isEmpty(mText)) {
            return;
        }
        mPrefixImg.draw(canvas, mAlpha);
        mLayout.draw(canvas, mAlpha);
    }

    @Override
    public void onFocusChange(boolean focused) {
        super.onFocusChange(focused);
        // Gaining focus starts the marquee and losing it stops it, subject to the check inside
        // toggleMarquee.
        toggleMarquee(focused);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // hp and vp are the total horizontal and vertical padding, removed from the space given to
        // the image and the text.
        int hp = mPaddingLeft + mPaddingRight;
        int vp = mPaddingTop + mPaddingBottom;

        // The prefix image is measured before the text because the text width is what remains
        // after the image and padding.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            mPrefixImg.measureWidth((w - hp));
            // Example: w=200, paddings 10 and 10, image 30 wide gives the layout 200-30-20=150
            // pixels per line.
            int textWidth = w - mPrefixImg.getWidth() - hp;
            mLayout.measure(mText, textWidth);
        } else {
            // A positive max width caps the offered width before anything is measured.
            if (getMaxWidth() > 0) {
                w = Math.min(getMaxWidth(), w);
            }
            mPrefixImg.measureWidth((w - hp));
            int textWidth = w - mPrefixImg.getWidth() - hp;
            mLayout.measure(mText, textWidth);
            // The content width is the image width plus the longest wrapped line plus padding.
            int measuredW = mPrefixImg.getWidth() + (int) mLayout.getLineMaxWidth() + hp;
            // When the offered width is below the suggested minimum, the result is the smaller of
            // content and offer; otherwise content is raised to the minimum and capped by the
            // offer. Example: offer 300, minimum 50, content 140 gives 140.
            if (w < getSuggestedMinimumWidth()) {
                w = Math.min(measuredW, w);
            } else {
                w = Math.min(w, Math.max(getSuggestedMinimumWidth(), measuredW));
            }
        }
        // The image height is always limited to the height left after vertical padding; text
        // height only matters when the height is not exact.
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            mPrefixImg.measureHeight((h - vp));
        } else {
            mPrefixImg.measureHeight((h - vp));
            int allLineHeight = (int) mLayout.getAllLineHeight();
            // The content height is the taller of the image and all wrapped lines, plus vertical
            // padding, and is then clamped the same way as the width.
            int measuredH = Math.max(mPrefixImg.getHeight(), allLineHeight) + vp;
            if (h < getSuggestedMinimumHeight()) {
                h = Math.min(h, measuredH);
            } else {
                h = Math.min(h, Math.max(getSuggestedMinimumHeight(), measuredH));
            }
        }

        setMeasuredDimension(w, h);

        int left = mPaddingLeft;
        int top = mPaddingTop;

        // The image fills the left strip from the top padding to the bottom padding and uses the
        // text align value to place itself vertically.
        mPrefixImg.layout(left, top, left + mPrefixImg.getWidth(), h - mPaddingBottom, mLayout.mTextAlign);
        // The text area starts right after the image and ends at the right and bottom padding.
        mLayout.resolveGrivaty(mPaddingLeft + mPrefixImg.getWidth(), top, (w - mPaddingRight), (h - mPaddingBottom));
    }

    /**
     * Setting the same mode again does nothing; leaving MARQUEE stops any running or pending
     * marquee first.
     */
    public void setEllipsis(TruncateAt type) {
        TruncateAt orginType = mLayout.mEllipsis;
        if (orginType == type) {
            return;
        }
        if (orginType == TruncateAt.MARQUEE) {
            stopMarquee();
        }
        mLayout.mEllipsis = type;
        nullLayouts();
        requestLayout();
        invalidate();
    }

    private void nullLayouts() {
    }

    /**
     * Color only affects painting, so a repaint is enough and no new layout is asked for.
     */
    public void setFontColor(int color) {
        if (mFontColor == color) {
            return;
        }
        mFontColor = color;
        mPaint.setColor(mFontColor);
        invalidate();
    }

    /**
     * Empty strings are ignored; if Config.throwException returns on a parse failure, the color
     * stays unchanged.
     */
    public void setFontColor(String colorValue) {
        if (TextUtils.isEmpty(colorValue)) {
            return;
        }
        int newColor;
        try {
            newColor = Color.parseColor(colorValue);
        } catch (Exception e) {
            Config.throwException(e, "setTextColor: colorString=" + colorValue);
            return;
        }
        setFontColor(newColor);
    }

    /**
     * Typeface and size change glyph widths, so both setters ask for a new layout as well as a
     * repaint.
     */
    public void setFontFamily(Typeface typeface) {
        if (mFontFamily == typeface) {
            return;
        }
        mFontFamily = typeface;
        mPaint.setTypeface(typeface);
        nullLayouts();
        requestLayout();
        invalidate();
    }

    public void setFontSize(float size) {
        if (mFontSize == size) {
            return;
        }
        mFontSize = size;
        mPaint.setTextSize(size);
        nullLayouts();
        requestLayout();
        invalidate();
    }

    /**
     * Only a repaint is asked for here, not a new layout.
     */
    public void setLineSpace(float lineSpace) {
        if (mLayout.mLineSpace == lineSpace) {
            return;
        }
        mLayout.mLineSpace = lineSpace;
        invalidate();
    }

    /**
     * Negative delays are rejected; zero is accepted. The new delay applies to the next
     * startMarquee call.
     */
    public void setMarqueeDelay(int delayMillisecond) {
        if (delayMillisecond < 0) {
            Config.throwException(new IllegalArgumentException("setMarqueeDelay: delayMillisecond should be positive"));
            return;
        }
        mLayout.mMarqueeDelay = delayMillisecond;
    }

    public void setMarqueeEventListener(MarqueeEventListener listener) {
        mLayout.mMarqueeEventListener = listener;
    }

    public void setMarqueeRepeat(int marqueeRepeat) {
        if (mLayout.mMarqueeRepeat == marqueeRepeat) {
            return;
        }
        mLayout.mMarqueeRepeat = marqueeRepeat;
    }

    public void setMarqueeSpace(int marqueeSpace) {
        if (mLayout.mMarqueeSpace == marqueeSpace) {
            return;
        }
        mLayout.mMarqueeSpace = marqueeSpace;
    }

    /**
     * Changing the line limit changes how many lines are kept, so a new layout is asked for.
     */
    public void setMaxLines(int maxLines) {
        if (mLayout.mMaxLines == maxLines) {
            return;
        }
        mLayout.mMaxLines = maxLines;
        requestLayout();
        invalidate();
    }

    public void setPrefixImage(Drawable draw) {
        mPrefixImg.setImage(draw);
    }

    public void setPrefixImagePadding(int left, int top, int right, int bottom) {
        mPrefixImg.setPadding(left, top, right, bottom);
    }

    public void setPrefixImagePadding(Rect rtPadding) {
        mPrefixImg.setPadding(rtPadding.left, rtPadding.top, rtPadding.right, rtPadding.bottom);
    }

    /**
     * Each id handled here returns true even when the value has the wrong type and is ignored;
     * only unknown ids go to the base class.
     */
    @Override
    protected boolean setPropertyById(int propertyId, Object obj) {
        switch (propertyId) {
            // Null clears the text; any other non-String value is ignored.
            case 12001: // text
                if (obj == null) {
                    setText(null);
                } else if (obj instanceof String) {
                    setText((String) obj);
                }
                return true;
            case 12002: // font color
                if (obj instanceof String) {
                    setFontColor(ThemeProvider.getInstance().getIntColor((String) obj, mTheme));
                } else if (obj instanceof Integer) {
                    setFontColor(((Integer) obj).intValue());
                }
                return true;
            case 12003: // font size
                // Size, line space and marquee space arrive as integers and go through
                // ResUtils.getPx before use.
                if (MyUtils.isIntValue(obj)) {
                    setFontSize(ResUtils.getPx(MyUtils.intValue(obj)));
                }
                return true;
            case 12004: // font style
                if (obj instanceof String) {
                    PropertyConsts.setFontStyle(this, (String) obj);
                }
                return true;
            case 12005: // text align
                if (obj instanceof String) {
                    setTextAlign(PropertyConsts.getAlign((String) obj));
                }
                return true;
            case 12006: // ellipsis
                if (obj instanceof String) {
                    setEllipsis(PropertyConsts.getEllipsis((String) obj));
                }
                return true;
            case 12007: // max lines
                if (MyUtils.isIntValue(obj)) {
                    setMaxLines(MyUtils.intValue(obj));
                }
                return true;
            case 12008: // line space
                if (MyUtils.isIntValue(obj)) {
                    setLineSpace(ResUtils.getPx(MyUtils.intValue(obj)));
                }
                return true;
            case 12009: // font family
                if (obj instanceof String) {
                    setFontFamily(PropertyConsts.getTypeface((String) obj));
                }
                return true;
            case 12010: // marquee space
                if (MyUtils.isIntValue(obj)) {
                    setMarqueeSpace(ResUtils.getPx(MyUtils.intValue(obj)));
                }
                return true;
            case 12011: // marquee repeat
                if (MyUtils.isIntValue(obj)) {
                    setMarqueeRepeat(MyUtils.intValue(obj));
                }
                return true;
            case 12012: // marquee delay
                if (MyUtils.isIntValue(obj)) {
                    setMarqueeDelay(MyUtils.intValue(obj));
                }
                return true;
            case 12013: // prefix image
                // Null passes through the cast unchanged, so a null value goes to
                // ThemeProvider.getDrawable as a null name.
                if (obj == null || obj instanceof String) {
                    setPrefixImage(ThemeProvider.getInstance().getDrawable((String) obj, mTheme));
                }
                return true;
            case 12014: // prefix image padding
                if (obj instanceof String) {
                    setPrefixImagePadding(PropertyConsts.getPadding((String) obj));
                }
                return true;
            default:
                return super.setPropertyById(propertyId, obj);
        }
    }

    /**
     * Equal text, including two nulls, returns early, so setting the same text does not ask for a
     * new layout.
     */
    public void setText(String text) {
        if (TextUtils.equals(mText, text)) {
            return;
        }
        mText = text;
        nullLayouts();
        requestLayout(false);
    }

    public void setTextAlign(int type) {
        if (mLayout.mTextAlign == type) {
            return;
        }
        mLayout.mTextAlign = type;
        requestLayout();
    }

    /**
     * Bold and italic only change the paint and ask for a repaint, not a new layout.
     */
    public void setTextBlod(boolean blod) {
        if (mIsBlod == blod) {
            return;
        }
        mIsBlod = blod;
        mPaint.setFakeBoldText(blod);
        invalidate();
    }

    public void setTextItalic(boolean italic) {
        if (mIsItalic == italic) {
            return;
        }
        mIsItalic = italic;
        mPaint.setTextSkewX(mIsItalic ? SKEM_X : 0);
        invalidate();
    }

    /**
     * Without a parent there is nowhere to post the task, so the call does nothing.
     */
    public void startMarquee() {
        if (getParent() == null) {
            // not attached, can't run
            return;
        }
        // Any scroll already in progress is stopped and a pending task removed, so repeated calls
        // restart the delay and never queue two tasks.
        mLayout.stopMarquee();
        getParent().removeCallbacks(mMarqueeTask);
        getParent().postDelayed(mMarqueeTask, mLayout.mMarqueeDelay);
    }

    /**
     * A pending task is always cancelled, but onMarqueeStop fires only when a marquee was actually
     * running.
     */
    public void stopMarquee() {
        if (getParent() != null) {
            getParent().removeCallbacks(mMarqueeTask);
        }
        if (!mLayout.mIsMarqueeRunning) {
            return;
        }
        mLayout.stopMarquee();
        if (mLayout.mMarqueeEventListener != null) {
            mLayout.mMarqueeEventListener.onMarqueeStop(TextTile.this);
        }
    }

    @Override
    public String toString() {
        return "textTile-" + this.getId() + "-" + mText;
    }

    /**
     * The prefix image counts as one of this tile's drawables, in addition to whatever the base
     * class accepts.
     */
    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        return drawable == mPrefixImg.getImage() || super.verifyDrawable(drawable);
    }

    /**
     * Sources that are not TextTiles are ignored. Text and font fields are copied directly, so
     * initPaint has to rebuild the paint afterwards.
     */
    @Override
    public void clone(Tile source) {
        if (!(source instanceof TextTile)) {
            return;
        }
        TextTile from = (TextTile) source;
        mText = from.mText;
        mIsBlod = from.mIsBlod;
        mIsItalic = from.mIsItalic;
        mFontColor = from.mFontColor;
        mFontSize = from.mFontSize;
        mFontFamily = from.mFontFamily;
        initPaint();

        // The layout and prefix image copy their own state; the base class state is copied last.
        mLayout.clone(from.mLayout);
        mPrefixImg.clone(from.mPrefixImg);
        super.clone(source);
    }

}
