/*
 * Loads the channels of a chosen category and the full channel list, and tracks which channel is
 * playing or about to play. loadChannelListByCategory posts message 0x1 to a main-looper handler,
 * which runs loadCategoryChannels. That request runs on an IO thread, and its result returns on
 * the main thread through ChannelsObserver, tagged with a request token so only the latest request
 * reaches the view. A TimeoutTimer is started for each load and cancelled when the result arrives;
 * its onTimeout callback shows the loading view. Up and down switching is done in two steps:
 * prepareChangeChannel picks a neighbour in the full list and posts a play event, then
 * changeChannelNow makes it current and posts a show event.
 */
package com.norlelor.video.app.opr.live.player.controller.channel;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.app.opr.live.pingback.LiveClickPingback;
import com.norlelor.video.app.opr.live.pingback.LivePingback;
import com.norlelor.video.app.opr.live.player.controller.TimeoutListener;
import com.norlelor.video.app.opr.live.player.controller.TimeoutTimer;
import com.norlelor.video.app.opr.live.player.controller.event.ChannelPlayEvent;
import com.norlelor.video.app.opr.live.player.controller.event.ChannelShowEvent;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.utilsopr.rxjava.AbsRxJavaObserver;
import com.norlelor.video.lib.share.utilsopr.rxjava.BaseDisposableHost;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LiveChannelsPresenter extends BaseDisposableHost implements TimeoutListener {
    private static final String TAG = "Live/Data/LiveChannelsPresenter";

    // 当前的类目
    private static LiveCategory currentCategory;

    private final LiveDataSource repository;
    private ChannelMessageHandler handler;
    private TimeoutTimer loadingHelper;

    // 页面渲染监听
    private ChannelListView channelListView;
    /**
     * Set false by each up or down step in prepareChangeChannel. Set true again only when
     * updateCurrentChannel gets a channel whose id equals that of the channel already current.
     */
    private boolean channelSwitchReady = true;

    /**
     * Token of the latest category request. A response carries the token it was started with and
     * is dropped unless it still matches this one.
     */
    private String requestToken;

    // 初始化全量频道列表
    private List<LiveChannelModel> allChannels = new ArrayList();
    /**
     * Cache keys are passed both to searchChannels and to the repository calls in release and
     * cancelPendingLoad.
     */
    private String allChannelsCacheKey = "live_init_all_channels";

    // 分类下的频道列表
    private List<LiveChannelModel> categoryChannels = new ArrayList();
    private String categoryChannelsCacheKey = "live_channels_by_category";

    // 正在播放的频道
    private LiveChannelModel currentChannel;

    // 预切换中的频道
    private LiveChannelModel pendingChannel;

    // 是否需要显示加载视图的标记
    private boolean loading;

    // 预切换频道在全量频道列表中的位置
    private int currentIndex;

    public LiveChannelsPresenter(LiveDataSource dataSource) {
        repository = dataSource;
        handler = new ChannelMessageHandler(this);
        loadingHelper = new TimeoutTimer<>(this);
    }

    private boolean isCurrentRequest(String token) {
        return TextUtils.equals(requestToken, token);
    }

    /**
     * Runs only from the handler, after currentCategory has been set; a new token is created
     * before subscribing, so any earlier response no longer matches.
     */
    private void loadCategoryChannels() {
        loadingHelper.start();
        LiveLog.debugLog(TAG, "start getChannels: liveCategory=", currentCategory.getName());
        requestToken = newRequestId();
        repository.searchChannels(currentCategory.getId(), categoryChannelsCacheKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChannelsObserver(requestToken, this));
    }

    private void handleChannelsLoaded(List<LiveChannelModel> channelModels) {
        loadingHelper.cancel();
        ChannelListView view = channelListView;
        // When the view is gone or inactive, the result is dropped and categoryChannels keeps its
        // previous contents.
        if (view == null || !view.isActive()) {
            return;
        }

        if (loading) {
            channelListView.hideLoadingView();
        }

        categoryChannels.clear();
        categoryChannels.addAll(channelModels);
        // The view is handed the presenter's own list, which later loads clear and refill in
        // place.
        channelListView.onLoadChannelsSuccess(categoryChannels);
    }

    private void handleChannelsFailure(Throwable th) {
        loadingHelper.cancel();
        ChannelListView view = channelListView;
        if (view == null || !view.isActive()) {
            return;
        }

        if (loading) {
            channelListView.hideLoadingView();
        }

        channelListView.onLoadChannelsFailure(th);
    }

    private void handleLoadFailure(String token, Throwable th) {
        LogUtils.e(TAG, "getChannels: onFailure", th);
        if (!isCurrentRequest(token)) {
            return;
        }

        handleChannelsFailure(th);
    }

    private void handleChannelsResponse(String token, List<LiveChannelModel> channelModels) {
        LiveLog.infoLog(TAG, "getChannels: onSuccess, channelModels.size=", channelModels.size());
        if (!isCurrentRequest(token)) {
            return;
        }

        // An empty result is routed to the failure path with a synthetic Throwable, so the view
        // never receives an empty success.
        if (ListUtils.isEmpty(channelModels)) {
            handleLoadFailure(token, new Throwable("channelModels is empty"));
            return;
        }

        handleChannelsLoaded(channelModels);

        // 如果是全频道列表
        if (TextUtils.equals("all_channels", currentCategory.getId())) {
            updateAllChannels(channelModels);
        }
    }

    private void postChannelChangeEvent(LiveChannelModel channelModel) {
        ChannelShowEvent channelShowEvent = new ChannelShowEvent(channelModel);
        ExtendDataBus.getInstance().postValue(channelShowEvent);
    }

    private void postPrepareChannelEvent(LiveChannelModel channelModel) {
        ChannelPlayEvent preparePlayEvent = new ChannelPlayEvent(channelModel);
        ExtendDataBus.getInstance().postValue(preparePlayEvent);
    }

    // 更新全量频道列表
    private void updateAllChannels(List<LiveChannelModel> channelModels) {
        // An empty list never replaces the full list, so earlier channels stay usable.
        if (!ListUtils.isEmpty(channelModels)) {
            allChannels.clear();
            allChannels.addAll(channelModels);
            LogUtils.d(TAG, "updateAllChannels: size=", channelModels.size());
        }
    }

    private int indexOfCurrentChannel() {
        // pendingChannel is checked first, so repeated presses step from the last prepared
        // channel, not from the playing one; indexOf returns -1 when the channel is absent.
        return pendingChannel == null ? allChannels.indexOf(currentChannel) : allChannels.indexOf(pendingChannel);
    }

    public static LiveCategory getCurrentCategory() {
        return currentCategory;
    }

    // 分类频道列表获取
    public void loadChannelListByCategory(boolean isLoading, LiveCategory liveCategory) {
        if (liveCategory == null) {
            LiveLog.infoLog(TAG, "loadChannelListByCategory: categoryId is empty");
            return;
        }
        currentCategory = liveCategory;
        loading = isLoading;
        // Removing any queued 0x1 first means that, when calls follow quickly, only the latest
        // category is loaded. The 10 ms delay applies only when a category list is already held.
        handler.removeMessages(0x1);
        if (ListUtils.isEmpty(categoryChannels)) {
            handler.sendEmptyMessage(0x1);
        } else {
            // 延迟发消息
            handler.sendEmptyMessageDelayed(0x1, 10L);
        }
    }

    // 预切换频道，只记录待切换的频道，不修改正在播放的频道
    public void prepareChangeChannel(int i) {
        LiveLog.debugLog(TAG, "prepareChangeChannel");

        // With no full list nothing can be chosen, so the full list is requested and this press is
        // not acted on.
        if (ListUtils.isEmpty(allChannels)) {
            LogUtils.e(TAG, "prepareChangeChannel: allLiveChannels is empty");
            loadAllChannels();
            return;
        }

        // Holds the list size, not an index.
        int channelIndex = allChannels.size();

        // Steps back with wraparound. With size 5: index 3 gives 2, index 0 wraps to 4, and -1
        // (channel not in the list) also becomes 4.
        if (i == -1) {
            channelSwitchReady = false;
            currentIndex = indexOfCurrentChannel();
            if (currentIndex <= channelIndex - 1 && currentIndex > 0) {
                currentIndex -= 1;
            } else {
                currentIndex = channelIndex - 1;
            }

            if (currentIndex < 0) {
                currentIndex = 0;
            }
            postPrepareChannelEvent(allChannels.get(currentIndex));
        } else if (i == 1) {
            channelSwitchReady = false;
            currentIndex = indexOfCurrentChannel();
            if (currentIndex < channelIndex - 1) {
                currentIndex += 1;
            } else {
                currentIndex = 0;
            }

            if (currentIndex < 0) {
                currentIndex = 0;
            }
            postPrepareChannelEvent(allChannels.get(currentIndex));
        }

        LogUtils.d(TAG, "prepareChangeChannel currentIndex=", currentIndex);

        // For a value of i other than -1 or 1, currentIndex keeps its earlier value and
        // pendingChannel is set from it.
        if (currentIndex >= 0) {
            pendingChannel = allChannels.get(currentIndex);
        }
    }

    /**
     * Always clears pendingChannel, so the next step in prepareChangeChannel starts from this
     * channel.
     */
    public void updateCurrentChannel(LiveChannelModel channelModel) {
        if (currentChannel != null && TextUtils.equals(currentChannel.getId(), channelModel.getId())) {
            channelSwitchReady = true;
        }
        currentChannel = channelModel;
        pendingChannel = null;
    }

    public void setChannelListView(ChannelListView channelListView) {
        this.channelListView = channelListView;
    }

    @Override
    public void onTimeout() {
        // Shows the loading view only when the caller of loadChannelListByCategory asked for it
        // and a view is attached.
        if (loading && channelListView != null) {
            channelListView.showLoadingView();
        }
    }

    @Override
    public void release() {
        super.release();

        repository.isAvailable(allChannelsCacheKey);
        repository.isAvailable(categoryChannelsCacheKey);

        // Detaching the view makes handleChannelsLoaded and handleChannelsFailure return early for
        // any result that still arrives.
        channelListView = null;
        loadingHelper.cancelAll();
        // Passing null removes every queued message and callback, so no queued category load runs
        // after release.
        handler.removeCallbacksAndMessages(null);
    }

    public void cancelPendingLoad() {
        handler.removeCallbacksAndMessages(null);
        loadingHelper.cancel();
        // Clearing the token makes isCurrentRequest reject the response of a request already in
        // flight.
        requestToken = null;

        repository.isAvailable(categoryChannelsCacheKey);
    }

    /**
     * Sets the current channel directly without touching pendingChannel or the playing index; it
     * is used for clicks on the category list.
     */
    public void changeChannel(LiveChannelModel channelModel) {
        if (channelModel == null) {
            LiveLog.infoLog(TAG, "changeChannel: targetChannel is null");
            return;
        }
        LiveLog.debugLog(TAG, "changeChannel: targetChannel = ", channelModel);
        currentChannel = channelModel;
        postChannelChangeEvent(channelModel);
    }

    /**
     * Plays the channel at currentIndex from the last prepareChangeChannel; the index points into
     * the full list, and the view gets the channel's position in the category list.
     */
    public void changeChannelNow() {
        if (ListUtils.isEmpty(allChannels)) {
            LiveLog.infoLog(TAG, "changeChannelNow: allLiveChannels is empty!");
            return;
        }

        LiveLog.logSwitchChannelSpendTime("changeChannelNow");

        if (currentIndex >= 0) {
            currentChannel = allChannels.get(currentIndex);
            postChannelChangeEvent(currentChannel);
            // getPlayingIndex maps the channel from the full list to its position in the category
            // list, which can be -1 if that category does not contain it.
            channelListView.setPlayingIndex(getPlayingIndex());
            pendingChannel = null;
            LiveLog.debugLog(TAG, "changeChannelNow: currentIndex=", currentIndex, ", currentPlayChannel=", currentChannel);
        }
    }

    public LiveChannelModel getChannelAt(int i) {
        // Only an empty list or a negative i gives null; i must also be less than the list size.
        if (ListUtils.isEmpty(categoryChannels) || i < 0) {
            return null;
        }
        return categoryChannels.get(i);
    }

    public int getPlayingIndex() {
        // Returns 0 when no category list is held, and -1 when the current channel is not in it,
        // because indexOf compares with equals.
        int index = 0;
        if (!ListUtils.isEmpty(categoryChannels)) {
            index = categoryChannels.indexOf(currentChannel);
        }

        LiveLog.debugLog(TAG, "getPlayingIndex: playingIndex=", index, ", currentPlayChannel=", currentChannel);
        return index;
    }

    /**
     * i is a position in categoryChannels. Before switching, the pingback source is set according
     * to whether a reminder is set for the current category.
     */
    public void onChannelClicked(int i) {
        if (ListUtils.isEmpty(categoryChannels)) {
            LiveLog.infoLog(TAG, "handleClickChannelItemEvent: categoryChannelList is empty");
            return;
        }

        LiveChannelModel channelModel = categoryChannels.get(i);

        LivePingback.setDefaultVvFrom("click");
        if (repository.isReminderSet(currentCategory.getId())) {
            LivePingback.setS2Source("mychannel");
        } else {
            LivePingback.setS2Source("live_epg");
        }
        LiveClickPingback.sendLiveEpgClick("频道列表", currentCategory.getName(), channelModel.getName());
        changeChannel(channelModel);
    }

    /**
     * Unlike category loads, this request uses no token, loading timer or view. Its result only
     * refreshes allChannels, and an empty result is ignored.
     */
    public void loadAllChannels() {
        LiveLog.debugLog(TAG, "getAllLiveChannelList");
        repository.searchChannels("all_channels", allChannelsCacheKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxJavaObserver<List<LiveChannelModel>>(this) {
                    @Override
                    public void onNext(List<LiveChannelModel> t) {
                        super.onNext(t);
                        if (ListUtils.isEmpty(t)) {
                            LiveLog.infoLog(TAG, "getAllLiveChannelList: onSuccess, channelModels is empty");
                            return;
                        }
                        updateAllChannels(t);
                    }
                });
    }

    public boolean isChannelSwitchReady() {
        return channelSwitchReady;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Runs on the main looper and holds the presenter weakly, so a queued message does not keep a
     * released presenter reachable.
     */
    private static class ChannelMessageHandler extends MonitorHandler {
        private final WeakReference<LiveChannelsPresenter> presenterRef;

        ChannelMessageHandler(LiveChannelsPresenter presenter) {
            super(Looper.getMainLooper());
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message message) {
            if (presenterRef.get() == null) {
                return;
            }
            LiveChannelsPresenter presenter = presenterRef.get();
            // 0x1 is the only message handled; it triggers a category load.
            if (message.what == 0x1) {
                presenter.loadCategoryChannels();
            }
        }
    }

    /**
     * Keeps the token captured when the request started, so the presenter can tell a stale
     * response from the current one.
     */
    private static class ChannelsObserver extends AbsRxJavaObserver<List<LiveChannelModel>> {
        private final String requestToken;

        ChannelsObserver(String requestToken, LiveChannelsPresenter presenter) {
            super(presenter);
            this.requestToken = requestToken;
        }

        @Override
        public void onNext(List<LiveChannelModel> t) {
            super.onNext(t);
            LiveLog.infoLog(TAG, "getChannels: onSuccess, channelModels.size=", t.size());
            LiveChannelsPresenter presenter = (LiveChannelsPresenter) getHost();
            // getHost is null-checked before use; the presenter then applies the token check
            // itself.
            if (presenter != null) {
                presenter.handleChannelsResponse(requestToken, t);
            }
        }

        @Override
        public void onError(Throwable th) {
            super.onError(th);
            LiveChannelsPresenter presenter = (LiveChannelsPresenter) getHost();
            if (presenter != null) {
                presenter.handleLoadFailure(requestToken, th);
            }
        }
    }
}
