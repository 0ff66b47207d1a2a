/*
 * A single focusable rank tab. It inflates a title text and a cut line from its layout resource
 * and shows a selector background. Focus changes scale the tab up or down and hide or show the cut
 * line. Once disableCutLine is called, no method in this class can show the line again.
 */
package com.norlelor.video.app.albumdetail.halfwindow.rank.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.compat.GalaCompatTextView;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class RankTabView extends RelativeLayout {
    private GalaCompatTextView titleView;
    private View lineView;
    /**
     * Set only by disableCutLine and never cleared here. onFocusChanged and showCutLine check it
     * before making the line visible.
     */
    private boolean cutLineDisabled = false;

    public RankTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RankTabView(Context context) {
        super(context);
        initView(context);
    }

    public RankTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.player_detail_rank_tab_view, this, true);

        titleView = ((GalaCompatTextView) findViewById(R.id.player_detail_rank_tab_title));
        lineView = findViewById(R.id.player_detail_rank_tab_line);

        setClickable(true);
        setFocusable(true);
        // The tab takes focus itself rather than handing it to its inflated children.
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        setClipChildren(false);
        setClipToPadding(false);
        RankTabView.setBackgroundDrawable(this,
            ResourceUtil.getDrawable(R.drawable.detail_player_rank_tab_layout_bg_selector));
    }

    /**
     * Uses setBackgroundDrawable below API 16 (JELLY_BEAN), where setBackground does not exist.
     */
    public static void setBackgroundDrawable(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Ignored when the inflated layout has no line view.
     */
    private void setCutLineVisibility(int visibility) {
        if (lineView != null) {
            lineView.setVisibility(visibility);
        }
    }

    public void disableCutLine() {
        cutLineDisabled = true;
        setCutLineVisibility(View.GONE);
    }

    public View getLineView() {
        return lineView;
    }

    public GalaCompatTextView getTitleView() {
        return titleView;
    }

    /**
     * Unlike showCutLine, this ignores the disabled flag, since hiding is always allowed.
     */
    public void hideCutLine() {
        setCutLineVisibility(View.GONE);
    }

    /**
     * Focus scales the tab from 1.0 to 1.1 over 200 ms, and losing focus scales it back. The line
     * reappears only if it is not disabled.
     */
    public void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            setCutLineVisibility(View.GONE);
            AnimationUtil.scaleAnimation(this, 1.0f, 1.1f, 200L);
        } else {
            if (!cutLineDisabled) {
                setCutLineVisibility(View.VISIBLE);
            }
            AnimationUtil.scaleAnimation(this, 1.1f, 1.0f, 200L);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * A disabled line stays hidden, and the attempt is logged with the tab's title.
     */
    public void showCutLine() {
        if (cutLineDisabled) {
            LogUtils.w("RankTabView", "showCutLine failed, cutline is disabled, tab title is ",
                (titleView == null ? "null" : titleView.getText()));
            return;
        }
        setCutLineVisibility(View.VISIBLE);
    }
}
