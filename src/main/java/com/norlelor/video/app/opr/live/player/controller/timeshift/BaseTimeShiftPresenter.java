/*
 * Shared presenter logic for time-shift seek bars. attachView stores the view and then calls
 * initSeekBar, where each subclass fills the scale fields (step length, visible cells, edge
 * margin, and the min, live and max indexes) that the getters expose. loadPrograms fetches the
 * program list on an IO thread and observes it on the main thread through a PresenterObserver
 * bound to this presenter. The back key uses a two-press confirmation, and its armed state is
 * cleared by a delayed handler message or by any playback state event from the bus. release undoes
 * the bus registration, the pending message and the view reference.
 */
package com.norlelor.video.app.opr.live.player.controller.timeshift;

import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;

import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.player.LiveToastManager;
import com.norlelor.video.app.opr.live.player.controller.event.PlaybackStateEvent;
import com.norlelor.video.app.opr.live.player.playback.PlaybackSeekBarEventHelper;
import com.norlelor.video.app.opr.live.player.playback.controller.SeekListener;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.QToast;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;
import com.norlelor.video.lib.share.utilsopr.rxjava.BasePresenter;
import com.norlelor.video.lib.share.utilsopr.rxjava.PresenterObserver;
import com.sccngitv.rzd.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseTimeShiftPresenter extends BasePresenter<List<LiveProgramModel>> implements TimeShiftPresenter {
    private Context context;
    /**
     * True from the first back press until one of three things happens: the second press while the
     * toast still shows, the 5-second handler timeout, or a playback state event.
     */
    private boolean exitPending = false;
    private QToast toast;
    final PlaybackSeekBarEventHelper seekHelper;
    ViewStateCallback view;
    int minProgress;
    int liveIndex;
    int maxIndex;
    /**
     * These are defaults only, because each subclass's initSeekBar overwrites visibleCount,
     * stepMillis and edgeMargin (12, 60000 and 5 for the delay presenter; 1, 1000 and 0 for DVB).
     */
    int visibleCount = 12;
    int edgeMargin = 5;
    int stepMillis = 60000;
    int minutesPerDay;
    OprPlayContentType contentType;
    private boolean toastShowing;
    private PlaybackStateObserver observer = new PlaybackStateObserver();
    private final PresenterHandler handler;

    @Override
    public boolean handleBackKey() {
        if (view != null && view.isActive()) {
            if (exitPending) {
                if (toast != null && toastShowing) {
                    LiveToastManager.hideToast();
                    toast = null;
                    exitPending = false;
                    toastShowing = false;
                }
                return true;
            }
            exitPending = true;
            toast = QToast.makeText(context, R.string.a_oprlive_press_again_to_live, 5000);
            toast.show();
            toastShowing = true;
            handler.sendEmptyMessageDelayed(1, 5000);
        } else {
            LogUtils.e("Live/TimeShiftPresenter", "handleBackKeyEvent: timeShiftView is null");
        }
        return false;
    }

    @Override
    public void attachView(ViewStateCallback view) {
        this.view = view;
        // initSeekBar has to run after the view is stored, because subclasses read
        // view.getSeekBar() there.
        initSeekBar();
    }

    @Override
    public void cancelSeek() {
        seekHelper.cancelSeekTask();
    }

    @Override
    public int getLiveIndex() {
        return liveIndex;
    }

    @Override
    public void handleSeekKey(KeyEvent keyEvent) {
        seekHelper.doSeekEvent(keyEvent);
    }

    @Override
    public int getMaxIndex() {
        // Never below 1. For example, a DVB presenter keeps maxIndex at 0 until a program is
        // applied, so it reports 1.
        return maxIndex <= 0 ? 1 : maxIndex;
    }

    @Override
    public void setContentType(OprPlayContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    public int getMinProgress() {
        return minProgress;
    }

    @Override
    public void release() {
        // Removes the pending message, unregisters the observer that the constructor registered,
        // and detaches the seek listener; once view is null, the isActive-guarded callbacks are
        // skipped.
        super.release();
        handler.removeCallbacksAndMessages(null);
        ExtendDataBus.getInstance().unRegister(observer);
        seekHelper.setListener(null);
        view = null;
        context = null;
    }

    @Override
    public int getStepMillis() {
        return stepMillis;
    }

    @Override
    public void loadPrograms(String params1, String params2) {
        LiveComponentProvider.createLiveRepository().getProgramList(params1, params2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterObserver<List<LiveProgramModel>>("Live/TimeShiftPresenter", newRequestId(), this));
    }

    @Override
    public void setSeekListener(SeekListener listener) {
        seekHelper.setListener(listener);
    }

    @Override
    public int getEdgeMargin() {
        return edgeMargin;
    }

    @Override
    public void cancelPendingRefresh() {
        // Dropping message 1 leaves exitPending armed until a second back press or a playback
        // state event.
        handler.removeMessages(1);
    }

    @Override
    public void onFailure(Throwable throwable) {
        LiveLog.errorWithThrowable("Live/TimeShiftPresenter", "getTimeShiftPrograms exception: ", throwable);
        // The error is always logged, but the view only hears of it while it is active.
        if (view != null && view.isActive()) {
            view.onGetTimeShiftProgramsFailure();
        }
    }

    @Override
    public void setProgress(int progress) {
        seekHelper.setCurrentProgress(progress);
    }

    @Override
    public int getVisibleCount() {
        return visibleCount;
    }

    /**
     * The bus observer is registered here at construction, so every instance needs release to
     * unregister it; the handler holds only a weak reference to this presenter.
     */
    BaseTimeShiftPresenter(Context context) {
        this.context = context;
        handler = new PresenterHandler(this);
        ExtendDataBus.getInstance().register(observer);
        seekHelper = new PlaybackSeekBarEventHelper(true);
    }

    public abstract void initSeekBar();

    @Override
    public abstract void onSuccess(List<LiveProgramModel> list);

    /**
     * Runs on the main thread, as its annotation requests. Any playback state event, whatever its
     * content, hides the toast and disarms the back-key confirmation, provided a toast was made.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class PlaybackStateObserver implements IDataBus.Observer<PlaybackStateEvent> {
        PlaybackStateObserver() {
        }

        @Override
        public void update(PlaybackStateEvent data) {
            if (toast != null) {
                LiveToastManager.hideToast();
                exitPending = false;
                toastShowing = false;
            }
        }
    }


    /**
     * Holds the presenter weakly so that a queued delayed message does not keep it reachable. Only
     * message 1 is acted on, and only while the presenter still exists.
     */
    private static class PresenterHandler extends MonitorHandler {
        private WeakReference<BaseTimeShiftPresenter> presenterRef;

        PresenterHandler(BaseTimeShiftPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            // 消息 1：返回键提示超时，重置二次确认状态
            if (presenterRef.get() != null && msg.what == 1) {
                (presenterRef.get()).exitPending = false;
            }
        }
    }
}
