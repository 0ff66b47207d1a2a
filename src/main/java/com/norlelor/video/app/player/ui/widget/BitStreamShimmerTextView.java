/*
 * Shows one piece of text in two stacked TextViews from an inflated layout, one of them inside a
 * ShimmerFrameLayout. Every text, letter-spacing and shader setter writes the same value to both
 * views, so they stay in step. The shimmer animation starts only when the performance mode flag
 * marks the device as middle or high level, while stopping is always forwarded. Each constructor
 * calls init, so the child views are looked up before any setter can run.
 */
package com.norlelor.video.app.player.ui.widget;

import android.content.Context;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.video.core.uicomponent.witget.shimmer.ShimmerFrameLayout;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.sccngitv.rzd.R;

public class BitStreamShimmerTextView extends FrameLayout {
    private final String TAG = "player/ui/ShimmerTextView";

    private TextView mTitleTextView;
    private TextView mShimmerTitleTextView;

    private ShimmerFrameLayout mShimmerFrameLayout;

    public BitStreamShimmerTextView(@NonNull Context context) {
        super(context);
        init();
    }

    public BitStreamShimmerTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BitStreamShimmerTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout with this view as parent, then looks up the three children by id. The
     * setters below use these fields without null checks, so the layout must contain all three
     * ids.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_shimmer_text_view, this);

        mShimmerFrameLayout = findViewById(R.id.shimmer_text_view_title_shimmerlayout);

        mTitleTextView = findViewById(R.id.shimmer_text_view_title);
        mShimmerTitleTextView = findViewById(R.id.shimmer_text_view_shimmer_title);
    }

    // Device levels "1" and "2" are treated as middle or high performance
    private boolean isMiddleOrHighDevice() {
        boolean isMiddleOrHighDevice = false;
        // The flag is read twice with the same argument. Any other value, including null, leaves
        // the result false, so the shimmer stays off.
        if (TextUtils.equals("1", PerformanceUtils2.getPerformanceModeFlag(false))
                || TextUtils.equals("2", PerformanceUtils2.getPerformanceModeFlag(false))) {
            isMiddleOrHighDevice = true;
        }
        LogUtils.d(TAG, "isMiddleOrHighDevice = ",isMiddleOrHighDevice);
        return isMiddleOrHighDevice;
    }

    public void setLetterSpacing(float letterSpacing) {
        // TextView.setLetterSpacing exists only from API 21 (LOLLIPOP), so on older releases the
        // call does nothing and spacing stays at the layout default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTitleTextView.setLetterSpacing(letterSpacing);
            mShimmerTitleTextView.setLetterSpacing(letterSpacing);
        }
    }

    public void setShader(Shader shader) {
        LogUtils.d(TAG, "setShader ");
        // The shader goes on each TextView's Paint, and the same Shader instance is passed to both
        // views.
        mTitleTextView.getPaint().setShader(shader);
        mShimmerTitleTextView.getPaint().setShader(shader);
    }

    public void setText(CharSequence text) {
        LogUtils.d(TAG, "setText text = ", text);
        mTitleTextView.setText(text);
        mShimmerTitleTextView.setText(text);
    }

    public void startShimmer() {
        LogUtils.d(TAG, "startShimmer ");
        // On lower-level devices this only logs, and the text is shown without animation.
        if (isMiddleOrHighDevice())
            mShimmerFrameLayout.startShimmer();
    }

    public void stopShimmer() {
        LogUtils.d(TAG, "stopShimmer ");
        // Not gated by the device level, so it is forwarded whether or not startShimmer actually
        // started the animation.
        mShimmerFrameLayout.stopShimmer();
    }
}
