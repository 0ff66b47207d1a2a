/*
 * A bare SurfaceView that does no holder setup and registers no callbacks of its own. Its only
 * addition is inserting itself into a FrameLayout parent.
 */
package com.norlelor.video.app.opr.live.player.surfaceview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.norlelor.video.widget.util.LogUtils;

public class DvbLiveSurfaceView extends SurfaceView {
    private static final String TAG = "Live/DvbLiveSurfaceView";

    public DvbLiveSurfaceView(Context context) {
        this(context, null);
    }

    public DvbLiveSurfaceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DvbLiveSurfaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view is inserted at child index 0, so it draws beneath any children the parent already
     * holds. The layout arguments match those in LiveSurfaceView.addToParent. Calling this again
     * while the view already has a parent makes addView throw.
     */
    public void addToParent(FrameLayout parent) {
        LogUtils.d(TAG, "addToParent");
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1, 17);
        parent.addView(this, 0, lp);
    }
}
