/*
 * Static view helpers: one fills a slanted four-sided shape on a canvas, one cuts a string to a
 * display width that counts CJK ideographs and the listed punctuation blocks as two units, and one
 * runs a vertical swap animation between two views. The two character tests feed the width
 * counting.
 */
package com.norlelor.video.app.player.multiscene.common.ui;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ViewUtils2 {
    /**
     * Resets and reuses the caller's Path, tracing (dxTop,0), (paddingTop,0),
     * (paddingTop-dxBottom,width) and (0,width). Example: 100, 40, 10, 10 gives (10,0), (100,0),
     * (90,40), (0,40).
     */
    public static void drawSlantedBackground(Canvas canvas, Paint paint, Path path, int paddingTop, int width, int dxTop, int dxBottom) {
        path.reset();
        path.moveTo(dxTop, 0);
        path.lineTo(paddingTop, 0);
        path.lineTo(paddingTop - dxBottom, width);
        path.lineTo(0, width);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * A negative width or empty source returns it unchanged, and zero returns "". Example: "ab中"
     * with width 3 reaches 4 at 中 and returns "ab"; with width 4 it matches exactly and returns
     * "ab中". A wide character that would overshoot is dropped rather than split.
     */
    public static String truncateToWidth(String src, int maxWidth) {
        if (maxWidth < 0 || TextUtils.isEmpty(src)) {
            return src;
        }
        if (maxWidth == 0) {
            return "";
        }
        int cutWidth = 0;
        int textWidth = 0;
        for (int i = 0; i < src.length(); i++) {
            textWidth += isWideChar(src.charAt(i)) ? 2 : 1;
            cutWidth++;
            if (textWidth == maxWidth) {
                return src.substring(0, cutWidth);
            }
            if (textWidth > maxWidth) {
                return src.substring(0, cutWidth - 1);
            }
        }

        return src;
    }

    public static boolean isWideChar(char c) {
        return isCjkChar(c) || isCjkPunctuation(c);
    }

    public static boolean isCjkChar(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B ||
                ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT;
    }

    public static boolean isCjkPunctuation(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.GENERAL_PUNCTUATION ||
                ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
                ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS;
    }

    /**
     * Starts at once and returns the running set so callers can cancel it. The incoming view rises
     * from one height below while fading in, and the outgoing view rises one height up while
     * fading out. Heights are read at call time, so a view not yet laid out only fades.
     */
    public static AnimatorSet playSwapAnimation(final View inView, final View outView, long duration, AnimatorListenerAdapter listenerAdapter) {
        ObjectAnimator inAnimY = ObjectAnimator.ofFloat(inView, "translationY", inView.getHeight(), 0);
        inAnimY.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator inAlpha = ObjectAnimator.ofFloat(inView, "alpha", 0f, 1f);
        inAlpha.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator outAnimY = ObjectAnimator.ofFloat(outView, "translationY", 0f, -outView.getHeight());
        outAnimY.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator outAlpha = ObjectAnimator.ofFloat(outView, "alpha", 1f, 0f);
        outAlpha.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        animatorSet.playTogether(inAnimY, inAlpha, outAnimY, outAlpha);
        if (listenerAdapter != null) {
            animatorSet.addListener(listenerAdapter);
        }
        animatorSet.start();
        return animatorSet;
    }
}
