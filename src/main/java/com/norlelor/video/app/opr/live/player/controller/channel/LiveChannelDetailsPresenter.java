/*
 * Fetches program details for one category on an IO thread and reports them to a
 * ChannelDetailsView only while that view says it is active. Successful lists are saved in
 * LivePlayerDataProvider under the category id. An empty or failed fetch reports failure, then
 * falls back to the cached details for the last requested category, merged with that category's
 * channel list and written back to the cache. Either load method makes its category the
 * currentCategory that later callbacks use. setDetailsView should precede loads, since a null view
 * silences all reporting.
 */
package com.norlelor.video.app.opr.live.player.controller.channel;

import com.norlelor.video.app.opr.live.data.model.LiveChannelDetail;
import com.norlelor.video.app.opr.live.player.controller.LivePlayerDataProvider;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.utilsopr.rxjava.BasePresenter;
import com.norlelor.video.lib.share.utilsopr.rxjava.PresenterObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 按分类加载频道节目详情的presenter,加载结果反馈给频道节目信息视图
 * </p>
 */
public class LiveChannelDetailsPresenter extends BasePresenter<List<LiveChannelDetail>> {
    private static final String TAG = "Live/Data/LiveChannelDetailsPresenter";

    private final LiveDataSource dataSource;
    private ChannelDetailsView view;
    /**
     * Passed to the data source with each fetch and again in release().
     */
    private String cacheKey = "live_details_by_category";

    /**
     * Remembered from the last loadChannelDetailsByCategory call, so both notify paths hide the
     * loading view only if that call showed it.
     */
    private boolean showLoading;
    private LiveCategory currentCategory;

    public LiveChannelDetailsPresenter(LiveDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Returns one entry per channel in the order of models: the detail in details that equals a
     * probe carrying just the channel id, else the bare probe. Example: models A, B, C with
     * details holding only B gives [probe A, detail B, probe C], and details for other channels
     * are dropped. With null or empty models, details is returned unchanged.
     */
    private List<LiveChannelDetail> mergeWithChannels(List<LiveChannelDetail> details,
                                                     List<LiveChannelModel> models) {
        if (ListUtils.isEmpty(models)) {
            return details;
        }

        List<LiveChannelDetail> merged = new ArrayList<>();
        LiveChannelDetail temp;
        for (LiveChannelModel model : models) {
            temp = new LiveChannelDetail();
            temp.setChannelId(model.getId());

            int index = details.indexOf(temp);
            if (index >= 0) {
                temp = details.get(index);
            }

            merged.add(temp);
        }

        return merged;
    }

    private void notifySuccess(List<LiveChannelDetail> details) {
        if (view != null && view.isActive()) {
            if (showLoading) {
                view.hideLoadingView();
            }
            // A null or empty list is reported as a failure rather than as an empty success.
            if (details == null || details.isEmpty()) {
                view.onLoadChannelDetailsFailure();
            } else {
                view.onLoadChannelDetailsSuccess(details);
            }
        }
    }

    private void notifyFailure() {
        if (view != null && view.isActive()) {
            if (showLoading) {
                view.hideLoadingView();
            }
            view.onLoadChannelDetailsFailure();
        }
    }

    @Override
    public void release() {
        super.release();
        dataSource.isAvailable(cacheKey);
        view = null;
    }

    @Override
    protected void onFailure(Throwable error) {
        notifyFailure();
        // After reporting failure, cached details for the same category are tried, so the view may
        // receive a failure followed by a success.
        loadChannelDetailsFromCache(currentCategory, true);
    }

    /**
     * 根据分类请求频道节目详情
     *
     * @param showLoading     是否显示loading
     * @param liveCategory 频道分类
     */
    public void loadChannelDetailsByCategory(boolean showLoading, LiveCategory liveCategory) {
        if (liveCategory == null) {
            LiveLog.infoLog(TAG, "loadChannelDetailsFromCache: category is null");
            return;
        }

        currentCategory = liveCategory;
        this.showLoading = showLoading;
        if (showLoading && view != null) {
            view.showLoadingView();
        }

        LiveLog.debugLog(TAG, "loadChannelDetailsByCategory");
        dataSource.getChannelDetailsOf(liveCategory, cacheKey).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new PresenterObserver<>(TAG, newRequestId(), this));
    }

    /**
     * 从缓存中取出频道节目详情
     *
     * @param currentCategory 当前请求分类
     * @param addChannels     是否按分类的频道列表补全频道详情
     */
    public void loadChannelDetailsFromCache(LiveCategory currentCategory, boolean addChannels) {
        LiveLog.debugLog(TAG, "loadChannelDetailsFromCache");
        if (currentCategory == null) {
            LiveLog.infoLog(TAG, "loadChannelDetailsFromCache: category is null");
            return;
        }

        this.currentCategory = currentCategory;
        List<LiveChannelDetail> channelDetails = LivePlayerDataProvider.getInstance().
                getChannelDetailsByCategory(currentCategory.getId());
        // A cache miss returns without notifying the view at all.
        if (channelDetails == null || channelDetails.isEmpty()) {
            LiveLog.infoLog(TAG, "loadChannelDetailsFromCache: channelDetails is empty");
            return;
        }

        LiveLog.debugLog(TAG, "loadChannelDetailsFromCache: channelDetails.size=", channelDetails.size());
        // addChannels is true on the failure path, where the cached list is padded to the
        // category's full channel list before display and saving.
        if (addChannels) {
            List<LiveChannelModel> channelModels = dataSource.getChannelsOf(currentCategory);
            List<LiveChannelDetail> merged = mergeWithChannels(channelDetails, channelModels);
            notifySuccess(merged);
            // The merged list is saved back to the cache.
            LivePlayerDataProvider.getInstance().saveChannelDetails(currentCategory.getId(), merged);
        } else {
            notifySuccess(channelDetails);
        }
    }

    @Override
    protected void onSuccess(List<LiveChannelDetail> data) {
        // An empty fetch is treated as a failure, which also triggers the cache fallback.
        if (ListUtils.isEmpty(data)) {
            onFailure(new Throwable("loadChannelDetailsByCategory: channelDetails is empty"));
            return;
        }

        LiveLog.debugLog(TAG, "loadChannelDetailsByCategory: onSuccess, channelDetails.size="
                , data.size());
        notifySuccess(data);
        // Saved under the id of currentCategory, which was set when the request started.
        LivePlayerDataProvider.getInstance().saveChannelDetails(currentCategory.getId(), data);
    }

    public void setDetailsView(ChannelDetailsView view) {
        this.view = view;
    }
}
