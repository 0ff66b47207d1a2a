/*
 * Requests the live carousel channel list and wraps each entry in a ChannelModel. The list is
 * stored in HomeDataProvider, and listeners are then notified. The static carouselVersion is sent
 * with each request and replaced by the reply's t value after a non-empty success. It is reset to
 * "0" when the call fails or when the provider holds no channels, so the next request starts from
 * version 0.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.TVChannelListCarouselResult;
import com.norlelor.video.app.epg.home.data.provider.HomeDataProvider;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ChannelModel;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * [Home Project]Task to request the carousel [live]channel list in background
 */
public class CarouselRequestTask extends BaseTask {

    /**
     * Static, so every instance of this task shares one version value.
     */
    private static String carouselVersion = "0";
    /**
     * Reused buffer for converted channels; doWork clears it before each request so entries from
     * an earlier run are not kept.
     */
    private List<ChannelModel> channelList = new ArrayList<ChannelModel>();

    private void requestChannels() {
        // 本地没有频道数据时，从版本 0 重新请求
        if (CollectionUtils.isEmpty(HomeDataProvider.getInstance().getCarouselChannelList())) {
            carouselVersion = "0";
        }

        // The version argument is read here, after the empty-provider reset above.
        ITVApi.tv40LiveChnList().callSync(new IApiCallback<TVChannelListCarouselResult>() {
            @Override
            public void onSuccess(TVChannelListCarouselResult result) {
                LogUtils.d("home/CarouselRequestTask", "call success, size = ",
                        result == null || result.data == null ? 0 : result.data.size());
                // A null or empty reply leaves both the version and the stored list untouched.
                if(null != result && !CollectionUtils.isEmpty(result.data)) {
                    for (TVChannelCarousel dataBean : result.data) {
                        ChannelModel model = new ChannelModel(dataBean);
                        channelList.add(model);
                    }
                    // The reply's t value becomes the version sent on the next request.
                    carouselVersion = String.valueOf(result.t);
                    //保存 tv40LiveChnList接口返回的列表
                    HomeDataProvider.getInstance().saveCarouselChannelList(channelList);
                    //通知数据更新
                    HomeDataProvider.getInstance().notifyCarouselChannelUpdated();
                }
            }

            // Resetting on failure makes the next request start from version 0.
            @Override
            public void onException(ApiException e) {
                //接口异常，清掉version
                carouselVersion = "0";
            }

        },
                "2",
                "0",
                carouselVersion,
                "1.0");
    }

    @Override
    public void doAfterJob() {
        super.doAfterJob();

        // Resets the version again if the provider still has no channels after the work, for
        // example when the reply was empty.
        if (CollectionUtils.isEmpty(HomeDataProvider.getInstance().getCarouselChannelList())) {
            carouselVersion = "0";
        }

    }

    @Override
    public void doWork() {
        // When the carousel is switched off, nothing is requested and the previous version is
        // kept.
        if(Project.getInstance().getControl().isOpenCarousel()) {
            channelList.clear();
            requestChannels();
        }
    }
}
