/*
 * Fetches recommended live channels by POSTing a signed form to the live_recommend_card path of
 * ApiConfig's domain through the CooperConfigFetcher from getInstance(). Each parsed
 * RecommendChannelsAPIModel is then turned into a channel list by RecommendChannelsCallback.
 * Headers carry a fresh request id, the passport id and the auth cookie. The body carries the open
 * token, the card limit, a device version and a signature over those values.
 */
package com.norlelor.video.app.opr.livecore.data.source.remote.tvserver.recommend;

import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.app.opr.live.data.source.remote.tvserver.model.recommend.RecommendChannelsAPIModel;
import com.norlelor.video.app.opr.live.callback.RecommendChannelsCallback;
import com.norlelor.video.app.opr.http.CooperConfigFetcher;
import com.norlelor.video.app.opr.http.request.LiveApiRequest;
import com.norlelor.video.app.opr.http.request.RequestParams;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.project.Project;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RemoteRecommendSource implements RecommendChannelSource {
    private CooperConfigFetcher apiClient;

    public RemoteRecommendSource() {
        this.apiClient = CooperConfigFetcher.getInstance();
    }

    @Override
    public Observable<List<LiveChannelModel>> getRecommendChannels(String linkShowId, int cardCountLimit) {
        LogUtils.i("Live/Data/LiveTvServerDataSource", "getRecommendChannels: ");
        RequestParams.DvbRequestParams headers = new RequestParams.DvbRequestParams();
        String passport = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        headers.addHeader("X-Request-Id", UUID.randomUUID().toString());
        headers.addHeader("X-Device-Id", TVApiConfig.get().getPassportId());
        headers.addHeader("Cookie", "P00001=" + passport);
        Map<String, String> params = new HashMap();
        params.put("open_token", GetInterfaceTools.getIGalaAccountManager().getOpenToken());
        params.put("card_count_limit", String.valueOf(cardCountLimit));
        // Fusion builds send scni_lch on home versions and scni_apk otherwise; other builds send 2
        // for DVB live and 1 for the rest.
        if (GroupAccountUtils.isSccnFusion()) {
            params.put("device_version", Project.getInstance().getBuild().isHomeVersion() ? "scni_lch" : "scni_apk");
        } else {
            params.put("device_version", GroupAccountUtils.isDvbLive() ? "2" : "1");
        }
        // The signature is computed over the map as it stands, so every field it must cover has to
        // be put before this line. The sign entry itself is added after computing and is not part
        // of its input.
        params.put("sign", ITVApiDataProvider.getInstance().sign(params, Project.getInstance().getBuild().getOprSecretKey()));
        headers.addBodyParams(params);
        LiveApiRequest<RecommendChannelsAPIModel> request = new LiveApiRequest(com.norlelor.video.lib.share.common.configs.ApiConfig.getDomain() + "/public/api/config/live_recommend_card", "POST");
        request.setParams(headers.build());
        // Tags the request with linkShowId; this is the only use of that argument here.
        request.setTag(linkShowId);
        request.setResponseClass(RecommendChannelsAPIModel.class);
        // concatMap emits converted lists in the order responses arrive and finishes each
        // conversion before handling the next.
        return this.apiClient.request(request).concatMap(new Function<RecommendChannelsAPIModel, ObservableSource<? extends List<LiveChannelModel>>>() {
            @Override
            public ObservableSource<? extends List<LiveChannelModel>> apply(RecommendChannelsAPIModel recommendChannelsAPIModel) {
                return new RecommendChannelsCallback().convert(recommendChannelsAPIModel);
            }
        });
    }
}
