/*
 * A tip panel with name, tip and preview text that fades and slides into place when shown. show
 * makes it visible, runs an 800 ms entrance, and starts the AlternatelView cycling in mode 1 only
 * when both tip and preview are non-empty; otherwise it sets mode 0. hide reverses this: it makes
 * the panel invisible, cancels the entrance, stops and resets the alternating view, and clears tip
 * and preview while leaving the name.
 */
package com.norlelor.video.app.aiwatch.player;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.share.player.ui.widget.AlternatelView;
import com.sccngitv.rzd.R;

public class AIWatchFeatureView extends RelativeLayout {
    private AlternatelView alternateView;
    private AnimatorSet animatorSet;
    TextView mTipTextView;
    TextView mNameTextView;
    TextView mPreviewTextView;
    public AIWatchFeatureView(Context context) {
        this(context, null);
    }

    public AIWatchFeatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AIWatchFeatureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new Handler(Looper.getMainLooper());
        initView(context);
    }
    /**
     * The slide starts at twice the current height below its place, so with a height of 120 it
     * rises from 240 px; if the view has not been laid out yet, the height is 0 and only the fade
     * is visible.
     */
    private void startShowAnimation() {
        this.animatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", new float[]{0.0F, 1.0F});
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "translationY", new float[]{getHeight() * 2 + 0.0F, 0.0F});
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                AIWatchFeatureView.this.requestLayout();
            }
        });
        this.animatorSet.play(animator).with(animator2);
        this.animatorSet.setDuration(800L);
        // A factor of 2.0 decelerates more sharply toward the end than the default of 1.0.
        DecelerateInterpolator interpolator = new DecelerateInterpolator(2.0F);
        this.animatorSet.setInterpolator(interpolator);
       this.animatorSet.start();
    }
    private int getLayoutId() {
        return R.layout.a_aiwatch_player_tip;
    }
    public void hide() {
        setVisibility(View.INVISIBLE);
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
            this.animatorSet = null;
        }
        this.alternateView.stop();
        this.alternateView.reset();
        this.mTipTextView.setText("");
        this.mPreviewTextView.setText("");
    }
    public void initView(Context context) {
        // Inflating with this as root attaches the layout to this view and returns this, so the
        // cast and the lookups below run against this view.
        View view = LayoutInflater.from(context).inflate(this.getLayoutId(), this);
        RelativeLayout rootLayout = (RelativeLayout) view;
        this.mNameTextView = (TextView) view.findViewById(R.id.a_aiwatch_tx_name);
        this.mTipTextView = (TextView) view.findViewById(R.id.a_aiwatch_tx_tip);
        this.mPreviewTextView = (TextView) view.findViewById(R.id.a_aiwatch_tx_preview);
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.a_aiwatch_ll_content);
        this.alternateView = (AlternatelView) this.findViewById(R.id.a_aiwatch_giant_tips);
        this.setBackgroundResource(R.drawable.a_aiwatch_player_to_videodetail_bg);
    }
    public void setNameString(String name) {
        this.mNameTextView.setText(name);
    }
    public void setPreviewTipString(String preview) {
        // The preview is parsed as HTML, so markup is styled; show() tests the resulting plain
        // text for emptiness.
        this.mPreviewTextView.setText(Html.fromHtml(preview));
    }
    public void setTipMIddleColor(String color) {

    }
    public void setTipString(String tip) {
        this.mTipTextView.setText(Html.fromHtml(tip));
    }
    /**
     * Set the tip and preview before calling this, because the mode check reads the text views at
     * this moment.
     */
    public void show() {
        this.setVisibility(View.VISIBLE);
        this.startShowAnimation();
        if (!StringUtils.isEmpty(this.mTipTextView.getText().toString()) && !StringUtils.isEmpty(this.mPreviewTextView.getText().toString())) {
            this.alternateView.setMode(1);
            this.alternateView.setDuration(500);
            this.alternateView.setIntervalTime(5000);
            this.alternateView.start();
        } else
           this.alternateView.setMode(0);
    }

}
