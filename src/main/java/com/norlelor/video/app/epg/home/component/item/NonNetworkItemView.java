/*
 * Shows a home-page tile for the no-network case: clicking it opens network settings, and its
 * inner setting label zooms on focus and shakes on blocked D-pad moves. The layout is inflated
 * only in onBind, not in the constructors, so settingText stays null until the first bind, and the
 * focus and key handlers skip their label work until then. onClick picks one of two launch routes
 * by a feature flag and turns any exception from either route into a toast.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.ifmanager.flags.FeatureFlags;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.PageIOUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * 首页无网络分组项
 * 点击跳转网络设置
 */
public class NonNetworkItemView extends LinearLayout implements View.OnFocusChangeListener, View.OnClickListener, IViewLifecycle {

    private Context context;
    private TextView settingText;

    public NonNetworkItemView(Context context) {
        this(context, null);
    }

    public NonNetworkItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NonNetworkItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Makes this view its own focus and click listener and marks it with a false focus-rect tag
     * for CardFocusHelper; clipping is turned off so the zoomed label can draw past its bounds.
     */
    private void initView() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.share_layout_non_network_item, this, true);
        settingText = (TextView) this.findViewById(R.id.share_non_network_Setting);

        setTag(CardFocusHelper.TAG_FOCUS_RECT, false);
        setClickable(true);
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);
        setOnFocusChangeListener(this);
        setOnClickListener(this);
    }

    @Override
    public void onBind(Object presenter) {
        // Clearing first keeps a rebind from adding a second copy of the layout beside the first.
        removeAllViews();
        initView();
    }

    @Override
    public void onClick(View v) {
        // The title is read up front so the catch block can name the setting that failed to open.
        String settingTitle = ResourceUtil.getStr(R.string.albumlist_networksetting);
        try {
            // When the flag is set, the module API opens the page directly; otherwise an Intent is
            // built from the project's configured network-setting action.
            if (FeatureFlags.isFeatureOne()) {
                ModuleApiProvider.getAlDiffApi().startSpecificActivity(context, 4);
            } else {
                String action = Project.getInstance().getControl().getNetWorkSettingAction();
                Intent intent = new Intent(action);
                // NEW_TASK lets the Intent start from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PageIOUtils.activityIn(context, intent);
            }
        } catch (Exception e) {
            String warning = String.format(ResourceUtil.getStr(R.string.function_cannot_be_started), settingTitle);
            IQToast.showText(warning, 2000);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateFocusState(hasFocus);
    }

    /**
     * Swaps the label background, records start and end scale tags, then runs a zoom with target
     * 1.1, using 300 for a focus gain and 200 for a focus loss.
     */
    private void updateFocusState(boolean hasFocus) {
        if (settingText == null) {
            return;
        }
        if (hasFocus) {
            settingText.setBackgroundResource(R.drawable.share_btn_corner_focus_bg);
            // A missing end-scale tag counts as 1, as on the first focus after a bind.
            float endScale = settingText.getTag(R.id.focus_end_scale) != null? (Float) settingText.getTag(R.id.focus_end_scale) : 1;
            // Skips restarting the zoom when the label already sits at 1.1 and the stored end
            // scale is not 1, for example a gain that follows an earlier completed gain.
            if (1.1F == settingText.getScaleX() && 1.1F != 1.0F && endScale != 1) {
                return;
            }
            // Also skips when a zoom toward 1.1 is already running, so repeated focus events do
            // not restart it.
            if (endScale == 1.1F && AnimationUtil.isZoomStarted(settingText)) {
                return;
            }
            // 更新 start & end scale
            settingText.setTag(R.id.focus_start_scale, 1.0F);
            settingText.setTag(R.id.focus_end_scale, 1.1F);
        } else {
            settingText.setBackgroundResource(R.drawable.share_btn_corner_normal_bg);
            // 更新 start & end scale
            settingText.setTag(R.id.focus_start_scale, 1.1F);
            settingText.setTag(R.id.focus_end_scale, 1.0F);
        }
        AnimationUtil.zoomAnimation(settingText, hasFocus, 1.1F,
                hasFocus ? 300 : 200, false, null);
    }

    @Override
    public void onShow(Object presenter) {

    }

    @Override
    public void onHide(Object presenter) {

    }

    @Override
    public void onUnbind(Object presenter) {

    }

    /**
     * Left, right and down presses shake the label and are reported handled whatever super
     * returned. Other keys keep super's result: KEYCODE_DPAD_UP leaves direction at -1, so
     * super.onKeyDown's value is returned unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isProcessed = super.onKeyDown(keyCode, event);
        int direction = -1;
        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            direction = View.FOCUS_LEFT;
        } else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            direction = View.FOCUS_RIGHT;
        } else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            direction = View.FOCUS_DOWN;
        }

        if(direction != -1 && settingText != null){
            AnimationUtil.shakeAnimation(getContext(), settingText, direction);
            isProcessed = true;
        }

        return isProcessed;
    }
}
