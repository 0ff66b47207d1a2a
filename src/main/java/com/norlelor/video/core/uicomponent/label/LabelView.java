/*
 * Draws an optional icon with centered text as a badge onto a host View's Canvas, taking its
 * starting look from the IQLabelView styled attributes. The host calls draw with its own size on
 * each pass, and the badge offset and text position are worked out again from the current values
 * every time. Each setter takes the host View and invalidates it only when the value really
 * changes, so the next draw shows the change. Text color, size and typeface are kept both in
 * fields and in the shared Paint, so those setters update both.
 */
package com.norlelor.video.core.uicomponent.label;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.video.core.uicomponent.R;

public class LabelView {
    /**
     * Pixel height of the badge's own box, used for the icon bounds and for centering the text; it
     * is not the host's height.
     */
    private int height;

    private Drawable icon;

    /**
     * Position code: layoutText acts only on 2, and setIconPosition accepts only 1 to 4.
     */
    private int iconPosition;

    private Paint paint;

    private final TextDrawer textDrawer;

    private String text;

    private int textColor;

    private int textSize;

    private int typefaceStyle;

    /**
     * Pixel width of the badge box; with height it sets the icon bounds and the text center.
     */
    private int width;
    private int marginRight;
    private int marginTop;

    /**
     * Canvas offset of the badge's top-left corner inside the host, set by layoutText and applied
     * by draw.
     */
    private int translateX;

    private int translateY;

    private boolean visible;

    // The numbers below are indices into the IQLabelView styleable.
    public LabelView(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.IQLabelView, defStyle, 0);
        a.getDimensionPixelSize(3, 0);
        this.marginTop = a.getDimensionPixelSize(5, 0);
        this.marginRight =
                a.getDimensionPixelSize(4, 0);
        a.getDimensionPixelSize(2, 0);
        this.height = a.getDimensionPixelSize(1, 0);
        this.width = a.getDimensionPixelSize(12, 0);
        this.text = a.getString(7);
        this.icon = a.getDrawable(0);
        this.textSize = a.getDimensionPixelSize(9, 0);
        this.typefaceStyle = a.getInt(10, 0);
        // The default of -1 is opaque white as an ARGB int.
        this.textColor = a.getColor(8, -1);
        this.visible = a.getBoolean(11, true);
        // Falls back to position 1 when the attribute is absent, and layoutText does not place
        // position 1.
        this.iconPosition = a.getInteger(6, 1);
        // Every value has been read by now; the TypedArray must not be touched after recycle.
        a.recycle();
        this.paint = new Paint();
        this.paint.setDither(true);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.SQUARE);
        this.paint.setTextSize((float) this.textSize);
        this.paint.setColor(this.textColor);
        // Center alignment makes textDrawer.x the horizontal middle of the text, not its left
        // edge.
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTypeface(Typeface.defaultFromStyle(this.typefaceStyle));
        this.textDrawer = new TextDrawer(this.paint);
    }

    /**
     * For position 2 the badge sits against the host's right edge less marginRight, dropped by
     * marginTop. Example: host width 1920, marginRight 40, badge width 200 gives translateX 1680.
     * For any other position the old offsets and text position stay as they were.
     */
    private void layoutText(int width, int height) {
        if (this.iconPosition == 2) {
            this.translateX = (width - marginRight) - this.width;
            this.translateY = this.marginTop;
            this.textDrawer.x = this.width >> 1;
            // Top of the text box, centered vertically: badge height 60 and text height 30 give
            // 15.
            this.textDrawer.y = (this.height - measureTextHeight(this.paint)) / 2.0f;
            // ascent is negative, so subtracting it moves from the box top down to the baseline:
            // with ascent -24, y goes from 15 to 39.
            this.textDrawer.y -= this.paint.ascent();
        }
    }

    private void drawIcon(Canvas canvas) {
        if (this.icon != null) {
            // Bounds start at 0,0 because draw has already translated the canvas to the badge
            // corner.
            this.icon.setBounds(0, 0, this.width, this.height);
            this.icon.draw(canvas);
        }
    }

    private float measureTextHeight(Paint paint) {
        // Full line height: descent is positive and ascent is negative, so the difference adds
        // both.
        return paint.descent() - paint.ascent();
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public int getIconPosition() {
        return this.iconPosition;
    }

    public String getText() {
        return this.text;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public int getTypefaceStyle() {
        return this.typefaceStyle;
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Does nothing while invisible. The canvas is saved before the translate and restored
     * afterwards, so the offset does not carry into the host's later drawing.
     */
    public void draw(Canvas canvas, int width, int height) {
        if (this.visible) {
            layoutText(width, height);
            int saveCount = canvas.save();
            if (this.translateX != 0 || this.translateY != 0) {
                canvas.translate((float) this.translateX, (float) this.translateY);
            }
            drawIcon(canvas);
            // Null or empty text skips drawText, leaving only the icon.
            if (!TextUtils.isEmpty(this.text)) {
                this.textDrawer.drawText(canvas, this.paint);
            }
            canvas.restoreToCount(saveCount);
        }
    }

    public void setIcon(View view, Drawable icon) {
        // Compares by reference, so passing the same Drawable instance again does not invalidate.
        if (this.icon != icon) {
            this.icon = icon;
            view.invalidate();
        }
    }

    public void setIconHeight(View view, int iconHeight) {
        if (this.height != iconHeight) {
            this.height = iconHeight;
            view.invalidate();
        }
    }

    public void setIconPosition(View view, int position) {
        // Values outside 1 to 4 are ignored without any signal to the caller.
        if (this.iconPosition != position && position <= 4 && position >= 1) {
            this.iconPosition = position;
            view.invalidate();
        }
    }

    public void setText(View view, String text) {
        // While the current text is null, every call invalidates, even one that sets null again.
        if (this.text == null || !this.text.equals(text)) {
            this.text = text;
            view.invalidate();
        }
    }

    public void setTextColor(View view, int textColor) {
        if (this.textColor != textColor) {
            this.textColor = textColor;
            this.paint.setColor(textColor);
            view.invalidate();
        }
    }

    public void setTextSize(View view, int textSize) {
        if (this.textSize != textSize) {
            this.textSize = textSize;
            this.paint.setTextSize((float) textSize);
            view.invalidate();
        }
    }

    public void setTypefaceStyle(View view, int typefaceStyle) {
        if (this.typefaceStyle != typefaceStyle) {
            this.typefaceStyle = typefaceStyle;
            this.paint.setTypeface(Typeface.defaultFromStyle(typefaceStyle));
            view.invalidate();
        }
    }

    public void setVisible(View view, boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            view.invalidate();
        }
    }

    class TextDrawer {
        public float x;
        public float y;

        public TextDrawer(Paint paint) {}

        public void drawText(Canvas canvas, Paint paint) {
            // Reads the outer text at draw time, at the x and y that layoutText last set.
            canvas.drawText(LabelView.this.text, this.x, this.y, paint);
        }
    }
}
