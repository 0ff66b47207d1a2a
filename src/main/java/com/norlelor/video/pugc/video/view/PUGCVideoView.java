/*
 * Inflates the PUGC page layout into this padded RelativeLayout and exposes the player list, video
 * list and progress bar through PUGCVideoHost. It also sends focus back to the list that last held
 * it. Each time a descendant takes focus, requestChildFocus records the enclosing BlocksView. A
 * later requestFocus hands focus straight to that view, and the video list is the starting target.
 */
package com.norlelor.video.pugc.video.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.common.widget.compat.GalaCompatRelativeLayout;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.pugc.video.DimenProvider;
import com.norlelor.video.pugc.video.list.player.PUGCPlayerListView;
import com.norlelor.video.pugc.video.list.player.PUGCPlayerView;
import com.norlelor.video.pugc.video.list.video.PUGCVideoListView;
import com.norlelor.video.pugc.video.list.video.VideoListView;
import com.sccngitv.rzd.R;

public class PUGCVideoView extends GalaCompatRelativeLayout implements PUGCVideoHost {
    private PUGCPlayerListView playerListView;
    private PUGCVideoListView videoListView;

    private ProgressBarGlobal progressBar;
    private View focusedView;

    public PUGCVideoView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Climbs the parents from child until one is a BlocksView. If the chain ends first, it returns
     * the last view reached, and it returns null when child is null.
     */
    private View findBlocksView(View child) {
        View temp = child;
        while (!(temp instanceof BlocksView)) {
            if (temp != null && temp.getParent() instanceof View) {
                temp = (View) temp.getParent();
            } else {
                return temp;
            }
        }
        return temp;
    }

    private void init(Context context) {
        RelativeLayout.inflate(context, R.layout.a_pugc_video_layout, this);
        setClipChildren(false);
        setClipToPadding(false);
        setFocusable(true);
        // Together with setFocusable, this lets the page take focus itself only when no descendant
        // accepts it.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        int paddingX = ResourceUtil.getDimen(R.dimen.dimen_56dp);
        setPadding(paddingX, 0, paddingX, 0);
        playerListView = (PUGCPlayerListView) findViewById(R.id.a_pugc_player_list);
        videoListView = (PUGCVideoListView) findViewById(R.id.a_pugc_video_list);
        progressBar = (ProgressBarGlobal) findViewById(R.id.a_pugc_video_progress);
        progressBar.init(0);

        // This is the default target, so a focus request made before any child has been focused
        // lands on the video list.
        focusedView = videoListView;
    }

    /**
     * Passes config to the video list and moves the progress bar down by a fixed dimen. The cast
     * needs the progress bar to carry RelativeLayout.LayoutParams.
     */
    public void applyUiConfig(DimenProvider config) {
        videoListView.setPUGCUIConfig(config);
        ((RelativeLayout.LayoutParams) progressBar.getLayoutParams()).topMargin = ResourceUtil.getDimen(R.dimen.dimen_216dp);
    }

    @Override
    public PUGCPlayerView providePlayerView() {
        return playerListView;
    }

    @Override
    public VideoListView provideVideoView() {
        return videoListView;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Records the focused list before the superclass call, so that requestFocus can return
        // focus to it.
        this.focusedView = findBlocksView(child);
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Ignores the direction and rect and always reports success. It sends focus to the
        // remembered view instead of letting RelativeLayout choose a child.
        this.focusedView.requestFocus();
        return true;
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            progressBar.setVisibility(VISIBLE);
        } else {
            progressBar.setVisibility(GONE);
        }
    }

    @Override
    public ViewGroup providePUGCPage() {
        return this;
    }
}
