/*
 * Frame layout that tells an optional listener about every touch event before dispatching it as
 * usual, then logs the dispatch result.
 */
package com.norlelor.video.app.player.ui.widget.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.norlelor.video.widget.util.LogUtils;

public class MenuPanelContainer extends FrameLayout {

    /**
     * Null by default; while null, touches dispatch without any notification.
     */
    private MenuTouchListener touchListener;

    /**
     * The listener fires for every event, whether down, move or up, before the children see it and
     * whether or not any of them consumes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onMenuTouch();
        }
        boolean result = super.dispatchTouchEvent(ev);
        LogUtils.i("MenuPanelContainer", "dispatchTouchEvent result=" + result + " event=" + ev.toString());
        return result;
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setMenuTouchListener(MenuTouchListener onTouchListener) {
        touchListener = onTouchListener;
    }

    public MenuPanelContainer(@NonNull Context context) {
        super(context);
    }

    public MenuPanelContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuPanelContainer(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MenuPanelContainer(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The single callback takes no arguments, so the listener learns only that a touch happened,
     * not where or which action.
     */
    public interface MenuTouchListener {
        void onMenuTouch();
    }


}
