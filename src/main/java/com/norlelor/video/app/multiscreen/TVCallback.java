/*
 * Takes playback events from the TV side and passes most of them to SessionStateManager. Each is
 * tagged with the manager's current session id, or, for finish and stop, with the value cached
 * under the given key. Media info is pushed only when the play info changed or the session id
 * differs from the last one pushed. Play and purchase events first sync the current episode
 * through updatePlayInfo.
 */
package com.norlelor.video.app.multiscreen;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.app.multiscreen.util.MSLog;
import com.norlelor.video.lib.share.push.multiscreen.api.ITVCallback;
import com.landerel.gala.SessionStateManager;
import com.landerel.gala.media.MediaInfo;

import java.util.Arrays;
import java.util.List;

@Module(api = ITVCallback.class, v2 = true, process = "ALL", value = "TvCallback")
@Keep
public class TVCallback extends BaseTvCallbackModule {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile TVCallback callback = null;

    /**
     * Session id for which media info was last pushed; null until the first push.
     */
    private String session = null;

    @SingletonMethod(false)
    public static TVCallback getInstance() {
        if (callback == null) {
            synchronized (TVCallback.class) {
                if (callback == null) {
                    callback = new TVCallback();
                }
            }
        }
        return callback;
    }

    private void updateMediaInfo(MediaInfo info, boolean needUpdate) {
        // For example, with needUpdate false and session "s1", a manager id of "s1" skips the
        // push. An id of "s2" pushes the info and records "s2".
        if (needUpdate || session == null || !session.equals(MultiScreenManager.getInstance().getSessionId())) {
            MSLog.log("updateMediaInfo: " + info, MSLog.LogType.MS_TO_PHONE);
            session = MultiScreenManager.getInstance().getSessionId();
            SessionStateManager.getInstance().updateMediaInfo(info);
        }
    }

    private TVCallback() {

    }

    @Override
    public void changeDolby(int i, boolean isDolby) {

    }

    @Override
    public void changeDuration(int position, int duration) {
        MSLog.log("changeDuration, position = " + position + ", duration = " + duration, MSLog.LogType.MS_TO_PHONE);
        SessionStateManager.getInstance().changeDuration(MultiScreenManager.getInstance().getSessionId(),position, duration);
    }

    @Override
    public void changePosition(int position) {
        MSLog.log("changePosition, position = " + position, MSLog.LogType.MS_TO_PHONE);
        SessionStateManager.getInstance().changePosition(MultiScreenManager.getInstance().getSessionId(),position);
    }

    @Override
    public void changePurchase(int position, boolean needPurchase, String albumId,
                    String tvId, String tvName) {
        // True when the episode was switched, which forces a media info push even within the same
        // session.
        boolean needUpdate = MultiScreenManager.getInstance().updatePlayInfo(albumId, tvId, tvName);
        MediaInfo info = MultiScreenManager.getInstance().getCurrentMediaInfo();
        MSLog.log("changePurchase, position = " + position + ", needPurchase= " + needPurchase, MSLog.LogType.MS_TO_PHONE);
        // The purchase state is sent before any media info push; setMediaPlay uses the opposite
        // order.
        SessionStateManager.getInstance().changePurchase(MultiScreenManager.getInstance().getSessionId(),position, needPurchase);
        updateMediaInfo(info, needUpdate);
    }

    @Override
    public void changeRate(int position, float rate) {

    }

    @Override
    public void changeRes(int position, int res) {
        MSLog.log("changeRes, position = " + position + ", res = " + res, MSLog.LogType.MS_TO_PHONE);
        SessionStateManager.getInstance().changeResolution(MultiScreenManager.getInstance().getSessionId(),position, res);
    }

    @Override
    public void changeResList(int position, int[] resList) {
        MSLog.log("changeResList, position = " + position + ", resList = " + Arrays.toString(resList), MSLog.LogType.MS_TO_PHONE);
        SessionStateManager.getInstance().changeResolutionList(MultiScreenManager.getInstance().getSessionId(),position, resList);
    }

    @Override
    public void changeViewList(String vList, String mv_did, int position) {
        MSLog.log("changeViewList, viewList = " + vList + ", mv_did = " + mv_did, MSLog.LogType.MS_TO_PHONE);
        // A parse failure is not caught here, so it reaches the caller.
        JSONArray array = JSON.parseArray(vList);
        List<String> viewList = array.toJavaList(String.class);
        SessionStateManager.getInstance().changeVision(MultiScreenManager.getInstance().getSessionId(),position, viewList, mv_did);
    }

    @Override
    public void setDeviceName(String deviceName) {

    }

    @Override
    public String extendMethod(String arg0) {
        return null;
    }

    @Override
    public void onSeekFinish() {
        MultiScreenManager.getInstance().onSeekFinish();
    }

    @Override
    public void setMediaFinish(String key) {
        MSLog.log("setMediaFinish", MSLog.LogType.MS_TO_PHONE);
        // Pushes media info if the session changed, then reports the finish with the value cached
        // under key and drops that entry.
        updateMediaInfo(MultiScreenManager.getInstance().getCurrentMediaInfo(), false);
    	SessionStateManager.getInstance().onFinished(MultiScreenManager.getInstance().getCachedValue(key));
        MultiScreenManager.getInstance().removeCachedValue(key);
    }

    @Override
    public void setMediaPause(int position) {
        MSLog.log("setMediaPause, position = " + position, MSLog.LogType.MS_TO_PHONE);
        SessionStateManager.getInstance().pauseMedia(MultiScreenManager.getInstance().getSessionId(),position);
    }

    @Override
    public void setMediaPlay(int position, String albumId, String tvId,
            String tvName) {
        // Same episode sync as changePurchase, but here the media info goes out before playMedia.
        boolean needUpdate = MultiScreenManager.getInstance().updatePlayInfo(albumId, tvId, tvName);
        MediaInfo info = MultiScreenManager.getInstance().getCurrentMediaInfo();
        MSLog.log("setMediaPlay, position = " + position + ", session = " + MultiScreenManager.getInstance().getSessionId(), MSLog.LogType.MS_TO_PHONE);
        updateMediaInfo(info, needUpdate);
    	SessionStateManager.getInstance().playMedia(MultiScreenManager.getInstance().getSessionId(),position);
    }

    @Override
    public void setMediaStop(String key) {
        MSLog.log("setMediaStop", MSLog.LogType.MS_TO_PHONE);
        updateMediaInfo(MultiScreenManager.getInstance().getCurrentMediaInfo(), false);
    	// Uses the cached value for key rather than the current session id, then removes the
    	// entry.
    	SessionStateManager.getInstance().setMediaStop(MultiScreenManager.getInstance().getCachedValue(key));
    	MultiScreenManager.getInstance().removeCachedValue(key);
    }

    @Override
    public void stop() {
        // Stops the config manager and releases the services; this callback singleton remains.
        MultiScreenManager.getInstance().stop();
    }

}
