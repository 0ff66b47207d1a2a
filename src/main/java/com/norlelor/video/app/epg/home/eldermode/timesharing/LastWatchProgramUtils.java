/*
 * Keeps the last watched album as a JSON string in TimeSharingPreference. Saving serializes the
 * Album with fastjson, and reading parses the stored string back into an Album. Clearing hands off
 * to the preference.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.utils.JsonUtils;
import com.norlelor.video.widget.util.LogUtils;

/**
 * 上次观看节目的存取工具
 */
public class LastWatchProgramUtils {

    private static final String logTag = "Elder/TSPlayLastWatchProgramMgr";

    public static void clearLastWatchProgram() {
        TimeSharingPreference.clearLastWatchProgram();
    }

    /**
     * 获取上次播放频道记录
     * @return 上次播放频道记录
     */
    public static Album getLastWatchProgram() {
        // An empty default makes a missing record and an empty stored string look the same, and
        // both give null.
        String lastWatchAlbumJson = TimeSharingPreference.getLastWatchProgram("");
        if (TextUtils.isEmpty(lastWatchAlbumJson)) {
            return null;
        }
        LogUtils.i(logTag, "getLastWatchProgram: ", lastWatchAlbumJson);
        return JsonUtils.parseData(lastWatchAlbumJson, Album.class);

    }

    /**
     * 保存上次播放的频道记录
     * @param album 上次播放的频道
     */
    public static void saveLastWatchProgram(Album album) {
        // A null album is logged and not written, so any earlier record stays in place.
        if (album == null) {
            LogUtils.e(logTag, "saveLastWatchProgram: album is null");
            return;
        }
        String currentAlbumStr = JSON.toJSONString(album);
        TimeSharingPreference.saveLastWatchProgram(currentAlbumStr);
    }

}
