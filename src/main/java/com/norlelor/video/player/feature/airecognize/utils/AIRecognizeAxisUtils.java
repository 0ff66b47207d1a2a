/*
 * Converts rectangles given as left, top, right, bottom on a 0 to 1000 scale into pixel rectangles
 * {x, y, width, height}. toAbsoluteRect scales against the full screen unless AIRecognizeManager
 * returns both guide and recognize time point arrays. In that case it delegates to
 * toAbsoluteRectInRegion, which uses the first array as a pixel offset and the second as base
 * width and height.
 */
package com.norlelor.video.player.feature.airecognize.utils;

import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.airecognize.AIRecognizeManager;

public class AIRecognizeAxisUtils {
    public static int[] toAbsoluteRect(int[] rect) {
        if (AIRecognizeManager.getInstance().getGuideTimePoints() == null || AIRecognizeManager.getInstance().getRecognizeTimePoints() == null) {
            int[] absRect = new int[4];
            // A null rect or one with fewer than four values yields {0, 0, 0, 0}.
            if (rect == null || rect.length < 4) {
                return absRect;
            }
            int screenWidth = DisplayUtils.getScreenWidth();
            int screenHeight = DisplayUtils.getScreenHeight();
            float leftPercent = (((float) rect[0]) / 1000.0f) - 0.0f;
            float topPercent = (((float) rect[1]) / 1000.0f) - 0.0f;
            // Example on a 1920x1080 screen with {100, 200, 600, 700}: x is 192, y is 216, width
            // is 960 and height is 540. The float-to-int casts truncate toward zero.
            float widthPercent = ((float) screenWidth) * ((((float) rect[2]) / 1000.0f) - (((float) rect[0]) / 1000.0f));
            float heightPercent = ((float) screenHeight) * ((((float) rect[3]) / 1000.0f) - (((float) rect[1]) / 1000.0f));
            int absX = (int) (((float) screenWidth) * (leftPercent + 0.0f));
            int absY = (int) (((float) screenHeight) * (topPercent + 0.0f));
            int absWidth = (int) (widthPercent + 0.0f);
            int absHeight = (int) (heightPercent + 0.0f);
            LogUtils.d("AIRecognizeAxisUtils", new Object[]{"absX  = ", Integer.valueOf(absX), " absY = ", Integer.valueOf(absY), " absWidth = ", Integer.valueOf(absWidth), " absHeight = ", Integer.valueOf(absHeight)});
            absRect[0] = absX;
            absRect[1] = absY;
            absRect[2] = absWidth;
            absRect[3] = absHeight;
            return absRect;
        }
        return toAbsoluteRectInRegion(AIRecognizeManager.getInstance().getGuideTimePoints(), AIRecognizeManager.getInstance().getRecognizeTimePoints(), rect);
    }

    public static int[] toAbsoluteRectInRegion(int[] startPt, int[] baseWidthHeight, int[] regionRect) {
        int absX = 0;
        int absY = 0;
        int absWidth = 0;
        int absHeight = 0;
        int[] absRect = new int[4];
        // Any missing input yields {0, 0, 0, 0}. startPt needs at least two values and
        // baseWidthHeight needs two (width, height).
        if (regionRect == null || regionRect.length < 4 || startPt == null || baseWidthHeight == null) {
            return absRect;
        }
        float innerWidthPercent = (((float) regionRect[2]) / 1000.0f) - (((float) regionRect[0]) / 1000.0f);
        float innerHeightPercent = (((float) regionRect[3]) / 1000.0f) - (((float) regionRect[1]) / 1000.0f);
        float leftPercent = (((float) regionRect[0]) / 1000.0f) - 0.0f;
        float topPercent = (((float) regionRect[1]) / 1000.0f) - 0.0f;
        int baseWidth = baseWidthHeight[0];
        int baseHeight = baseWidthHeight[1];
        int innerLeftPx = (int) (((float) baseWidth) * (leftPercent + 0.0f));
        int innerTopPx = (int) (((float) baseHeight) * (topPercent + 0.0f));
        // Example with startPt {100, 50}, base {800, 600} and region {250, 0, 750, 500}: x is 200
        // + 100 = 300, y is 0 + 50 = 50, width is 400 and height is 300.
        absX = innerLeftPx + startPt[0];
        absY = innerTopPx + startPt[1];
        absWidth = (int) (((float) baseWidth) * (innerWidthPercent + 0.0f));
        absHeight = (int) (((float) baseHeight) * (innerHeightPercent + 0.0f));
        LogUtils.d("AIRecognizeAxisUtils", new Object[]{"absX  = ", Integer.valueOf(absX), " absY = ", Integer.valueOf(absY), " absWidth = ", Integer.valueOf(absWidth), " absHeight = ", Integer.valueOf(absHeight)});
        absRect[0] = absX;
        absRect[1] = absY;
        absRect[2] = absWidth;
        absRect[3] = absHeight;
        return absRect;
    }
}
