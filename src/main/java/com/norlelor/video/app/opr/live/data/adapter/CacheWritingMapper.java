/*
 * Maps a fetched program list to a fresh copy for the stream and, for a non-empty list, hands the
 * original list to a CacheWriteTask on the io scheduler, so the cache write runs outside the
 * stream.
 */
package com.norlelor.video.app.opr.live.data.adapter;

import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

class CacheWritingMapper implements Function<List<LiveProgramModel>, List<LiveProgramModel>> {
    final LiveProgramDataAdapter adapter;
    final String saveFlag;

    CacheWritingMapper(LiveProgramDataAdapter adapter, String saveFlag) {
        this.adapter = adapter;
        this.saveFlag = saveFlag;
    }

    @Override
    public List<LiveProgramModel> apply(List<LiveProgramModel> list) throws Exception {
        // A null or empty input yields a new empty list and schedules no write.
        List<LiveProgramModel> resultList = new ArrayList<>();
        if (!ListUtils.isEmpty((List<?>) list)) {
            resultList.addAll(list);
            Schedulers.io().scheduleDirect(new CacheWriteTask(this, list));
        }
        return resultList;
    }
}
