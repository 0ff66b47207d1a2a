/*
 * Shows the live TV channel info bar: channel name and number, the current program's name and time
 * range, and key hints for channel switching and time shift. After inflation it finds its child
 * views, sizes them for DVB or other accounts, and creates a presenter that it attaches itself to.
 * showChannelDetails fills the channel fields at once and asks the presenter for the program
 * detail, which returns through onLoadSingleChannelDetailsSuccess or
 * onLoadSingleChannelDetailsFailure. A success is applied only in full screen, only while shown,
 * and only when its channel id matches the current channel. hide cancels the pending request and
 * detaching releases the presenter.
 */
package com.norlelor.video.app.opr.live.player.controller.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.app.opr.live.data.model.LiveChannelDetail;
import com.norlelor.video.app.opr.live.player.controller.VisibilityChangeListener;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.util.LiveChannelModelUtils;
import com.norlelor.video.app.opr.live.util.SpecialKeycodeUtil;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LiveChannelDetailView extends LinearLayout implements SingleChannelDetailsView {

    private static final String TAG = "Live/UI/LiveChannelDetailView";
    private VisibilityChangeListener visibilityListener;
    private TextView channelNameView;
    private TextView channelNumberView;
    private LiveAlwaysMarqueeTextView programNameView;
    private TextView programTimeView;
    private TextView helpUpView;
    private TextView helpDownView;
    private ImageView helpUpIcon;
    private ImageView helpDownIcon;

    /**
     * Id of the channel last shown; used to drop program details that arrive for a channel the
     * user has already left.
     */
    private String currentChannelId;
    private ChannelDetailPresenter presenter;
    /**
     * Read by the presenter through isActive; results are ignored once this turns false on detach.
     */
    private boolean active = true;

    /**
     * Set only through switchScreen; while false, successful detail results are not displayed.
     */
    private boolean fullScreen;

    public LiveChannelDetailView(Context context) {
        super(context);
    }

    public LiveChannelDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveChannelDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Treats the string as milliseconds since the epoch and formats it as hour:minute in the
     * device's default time zone. An empty string gives null, which makes the whole range null.
     */
    private String formatTime(String time) {
        if (!StringUtils.isEmpty(time)) {
            long mill = StringUtils.parseLong(time);

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return sdf.format(new Date(mill));
        }
        return null;
    }

    /**
     * Example: start and end strings for 09:00 and 10:30 give "09:00 - 10:30". If either end is
     * empty, the result is null and the caller shows the default program text instead.
     */
    private StringBuilder formatTimeRange(String start, String end) {
        String startStr = formatTime(start);
        String endStr = formatTime(end);

        if (startStr != null && endStr != null) {
            return new StringBuilder(startStr).append(" - ").append(endStr);
        }
        return null;
    }


    /**
     * Pads one digit and cuts long numbers to three characters. Examples: "7" gives "07", "12"
     * stays "12", "1234" gives "123", and null or empty gives "".
     */
    private String formatChannelNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            number = "";
        } else if (number.length() == 1) {
            number = "0" + number;
        } else if (number.length() >= 3) {
            number = number.substring(0, 3);
        }
        return number;
    }


    /**
     * DVB live uses a 213dp program label with 16dp side margins, and other accounts use 324dp
     * with 19dp. The name and time views must have LinearLayout params for these casts to hold.
     */
    private void updateLayoutMargins(View view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

        if (GroupAccountUtils.isDvbLive()) {
            programNameView.setWidth(ResourceUtil.getDimen(R.dimen.dimen_213dp));


            LinearLayout.LayoutParams labelLayout = (LinearLayout.LayoutParams) programNameView.getLayoutParams();
            labelLayout.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_16dp);
            labelLayout.topMargin = ResourceUtil.getDimen(R.dimen.dimen_22dp);
            labelLayout.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_16dp);
            labelLayout.bottomMargin = 0;
            programNameView.setLayoutParams(labelLayout);

            LinearLayout.LayoutParams timeLayout = (LinearLayout.LayoutParams) programTimeView.getLayoutParams();
            timeLayout.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_16dp);
            timeLayout.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_16dp);
            programTimeView.setLayoutParams(timeLayout);
        } else {
            programNameView.setWidth(ResourceUtil.getDimen(R.dimen.dimen_324dp));

            LinearLayout.LayoutParams labelLayout = (LinearLayout.LayoutParams) programNameView.getLayoutParams();
            labelLayout.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_19dp);
            labelLayout.topMargin = ResourceUtil.getDimen(R.dimen.dimen_22dp);
            labelLayout.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_19dp);
            labelLayout.bottomMargin = 0;
            programNameView.setLayoutParams(labelLayout);

            LinearLayout.LayoutParams timeLayout = (LinearLayout.LayoutParams) programTimeView.getLayoutParams();
            timeLayout.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_19dp);
            timeLayout.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_19dp);
            programTimeView.setLayoutParams(timeLayout);
        }

    }

    /**
     * Must run after initView. Registering this view lets the presenter call back into it, and
     * resetting active makes those callbacks pass the presenter's isActive check.
     */
    private void attachPresenter() {
        presenter = LiveComponentProvider.createSingleChannelDetailsPresenter();
        presenter.attachView(this);

        active = true;
    }

    /**
     * 时移信息
     */
    private void updateTimeShiftHint(LiveChannelModel model) {
        // Without time shift the down icon is hidden, so a 9dp left padding and grey text mark the
        // label as a notice rather than a key hint.
        if (LiveChannelModelUtils.isDelayEnabled(model)) {
            helpDownIcon.setVisibility(View.VISIBLE);
            helpDownView.setTextColor(getResources().getColor(R.color.carousel_txt_help));
            helpDownView.setPadding(0, 0, 0, 0);
            helpDownView.setText(R.string.a_oprlive_key_down_desc);
        } else {
            helpDownIcon.setVisibility(View.GONE);
            helpDownView.setPadding(ResourceUtil.getDimen(R.dimen.dimen_9dp), 0, 0, 0);
            helpDownView.setTextColor(getResources().getColor(R.color.a_oprlive_color_b2b2b2));
            helpDownView.setText(R.string.a_oprlive_channel_not_support_time_shift);
        }
    }

    private void showDefaultProgramInfo() {
        programNameView.setText(getResources().getString(R.string.a_oprlive_no_program_information));
        programTimeView.setText(getResources().getString(R.string.a_oprlive_defalut_program_time));
        programTimeView.setVisibility(View.VISIBLE);
    }


    /**
     * Three cases. With AI support but no d-pad, the hints name page up/down. With AI support and
     * a d-pad, they name the up/down keys. Without AI support, one line covers up/down and the
     * other the menu key, each with its own icon.
     */
    private void updateKeyHints() {
        if (SpecialKeycodeUtil.isAiSupported()) {
            if (!SpecialKeycodeUtil.isDpadSupported()) {
                helpUpView.setText(getResources().getString(R.string.a_oprlive_key_page_up_desc));
                helpDownView.setText(getResources().getString(R.string.a_oprlive_key_page_down_desc));

            } else {
                helpUpView.setText(getResources().getString(R.string.a_oprlive_key_up_desc));
                helpDownView.setText(getResources().getString(R.string.a_oprlive_key_down_desc));
            }
            helpUpIcon.setImageResource(R.drawable.a_oprlive_up);
            helpDownIcon.setImageResource(R.drawable.a_oprlive_down);
        } else {
            helpUpView.setText(getResources().getString(R.string.a_oprlive_key_page_up_down_desc));
            helpDownView.setText(getResources().getString(R.string.a_oprlive_key_page_menu_desc));
            helpUpIcon.setImageResource(R.drawable.a_oprlive_up_and_down);
            helpDownIcon.setImageResource(R.drawable.a_oprlive_menu);
        }
    }

    private void setCurrentChannel(LiveChannelModel channelModel) {
        // An empty id means no later detail can match in setCurrentChannelDetail, because the
        // presenter forwards only details with a non-empty channel id.
        if (channelModel == null) {
            currentChannelId = "";
            LogUtils.d(TAG, "setCurrentChannel: channelModel is null");
            return;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "setCurrentChannel: channelModel=", channelModel);
        }

        this.currentChannelId = channelModel.getId();
        channelNameView.setText(TextUtils.isEmpty(channelModel.getName()) ? "" : channelModel.getName());

        channelNumberView.setText(formatChannelNumber(channelModel.getNumber()));

        updateTimeShiftHint(channelModel);

    }

    /**
     * Fills the program name and time. Null or incomplete data shows the default text instead of
     * hiding the row.
     */
    private void setCurrentChannelDetail(LiveChannelDetail channelDetail) {
        if (channelDetail == null) {
            LogUtils.e(TAG, "setCurrentChannelDetail channelDetail is null!");
            showDefaultProgramInfo();
            return;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "setCurrentChannelDetail channelDetail=", channelDetail, ", currentChannelId=", currentChannelId);
        }

        // A late response for a previously shown channel must not overwrite the current one, for
        // example after fast channel zapping.
        if (!TextUtils.equals(currentChannelId, channelDetail.getChannelId())) {
            return;
        }


        String programName = channelDetail.getCurrentProgramName();
        StringBuilder timeRange = formatTimeRange(channelDetail.getCurrentProgramStartTime(), channelDetail.getCurrentProgramEndTime());

        //空时，更新界面默认文案，不隐藏
        if (timeRange == null || StringUtils.isEmpty(programName)) {
            showDefaultProgramInfo();
            return;
        }

        programTimeView.setText(timeRange);
        programNameView.setText(programName);

        programTimeView.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only when the view is visible, so each show is followed by at most one cancelRequest.
     */
    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            presenter.cancelRequest();
        }
    }

    /**
     * Looks up every child under the details container. The fields stay null until this runs, and
     * every update method dereferences them.
     */
    public void initView() {
        View root = findViewById(R.id.a_oprlive_full_screen_channel_details_container);
        channelNameView = root.findViewById(R.id.a_oprlive_channel_name_tv);
        channelNumberView = root.findViewById(R.id.a_oprlive_channel_number_tv);
        programNameView = root.findViewById(R.id.a_oprlive_playing_program_name_tv);
        programTimeView = root.findViewById(R.id.a_oprlive_playing_time_tv);
        helpUpView = root.findViewById(R.id.a_oprlive_channel_info_help_up_tv);
        helpUpIcon = root.findViewById(R.id.a_oprlive_img_help_up);
        helpDownView = root.findViewById(R.id.a_oprlive_channel_info_help_down_tv);
        helpDownIcon = root.findViewById(R.id.a_oprlive_img_help_down);

        updateLayoutMargins(root);

        updateKeyHints();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared before release, so any result still arriving is dropped by the presenter.
        active = false;
        presenter.release();
    }

    @Override
    protected void onFinishInflate() {
        // The order matters: views are bound first, then the presenter is created. DVB accounts
        // show placeholder program text right away instead of empty labels.
        super.onFinishInflate();
        initView();
        attachPresenter();

        if (GroupAccountUtils.isDvbLive()) {
            showDefaultProgramInfo();
        }
    }

    @Override
    public void onLoadSingleChannelDetailsFailure() {
        showDefaultProgramInfo();
        LogUtils.e(TAG, "onLoadSingleChannelDetailsFailure");

    }

    @Override
    public void onLoadSingleChannelDetailsSuccess(LiveChannelDetail channelDetail) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onLoadSingleChannelDetailsSuccess： channelDetail=", channelDetail);
        }
        // Results are discarded when not in full screen or when this view or an ancestor is
        // hidden, so a response that arrives after the bar was closed does not update it.
        if (!fullScreen || !isShown()) {
            return;
        }

        setCurrentChannelDetail(channelDetail);

    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // onVisibilityChanged also fires for ancestor changes. Only changes to this view itself
        // are passed to the listener, and nothing is passed when no listener is set.
        if (visibilityListener != null) {
            if (!(changedView instanceof LiveChannelDetailView)) {
                return;
            }
            visibilityListener.onVisibilityChanged(changedView, visibility);
        }

    }


    public void setVisibilityChangedListener(VisibilityChangeListener listener) {
        this.visibilityListener = listener;
    }

    public void showChannelDetails(LiveChannelModel channelModel) {
        // Key hints are refreshed both before and after the update; the not-supported time-shift
        // text written by setCurrentChannel is restored after the second call.
        updateKeyHints();
        if (channelModel == null) {
            LogUtils.d(TAG, "showChannelDetails: channelModel is null");
            return;
        }
        LogUtils.d(TAG, "showChannelDetails: channelModel=", channelModel);

        // Channel name and number appear immediately. Program info follows asynchronously, and the
        // presenter skips a repeat of the same model within one second.
        setCurrentChannel(channelModel);
        if (presenter != null) {
            presenter.loadSingleChannelDetails(channelModel);
        }
        setVisibility(View.VISIBLE);
        updateKeyHints();
        if (!LiveChannelModelUtils.isDelayEnabled(channelModel)) {
            updateTimeShiftHint(channelModel);
        }
    }

    /**
     * Must be called with true before any successful detail result will be displayed.
     */
    public void switchScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
