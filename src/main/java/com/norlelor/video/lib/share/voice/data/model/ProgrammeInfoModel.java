/*
 * Holds one programme entry as strings (begin time, date, end time, id, name) plus a type, a
 * review flag and a channel model, and can be serialized. The Date getters parse the stored
 * strings through transDate on every call. Nothing is cached, so a string changed by a setter is
 * parsed again on the next call.
 */
package com.norlelor.video.lib.share.voice.data.model;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProgrammeInfoModel implements Serializable {
    private static final long serialVersionUID = 2190041167835625291L;

    private String mBeginTime;                //  开始时间
    private String mDate;
    private String mEndTime;                //  结束时间
    private String mProgramId;
    private String mProgrameName;
    /**
     * Starts at 1 until setType changes it.
     */
    private int mType = 1;
    /**
     * Starts true until setReviewAvailable changes it.
     */
    private boolean mReviewAvailable = true;
    /**
     * Starts as a new instance, so it is non-null unless setLiveChannelModel is given null.
     */
    private LiveChannelModel liveChannelModel = new LiveChannelModel();

    /**
     * A null or empty pattern falls back to the full date-time pattern. On a ParseException the
     * method returns the current time from new Date(), so callers cannot tell a bad string from
     * the present moment.
     */
    private Date transDate(String time, String pattern) {
        SimpleDateFormat sdf = pattern != null && !pattern.isEmpty()
                ? new SimpleDateFormat(pattern)
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt = new Date();
        try {
            dt = sdf.parse(time);
            System.out.println("DateTime>>>>>>: " + dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dt;
    }

    public String getBeginTime() {
        return mBeginTime;
    }

    public Date getBeginTimeDate() {
        // A begin time holding only a day part does not match this pattern, so this returns the
        // current time.
        return transDate(mBeginTime, "yyyy-MM-dd HH:mm:ss");
    }

    public String getDate() {
        return mDate;
    }

    public Date getDateFormat() {
        // Parses only the day part, so the result is midnight of that day in the default time
        // zone.
        return transDate(mDate, "yyyy-MM-dd");
    }

    public String getEndTime() {
        return mEndTime;
    }

    public Date getEndTimeDate() {
        return transDate(mEndTime, "yyyy-MM-dd HH:mm:ss");
    }

    public LiveChannelModel getLiveChannelModel() {
        return liveChannelModel;
    }

    public String getProgramId() {
        return mProgramId;
    }

    public String getProgrameName() {
        return mProgrameName;
    }

    public boolean getReviewAvailable() {
        return mReviewAvailable;
    }

    public int getType() {
        return mType;
    }

    public void setBeginTime(String beginTime) {
        mBeginTime = beginTime;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public void setLiveChannelModel(LiveChannelModel liveChannelModel) {
        this.liveChannelModel = liveChannelModel;
    }

    public void setProgramId(String id) {
        mProgramId = id;
    }

    public void setProgrameName(String name) {
        mProgrameName = name;
    }

    public void setReviewAvailable(boolean available) {
        mReviewAvailable = available;
    }

    public void setType(int type) {
        mType = type;
    }

}
