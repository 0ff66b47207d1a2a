/*
 * Converts an AI news program-list response into LiveAINewsProgramModel objects tagged with the
 * caller's category id. Programs without a tvid are skipped, and the create, begin and end times
 * are parsed into milliseconds. An empty program list is always an error. Its code is the
 * ret_status when that is 5 or 0, and empty_data_error otherwise.
 */
package com.norlelor.video.app.opr.live.callback.news;

import android.text.TextUtils;

import com.norlelor.video.app.opr.live.data.source.remote.common.model.news.ApiLiveAIProgramBean;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.news.RequestLiveAIProgramsModel;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;
import com.norlelor.video.lib.share.utilsopr.rxjava.RxJavaErrorModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : AI 资讯节目列表回调对象
 * </pre>
 */
public class AILiveProgramsCallback {
    public Observable<List<LiveAINewsProgramModel>> convert(String categoryId, RequestLiveAIProgramsModel aiProgramsModel) {

        String errorMsg = "";
        // Starts as a failure code and is cleared only after the program list has been converted,
        // so every other path fails.
        String errorCode = "empty_data_error";
        List<LiveAINewsProgramModel> liveAINewsProgramModelList = new ArrayList<>();
        if (aiProgramsModel == null) {
            errorMsg = "CommonBaseModel is null!";
        } else {
            List<ApiLiveAIProgramBean> programsBeans = aiProgramsModel.getRet_data();
            if (ListUtils.isEmpty(programsBeans)) {
                // With no programs, status 5 and status 0 both pass the server message and the
                // status through as the error; for example, status 0 gives code "0". Other
                // statuses get a fixed message and keep empty_data_error.
                if (aiProgramsModel.getRet_status() == 5) {
                    errorMsg = aiProgramsModel.getRet_msg();
                    errorCode = String.valueOf(aiProgramsModel.getRet_status());
                } else if (aiProgramsModel.getRet_status() == 0) {
                    errorMsg = aiProgramsModel.getRet_msg();
                    errorCode = String.valueOf(aiProgramsModel.getRet_status());
                } else {
                    errorMsg = "programsBeans is empty!";
                }
            } else {
                for (ApiLiveAIProgramBean programBean : programsBeans) {
                    // Entries without a tvid are dropped. If all of them are dropped, the method
                    // still succeeds with an empty list.
                    if (StringUtils.isEmpty(programBean.getTvid())) {
                        continue;
                    }
                    LiveAINewsProgramModel programModel = new LiveAINewsProgramModel();
                    programModel.setProgramId(String.valueOf(programBean.getProgram_id()));
                    programModel.setCategoryId(categoryId);
                    programModel.setTvid(programBean.getTvid());
                    programModel.setProgramName(programBean.getProgram_name());
                    programModel.setCreateTime(LiveUtils.parseDateTimeToMillis(programBean.getCreate_time()));
                    programModel.setBeginTime(LiveUtils.parseDateTimeToMillis(programBean.getBegin_time()));
                    programModel.setEndTime(LiveUtils.parseDateTimeToMillis(programBean.getEnd_time()));
                    programModel.setLogoUrl(programBean.getLogo_url());
                    // The channel is optional; without it, no channel model is set on the program.
                    if (programBean.getChannel() != null) {
                        LiveChannelModel channelModel = new LiveChannelModel();
                        channelModel.setId(String.valueOf(programBean.getChannel().getChannel_id()));
                        channelModel.setName(programBean.getChannel().getChannel_name());
                        programModel.setChannelModel(channelModel);
                    }
                    liveAINewsProgramModelList.add(programModel);
                }
                errorCode = "";
            }
        }

        // Either field being non-empty means failure. On the conversion path both are empty.
        if (!TextUtils.isEmpty(errorCode) || !TextUtils.isEmpty(errorMsg)) {
            return ObservableHelper.errorObservable("Live/Data/GetLiveAIProgramCallback", new RxJavaErrorModel(errorCode, errorMsg));
        } else {
            return ObservableHelper.createSuccess(liveAINewsProgramModelList);
        }
    }
}
