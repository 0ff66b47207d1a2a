/*
 * Overlay for the rank page that inflates a reminder layout with a retry button and a loading
 * spinner, and switches between loading and error states. showLoading() starts the spinner and
 * hides the reminder. showError shows or hides the reminder and can move focus onto the retry
 * button. When the retry button gains or loses focus it zooms and swaps its text color. Every
 * constructor goes through init, so the three child fields are set before any other method runs.
 */
package com.norlelor.video.app.albumdetail.rank.wiget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class NoDataLayout extends FrameLayout implements View.OnFocusChangeListener {

    private LinearLayout remindLayout;
    private ProgressBarGlobal loadingView;
    private RankRetryButton retryButton;

    public NoDataLayout(Context context) {
        this(context, null);
    }

    public NoDataLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoDataLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void hideLoading() {
        showLoading(false);
    }

    /**
     * 是否显示错误提示信息
     *
     * @return 提示信息是否可见
     */
    public boolean isShowError() {
        return remindLayout.getVisibility() == View.VISIBLE;
    }

    public void init(Context context) {
        // The layout is inflated into this view itself, so the findViewById calls that follow find
        // its children. The casts assume these ids have the listed types in rank_page_remind.
        inflate(context, R.layout.rank_page_remind, this);
        this.retryButton = (RankRetryButton) findViewById(R.id.rank_error_retry);
        this.remindLayout = (LinearLayout) findViewById(R.id.ll_remind);
        this.loadingView = (ProgressBarGlobal) findViewById(R.id.rank_loading);
        this.loadingView.init(0);
        this.retryButton.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        final int id = v.getId();
        // Only the retry button's id is handled; focus changes from any other view are ignored.
        switch (id) {
            case R.id.rank_error_retry:
                // hasFocus is passed through, so this one call handles both gaining and losing
                // focus, with 1.1f as the zoom factor.
                AnimationUtil.zoomAnimation(v, hasFocus, 1.1f, 200);
                if (v instanceof RankRetryButton) {
                    RankRetryButton focusButton = (RankRetryButton) v;
                    if (hasFocus) {
                        focusButton.setTextColor(ResourceUtil.getColor(R.color.rank_item_text_color_normal));
                    } else {
                        focusButton.setTextColor(ResourceUtil.getColor(R.color.rank_item_text_title_normal));
                    }
                }
                break;
        }
    }

    public void requestRetryFocus() {
        // Focus is requested on the reminder container rather than on the button. When the
        // container is not focusable itself, Android's default handling passes the request on to a
        // focusable child.
        remindLayout.requestFocus();
    }

    public void setRetryOnClickListener( OnClickListener listener ) {
        retryButton.setOnClickListener( listener );
    }

    public void setTurnLeftOrRightListener(RankRetryButton.TurnLeftOrRightListener listener) {
        retryButton.setTurnLeftOrRightListener(listener);
    }

    /**
     * 显示无数据的界面
     * @param show 是否显示提示信息
     */
    public void showError(boolean show) {
        showError(show, false);
    }

    /**
     * 显示/隐藏加载动画
     */
    public void showLoading(boolean show) {
        if (show) {
            // Made visible before starting, and stopped below before being hidden, so the spinner
            // only animates while it can be seen.
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
        } else {
            loadingView.stop();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示/隐藏错误提示信息
     * @param show 是否显示提示信息
     * @param requestFocus 是否让重试按钮获取焦点
     */
    public void showError(boolean show, boolean requestFocus) {
        if (show) {
            remindLayout.setVisibility(View.VISIBLE);

            if (requestFocus) {
                // Focus is only moved while the reminder is being shown, because a button inside a
                // hidden parent cannot take focus.
                retryButton.requestFocus();
            }
        } else {
            remindLayout.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        showLoading(true);
        // Loading and error are never shown together after this call: the spinner starts and the
        // reminder is hidden.
        showError(false);
    }
}
