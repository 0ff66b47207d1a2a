/*
 * Task-center tile that shows a task's title, progress bar, description and button text, or a
 * reward title once the reward state is reached. onBind attaches this view as the presenter's
 * state listener and resets the background. onShow starts the background image load at the view's
 * measured size. When presenter.isFinished() is true, onShow also refreshes the views and
 * schedules a delayed main-looper message that refreshes again and reschedules itself while the
 * task state is INIT or PLAY. onHide and onUnbind cancel both the image load and the pending
 * message. The load callbacks ignore results once the presenter is missing or has no model.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.contract.StateUpdatable;
import com.norlelor.video.lib.share.card.contract.TaskPresenter;
import com.norlelor.video.lib.share.drawable.ProgressDrawable;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.uikit2.item.TaskItem;
import com.norlelor.video.lib.share.uikit2.item.presenter.BaseDetailJobWithId;
import com.norlelor.video.lib.share.uikit2.item.presenter.TaskItemDataLoader;
import com.sccngitv.rzd.R;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 任务中心item view
 */
public class TaskItemView extends FrameLayout implements StateUpdatable, IViewLifecycle<TaskPresenter> {

    private final String logTag = LogRecordUtils.buildLogTag(this, "TaskItemView");

    private ImageView progressView;
    private IQButton taskButton;
    private ImageView backgroundImage;
    private TextView rewardTitleView;
    private TextView subTitleView;
    private TextView titleView;

    private TaskPresenter presenter;

    /**
     * One loader per view, created in initView and reused across binds; each release() is paired
     * with a background reset.
     */
    private BaseDetailJobWithId imagePresenter;
    private BaseDetailJobWithId.LoadCallback imageLoadCallback;

    /**
     * Handler for the periodic refresh. Message 100 is the only one sent, so removeMessages(100)
     * cancels the loop.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                // The presenter is checked again because the message can fire after an unbind or a
                // state change. scheduleTimeout sends a new message only for INIT or PLAY, so the
                // loop ends once the task moves past playing.
                if (presenter != null && presenter.isFinished()) {
                    LogUtils.d(logTag, "time out and update task state ");
                    refreshStateView();
                    scheduleTimeout();
                }
            }
        }
    };

    public TaskItemView(@NonNull Context context) {
        this(context, null);
    }

    public TaskItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onBind(TaskPresenter presenter) {
        LogUtils.d(logTag, "onBind: presenter=", presenter);
        this.presenter = presenter;
        // A null presenter or model skips binding, but the field is still replaced, so later
        // callbacks see the invalid presenter and do nothing.
        if (isPresenterInvalid()) {
            return;
        }

        // 绑定
        presenter.setStateListener(this);

        // 重置背景
        cancelImageLoad();

        // 刷新状态view
        refreshStateView();
    }

    @Override
    public void onHide(TaskPresenter presenter) {
        LogUtils.d(logTag, "onHide: presenter=", presenter);
        if (isPresenterInvalid()) {
            return;
        }

        // 停止背景的加载
        cancelImageLoad();

        // 取消可能已经设置的延时消息
        cancelTimeout();
    }

    @Override
    public void onShow(TaskPresenter presenter) {
        LogUtils.d(logTag, "onShow: presenter=", presenter);
        if (isPresenterInvalid()) {
            return;
        }

        if (imagePresenter != null) {
            // The measured size of the background view is passed as the target size. The result
            // arrives through imageLoadCallback, which applies it only while the presenter is
            // valid.
            imagePresenter.load(this.presenter.getImageUrl(),
                    backgroundImage.getMeasuredWidth(), backgroundImage.getMeasuredHeight(), this, imageLoadCallback);
        }

        refreshOnShow();
    }

    @Override
    public void onUnbind(TaskPresenter presenter) {
        LogUtils.d(logTag, "onUnbind: presenter=", presenter);

        // 取消可能已经设置的延时消息
        cancelTimeout();

        // Cleared before the image is released, so a load callback that still arrives fails
        // isPresenterInvalid and leaves the placeholder in place.
        this.presenter = null;

        // 取消图片加载，重置背景
        if (imagePresenter != null) {
            imagePresenter.release();
            resetBackground();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Children cannot take focus, so the button and background show focus only through these
        // calls.
        taskButton.setIQFocused(gainFocus);
        backgroundImage.setSelected(gainFocus);
    }

    @Override
    public void updateViewByState() {
        TaskItem.State state = presenter.getTaskState();
        switch (state) {
            // 初始状态，播放中
            case INIT:
            case PLAY:
            // 播放完成
            case PLAY_FINISH:
                updateStateViews(state);
                break;
            // 奖励获得
            case REWARD:
                showRewardState();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新状态view
     */
    private void refreshOnShow() {
        // When presenter.isFinished() is false, onShow only starts the image load and schedules no
        // refresh.
        if (presenter.isFinished()) {
            LogUtils.d(logTag, "onShow: updateView: isLogin=", GetInterfaceTools.getIGalaAccountManager()
                    .isLogin(AppRuntimeEnv.get().getApplicationContext()));
            refreshStateView();
            // 延时检查
            scheduleTimeout();
        }
    }

    /**
     * 更新状态相关的view
     */
    private void refreshStateView() {
        // Same dispatch as updateViewByState but driven by the target state; it runs from onBind,
        // onShow and each timeout.
        TaskItem.State state = presenter.getTargetState();
        switch (state) {
            // 初始状态，播放中
            case INIT:
            case PLAY:
            // 播放完成
            case PLAY_FINISH:
                updateStateViews(state);
                break;
            // 奖励获得
            case REWARD:
                showRewardState();
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏奖励标题
     */
    private void hideRewardTitle() {
        rewardTitleView.setVisibility(View.GONE);
    }

    /**
     * 更新状态相关view
     *
     * @param state 任务状态
     */
    private void updateStateViews(TaskItem.State state) {
        updateActivityTitle();
        updateProgress();
        updateSubTitle(state);
        updateButtonTitle(state);
        hideRewardTitle();
    }

    /**
     * 更新进度
     */
    private void updateProgress() {
        progressView.setVisibility(View.VISIBLE);

        // The drawable is created on the first call and stays on the ImageView, so later calls
        // only set progress. Because the maximum is 100, progress is on a 0 to 100 scale.
        Drawable drawable = progressView.getDrawable();
        if (drawable == null) {
            drawable = createProgressDrawable();
            progressView.setImageDrawable(drawable);
        }
        if (drawable instanceof ProgressDrawable) {
            int progress = presenter.getProgress();
            ((ProgressDrawable) drawable).setProgress(progress);
        }
    }

    /**
     * 更新按钮文字信息
     *
     * @param state 状态
     */
    private void updateButtonTitle(TaskItem.State state) {
        TaskItemDataLoader.TaskModel.StateInfo stateInfo = getStateInfo(state);
        String title;
        // Missing info or an empty title clears the button text instead of keeping the previous
        // state's label.
        if (stateInfo == null || TextUtils.isEmpty(stateInfo.getBtnTitle())) {
            title = "";
        } else {
            title = stateInfo.getBtnTitle();
        }
        taskButton.setText(title);
    }

    /**
     * 更新子标题
     *
     * @param state 状态
     */
    private void updateSubTitle(TaskItem.State state) {
        subTitleView.setVisibility(View.VISIBLE);
        TaskItemDataLoader.TaskModel.StateInfo stateInfo = getStateInfo(state);
        String descStr = stateInfo == null || TextUtils.isEmpty(stateInfo.getDesc()) ? "" : stateInfo.getDesc();
        if (!TextUtils.isEmpty(descStr)) {
            int[] colors = presenter.getColors();
            try {
                // The description is used as a format string with the two presenter colors as
                // arguments. Any exception, such as a mismatched pattern or a colors array with
                // fewer than two entries, leaves the unformatted text on screen.
                descStr = String.format(descStr, colors[0], colors[1]);
            } catch (Exception e) {
                LogUtils.e(logTag, "format descStr error: descStr=", descStr);
            }
        }
        subTitleView.setText(descStr);
    }

    /**
     * 隐藏子标题
     */
    private void hideSubTitle() {
        subTitleView.setVisibility(View.GONE);
    }

    /**
     * 隐藏进度loading
     */
    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    /**
     * 奖励领取部分UI
     */
    private void showRewardState() {
        updateActivityTitle();
        updateRewardTitle();
        updateButtonTitle(TaskItem.State.REWARD);
        hideProgress();
        hideSubTitle();
    }

    /**
     * 更新标题
     */
    private void updateActivityTitle() {
        TaskItemDataLoader.TaskModel taskModel = presenter.getTaskModel();
        String title = taskModel == null || TextUtils.isEmpty(taskModel.getActivityTitle()) ? "" :
                taskModel.getActivityTitle();
        titleView.setText(title);
    }

    private void updateRewardTitle() {
        // Reads the presenter's own state info, not the REWARD entry that getStateInfo(REWARD)
        // gives the button.
        TaskItemDataLoader.TaskModel.StateInfo stateReward = presenter.getStateInfo();
        rewardTitleView.setVisibility(View.VISIBLE);
        String rewardTitle = stateReward == null || TextUtils.isEmpty(stateReward.getDesc()) ? "" : stateReward
                .getDesc();
        rewardTitleView.setText(rewardTitle);
    }

    /**
     * 获取时间间隔
     *
     * @return 时间间隔(ms)
     */
    private long computeDelayMillis() {
        long totalTime = presenter.getTotal();
        // Waits until total next reaches a multiple of 60, with a 3 second minimum. Example: a
        // total of 125 gives 125 % 60 = 5, so 55 and 55000 ms. A total of 59 gives 1, raised to 3,
        // so 3000 ms. A total of 120 gives the full 60000 ms.
        long timeLeft = 60 - (totalTime % 60);
        // 至少间隔3秒
        long delayTimeInSeconds = Math.max(3, timeLeft);
        return delayTimeInSeconds * 1000;
    }

    /**
     * 取消延时消息
     */
    private void cancelTimeout() {
        timeoutHandler.removeMessages(100);
    }

    private void scheduleTimeout() {
        // Cancelling first keeps at most one pending message, since both onShow and the handler
        // call this.
        cancelTimeout();

        if (presenter.isFinished()) {
            TaskItem.State state = presenter.getTaskState();
            switch(state) {
                // 播放进度相关任务，如果未完成，需要启动定时刷新
                case INIT:
                case PLAY:
                    long delayTime = computeDelayMillis();
                    LogUtils.d(logTag, "send delay message: delayTime=", delayTime);
                    timeoutHandler.sendEmptyMessageDelayed(100, delayTime);
                    break;
                default:
                    break;
            }
        }
    }

    private void showBackground() {
        // Frame drawn behind a loaded image. resetBackground clears it with resource 0 and
        // restores the placeholder image.
        backgroundImage.setBackgroundResource(R.drawable.epg_task_item_bg);
    }

    private void resetBackground() {
        backgroundImage.setImageResource(R.drawable.share_default_image);
        backgroundImage.setBackgroundResource(0);
    }

    /**
     * Maps a state to its model entry. It returns null when there is no task model or the state is
     * not listed, and callers then show empty text.
     */
    private TaskItemDataLoader.TaskModel.StateInfo getStateInfo(TaskItem.State state) {
        TaskItemDataLoader.TaskModel taskModel = presenter.getTaskModel();
        if (taskModel != null) {
            switch (state) {
                case INIT:
                    return taskModel.getInitInfo();
                case PLAY:
                    return taskModel.getPlayInfo();
                case PLAY_FINISH:
                    return taskModel.getPlayFinishInfo();
                case REWARD:
                    return taskModel.getRewardInfo();
                default:
                    return null;
            }
        }
        return null;
    }

    private ProgressDrawable createProgressDrawable() {
        ProgressDrawable progressDrawable = new ProgressDrawable();
        progressDrawable.setProgressColor(
                getContext().getResources().getColor(R.color.task_item_progress_start),
                getContext().getResources().getColor(R.color.task_item_progress_end)
        );
        progressDrawable.setBackgroundColor(getContext().getResources().getColor(R.color.task_item_progress_bg));

        progressDrawable.setMax(100);
        progressDrawable.setRoundCorner(true);
        return progressDrawable;
    }

    private boolean isPresenterInvalid() {
        return presenter == null || presenter.getModel() == null;
    }

    private void initView(Context context) {
        inflate(context, R.layout.epg_layout_task, this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Blocking descendants makes the whole tile a single focus target; onFocusChanged passes
        // the focus state on to the button and background.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // 绑定view
        bindViews();

        // 绑定图片下载回调
        initImageCallbacks();
    }

    private void initImageCallbacks() {
        imagePresenter = new BaseDetailJobWithId();
        imageLoadCallback = new BaseDetailJobWithId.LoadCallback() {
            @Override
            public void onError() {
                // On failure, only a still-valid presenter triggers a release and a placeholder
                // reset.
                if (isPresenterInvalid()) {
                    LogUtils.w(logTag, "onLoadImageFail: is not illegal presenter");
                    return;
                }
                cancelImageLoad();
            }

            @Override
            public void onGif(GifDrawable gifDrawable) {
                // Like the bitmap path, this checks the presenter, so a GIF is not applied after
                // unbind.
                if (isPresenterInvalid()) {
                    LogUtils.w(logTag, "onLoadGifSuccess: is not illegal presenter");
                    return;
                }
                setImage(gifDrawable);
            }

            @Override
            public void onBitmap(Bitmap result) {
                if (isPresenterInvalid()) {
                    LogUtils.w(logTag, "onLoadImageSuccess: is not illegal presenter");
                    return;
                }
                setImage(result);
            }
        };
    }

    private void bindViews() {
        backgroundImage = findViewById(R.id.iv_bg);
        titleView = findViewById(R.id.tv_title);
        progressView = findViewById(R.id.iv_progress);
        subTitleView = findViewById(R.id.tv_sub_title);
        rewardTitleView = findViewById(R.id.tv_reward_title);
        taskButton = findViewById(R.id.btn_task);
    }

    private void setImage(Bitmap bitmap) {
        backgroundImage.setImageBitmap(bitmap);
        showBackground();
    }

    private void setImage(GifDrawable gifDrawable) {
        backgroundImage.setImageDrawable(gifDrawable);
        // A GIF does not animate until started. A null drawable clears the image, but the frame
        // background is still applied.
        if (gifDrawable != null) {
            gifDrawable.start();
        }
        showBackground();
    }

    private void cancelImageLoad() {
        if (imagePresenter != null) {
            imagePresenter.release();
            resetBackground();
        }
    }
}
