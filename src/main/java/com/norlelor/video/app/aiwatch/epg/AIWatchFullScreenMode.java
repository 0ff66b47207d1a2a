/*
 * Full-screen screen mode: it owns one AIWatchAnimation built over the inherited root and content
 * views and forwards that animation's callbacks to the base class hooks. Entry comes through
 * enterAIWatch, which posts a delayed runnable that starts the TAB slide and sends the tab-focus
 * pingback, or through showAIWatch for a given type. Leaving comes through stopAIWatch or a back
 * or escape press, both of which play the leave style of the recorded type, while onNewIntent
 * resets at once with no animation. The callback tracks currentAnimType and the view that had
 * focus on entry, so focus can be returned when a non-TAB leave starts.
 */
package com.norlelor.video.app.aiwatch.epg;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.home.aiwatch.AIWatchAnimListener;
import com.norlelor.video.lib.share.ifimpl.aiwatch.AIWatchUtils;
import com.norlelor.video.lib.share.utils.UiHandler;

public class AIWatchFullScreenMode extends AIWatchScreenMode {

    /**
     * Set to true on the first back or escape press and never reset in this class, so only that
     * first press starts a leave on this instance.
     */
    private boolean backHandled = false;
    private AIWatchAnimation animation = null;
    private AIWatchUtils.AnimType currentAnimType = AIWatchUtils.AnimType.TAB;
    /**
     * Captured at goto start and possibly null. It is restored and cleared when a non-TAB leave
     * starts, and cleared on a new intent.
     */
    private View focusedView;

    public AIWatchFullScreenMode(View rootView,
                                 View contentView,
                                 UiHandler callback,
                                 AIWatchManager aiWatchManager,
                                 AIWatchAnimListener listener) {
        super(rootView, contentView, callback, aiWatchManager, listener);
        // Built after super so the base constructor has already assigned rootView, contentView and
        // pageArgs. The root view slides or scales away, and the content view is the one brought
        // in.
        animation = new AIWatchAnimation(this.rootView, this.contentView, this.pageArgs);

        setupCallbacks();
        backHandled = false;
    }

    private void setupCallbacks() {
        animation.setCallback(new AIWatchAnimCallback() {
            @Override
            public void onGotoAIWatchStart(Bundle extras, AIWatchUtils.AnimType type) {
                LogUtils.i("AIWatchFullScreenMode", "go to AIWatchPage.");
                currentAnimType = type;
                // Focus is recorded before the content view is animated in.
                focusedView = rootView.findFocus();
                AIWatchFullScreenMode.this.onGotoAIWatchStart(extras, type);
            }

            @Override
            public void onGotoAIWatchEnd(AIWatchUtils.AnimType type) {
                LogUtils.i("AIWatchFullScreenMode", "go to AIWatchPage end.");
                currentAnimType = type;
                AIWatchFullScreenMode.this.onGotoAIWatchEnd(type);
            }


            @Override
            public void onLeaveAIWatchStart(AIWatchUtils.AnimType type) {
                LogUtils.i("AIWatchFullScreenMode", "go to ReommPage.");
                currentAnimType = type;
                AIWatchFullScreenMode.this.onLeaveAIWatchStart(type);

                // Focus is restored only on a non-TAB leave. After a TAB entry, focusedView is
                // kept and not requested here.
                if (type != AIWatchUtils.AnimType.TAB && focusedView != null) {
                    focusedView.requestFocus();
                    focusedView = null;
                }
            }

            @Override
            public void onLeaveAIWatchEnd(AIWatchUtils.AnimType type) {
                LogUtils.i("AIWatchFullScreenMode", "go to RecommPage end.");
                currentAnimType = type;
                AIWatchFullScreenMode.this.onLeaveAIWatchEnd(type);
            }
        });
    }

    /**
     * Runs the base enter, then this class's exit, which only delegates to super. It then releases
     * the animation, which cancels any running set (its end listener still reports to the
     * callback) and drops the callback. setupCallbacks runs only from the constructor.
     */
    @Override
    public void onEnter() {
        super.onEnter();

        onExit();
        animation.release();
    }

    @Override
    public void onExit() {
        super.onExit();
    }

    @Override
    public void enterAIWatch(AIWatchAnimListener listener) {
        super.enterAIWatch(listener);

        LogUtils.i("AIWatchFullScreenMode", "move to ai page.");
        if (callback != null) {
            // The TAB enter runs 300 ms later on the handler passed in. If that handler is null,
            // no entry happens.
            callback.postDelayed(gotoAIWatchRunnable, 300L);
        }
    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        // Only the key-down of BACK or ESCAPE is consumed here. The matching key-up goes to super.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBackPressed();
            return true;
        }

        return super.onKeyEvent(event);
    }


    @Override
    public void stopAIWatch() {
        super.stopAIWatch();
        LogUtils.i("AIWatchFullScreenMode", "leave ai page.");
        animation.startLeaveAnimation();
    }

    @Override
    public void onNewIntent() {
        super.onNewIntent();

        LogUtils.i("AIWatchFullScreenMode", "newIntent");
        focusedView = null;
        // resetToHidden already delivers the leave end notice through the callback, so the base
        // onLeaveAIWatchEnd is reached a second time on the next line with the same type.
        animation.resetToHidden();
        onLeaveAIWatchEnd(currentAnimType);
    }

    public void showAIWatch(AIWatchUtils.AnimType animType,
                            String tab_source,
                            String station_id,
                            String station_title,
                            String extra) {
        animation.enterAIWatch(animType, tab_source, station_id, station_title, extra);
    }

    private void handleBackPressed() {
        LogUtils.i("AIWatchFullScreenMode", "onBackPressed");

        if (!backHandled) {
            // Cancelling first stops a running enter from competing with the leave animators. Its
            // end listener runs during the cancel, so the goto end notice comes before the leave
            // start notice.
            animation.cancelAnimation();
            animation.startLeaveAnimation();
            backHandled = true;
        }
    }

    private Runnable gotoAIWatchRunnable = new Runnable() {
        @Override
        public void run() {
            // Always enters with the TAB slide and a fixed tab source, with no station id, title
            // or extra passed to the pingback bundle.
            animation.enterAIWatch(AIWatchUtils.AnimType.TAB, "tab_AI随心看", null, null, null);
            pageArgs.sendTabFocusedPingback();
        }
    };
}
