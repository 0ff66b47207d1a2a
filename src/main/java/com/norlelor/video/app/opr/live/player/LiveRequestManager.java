package com.norlelor.video.app.opr.live.player;

import com.norlelor.video.app.opr.http.CooperConfigFetcher;
import com.norlelor.video.app.opr.http.request.LiveApiRequest;
import com.norlelor.video.app.opr.http.request.RequestParams;
import com.norlelor.video.app.opr.live.callback.news.NewsUpdateCallback;
import com.norlelor.video.app.opr.live.data.model.UpdateAINewsModel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.news.RequestNewsUpdateModel;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the live server made outside the live repository: the AI news update of a playing
 * programme (the news added since its begin time), turned into the screen's model.
 */
public class LiveRequestManager {
    private static final LiveRequestManager INSTANCE = new LiveRequestManager();

    public static LiveRequestManager getInstance() {
        return INSTANCE;
    }

    public Observable<UpdateAINewsModel> requestNewsUpdate(String newsType, String channelId, String programId,
                                                           String beginTime) {
        Map<String, String> params = new HashMap<>();
        params.put("news_type", newsType);
        params.put("channel_id", channelId);
        params.put("program_id", programId);
        params.put("begin_time", beginTime);
        LiveApiRequest<RequestNewsUpdateModel> request = new LiveApiRequest<RequestNewsUpdateModel>(
                ServerUrlHelper.getLiveServerUrl() + "api/news/update", "POST")
                .setParams(new RequestParams.DvbRequestParams().addBodyParams(params).build())
                .setResponseClass(RequestNewsUpdateModel.class);
        return CooperConfigFetcher.getInstance().request(request)
                .concatMap(new Function<RequestNewsUpdateModel, ObservableSource<UpdateAINewsModel>>() {
                    @Override
                    public ObservableSource<UpdateAINewsModel> apply(RequestNewsUpdateModel model) {
                        return new NewsUpdateCallback().convert(model);
                    }
                });
    }
}
