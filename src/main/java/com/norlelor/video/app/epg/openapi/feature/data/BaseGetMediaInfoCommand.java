package com.norlelor.video.app.epg.openapi.feature.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.EpgInfoResult;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.openplay.service.BaseTask;
import com.norlelor.video.lib.share.ifimpl.openplay.service.MediaBundleHelper;
import com.norlelor.video.lib.share.ifimpl.openplay.service.model.AINewsView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.LiveTimeFormatter;
import com.velreren.tv.client.ErrorCode;
import com.velreren.tv.client.data.Media;

/**
 * An open-API data command that answers the info of the media its parameters carry: getId names
 * what to ask for, the TV API's EPG info of that id is the answer, given back as the client's media
 * (a list of one). A media without an id is an invalid parameter; a failed fetch answers code 7,
 * as TabPageInfoDataHelper does.
 */
public abstract class BaseGetMediaInfoCommand extends BaseTask<Media> {
    private static final String TAG = "BaseGetMediaInfoCommand";

    public BaseGetMediaInfoCommand(Context ctx, int operationType, int dataType, int paramsType) {
        super(ctx, operationType, dataType, paramsType);
        setNeedNetwork(true);
    }

    /** The id to ask the TV API for, or null when the media names none. */
    protected abstract String getId(Media media);

    @Override
    public Bundle onProcess(Bundle params) {
        final AINewsView<Media> result = new AINewsView<Media>();
        String id = getId(MediaBundleHelper.getMedia(params));
        if (TextUtils.isEmpty(id)) {
            result.setCode(ErrorCode.ERROR_INVALID_PARAMETERS);
            return result.getResult();
        }
        ITVApi.epgInfoApi().callSync(new IApiCallback<EpgInfoResult>() {
            @Override
            public void onSuccess(EpgInfoResult epgInfo) {
                Media media = epgInfo == null || epgInfo.data == null ? null : LiveTimeFormatter.toMedia(epgInfo.data.toAlbum());
                if (media != null) {
                    result.add(media);
                } else {
                    result.setCode(ErrorCode.ERROR_INTERNAL);
                }
            }

            @Override
            public void onException(ApiException exception) {
                LogUtils.e(TAG, "epgInfoApi failed: ", exception.getException());
                // as TabPageInfoDataHelper: HTTP code -50 is no network; any failure answers code 7
                result.setNetworkValid(exception.getHttpCode() != -50);
                result.setCode(ErrorCode.ERROR_INTERNAL);
            }
        }, id);
        // as GetChannelRecommendCommand: a failed fetch does not use up the access count
        if (result.isNetworkValid()) {
            increaseAccessCount();
        }
        return result.getResult();
    }
}
