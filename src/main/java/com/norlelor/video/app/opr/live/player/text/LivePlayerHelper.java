/*
 * Static helpers for the live player. They create a fullscreen play state sized to the display,
 * plus the no-signal error view and its UI config. They also save the screen saver's enabled flag
 * and later restore or disable it.
 */
package com.norlelor.video.app.opr.live.player.text;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norlelor.video.app.opr.live.player.error.LivePlayerErrorView2;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayState;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.modulemanager.api.IScreenSaverOperate;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.sccngitv.rzd.R;

/**
 * 直播默认播放容器
 */
public class LivePlayerHelper {
    private static final String TAG = "LivePlayerHelper";

    /**
     * A single static field shared by every caller. It stays false until saveScreenSaverState
     * runs.
     */
    private static boolean screenSaverWasEnabled = false;

    public static LivePlayState createFullScreenPlayer(Context ctx, FrameLayout container) {
        LivePlayState state = new LivePlayState(ctx, container);
        state.setScreenMode(OprLiveScreenMode.FULLSCREEN);
        state.setZoomRatio(new WindowZoomRatio(true, 0.54f));

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The match-parent params are overwritten with explicit pixel sizes. For example, a
        // 1920x1080 display yields params of exactly 1920 by 1080 with zero margins.
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.topMargin = 0;
        params.bottomMargin = 0;
        state.setLayoutParams(params);
        return state;
    }

    public static LivePlayerErrorView2 createNoSignalErrorView() {
        LivePlayerErrorView2 errorView = new LivePlayerErrorView2();
        errorView.setBothBgResIds(R.drawable.a_oprlive_player_live_bg_fullscreen_nosignal);
        return errorView;
    }

    public static ErrorViewUiConfig createErrorViewUiConfig() {
        ErrorViewUiConfig config = new ErrorViewUiConfig();
        // FIT_XY is already the config's default, so this call reasserts it.
        config.setBackgroundScaleType(ImageView.ScaleType.FIT_XY);
        return config;
    }

    public static void saveScreenSaverState() {
        screenSaverWasEnabled = ScreenSaverCreator.getIScreenSaver().getScreenSaverEnable2();
    }

    /**
     * Passing false always disables the screen saver. Passing true restores the saved flag and
     * restarts the saver only if that flag was true. Without an earlier saveScreenSaverState call,
     * resume leaves the saver disabled, because the saved flag starts false.
     */
    public static void applyScreenSaverState(boolean resume) {
        IScreenSaverOperate iScreenSaver = ScreenSaverCreator.getIScreenSaver();
        boolean finalState = resume ? screenSaverWasEnabled : false;
        iScreenSaver.setScreenSaverEnable2(finalState, TAG);
        if (finalState) {
            iScreenSaver.reStart(TAG);
        }
    }
}
