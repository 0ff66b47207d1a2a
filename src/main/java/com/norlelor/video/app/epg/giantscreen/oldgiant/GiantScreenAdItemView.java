/*
 * Shows one ad card on a TV home page and hands its cover image, last-frame image, video container
 * and top-right tip widget to a GiantAdPresenter. onBind or onShow attaches the presenter. onBind
 * passes this view to presenter.bindAd, and setView then fills the title, DSP name, badge,
 * countdown and gradient background, and installs the focus listener that drives scaling and tip
 * scrolling. Every key event goes straight to the presenter, so a presenter must be set before
 * keys arrive. The viewMode stored by setView later decides whether focus scales the card and
 * whether clearing the cover restarts tip scrolling.
 */
package com.norlelor.video.app.epg.giantscreen.oldgiant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.epg.giantscreen.widget.GiantAdRightTopTip;
import com.norlelor.video.app.epg.utils.AdColorParser;
import com.norlelor.video.app.epg.widget.CutDownListener;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.sccngitv.rzd.R;

public class GiantScreenAdItemView extends RelativeLayout implements GiantAdCardView, IViewLifecycle<GiantAdPresenter>
{
    /**
     * Null until onBind or onShow receives a non-null item; dispatchKeyEvent and setView use it
     * without a null check.
     */
    private GiantAdPresenter presenter;
    /**
     * The focus listener runs scale and tip animations only while this is true.
     */
    private boolean attached = false;
    private Context context;
    private RelativeLayout coverLayout;
    private RelativeLayout coverDownLayout;
    private ImageView coverUpImage;
    private ImageView lastFrameImage;
    private TextView badgeText;
    private TextView dspText;
    private TextView titleText;
    private FrameLayout videoLayout;
    /**
     * Fallback colour pair, replaced by whatever AdColorParser returns; getBgColor reads indexes 0
     * and 1.
     */
    private int[] gradientColors = new int[] {
        0xFF264653, 0xFF0D212D
    };

    private GiantAdRightTopTip rightTopTip;
    /**
     * Stays -1 until setView. Mode 0 enables focus scaling and the presenter-driven badge; mode 1
     * makes a cleared cover restart tip scrolling.
     */
    private int viewMode = -1;

    public GiantScreenAdItemView(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * The view is made clickable and focusable so it can take D-pad focus, and every child lookup
     * must come after the inflate, which attaches the layout to this view.
     */
    private void initView()
    {
        LogUtils.i("GiantScreen/-AdItemView", "initView");
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setGravity(Gravity.CENTER);

        LayoutInflater.from(getContext()).inflate(R.layout.epg_giant_screen_ad, this, true);
        coverLayout = findViewById(R.id.epg_giant_ad_cover_layout);
        coverDownLayout = findViewById(R.id.epg_giant_ad_cover_layout_down);
        coverUpImage = findViewById(R.id.epg_giant_ad_cover_layout_up);
        lastFrameImage = findViewById(R.id.epg_giant_ad_cover_last_frame);
        RelativeLayout relaLayout = findViewById(R.id.epg_giant_ad_play_layout);
        videoLayout = findViewById(R.id.epg_giant_ad_video_layout);
        badgeText = findViewById(R.id.epg_giant_ad_badge);
        dspText = findViewById(R.id.epg_tv_ad_dsp);
        titleText = findViewById(R.id.epg_giant_ad_title);
        rightTopTip = findViewById(R.id.epg_giant_ad_right_top);

    }

    /**
     * Scales to 1.05 when needScale is set, otherwise to 1.0, and brings the card to the front so
     * the enlarged card draws over its neighbours. The focus_start_scale and focus_end_scale tags
     * record the current zoom range. Example: on focus with needScale, if scaleX is already 1.05
     * and the end tag is 1.05, the method returns without animating. Losing focus always animates
     * from scale back to 1.0, taking 200 ms instead of 300 ms.
     */
    private void changeItemScale(boolean isFocus, boolean needScale)
    {
        LogUtils.i("GiantScreen/-AdItemView", "itemScaleChange");
        float scale = needScale ? 1.05f : 1.0f;
        bringToFront();
        float endScale = 1.0f;

        if (isFocus)
        {
            if (getTag(R.id.focus_end_scale) != null)
            {
                endScale = (Float)getTag(R.id.focus_end_scale);
            }
            // Skip when already scaled up or a zoom towards the same target is running
            if (scale != getScaleX() || scale == 1.0f || endScale == 1.0f)
            {
                if (endScale != scale || !AnimationUtil.isZoomStarted(this))
                {
                    setTag(R.id.focus_start_scale, 1.0f);
                    setTag(R.id.focus_end_scale, scale);
                }
                else
                {
                    return;
                }
            }
            else
            {
                return;
            }
        }
        else
        {
            setTag(R.id.focus_start_scale, scale);
            setTag(R.id.focus_end_scale, 1.0f);
        }
        AnimationUtil.zoomAnimation(this, isFocus, scale, isFocus ? 300 : 200, false, null);
    }

    /**
     * The configured background string is parsed into a colour pair. On a null result the previous
     * pair stays in use, which is the default or the last parsed pair, and a top-to-bottom
     * gradient of it is set on the lower cover layout.
     */
    private void loadBackground()
    {
        String giantScreenAdBg = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getGiantScreenAdBg();
        LogUtils.i("GiantScreen/-AdItemView", new Object[]{"giantScreenAdBg = " , giantScreenAdBg});
        int[] gradientStr = AdColorParser.getBackgroundColorPair(giantScreenAdBg);
        if(gradientStr != null)
        {
            gradientColors = gradientStr;
        }
        Drawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);

        coverDownLayout.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * On focus the tip is unhidden and scrolls with a 500 ms duration every 3000 ms; on blur it is
     * hidden and scrolling stops.
     */
    private void updateRightTopTip(boolean isFocus)
    {
        if (isFocus)
        {
            rightTopTip.isHiddenTip(false);
            rightTopTip.setDuration(500);
            rightTopTip.setIntervalTime(3000);
            rightTopTip.startScroll();
        }
        else
        {
            rightTopTip.isHiddenTip(true);
            rightTopTip.stopScroll();
        }
    }

    /**
     * Applies the current focus state to the tip and the scale, and always requests scaling
     * regardless of viewMode, then hides the last-frame image.
     */
    public void changeToImageMode()
    {
        LogUtils.i("GiantScreen/-AdItemView", new Object[]{"changeToImageMode = " , hasFocus()});
        updateRightTopTip(hasFocus());
        changeItemScale(hasFocus(), true);
        if (lastFrameImage.getVisibility() == VISIBLE) {
            lastFrameImage.setVisibility(GONE);
        }
    }

    /**
     * Key events bypass the default RelativeLayout dispatch; the presenter alone decides whether a
     * key is consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return presenter.dispatchKeyEvent(event);
    }

    /**
     * Joins the two colours as signed decimal ints, so the default pair gives
     * "-14268845|-15916755".
     */
    public String getBgColor()
    {
        return gradientColors[0] + "|" + gradientColors[1];
    }

    public FrameLayout getPlayView()
    {
        return videoLayout;
    }

    public boolean isAttached()
    {
        return attached;
    }

    protected void onAttachedToWindow()
    {
        LogUtils.i("GiantScreen/-AdItemView", "onAttachedToWindow");
        super.onAttachedToWindow();
        attached = true;

    }

    /**
     * Also notifies the presenter so it can react to the card leaving the window.
     */
    protected void onDetachedFromWindow()
    {
        LogUtils.i("GiantScreen/-AdItemView", "onDetachedFromWindow");
        super.onDetachedFromWindow();
        attached = false;
        if (presenter != null) {
            presenter.onDetachedFromWindow();
        }
    }

    /**
     * True starts the tip's countdown and false stops it.
     */
    public void setCountDownSeconds(boolean visible)
    {
        LogUtils.i("GiantScreen/-AdItemView", new Object[]{"setCountDownSeconds = ", visible});
        if (visible)
            rightTopTip.startCountDown();
        else
            rightTopTip.stopCountDown();
    }

    /**
     * A null image clears both image views and hides the cover and last frame, so a later
     * showFrame does nothing until a new cover is set. A non-null image shows the tip and the
     * cover.
     */
    public void setCoverImage(Drawable coverImage)
    {
        LogUtils.i("GiantScreen/-AdItemView", new Object[]{"showCoverImage = " , coverImage});
        if (coverImage == null) {
            coverUpImage.setImageBitmap(null);
            lastFrameImage.setImageBitmap(null);
            coverLayout.setVisibility(GONE);
            if (lastFrameImage.getVisibility() == VISIBLE) {
                lastFrameImage.setVisibility(GONE);
            }
            if (viewMode == 1) {
                rightTopTip.startScroll();
            }
        } else {
            rightTopTip.setVisibility(VISIBLE);
            coverLayout.setVisibility(VISIBLE);
            coverUpImage.setImageDrawable(coverImage);
        }
    }

    /**
     * Requires the presenter to be bound first. A DSP name longer than 10 characters keeps its
     * first 10 plus "...", so a 14-character name shows 13 characters; an empty or null name hides
     * the label. The badge is only updated in mode 0.
     */
    public void setView(final int viewMode)
    {
        LogUtils.i("GiantScreen/-AdItemView", "setView");
        this.viewMode = viewMode;
        titleText.setText(presenter.getTitle());

        String dspName = presenter.getDspName();
        if(!TextUtils.isEmpty(dspName))
        {
            dspText.setVisibility(VISIBLE);
            if(dspName.length() > 10)
            {
                try
                {
                    dspName = dspName.substring(0, 10) + "...";
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            dspText.setText(dspName);
        }else
        {
            dspText.setVisibility(GONE);
        }
        if (viewMode == 0) {
            badgeText.setVisibility(presenter.needAdBadge() ? VISIBLE : GONE);
        }

        rightTopTip.setCanJump(this.presenter.hasJumpAction());
        // The countdown starts from the play duration minus the resume time divided by 1000.
        // Dismissal hides the tip and reports the ad finished, and each tick forwards its time to
        // updateProgress.
        rightTopTip.initCountDownView(this.presenter.getPlayDuration() - this.presenter.getResumeTime() / 1000, new CutDownListener()
        {
            @Override
            public void onPageDismissed()
            {
                rightTopTip.setVisibility(GONE);
                presenter.onAdFinished();
            }
            @Override
            public void onPageChanged(int time)
            {
                presenter.updateProgress(time);
            }
        });
        loadBackground();

        // Each setView replaces this listener. The title colours always follow focus, while
        // animations run only when the view is attached, with scaling only in mode 0.
        this.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            public void onFocusChange(View view, boolean hasFocus)
            {
                titleText.setTextColor(context.getResources().getColor(hasFocus? R.color.giant_ad_title_focus:R.color.giant_ad_title_normal));
                titleText.setBackgroundColor(context.getResources().getColor(hasFocus? R.color.giant_ad_title_bg_focus:R.color.giant_ad_title_bg_normal));
                if (isAttached()) {
                    updateRightTopTip(hasFocus);
                    changeItemScale(hasFocus, viewMode == 0);
                }
            }
        });
    }

    public void shakeAlternateTips()
    {
        if (rightTopTip != null) {
            rightTopTip.shakeAnimation(context, false, 3.0F, 500L, 4.0F);
        }
    }

    /**
     * The last frame is shown over the cover only when the presenter supplies one and the cover is
     * currently visible.
     */
    public void showFrame()
    {
        if (presenter != null)
        {
            Bitmap lastFrame = presenter.getLastFrame();
            if ((lastFrame != null) && (coverLayout.getVisibility() == VISIBLE))
            {
                LogUtils.i("GiantScreen/-AdItemView", "showFrame");
                lastFrameImage.setImageBitmap(lastFrame);
                lastFrameImage.setVisibility(VISIBLE);
            }
        }
    }

    public void showOrHideAdIcon(boolean show)
    {
        badgeText.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Rounds milliseconds to the nearest second, so 2499 shows "2" and 2500 shows "3". Values down
     * to -499 round to 0 and still display; only negative results are skipped.
     */
    public void updateCountDownTime(long remainTimeMs)
    {
        float remainSec = remainTimeMs / 1000.0F;

        int remainSecInt = Math.round(remainSec);
        if (remainSecInt >= 0) {
            rightTopTip.setCountDownNum(String.valueOf(remainSecInt));
        }
    }


    /**
     * Replaces any earlier presenter without unbinding it.
     */
    @Override
    public void onShow(GiantAdPresenter item)
    {
        LogUtils.i("GiantScreen/-AdItemView", "onShow");
        if (item != null)
        {
            presenter = item;
            presenter.onShow();
        }
    }

    @Override
    public void onHide(GiantAdPresenter item)
    {
    }

    /**
     * Stops the tip's scroll and countdown but leaves the presenter field set, so later key events
     * still reach it.
     */
    @Override
    public void onUnbind(GiantAdPresenter item)
    {
        LogUtils.i("GiantScreen/-AdItemView", "onUnbind");
        if (item != null){
            item.onUnbind();
            rightTopTip.stopScroll();
            rightTopTip.stopCountDown();
        }
    }

    /**
     * bindAd runs before onBind so the presenter has this view when it binds; the focus-style tag
     * is set even for a null item.
     */
    @Override
    public void onBind(GiantAdPresenter item)
    {
        LogUtils.i("GiantScreen/-AdItemView", "onBind");
        if (item != null)
        {
            presenter = item;
            presenter.bindAd(getContext(), this);
            presenter.onBind();
        }
        setTag(CardFocusHelper.TAG_FOCUS_RES, CardFocusHelper.FOCUS_HOME_V2);
    }
}
