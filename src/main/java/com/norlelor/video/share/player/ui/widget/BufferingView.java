/*
 * Shows a centered loading indicator with optional speed or percent text, inflated from
 * player_progressbar_center. show() and hide() only change visibility. onVisibilityChanged starts
 * the progress animation on VISIBLE and stops it on GONE, so INVISIBLE leaves the animation as it
 * is. switchScreen scales the text for windowed play and picks the indicator's setup mode.
 */
package com.norlelor.video.share.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.sccngitv.rzd.R;

/**
 * desc: player的buffer view UI
 */
public class BufferingView extends RelativeLayout
{
    private static final String TAG = "Player/Ui/BufferingView";

    /**
     * 17dp converted to pixels, used as the full-screen text size and as the base for windowed
     * scaling.
     */
    private int textSize;
    private ProgressBarGlobal progressBar;
    private TextView progressText;

    public BufferingView(Context context)
    {
        super(context);
        initView(context);
    }

    public BufferingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public BufferingView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context)
    {
        LogUtils.d(TAG, "init");

        // With a null root, the inflated layout's own layout_ attributes are not applied, so
        // addView gives it the container's default params.
        View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.player_progressbar_center, null);
        addView(view);
        progressBar = (ProgressBarGlobal)view.findViewById(R.id.progressbar_item_center_image_id);
        progressBar.init(0);
        progressText = (TextView) view.findViewById(R.id.progress_or_speed);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.dimen_17dp);
    }

    private void startLoadingAnimation()
    {
        // progressBar is null until initView assigns it.
        if (progressBar == null)
        {
            return;
        }
        progressBar.start();
    }
    
    public void clearAnimation()
    {
        if (progressBar != null)
        {
            progressBar.stop();
        }
    }

    public void hide()
    {
        LogUtils.d(TAG, "hide");
        setVisibility(View.GONE);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        LogUtils.d(TAG, "onVisibilityChanged visibility=" + visibility);

        // This callback also fires when an ancestor's visibility changes; INVISIBLE matches
        // neither branch.
        if (visibility == View.VISIBLE)
        {
            startLoadingAnimation();
        }
        else if (visibility == View.GONE)
        {
            clearAnimation();
        }
    }

    public void setLoadingResId(int resId)
    {
        progressBar.setLoadingRes(resId);
    }
    
    public void show()
    {
        LogUtils.d(TAG, "show");
        setVisibility(View.VISIBLE);
    }

    public void showSpeedOrPercent(String str) {
        LogUtils.d(TAG, "showSpeedOrPercent() str:", str);
        // Nothing in this class hides the text again once it is shown.
        progressText.setText(str);
        progressText.setVisibility(View.VISIBLE);
    }

    public void switchScreen(ScreenMode mode, boolean isFullScreen, float zoomRatio){
        LogUtils.d(TAG, "switchScreen() isFullScreen:", isFullScreen, "; zoomRatio:", zoomRatio);

        // For example, a 34 px base and a zoom of 0.5 give 17 px text when windowed; full screen
        // ignores zoomRatio.
        float size = textSize * zoomRatio;
        if (isFullScreen) {
            progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            progressBar.init(0);
        } else {
            progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            progressBar.init(1);
        }
    }
}
