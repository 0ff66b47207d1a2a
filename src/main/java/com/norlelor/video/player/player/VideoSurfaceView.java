/*
 * Creates the platform view that video is drawn on and hands it out as a View or an
 * IVideoSizeable. Each constructor calls initSurface, which picks a texture-based view when one is
 * asked for and the device supports it, and a SurfaceView otherwise.
 */
package com.norlelor.video.player.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.sdk.player.IVideoSizeable;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.player.surface.SurfaceViewCreator;
import com.norlelor.video.player.player.surface.TextureViewCreator;
import com.norlelor.video.player.utils.DeviceUtils;

public class VideoSurfaceView {
    public static final int FORCE_VIDEO_SIZE_MODE_DEFAULT = 200;
    public static final int FORCE_VIDEO_SIZE_MODE_SCREEN_SIZE = 202;
    public static final int FORCE_VIDEO_SIZE_MODE_VIEW_SIZE = 201;
    /**
     * 16 / 9 = 1.7777…, stored as the float 1.7777778f; 4 / 3 gives 1.3333334f.
     */
    public static final float RATIO_16_BY_9 = 1.7777778f;
    public static final float RATIO_4_BY_3 = 1.3333334f;
    public static final int SET_NONE_FIXED_SIZE = 100;
    public static final int SET_VIDEO_SIZE = 101;
    public static final int SET_VIEW_FULL_FIT_SIZE = 103;
    public static final int SET_VIEW_SIZE_NEW = 104;
    /**
     * The tag is static, so all instances share one value. Only the two-argument constructor sets
     * it, and it does so after initSurface has logged.
     */
    private static String TAG;
    private View surfaceView;
    private boolean wantTextureSurface = false;

    public VideoSurfaceView(Context context, boolean wantTextureSurface) {
        initSurface(context, wantTextureSurface);
        TAG = "VideoSurfaceView@" + hashCode();
    }

    private void initSurface(Context context, boolean wantTextureSurface) {
        this.wantTextureSurface = wantTextureSurface;
        LogUtils.d(TAG, "wantTextureSurface=" + wantTextureSurface);
        // For example, wantTextureSurface true on a device where isSupportTextureView is false
        // yields a SurfaceView.
        this.surfaceView = (this.wantTextureSurface && DeviceUtils.isSupportTextureView() ? new TextureViewCreator()
                : new SurfaceViewCreator()).createView(context);
    }

    public View getRealVideoView() {
        return this.surfaceView;
    }

    public IVideoSizeable getVideoSizeable() {
        // The created view must implement IVideoSizeable, otherwise this cast throws
        // ClassCastException.
        return (IVideoSizeable) this.surfaceView;
    }

    public VideoSurfaceView(Context context, AttributeSet attrs, boolean wantTextureSurface) {
        initSurface(context, wantTextureSurface);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyle, boolean wantTextureSurface) {
        initSurface(context, wantTextureSurface);
    }
}
