/*
 * Static geometry helpers for the AI-recognize guide popup: they turn a detected label box into a
 * square or a center point, shrink a goods bitmap to fit a bounding box, and place the popup and
 * the point it aims at. Every result is a new int array, holding x/y or width/height in the same
 * units as the inputs. The only shared state is the four size limits, read from dimension
 * resources once when the class is first initialized.
 */
package com.norlelor.video.player.feature.airecognize.ui;

import android.graphics.Bitmap;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.airecognize.ui.views.AIRecognizeGuideView.PopViewLocation;
import com.norlelor.video.player.feature.airecognize.ui.views.AIRecognizeGuideView.PopViewType;
import com.sccngitv.rzd.R;

public class AIRecognizeGuideUtils {
    private static final String TAG = "Player/Ui/AIRecognizeGuideUtils";

    /**
     * Bounding box for the goods image: getGoodsImageSize scales down any bitmap that is larger
     * than this in either side.
     */
    private static final int GOODS_MAX_WIDTH = ResourceUtil.getDimen(R.dimen.dimen_145dp);
    private static final int GOODS_MAX_HEIGHT = ResourceUtil.getDimen(R.dimen.dimen_120dp);
    /**
     * Width cap used by getPopStartXY when it centers a wide popup; POP_OFFSET insets the
     * non-goods target point from the label's corner.
     */
    private static final int POP_MAX_WIDTH = ResourceUtil.getDimen(R.dimen.dimen_120dp);
    private static final int POP_OFFSET = ResourceUtil.getDimen(R.dimen.dimen_2dp);

    // 将标签区域扩展为以其中心对齐的正方形区域
    public static int[] getCenteredRect(int x, int y, int width, int height) {
        // The result is {x, y, side, side}. The shorter axis is moved back by half the size
        // difference, so the square keeps the same center. Example: x=10, y=20, width 40, height
        // 20 moves y up by 20-10=10, giving {10, 10, 40, 40}. Integer halving can shift odd sizes
        // by one pixel.
        int[] rect = new int[4];

        if (width > height) {
            y -= width / 2 - height / 2;
        } else {
            x -= height / 2 - width / 2;
        }

        int logoSideLength = width <= height ? height : width;
        rect[0] = x;
        rect[1] = y;
        rect[2] = logoSideLength;
        rect[3] = logoSideLength;

        return rect;
    }

    // 获取标签中心点
    public static int[] getCenterPoint(int x, int y, int width, int height) {
        return new int[] {x + width / 2, y + height / 2};
    }

    // 获取最终显示的商品图片尺寸
    public static int[] getGoodsImageSize(Bitmap goodsImage) {
        // A null bitmap yields {0, 0}.
        int[] goodsImageSize = new int[2];

        if (goodsImage == null) {
            return goodsImageSize;
        }

        int width = goodsImage.getWidth();
        int height = goodsImage.getHeight();
        LogUtils.d(TAG, new Object[] { "getGoodsImageSize width:", Integer.valueOf(width), "; height:",
                Integer.valueOf(height) });

        int maxWidth = GOODS_MAX_WIDTH;
        int maxHeight = GOODS_MAX_HEIGHT;
        // The bitmap is only ever shrunk, never enlarged. The larger of the two ratios is used, so
        // both sides fit and the aspect ratio is kept. Example with limits 150x120: a 300x100
        // bitmap gives ratios 2.0 and 0.83, so it becomes 150x50.
        if (width > maxWidth || height > maxHeight) {
            float f1 = (float) width / maxWidth;
            float f2 = (float) height / maxHeight;
            float ratio = f1 > f2 ? f1 : f2;
            goodsImageSize[0] = Math.round(width / ratio);
            goodsImageSize[1] = Math.round(height / ratio);
        } else {
            goodsImageSize[0] = width;
            goodsImageSize[1] = height;
        }

        LogUtils.d(TAG, new Object[] { "getGoodsImageSize mGoodsImageWidth:", Integer.valueOf(goodsImageSize[0]),
                "; mGoodsImageHeight:", Integer.valueOf(goodsImageSize[1]) });

        return goodsImageSize;
    }

    // 获取弹框起始位置
    public static int[] getPopStartXY(int[] goodsXY, PopViewLocation location, int popWidth, int popHeight) {
        int[] popXY = new int[2];

        // Any location other than the two left ones, null included, puts the popup 373dp to the
        // right of the goods x. It is centered on that point, with the width capped at
        // POP_MAX_WIDTH.
        if (location != PopViewLocation.LEFT_TOP && location != PopViewLocation.LEFT_BOTTOM) {
            if (popWidth > POP_MAX_WIDTH) {
                popXY[0] = goodsXY[0] + ResourceUtil.getDimen(R.dimen.dimen_373dp) - (POP_MAX_WIDTH / 2);
            } else {
                popXY[0] = goodsXY[0] + ResourceUtil.getDimen(R.dimen.dimen_373dp) - (popWidth / 2);
            }
        } else {
            // Left placement is 373dp to the left. For a popup wider than the cap, the amount
            // subtracted is popWidth minus half the cap; otherwise it is half of popWidth.
            if (popWidth > POP_MAX_WIDTH) {
                popXY[0] = goodsXY[0] - ResourceUtil.getDimen(R.dimen.dimen_373dp) - (popWidth - POP_MAX_WIDTH / 2);
            } else {
                popXY[0] = goodsXY[0] - ResourceUtil.getDimen(R.dimen.dimen_373dp) - (popWidth / 2);
            }
        }

        // Top locations center the popup 70dp above the goods y; every other location centers it
        // 70dp below.
        if (location == PopViewLocation.LEFT_TOP || location == PopViewLocation.RIGHT_TOP) {
            popXY[1] = goodsXY[1] - ResourceUtil.getDimen(R.dimen.dimen_70dp) - (popHeight / 2);
        } else {
            popXY[1] = goodsXY[1] + ResourceUtil.getDimen(R.dimen.dimen_70dp) - (popHeight / 2);
        }

        LogUtils.d(TAG, new Object[] { "getGoodsStartXY mGoodsLocationX:", Integer.valueOf(popXY[0]),
                "; mGoodsLocationY:", Integer.valueOf(popXY[1]) });

        return popXY;
    }

    // 获取弹框指向的目标点
    public static int[] getPopTargetXY(int targetX, int targetY, int targetWidth, int targetHeight,
                                       PopViewType viewType, PopViewLocation location) {
        int offset = POP_OFFSET;
        // Goods popups aim at the target's center, so the offset only matters for the corner case
        // below.
        if (viewType == PopViewType.TYPE_GOODS) {
            offset = 0;
        }

        int[] xy = new int[2];

        if (viewType == PopViewType.TYPE_GOODS) {
            xy = getCenterPoint(targetX, targetY, targetWidth, targetHeight);
        } else {
            // Other types aim at the corner named by the location, pulled POP_OFFSET inward on
            // both axes. Example with offset 2 and target (100, 50, 40, 30): RIGHT_BOTTOM gives
            // (138, 78) and LEFT_TOP gives (102, 52).
            if (location == PopViewLocation.LEFT_TOP || location == PopViewLocation.LEFT_BOTTOM) {
                xy[0] = targetX + offset;
            } else {
                xy[0] = targetX + targetWidth - offset;
            }

            if (location == PopViewLocation.LEFT_TOP || location == PopViewLocation.RIGHT_TOP) {
                xy[1] = targetY + offset;
            } else {
                xy[1] = targetY + targetHeight - offset;
            }
        }

        return xy;
    }

}
