/*
 * Relative layout that dispatches touch events as usual and logs each one with whether it was
 * handled; it adds no other behaviour.
 */
package com.norlelor.video.app.player.ui.widget.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.norlelor.video.widget.util.LogUtils;

public class SeekBarContainer  extends RelativeLayout {

    public SeekBarContainer(Context context) {
        // Chains through the two-argument constructor to the three-argument one with defStyleAttr
        // 0, so initView runs exactly once on this path.
        this(context, null);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        LogUtils.i("SeekBarContainer", "dispatchTouchEvent result=" + result + " event=" + ev.toString());
        return result;
    }

    public SeekBarContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SeekBarContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Empty; every constructor path reaches it exactly once.
     */
    private void initView(Context context) {

    }

}
