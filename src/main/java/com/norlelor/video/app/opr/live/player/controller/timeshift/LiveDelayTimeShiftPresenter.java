/*
 * Drives a delay time-shift seek bar that covers the past 24 hours in one-minute steps, with its
 * scale fixed in initSeekBar whatever the program data. loadPrograms renders the view before
 * fetching, snapping to live in live mode, and onSuccess only stores the list and forwards it to
 * an active view. notifySeek converts a seek position to seconds behind live, picks the stored
 * program airing at that moment and posts a LIVE_DELAY StartTimeShiftEvent.
 */
package com.norlelor.video.app.opr.live.player.controller.timeshift;

import android.content.Context;
import android.text.format.DateUtils;

import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;
import com.norlelor.video.app.opr.live.player.controller.event.StartTimeShiftEvent;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.TimeShiftType;

import java.util.List;

public class LiveDelayTimeShiftPresenter extends BaseTimeShiftPresenter
{

    /**
     * Only notifySeek changes this, and only when a stored program covers the sought moment;
     * otherwise the previous match, or an empty default, goes into the event.
     */
    private LiveProgramModel currentProgram;
    private List<LiveProgramModel> programs;

    public LiveDelayTimeShiftPresenter(Context context)
    {
        super(context);
    }

    private LiveProgramModel getCurrentProgramOrDefault()
    {
        return currentProgram != null ? currentProgram : new LiveProgramModel();
    }

    @Override
    public int getPositionForTime(long millis)
    {
        // The position is liveIndex plus the whole minutes from now, truncated toward zero. With
        // the scale below, the accepted range is 14 to 1444. Two hours ago gives 1329. Three
        // minutes ago gives 1446, so -2, as does any future time. Twenty-five hours ago gives -1.
        int seekDiff = (int) ((millis - LiveUtils.getCurrentTimeMillis()) / getStepMillis());
        int position = getLiveIndex() + seekDiff;
        if (position >= getMinProgress() + getEdgeMargin() && position <= getLiveIndex() - getEdgeMargin())
            return position;
        else if (position < getMinProgress() + getEdgeMargin())
            return -1;
        else
            return -2;
    }

    @Override
    public void release()
    {
        super.release();
        if (programs != null)
        {
            programs.clear();
            programs = null;
        }
        currentProgram = null;
    }

    @Override
    public void loadPrograms(String params1, String params2)
    {
        // Needs an attached view. The seek bar is usable at once, because its scale does not
        // depend on the request.
        view.onViewStartRender();
        if (contentType == OprPlayContentType.LIVE)
            view.setProgress(getLiveIndex() * getStepMillis(), false);
        super.loadPrograms(params1, params2);
    }

    @Override
    public void initSeekBar()
    {
        visibleCount = 12;
        stepMillis = 60 * 1000;
        edgeMargin = 5;
        // Integer math gives 12*28/35 = 9 here. That yields 1440 minutes per day, liveIndex 1449
        // and maxIndex 1467, which means nine cells of padding before the day and eighteen after
        // live.
        minProgress = visibleCount * 28 / (visibleCount * 3 - 1);
        minutesPerDay = (int) (DateUtils.DAY_IN_MILLIS / stepMillis);
        liveIndex = minutesPerDay + minProgress;
        maxIndex = minutesPerDay + minProgress + minProgress * 2;
        seekHelper.setMaxProgress(maxIndex * stepMillis, (liveIndex + 1) * stepMillis);
        // The minimum and long steps are one minute, the maximum is ten minutes and the unit is
        // three minutes; PlaybackSeekBarEventHelper interprets the acceleration counts.
        seekHelper.setLongSeekStep(stepMillis);
        seekHelper.setMinSeekStep(stepMillis);
        seekHelper.setMaxSeekStep(stepMillis * 10);
        seekHelper.setSeekUnit(stepMillis * 3);
        seekHelper.setAccelerateStartCount(15);
        seekHelper.setAccelerateStage2Count(30);
        view.getSeekBar().setMax(maxIndex);
        view.getSeekBar().setMinProgress(minProgress);
        view.getSeekBar().setShowMinProgress(false);
        view.setProgress(liveIndex * stepMillis, false);
        view.setSecondaryProgress(liveIndex * stepMillis);
    }

    @Override
    public void onSuccess(List<LiveProgramModel> list)
    {
        if (ListUtils.isEmpty(list))
            onFailure(new Throwable("programModels is empty"));
        else
        {
            if (view != null && view.isActive())
            {
                programs = list;
                view.onGetTimeShiftProgramsSuccess(list);
            }
        }
    }

    @Override
    public void notifySeek(long seekMillis, LiveChannelModel channel)
    {
        // Example: seekMillis 1329*60000 gives (1449 - 1329) * 60 = 7200 seconds behind live. The
        // moment now minus 7200 s then selects the first stored program whose inclusive range
        // contains it.
        long timeDiffInSeconds = (getLiveIndex() * getStepMillis() - seekMillis) / 1000L;

        if (!ListUtils.isEmpty(programs))
        {
            for (LiveProgramModel program : programs)
            {
                long startTime = program.getBeginTime();
                long endTime = program.getEndTime();
                long adjustedTime = LiveUtils.getCurrentTimeMillis() - timeDiffInSeconds * 1000;
                if (adjustedTime >= startTime && adjustedTime <= endTime)
                {
                    currentProgram = program;
                    break;
                }
            }
        }

        StartTimeShiftEvent event = new StartTimeShiftEvent(timeDiffInSeconds, channel, contentType == OprPlayContentType.LIVE, TimeShiftType.LIVE_DELAY);
        event.setProgramId(getCurrentProgramOrDefault().getProgramId());
        event.setProgramName(getCurrentProgramOrDefault().getProgramName());
        event.setBeginMillis(getCurrentProgramOrDefault().getBeginTime());
        event.setEndMillis(getCurrentProgramOrDefault().getEndTime());
        ExtendDataBus.getInstance().postValue(event);
    }
}
