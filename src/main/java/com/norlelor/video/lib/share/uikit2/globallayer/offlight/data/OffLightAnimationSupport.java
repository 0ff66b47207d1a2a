/*
 * Reports whether animation is supported by returning the shared FunctionModeTool instance's
 * animation flag.
 */
package com.norlelor.video.lib.share.uikit2.globallayer.offlight.data;

import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;

// 动画能力判定
public class OffLightAnimationSupport {
    public static boolean isAnimationSupported() {
        return FunctionModeTool.get().isSupportAnimation();
    }
}
