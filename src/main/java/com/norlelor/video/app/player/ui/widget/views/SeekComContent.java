/*
 * Linear layout whose touch dispatch always returns false without calling super, so its children
 * never receive touch events and its parent treats each one as unhandled.
 */
package com.norlelor.video.app.player.ui.widget.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.norlelor.video.widget.util.LogUtils;

public class SeekComContent extends LinearLayout {

    public SeekComContent(Context context) {
        this(context, null);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //拦截触摸事件，不分发给子视图
        LogUtils.i("SeekComContent", "dispatchTouchEvent result= false event=" + ev.toString());
        // A false return on the down event tells the parent this view takes no part in the
        // gesture, so the rest of that gesture is not sent here either.
        return false;
    }

    public SeekComContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekComContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SeekComContent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Empty; each constructor path reaches it once.
     */
    private void initView(Context context) {

    }
}
