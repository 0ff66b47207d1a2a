/*
 * Computes the on-screen size of a video view from the measure specs, the video's aspect ratio and
 * a fixed-size type. processVideoSizeChange reads the forced-size mode and the fixed-size type
 * from a player Parameter, stores the type and size on an IVideoSizeable view, and lets
 * applyFixedSize pin a size. The view's onMeasure later calls computeVideoRatio and then measure.
 * For types 101, 103 and 104, measure returns the stored fixed dimensions; otherwise fitSize
 * scales the video ratio into the container.
 */
package com.norlelor.video.player.player.surface;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.imageprovider.util.DebugLog;

import com.norlelor.sdk.player.IVideoSizeable;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.utils.LogUtils;

public class VideoSizeMeasurer {

    /**
     * Mutable pair of pixel dimensions returned by measure and fitSize.
     */
    public static class MeasuredSize {
        public int width;
        public int height;

        public MeasuredSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * originalVideoRatio is the width/height ratio from computeVideoRatio, while videoRatio, the
     * raw code, only appears in the log.
     */
    public static VideoSizeMeasurer.MeasuredSize measure(final String logTag,
                                                         final int widthMeasureSpec,
                                                         final int heightMeasureSpec,
                                                         final float originalVideoRatio,
                                                         final float videoRatio,
                                                         final int videoWidth,
                                                         final int videoHeight,
                                                         final int fixedSizeType,
                                                         final float fixedWidth,
                                                         final float fixedHeight) {
        // getDefaultSize takes the spec's size for AT_MOST and EXACTLY and falls back to the video
        // dimension for UNSPECIFIED.
        final int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        final int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (isFixedSizeType(fixedSizeType)) {
            LogUtils.i(logTag, "measureFixedRatio: fixSizeType=" + fixedSizeType + ", width=" + fixedWidth + ", height=" + fixedHeight);
            return new VideoSizeMeasurer.MeasuredSize((int) fixedWidth, (int) fixedHeight);
        } else {
            final float fwidth = width;
            final float fheight = height;
            final float existingRatio = fwidth / fheight;
            LogUtils.i(logTag, "measureFixedRatio: widthMeasureSpec=" + widthMeasureSpec + ", heightMeasureSpec=" + heightMeasureSpec
                    + ", mVideoWidth=" + videoWidth + ", mVideoHeight=" + videoHeight + ", mVideoRatio=" + videoRatio +
                    ", width=" + width + ", height=" + height + ", fwidth=" + fwidth + ", fheight=" + fheight +
                    ",mFixSizeType=" + fixedSizeType + ", originalVideoRatio=" + originalVideoRatio + ", existingRatio=" + existingRatio);
            final boolean needFullFitCenterCorp = 103 == fixedSizeType;
            return fitSize(logTag, fwidth, fheight, originalVideoRatio, existingRatio, needFullFitCenterCorp);
        }
    }

    /**
     * Scales the video ratio into width x height. In the default mode it fits by width when the
     * video is wider than the container and by height otherwise; needFullFitCenterCorp inverts
     * that choice so the result covers the container. Example: a 1000x1000 container and ratio 2.0
     * give 1000x500 by default, or 2000x1000 in crop mode.
     */
    private static VideoSizeMeasurer.MeasuredSize fitSize(final String logTag,
                                                          final float width,
                                                          final float height,
                                                          final float originalVideoRatio,
                                                          final float existingRatio,
                                                          final boolean needFullFitCenterCorp) {
        float newWidth = width;
        float newHeight = height;
        LogUtils.i(logTag, "measureWidthHeight: measured newWidth/newHeight=" + newWidth + "/" + newHeight +
                ",originalVideoRatio/containerRatio/needFullFitCenterCorp" + originalVideoRatio + "/" + existingRatio + "/" + needFullFitCenterCorp);
        // Fit by width unless both ratios are valid and the video is not wider than the container
        // An unknown video ratio always fits by width and keeps the container height.
        final boolean videoRatioKnown = (originalVideoRatio > 0) && !Float.isInfinite(originalVideoRatio);
        boolean widthGreater = true;
        // If the container ratio is not positive, widthGreater stays true, so the default mode
        // fits by width and crop mode fits by height.
        if ((existingRatio > 0) && videoRatioKnown) {
            widthGreater = originalVideoRatio > existingRatio;
        }
        if (!videoRatioKnown || (needFullFitCenterCorp ? !widthGreater : widthGreater)) {
            // A non-positive size on the chosen axis leaves both dimensions as they were passed
            // in.
            if (newWidth > 0) {
                newWidth = Math.round(newWidth);
                if (videoRatioKnown) {
                    newHeight = Math.round(width / originalVideoRatio);
                }
            }
        } else if (newHeight > 0) {
            newWidth = Math.round(newHeight * originalVideoRatio);
            newHeight = Math.round(newHeight);
        }
        LogUtils.i(logTag, "measureWidthHeight: measured w/h=" + newWidth + "/" + newHeight);

        return new VideoSizeMeasurer.MeasuredSize((int) newWidth, (int) newHeight);
    }

    /**
     * Pins the view's size according to the Parameter's fixed-size type: 101 uses the video size,
     * 103 a crop fit inside the parent, 104 the parent's size, and other types do nothing. It
     * returns false once it has handed a size to an IVideoSizeable view, because setFixedSize
     * requests layout itself when the size changes; true tells the caller a plain requestLayout is
     * still needed.
     */
    private static boolean applyFixedSize(final String logTag, final int videoWidth, final int videoHeight, Parameter parameter, final Context context, final View textureView) {
        boolean res = true;
        if (textureView == null)
            return true;
        int fixSizeType = 100;
        if (parameter != null)
            fixSizeType = parameter.getInt32("i_set_fixed_size_type", 100);
        switch (fixSizeType) {
            case 101: {
                DebugLog.log(logTag, "prcSetFixedSize:SET_VIDEO_SIZE Width = " + videoWidth + ",Height=" + videoHeight);
                if ((videoWidth > 0) && (videoHeight > 0)) {
                    if (textureView instanceof IVideoSizeable) {
                        res = false;
                        ((IVideoSizeable) textureView).setFixedSize(videoWidth, videoHeight);
                    }
                }
            }
            break;
            case 103: {
                // The parent's size is 0 before its first layout; then nothing is pinned and the
                // caller requests layout instead.
                ViewGroup parent = (ViewGroup) textureView.getParent();
                int parentW = parent.getWidth();
                int parentH = parent.getHeight();
                DebugLog.log(logTag, "prcSetFixedSize: SET_VIEW_FULL_FIT_SIZE  Width = " + parentW + ",Height=" + parentH);
                if ((parentW > 0) && (parentH > 0)) {
                    float f1 = parentW;
                    float f2 = parentH;
                    // Example: a 1920x1080 parent and a 1440x1080 video (ratio 1.333) mean the
                    // video is not wider than the parent, so crop mode fits by width, giving
                    // 1920x1440 and overflowing vertically.
                    final MeasuredSize size = fitSize(logTag, f1, f2, (float) videoWidth / videoHeight, f1 / f2, true /*needFullFitCenterCorp*/);
                    if (textureView instanceof IVideoSizeable) {
                        res = false;
                        ((IVideoSizeable) textureView).setFixedSize(size.width, size.height);
                    }
                }
            }
            break;
            case 104: {
                ViewGroup parent = (ViewGroup) textureView.getParent();
                int parentW = parent.getWidth();
                int parentH = parent.getHeight();
                DebugLog.log(logTag, "prcSetFixedSize: SET_VIEW_SIZE_NEW  Width = " + parentW + ",Height=" + parentH);
                if ((parentW > 0) && (parentH > 0)) {
                    if (textureView instanceof IVideoSizeable) {
                        res = false;
                        ((IVideoSizeable) textureView).setFixedSize(parentW, parentH);
                    }
                }
            }
            break;
            default:
                DebugLog.log(logTag, "prcSetFixedSize: not set。default Width = " + videoWidth + ",Height=" + videoHeight + ",fixSizeType=" + fixSizeType);
                break;
        }
        return res;
    }

    /**
     * Mode 202 replaces the decoded size with the display's pixel size. The fixed-size type is
     * then stored on the view, a positive size is stored as the video size, and applyFixedSize
     * decides whether a plain requestLayout is still needed. A null parameter gives the defaults
     * 200 and 100, which keep the original size and pin nothing.
     */
    public static void processVideoSizeChange(final String logTag, final int originWidth, final int originHeight, Parameter parameter, final Context context, final View textureView) {
        int forceWidth = originWidth;
        int forceHeight = originHeight;
        int forceVideoSizeMode = 200;
        if (parameter != null)
            forceVideoSizeMode = parameter.getInt32("i_force_video_size_mode", 200);
        if ((forceVideoSizeMode == 202) && (context != null)) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            forceWidth = dm.widthPixels;
            forceHeight = dm.heightPixels;
        }
        LogUtils.i(logTag, "procVideoChange onVideoSizeChanged(origin: " + originWidth + "/" + originHeight + ", forceValue: " + forceWidth + "/" + forceHeight + "), forceVideoSizeMode=" + forceVideoSizeMode + ", context=" + context);
        int fixSizeType = 100;
        if (textureView == null)
            return;
        if (parameter != null)
            fixSizeType = parameter.getInt32("i_set_fixed_size_type", 100);
        boolean requestLayout;
        if (textureView instanceof IVideoSizeable) {
            ((IVideoSizeable) textureView).setFixedSizeType(fixSizeType);
        }
        // Non-positive sizes are not stored, so the view keeps its previous video size.
        if ((forceWidth > 0) && (forceHeight > 0)) {
            if (textureView instanceof IVideoSizeable) {
                ((IVideoSizeable) textureView).setVideoSize(forceWidth, forceHeight);
            }
        }
        requestLayout = applyFixedSize(logTag, forceWidth, forceHeight, parameter, context, textureView);

        if (requestLayout) {
            textureView.requestLayout();
        }
    }

    /**
     * Maps a ratio code to width/height: 2 gives 4:3, 3 gives 16:9, and 1 and 5 use the video's
     * own size, as in code 5 with 720x576 giving 1.25. Any other code returns -1.
     */
    public static float computeVideoRatio(final int videoRatio, final int videoWidth, final int videoHeight) {
        float ratio = -1.0F;
        switch (videoRatio) {
            case 2: {
                ratio = 1.3333334F;
            }
            break;
            case 3: {
                ratio = 1.7777778F;
            }
            break;
            case 1: {
                // falls through to the size-based ratio
            }
            // For codes 1 and 5 the ratio stays -1 until both dimensions are positive, which sends
            // onMeasure to default measuring.
            case 5: {
                if ((videoWidth > 0) && (videoHeight > 0)) {
                    ratio = (float) videoWidth / videoHeight;
                }
            }
            break;
            default:
                break;
        }
        return ratio;
    }

    /**
     * The same three types that applyFixedSize handles, so measure returns whatever that method
     * passed to setFixedSize.
     */
    private static boolean isFixedSizeType(int type) {
        return (103 == type)
                || (101 == type)
                || (104 == type);
    }
}
