package com.norlelor.video.lib.share.common.widget;

import android.content.Context;
import android.os.Build;

import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.core.uicomponent.toast.IQToastListener;
import com.norlelor.video.lib.share.utils.ResourceUtil;

/**
 * The name most pages use for the app toast; the toast itself is uikit's IQToast, to which every call
 * is handed on.
 */
public class QToast {
    /** Whether a toast is on screen, as the toasts' show / hide events tell (heard once a QToast shows or is asked). */
    private static volatile boolean showing;
    private static volatile boolean tracking;
    private static final IQToastListener SHOWING_TRACKER = new IQToastListener() {
        @Override
        public void onToastShow(CharSequence text) {
            showing = true;
        }

        @Override
        public void onToastHide(CharSequence text) {
            showing = false;
        }
    };

    private final IQToast.Builder builder;

    private QToast(IQToast.Builder builder) {
        this.builder = builder;
    }

    /** Shows the toast made by makeText(context, resId, duration); pages keep it to show it again. */
    public void show() {
        trackShowing();
        builder.show();
    }

    public static boolean isShowing() {
        trackShowing();
        return showing;
    }

    private static void trackShowing() {
        if (!tracking) {
            tracking = true;
            IQToast.get().registerToastListener(SHOWING_TRACKER);
        }
    }

    public static IQToast get() {
        return IQToast.get();
    }

    public static void showText(CharSequence text) {
        IQToast.showText(text);
    }

    public static void showText(CharSequence text, int duration) {
        IQToast.showText(text, duration);
    }

    public static void showText(CharSequence text, int duration, int delayMillis) {
        IQToast.showText(text, duration, delayMillis);
    }

    public static void showText(int resId, int duration) {
        IQToast.showText(resId, duration);
    }

    public static void showTextQueue(CharSequence text) {
        IQToast.showTextQueue(text);
    }

    public static void showTextQueue(CharSequence text, int duration) {
        IQToast.showTextQueue(text, duration);
    }

    public static void showTextQueue(int resId, int duration) {
        IQToast.showTextQueue(resId, duration);
    }

    public static void showTextUnqueue(CharSequence text, int duration) {
        IQToast.showTextUnqueue(text, duration);
    }

    public static IQToast.Builder makeText(CharSequence text) {
        return IQToast.makeText(text);
    }

    public static QToast makeText(Context context, int resId, int duration) {
        return new QToast(IQToast.makeText(context.getString(resId)).duration(duration));
    }

    public static void makeTextAndShow(Context context, CharSequence text, int duration) {
        IQToast.showText(text, duration);
    }

    public static void makeTextAndShow(Context context, int resId, int duration) {
        IQToast.showText(context.getString(resId), duration);
    }

    public static void hideToast() {
        IQToast.hideToast();
    }

    public static int getPx(int px) {
        return ResourceUtil.getPx(px);
    }

    /** Android 8 and later show toasts in the app window only. */
    public static boolean isHighVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
