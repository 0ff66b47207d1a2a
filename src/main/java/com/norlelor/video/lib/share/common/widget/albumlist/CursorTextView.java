package com.norlelor.video.lib.share.common.widget.albumlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The input box of the login pages: a text view that shows a blinking cursor after its text, every
 * given number of milliseconds, from startCursor until stopCursor.
 */
public class CursorTextView extends TextView {
    private final Paint cursorPaint = new Paint();
    private boolean cursorOn;
    private boolean blinking;
    private long interval;
    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            cursorOn = !cursorOn;
            invalidate();
            postDelayed(this, interval);
        }
    };

    public CursorTextView(Context context) {
        super(context);
    }

    public CursorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CursorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startCursor(long intervalMillis) {
        stopCursor();
        interval = intervalMillis;
        blinking = true;
        cursorOn = true;
        invalidate();
        postDelayed(blink, interval);
    }

    public void stopCursor() {
        removeCallbacks(blink);
        blinking = false;
        cursorOn = false;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(blink);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!cursorOn) {
            return;
        }
        Layout layout = getLayout();
        float x = getCompoundPaddingLeft();
        if (layout != null && getText().length() > 0) {
            x += layout.getLineRight(layout.getLineCount() - 1);
        }
        cursorPaint.setColor(getCurrentTextColor());
        cursorPaint.setStrokeWidth(Math.max(2f, getTextSize() / 16f));
        float top = getExtendedPaddingTop();
        canvas.drawLine(x, top, x, top + getTextSize() * 1.2f, cursorPaint);
    }
}
