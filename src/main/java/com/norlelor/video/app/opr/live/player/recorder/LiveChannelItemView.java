/*
 * Builds a tile-based list item for one live channel, showing a channel name, a channel id over a
 * background image, and an inner background that changes with focus. The constructor rejects an
 * Activity context, applies the live-channel local style, paints the default images and wraps the
 * focus listener. Each child tile is looked up by its string id on first use and kept in a field,
 * and every setter calls the matching getter first so the field is filled before use. Focus
 * requests can be handed to a package-private delegate. The bound LiveChannelModel is only held as
 * a reference, and releaseData clears it.
 */
package com.norlelor.video.app.opr.live.player.recorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.tileui.LocalStyles;
import com.sccngitv.rzd.R;

public class LiveChannelItemView extends TileGroup {
    private ImageTile chnIDBg;

    interface FocusDelegate {
        boolean onRequestFocus(LiveChannelItemView view, int i, Rect rect);
    }

    private ImageTile innerBG;
    private TextTile chnName;
    private TextTile chnID;
    private FocusDelegate focusDelegate;
    protected ImageTile mRecycleCoverView;
    /**
     * Built once from the identity hash when the view is created, and returned by toString, so log
     * lines can tell instances apart.
     */
    private final String tag = "LiveChannelItemView@" + hashCode();
    private LiveChannelModel data;

    public LiveChannelItemView(Context context) {
        super(context);
        // Runs before init, so an Activity context throws before any style is applied or any tile
        // is touched.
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
        setChnIDBg();
        setupFocusListener();
    }

    private void setupFocusListener() {
        // Captures whatever listener is set at this point in construction and chains to it. A
        // listener set later with setOnFocusChangeListener replaces this wrapper, and the inner
        // background then stops switching on focus.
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
        // against this style.
        setLocalStyle(LocalStyles.LIVE_CHANNEL_ITEM_VIEW);
        setupViews();
    }

    void updateFocusBackground(boolean hasFocus) {
        // Called only to fill the innerBG field; the return value is ignored and the field is used
        // directly.
        getInnerBG();

        if (hasFocus) {
            innerBG.setImage(getResources().getDrawable(R.drawable.uk_common_focused_round_bg));
        } else {
            innerBG.setImage(getResources().getDrawable(R.drawable.uk_common_item_unfocus_round_bg));
        }
    }


    /**
     * Lazy lookup: the first non-null result is cached. While the lookup returns null, it is
     * repeated on every call.
     */
    protected TextTile getChnID() {
        if (chnID == null) {
            chnID = getTextTile("ID_CHANNEL_ID");
        }
        return chnID;
    }

    public ImageTile getChnIDBg() {
        if (chnIDBg == null) {
            chnIDBg = getImageTile("ID_CHNID_BG");
        }
        return chnIDBg;
    }

    public TextTile getChnName() {
        if (chnName == null) {
            chnName = getTextTile("ID_TITLE");
        }
        return chnName;
    }

    public LiveChannelModel getData() {
        return data;
    }

    public ImageTile getInnerBG() {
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

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Clears both texts and drops the model reference, so a recycled view shows nothing stale
     * before it is bound again.
     */
    public void releaseData() {
        setChnID(null);
        setChnName(null);
        setData(null);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (focusDelegate != null) {
            return focusDelegate.onRequestFocus(this, direction, previouslyFocusedRect);
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void setChnID(String text) {
        getChnID();
        chnID.setText(text);
    }

    public void setChnIDBg() {
        getChnIDBg();
        chnIDBg.setImage(getResources().getDrawable(R.drawable.a_oprlive_playback_history_item_date_bg));
    }

    public void setChnName(String text) {
        getChnName();
        chnName.setText(text);
    }

    public void setData(LiveChannelModel data) {
        this.data = data;
    }
    public void setInnerBG() {
        getInnerBG();
        innerBG.setImage(getResources().getDrawable(R.drawable.uk_common_item_unfocus_round_bg));
    }

    /**
     * Does nothing unless the cover tile is found. Showing the cover gives the channel id tile the
     * value -2, while any other value passed in (for example GONE) makes the channel id VISIBLE
     * again.
     */
    public void setRecycleCoverVisible(int visible) {
        getRecycleCoverView();
        if (mRecycleCoverView != null) {
            mRecycleCoverView.setVisibility(visible);
            getChnID();
            if (visible == View.VISIBLE) {
                chnID.setVisibility(-2);
            } else {
                chnID.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Package-private, so only classes in this package can install a delegate; passing null
     * restores the default focus handling.
     */
    void setRequestFocusDelegator(FocusDelegate delegate) {
        focusDelegate = delegate;
    }

    @Override
    public String toString() {
        return tag;
    }
}
