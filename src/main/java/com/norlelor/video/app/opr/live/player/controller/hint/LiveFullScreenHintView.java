/*
 * Image view that covers the screen with a live-player hint. show sets the hint drawable, makes
 * the view visible and disables LivePlayerDataProvider. The first fresh key press other than a
 * volume key, or a click, dismisses the hint: it clears the image and focus, hides the view and
 * notifies the HintStateListener. Key events are observed but never consumed.
 */
package com.norlelor.video.app.opr.live.player.controller.hint;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.norlelor.video.app.opr.live.player.controller.LivePlayerDataProvider;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

public class LiveFullScreenHintView extends ImageView {
    protected static final String TAG = "Live/UI/LiveFullScreenHintView";
    private HintStateListener hintListener;

    public LiveFullScreenHintView(Context context) {
        super(context);
    }

    public LiveFullScreenHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveFullScreenHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void clearBackgroundBitmap() {
        setImageBitmap(null);
    }

    public void dismissHint(View v) {
        // Guards against a second dismissal, so the listener is notified once per shown hint.
        if (getVisibility() != VISIBLE) {
            return;
        }
        hide();
        if (hintListener != null) {
            hintListener.onFullScreenHintViewHide();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.i(TAG, "dispatchKeyEvent event = ", event);
        if (!isShown()) {
            // A hidden hint ignores keys entirely.
            return false;
        }

        int keyCode = event.getKeyCode();
        // A repeat count of 0 means only the initial press counts, so holding a key dismisses the
        // hint once rather than on each repeat.
        boolean keyDown = event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0;
        if (keyDown && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE) {
            dismissHint(null);
        }
        // Returns false even after dismissing, so the key is still reported as unhandled.
        return false;
    }

    public void hide() {
        clearFocus();
        setImageDrawable(null);
        setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        // Made focusable so the view can receive key events once it is shown.
        setFocusable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "onClick");
                dismissHint(v);
            }
        });
        super.onFinishInflate();
    }

    public void setStateListener(HintStateListener listener) {
        hintListener = listener;
    }

    public void show() {
        LogUtils.i(TAG, "show FullScreenHintType");
        setImageDrawable(getResources().getDrawable(R.drawable.a_oprlive_player_live_indirection));
        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(VISIBLE);
        LivePlayerDataProvider.setEnabled(false);
    }
}
