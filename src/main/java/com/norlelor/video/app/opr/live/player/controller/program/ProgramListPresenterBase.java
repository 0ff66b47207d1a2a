/*
 * Loads a channel's program list for a date and passes it to a ProgramListViewCallback. It also
 * turns a click on a replayable program into a playback event. loadPrograms stores the channel,
 * the date and the loading flag, then posts message 1 to a main-looper handler. The handler
 * records the channel being loaded and calls loadProgramList. That method starts the timeout timer
 * and subscribes to the data source on the io scheduler, with results delivered on the main
 * thread. onSuccess and onFailure stop the timer and touch the view only while it is set and
 * active. A playback click posts a StartPlaybackEvent holding PlaybackData for every replayable
 * program.
 */
package com.norlelor.video.app.opr.live.player.controller.program;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.norlelor.video.app.opr.live.data.model.LivePlayDate;
import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;
import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.app.opr.live.data.model.PlaybackTask;
import com.norlelor.video.app.opr.live.pingback.LiveClickPingback;
import com.norlelor.video.app.opr.live.pingback.LivePingback;
import com.norlelor.video.app.opr.live.player.controller.TimeoutTimer;
import com.norlelor.video.app.opr.live.player.controller.channel.LiveChannelsPresenter;
import com.norlelor.video.app.opr.live.player.controller.event.StartPlaybackEvent;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.utilsopr.rxjava.BasePresenter;
import com.norlelor.video.lib.share.utilsopr.rxjava.PresenterObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProgramListPresenterBase extends BasePresenter<List<LiveProgramModel>> implements ProgramListPresenter {
    private   ProgramListViewCallback viewCallback;
    protected boolean         showLoading;
    protected LivePlayDate    playDate;
    protected LiveChannelModel channelModel;
    protected String logTag   = "Live/LiveProgramListPresenter";
    protected String cacheKey = "live_programs";
    protected List<LiveProgramModel> programs;
    /**
     * Set by the handler when a load actually starts; onSuccess copies it into programsChannel.
     */
    private LiveChannelModel loadingChannel;
    /**
     * The channel the current programs list belongs to. createPlaybackData puts it into every
     * PlaybackData.
     */
    private LiveChannelModel programsChannel;
    protected final LiveDataSource     dataSource;
    protected       TimeoutTimer       timeoutTimer;
    private ProgramListHandler handler;

    /**
     * A main-looper handler that holds the presenter through a WeakReference, so a queued message
     * does not keep a released presenter reachable. Message 1 is the only one it acts on.
     */
    private static class ProgramListHandler extends MonitorHandler {
        private final WeakReference<ProgramListPresenterBase> presenterRef;

        public ProgramListHandler(ProgramListPresenterBase presenter) {
            super(Looper.getMainLooper());
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message message) {
            // The presenter has already been collected, so the message is dropped.
            if (presenterRef.get() == null) {
                return;
            }
            ProgramListPresenterBase presenter = presenterRef.get();

            switch (message.what) {
                case 1: {
                    // Snapshots the channel at the moment the load starts, so onSuccess can tag
                    // the result with it.
                    presenter.loadingChannel = presenter.channelModel;
                    presenter.loadProgramList();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    public ProgramListPresenterBase(LiveDataSource dataSource) {
        this.dataSource = dataSource;
        handler = new ProgramListHandler(this);
        programs = new ArrayList<>();
        timeoutTimer = new TimeoutTimer<>(this);
    }

    /**
     * Keeps only programs whose isEnablePlaybackProgram is true, in list order. Indices in the
     * result therefore skip the entries that cannot be replayed.
     */
    private List<PlaybackData> buildPlaybackDataList() {
        List<PlaybackData> list = new ArrayList<>();
        for (int i = 0; i < programs.size(); i++) {
            LiveProgramModel program = programs.get(i);
            if (program.isEnablePlaybackProgram()) {
                list.add(createPlaybackData(program));
            }
        }
        return list;
    }

    @Override
    public void onPlaybackProgramClick(int position) {
        if (position < 0 || position >= programs.size()) {
            LogUtils.e(logTag, "invalid data: position=", position, ", list size=", programs.size());
            return;
        }
        List<PlaybackData> list = buildPlaybackDataList();
        if (list == null || list.isEmpty()) {
            LogUtils.e(logTag, "handleClickPlaybackProgramEvent: playbackDataList is empty!");
            return;
        }
        // The clicked entry must itself be replayable, even when other entries are.
        if (!programs.get(position).isEnablePlaybackProgram()) {
            LogUtils.e(logTag, "program does not allow playback: position=", position);
            return;
        }
        // Turns the adapter position into an index in the filtered playback list by counting the
        // replayable programs before it. Example: with flags [true, false, true, true] and
        // position 3, the count is 2, which selects the third entry of the three-item list.
        int playbackIndex = 0;
        for (int i = 0; i < position; i++) {
            if (programs.get(i).isEnablePlaybackProgram()) {
                playbackIndex++;
            }
        }
        postPlaybackEvent(playbackIndex, list);
    }

    @Override
    public void onTimeout() {
        // The loading view is shown only when the current load asked for it. onSuccess and
        // onFailure cancel the timer so this does not fire after a result.
        if (showLoading && viewCallback != null) {
            viewCallback.showLoadingView();
        }
    }

    @Override
    public void release() {
        super.release();
        dataSource.isAvailable(cacheKey);
        // With viewCallback null, any result that still arrives returns early in onSuccess and
        // onFailure.
        viewCallback = null;
        timeoutTimer.cancelAll();
        // Drops a queued message 1, so loadProgramList cannot run after release.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void cancelPendingLoad() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancelAll();
        }
        dataSource.isAvailable(cacheKey);
    }

    @Override
    public int getFocusPosition() {
        // Finds the index of the first live program. playIndex starts at 0 and is set to -1 after
        // each entry that is not live. An empty list therefore keeps 0, and a list with no live
        // entry ends at -1, which is then mapped to 0. Example: for [past, live, next] the loop
        // stops at 1.
        int playIndex = 0;
        if (!ListUtils.isEmpty(programs)) {
            for (int i = 0; i < programs.size(); i++) {
                LiveProgramModel program = programs.get(i);
                if (program.isLivingProgram()) {
                    playIndex = i;
                    break;
                }
                playIndex = -1;
            }
        }

        if (-1 == playIndex) {
            LogUtils.e(logTag, "getFocusPosition:No live show found! set  playIndex to 0");
            playIndex = 0;
        }

        return playIndex;
    }

    @Override
    public void setView(ProgramListViewCallback view) {
        viewCallback = view;
    }

    @Override
    public LiveChannelModel getCurrentChannel() {
        return channelModel;
    }

    @Override
    public void loadPrograms(LiveChannelModel channel, LivePlayDate date, boolean showLoading) {
        // A null channel, a null date or an empty channel id is rejected before any stored state
        // changes or any queued load is cancelled.
        if (channel == null) {
            LogUtils.e(logTag, "channelModel  is null!");
            return;
        }
        if (date == null) {
            LogUtils.e(logTag, "playData is null!");
            return;
        }
        if (TextUtils.isEmpty(channel.getId())) {
            LogUtils.e(logTag, "channel is empty!");
            return;
        }

        this.showLoading = showLoading;
        playDate = date;
        channelModel = channel;

        // 列表为空时立即加载，否则延迟加载
        handler.removeMessages(1);
        // The removeMessages call above keeps at most one load pending. Repeated calls within 100
        // ms while programs are shown end in a single load that uses the last stored channel and
        // date.
        if (ListUtils.isEmpty(programs)) {
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessageDelayed(1, 100);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        // The timer is cancelled first, even when the view is gone.
        timeoutTimer.cancel();
        if (viewCallback == null || !viewCallback.isActive()) {
            return;
        }
        if (showLoading) {
            viewCallback.hideLoadingView();
        }
        viewCallback.onLoadLiveProgramListFailure();
    }

    /**
     * 发送节目列表点击Pingback
     */
    @Override
    public void sendPingback() {
        // The s2 source value depends on dataSource.isReminderSet for the current category's id.
        if (dataSource.isReminderSet(LiveChannelsPresenter.getCurrentCategory().getId())) {
            LivePingback.setS2Source("mychannel");
        } else {
            LivePingback.setS2Source("live_epg");
        }

        // Sends the click with the current category name and the name of the channel last accepted
        // by loadPrograms.
        LiveClickPingback.sendLiveEpgClick("节目列表", LiveChannelsPresenter.getCurrentCategory().getName(), getCurrentChannel().getName());
    }

    protected PlaybackData createPlaybackData(LiveProgramModel program) {
        PlaybackData playbackData = new PlaybackData();
        playbackData.setProgramId(program.getProgramId());
        playbackData.setBeginTime(program.getBeginTime());
        playbackData.setEndTime(program.getEndTime());
        playbackData.setProgramName(program.getProgramName());
        // Every playback entry points at the channel the programs were loaded for.
        playbackData.setLiveChannelModel(programsChannel);
        return playbackData;
    }

    protected void loadProgramList() {
        // Dereferences channelModel and playDate, which loadPrograms has already checked are not
        // null.
        if (LogUtils.mIsDebug) {
            LogUtils.i(logTag,
                       "start loadProgramList: channelModel=", channelModel.getName(),
                       ", playDate=", playDate.getDate());
        }
        // Started before subscribing, so onTimeout can show the loading view if no result arrives
        // in time.
        timeoutTimer.start();
        Observable<List<LiveProgramModel>> observable =
                dataSource
                        .getPrograms(channelModel, playDate, cacheKey)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
        PresenterObserver observer = new PresenterObserver(logTag, newRequestId(), this);
        observable.subscribe(observer);
    }

    @Override
    public void onSuccess(List<LiveProgramModel> programs) {
        timeoutTimer.cancel();
        if (viewCallback == null || !viewCallback.isActive()){
            return;
        }
        if (showLoading) {
            viewCallback.hideLoadingView();
        }
        // The old list is cleared before the new one is checked. An empty result therefore leaves
        // programs empty, and the next loadPrograms call loads without the delay.
        this.programs.clear();
        programsChannel = loadingChannel;
        if (ListUtils.isEmpty(programs)) {
            viewCallback.onLoadLiveProgramListFailure();
        } else {
            this.programs.addAll(programs);
            // The view receives the presenter's own list instance, which later loads clear and
            // refill.
            viewCallback.onLoadLiveProgramListSuccess(this.programs);
        }
    }

    /**
     * position is an index into list, not an adapter position.
     */
    protected void postPlaybackEvent(int position, List<PlaybackData> list) {
        PlaybackTask task = new PlaybackTask(position, list);
        StartPlaybackEvent event = new StartPlaybackEvent();
        event.setPlaybackTask(task);
        ExtendDataBus.getInstance().postValue(event);
    }
}
