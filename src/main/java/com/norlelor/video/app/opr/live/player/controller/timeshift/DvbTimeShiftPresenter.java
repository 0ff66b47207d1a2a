/*
 * Drives a DVB time-shift seek bar that spans a single program at one step per second.
 * loadPrograms either reapplies the cached program while time-shifting or fetches the list.
 * onSuccess then picks the program airing now, and applyProgram derives the scale from that
 * program's times and pushes it to the seek helper and the view, which also receives that program
 * and the next one. notifySeek turns a seek-bar position into an offset behind live and an offset
 * into the program, and posts a StartTimeShiftEvent on the bus.
 */
package com.norlelor.video.app.opr.live.player.controller.timeshift;

import android.content.Context;

import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;
import com.norlelor.video.app.opr.live.player.controller.event.StartTimeShiftEvent;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.TimeShiftType;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class DvbTimeShiftPresenter extends BaseTimeShiftPresenter
{
    private int totalSteps; // 总步数
    private LiveProgramModel currentProgram; // 当前播放的节目

    // Constructor
    public DvbTimeShiftPresenter(Context context)
    {
        super(context);
    }

    private LiveProgramModel getCurrentProgramOrDefault()
    {
        return currentProgram != null ? currentProgram : new LiveProgramModel();
    }

    /**
     * Requires an attached view. Example with 1000 ms steps: a 60-minute program gives totalSteps
     * 3600 and minProgress 3600*7/60 = 420. Twenty minutes in, liveIndex is 1200 + 420 = 1620 and
     * maxIndex is 3600 + 840 = 4440, so minProgress cells of padding sit before the start and
     * after the end.
     */
    private void applyProgram(LiveProgramModel program)
    {
        currentProgram = program;
        int startSec = (int) ((LiveUtils.getCurrentTimeMillis() - getCurrentProgramOrDefault().getBeginTime()) / stepMillis);
        int duration = (int) ((getCurrentProgramOrDefault().getEndTime() - getCurrentProgramOrDefault().getBeginTime()) / stepMillis);
        totalSteps = duration;
        minProgress = duration * 7 / 60;
        int oldLiveIndex = liveIndex;
        liveIndex = startSec + minProgress;
        // Once the current time passes the program end, live is pinned at the end, which is 4020
        // in the example.
        if (liveIndex > totalSteps + minProgress)
        {
            liveIndex = totalSteps + minProgress;
        }
        // How far live has moved since the previous apply; used below to keep a shifted playhead
        // the same distance behind live.
        int diff = liveIndex - oldLiveIndex;
        maxIndex = totalSteps + minProgress + minProgress;
        // The seek helper works in milliseconds: the max is 4440000, and the live limit is one
        // step past live, 1621000 in the example.
        seekHelper.setMaxProgress(maxIndex * stepMillis, (liveIndex + 1) * stepMillis);
        view.getSeekBar().setMax(maxIndex);
        view.getSeekBar().setMinProgress(minProgress);
        // Live playback snaps to the live point. Otherwise the playhead advances by diff steps, so
        // an apply 30 steps later moves it by 30000 ms.
        if (contentType == OprPlayContentType.LIVE)
        {
            view.setProgress(liveIndex * stepMillis, false);
        } else
        {
            view.setProgress(view.getProgress() + diff * stepMillis, false);
        }
        view.setSecondaryProgress(liveIndex * stepMillis);
        view.onViewStartRender();
    }

    // 计算目标时间对应的播放位置
    @Override
    public int getPositionForTime(long timeMillis)
    {
        // Maps a wall-clock time to minProgress plus the steps since program start, and accepts
        // positions up to the program end rather than the live point. In the example, 10 minutes
        // in gives 1020, and a minute before the start gives -1. At 61 minutes in the position is
        // 4080, which is past 4020, so the result is -2.
        int seekDiff = (int) ((timeMillis - getCurrentProgramOrDefault().getBeginTime()) / getStepMillis());
        int position = getMinProgress() + seekDiff;
        if (position >= getMinProgress() + getEdgeMargin() && position <= getMinProgress() + totalSteps)
        {
            return position;
        } else if (position < getMinProgress() + getEdgeMargin())
        {
            return -1;
        } else
        {
            return -2;
        }
    }

    @Override
    public void loadPrograms(String channelId, String date)
    {
        // While time-shifting with a known program, the scale is recomputed from that program
        // without a request, which moves live forward within it.
        if (contentType == OprPlayContentType.TIME_SHIFT && currentProgram != null)
        {
            applyProgram(currentProgram);
        } else
        {
            super.loadPrograms(channelId, date);
        }
    }

    @Override
    public void onFailure(Throwable throwable)
    {
        super.onFailure(throwable);
        // onSuccess routes its own empty-list and not-found cases here, so those also show this
        // toast.
        LiveUtils.showNetworkToast(R.string.a_oprlive_no_program_information);
    }

    @Override
    public void initSeekBar()
    {
        // The max index and min progress wait for applyProgram, so getMaxIndex reports 1 until a
        // program is applied.
        visibleCount = 1;
        stepMillis = 1000;
        edgeMargin = 0;
        view.getSeekBar().setShowMinProgress(false);
    }

    @Override
    public void onSuccess(List<LiveProgramModel> programs)
    {
        if (ListUtils.isEmpty(programs))
        {
            onFailure(new Throwable("programModels is empty"));
            return;
        }
        if (view != null && view.isActive())
        {
            boolean foundCurrent = false;
            int index = 0;
            // The first program whose inclusive begin-to-end range contains the current time wins,
            // and the clock is read again for each item.
            for (int i = 0; i < programs.size(); i++)
            {
                LiveProgramModel program = programs.get(i);
                long beginTime = program.getBeginTime();
                long endTime = program.getEndTime();
                long now = LiveUtils.getCurrentTimeMillis();
                if (now >= beginTime && now <= endTime)
                {
                    foundCurrent = true;
                    index = i;
                    break;
                }
            }
            if (foundCurrent)
            {
                LiveProgramModel current = programs.get(index);
                applyProgram(current);
                // The view receives one or two programs: the current one and, if there is one, the
                // next.
                List<LiveProgramModel> result = new ArrayList<>();
                result.add(current);
                if (index + 1 < programs.size())
                {
                    result.add(programs.get(index + 1));
                }
                view.onGetTimeShiftProgramsSuccess(result);
            } else
            {
                onFailure(new Throwable("not find current program"));
            }
        }
    }

    @Override
    public void notifySeek(long seekTime, LiveChannelModel channel)
    {
        // Example with liveIndex 1620 and 1000 ms steps: seekTime 1020000 is 600 seconds behind
        // live, and seekOffset is 1020000 - 420000 = 600000 ms into the program. A seek from live
        // is tagged DVB_START_SEEK, and a seek from time-shift DVB_SEEK.
        long positionInSeconds = (getLiveIndex() * getStepMillis() - seekTime) / 1000L;
        long seekOffset = seekTime - getMinProgress() * getStepMillis();
        boolean isLiveContent = contentType == OprPlayContentType.LIVE;
        TimeShiftType shiftType = isLiveContent ? TimeShiftType.DVB_START_SEEK : TimeShiftType.DVB_SEEK;
        StartTimeShiftEvent event = new StartTimeShiftEvent(positionInSeconds, channel, isLiveContent, shiftType);
        event.setProgramId(getCurrentProgramOrDefault().getProgramId());
        event.setProgramName(getCurrentProgramOrDefault().getProgramName());
        event.setBeginMillis(getCurrentProgramOrDefault().getBeginTime());
        event.setEndMillis(getCurrentProgramOrDefault().getEndTime());
        event.setSeekMillis(seekOffset);

        ExtendDataBus.getInstance().postValue(event);
    }
}
