/*
 * Header of the playback controller that shows a playback text label only while tips are enabled
 * and the view is full screen. show() checks both flags; setFullScreen applies its flag at once
 * through show(), while setShowPaybackTipsView only stores its flag until the next show(). The
 * label is looked up in onFinishInflate, so show() must not run before inflation.
 */
package com.norlelor.video.app.opr.live.player.playback.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.norlelor.video.app.opr.live.player.buffering.LiveEnhancedTextView;
import com.sccngitv.rzd.R;

/**
 * 回看头部布局
 */
public class PlaybackControllerTopView extends RelativeLayout {

    private LiveEnhancedTextView playbackTextView;
    private boolean showPlaybackTips = true;
    private boolean fullScreen = true;

    public PlaybackControllerTopView(@NonNull Context context) {
        super(context);
    }

    public PlaybackControllerTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaybackControllerTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Slides the label in from 210 px to the right over 1.5 s. isShown() also checks ancestors, so
     * the animation replays each time the header comes back from GONE, but not on repeated show()
     * calls while it is visible.
     */
    private void animateTextIn() {
        if (!playbackTextView.isShown()) {
            playbackTextView.setVisibility(VISIBLE);

            TranslateAnimation animation = new TranslateAnimation(210, 0, 0, 0);
            animation.setDuration(1500);
            playbackTextView.startAnimation(animation);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        playbackTextView = findViewById(R.id.a_oprlive_playback_text_tv);
        // Shadow radius 8, offset 3 px down, in semi-transparent black.
        playbackTextView.setShadowLayer(8, 0, 3, 0x66000000);
        setVisibility(VISIBLE);
    }

    public void setFullScreen(boolean full) {
        fullScreen = full;
        show();
    }

    public void setShowPaybackTipsView(final boolean isFullShow) {
        showPlaybackTips = isFullShow;
    }

    public void show() {
        if (!showPlaybackTips || !fullScreen) {
            setVisibility(GONE);
        } else {
            // The background is cleared each time the header is shown.
            setBackgroundResource(android.R.color.transparent);
            animateTextIn();
            setVisibility(VISIBLE);
        }
    }
}
