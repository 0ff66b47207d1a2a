/*
 * Groups a remote EPG response by broadcast date and returns a map from reformatted date to that
 * day's programs. Each program carries begin and end times in milliseconds. A null model or an
 * empty list is only logged, so the result always succeeds, possibly with an empty map.
 */
package com.norlelor.video.app.opr.live.callback;

import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.epg.CommonEpg;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.epg.CommonEpgModel;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EpgConverter {
    private String tag;

    public Observable<Map<String, List<LiveProgramModel>>> convertEpg(CommonEpgModel commonEpgModel) {
        // A `LinkedHashMap` keeps the dates in the order they first appear in the response, so a
        // chronological feed yields chronological keys.
        Map<String, List<LiveProgramModel>> programList = new LinkedHashMap();
        LiveLog.infoLog(this.tag, "getChannelEpg onSuccess");
        if (commonEpgModel == null) {
            LogUtils.e(this.tag, "commonEpgModel is null!");
        } else {
            List<CommonEpg> commonEpgList = (List) commonEpgModel.getRet_data();
            if (ListUtils.isEmpty(commonEpgList)) {
                LogUtils.e(this.tag, "commonEpgList is empty!");
            } else {
                for (CommonEpg commonEpg : commonEpgList) {
                    String eventDate = LiveUtils.reformatDate(commonEpg.getBegin_time());
                    // An entry whose begin time cannot be reformatted has no date bucket and is skipped.
                    if (eventDate == null) {
                        LogUtils.e(this.tag, "eventDate is null!");
                        continue;
                    }
                    // Creates a date's list the first time that date is seen. Later programs on
                    // the same date append to it in response order.
                    if (!(eventDate == null || programList.containsKey(eventDate))) {
                        programList.put(eventDate, new ArrayList());
                    }
                    LiveProgramModel liveProgramModel = new LiveProgramModel();
                    liveProgramModel.setEventDate(eventDate);
                    liveProgramModel.setProgramId(String.valueOf(commonEpg.getId()));
                    liveProgramModel.setProgramName(commonEpg.getName());
                    liveProgramModel.setChannelID(String.valueOf(commonEpg.getChannel()));
                    // Begin and end go through the same parser. Which date bucket a program lands
                    // in depends only on its begin time, so a program running past midnight stays
                    // under its start date.
                    liveProgramModel.setBeginTime(LiveUtils.parseDateTimeToMillis(commonEpg.getBegin_time()));
                    liveProgramModel.setEndTime(LiveUtils.parseDateTimeToMillis(commonEpg.getEnd_time()));
                    liveProgramModel.setStatus(commonEpg.getStatus());
                    ((List) programList.get(eventDate)).add(liveProgramModel);
                }
            }
        }
        // Unlike the other converters, this one never emits a failure. An empty map stands for "no
        // EPG".
        return ObservableHelper.createSuccess(programList);
    }

    public EpgConverter() {
        this.tag += "@" + Integer.toHexString(hashCode());
    }
}
