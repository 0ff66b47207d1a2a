/*
 * Shows a rotating watermark image over a player container. The manager keeps an ordered list of
 * image paths and a current index. A strategy chosen by build type loads the image at that index,
 * and its listener puts the bitmap on a lazily created ImageView, cross-fading when an image is
 * already shown. Visibility requires enabled, fullscreen (screenOn) and no ad playing; these flags
 * are updated by the player callbacks and switchScreen. A main-looper RotationHandler advances the
 * index every rotationTime milliseconds, and video size or ratio changes move the view relative to
 * the centred video area.
 */
package com.norlelor.video.player.ui.watermark;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norlelor.sdk.player.Build;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.player.ui.ad.frontad.ResourceUtils;
import com.norlelor.video.player.utils.ImageSizeUtils;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WaterMarkManager implements WaterMarkController {
    private AbstractImageStrategy strategy;
    /**
     * Rotation interval in milliseconds; 120000 is two minutes.
     */
    private int rotationTime = 120000;
    private Context context;
    private ViewGroup container;
    private ImageView watermarkView;
    /**
     * screenOn mirrors the fullscreen flag passed to switchScreen.
     */
    private boolean screenOn;
    private boolean enabled;
    protected List<String> imageList;
    /**
     * Starts true, so nothing shows until onStarted or onAdEnd clears it.
     */
    private boolean adPlaying = true;
    /**
     * Index into imageList of the image shown or being loaded. updateImageAt wraps it back to 0
     * when it passes the end.
     */
    protected int currentIndex = 0;
    protected WaterMarkManager.RotationHandler rotationHandler;
    /**
     * Passed to ImageSizeUtils.getAdjustedSize; setVideoRatio ignores 0.
     */
    private int videoRatio = 1;
    private int videoHeight;
    private int videoWidth;

    public WaterMarkManager(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        // Build type 1 loads through the image provider; any other type decodes local files.
        if (Build.getBuildType() == 1) {
            this.strategy = new FactoryWaterMarkImageStrategy(new WeakReference<>(context));
        } else {
            this.strategy = new LocalWaterMarkImageStrategy(new WeakReference<>(context));
        }

        this.rotationHandler = new WaterMarkManager.RotationHandler(Looper.getMainLooper());
        // The first image is set directly, and later ones replace the shown one through the fade
        // in animateImage. Failures are only logged.
        this.strategy.setListener(new ImageLoadListener() {
            @Override
            public void onFailure(Exception exception) {
                LogUtils.d("WaterMarkManager", "onFail exception = " + exception);
            }

            @Override
            public void onSuccess(final Bitmap bitmap) {
                LogUtils.d("WaterMarkManager", "onSuccess  bitmap = " + bitmap);
                if (WaterMarkManager.this.watermarkView != null && bitmap != null && !bitmap.isRecycled()) {
                    if (WaterMarkManager.this.watermarkView.getDrawable() == null) {
                        WaterMarkManager.this.watermarkView.setImageBitmap(bitmap);
                    } else {
                        LogUtils.d("WaterMarkManager", "onSuccess   animation");
                        WaterMarkManager.this.animateImage(bitmap);
                    }
                }

            }
        });
        // Video size defaults to the screen size until onVideoSizeChanged reports the real one.
        this.videoWidth = DisplayUtils.getScreenWidth();
        this.videoHeight = DisplayUtils.getScreenHeight();
    }

    /**
     * Rotation is allowed for build type 0 whatever the list holds, and for type 1 only with two
     * or more images. Other types never rotate.
     */
    private boolean shouldShow() {
        if (Build.getBuildType() == 0) {
            return true;
        } else if (Build.getBuildType() == 1 && this.imageList != null && this.imageList.size() > 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The view starts GONE, with wrap-content width and dimen_31dp height, and is added through
     * ViewZOrderManager with a layering tag. The margins set here are replaced by
     * displayRectChanged2 once a video rect is known.
     */
    private void initImageView() {
        LogUtils.d("WaterMarkManager", "initImageView ");
        this.watermarkView = new ImageView(this.context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_31dp));
        params.gravity = 53;
        params.rightMargin = ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_32dp);
        params.topMargin = ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_32dp);
        this.watermarkView.setVisibility(View.GONE);
        this.watermarkView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ViewZOrderManager.getInstance().addChild(this.container, this.watermarkView, "zorder_tag_base_water_mark", params);
    }

    private void cancelRotation() {
        if (this.rotationHandler != null) {
            this.rotationHandler.removeMessages(0);
        }

    }

    /**
     * Fades out over 250 ms, swaps in the bitmap when the fade-out ends, then fades back in over
     * 250 ms. The swap is skipped if the view was released or the bitmap recycled in the meantime.
     */
    private void animateImage(final Bitmap image) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.watermarkView, "alpha", new float[]{1.0F, 0.0F});
        fadeOut.setDuration(250L);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (WaterMarkManager.this.watermarkView != null && image != null && !image.isRecycled()) {
                    WaterMarkManager.this.watermarkView.setImageBitmap(image);
                }

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this.watermarkView, "alpha", new float[]{0.0F, 1.0F});
        fadeIn.setDuration(250L);
        set.playSequentially(new Animator[]{fadeOut, fadeIn});
        set.start();
    }

    /**
     * Removing before sending keeps at most one rotation message pending, so repeated show calls
     * reset the timer instead of speeding up rotation.
     */
    private void scheduleRotation() {
        if (this.rotationHandler != null && this.shouldShow()) {
            this.rotationHandler.removeMessages(0);
            this.rotationHandler.sendEmptyMessageDelayed(0, (long)this.rotationTime);
        }

    }

    private void updateExistImage2(int index) {
        LogUtils.d("WaterMarkManager", "updateExistImage(), pos: " + index);
        // Only a replacement of the current slot reloads the image, and only while the watermark
        // may be visible.
        if (index == this.currentIndex && !this.adPlaying && this.watermarkView != null && this.screenOn) {
            this.watermarkView.setVisibility(View.VISIBLE);
            this.updateImageAt(this.currentIndex);
        }

    }

    private void updateImageAt(int index) {
        LogUtils.d("WaterMarkManager", "updateImage : " + index);
        if (this.imageList != null && !this.imageList.isEmpty()) {
            // An index past the end wraps to 0. For example, with 3 images the rotation step from
            // index 2 asks for 3 and loads index 0.
            this.currentIndex = index >= this.imageList.size() ? 0 : index;
            if (this.imageList.size() > this.currentIndex) {
                this.strategy.updateImage(this.imageList.get(this.currentIndex));
            }
        }

    }

    /**
     * Loads the current image and restarts the rotation timer, but only when the watermark may be
     * visible.
     */
    private void updateImageForAdd2() {
        LogUtils.d("WaterMarkManager", "updateImageForAdd()");
        if (!this.adPlaying && this.watermarkView != null && this.screenOn) {
            this.watermarkView.setVisibility(View.VISIBLE);
            this.updateImageAt(this.currentIndex);
            this.scheduleRotation();
        }

    }

    @Override
    public void setRotationTime(int time) {
        LogUtils.d("WaterMarkManager", "addRotationTime(" + time + ")");
        this.rotationTime = time;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void receiveUpdateExistImage2(int indexNew, String path) {
        // Callers number slots from 1, so indexNew 1 replaces imageList[0].
        int index = indexNew - 1;
        LogUtils.d("WaterMarkManager", "receiveUpdateExistImage(" + index + ", " + path + ")");
        if (this.imageList == null) {
            return;
        } else if (path != null && !path.isEmpty()) {
            // A path already in the list is ignored, which keeps the paths unique.
            if (this.imageList.contains(path)) {
                return;
            } else if (index >= this.imageList.size()) {
                LogUtils.d("WaterMarkManager", "updateExistImage(), ImageLists is : " + this.imageList);
            } else {
                this.imageList.set(index, path);
                this.updateExistImage2(index);
            }
        }

    }

    @Override
    public void hide() {
        this.cancelRotation();
        if (this.watermarkView != null) {
            this.watermarkView.setVisibility(View.GONE);
        }

    }

    @Override
    public void addImagePath2(int insertIndex, String path) {
        LogUtils.d("WaterMarkManager", "addImagePath(" + path + ")");
        // The list is created on the first add. Until then, receiveUpdateExistImage2 returns
        // early.
        if (this.imageList == null) {
            this.imageList = new ArrayList<>();
        }

        if (path != null && !path.isEmpty()) {
            if (!this.imageList.contains(path)) {
                // insertIndex 1 puts the path at the front and makes it current at once; any other
                // value appends it.
                if (insertIndex == 1) {
                    this.imageList.add(0, path);
                    this.currentIndex = 0;
                    this.updateImageForAdd2();
                } else {
                    this.imageList.add(path);
                    // An appended path is loaded only when no image is shown yet.
                    if (this.watermarkView != null && this.watermarkView.getDrawable() == null) {
                        this.updateImageForAdd2();
                    } else if (this.watermarkView != null && !this.adPlaying && this.screenOn
                            && !this.rotationHandler.hasMessages(0)) {
                        // The shown image stays; a rotation not yet running, as with one image so
                        // far, is started.
                        this.scheduleRotation();
                    }
                }

            }
        }
    }

    /**
     * Anchors the watermark to the video's top-right corner: rightMargin is screenWidth +
     * dimen_46dp - videoRight, and topMargin is videoTop + dimen_60dp. For example, on a 1920-wide
     * screen a video spanning x 240..1680 gives rightMargin 240 + dimen_46dp. The layout is
     * updated only when a margin actually changes.
     */
    public void displayRectChanged2(int[] position, int[] size) {
        LogUtils.d("WaterMarkManager", "displayRectChanged(" + position + size + ")");
        int left = position[0];
        int top = position[1];
        int right = left + size[0];
        if (this.watermarkView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.watermarkView.getLayoutParams();
            int newRightMargin = DisplayUtils.getScreenWidth() + ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_46dp) - right;
            int newTopMargin = top + ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_60dp);
            if (params.rightMargin != newRightMargin || params.topMargin != newTopMargin) {
                LogUtils.d("WaterMarkManager", "displayRectChanged updateview position");
                params.rightMargin = newRightMargin;
                params.topMargin = newTopMargin;
                this.watermarkView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onAdEnd(IMediaPlayer mediaPlayer, IMedia media, int type) {
        // Clears the ad flag without showing anything; the view appears on the next show call.
        this.adPlaying = false;
    }

    @Override
    public void onAdPaused(IMediaPlayer mediaPlayer, IMedia current) {
    }

    @Override
    public void onAdResumed(IMediaPlayer mediaPlayer, IMedia current) {
    }

    @Override
    public void onAdStarted(IMediaPlayer mediaPlayer, IMedia media, int type, boolean preloaded) {
        LogUtils.d("WaterMarkManager", "onAdStarted");
        // Only a preloaded ad start hides the watermark; otherwise adPlaying is left as it is.
        if (preloaded) {
            this.adPlaying = true;
            this.hide();
        }

    }

    @Override
    public void onCompleted(IMediaPlayer mediaPlayer, IMedia current) {
    }

    @Override
    public boolean onError(IMediaPlayer mediaPlayer, IMedia current, ISdkError error) {
        return false;
    }

    @Override
    public void onPaused(IMediaPlayer mediaPlayer, IMedia current) {
    }

    @Override
    public void onPrepared(IMediaPlayer mediaPlayer, IMedia current) {
    }

    @Override
    public void onPreparing(IMediaPlayer mediaPlayer, IMedia current) {
    }

    @Override
    public void onSleeped(IMediaPlayer mediaPlayer, IMedia current) {
        LogUtils.d("WaterMarkManager", "onSleeped");
        this.hide();
    }

    @Override
    public void onStarted(IMediaPlayer mediaPlayer, IMedia current, boolean fromusrseek) {
        this.adPlaying = false;
        LogUtils.d("WaterMarkManager", "onStarted" + Build.getBuildType() + "/" + fromusrseek);
        // Build type 1 shows only for non-live media whose live type is not 3; build type 0 always
        // shows.
        if (Build.getBuildType() == 1 && !current.isLive() && current.getLiveType() != 3) {
            this.show();
        }

        if (Build.getBuildType() == 0) {
            this.show();
        }

    }

    @Override
    public void onStopped(IMediaPlayer mediaPlayer, IMedia current) {
    }

    @Override
    public void onStopping(IMediaPlayer mediaPlayer, IMedia current) {
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mediaPlayer, IMedia current, int width, int height) {
        // These sizes drive updateWaterPos2; a zero in either dimension skips repositioning.
        this.videoWidth = width;
        this.videoHeight = height;
        this.updateWaterPos2();
    }

    @Override
    public void onWakeuped(IMediaPlayer mediaPlayer, IMedia current) {
        LogUtils.d("WaterMarkManager", "onWakeuped");
        if (Build.getBuildType() == 1 && !current.isLive() && current.getLiveType() != 3) {
            this.show();
        }

        if (Build.getBuildType() == 0) {
            this.show();
        }

    }

    @Override
    public void release() {
        LogUtils.d("WaterMarkManager", "release");
        // The view is detached before the strategy is released, so a late onSuccess finds
        // watermarkView null. The handler reference is dropped too, so scheduleRotation and
        // cancelRotation do nothing afterwards.
        if (this.watermarkView != null) {
            this.watermarkView.setImageBitmap(null);
            this.container.removeView(this.watermarkView);
            this.watermarkView = null;
        }

        if (this.strategy != null) {
            this.strategy.release();
        }

        if (this.rotationHandler != null) {
            this.rotationHandler.removeMessages(0);
            this.rotationHandler = null;
        }

    }

    @Override
    public void setVideoRatio(int ratio) {
        // A ratio of 0 is ignored and the previous ratio is kept.
        if (ratio != 0) {
            LogUtils.d("WaterMarkManager", "setVideoRatio ratio = " + ratio);
            this.videoRatio = ratio;
            this.updateWaterPos2();
        }

    }

    @Override
    public void show() {
        LogUtils.d("WaterMarkManager", "show(" + this.enabled + "/" + this.screenOn + "/" + this.adPlaying + ")");
        // A disabled manager never creates the view.
        if (!this.enabled) {
            return;
        } else {
            // The view is created on the first enabled show, even if it then stays hidden, and is
            // positioned for the current video size.
            if (this.watermarkView == null) {
                this.initImageView();
                this.updateWaterPos2();
            }

            if (!this.adPlaying && this.screenOn) {
                this.watermarkView.setVisibility(View.VISIBLE);
                // The image is loaded only when nothing is displayed, so repeated show calls don't
                // fetch the current image again.
                if (this.watermarkView.getDrawable() == null) {
                    this.updateImageAt(this.currentIndex);
                }

                this.scheduleRotation();
            }

        }
    }

    @Override
    public void switchScreen(boolean isFullScreen, float drawRate) {
        LogUtils.d("WaterMarkManager", "switchScreen(" + isFullScreen + ")");
        // screenOn follows fullscreen; outside fullscreen the watermark is hidden and its rotation
        // cancelled.
        this.screenOn = isFullScreen;
        if (isFullScreen) {
            this.show();
        } else {
            this.hide();
        }

    }

    public void updateWaterPos2() {
        LogUtils.d("WaterMarkManager", "updateWaterPos() orginWidth = " + this.videoWidth + "/ orginHeight " + this.videoHeight);
        if (this.videoWidth != 0 && this.videoHeight != 0 && this.watermarkView != null) {
            // The video area is centred on screen. For example, on a 1920x1080 screen an adjusted
            // size of 1440x1080 gives position (240, 0).
            int[] imageSize = ImageSizeUtils.getAdjustedSize(this.videoRatio, this.videoWidth, this.videoHeight);
            // center the displayed video area on screen
            int[] position = new int[]{(DisplayUtils.getScreenWidth() - imageSize[0]) / 2, (DisplayUtils.getScreenHeight() - imageSize[1]) / 2};
            this.displayRectChanged2(position, imageSize);
            LogUtils.d("WaterMarkManager", "updateWaterPos() + " + position[0] + "/" + position[1] + "///" + imageSize[0] + "/" + imageSize[1]);
        }

    }

    /**
     * Each message 0 advances to the next image and reposts itself, so rotation continues until
     * cancelRotation, hide or release removes the message. It does not recheck visibility or
     * shouldShow.
     */
    private class RotationHandler extends Handler {
        public RotationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                WaterMarkManager.this.updateImageAt(WaterMarkManager.this.currentIndex + 1);
                this.sendEmptyMessageDelayed(0, (long)WaterMarkManager.this.rotationTime);
            }

        }
    }
}
