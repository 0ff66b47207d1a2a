/*
 * Row view for one program in a program list. setData binds a LiveProgramModel, shows its name and
 * its begin time as HH:mm, and picks the status icons. Child views are looked up once in
 * onFinishInflate, so the row must be inflated from a layout that contains those ids before
 * setData or any focus call. Focus changes swap the color scheme and start or stop the name
 * marquee. For preview or playback-building programs, a status label appears only while the row is
 * focused. onItemFocusChanged reads the bound model, so setData must have received a non-null
 * program first.
 */
package com.norlelor.video.app.opr.live.player.controller.program;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;
import com.norlelor.video.app.opr.live.player.LiveColorRes;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit2.view.widget.LiveMarqueeTextView;
import com.sccngitv.rzd.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 节目单的列表 每个Item视图
 */
public class LiveProgramItemView extends LinearLayout {

    protected final String TAG = "Live/UI/LiveProgramItemView";

    public LiveProgramItemView(Context context) {
        super(context);
    }

    private LiveProgramModel programModel;
    private LiveMarqueeTextView programNameView;
    private TextView startTimeView;
    private TextView verticalDividerView;
    private TextView playStatusView;
    private ImageView liveIcon;
    private ImageView playbackIcon;

    /**
     * Returns an empty string for 0, with an error log, and also for negative values. Positive
     * millis are formatted in the default locale and time zone; for example, 3600000 gives 01:00
     * in UTC but a different hour elsewhere.
     */
    private String formatTime(long millis) {
        String time = "";
        if (0L == millis) {
            LogUtils.e(TAG, "formatTime: time is empty!");
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            if (millis > 0) {
                time = sdf.format(new Date(millis));
            }
        }
        return time;
    }

    private void hidePlaybackViews() {
        playbackIcon.setVisibility(GONE);
        playStatusView.setVisibility(GONE);
        verticalDividerView.setVisibility(GONE);
    }

    private void findViews() {
        programNameView = findViewById(R.id.a_oprlive_program_name_tv);
        startTimeView = findViewById(R.id.a_oprlive_program_start_time_tv);
        playbackIcon = findViewById(R.id.a_oprlive_program_playback_iv);
        verticalDividerView = findViewById(R.id.a_oprlive_program_vertical_divider_tv);
        playStatusView = findViewById(R.id.a_oprlive_program_play_status_tv);
        liveIcon = findViewById(R.id.a_oprlive_program_live_iv);
    }

    /**
     * Shares playStatusView and the divider with showPreview, and only the label text differs; the
     * playback icon is forced hidden in both branches.
     */
    private void showPlaybackBuilding(boolean visible) {
        playbackIcon.setVisibility(GONE);
        if (visible) {
            playStatusView.setText(R.string.a_oprlive_program_playback_building);
            playStatusView.setVisibility(VISIBLE);
            verticalDividerView.setVisibility(VISIBLE);
        } else {
            playStatusView.setVisibility(GONE);
            verticalDividerView.setVisibility(GONE);
        }
    }

    /**
     * Resets all four status views to GONE, then shows at most one icon; the playback icon wins
     * over the live icon when a model reports both.
     */
    private void updateStatusView() {
        verticalDividerView.setVisibility(GONE);
        playStatusView.setVisibility(GONE);
        playbackIcon.setVisibility(GONE);
        liveIcon.setVisibility(GONE);

        if (programModel.isEnablePlaybackProgram()) {
            playbackIcon.setVisibility(VISIBLE);
        } else if (programModel.isLivingProgram()) {
            liveIcon.setVisibility(VISIBLE);
        }
    }

    private void showPreview(boolean visible) {
        playbackIcon.setVisibility(GONE);
        if (visible) {
            playStatusView.setText(R.string.a_oprlive_program_preview);
            playStatusView.setVisibility(VISIBLE);
            verticalDividerView.setVisibility(VISIBLE);
        } else {
            playStatusView.setVisibility(GONE);
            verticalDividerView.setVisibility(GONE);
        }
    }

    private void setBeginTime(long millis) {
        startTimeView.setText(formatTime(millis));
    }

    private void setProgramName(String programName) {
        programNameView.setViewBound(getResources().getDimensionPixelSize(R.dimen.dimen_277dp),
                getResources().getDimensionPixelSize(R.dimen.dimen_28dp));
        programNameView.setText(programName);
    }

    /**
     * Focused rows get the title-focus background, light text on every label and a running name
     * marquee; applyUnfocusedStyle reverses each of these, using a dimmer color for time and
     * status than for the name.
     */
    private void applyFocusedStyle() {
        setBackgroundResource(LiveColorRes.getTitleFocusBgRes());
        programNameView.setTextColor(LiveColorRes.getColorF1F1F1(getResources()));
        startTimeView.setTextColor(LiveColorRes.getColorF1F1F1(getResources()));
        programNameView.start();
        playStatusView.setTextColor(LiveColorRes.getColorF1F1F1(getResources()));
        verticalDividerView.setBackgroundColor(LiveColorRes.getColorF1F1F1(getResources()));
    }

    private void applyUnfocusedStyle() {
        setBackgroundResource(LiveColorRes.getNoneRes());
        programNameView.setTextColor(LiveColorRes.getColorB2B2B2(getResources()));
        startTimeView.setTextColor(LiveColorRes.getColor777777(getResources()));
        programNameView.stop();
        playStatusView.setTextColor(LiveColorRes.getColor777777(getResources()));
        verticalDividerView.setBackgroundColor(LiveColorRes.getColor777777(getResources()));
    }

    /**
     * Blanks the text and hides the playback-related views, but keeps programModel and leaves
     * liveIcon untouched, so getData still returns the old model.
     */
    public void clearItem() {
        programNameView.setText("");
        startTimeView.setText("");
        hidePlaybackViews();
    }

    public LiveProgramModel getData() {
        return programModel;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        // findViews must run first because the style methods dereference the child views; each row
        // starts in the unfocused style.
        applyUnfocusedStyle();
    }

    public void onItemFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            applyFocusedStyle();
        } else {
            applyUnfocusedStyle();
        }
        // Programs in neither state keep the icons chosen by updateStatusView on focus changes.
        if (programModel.isPreviewProgram()) {
            showPreview(hasFocus);
        } else if (programModel.isPlaybackBuildingProgram()) {
            showPlaybackBuilding(hasFocus);
        }
    }

    public void setData(LiveProgramModel liveProgram) {
        // A null program is logged and ignored, leaving the previous model and text in place.
        if (null == liveProgram) {
            LogUtils.e(TAG, "liveProgram is null!");
            return;
        }

        programModel = liveProgram;
        setProgramName(liveProgram.getProgramName());
        setBeginTime(liveProgram.getBeginTime());

        updateStatusView();
    }

    public LiveProgramItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveProgramItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
