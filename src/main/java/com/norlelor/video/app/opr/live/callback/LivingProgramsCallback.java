/*
 * Turns a current-EPG response into one LiveChannelDetail per channel held by this object, in the
 * channel list's order. fetchLivingPrograms first indexes the response's programs by channel id.
 * It then walks the stored channel list and takes the matching entry or an empty placeholder. An
 * empty channel list, a null response or an empty program list ends in an error Observable instead
 * of a list.
 */
package com.norlelor.video.app.opr.live.callback;

import android.text.TextUtils;

import com.norlelor.video.app.opr.live.data.model.LiveChannelDetail;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.currentEpg.CommonCurrentEpgModel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.epg.CommonEpg;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;
import com.norlelor.video.lib.share.utilsopr.rxjava.RxJavaErrorModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 获取多个频道当前直播节目的回调
 * </pre>
 */
public class LivingProgramsCallback {
    /**
     * 频道列表
     */
    private final List<LiveChannelModel> channelModels;

    /**
     * Keeps the given list reference; each fetchLivingPrograms call reads it without changing it,
     * and its order decides the order of the result.
     */
    public LivingProgramsCallback(List<LiveChannelModel> channelModels) {
        this.channelModels = channelModels;
    }

    /**
     * 接口解析
     * @param commonCurrentEpgModel 当前节目解析对象
     */
    public Observable<List<LiveChannelDetail>> fetchLivingPrograms(CommonCurrentEpgModel commonCurrentEpgModel) {
        LiveLog.infoLog("Live/Data/GetLivingProgramsCallback", "getLivingProgramList onSuccess");
        List<LiveChannelDetail> detailList = new ArrayList<>();
        String errorMsg = "";
        // Any non-empty code or message after the checks makes the method return an error. Both
        // stay empty only on the path that builds the list.
        String errorCode = "";
        // 判断频道列表是否为空
        if (ListUtils.isEmpty(channelModels)) {
            errorMsg = "channel model list is empty";
            errorCode = "empty_data_error";
        } else if (commonCurrentEpgModel == null) {
            errorMsg = "commonCurrentEpgModel is null!";
            errorCode = "empty_data_error";
        } else {
            List<CommonEpg> commonCurrentEpgList = commonCurrentEpgModel.getRet_data();
            // 判断epg节目列表是否为null
            if (ListUtils.isEmpty(commonCurrentEpgList)) {
                errorMsg = "programList is null!";
                errorCode = "empty_data_error";
            } else {
                // Keyed by the program's channel as a string, which is compared with
                // LiveChannelModel.getId(). When two programs report the same channel, put keeps
                // the later one: programs for channel 7 and then channel 7 again leave only the
                // second.
                Map<String, LiveChannelDetail> map = new HashMap<>();
                for (CommonEpg commonCurrentEpg : commonCurrentEpgList) {
                    LiveChannelDetail detailModel = new LiveChannelDetail();
                    detailModel.setProgramId(String.valueOf(commonCurrentEpg.getId()));
                    detailModel.setChannelId(String.valueOf(commonCurrentEpg.getChannel()));
                    detailModel.setCurrentProgramName(commonCurrentEpg.getName());
                    // Begin and end times are stored as strings of the milliseconds returned by
                    // LiveUtils.parseDateTimeToMillis.
                    String currentProgramStartTime = String.valueOf(LiveUtils.parseDateTimeToMillis(commonCurrentEpg.getBegin_time()));
                    String currentProgramEndTime = String.valueOf(LiveUtils.parseDateTimeToMillis(commonCurrentEpg.getEnd_time()));
                    detailModel.setCurrentProgramStartTime(currentProgramStartTime);
                    detailModel.setCurrentProgramEndTime(currentProgramEndTime);
                    map.put(detailModel.getChannelId(), detailModel);
                }
                // The result has exactly one entry per stored channel, in the same order, so
                // callers can match entries by index. Example: channels [A, B, C] with programs
                // only for A and C give [A's detail, placeholder, C's detail].
                for (LiveChannelModel channelModel : channelModels) {
                    if (map.containsKey(channelModel.getId())) {
                        detailList.add(map.get(channelModel.getId()));
                    } else {
                        //默认节目显示为空
                        LiveChannelDetail detail = new LiveChannelDetail();
                        // The placeholder has only an empty program name; its channel id and times
                        // are left unset.
                        detail.setCurrentProgramName("");
                        detailList.add(detail);
                    }
                }
            }
        }
        // Both fields empty means the list branch ran, though the list may hold only placeholders
        // if no channel id matched.
        if (TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(errorMsg)) {
            return ObservableHelper.createSuccess(detailList);
        } else {
            return ObservableHelper.errorObservable("Live/Data/GetLivingProgramsCallback", new RxJavaErrorModel(errorCode, errorMsg));
        }
    }
}
