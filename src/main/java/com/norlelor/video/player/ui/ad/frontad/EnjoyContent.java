/*
 * Builds and drives the skip tip for ads with deliver type 2: a countdown number beside a text
 * that turns into a skip prompt. setAdItem() resets the previous state, takes the ad's duration as
 * the remaining time, computes the offset at which skipping opens and builds the views once.
 * setTipType() is then fed the remaining time and, from that offset on, replaces the countdown
 * with the prompt and turns on isAllowed(). The tip is visible only in full screen; outside it the
 * tip is made invisible but keeps its layout space.
 */
package com.norlelor.video.player.ui.ad.frontad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.lib.framework.core.utils.FontCache;
import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.ui.AdConfigSource;
import com.norlelor.video.player.ui.PlayerEventListener;
import com.sccngitv.rzd.R;

public class EnjoyContent implements TipAdView {
    private AdItem adItem;
    /**
     * Supplies the tip's position offsets and the skip key text.
     */
    private AdConfigSource briefContent;
    private Context context;
    private TextView countdownText;
    /**
     * Set only when the skip prompt is shown with a non-empty key text; hide() resets it.
     */
    private boolean enableSkip;
    private LinearLayout enjoyView;
    /**
     * Remaining ad time, compared against whole seconds; -1 before any ad.
     */
    private int enjoyTime;
    private final String TAG;
    private boolean isFullScreen;
    private TextView jumpText;
    private ViewGroup parentView;
    /**
     * -1 means skipping opens at once; see setTipType().
     */
    private int spanTime;
    private Typeface typeface;

    public EnjoyContent(ViewGroup parentView, Context context, AdConfigSource briefContent) {
        this.spanTime = -1;
        this.enjoyTime = -1;
        this.context = context;
        this.parentView = parentView;
        this.briefContent = briefContent;
        this.TAG = "Player/UI/EnjoyContent@" + Integer.toHexString(hashCode());
    }

    // Time left in the ad once skipping becomes possible
    private void calculateSpanTime() {
        // Example: a duration of 30 and a skippable time of 5000 ms give 5 seconds, so spanTime is
        // 25. When the duration is shorter than the skippable time, spanTime keeps the -1 set by
        // the constructor or hide().
        if (this.adItem != null && this.adItem.getAdDeliverType() == 2) {
            int skippableSeconds = this.adItem.getSkippableTime() / 1000;
            if (this.enjoyTime >= skippableSeconds) {
                this.spanTime = this.enjoyTime - skippableSeconds;
            }
        }
    }

    private void createEnjoyView() {
        // Runs only for deliver type 2 and builds the views once; later ads reuse them because
        // hide() only empties them.
        if (isEnjoyAd()) {
            if (this.enjoyView == null) {
                this.enjoyView = new LinearLayout(this.context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_45dp));
                params.addRule(11);
                // The source's offsets shift the tip: index 1 moves it down from the 45dp top
                // margin, and index 0 moves it right by shrinking the 113dp right margin.
                params.topMargin = ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_45dp) + this.briefContent.getEnjoyViewOffsets()[1];
                params.rightMargin = ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_113dp) - this.briefContent.getEnjoyViewOffsets()[0];
                // Horizontal, vertically centered row; the -2 above is WRAP_CONTENT.
                this.enjoyView.setOrientation(0);
                this.enjoyView.setGravity(16);
                this.enjoyView.setVisibility(View.GONE);
                this.enjoyView.setId(AdViewIds.jumpViewId.get());
                ViewZOrderManager.getInstance().addChild(this.parentView, this.enjoyView, "zorder_tag_ad_enjoy", "zorder_type_ad", params);
                this.countdownText = new TextView(this.context);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (this.typeface == null) {
                    this.typeface = FontCache.get(this.context, "fonts/HelveticaWorld-Regular.ttf");
                    // Style 1 is bold; the font is applied only when the views are built.
                    this.countdownText.setTypeface(this.typeface, 1);
                }
                this.countdownText.setIncludeFontPadding(false);
                // Unit 0 is pixels, matching the pixel size read from resources.
                this.countdownText.setTextSize(0, (float) ResourceUtils.getDimensionPixelSize(this.context, R.dimen.enjoy_countdown_size));
                this.countdownText.setTextColor(ResourceUtils.getColor(this.context, R.color.jumptip_txt_color_light));
                this.countdownText.setShadowLayer(5.0f, -3.0f, 3.0f, Color.parseColor("#66000000"));
                this.enjoyView.addView(this.countdownText, param);
                this.jumpText = new TextView(this.context);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_10dp);
                this.jumpText.setTextSize(0, (float) ResourceUtils.getDimensionPixelSize(this.context, R.dimen.enjoy_text_size));
                this.jumpText.setTextColor(ResourceUtils.getColor(this.context, R.color.jumptip_txt_color));
                this.jumpText.setShadowLayer(5.0f, -3.0f, 3.0f, Color.parseColor("#66000000"));
                this.jumpText.setSingleLine(true);
                this.jumpText.setIncludeFontPadding(false);
                this.enjoyView.addView(this.jumpText, lp);
            }
        }
    }

    private boolean isEnjoyAd() {
        return this.adItem != null && this.adItem.getAdDeliverType() == 2;
    }

    @Override
    public boolean isAllowed(int action) {
        LogUtils.d(this.TAG, "isEnableSkip() mEnableSkip=" + this.enableSkip);
        // The action is ignored; every action gets the same answer.
        return this.enableSkip;
    }

    @Override
    public void setTipType(int enjoytime) {
        LogUtils.d(this.TAG, "updateEnjoyTime() enjoytime=" + enjoytime);
        this.enjoyTime = enjoytime;
        // Requires setAdItem() to have built the text views for this ad.
        if (this.adItem != null && isEnjoyAd() && this.adItem.getAdDeliverType() == 2 && enjoytime >= 0) {
            // Continuing the 25-second example, a remaining time of 28 shows 3, 25 gives 0 and the
            // prompt, while a spanTime of -1 turns any time into the prompt at once.
            if (this.spanTime >= 0) {
                enjoytime -= this.spanTime;
            } else {
                enjoytime = -1;
            }
            LogUtils.d(this.TAG, "updateEnjoyTime() enjoytime=" + enjoytime + ", mSpanTime=" + this.spanTime);
            if (enjoytime > 0) {
                this.countdownText.setVisibility(View.VISIBLE);
                this.countdownText.setText(String.valueOf(enjoytime));
                this.jumpText.setText(ResourceUtils.getString(this.context, R.string.jump_ad));
            } else if (enjoytime <= 0 && enjoytime >= -3) {
                this.countdownText.setVisibility(View.GONE);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                String text = this.briefContent.getSkipAdText();
                // With an empty key text, neither the prompt nor enableSkip is set.
                if (!StringUtils.isEmpty(text)) {
                    text = text.trim();
                    // Key text of three or more characters is cut to its first two, so "OK button"
                    // becomes "OK".
                    if (text.length() >= 3) {
                        text = text.substring(0, 2).trim();
                    }
                    String outTip = this.context.getResources().getString(R.string.left_bracket) + text + this.context.getResources().getString(R.string.jian) + this.context.getResources().getString(R.string.right_bracket);
                    SpannableString ss = new SpannableString(outTip);
                    // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE; the color covers the whole bracketed
                    // key part.
                    ss.setSpan(new ForegroundColorSpan(-5066062), 0, outTip.length(), 33);
                    builder.append(this.context.getResources().getString(R.string.an)).append(ss).append(this.context.getResources().getString(R.string.jump_ad_up));
                    this.jumpText.setText(builder);
                    this.enableSkip = true;
                }
            }
        }
    }

    public void bindPlayer(PlayerEventListener p) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void hide() {
        LogUtils.d(this.TAG, "hide(), mEnjoyView=" + this.enjoyView);
        // Nothing is reset before the views exist; setAdItem() calls this first, so each ad starts
        // with skipping off and no leftover text.
        if (this.enjoyView != null) {
            this.adItem = null;
            this.enjoyView.setVisibility(View.GONE);
            this.jumpText.setText(null);
            this.countdownText.setText(null);
            this.spanTime = -1;
            this.enableSkip = false;
            this.typeface = null;
        }
    }

    @Override
    public void makeInvisible() {
        if (this.enjoyView != null) {
            // INVISIBLE keeps the row's layout space, unlike the GONE used by hide().
            this.enjoyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setAdItem(AdItem aditem) {
        hide();
        this.adItem = aditem;
        if (this.adItem != null) {
            // A null item leaves enjoyTime unchanged; calculateSpanTime() and createEnjoyView()
            // then do nothing.
            this.enjoyTime = this.adItem.getDuration();
        }
        calculateSpanTime();
        createEnjoyView();
    }

    @Override
    public void setVideoRatio(int ratio) {
    }

    @Override
    public void show() {
        LogUtils.d(this.TAG, "hide(), mEnjoyView=" + this.enjoyView + ",mAdItem=" + this.adItem);
        // Type 10 items are excluded even with deliver type 2.
        if (this.adItem != null && this.adItem.getType() != 10 && isEnjoyAd() && this.enjoyView != null && this.isFullScreen) {
            this.enjoyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void switchScreen(boolean isFullScreen, float ratio) {
        this.isFullScreen = isFullScreen;
        if (isFullScreen) {
            show();
            return;
        }
        makeInvisible();
    }
}
