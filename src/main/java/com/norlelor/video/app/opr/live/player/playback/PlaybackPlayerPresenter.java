/*
 * Runs the playback screen's presenter: a once-per-second progress tick that calls the attached
 * PlaybackView while it is active, a press-back-twice exit with a five-second window, and error
 * display on the view. One handler, holding this presenter weakly, carries both the tick and the
 * exit window. The constructor registers a data-bus observer that release unregisters, and release
 * also drops pending messages, the view and the context.
 */
package com.norlelor.video.app.opr.live.player.playback;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;

import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.player.LiveToastManager;
import com.norlelor.video.app.opr.live.player.controller.event.LiveStateEvent;
import com.norlelor.video.app.opr.live.player.controller.event.PlaybackStateEvent;
import com.norlelor.video.app.opr.live.player.playback.recorder.PlaybackRecordStore;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.QToast;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.utilsopr.rxjava.BasePresenter;
import com.norlelor.video.lib.share.utilsopr.rxjava.PresenterObserver;
import com.sccngitv.rzd.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class PlaybackPlayerPresenter extends BasePresenter<Integer> {

    private static final String TAG = "Live/PlaybackPlayerPresenter";
    /**
     * Length of the exit window and of the toast, in milliseconds.
     */
    private static final int WAIT_TIME = 5000;

    /**
     * True between the first back press and either the second press or the end of the window.
     */
    private boolean exitPending = false;
    private QToast toast;
    private boolean toastShowing;
    private PlaybackView playbackView;
    private DataBusObserver dataObserver = new DataBusObserver();
    private final TickHandler handler;
    private PlaybackRecordStore recorder;
    private Context context;

    public PlaybackPlayerPresenter(Context context) {
        this.context = context;
        handler = new TickHandler(this);
        ExtendDataBus.getInstance().register(dataObserver);
        recorder = LiveComponentProvider.getPlaybackRecordStore();
    }

    /**
     * Stops silently once the view is missing or inactive; otherwise each tick updates progress
     * and schedules the next one.
     */
    private void scheduleTick() {
        if (playbackView != null && playbackView.isActive()) {
            playbackView.updateProgress();
            // Align the next tick to the start of the next second.
            long uptimeMillis = 1000 - (SystemClock.uptimeMillis() % 1000);
            // For example, at uptime 12345 ms the remainder is 345, so the delay is 655 and the
            // next tick runs at 13000.
            handler.sendEmptyMessageDelayed(TickHandler.MSG_TICK, uptimeMillis);
        }
    }

    /**
     * Removes any queued tick before sending one immediately, so repeated calls do not start
     * parallel tick chains.
     */
    public void sendTick() {
        if (handler.hasMessages(TickHandler.MSG_TICK)) {
            handler.removeMessages(TickHandler.MSG_TICK);
        }
        handler.sendEmptyMessage(TickHandler.MSG_TICK);
    }

    /**
     * Stops pending ticks; ticking resumes only through sendTick or restartTick.
     */
    public void resetTick(PlaybackData playbackData) {
        handler.removeMessages(TickHandler.MSG_TICK);
    }

    public void setPlaybackView(PlaybackView playbackView) {
        this.playbackView = playbackView;
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        ExtendDataBus.getInstance().unRegister(dataObserver);
        playbackView = null;
        context = null;
    }

    /**
     * A failure is shown through onSuccess with code 0.
     */
    @Override
    public void onFailure(Throwable th) {
        onSuccess(0);
    }

    /**
     * The last played position is fetched on the io scheduler and delivered on the main thread to
     * a PresenterObserver bound to this presenter with a new request id.
     */
    public void loadPlayback(PlaybackData playbackData) {
        recorder
            .getLastPlayedPosition(playbackData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new PresenterObserver(TAG, newRequestId(), this));
    }

    /**
     * Ignored unless an active view is attached.
     */
    public void handleBackKey() {
        if (playbackView == null || !playbackView.isActive()) {
            LogUtils.e(TAG, "handleBackKeyEvent: playbackPlayerView is null");
            return;
        }
        // The first press shows the toast and arms a message that clears exitPending after the
        // window. A second press before that message posts a LiveStateEvent on the data bus.
        if(!exitPending){
            exitPending = true;
            toast = QToast.makeText(context, R.string.a_oprlive_press_again_to_exit_play,WAIT_TIME);
            toast.show();
            toastShowing = true;
            handler.sendEmptyMessageDelayed(TickHandler.MSG_TWICE_EXIT_PLAY, WAIT_TIME);
        }else {
            // The toast is hidden only if this presenter still has it marked as showing.
            if(toast != null && toastShowing){
                LiveToastManager.hideToast();
                toast = null;
                toastShowing = false;
            }
            ExtendDataBus.getInstance().postValue(new LiveStateEvent());
        }                   
    }

    public void cancelTick() {
        handler.removeMessages(TickHandler.MSG_TICK);
    }

    /**
     * The Integer result is shown as an error code, but only while the view is active.
     */
    @Override
    public void onSuccess(Integer errorCode) {
        if (playbackView != null && playbackView.isActive()) {
            playbackView.showError(errorCode);
        }
    }

    public void restartTick() {
        sendTick();
    }
    
    /**
     * Receives PlaybackStateEvent on the main thread and hides the shared toast if this presenter
     * has created one.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class DataBusObserver implements IDataBus.Observer<PlaybackStateEvent> {
        @Override
        public void update(PlaybackStateEvent event) {
            if(toast != null){
                LiveToastManager.hideToast();
            }
        }
    }

    /**
     * Keeps only a weak reference, so messages that arrive after the presenter is collected are
     * ignored.
     */
    private static class TickHandler extends MonitorHandler {
        private static final int MSG_TWICE_EXIT_PLAY = 1;
        private WeakReference<PlaybackPlayerPresenter> ownerRef;
        private static final int MSG_TICK = 3;

        TickHandler(PlaybackPlayerPresenter owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message message) {
            PlaybackPlayerPresenter presenter = ownerRef.get();
            if (presenter != null) {
                switch (message.what) {
                    case MSG_TICK:
                        presenter.scheduleTick();
                        break;
                    case MSG_TWICE_EXIT_PLAY:
                        // Closes the exit window, so the next back press starts over with a new
                        // toast.
                        presenter.exitPending = false;
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
