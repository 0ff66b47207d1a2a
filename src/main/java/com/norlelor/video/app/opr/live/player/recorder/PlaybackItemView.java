/*
 * Builds a tile-based list item for one playback history entry, with date, time and title text
 * plus a date background, a split line and an inner background that changes with focus.
 * Construction follows a fixed order: reject an Activity context, apply the playback local style,
 * paint the default images, then wrap the focus listener. Each tile is looked up by string id on
 * first use and kept in a field, and every setter calls its getter first. Focus requests can be
 * handed to a package-private delegate. The view holds no data model; callers push text in through
 * the setters.
 */
package com.norlelor.video.app.opr.live.player.recorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.video.lib.share.tileui.LocalStyles;
import com.sccngitv.rzd.R;

public class PlaybackItemView extends TileGroup {
    interface FocusDelegate {
        boolean onRequestFocus(PlaybackItemView view, int i, Rect rect);
    }

    private ImageTile dateBG;
    private ImageTile innerBG;
    private ImageTile splitLine;
    private TextTile date;
    private TextTile time;
    private TextTile title;
    private FocusDelegate focusDelegate;
    protected ImageTile mRecycleCoverView;
    /**
     * Built once from the identity hash and returned by toString, so log lines can tell instances
     * apart.
     */
    private final String tag = "LiveItemView@" + hashCode();

    public PlaybackItemView(Context context) {
        super(context);
        // Runs before init, so an Activity context throws before any style or tile work happens.
        checkContext(context);
        init();
    }

    private void checkContext(Context context) {
        if (context instanceof Activity) {
            throw new IllegalArgumentException("Please use application context for creating LiveItemView !");
        }
    }

    private void setupViews() {
        setInnerBG();
        setDateBg();
        setmSplitLine();
        setupFocusListener();
    }

    private void setupFocusListener() {
        // Chains to the listener present during construction. Replacing the listener later with
        // setOnFocusChangeListener removes this wrapper, and the focus background stops switching.
        final OnFocusChangeListener originalListener = getOnFocusChangeListener();
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (originalListener != null) {
                    originalListener.onFocusChange(view, hasFocus);
                }
                updateFocusBackground(hasFocus);
            }
        });
    }

    private void init() {
        // The style is applied before setupViews, so the tile lookups by id that follow run
        // against the playback layout.
        setLocalStyle(LocalStyles.PLAYBACK_ITEM_VIEW);
        setupViews();
    }

    void updateFocusBackground(boolean hasFocus) {
        // Called only to fill the innerBG field, which is then used directly.
        getInnerBG();
        if (hasFocus) {
            innerBG.setImage(getResources().getDrawable(R.drawable.uk_common_focused_round_bg));
        } else {
            innerBG.setImage(getResources().getDrawable(R.drawable.uk_common_item_unfocus_round_bg));
        }
    }

    protected TextTile getDate() {
        // Lazy lookup cached after the first non-null result; while the lookup returns null, it
        // repeats on each call.
        if (date == null) {
            date = getTextTile("ID_DATE");
        }
        return date;
    }

    protected ImageTile getDateBG() {
        if (dateBG == null) {
            dateBG = getImageTile("ID_DATE_BG");
        }
        return dateBG;
    }

    protected ImageTile getInnerBG() {
        if (innerBG == null) {
            innerBG = getImageTile("ID_INNER_BG");
        }
        return innerBG;
    }
    public ImageTile getRecycleCoverView() {
        if (mRecycleCoverView == null) {
            mRecycleCoverView = getImageTile("ID_RECYCLE");
        }
        return mRecycleCoverView;
    }

    protected ImageTile getSplitLine() {
        if (splitLine == null) {
            splitLine = getImageTile("ID_SPLIT_LINE");
        }
        return splitLine;
    }

    protected TextTile getTime() {
        if (time == null) {
            time = getTextTile("ID_TIME");
        }
        return time;
    }

    public TextTile getTitle() {
        if (title == null) {
            title = getTextTile("ID_TITLE");
        }
        return title;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (focusDelegate != null) {
            return focusDelegate.onRequestFocus(this, direction, previouslyFocusedRect);
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void setDate(String text) {
        getDate();
        date.setText(text);
    }

    public void setDateBg() {
        getDateBG();
        dateBG.setImage(getResources().getDrawable(R.drawable.a_oprlive_playback_history_item_date_bg));
    }
    public void setInnerBG() {
        getInnerBG();
        innerBG.setImage(getResources().getDrawable(R.drawable.uk_common_item_unfocus_round_bg));
    }

    /**
     * Does nothing unless the cover tile is found. Showing the cover gives the date tile the value
     * -2, while any other value makes the date VISIBLE again.
     */
    public void setRecycleCoverVisible(int visible) {
        getRecycleCoverView();
        if (mRecycleCoverView != null) {
            mRecycleCoverView.setVisibility(visible);
            getDate();
            if (visible == View.VISIBLE) {
                date.setVisibility(-2);
            } else {
                date.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * Package-private setter; passing null restores the default focus handling.
     */
    void setRequestFocusDelegator(FocusDelegate delegate) {
        focusDelegate = delegate;
    }

    public void setTime(String text) {
        getTime();
        time.setText(text);
    }

    public void setTitle(String text) {
        getTitle();
        title.setText(text);
    }

    /**
     * Changes the title's existing layout params in place, so the title tile must already have
     * them. requestLayout makes the new width take effect on the next layout pass.
     */
    public void setTitleTextWidth(int width) {
        getTitle();
        title.getLayoutParams().width = width;
        title.requestLayout();
    }

    public void setmSplitLine() {
        getSplitLine();
        // A color resource is passed through getDrawable, which returns a drawable filled with
        // that color, so the split line is a solid color.
        splitLine.setImage(getResources().getDrawable(R.color.share_voice_search_live_item_split_line));
    }

    @Override
    public String toString() {
        return tag;
    }
}
