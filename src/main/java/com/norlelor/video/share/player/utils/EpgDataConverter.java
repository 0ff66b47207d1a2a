package com.norlelor.video.share.player.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2EpgAlbumData;
import com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2EpgData;
import com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2EpgVideoData;
import com.norlelor.tvapi.tv3.result.model.EPGData;

/**
 * Turns the player SDK's AI-watch entries into the EPGData the app's models take. Both carry the
 * server's fields under the same field names (isExclusive, is3D, ...), so a JSON round trip of the
 * fields maps them; null gives null.
 */
public class EpgDataConverter {
    private static final SerializeConfig BY_FIELDS = new SerializeConfig(true);

    public static EPGData toEpgData(ItvWatchAsYouLikeV2EpgData data) {
        return convert(data);
    }

    public static EPGData toAlbumEpgData(ItvWatchAsYouLikeV2EpgAlbumData data) {
        return convert(data);
    }

    public static EPGData toVideoEpgData(ItvWatchAsYouLikeV2EpgVideoData data) {
        return convert(data);
    }

    private static EPGData convert(Object data) {
        return data == null ? null : JSON.parseObject(JSON.toJSONString(data, BY_FIELDS), EPGData.class);
    }
}
