/*
 * A single row of the playback program list, showing a program's start time as "HH:mm" and its
 * name in a marquee text view. The child views are looked up in onFinishInflate, so setData,
 * clearItem and the style methods depend on inflation having finished. The adapter fills the row
 * through setData or clearItem, and the list view switches the focused and unfocused styles
 * through onItemFocusChanged. The focused style uses light text, a running marquee, the focus
 * background and a draw order above its siblings. The unfocused style uses a translucent gray
 * background, gray text and a stopped marquee.
 */
package com.norlelor.video.app.opr.live.epg.program;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;
import com.norlelor.video.app.opr.live.player.LiveColorRes;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit2.view.widget.LiveMarqueeTextView;
import com.sccngitv.rzd.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PlaybackProgramItemView extends LinearLayout {

    protected final String TAG = "Live/UI/PlaybackProgramItemView";

    private TextView startTimeView;
    private LiveMarqueeTextView programNameView;

    /**
     * Last model passed to setData. getData returns it, and the list view reads it on click.
     */
    private LiveProgramModel programModel;

    public PlaybackProgramItemView(Context context) {
        super(context);
    }

    public PlaybackProgramItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaybackProgramItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The views must be found before the unfocused style is applied, because that style writes
        // to both text views.
        findViews();

        applyUnfocusedStyle();
    }

    private void findViews() {
        programNameView = findViewById(R.id.a_oprlive_program_name_tv);
        startTimeView = findViewById(R.id.a_oprlive_program_start_time_tv);

        // The row is forced visible whatever visibility the layout XML gives it.
        setVisibility(VISIBLE);
    }

    private void setStartTime(long startTime) {
        startTimeView.setText(formatTime(startTime));
    }

    /**
     * 将指定时间数值格式化为"HH:mm"的字符串
     *
     * @param timeInMillis 时间数值，<br>
     *                     以1970年1月1日为起始时间
     */
    private String formatTime(long timeInMillis) {
        // Zero is treated as missing, so it returns "" and logs an error. A negative value also
        // returns "" but without a log, because the check below is skipped. For example, 0 gives
        // "" with a log and -5 gives "" silently.
        if (timeInMillis == 0L) {
            LogUtils.e(TAG, "formatTime: time is empty!");

            return "";
        }

        String time = "";
        // A new formatter is built on each call. It formats in the device's default time zone, so
        // the same millis can show a different "HH:mm" on devices with different zone settings.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        if (timeInMillis > 0) {
            time = timeFormat.format(new Date(timeInMillis));
        }

        return time;
    }

    private void setProgramName(String programName) {
        // The two dimension resources are passed to the marquee before its text is set.
        programNameView.setViewBound(getResources().getDimensionPixelSize(R.dimen.dimen_311dp),
                getResources().getDimensionPixelSize(R.dimen.dimen_24dp));
        programNameView.setText(programName);
    }

    // 设置选中/未选中的颜色
    private void applyFocusedStyle() {
        programNameView.setTextColor(LiveColorRes.getColorF8F8F8(getResources()));
        startTimeView.setTextColor(LiveColorRes.getColorF8F8F8(getResources()));

        programNameView.start();

        // Brings this row to the front of its parent's draw order. The list view zooms the focused
        // row to 1.05, so without this the enlarged row could be drawn under its neighbours.
        bringToFront();

        setBackgroundResource(LiveColorRes.getTitleFocusBgRes());
    }

    private void applyUnfocusedStyle() {
        // Color.parseColor reads this "#AARRGGBB" string with a low alpha, giving a translucent
        // gray.
        setBackgroundColor(Color.parseColor("#14B2B2B2"));
        programNameView.setTextColor(LiveColorRes.getColorB2B2B2(getResources()));
        startTimeView.setTextColor(LiveColorRes.getColorB2B2B2(getResources()));

        programNameView.stop();
    }

    /**
     * Only the two texts are cleared. programModel is left as it was, so getData still returns the
     * last bound model.
     */
    public void clearItem() {
        LogUtils.d(TAG, "clearItem()");
        programNameView.setText("");
        startTimeView.setText("");
    }

    public LiveProgramModel getData() {
        return programModel;
    }

    public void onItemFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            applyFocusedStyle();
        } else {
            applyUnfocusedStyle();
        }

        // Timing details are logged only in debug builds and only once a model has been bound.
        if (LogUtils.mIsDebug && programModel != null) {
            LogUtils.d(TAG, "refreshPlayStatus() beginTime=", programModel.getBeginTime(),
                    ", endTime=", programModel.getEndTime(),
                    ", currentTime=", LiveUtils.getCurrentTimeMillis());
        }
    }

    public void setData(LiveProgramModel liveProgram) {
        // A null model leaves the row's previous text and model unchanged.
        if (liveProgram == null) {
            LogUtils.e(TAG, "liveProgram is null!");

            return;
        }

        this.programModel = liveProgram;
        setProgramName(liveProgram.getProgramName());
        setStartTime(liveProgram.getBeginTime());
    }
}
