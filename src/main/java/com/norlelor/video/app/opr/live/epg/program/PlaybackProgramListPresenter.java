/*
 * Loads the playback program list for the inherited channelModel and playDate, and starts playback
 * of a chosen program. loadProgramList asks dataSource for the programs under the
 * "playback_programs" cache key, on an IO thread. The results are delivered on the main thread to
 * a PresenterObserver tagged with a fresh request id. getFocusPosition picks the row to focus
 * first, and sendPingback reports the click. postPlaybackEvent routes to the playback player with
 * a PlaybackTask.
 */
package com.norlelor.video.app.opr.live.epg.program;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;
import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.app.opr.live.data.model.PlaybackTask;
import com.norlelor.video.app.opr.live.epg.channel.PlaybackChannelListPresenter;
import com.norlelor.video.app.opr.live.pingback.LiveClickPingback;
import com.norlelor.video.app.opr.live.pingback.LivePingback;
import com.norlelor.video.app.opr.live.player.controller.program.ProgramListPresenter;
import com.norlelor.video.app.opr.live.player.controller.program.ProgramListPresenterBase;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.utilsopr.rxjava.PresenterObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 回看列表program加载Presenter类
 */
public class PlaybackProgramListPresenter extends ProgramListPresenterBase implements ProgramListPresenter {

    public PlaybackProgramListPresenter(LiveDataSource repository) {
        super(repository);

        cacheKey = "playback_programs";
        logTag = "Live/PlaybackProgramListPresenter";
    }

    /**
     * 获取焦点
     */
    @Override
    public int getFocusPosition() {
        // Lists with fewer than 7 programs focus row 0. Longer lists focus the middle row, or the
        // lower-index middle row when the size is even. Integer division happens before
        // Math.round, so round changes nothing. For example, a size of 8 gives 8/2-1 = 3, and a
        // size of 9 gives 9/2 = 4.
        int position = 0;

        if (programs != null && !programs.isEmpty()) {
            int programsSize = programs.size();

            if (programsSize >= 7) {
                if (programsSize % 2 == 0) {
                    position = Math.round(programs.size() / 2) - 1;
                } else {
                    position = Math.round(programs.size() / 2);
                }
            }
        }
        return position;
    }

    @Override
    public void sendPingback() {
        // The S2 source is "mychannel" when isReminderSet returns true for the current category
        // id, and "playback_epg" otherwise. It is set before the click pingback is sent.
        if (dataSource.isReminderSet(PlaybackChannelListPresenter.getCurrentCategory().getId())) {
            LivePingback.setS2Source("mychannel");
        } else {
            LivePingback.setS2Source("playback_epg");
        }
        LiveClickPingback.sendPlaybackEpgClick("节目列表",
                PlaybackChannelListPresenter.getCurrentCategory().getName(), channelModel.getName());
    }

    @Override
    protected void loadProgramList() {
        LiveLog.infoLog(logTag, "start load playback programList: channelModel=", channelModel.getName(),
                ", playDate=", playDate.getDate());

        // reset() is called before each new subscription.
        PresenterObserver.reset();

        // Fetching runs on the IO scheduler. Results are observed on the Android main thread, so
        // observer callbacks can touch views.
        dataSource.getPlaybackPrograms(channelModel, playDate, cacheKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterObserver(logTag, newRequestId(), this));
    }

    @Override
    protected void postPlaybackEvent(int index, List<PlaybackData> data) {
        PlaybackTask playbackTask = new PlaybackTask(index, data);

        // The index and the list are wrapped in a Parcelable PlaybackTask under
        // "intent_playback_task". FLAG_ACTIVITY_NEW_TASK is needed because navigation uses the
        // application context rather than an Activity.
        ARouter.getInstance().build("/opr/playback/player")
                .withParcelable("intent_playback_task", playbackTask)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation(AppRuntimeEnv.get().getApplicationContext());
    }
}
