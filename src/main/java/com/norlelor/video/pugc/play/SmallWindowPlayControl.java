/*
 * Player that supports window mode and remembers whether the activity was paused while the player
 * was in full screen. While that flag is set, isWindowModeUsed returns false; starting a new
 * video, a tryStartPlay on a live player, or onActivityResumed clears it again.
 */
package com.norlelor.video.pugc.play;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.widget.util.LogUtils;

/**
 * 支持小窗播放
 */
public class SmallWindowPlayControl extends BasePlayer {
    public SmallWindowPlayControl(Context context, ViewGroup rootView, ViewGroup playerContainer, BasePlayer.PlaySourceInfo playerSourceInfo, PlayControlListener listener) {
        super(context, rootView, playerContainer, playerSourceInfo, listener);
    }

    private boolean pausedInFullScreen = false;

    @Override
    protected void startPlay(int i) {
        super.startPlay(i);
        pausedInFullScreen = false;
    }

    @Override
    protected boolean isWindowModeUsed(){
        // 当用户在全屏播放状态暂停，点击返回重新回到页面会显示全屏
        return !pausedInFullScreen;
    }

    @Override
    public boolean isWindowModeSupported(){
        return true;
    }

    @Override
    public void tryStartPlay(boolean isForce) {
        if (mVideoPlayer != null && !mVideoPlayer.isReleased()) {
            pausedInFullScreen = false;
        }
        super.tryStartPlay(isForce);
    }

    @Override
    public void sleepPlay() {
        // The mode is only recorded when the activity is pausing but not finishing, so leaving the
        // page does not set the flag.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            if (mVideoPlayer != null) {
                // A pause in WINDOWED mode sets it back to false, so only the latest pause counts.
                pausedInFullScreen = mVideoPlayer.getScreenMode() == ScreenMode.FULLSCREEN;
                LogUtils.i("SupportSmallWindowPlay", "onActivityPause, pauseInFullScreenMode: ", pausedInFullScreen);
            }
        }

        super.sleepPlay();
    }

    @Override
    public void onActivityResumed() {
        super.onActivityResumed();
        pausedInFullScreen = false;
    }

}
