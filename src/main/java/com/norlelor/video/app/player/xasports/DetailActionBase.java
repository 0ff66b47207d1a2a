package com.norlelor.video.app.player.xasports;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.data.task.FetchAlbumInfoTask;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.model.player.AlbumDetailPlayParamBuilder;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.f.BroadcastActionResolver;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.f.OpenPageBackHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;

import org.json.JSONObject;

/**
 * The open-API action "ACTION_DETAIL": a partner asks for a video's page by its "videoId". The
 * request's fields are checked (isDeviceValid), the video's album is fetched, and the album's
 * detail player page opens with the request's "from".
 */
public class DetailActionBase extends BaseOpenAction {
    private static final String TAG = "openplay/broadcast/OpenDetailAction";
    private String from = "openAPI";
    private boolean moveTaskBack;

    @Override
    public void execute(final Context context, Intent intent, final ActionCallback callback) {
        JSONObject params = BroadcastActionResolver.resolveExtras(intent.getExtras());
        if (params == null || !isDeviceValid(params)) {
            LogUtils.e(TAG, "checkParamsValidity is false");
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        String videoId = params.optString("videoId");
        String requestFrom = params.optString("from");
        this.from = TextUtils.isEmpty(requestFrom) ? "openAPI" : requestFrom;
        // Strategy "1" sends the user back to the calling app when the page closes.
        this.moveTaskBack = "1".equals(OpenPageBackHelper.getBackKeyStrategy(context));
        final int code = hashCode();
        FetchAlbumInfoTask task = FetchAlbumInfoTask.getInstance();
        task.setListener(new FetchAlbumInfoTask.AlbumInfoListener() {
            @Override
            public void onSuccess(Album album) {
                if (callback != null && callback.isCanceled()) {
                    return;
                }
                AlbumDetailPlayParamBuilder builder = new AlbumDetailPlayParamBuilder();
                builder.setAlbumInfo(album);
                configureBuilder(context, builder);
                GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startAlbumDetailPlayerPage(context, builder);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(ApiException exception) {
                LogUtils.e(TAG, "album of ", videoId, " failed: ", exception);
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailed(String reason) {
                LogUtils.e(TAG, "album of ", videoId, " failed: ", reason);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }, code);
        task.startLoad(videoId, code);
    }

    /** The page's parameters besides the album: an on-demand play from the request's source. */
    protected void configureBuilder(Context context, AlbumDetailPlayParamBuilder builder) {
        PlayParams playParams = new PlayParams();
        playParams.sourceType = SourceType.VOD;
        playParams.from = getFrom();
        builder.setPlayParam(playParams);
        if (builder.mFrom == null) {
            builder.setFrom(getFrom());
        }
    }

    protected String getFrom() {
        return this.from;
    }

    protected boolean isMoveTaskBack() {
        return this.moveTaskBack;
    }
}
