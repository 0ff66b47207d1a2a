package com.norlelor.video.lib.share.functionoptim;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;

/**
 * Applies the function mode to views: on a device whose mode does not support the marquee, the
 * scrolling texts under a view are stopped (ellipsized at the end instead).
 */
public class FunctionOptimHelper {
    private static final FunctionOptimHelper INSTANCE = new FunctionOptimHelper();

    public static FunctionOptimHelper getInstance() {
        return INSTANCE;
    }

    public void stopMarquee(View view, String logTag) {
        int stopped = stopMarqueeIn(view);
        LogUtils.d(logTag, "stopMarquee, texts stopped: ", stopped);
    }

    private int stopMarqueeIn(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
                textView.setEllipsize(TextUtils.TruncateAt.END);
                return 1;
            }
            return 0;
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                count += stopMarqueeIn(group.getChildAt(i));
            }
        }
        return count;
    }
}
