/*
 * Draws a blinking vertical cursor in the horizontal middle of the TextView while it has no text.
 * startCursor starts a CursorHandler on a HandlerThread from ThreadProviders, which calls
 * postInvalidate every delayTime ms. Each onDraw switches the cursor between opaque and
 * transparent, so one full blink takes two handler ticks. stopCursor removes pending messages and
 * clears running, so the next draw paints the cursor transparent. Detaching from the window stops
 * the cursor and resets the state.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norlelor.video.job.thread.ThreadProviders;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;

public class SMSCusorTextView extends TextView {
    private boolean running;
    private boolean cursorVisible;
    private int cursorColor;
    private HandlerThread handlerThread;
    private CursorHandler cursorHandler;
    private Drawable cursorDrawable;
    /**
     * A width of 3, converted to pixels by ResourceUtil.getPx.
     */
    private int cursorWidth = ResourceUtil.getPx(3);

    public SMSCusorTextView(Context context) {
        super(context);
        running = false;
        cursorVisible = false;
        handlerThread = null;
        cursorHandler = null;
        cursorDrawable = null;
        initCursorColor();
    }

    public SMSCusorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        running = false;
        cursorVisible = false;
        handlerThread = null;
        cursorHandler = null;
        cursorDrawable = null;
        initCursorColor();
    }

    public SMSCusorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        running = false;
        cursorVisible = false;
        handlerThread = null;
        cursorHandler = null;
        cursorDrawable = null;
        initCursorColor();
    }

    /**
     * Clearing cursorDrawable makes the next draw rebuild it from the current height and color.
     */
    private void resetState() {
        running = false;
        cursorVisible = false;
        cursorDrawable = null;
    }

    // 文本为空时在中间绘制闪烁的光标
    private void drawCursor(Canvas canvas) {
        if (getText().toString().isEmpty()) {
            // Created at the first draw with empty text and sized from the height at that time. A
            // height of 80 gives top 10 and bottom 70, with cursorWidth as width. Later size or
            // setCursorColor changes take effect only after resetState clears it.
            if (cursorDrawable == null) {
                cursorDrawable = new ColorDrawable(this.cursorColor);
                cursorDrawable.setBounds(0, this.getHeight() / 8, cursorWidth, this.getHeight() - this.getHeight() / 8);
            }

            // While running, each draw flips the alpha, including redraws not caused by the
            // handler. Any draw while stopped makes the cursor transparent.
            if (running && !cursorVisible) {
                cursorDrawable.setAlpha(255);
                cursorVisible = true;
            } else {
                cursorDrawable.setAlpha(0);
                cursorVisible = false;
            }

            // Integer division centers the cursor: width 200 and cursorWidth 3 give (200-3)/2 =
            // 98.
            float translateX = (this.getWidth() - cursorWidth) / 2;
            // save and restore keep the translation from affecting later drawing on the canvas.
            canvas.save();
            canvas.translate(translateX, 0);
            cursorDrawable.draw(canvas);
            canvas.restore();
        }
    }

    private void initCursorColor() {
        this.cursorColor = ResourceUtil.getColor(R.color.local_common_select_text_color);
    }

    public int getCursorColor() {
        return cursorColor;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the handler before resetState and super, so no further ticks ask for redraws.
        stopCursor();
        resetState();
        super.onDetachedFromWindow();
    }

    @Override
    @SuppressLint({"DrawAllocation"})
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCursor(canvas);
    }

    public void setCursorColor(int color) {
        this.cursorColor = color;
    }

    /**
     * stopCursor first removes any pending tick of an earlier handler, so a second start does not
     * leave two loops running. The first tick is sent at once.
     */
    public void startCursor(long delayTime) {
        this.stopCursor();
        this.running = true;
        handlerThread = ThreadProviders.getProvider().getHandlerThread(true);
        cursorHandler = new CursorHandler(handlerThread.getLooper(), this, delayTime);
        cursorHandler.sendEmptyMessage(0);
    }

    /**
     * Stops this cursor.
     */
    public void stopCursor() {
        // Only the handler reference is dropped; handlerThread is kept. postInvalidate can be
        // called from any thread, and it causes a last draw that hides the cursor.
        if (cursorHandler != null) {
            cursorHandler.removeMessages(0);
            cursorHandler = null;
        }

        running = false;
        this.postInvalidate();
    }

    /**
     * Holds the view weakly, so a delayed message waiting in the queue does not keep the view
     * reachable. It runs on the handler thread's looper, so it redraws through postInvalidate.
     */
    private static class CursorHandler extends Handler {
        private WeakReference<SMSCusorTextView> viewRef;
        private long delayMillis;

        public CursorHandler(Looper loop, SMSCusorTextView cursorView, long delayTime) {
            super(loop);
            this.viewRef = new WeakReference<>(cursorView);
            this.delayMillis = delayTime;
        }

        @Override
        public void handleMessage(Message msg) {
            SMSCusorTextView view = viewRef.get();
            if (view == null) {
                return;
            }

            // When running is false, the loop ends because the next tick is not scheduled.
            if (view.isRunning()) {
                view.postInvalidate();
                sendEmptyMessageDelayed(0, delayMillis);
            }
        }
    }
}
