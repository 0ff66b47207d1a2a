/*
 * Inflates a shared programme-item layout into a RelativeLayout and exposes its single gradient
 * text view through a BaseIconTextProvider, which sets the label text and an optional icon. The
 * constructor stores the full-screen flag, inflates and configures the shared views, and picks the
 * two playing icons. It then calls the subclass hook initWidgets for layout-specific styling.
 * Gradient, typeface, label and zoom calls all act on that one text view.
 */
package com.norlelor.video.app.aiwatch.player.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ai.BaseIconTextProvider;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public abstract class AIWatchBaseListViewItem extends RelativeLayout {
    private final String tag;
    private Context mContext;
    protected boolean isFullScreen;
    protected BaseIconTextProvider mTextProvider;
    protected AIWatchGradientTextView mIconTextView;
    protected Drawable playingFocusIcon;
    protected Drawable playingNormalIcon;

    public AIWatchBaseListViewItem(Context context, boolean isFull) {
        super(context);
        // The log tag joins the concrete subclass name and this instance's hash code, so log lines
        // from different rows can be told apart.
        this.tag = "Player/Ui/" + getClass().getSimpleName() + hashCode();
        this.isFullScreen = isFull;
        // initWidgets runs inside this constructor, after initViews but before any subclass field
        // initializer or constructor body, so an override can rely only on state this class has
        // already set.
        this.initViews(context);
        this.initWidgets();
    }

    private void initViews(Context context) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.a_aiwatch_player_programme_item, this);
        mIconTextView = (AIWatchGradientTextView) findViewById(R.id.a_aiwatch_text_view);
        // Text size is set in raw pixels from a dimension; a subclass's initWidgets may replace
        // it, as the station item does.
        mIconTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_19dp));
        // The provider is built around this view and its text view, and setLabelInfo and subclass
        // icon changes go through it rather than straight to the text view.
        this.mTextProvider = new BaseIconTextProvider(mContext, this, mIconTextView);
        this.mTextProvider.setIconWidth(ResourceUtil.getDimen(R.dimen.dimen_24dp));
        // The icon pair depends on whether the device mode supports GIFs; both branches set both
        // fields, and subclasses choose between them by focus and selection.
        if (FunctionModeTool.get().isSupportGif()) {
            this.playingFocusIcon = mContext.getResources().getDrawable(R.drawable.a_aiwatch_episode_playing_normal);
            this.playingNormalIcon = mContext.getResources().getDrawable(R.drawable.a_aiwatch_episode_playing_selected);
        } else {
            this.playingFocusIcon = mContext.getResources().getDrawable(R.drawable.share_detail_gif_playing_6);
            this.playingNormalIcon = mContext.getResources().getDrawable(R.drawable.share_detail_gif_playing_selected_6);
        }
    }

    public void clearTextViewGradient() {
        LogUtils.e(this.tag, "clearTextViewGradient");
        this.mIconTextView.clearTextViewGradient();
    }

    public void setLabelInfo(String labelInfo) {
        this.mTextProvider.setText(labelInfo);
    }

    public void setTextViewGradient(int gradientStartColor, int gradientEndColor) {
        LogUtils.e(this.tag, "setTextViewGradient");
        this.mIconTextView.setTextViewGradient(gradientStartColor, gradientEndColor);
    }

    public void setTypeface(Typeface font) {
        this.mIconTextView.setTypeface(font);
    }

    public void zoomText(boolean zoomIn) {
        AnimationUtil.zoomAnimation(this.mIconTextView, zoomIn, 1.05F, 300, false);
    }

    /**
     * Hook for subclass styling; see the constructor for when it runs and what state exists at
     * that point.
     */
    protected abstract void initWidgets();
}
