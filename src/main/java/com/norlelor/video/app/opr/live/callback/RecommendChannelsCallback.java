/*
 * Converts a recommended-channels API response into a list of LiveChannelModel. Success requires
 * status code C00000 and a non-empty channel list. Any other case produces a failure Observable
 * that carries only a message.
 */
package com.norlelor.video.app.opr.live.callback;

import android.text.TextUtils;

import com.norlelor.video.app.opr.live.data.source.remote.tvserver.model.recommend.RecommendChannelsAPIModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   :直播推荐频道列表接口回调对象
 * </pre>
 */
public class RecommendChannelsCallback {
    public Observable<List<LiveChannelModel>> convert(RecommendChannelsAPIModel apiBean) {
        LogUtils.i("Live/Data/GetRecommendChannelsCallback", "GetRecommendChannelsCallback: convert");
        List<LiveChannelModel> recommendChannels = new ArrayList<>();
        String errorMsg = "";
        if (apiBean == null) {
            errorMsg = "channelsAPIModel is null!";
        } else if (TextUtils.equals("C00000", apiBean.status.code)) {
            List<LiveChannelModel> commonLiveChannels = apiBean.getChannelList();
            if (ListUtils.isEmpty(commonLiveChannels)) {
                errorMsg = "commonLiveChannels is null!";
            } else {
                // 将结果保存到列表
                recommendChannels.addAll(commonLiveChannels);
            }
        } else {
            errorMsg = "onFailure: error code=" + apiBean.status.code + " ,error msg= " + apiBean.status.msg + ", failDesc" + apiBean.status.failDesc;
        }
        // errorMsg alone decides the outcome, and every failure branch sets it.
        if (TextUtils.isEmpty(errorMsg)) {
            return ObservableHelper.createSuccess(recommendChannels);
        } else {
            return ObservableHelper.createFailure("Live/Data/GetRecommendChannelsCallback", errorMsg);
        }
    }
}
