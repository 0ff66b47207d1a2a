/*
 * Groups an AI news response into categories, each mapped to its playable programs. convert walks
 * every category in the response and converts the programs that have a tvid. It keeps a category
 * only when at least five such programs remain. An empty final map is always an error, whatever
 * the earlier steps set.
 */
package com.norlelor.video.app.opr.live.callback.news;

import android.text.TextUtils;

import com.norlelor.video.app.opr.live.data.source.remote.common.model.news.ApiLiveAIProgramBean;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.news.CommonAILiveNews;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.news.CommonAILiveNewsAPIModel;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;
import com.norlelor.video.lib.share.utilsopr.rxjava.RxJavaErrorModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : AI 资讯接口回调对象
 * </pre>
 */
public class AllAINewsCallback {
    public Observable<Map<LiveCategory, List<LiveAINewsProgramModel>>> convert(CommonAILiveNewsAPIModel apiModel) {
        LiveLog.infoLog("Live/Data/GetAllAILiveNewsCallback", "GetAllAILiveNewsCallback: convert");

        String errorMsg = "";
        String errorCode = "";

        // LinkedHashMap keeps the categories in the order the response lists them, so callers
        // iterate them in that order.
        Map<LiveCategory, List<LiveAINewsProgramModel>> aiLiveNewsMap = new LinkedHashMap<>();
        if (apiModel == null) {
            errorMsg = "commonAILiveNewsAPIModel is null!";
            errorCode = "empty_data_error";
        } else {
            List<CommonAILiveNews> aiLiveNewsList = apiModel.getRet_data();
            if (!ListUtils.isEmpty(aiLiveNewsList)) {
                for (CommonAILiveNews aiLiveNews : aiLiveNewsList) {
                    LiveCategory category = new LiveCategory();
                    category.setId(String.valueOf(aiLiveNews.getCategory_id()));
                    category.setName(aiLiveNews.getCategory_name());
                    List<LiveAINewsProgramModel> items = new ArrayList<>();
                    List<ApiLiveAIProgramBean> programBeans = aiLiveNews.getPrograms();
                    if (!ListUtils.isEmpty(programBeans)) {
                        for (ApiLiveAIProgramBean programBean : programBeans) {
                            // Programs without a tvid are skipped and do not count toward the
                            // five-program minimum.
                            if (StringUtils.isEmpty(programBean.getTvid())) continue;
                            LiveAINewsProgramModel programModel = new LiveAINewsProgramModel();
                            programModel.setProgramId(String.valueOf(programBean.getProgram_id()));
                            // Each program carries the category id as the string built above.
                            programModel.setCategoryId(category.getId());
                            programModel.setTvid(programBean.getTvid());
                            programModel.setProgramName(programBean.getProgram_name());
                            programModel.setLogoUrl(programBean.getLogo_url());
                            // Begin, end and create times are converted to milliseconds through
                            // LiveUtils.parseDateTimeToMillis.
                            programModel.setBeginTime(LiveUtils.parseDateTimeToMillis(programBean.getBegin_time()));
                            programModel.setEndTime(LiveUtils.parseDateTimeToMillis(programBean.getEnd_time()));
                            programModel.setCreateTime(LiveUtils.parseDateTimeToMillis(programBean.getCreate_time()));
                            if (programBean.getChannel() != null) {
                                LiveChannelModel channelModel = new LiveChannelModel();
                                channelModel.setId(String.valueOf(programBean.getChannel().getChannel_id()));
                                channelModel.setName(programBean.getChannel().getChannel_name());
                                programModel.setChannelModel(channelModel);
                            }
                            items.add(programModel);
                        }
                    }
                    // Categories with fewer than five kept programs are dropped. Example: a
                    // category with six programs, two of them missing a tvid, keeps four and is
                    // left out of the map.
                    if (!ListUtils.isEmpty(items) && items.size() >= 5) {
                        aiLiveNewsMap.put(category, items);
                    }
                }
            } else {
                errorMsg = "aiLiveNewsList is empty!";
                errorCode = "empty_data_error";
            }
        }
        // Covers a null response, an empty response and the case where every category was dropped.
        // It overwrites any earlier message with one about the empty map.
        if (ListUtils.isEmpty(aiLiveNewsMap)) {
            LogUtils.d("Live/Data/GetAllAILiveNewsCallback", "aiLiveNewsMap is empty!");
            errorCode = "empty_data_error";
            errorMsg = "aiLiveNewsMap is empty!";
        }

        // A non-empty map always reaches the success branch, because both fields are set only on
        // paths that leave the map empty.
        if (!TextUtils.isEmpty(errorCode) || !TextUtils.isEmpty(errorMsg)) {
            return ObservableHelper.errorObservable("Live/Data/GetAllAILiveNewsCallback", new RxJavaErrorModel(errorCode, errorMsg));
        } else {
            return ObservableHelper.createSuccess(aiLiveNewsMap);
        }
    }
}
