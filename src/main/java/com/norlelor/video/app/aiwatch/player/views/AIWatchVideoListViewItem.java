/*
 * A video row in the AI-watch list that listens to its own focus changes. A playing flag, set
 * through setPlaying, shows a playing icon, and the icon is recomputed on every flag change and
 * focus change. A focused row shows the focus variant of the icon and up to three lines of text;
 * an unfocused row shows the normal icon and two lines.
 */
package com.norlelor.video.app.aiwatch.player.views;

import android.content.Context;
import android.view.View;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class AIWatchVideoListViewItem extends AIWatchBaseListViewItem implements View.OnFocusChangeListener {
    private final String logTag = ("AIWatchVideoListViewItem@" + Integer.toHexString(hashCode()));
    private boolean playing;

    public AIWatchVideoListViewItem(Context context, boolean isFullScreen) {
        super(context, isFullScreen);
        setOnFocusChangeListener(this);
    }

    /**
     * Full screen uses wider side padding. Rows start at two lines, matching the unfocused state
     * that onFocusChange restores.
     */
    @Override // com.norlelor.video.app.aiwatch.player.views.AIWatchBaseListViewItem
    protected void initWidgets() {
        if (this.isFullScreen) {
            this.mIconTextView.setPadding(ResourceUtil.getDimen(R.dimen.dimen_20dp), ResourceUtil.getDimen(R.dimen.dimen_5dp), ResourceUtil.getDimen(R.dimen.dimen_15dp), ResourceUtil.getDimen(R.dimen.dimen_5dp));
        } else {
            this.mIconTextView.setPadding(ResourceUtil.getDimen(R.dimen.dimen_16dp), ResourceUtil.getDimen(R.dimen.dimen_5dp), ResourceUtil.getDimen(R.dimen.dimen_12dp), ResourceUtil.getDimen(R.dimen.dimen_5dp));
        }
        this.mTextProvider.setTextMaxLines(2);
        setBackgroundResource(R.drawable.a_aiwatch_player_video_item_bg_selector);
        this.mIconTextView.setTextColor(getResources().getColorStateList(R.color.a_aiwatch_player_video_item_text_color_selector));
    }

    /**
     * There are three cases: playing and focused, playing and unfocused, or not playing, which
     * removes the icon.
     */
    private void updatePlayingIcon() {
        if (this.playing) {
            if (hasFocus()) {
                this.mTextProvider.setIconDrawable(playingFocusIcon);
            } else {
                this.mTextProvider.setIconDrawable(playingNormalIcon);
            }
        } else {
            this.mTextProvider.setIconDrawable(null);
        }
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View v, boolean hasFocus) {
        LogUtils.d(this.logTag, "onFocusChange() hasFocus:", Boolean.valueOf(hasFocus));
        updatePlayingIcon();
        if (hasFocus) {
            this.mTextProvider.setTextMaxLines(3);
        } else {
            this.mTextProvider.setTextMaxLines(2);
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        updatePlayingIcon();
    }
}
