/*
 * Extends the list with remote-key handling: it remembers the last pressed key code, throttles
 * held D-pad keys and reports the start and end of long presses through
 * UpDownKeyLongPressedCallback. anim plays a short shake on a view for a focus direction, skipped
 * sideways when PrePostPositionListener reports another page that way. The padding-offset
 * overrides feed the inherited fading-edge drawing, and the bottom fade is turned off.
 */
package com.norlelor.video.app.albumdetail.rank;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.component.widget.ListView;

public class RankListView extends ListView {
    private long lastUpDownTime;
    private long lastLeftRightTime;
    private boolean leftRightLongPressed = false;
    private UpDownKeyLongPressedCallback upDownCallback;
    private boolean upDownLongPressed = false;
    /**
     * Set on every key-down dispatched to this view, for any key.
     */
    public int keyCode;

    private PrePostPositionListener prePostListener;

    public RankListView(Context context) {
        super(context);
    }

    private ObjectAnimator animator;

    /**
     * The view moves by stride, back by -stride, repeats once and settles at 0 over 400 ms (1200 /
     * 3); for example FOCUS_DOWN moves it 5, -5, 5, -5, 0 pixels on Y. A running shake is
     * cancelled first so two never overlap, and other directions do nothing.
     */
    public void anim(View v, int dir) {
        String property;
        float stride;
        switch (dir) {
            case FOCUS_DOWN: {
                property = "translationY";
                stride = 5;
                break;
            }
            case FOCUS_UP: {
                property = "translationY";
                stride = -5;
                break;
            }
            case FOCUS_LEFT: {
                // Left and right shake only when the listener is absent or reports no page on that
                // side.
                if (prePostListener != null && prePostListener.hasPreviousPage()) {
                    return;
                }

                property = "translationX";
                stride = -5;
                break;
            }
            case FOCUS_RIGHT: {
                if (prePostListener != null && prePostListener.hasNextPage()) {
                    return;
                }

                property = "translationX";
                stride = 5;
                break;
            }
            default:
                return;
        }

        if (animator != null)
            animator.cancel();

        animator = ObjectAnimator.ofFloat(
                v,
                property,
                stride, -stride, stride, -stride, 0
        ).setDuration(1200 / 3);

        animator.start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            keyCode = event.getKeyCode();
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                long current = SystemClock.uptimeMillis();
                // Only repeats (repeatCount above 0) are throttled; a first press always passes
                // and updates lastUpDownTime.
                if (event.getRepeatCount() > 0) {
                    // onUpDownRepeat fires once per hold, on the first repeat, because the flag is
                    // set right after.
                    if (!upDownLongPressed && this.upDownCallback != null) {
                        upDownCallback.onUpDownRepeat();
                    }
                    upDownLongPressed = true;
                    // A repeat within 50 ms of the last passed event is consumed and does not
                    // update the time; for example, passed at 100, a repeat at 130 is dropped, and
                    // one at 160 passes and becomes the new time.
                    if (current - lastUpDownTime <= 50) {
                        return true;
                    }
                }
                lastUpDownTime = current;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // Release is reported only if a repeat was seen, so a short tap produces no
                // callback.
                if (upDownLongPressed) {
                    upDownLongPressed = false;
                    if (this.upDownCallback != null) {
                        this.upDownCallback.onUpDownRelease();
                    }
                }
            }
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                long current = SystemClock.uptimeMillis();
                if (event.getRepeatCount() > 0) {
                    leftRightLongPressed = true;
                    // Unlike up and down, onLeftRightRepeat fires on every repeat, including ones
                    // then consumed by the 50 ms throttle.
                    if (this.upDownCallback != null) {
                        this.upDownCallback.onLeftRightRepeat();
                    }
                    if (current - lastLeftRightTime <= 50) {
                        return true;
                    }
                }
                lastLeftRightTime = current;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (leftRightLongPressed) {
                    leftRightLongPressed = false;
                    if (this.upDownCallback != null) {
                        this.upDownCallback.onLeftRightRelease();
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * View uses these offsets only because isPaddingOffsetRequired returns true; the negated
     * paddings are added into the fading-edge bounds the inherited drawing computes.
     */
    @Override
    protected int getLeftPaddingOffset() {
        return -getPaddingLeft();
    }

    public UpDownKeyLongPressedCallback getOnUpDownKeyLongPressedCallback() {
        return this.upDownCallback;
    }

    @Override
    protected int getRightPaddingOffset() {
        return -getPaddingRight();
    }

    @Override
    protected int getTopPaddingOffset() {
        return -getPaddingTop();
    }

    public boolean isLeftRightKeyLongPressed() {
        return this.leftRightLongPressed;
    }

    public boolean isUpDownKeyLongPressed() {
        return this.upDownLongPressed;
    }

    public void setPrePostPositionListener(PrePostPositionListener prePostPositionListener) {
        prePostListener = prePostPositionListener;
    }

    public void setUpDownKeyLongPressedFinishedCallback(UpDownKeyLongPressedCallback callback) {
        this.upDownCallback = callback;
    }

    public RankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Zero strength turns off the bottom fading edge.
     */
    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0.0F;
    }

    @Override
    protected boolean isPaddingOffsetRequired() {
        return true;
    }

    public interface PrePostPositionListener {
        boolean hasPreviousPage();

        boolean hasNextPage();
    }

    public interface UpDownKeyLongPressedCallback {
        void onLeftRightRepeat();

        void onLeftRightRelease();

        void onUpDownRelease();

        void onUpDownRepeat();
    }
}
