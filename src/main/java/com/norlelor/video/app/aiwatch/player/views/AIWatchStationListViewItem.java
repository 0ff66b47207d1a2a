/*
 * One row of the station list. The base class inflates the text view; this class styles it for
 * full-screen or windowed mode, colors its text by focus and selection state, and shows a playing
 * icon. setPlaying and focus changes both redraw the icon through updateIcon, and
 * setHighLightColor and setNormalColor rebuild the text color state list.
 */
package com.norlelor.video.app.aiwatch.player.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class AIWatchStationListViewItem extends AIWatchBaseListViewItem implements View.OnFocusChangeListener {
    private boolean playing;
    private int videoNameColor = ResourceUtil.getColor(R.color.a_aiwatch_color_video_name);
    private int selectTextColor = ResourceUtil.getColor(R.color.local_common_select_text_color);
    private int normalColor = ResourceUtil.getColor(R.color.a_aiwatch_color_station_name_normal);

    public AIWatchStationListViewItem(Context context, boolean isFull) {
        super(context, isFull);
        setOnFocusChangeListener(this);
    }

    /**
     * A playing row shows playingFocusIcon when focused or when neither focused nor selected, and
     * playingNormalIcon only when selected without focus; a row that is not playing shows no icon.
     */
    private void updateIcon() {
        if (this.playing) {
            if (hasFocus()) {
                this.mTextProvider.setIconDrawable(this.playingFocusIcon);
            } else if (isSelected()) {
                this.mTextProvider.setIconDrawable(this.playingNormalIcon);
            } else {
                this.mTextProvider.setIconDrawable(this.playingFocusIcon);
            }
        } else {
            this.mTextProvider.setIconDrawable(null);
        }
    }

    /**
     * The local normalColor shadows the field: it is the highlight color when asked for, otherwise
     * the field's normal color.
     */
    private void updateTextColor(boolean highColor) {
        int normalColor;
        if (highColor) {
            normalColor = ResourceUtil.getColor(R.color.a_aiwatch_color_station_name_high);
        } else {
            normalColor = this.normalColor;
        }
        int[] colorValue = new int[]{this.videoNameColor, this.selectTextColor, normalColor};
        // ColorStateList takes the first matching state set. The first set maps to videoNameColor
        // and the second to selectTextColor. The third set negates both ids, so it matches only
        // when neither state holds and maps to the chosen normal color. A row in both states gets
        // videoNameColor.
        ColorStateList colors = new ColorStateList(new int[][]{new int[]{16842908}, new int[]{16842913}, new int[]{-16842908, -16842913}}, colorValue);
        mIconTextView.setTextColor(colors);
    }

    @Override
    protected void initWidgets() {
        // Labels are kept to a single line.
        mTextProvider.setTextMaxLines(1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Full-screen rows use 24dp text with 40dp and 12dp side margins; windowed rows use 20dp
        // text with only a 25dp left margin. Either size replaces the 19dp set by the base class.
        if (this.isFullScreen) {
            setBackgroundResource(R.drawable.a_aiwatch_player_station_item_bg_full_selector);
            mIconTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_24dp));
            params.setMargins(ResourceUtil.getDimen(R.dimen.dimen_40dp), 0, ResourceUtil.getDimen(R.dimen.dimen_12dp), 0);
        } else {
            setBackgroundResource(R.drawable.a_aiwatch_player_station_item_bg_window_selector);
            mIconTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_20dp));
            params.setMargins(ResourceUtil.getDimen(R.dimen.dimen_25dp), 0, 0, 0);
        }
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        mIconTextView.setLayoutParams(params);
        // Rows start with the normal, not highlighted, color set.
        updateTextColor(false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The icon depends on focus, so it is recomputed on every focus change.
        updateIcon();
    }

    public void setHighLightColor() {
        updateTextColor(true);
    }

    public void setNormalColor() {
        updateTextColor(false);
    }

    /**
     * Stores the flag before updateIcon reads it.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        updateIcon();
    }
}
