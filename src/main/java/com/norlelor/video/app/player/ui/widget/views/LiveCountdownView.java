package com.norlelor.video.app.player.ui.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.norlelor.video.app.player.ui.overlay.LiveMediaControllerOverlay;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.Locale;

/**
 * The time left until a live program starts (server time), counted down once a second over the
 * live player; it hides itself and tells its listener when the start is reached.
 */
public class LiveCountdownView extends TextView {
    private static final String TAG = "Player/LiveCountdownView";
    private static final long TICK_MS = 1000L;

    private long liveStartTime = -1;
    private boolean showLiveTag;
    private float baseTextSize;
    private LiveMediaControllerOverlay.CountDownListener countDownListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public LiveCountdownView(Context context) {
        this(context, null);
    }

    public LiveCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseTextSize = getTextSize();
    }

    public void setLiveStartTime(long liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public void setCountDownListener(LiveMediaControllerOverlay.CountDownListener listener) {
        this.countDownListener = listener;
    }

    /** Shows the countdown while the start lies ahead; showLiveTag picks the live wording. */
    public void show(boolean showLiveTag) {
        this.showLiveTag = showLiveTag;
        removeCallbacks(tick);
        update();
    }

    public void hide() {
        removeCallbacks(tick);
        setVisibility(View.GONE);
    }

    /** Scales the text with the player window (1 in full screen). */
    public void switchScreen(float zoomRatio) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * zoomRatio);
    }

    private void update() {
        long left = liveStartTime - DeviceUtils.getServerTimeMillis();
        if (liveStartTime <= 0 || left <= 0) {
            boolean wasCounting = getVisibility() == View.VISIBLE;
            hide();
            if (wasCounting && liveStartTime > 0 && countDownListener != null) {
                LogUtils.d(TAG, "live start reached");
                countDownListener.onFinished();
            }
            return;
        }
        long seconds = (left + TICK_MS - 1) / TICK_MS;
        String time = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        setText(ResourceUtil.getStr(showLiveTag ? R.string.live_countdown_text : R.string.program_countdown_text, time));
        setVisibility(View.VISIBLE);
        postDelayed(tick, TICK_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
