package com.norlelor.video.app.player.xasports;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.data.task.FetchAlbumInfoTask;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.model.player.BasePlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.LivePlayParamBuilder;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.f.BroadcastActionResolver;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;

import org.json.JSONObject;

/**
 * An open-API play action: the request names a video ("videoId", or a live program's "qpid" with
 * "isLive"); its album is fetched and doPlay plays it, the answer being the play's tab source.
 */
public abstract class OpenPlayAction extends BaseOpenAction {
    static final String TAG = "openplay/broadcast/OpenPlayAction";

    abstract String doPlay(Context context, Album album, boolean isLive, Intent intent);

    @Override
    public void execute(final Context context, final Intent intent, final ActionCallback callback) {
        JSONObject params = BroadcastActionResolver.resolveExtras(intent.getExtras());
        if (params == null || !isDeviceValid(params)) {
            LogUtils.e(TAG, "checkParamsValidity is false");
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        String id = params.optString("videoId");
        if (TextUtils.isEmpty(id)) {
            id = params.optString("qpid");
        }
        final boolean isLive = params.optBoolean("isLive", false);
        fetchAlbum(id, new AlbumReady() {
            @Override
            public void onAlbum(Album album) {
                String tabSource = doPlay(context, album, isLive, intent);
                if (callback != null) {
                    callback.onSuccess(tabSource);
                }
            }
        }, callback);
    }

    interface AlbumReady {
        void onAlbum(Album album);
    }

    /** Fetches the album of a video id; a failure ends the action (onComplete). */
    static void fetchAlbum(final String id, final AlbumReady ready, final ActionCallback callback) {
        if (TextUtils.isEmpty(id)) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        final FetchAlbumInfoTask task = FetchAlbumInfoTask.getInstance();
        final int code = ready.hashCode();
        task.setListener(new FetchAlbumInfoTask.AlbumInfoListener() {
            @Override
            public void onSuccess(Album album) {
                if (callback != null && callback.isCanceled()) {
                    return;
                }
                ready.onAlbum(album);
            }

            @Override
            public void onFailed(ApiException exception) {
                LogUtils.e(TAG, "album of ", id, " failed: ", exception);
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailed(String reason) {
                LogUtils.e(TAG, "album of ", id, " failed: ", reason);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }, code);
        task.startLoad(id, code);
    }

    /** Plays an on-demand album on the player page. */
    void startPlay(Context context, Album album) {
        play(context, album, false, "openAPI", "");
    }

    static void play(Context context, Album album, boolean isLive, String from, String tabSource) {
        if (isLive) {
            LivePlayParamBuilder builder = new LivePlayParamBuilder();
            builder.setLiveAlbum(album).setFrom(from).setTabSource(tabSource);
            GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startLivePlayerPage(context, builder);
            return;
        }
        BasePlayParamBuilder builder = new BasePlayParamBuilder();
        PlayParams playParams = new PlayParams();
        playParams.sourceType = SourceType.VOD;
        playParams.from = from;
        builder.setPlayParams(playParams);
        builder.setAlbumInfo(album);
        builder.setFrom(from);
        builder.setTabSource(tabSource);
        GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startBasePlayerPage(context, builder);
    }
}
