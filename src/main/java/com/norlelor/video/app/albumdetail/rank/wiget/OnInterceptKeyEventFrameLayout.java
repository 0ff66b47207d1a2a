/*
 * Lets a listener see every key event that passes through this layout without consuming it, and
 * can force the layout's measured size to a pair of static values shared by all instances.
 */
package com.norlelor.video.app.albumdetail.rank.wiget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class OnInterceptKeyEventFrameLayout extends FrameLayout {

    private OnKeyEventListener onKeyEventListener;

    /***
     * 外部设置的item宽高，均不为0时作为测量尺寸
     */
    public static int ITEM_WIDTH;
    /**
     * Both fields are static, so setting them changes the measured size of every instance at its
     * next measure pass.
     */
    public static int ITEM_HEIGHT;
    public OnInterceptKeyEventFrameLayout(@NonNull Context context) {
        super(context);
    }

    public OnInterceptKeyEventFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OnInterceptKeyEventFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        OnKeyEventListener listener = this.onKeyEventListener;
        if (listener != null) {
            // The listener returns void, so it cannot consume the event, and dispatch always
            // continues to super below.
            listener.onKeyEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }



    /**
     * 由ITEM_WIDTH和ITEM_HEIGHT决定FrameLayout的大小
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first, so children are measured against the original specs and only this
        // layout's own size is replaced. For example, with ITEM_WIDTH 300 and ITEM_HEIGHT 0, the
        // size from super is kept.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ITEM_WIDTH != 0 && ITEM_HEIGHT != 0) {
            setMeasuredDimension(ITEM_WIDTH, ITEM_HEIGHT);
        }
    }

    public void setOnKeyEventListener(OnKeyEventListener listener) {
        this.onKeyEventListener = listener;
    }

    public interface OnKeyEventListener {
        void onKeyEvent(KeyEvent event);
    }
}
