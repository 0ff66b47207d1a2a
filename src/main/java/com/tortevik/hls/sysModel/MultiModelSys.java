/*
 * Plays an HLS address through SysModel in two stages. feed creates the player wrapper and an
 * SYSTask that is given the original address and the callback; the player receives an address only
 * when the callback's serverReady passes one in. The field tasId ties the pieces together: both
 * objects get it at creation, seekTo replaces it, destroy increments it, and onError forwards an
 * error only when its id matches. reset stops and resets the player and drops the task, so a
 * following feed builds a new task on the same player.
 */
package com.tortevik.hls.sysModel;

import android.view.SurfaceHolder;

import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.hls.ICallBack;
import com.tortevik.hls.base.HLSModelBase;
import com.tortevik.hls.base.IHLSListener;

public class MultiModelSys extends HLSModelBase{

    private SysModel mediaPlayerModel;
    private int tasId;
    private SurfaceHolder surfaceHolder;
    /**
     * Null until the first feed and again after reset or destroy; feed creates a task only while
     * this is null, so further feeds with other addresses are ignored until then.
     */
    private SYSTask sysTask = null;

    public MultiModelSys(IHLSListener listener, int taskId) {
        super(listener);
        this.tasId = taskId;
    }

    private ICallBack iCallBack = new ICallBack() {
        @Override
        public void onError(int actionTime,int errorCode,int runTime,int taskId) {
            // Errors for any other id are logged and dropped; for example, an error for id 3
            // arriving after destroy has raised tasId to 4.
            if(taskId != tasId){
                LoggerUtil.w("not one task for ");
                return;
            }
            listener.onError(actionTime,errorCode,runTime,taskId);
        }

        @Override
        public void serverReady(String realUrl, int taskId) {
            // A mismatched id is only logged here, not rejected: a seek changes the id but keeps
            // this task, whose address is still the one to play. After destroy there is no player
            // to feed, and the address is dropped.
            if(taskId != tasId){
                LoggerUtil.w("not one task for serverReady");
            }
            if (mediaPlayerModel != null) {
                mediaPlayerModel.feedM3u8(realUrl);
            }
        }
    };

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        // Raising the id first makes errors reported afterwards under the old id fail the check in
        // onError.
        tasId++;
        if (mediaPlayerModel != null) {
            mediaPlayerModel.releaseMediaPlayer();
            mediaPlayerModel = null;
        }
        super.unresigisterListener();
        if(sysTask != null){
            sysTask.stop();
            sysTask = null;
        }
    }

    @Override
    public void feed(String hlsUrl, boolean isLive, boolean isDebugModel) {
        // Unlike serverReady, this does not feed the player; hlsUrl goes only to the new task.
        if (mediaPlayerModel == null) {
            mediaPlayerModel = new SysModel(surfaceHolder, listener, tasId);
        }
        if(sysTask == null){
            sysTask = new SYSTask(iCallBack,tasId,hlsUrl);
        }
    }

    @Override
    public int getBufferTime() {
        int ret = 0;
        if (mediaPlayerModel != null) {
            ret = mediaPlayerModel.getBufferTime();
        }
        return ret;
    }

    @Override
    public int getDuration() {
        int ret = 0;
        if (mediaPlayerModel != null) {
            ret = mediaPlayerModel.getVideoDuration();
        }
        return ret;
    }

    @Override
    public int getPlayTime() {
        int ret = 0;
        if (mediaPlayerModel != null) {
            ret = mediaPlayerModel.getPlayingTime();
        }
        return ret;
    }

    @Override
    public void pause() {
        if (mediaPlayerModel != null) {
            mediaPlayerModel.pauseMediaPlayer();
        }
    }

    @Override
    public void reset(boolean isMulti, int isSwitchQuality) {
        if (mediaPlayerModel != null) {
            // isSwitchQuality is passed as the id that the wrapper will attach to its later player
            // events.
            mediaPlayerModel.stopMediaPlayer(isSwitchQuality);
            LoggerUtil.i("MultiModelSys reset !!!");
            mediaPlayerModel.resetMediaPlayer();
        }
        // Dropping the task lets the next feed create a new one for its address.
        if(sysTask != null){
            sysTask.stop();
            sysTask = null;
        }
    }

    @Override
    public void seekTo(long skipTime, int mIsMultiState) {
        if (mediaPlayerModel != null) {
            // The new id also becomes the filter in onError, so from then on errors still carrying
            // the old id are dropped.
            tasId = mIsMultiState;
            mediaPlayerModel.seekMediaPlayer((int) skipTime,mIsMultiState);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        if (mediaPlayerModel != null) {
            mediaPlayerModel.setDisplay(surfaceHolder);
        }
    }
}
