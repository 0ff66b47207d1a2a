package com.norlelor.video.app.player.common;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.norlelor.data.SdkConfig;
import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.data.common.INetworkDataCallback;
import com.norlelor.sdk.player.data.common.NetworkData;
import com.norlelor.sdk.player.data.playinfo.PlayInfo;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.PlayerSdkImpl;
import com.norlelor.video.share.player.framework.DataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.state.OnPlayState;

import java.util.HashMap;

/**
 * The play info (/api/playinfo/{tvId}: barrage switch, record number, album picture) of the video
 * that starts in this player, fetched once per video and handed to its listener on the main thread
 * (VodPresenter adds it; the danmaku switch listens).
 */
public class PlayInfoApiDataModel implements DataModel {
    private static final String TAG = "Player/PlayInfoApiDataModel";

    /** Told the play info of each video that starts. */
    public interface OnPlayInfoGotListener {
        void onPlayInfoGot(PlayInfo playInfo);
    }

    private final OverlayContext overlayContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPlayInfoGotListener listener;
    private String requestedTvId;
    private PlayInfo playInfo;

    private final EventReceiver<OnPlayerStateEvent> stateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            IVideo video = event.getVideo();
            if (event.getState() == OnPlayState.ON_STARTED && video != null) {
                fetch(video.getTvId());
            }
        }
    };

    public PlayInfoApiDataModel(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
        overlayContext.registerReceiver(OnPlayerStateEvent.class, stateReceiver);
    }

    public void setOnPlayInfoGotListener(OnPlayInfoGotListener listener) {
        this.listener = listener;
    }

    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    private void fetch(final String tvId) {
        DataManager dataManager = PlayerSdkImpl.getInstance().getDataManager();
        if (tvId == null || tvId.equals(requestedTvId) || dataManager == null) {
            return;
        }
        requestedTvId = tvId;
        playInfo = null;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", SdkConfig.getInstance().getExtraInfo("Authorization"));
        dataManager.fetchNetworkData("itv_playInfo", "/api/playinfo/" + tvId, null, headers, new INetworkDataCallback() {
            @Override
            public void onDone(NetworkData data) {
                if (data.getHttpCode() != 200 || data.getApiCode() != 0) {
                    LogUtils.w(TAG, "play info of ", tvId, " failed: ", data.getHttpCode(), "/", data.getApiCode());
                    return;
                }
                final PlayInfo info = JSON.parseObject(data.getResponse(), PlayInfo.class);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!tvId.equals(requestedTvId)) {
                            return;
                        }
                        playInfo = info;
                        if (listener != null) {
                            listener.onPlayInfoGot(info);
                        }
                    }
                });
            }
        }).call();
    }

    @Override
    public void onDestroy() {
        overlayContext.unregisterReceiver(OnPlayerStateEvent.class, stateReceiver);
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
