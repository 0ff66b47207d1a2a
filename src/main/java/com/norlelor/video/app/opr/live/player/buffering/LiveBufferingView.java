/*
 * Centred buffering indicator made of a spinning progress bar and a text label. The label shows
 * the network speed until a positive buffer percentage arrives. After that, speed updates no
 * longer replace the text. The spinner starts when the view becomes VISIBLE and stops when it
 * becomes GONE. switchScreenMode picks the text size and the progress bar mode for full-screen or
 * windowed display.
 */
package com.norlelor.video.app.opr.live.player.buffering;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.live.player.ScreenModeSwitcher;
import com.sccngitv.rzd.R;

public class LiveBufferingView
      extends RelativeLayout implements ScreenModeSwitcher {
    private static final String TAG = LiveBufferingView.class.getSimpleName();
    private LiveEnhancedTextView progressTextView;
    private ProgressBarGlobal progressBarView;
    /**
     * Full-screen text size in pixels, read from the dimension resource.
     */
    private int normalTextSizePx;
    /**
     * Windowed text size, set from the scale in switchScreenMode.
     */
    private float scaledTextSize;
    /**
     * Once true, it blocks setNetSpeed from changing the label.
     */
    private boolean bufferPercentShown = false;

    public LiveBufferingView(Context context) {
        super(context);
        this.initView(context);
    }

    public LiveBufferingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public LiveBufferingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    /**
     * Inflates into this view and casts the found children, so the layout must provide those ids
     * with those types. init(0) matches the full-screen setting used by switchScreenMode.
     */
    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.a_oprlive_player_progressbar_center, this);
        progressBarView = (ProgressBarGlobal) view.findViewById(R.id.a_oprlive_progressbar_item_progress_bar_view);
        progressBarView.init(0);
        progressTextView = (LiveEnhancedTextView) view.findViewById(R.id.a_oprlive_progress_or_speed);
        normalTextSizePx = context.getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
    }

    /**
     * Null or empty text hides the label entirely instead of showing a blank line.
     */
    private void showText(String text) {
        if (TextUtils.isEmpty(text)) {
            progressTextView.setVisibility(View.GONE);
        } else {
            progressTextView.setText(text);
            progressTextView.setVisibility(View.VISIBLE);
        }
    }

    private void startProgressAnimation() {
        if (progressBarView != null) {
            progressBarView.start();
        }
    }

    /**
     * Example: a normal size of 36 px and a scale of 0.5 gives 18 px.
     */
    private void updateTextScale(float scale) {
        scaledTextSize = normalTextSizePx * scale;
    }

    @Override
    public void clearAnimation() {
        if (progressBarView != null) {
            progressBarView.stop();
        }
    }

    public void hide() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startProgressAnimation();
        } else if (visibility == GONE) {
            clearAnimation();
        }
    }

    /**
     * Zero or negative values are ignored and the previous text stays.
     */
    public void setBufferPercent(int percent) {
        if (percent > 0) {
            showText(percent + "%");
            bufferPercentShown = true;
        }
    }

    public void setNetSpeed(long speedBps) {
        LogUtils.d(TAG, "setNetSpeed(", speedBps, ")");
        // Dividing by 128 equals multiplying by 8 and dividing by 1024, so the input is treated as
        // bytes per second. Example: 64000 gives 500, shown as "500Kb/s". Negative input is shown
        // as "0Kb/s".
        long speedKbps = speedBps / 128L;
        String strSpeed;
        if (speedKbps < 0L) {
            strSpeed = "0Kb/s";
        } else if (speedKbps < 1024L) {
            strSpeed = speedKbps + "Kb/s";
        } else {
            // Shows one truncated decimal in Mb/s. Example: 1536 Kb/s gives 1 and 512*10/1024 = 5, so
            // the label is "1.5Mb/s".
            strSpeed = (int) speedKbps / 1024 + "." + ((int) (speedKbps % 1024L) * 10 / 1024) + "Mb/s";
        }

        LogUtils.d(TAG, "net speed=", strSpeed);
        if (!bufferPercentShown) {
            showText(strSpeed);
        }
    }

    @Override
    public void switchScreenMode(boolean isFullScreen, float scale) {
        updateTextScale(scale);
        if (isFullScreen) {
            progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSizePx);
            if (progressBarView != null) {
                progressBarView.init(0);
            }
        } else {
            progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize);
            if (progressBarView != null) {
                progressBarView.init(1);
            }
        }
    }
}
