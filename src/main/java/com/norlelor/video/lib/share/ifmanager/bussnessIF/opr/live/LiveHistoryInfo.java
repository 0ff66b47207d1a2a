/*
 * Tracks how one live channel is watched and turns that into a preference score. Each setEndTime
 * adds the session length in whole minutes to a running total. Each setStartTime after an earlier
 * end stores the gap since that end in whole days. getPreference weights the total by a logistic
 * decay over that gap, so a recently watched channel scores close to its full play time.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

import android.support.annotation.NonNull;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.SysPropUtils;

import java.io.Serializable;

public class LiveHistoryInfo implements Serializable {

    private static final long serialVersionUID = -8556603229770177362L;

    private static final String TAG = "Live/LiveHistoryInfo";
    private static final String PROP_LIVE_HISTORY_DUR_UNIT = "gala.test.live.history.dur.unit";
    private static final String PROP_LIVE_HISTORY_CAL_TIME = "gala.test.live.history.cal.time";

    private static final long ONE_MINUTE_TIME = 1000 * 60;
    private static final long ONE_DAY_TIME = 1000 * 3600 * 24;

    /**
     * The unit caches are static, so all instances share them; -1 means not yet resolved, and
     * statics are left out of serialization.
     */
    private static long mDurationUnit = -1;

    private static long mCalTime = -1;

    private LiveChannelModel channelModel;

    private long mLiveChannelStartTime = 0;
    private long mLiveChannelEndTime = 0;
    private int mEffectiveFactor = 0;
    private float mActiveFactor = 0;
    private long mPlayAllTime = 0;
    private long mPreference = 0;
    private float mUpdateTime = 0;


    public LiveHistoryInfo(@NonNull LiveChannelModel channelModel) {
        this.channelModel = channelModel;
    }

    public LiveChannelModel getChannelModel() {
        return channelModel;
    }

    public long getLiveChannelEndTime() {
        return mLiveChannelEndTime;
    }

    public String getLiveChannelId() {
        return channelModel.getId();
    }

    public String getLiveChannelName() {
        return channelModel.getName();
    }

    public String getLiveChannelNo() {
        return channelModel.getNumber();
    }

    public long getLiveChannelStartTime() {
        return mLiveChannelStartTime;
    }

    public long getPlayAllTime() {
        return mPlayAllTime;
    }

    // Total play time weighted by a logistic decay over the time since the last play
    public long getPreference() {
        // The total must exceed one unit, so a channel with at most one minute of play always
        // scores 0.
        mEffectiveFactor = mPlayAllTime > 1 ? 1 : 0;
        // This is a logistic curve centred at 3.5 days: a 0-day gap gives about 0.999, 3 days
        // about 0.73, 4 days about 0.27 and 5 days about 0.05.
        mActiveFactor = (float) (1 / (1 + Math.pow(Math.E, 2 * mUpdateTime - 7)));
        // For example, 30 minutes with a 3-day gap gives 30 × 1 × 0.731 = 21.9, which the cast
        // cuts down to 21.
        mPreference = (long) (mPlayAllTime * mEffectiveFactor * mActiveFactor);
        return mPreference;
    }

    public void setChannelModel(LiveChannelModel channelModel) {
        this.channelModel = channelModel;
    }

    public void setEndTime(long liveChannelEndTime) {
        this.mLiveChannelEndTime = liveChannelEndTime;

        // Integer division drops partial minutes, so a 150,000 ms session adds 2. setStartTime
        // must run first, because while the start is still 0 the whole end timestamp counts as
        // play time.
        mPlayAllTime += (mLiveChannelEndTime - mLiveChannelStartTime) / getLiveDurationUnit();
    }

    public void setStartTime(long liveChannelStartTime) {
        if (mLiveChannelEndTime > 0) {
            // The long division happens before the float assignment, so the gap is in whole days:
            // a 36-hour gap gives 1. With no earlier end, the gap is 0.
            mUpdateTime = (liveChannelStartTime - mLiveChannelEndTime) / getLiveHistoryCalTime();
        } else {
            mUpdateTime = 0;
        }

        this.mLiveChannelStartTime = liveChannelStartTime;
    }

    @Override
    public String toString() {
        return "LiveHistoryInfo{" +
                "channelModel=" + channelModel +
                ", mLiveChannelStartTime=" + mLiveChannelStartTime +
                ", mLiveChannelEndTime=" + mLiveChannelEndTime +
                ", mEffectiveFactor=" + mEffectiveFactor +
                ", mActiveFactor=" + mActiveFactor +
                ", mPlayAllTime=" + mPlayAllTime +
                ", mPreference=" + mPreference +
                ", mUpdateTime=" + mUpdateTime +
                '}';
    }

    private boolean allowDebug() {
        return false;
    }

    /**
     * allowDebug always returns false, so the property is never read and the first call caches one
     * minute (60,000 ms).
     */
    private long getLiveDurationUnit() {
        if (mDurationUnit < 0) {
            mDurationUnit = -1;
            if (allowDebug()) {
                mDurationUnit = SysPropUtils.getInt(PROP_LIVE_HISTORY_DUR_UNIT, -1);
            }
            LogUtils.d(TAG, "mDurationUnit is ", mDurationUnit);

            if (mDurationUnit < 0) {
                mDurationUnit = ONE_MINUTE_TIME;
            }
        }

        return mDurationUnit;
    }

    private long getLiveHistoryCalTime() {
        if (mCalTime < 0) {
            mCalTime = -1;
            if (allowDebug()) {
                mCalTime = SysPropUtils.getInt(PROP_LIVE_HISTORY_CAL_TIME, -1);
            }
            LogUtils.d(TAG, "mCalTime is ", mCalTime);

            if (mCalTime < 0) {
                mCalTime = ONE_DAY_TIME;
            }
        }

        return mCalTime;
    }
}
