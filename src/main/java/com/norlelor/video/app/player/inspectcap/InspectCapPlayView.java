/*
 * Video overlay container for the inspection player. It inflates a frame layout, places a
 * MovieVideoView filling it, and stacks a hidden, centred BufferingView on top. After addLoading,
 * a hidden full-size loading view sits above that. Children added later draw over earlier ones, so
 * the loading view covers the video and the buffering indicator when shown. Getters expose the
 * video view, its surface, the buffering view and the loading wrapper to the code that drives
 * playback.
 */
package com.norlelor.video.app.player.inspectcap;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.ui.widget.MovieVideoView;
import com.norlelor.video.share.player.ui.widget.BufferingView;
import com.sccngitv.rzd.R;

public class InspectCapPlayView extends FrameLayout implements IVideoOverlay {
    private MovieVideoView videoView;
    private BufferingView bufferView;
    private InspectCapLoading loading;
    private Context context;
    public InspectCapPlayView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public InspectCapPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public InspectCapPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added with FrameLayout's default parameters, which
        // match the parent in both directions.
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.player_view_gala_videoview, null);
        addView(layout);
        videoView = new MovieVideoView(this.context, false);
        videoView.getVideoSizeable().setVideoRatio(1);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // Given a fixed id so it can be found through R.id.movie_video_view.
        videoView.setId(R.id.movie_video_view);
        layout.addView(videoView, params);
        bufferView = new BufferingView(this.context);

        FrameLayout.LayoutParams bufferlayoutparams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Starts hidden; callers reach it through getBufferView to show it.
        bufferView.setVisibility(View.GONE);
        bufferlayoutparams.gravity = Gravity.CENTER;
        addView(bufferView, bufferlayoutparams);

    }

    @Override
    public void changeParent(ViewGroup parent, ScreenMode screenMode) {

    }

    /**
     * Returns the MovieVideoView itself as the video frame; getVideoSurfaceView returns its inner
     * real video view.
     */
    @Override
    public FrameLayout getVideoFrameLayout() {
        return videoView;
    }

    @Override
    public View getVideoSurfaceView() {
        return videoView.getRealVideoView();
    }
    public MovieVideoView getVideoView() {
        return videoView;
    }

    /**
     * Stores the wrapper and adds its view last, full size and hidden, so it sits above the video
     * and buffering views. Each call adds another view, and only the latest wrapper is kept.
     */
    public void addLoading(InspectCapLoading loading) {
        this.loading = loading;
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View loadingView = this.loading.getView();
        loadingView.setVisibility(View.GONE);
        addView(loadingView, params);
    }
    public BufferingView getBufferView() {
        return bufferView;
    }

    public InspectCapLoading getLoading() {
        return loading;
    }

}
