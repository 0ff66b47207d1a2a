/*
 * A TV channel list panel that owns three presenters: one for the channel list, one for
 * per-category program details, and one that loads and periodically refreshes details for all
 * channels. onFinishInflate builds the list and the presenters, onAttachedToWindow starts the
 * channel and all-details loads, and onDetachedFromWindow releases all three. Channel results are
 * applied only while screenSwitched is true. A successful channel load sets the adapter and focus,
 * then requests category details first from the cache and then from the network. The active flag,
 * exposed through isActive, tells the presenters whether to keep reporting or refreshing; hide()
 * clears it and show() sets it again.
 */
package com.norlelor.video.app.opr.live.player.controller.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.live.data.model.LiveChannelDetail;
import com.norlelor.video.app.opr.live.pingback.LivePerformancePingback;
import com.norlelor.video.app.opr.live.pingback.LiveShowPingBack;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.player.controller.LiveControllerView;
import com.norlelor.video.app.opr.live.player.controller.ListItemListener;
import com.norlelor.video.app.opr.live.player.controller.LivePlayerListContentView;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.utils.BitmapUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.ViewObserverRegistry;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utilsopr.rxjava.RxJavaErrorModel;
import com.sccngitv.rzd.R;

import java.util.List;

/**
 * 直播频道列表视图
 */
public class LiveChannelListView extends LivePlayerListContentView implements ChannelListView,
        ChannelDetailsView, ActiveCheckable {
    private static final String TAG = "Live/LiveChannelListView";

    private InitAllChannelDetailsContract initAllDetailsPresenter;
    private LiveChannelsPresenter channelPresenter;
    private LiveChannelDetailsPresenter detailsPresenter;

    private LiveChannelsAdapter channelAdapter;
    private ChannelListListener listStateListener;

    // 列表是否在活动状态
    private boolean active = false;

    private ViewTreeObserver.OnDrawListener drawListener;
    private ViewObserverRegistry viewObserverRegistry;
    /**
     * Created without a looper argument, so it posts to the thread that constructs the view; used
     * to defer draw-listener removal.
     */
    private final Handler handler = new Handler();

    // 失去焦点后显示展开样式的位置
    private int spreadPosition = -1;
    // 是否整屏切换状态
    private boolean screenSwitched = false;
    // 列表加载完成后是否请求焦点
    private boolean requestFocusOnLoad = true;
    // 列表项焦点是否发生过变化
    private boolean itemFocusChanged = false;

    private Runnable removeDrawListenerRunnable = new Runnable() {
        @Override
        public void run() {
            removeOnDrawListener();
        }
    };

    private ListItemListener itemListener = new ListItemListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            if (holder == null) {
                return;
            }
            // The switch start time is stored on the shared static field before the click is
            // processed.
            LiveControllerView.startSwitchChannelTime = SystemClock.elapsedRealtime();
            onItemClicked(holder.getLayoutPosition());
        }

        @Override
        public void onItemFocusChanged(RecyclerView.ViewHolder holder, boolean hasFocus) {
            // Focus changes while the list isn't shown are ignored, including the style changes
            // below.
            if (!isShown()) {
                LiveLog.infoLog(TAG, "onItemFocusChanged: isShown = ", isShown());
                return;
            }

            if (holder == null) {
                return;
            }

            final int position = holder.getLayoutPosition();
            // Assumes every row view is a LiveChannelsItemView; any other type would throw
            // ClassCastException.
            LiveChannelsItemView curItem = (LiveChannelsItemView) holder.itemView;
            if (curItem == null) {
                return;
            }

            setItemFocusChanged(true);
            LiveLog.debugLog(TAG, "onItemFocusChanged position = ", position, "/", hasFocus);
            if (hasFocus) {
                // 获取焦点
                curItem.showFocusStyle();
                spreadPosition = -1;
            } else {
                LiveLog.debugLog(TAG, "onItemFocusChanged spreadPosition=", spreadPosition,
                        ", position=", position, ", hasFocus", hasFocus());
                // 失去焦点：展开位置显示展开样式，其余恢复普通样式
                if (spreadPosition > -1 && spreadPosition == position) {
                    // A row losing focus takes the spread look only if onFocusLost already
                    // recorded its position. For example, spreadPosition 3 with position 3 gives
                    // the spread look, while position 5 gives the normal look.
                    curItem.showSpreadStyle();
                } else {
                    curItem.showNormalStyle();
                }
            }
            AnimationUtil.zoomAnimation(curItem, hasFocus, 1.05f, 300, false);
        }

        @Override
        public void onFocusLost(RecyclerView.ViewHolder holder) {
            if (holder == null) {
                return;
            }
            // Records the row losing focus as spreadPosition; -1 means none, and focus gain,
            // hide() and resetSpreadPosition restore -1.
            spreadPosition = holder.getLayoutPosition();
            LiveLog.debugLog(TAG, "onFocusLost position = ", spreadPosition);
        }
    };

    private void addOnDrawListener() {
        if (viewObserverRegistry != null) {
            LogUtils.d(TAG, "addOnDrawListener");
            viewObserverRegistry.addDrawListener(drawListener);
        }
    }

    private void initChannelViews(Context context) {
        initView();
        initDrawListener();

        setListParams(ResourceUtil.getDimen(R.dimen.dimen_331dp),
                ResourceUtil.getDimen(R.dimen.dimen_84dp), ResourceUtil.getDimen(R.dimen.dimen_672dp));
        setDividerHeight(ResourceUtil.getDimen(R.dimen.dimen_14dp));

        channelAdapter = new LiveChannelsAdapter(context);
    }

    /**
     * Must run after initChannelViews and before onAttachedToWindow uses the presenters; it also
     * marks the view active.
     */
    private void initData() {
        setListListener(itemListener);
        active = true;
        channelPresenter = LiveComponentProvider.createLiveChannelsPresenter();
        channelPresenter.setChannelListView(this);

        detailsPresenter = LiveComponentProvider.createChannelListController();
        detailsPresenter.setDetailsView(this);

        initAllDetailsPresenter = LiveComponentProvider.createChannelController();
        // This view acts as the checker, so the all-details refresh stops once active turns false.
        initAllDetailsPresenter.setActiveChecker(this);
    }

    private void initDrawListener() {
        // ViewTreeObserver.OnDrawListener exists only from API 16; on older releases the registry
        // stays null and adding or removing the listener does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Detaches the listener from any previous registry before replacing it, which matters
            // when hide() rebuilds the views.
            removeOnDrawListener();
            viewObserverRegistry = new ViewObserverRegistry(listView);
            drawListener = new ViewTreeObserver.OnDrawListener() {
                @Override
                public void onDraw() {
                    LivePerformancePingback.trackChnRenderTime(false);
                    // Removal is posted rather than done inside onDraw, so it runs after the
                    // current draw pass; render time is tracked on each draw until then.
                    handler.post(removeDrawListenerRunnable);
                }
            };
        }
    }

    private void onItemClicked(int clickedPosition) {
        if (listStateListener != null) {
            listStateListener.onClickChannelListItem();
        }
        // Marks the clicked row as playing in the adapter before the presenter switches the
        // channel.
        setPlayingIndex(clickedPosition);
        channelPresenter.onChannelClicked(clickedPosition);
    }

    private void removeOnDrawListener() {
        if (viewObserverRegistry != null) {
            LogUtils.d(TAG, "removeOnDrawListener");
            viewObserverRegistry.removeDrawListener(drawListener);
        }
    }

    public LiveChannelListView(Context context) {
        super(context);
    }

    public LiveChannelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveChannelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void changeChannelNow() {
        channelPresenter.changeChannelNow();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    public boolean isEnableShow() {
        return channelPresenter.isChannelSwitchReady();
    }

    public boolean isItemFocusChanged() {
        return itemFocusChanged;
    }

    public LiveChannelModel getSpreadPositionData() {
        // Reading the data also stores the focused position as spreadPosition.
        spreadPosition = getFocusPosition();
        return channelPresenter.getChannelAt(spreadPosition);
    }

    @Override
    public void hide() {
        if (getVisibility() == VISIBLE) {
            LogUtils.d(TAG, "hide hasFocus :", hasFocus(), " isFcoused:", isFcoused());
            // 子view持有焦点时重建列表视图
            if (hasFocus() && !isFocused()) {
                // hasFocus without isFocused means a child row holds focus; the list is rebuilt
                // with fresh views and a new adapter that only a later onLoadChannelsSuccess
                // installs.
                removeAllViews();
                initChannelViews(getContext());
            }
            super.hide();
            spreadPosition = -1;
            setItemFocusChanged(false);
        }
        // 取消正在加载的任务
        channelPresenter.cancelPendingLoad();
        // These steps run even when the view is already hidden, so each call cancels pending
        // channel loads and clears active.
        active = false;

        // 手动回收背景图
        if (getBackground() != null) {
            // Releases the background that show() sets, which show() loads again next time.
            BitmapUtils.releaseDrawable(this);
        }
    }

    public void notifyUserClickLivingProgram(LiveChannelModel data) {
        channelPresenter.changeChannel(data);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both loads start on every attach; channel results update the list only when
        // screenSwitched is true.
        channelPresenter.loadAllChannels();
        initAllDetailsPresenter.loadAllChannelDetails();
    }

    public void onCategoryListLoaded() {
        if (screenSwitched) {
            // The draw listener that records render time is attached only in the switched state.
            addOnDrawListener();
        }
    }

    protected void onChannelListLoaded(boolean success) {
        if (listStateListener != null) {
            listStateListener.onChannelListLoaded(success);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared first so that nothing reporting to this view during teardown sees it as active.
        active = false;
        channelPresenter.release();
        detailsPresenter.release();
        initAllDetailsPresenter.release();
        removeOnDrawListener();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initChannelViews(getContext());
        initData();
    }

    @Override
    public void onLoadChannelDetailsFailure() {
        LiveLog.errorLog(TAG, "Load channel details Failure ");
    }

    @Override
    public void onLoadChannelDetailsSuccess(List<LiveChannelDetail> channelDetails) {
        LiveLog.debugLog(TAG, "onLoadChannelDetailsSuccess size=", channelDetails.size());
        // Program names reach the adapter only in the switched state.
        if (screenSwitched) {
            channelAdapter.updateCurrentPrograms(channelDetails);
        }
    }

    @Override
    public void onLoadChannelsFailure(Throwable throwable) {
        LiveLog.errorWithThrowable(TAG, "Load channels Failure ", throwable);
        if (screenSwitched) {
            if (throwable instanceof RxJavaErrorModel) {
                RxJavaErrorModel errorModel = (RxJavaErrorModel) throwable;
                // The error code picks the message: history_data_empty shows the empty-history
                // text, and any other code or throwable type shows the generic list error.
                if (TextUtils.equals(errorModel.getErrorCode(), "history_data_empty")) {
                    showError(getResources().getString(R.string.a_oprlive_live_history_empty));
                } else {
                    showError(getResources().getString(R.string.a_oprlive_live_list_error));
                }
            } else {
                showError(getResources().getString(R.string.a_oprlive_live_list_error));
            }
        }

        // The listener hears of the failure even when no error is shown.
        onChannelListLoaded(false);
    }

    @Override
    public void onLoadChannelsSuccess(List<LiveChannelModel> data) {
        LiveLog.debugLog(TAG, "onLoadChannelListSuccess, size=", data.size());
        // Outside the switched state the data is ignored and the listener is not notified.
        if (!screenSwitched) {
            return;
        }
        int curPlayingIndex = channelPresenter.getPlayingIndex();
        // 设置正在播放的index
        channelAdapter.setPlayingIndex(curPlayingIndex);
        channelAdapter.setChannelModels(data);

        setAdapter(channelAdapter);
        showList();
        // Focus lands on the playing channel; requestFocus is skipped after
        // setRequestFocus(false).
        setFocusPosition(curPlayingIndex);
        if (requestFocusOnLoad) {
            requestFocus();
        }

        onChannelListLoaded(true);
        // Cached details are shown at once without merging, then a fetch runs without a loading
        // view. If that fetch fails, it falls back to the cache again, this time merged with the
        // channels.
        detailsPresenter.loadChannelDetailsFromCache(LiveChannelsPresenter.getCurrentCategory(), false);
        detailsPresenter.loadChannelDetailsByCategory(false, LiveChannelsPresenter.getCurrentCategory());
    }

    public void prepareChangeChannel(int index) {
        channelPresenter.prepareChangeChannel(index);
    }

    public void resetSpreadPosition() {
        spreadPosition = -1;
    }

    public void setCurrentChannel(LiveChannelModel channel) {
        channelPresenter.updateCurrentChannel(channel);
    }

    public void setItemFocusChanged(boolean itemFocusChanged) {
        this.itemFocusChanged = itemFocusChanged;
    }

    public void setListStateListener(ChannelListListener listStateListener) {
        this.listStateListener = listStateListener;
    }

    @Override
    public void setPlayingIndex(int index) {
        channelAdapter.setPlayingIndex(index);
    }

    public void setRequestFocus(boolean request) {
        requestFocusOnLoad = request;
    }

    public void show(LiveCategory category) {
        // Outside the switched state show() does nothing, not even setting active.
        if (screenSwitched) {
            Drawable background = BitmapUtils.getDrawable(getContext(), R.drawable.a_oprlive_channel_list_bg,
                    Bitmap.Config.ALPHA_8, 2);
            setBackgroundDrawable(background);

            active = true;
            channelPresenter.loadChannelListByCategory(true, category);
            LiveShowPingBack.showChannelList().send();
        }
    }

    @Override
    public void showLoadingView() {
        showLoading();
    }

    @Override
    public void hideLoadingView() {
        // ignore
    }

    public void startRequestFocus() {
        setRequestFocus(true);
        // If the list isn't shown yet, the flag alone makes the next successful channel load
        // request focus.
        if (isListShow()) {
            requestFocus();
        }
    }

    public void switchScreen(boolean screenSwitched) {
        this.screenSwitched = screenSwitched;
    }

    public void updateSpreadPosition() {
        spreadPosition = getFocusPosition();
    }
}
