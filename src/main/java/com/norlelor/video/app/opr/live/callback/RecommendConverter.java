/*
 * Converts a remote recommended-programs response into a flat list of `LiveProgramRecommendModel`,
 * keeping the response order. A null model or an empty list yields a failed `Observable` with a
 * message. Each program carries its date, ids, name, times in milliseconds, status and query.
 */
package com.norlelor.video.app.opr.live.callback;

import android.text.TextUtils;

import com.norlelor.video.app.opr.live.data.model.LiveProgramRecommendModel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.epg.RecommandCommonEpg;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.epg.RecommandCommonEpgModel;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class RecommendConverter {
    public Observable<List<LiveProgramRecommendModel>> convertRecommendations(RecommandCommonEpgModel recommandCommonEpgModel) {
        String errorMessage = "";
        LiveLog.infoLog("Live/GetLiveRecChnsCallback", "getLiveRecommendProgramList onSuccess");
        List<LiveProgramRecommendModel> liveRecommendProgramList = new ArrayList();
        if (recommandCommonEpgModel == null) {
            errorMessage = "recommendCommonEpgModel is null!";
        } else {
            List<RecommandCommonEpg> recommandCommonEpgList = (List) recommandCommonEpgModel.getRet_data();
            if (ListUtils.isEmpty(recommandCommonEpgList)) {
                errorMessage = "recommendCommonEpgList is empty!";
            } else {
                for (RecommandCommonEpg recommandCommonEpg : recommandCommonEpgList) {
                    // Unlike `EpgConverter`, an entry whose date cannot be reformatted is not
                    // skipped here. It is added with whatever `reformatDate` returned.
                    String eventDate = LiveUtils.reformatDate(recommandCommonEpg.getBegin_time());
                    LiveProgramRecommendModel liveProgramRecommendModel = new LiveProgramRecommendModel();
                    liveProgramRecommendModel.setEventDate(eventDate);
                    liveProgramRecommendModel.setProgramId(String.valueOf(recommandCommonEpg.getId()));
                    liveProgramRecommendModel.setProgramName(recommandCommonEpg.getName());
                    liveProgramRecommendModel.setChannelID(String.valueOf(recommandCommonEpg.getChannel()));
                    liveProgramRecommendModel.setBeginTime(LiveUtils.parseDateTimeToMillis(recommandCommonEpg.getBegin_time()));
                    liveProgramRecommendModel.setEndTime(LiveUtils.parseDateTimeToMillis(recommandCommonEpg.getEnd_time()));
                    liveProgramRecommendModel.setStatus(recommandCommonEpg.getStatus());
                    liveProgramRecommendModel.setQuery(recommandCommonEpg.getQuery());
                    liveRecommendProgramList.add(liveProgramRecommendModel);
                }
            }
        }
        // Success is decided only by whether a failure branch set a message. A list with entries
        // always succeeds.
        if (TextUtils.isEmpty(errorMessage)) {
            return ObservableHelper.createSuccess(liveRecommendProgramList);
        }
        return ObservableHelper.createFailure("Live/GetLiveRecChnsCallback", errorMessage);
    }
}
