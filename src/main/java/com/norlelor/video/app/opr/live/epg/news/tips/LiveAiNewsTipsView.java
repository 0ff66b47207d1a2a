/*
 * Shows a banner with a title, a count of updated programs and a scrolling list of their names,
 * fed by a LiveAiNewsTipsPresenter that the view creates for itself. initTipsData starts polling,
 * and each result arrives in refreshData. refreshData updates the texts, reveals the banner with
 * an animation when it is hidden, and reports the count to the registered listener. The visibility
 * of the split line serves as the shown flag for the marquee and release methods, and detaching
 * from the window cancels animations and polling.
 */
package com.norlelor.video.app.opr.live.epg.news.tips;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.app.opr.live.data.model.UpdateAINewsModel;
import com.norlelor.video.app.opr.live.pingback.AiNewsPingback;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.SimpleProgramModel;
import com.sccngitv.rzd.R;

import java.util.List;

/**
 * @Stategy: 节目提示信息展示
 */
public class LiveAiNewsTipsView extends RelativeLayout implements TipsDataListener {

    private ImageView background;
    private ImageView hornImage;
    private LiveAiTipsGradientTextView titleView;
    private ImageView splitLine;
    private LiveAiTipsGradientTextView numsView;
    private TextView marqueeView;
    private ImageView splitBackground;
    private TipsRefresher tipsRefresher;

    private UpdateProgramTipsListener programTipsListener;

    public LiveAiNewsTipsView(Context context) {
        this(context, null);
    }

    public LiveAiNewsTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveAiNewsTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the layout into this view and creates the presenter with this view as its data
     * listener, so tipsRefresher is set from construction on.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.a_oprlive_ai_news_tips_view, this, true);

        background = (ImageView) findViewById(R.id.a_oprlive_ai_news_tips_view_bg);
        hornImage = (ImageView) findViewById(R.id.a_oprlive_ai_news_tips_horn_img);
        titleView = (LiveAiTipsGradientTextView) findViewById(R.id.a_oprlive_ai_news_tips_title);
        splitLine = (ImageView) findViewById(R.id.a_oprlive_ai_news_tips_split_line);
        numsView = (LiveAiTipsGradientTextView) findViewById(R.id.a_oprlive_ai_news_tips_nums);
        marqueeView = (TextView) findViewById(R.id.a_oprlive_ai_news_tips_marquee);
        splitBackground = (ImageView) findViewById(R.id.a_oprlive_ai_news_split_bg);
        tipsRefresher = new LiveAiNewsTipsPresenter(this);

        setFocusable(true);
    }

    public void cancelRefreshTipsTask() {
        tipsRefresher.cancelTask();
    }

    public void initTipsData(String channelId, LiveAINewsProgramModel program) {
        tipsRefresher.startRefresh(channelId, program);
    }

    /**
     * The split line becomes visible only in the delayed step of startShowAnimation and is hidden
     * by releaseAnimator, so this returns false during the first 250 ms of the show animation.
     */
    public boolean isTipsShown() {
        return splitLine.getVisibility() == View.VISIBLE;
    }

    /**
     * Stops the animation, clears the listener and releases the presenter, which disposes polling
     * and drops its reference to this view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseAnimator();
        programTipsListener = null;
        tipsRefresher.release();
    }

    /**
     * The count comes from the response's count field, not from the list size. Each name is
     * followed by six spaces to separate entries in the marquee, so names A and B give "A      B
     * ". The texts are set in both branches; only a hidden banner also plays the show animation
     * and sends a show pingback with the current title. The listener is called without a null
     * check, so it has to be registered before the first result arrives.
     */
    @Override
    public void refreshData(UpdateAINewsModel data) {
        int count = data.getCount();
        StringBuilder names = new StringBuilder();
        List<SimpleProgramModel> programs = data.getList();
        if (ListUtils.isEmpty(programs)) {
            LogUtils.i("/v1/getNewsUpdate", "liveAiNews_program is empty");
        } else {
            for (SimpleProgramModel program : programs) {
                names.append(program.getProgramName()).append("      ");
            }
        }
        if (getVisibility() == VISIBLE) {
            setmTipsNums(String.valueOf(count));
            setmTipsMarquee(names.toString());
        } else {
            setmTipsNums(String.valueOf(count));
            setmTipsMarquee(names.toString());
            showTipsViewAnim();
            AiNewsPingback.createTipsViewShow(titleView.getText().toString()).send();
        }
        programTipsListener.onNumsChanged(String.valueOf(count));
    }

    /**
     * Cancels any running show animation. Only if the tips are shown does it also stop the marquee
     * and hide the text parts and the whole banner.
     */
    public void releaseAnimator() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (isTipsShown()) {
            marqueeView.setSelected(false);
            marqueeView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);
            numsView.setVisibility(View.GONE);
            setVisibility(View.GONE);
        }
    }

    public interface UpdateProgramTipsListener {

        void onNumsChanged(String count);
    }

    public void setUpdateProgramTipsInfoListener(
            UpdateProgramTipsListener updateProgramTipsListener) {
        programTipsListener = updateProgramTipsListener;
    }

    public void setmTipsMarquee(String texts) {
        marqueeView.setText(texts);
    }

    public void setmTipsMarqueeColor(int tipsMarqueeColor) {
        marqueeView.setTextColor(tipsMarqueeColor);
    }

    public void setmTipsNums(String nums) {
        numsView.setText(nums);
    }

    public void setmTipsNumsColor(int tipsNumsColor) {
        numsView.setTextColor(tipsNumsColor);
    }

    public void setmTipsTitle(String title) {
        titleView.setText(title);
    }

    public void setmTipsTitleColor(int tipsTitleColor) {
        titleView.setTextColor(tipsTitleColor);
    }

    public void showTipsViewAnim() {
        setVisibility(VISIBLE);
        startShowAnimation();
    }

    /**
     * Has effect only once the tips are shown. Selecting the marquee view makes it scroll, and the
     * two gradient views switch to the focus colors.
     */
    public void startMarquee() {
        if (isTipsShown()) {
            marqueeView.setSelected(true);
            titleView.setFocusTextColor();
            numsView.setFocusTextColor();
        }
    }

    private AnimatorSet animatorSet;

    /**
     * Grows the background horizontally from its left edge, from 0.6 to full width, while the horn
     * pops from 0.2 past 1.4 back to 1; both run together over 160 ms. The text parts appear 250
     * ms later, after both animations have ended. The AnimatorSet is stored so that
     * releaseAnimator can cancel it.
     */
    public void startShowAnimation() {
        ValueAnimator scale = ValueAnimator.ofFloat(0.6f, 1f);
        scale.setDuration(160);
        background.setPivotX(0);
        scale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                background.setScaleX(val);
            }
        });
        scale.setInterpolator(new LinearInterpolator());
        ValueAnimator s1 = ValueAnimator.ofFloat(0.2f, 1.4f, 1f);
        s1.setDuration(160);
        s1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                hornImage.setScaleX(value);
                hornImage.setScaleY(value);
                hornImage.setVisibility(VISIBLE);
            }
        });
        animatorSet = new AnimatorSet();
        animatorSet.play(scale).with(s1);
        animatorSet.start();
        marqueeView.setSelected(true);
        hornImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                marqueeView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                splitLine.setVisibility(View.VISIBLE);
                numsView.setVisibility(View.VISIBLE);
                splitBackground.setVisibility(View.VISIBLE);
            }
        }, 250);
    }

    /**
     * Counterpart of startMarquee: while the tips are shown, it stops scrolling and returns the
     * gradient views to plain white.
     */
    public void stopMarquee() {
        if (isTipsShown()) {
            marqueeView.setSelected(false);
            titleView.setUnFocusTextColor();
            numsView.setUnFocusTextColor();
        }
    }
}
