/*
 * A right-top tip strip for the giant-screen ad that inflates a layout holding OK and back tips, a
 * static original tip, a countdown and a scrolling tip view. The two shorter constructors delegate
 * to the three-argument one, which runs initViews, so every child reference is set before any
 * public method is used. Callers configure the strip with setCanJump and initCountDownView, then
 * drive startCountDown, stopCountDown, startScroll and stopScroll. startScroll swaps the static
 * original tip for the scrolling view.
 */
package com.norlelor.video.app.epg.giantscreen.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.app.epg.widget.CountDownView;
import com.norlelor.video.app.epg.widget.CutDownListener;
import com.norlelor.video.app.epg.widget.ScrollTipView;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class GiantAdRightTopTip extends RelativeLayout {
    private TextView okTip;
    private TextView backTip;
    private TextView originalTip;
    private CountDownView countDownView;
    private ScrollTipView scrollTipView;
    private View adTipsView;

    private void initViews() {
        // Because attachToRoot is true, the inflated children become children of this
        // RelativeLayout, which lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.epg_giant_ad_scroll_tip, this, true);
        this.okTip = (TextView) findViewById(R.id.epg_alternate_tips_ok);
        this.backTip = (TextView) findViewById(R.id.epg_alternate_tips_back);
        this.originalTip = (TextView) findViewById(R.id.epg_alternate_tips_original);
        this.countDownView = (CountDownView) findViewById(R.id.epg_tip_countdown);
        this.scrollTipView = (ScrollTipView) findViewById(R.id.epg_scroll_tips);
        this.adTipsView = findViewById(R.id.epg_ad_tips);
    }

    /**
     * Both overloads forward to CountDownView.init; this one also passes the needResetNumber flag
     * through.
     */
    public void initCountDownView(int num, CutDownListener cutDownListener, boolean needResetNumber) {
        this.countDownView.init(num, cutDownListener, needResetNumber);
    }

    public void initCountDownView(int num, CutDownListener cutDownListener) {
        this.countDownView.init(num, cutDownListener);
    }

    public void startCountDown() {
        if (this.countDownView != null) {
            this.countDownView.setVisibility(View.VISIBLE);
            this.countDownView.start();
        }
    }

    public void stopCountDown() {
        if (this.countDownView != null) {
            this.countDownView.stop();
        }
    }

    public void isHiddenTip(boolean isHidden) {
        // A true value uses GONE, so the hidden tips also give up their layout space.
        this.adTipsView.setVisibility(isHidden ? View.GONE : View.VISIBLE);
    }

    public void setCanJump(boolean isCanJump) {
        // With no jump, the OK tip is removed and the back tip is made fully opaque. With a jump,
        // the scroll mode is set to 1 and the OK text is shown. Both paths set the back text on
        // backTip and originalTip and reset scroll timing to 500 and 5000, which overrides any
        // earlier setDuration or setIntervalTime.
        if (!isCanJump) {
            this.okTip.setVisibility(View.GONE);
            this.backTip.setAlpha(1.0f);
        } else {
            this.scrollTipView.setMode(1);
            this.okTip.setVisibility(View.VISIBLE);
            this.okTip.setText(Html.fromHtml(ResourceUtil.getStr(R.string.giant_ad_tips_ok)));
        }
        this.backTip.setText(Html.fromHtml(ResourceUtil.getStr(R.string.giant_ad_tips_back)));
        this.originalTip.setText(Html.fromHtml(ResourceUtil.getStr(R.string.giant_ad_tips_back)));
        this.scrollTipView.setDuration(500);
        this.scrollTipView.setIntervalTime(5000);
    }

    public void setCountDownNum(String time) {
        // The countdown is made visible on the first update, so a number is never written into a
        // hidden view.
        if (this.countDownView.getVisibility() != View.VISIBLE) {
            this.countDownView.setVisibility(View.VISIBLE);
        }
        this.countDownView.setText(time);
    }

    public void startScroll() {
        // The original tip is hidden so that only the scrolling view shows while it runs.
        this.scrollTipView.setVisibility(View.VISIBLE);
        this.originalTip.setVisibility(View.GONE);
        if (this.scrollTipView != null) {
            this.scrollTipView.start();
        }
    }

    public void stopScroll() {
        if (this.scrollTipView != null) {
            this.scrollTipView.stop();
        }
    }

    public void setDuration(int duration) {
        this.scrollTipView.setDuration(duration);
    }

    public void setIntervalTime(int intervalTime) {
        this.scrollTipView.setIntervalTime(intervalTime);
    }

    public void shakeAnimation(Context context, boolean addDynamicEdgeEffect, float edgeMargin, long duration, float scaleValue) {
        // Only the scrolling tip shakes. With addDynamicEdgeEffect set, CardFocusHelper also runs
        // its edge effect with the same duration, margin and scale.
        AnimationUtil.shakeAnimation(context, this.scrollTipView, 17, duration, edgeMargin, scaleValue);
        if (addDynamicEdgeEffect) {
            CardFocusHelper.edgeEffect(context, 17, duration, edgeMargin, scaleValue);
        }
    }

    public GiantAdRightTopTip(Context context) {
        this(context, null);
    }

    public GiantAdRightTopTip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiantAdRightTopTip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }
}
