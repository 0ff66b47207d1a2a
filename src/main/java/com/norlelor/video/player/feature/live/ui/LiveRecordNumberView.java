/*
 * Text label that shows a live stream's record number over the video for a while and then hides
 * itself. On construction it styles itself with light text, a soft shadow, an optional bold font
 * when the function mode allows it, and no background or padding. setLiveNumber stores a prefixed
 * label, and showOnce then displays it once and schedules a delayed hide. switchScreen rescales
 * the text and margins by a ratio that is forced to 1 in full screen. The view must sit in a
 * FrameLayout, because switchScreen casts its layout params.
 */
package com.norlelor.video.player.feature.live.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.FontCache;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.sccngitv.rzd.R;

public class LiveRecordNumberView extends TextView {

    protected Context mContext;
    /**
     * Stays empty until setLiveNumber accepts a value. showOnce does nothing while it is empty.
     */
    private String liveNumber = "";
    /**
     * Cleared only by a successful showOnce and never set back, so the label is shown by showOnce
     * at most once per instance.
     */
    private boolean firstShow = true;

    public LiveRecordNumberView(Context context) {
        super(context);
        initView(context);
    }

    public LiveRecordNumberView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveRecordNumberView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // A plain float size here is in scaled pixels. switchScreen later multiplies this base
        // value of 27.
        setTextSize(27);
        setIncludeFontPadding(false);
        setTextColor(0xFFF8F8F8);
        // Shadow radius 5 with no offset, in half-transparent black.
        setShadowLayer(5,0,0,0x80000000);

        if (FunctionModeTool.get().isSupportFontSetting()) {
            setTypeface(FontCache.get(AppRuntimeEnv.get().getApplicationContext(), "fonts/Aurora_BdCn_BT_Bold"), Typeface.BOLD);
        }
        // fully transparent background
        setBackgroundColor(0x00FFFFFF);
        // Together with setIncludeFontPadding(false), this keeps the glyphs tight against the
        // margins set in switchScreen.
        setPadding(0,0,0,0);
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    public void setLiveNumber(String liveNumber) {
        LogUtils.d("Player/UI/LiveRecordNumberView", "setLiveNumber = ", liveNumber);
        // Empty input and the literal text "null" are ignored, which keeps any earlier label.
        if (!StringUtils.isEmpty(liveNumber) && !liveNumber.equals("null")) {
            this.liveNumber = "直播备案号：" + liveNumber;
            setText(this.liveNumber);
        }
    }

    public void showOnce(final long delay) {
        LogUtils.d("Player/UI/LiveRecordNumberView", "show delay ", delay, " liveNumber = ", " mIsFirstShow = ", firstShow, liveNumber);
        // Returns without consuming firstShow, so a later call after setLiveNumber can still show
        // the label.
        if (StringUtils.isEmpty(liveNumber)) {
            return;
        }
        if (firstShow) {
            firstShow = false;
            this.setVisibility(View.VISIBLE);
            // getHandler comes from the attached window, so call this only after the view is
            // attached. The delay is in milliseconds.
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    hide();
                }
            }, delay);
        }
    }

    /**
     * Example: ratio 0.5 with a 41 px bottom margin resource gives 20 px after truncation, and
     * text size 13.5. In full screen the ratio becomes 1, so the resource margins and size 27 are
     * used unchanged.
     */
    public void switchScreen(boolean isFullScreen, float ratio) {
        if(isFullScreen){
            ratio = 1f;
        }
        LogUtils.d("Player/UI/LiveRecordNumberView", "updateLiveNumberView(isFullScreen=", isFullScreen, ", ratio=", ratio, ")");
        int marginBottom = (int) (ratio * mContext.getResources().getDimensionPixelSize(R.dimen.live_record_number_margin_bottom));
        int marginRight = (int) (ratio * mContext.getResources().getDimensionPixelSize(R.dimen.live_record_number_margin_right));
        setTextSize(ratio * 27);
        // Requires existing FrameLayout.LayoutParams, so the view must already be added to a
        // FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.rightMargin = marginRight;
        layoutParams.bottomMargin = marginBottom;
        // Reassigning the params applies the new margins and triggers a fresh layout.
        this.setLayoutParams(layoutParams);
    }
}
