/*
 * A tip bar view built from an inflated layout, with an optional icon, a message, a countdown and
 * an action button with a repeating shine animation. setTip must come before show for the
 * countdown to appear, because show reads the stored PlaybackInfo's arrival time and duration.
 * show fills each part, starts the countdown and, where the device supports animation, queues
 * message 10 on a main-thread handler. That message replays the shine every five seconds until
 * hide or detach removes it. When the view goes GONE, hide clears all parts and stops the
 * countdown.
 */
package com.norlelor.video.app.player.ui.Tip;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.PlaybackInfo;
import com.norlelor.video.lib.share.sdk.player.TipButtonInfo;
import com.norlelor.video.widget.view.CountDownTextView;
import com.sccngitv.rzd.R;

public class TipTextView extends LinearLayout implements CountDownTextView.ICountDownCallback
{

    private static final String TAG = "Player/Ui/TipTextView";

    /**
     * Set by setTip. While it is null, show skips the countdown entirely.
     */
    private PlaybackInfo tipData;

    private ImageView iconView;

    private TextView messageView;

    private IQButton button;

    private CountDownTextView countDownView;

    /**
     * Total display time in seconds, copied in setTip. startCountDown does nothing unless it is
     * positive and below Integer.MAX_VALUE.
     */
    private int showDuration;

    private TipFlashyAnimationView flashyAnimView;

    /**
     * Message 10 is the only message used. Each one plays the shine once and queues the next 5000
     * ms later, so the loop runs until hide removes message 10 or detach clears the queue. A null
     * shine view ends the loop.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (flashyAnimView == null)
                return;
            flashyAnimView.startAnimation();
            handler.sendEmptyMessageDelayed(10, 5000);
        };
    };

    private Context context;

    public TipTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public TipTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TipTextView(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Runs from every constructor after context is stored, because inflation needs it. Inflating
     * with this as root attaches the layout's children directly to this view.
     */
    private void initView()
    {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.player_tip_text_view, this);
        iconView = (ImageView) (view.findViewById(R.id.icon));
        messageView = (TextView) view.findViewById(R.id.tipmessage);
        countDownView = (CountDownTextView) view.findViewById(R.id.count_down);
        button = (IQButton) view.findViewById(R.id.button);
        button.setIQFocused(true);
        button.setStyle(1);
        button.setScaleX(1.1f);
        button.setScaleY(1.1f);
        // The animators go from 1.1 to 1.1 with zero duration, so they only hold the button at the
        // 1.1 scale set just above.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator textScaleXAnim = ObjectAnimator.ofFloat(button,
                "scaleX", 1.1f, 1.1f);
        ObjectAnimator textScaleYAnim = ObjectAnimator.ofFloat(button,
                "scaleY", 1.1f, 1.1f);
        animatorSet.playTogether(textScaleXAnim);
        animatorSet.playTogether(textScaleYAnim);
        animatorSet.setDuration(0).start();
        flashyAnimView = (TipFlashyAnimationView) view
                .findViewById(R.id.player_tip_button_flashy_anim);
        flashyAnimView.setAnchorView(button);

        // When this build flag is on, the button and its shine are hidden here, and show returns
        // before making them visible.
        if (Project.getInstance().getBuild().isOpenApkMixShieldVipBuy()) {
            button.setVisibility(View.GONE);
            flashyAnimView.setVisibility(View.GONE);
        }
    }

    /**
     * Removing message 10 ends the shine loop. stopCountDown leaves the countdown INVISIBLE rather
     * than GONE.
     */
    public void hide()
    {
        LogUtils.e(TAG, "hide()");
        if (iconView != null)
        {
            iconView.setImageDrawable(null);
            iconView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            flashyAnimView.stopAnimation();
            flashyAnimView.setVisibility(View.GONE);
            handler.removeMessages(10);
            stopCountDown();
        }
    }

    /**
     * Clearing every pending message keeps the shine loop from running after the view has left the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * This is also called when an ancestor's visibility changes. Only GONE triggers hide, and
     * INVISIBLE leaves the tip as it is.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        LogUtils.e(TAG, "onVisibilityChanged:" + visibility);
        if (visibility == View.GONE)
            hide();
    }

    public void setButtonClickListener(OnClickListener onClickListener)
    {
        button.setOnClickListener(onClickListener);
    }

    /**
     * playData must not be null, since its duration is read right away.
     */
    public void setTip(PlaybackInfo playData)
    {
        this.tipData = playData;
        this.showDuration = playData.getDuration();
    }

    /**
     * A negative iconRes hides the icon. A message containing "font" is parsed as HTML, and any
     * other message is shown as is.
     */
    public void show(int iconRes, CharSequence tipMessage, TipButtonInfo btnInfo)
    {
        LogUtils.d(TAG, "show TipTextView");
        if (iconView == null)
            return;
        setRotationX(0);
        if (iconRes < 0)
        {
            iconView.setVisibility(View.GONE);
        } else
        {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
        }
        if (StringUtils.isEmpty(tipMessage))
        {
            messageView.setVisibility(View.GONE);
        } else
        {
            messageView.setVisibility(View.VISIBLE);
            if (tipMessage.toString().contains("font"))
            {
                messageView.setText(Html.fromHtml(tipMessage.toString()));
            }
            else
            {
                messageView.setText(tipMessage);
            }
        }
        if (tipData != null)
        {
            long arriveTime = tipData.getTime();
            long showTime = System.currentTimeMillis();
            LogUtils.d(TAG, "mShowDuration = ", showDuration);
            int remainShowDuration;
            // Remaining seconds are the total minus the time since the tip arrived, rounded. For
            // example, a duration of 10 with arrival 3400 ms ago gives round(10 - 3.4) = 7.
            remainShowDuration = Math.round(showDuration - (showTime - arriveTime) / 1000f);
            LogUtils.d(TAG, "remainShowDuration = ", remainShowDuration,
                    " showTime-arriveTime=",showTime,"-",arriveTime,"=",(showTime - arriveTime) / 1000f);
            countDownView.setText("");
            // This class's onTick and onFinish are empty, so the countdown drives no further tip
            // behaviour.
            countDownView.setCountDownCallback(this, 0);
            countDownView.init(null, remainShowDuration, "(", "\u79d2)");
            startCountDown();
        }
        // Missing button info, empty text or a negative priority hides both the button and its
        // shine.
        if ((btnInfo == null) || (StringUtils.isEmpty(btnInfo.getText()))
                || (btnInfo.getPriority() < 0))
        {
            button.setVisibility(View.GONE);
            flashyAnimView.setVisibility(View.GONE);
        }
        else {
            if(Project.getInstance().getBuild().isOpenApkMixShieldVipBuy())
                return;
            button.setText(btnInfo.getText());
            // Priorities 11 and 12 use theme 1 and all others use theme 0. The priority also
            // selects the icon.
            if (btnInfo.getPriority() == 12 || btnInfo.getPriority() == 11) {
                button.setTheme(1);
            } else
                button.setTheme(0);
            button.setIcon(btnInfo.getPriority());
            button.setVisibility(View.VISIBLE);
            flashyAnimView.setVisibility(View.VISIBLE);
            if (FunctionModeTool.get().isSupportAnimation()) {
                // Removing first leaves only one pending shine message, so repeated show calls
                // don't start parallel loops. The first shine comes after 100 ms.
                handler.removeMessages(10);
                handler.sendEmptyMessageDelayed(10, 100); //delay show
            }
        }
    }

    @Override
    public void onTick(int time) {
    }

    @Override
    public void onFinish() {
    }

    /**
     * Durations that are not positive, or that equal Integer.MAX_VALUE, show no countdown.
     */
    public void startCountDown() {
        if (this.showDuration <= 0 || this.showDuration >= Integer.MAX_VALUE) {
            return;
        }
        LogUtils.d(TAG, "startCountDown = ", this.countDownView);
        if (this.countDownView == null) {
            return;
        }
        this.countDownView.setVisibility(View.VISIBLE);
        this.countDownView.start();
    }

    /**
     * INVISIBLE keeps the countdown's space in the layout, so the other parts don't shift.
     */
    public void stopCountDown() {
        if (this.countDownView == null) {
            return;
        }
        this.countDownView.setVisibility(View.INVISIBLE);
        this.countDownView.stop();
    }

}
