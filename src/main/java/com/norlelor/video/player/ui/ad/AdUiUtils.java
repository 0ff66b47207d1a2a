/*
 * Helpers for the player's ad overlay: sizing a container against the screen, checking ad type
 * codes and rectangle overlap, painting rounded backgrounds and images, and building a QR bitmap
 * in the background. Most methods are standalone and keep no state between calls. The QR path goes
 * from startQrImageTask to a new QrImageThread, whose run builds the bitmap and posts the listener
 * callback back to the thread that started the task.
 */
package com.norlelor.video.player.ui.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlelor.imageprovider.drawable.RoundedBitmapDrawable;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawableFactory;
import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.utils.QRUtils;
import com.sccngitv.rzd.R;

import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.util.List;

public class AdUiUtils {
    /**
     * Returns the larger of height/screenHeight and width/screenWidth, so the view's dominant
     * dimension decides the scale. Example: a 540x960 view on a 1080x1920 screen gives 0.5 and
     * 0.5, so 0.5. A null context or viewGroup yields 1.0.
     */
    public static float getZoomRatio(Context context, ViewGroup viewGroup) {
        float fHeight = 1.0f;
        if (!(context == null || viewGroup == null)) {
            float fHeight2 = (float) viewGroup.getMeasuredHeight();
            float fWidth = (float) viewGroup.getMeasuredWidth();
            // An unmeasured view reports zero, so the sizes requested in its layout params are
            // used instead.
            if (fHeight2 == 0.0f || fWidth == 0.0f) {
                ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                if (layoutParams != null) {
                    fHeight2 = (float) layoutParams.height;
                    fWidth = (float) layoutParams.width;
                }
            }
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            float f = (float) displayMetrics.heightPixels;
            float f2 = (float) displayMetrics.widthPixels;
            fHeight = fHeight2 / f;
            float f3 = fWidth / f2;
            // When the two ratios are equal, the width ratio is taken.
            if (!(fHeight > f3)) {
                fHeight = f3;
            }
            LogUtils.d("Player/UI/PlayerAdUiUtils", "getZoomRatio: surfaceHeight/surfaceWidth=" + fHeight2 + "/" + fWidth + ", height/width=" + f + "/" + f2 + ", zoomRatio=" + fHeight);
            // A zero ratio, such as when neither size is known, becomes 1 so the caller does not
            // scale to nothing.
            if (fHeight == 0.0f) {
                fHeight = 1.0f;
            }
        }
        return fHeight;
    }

    public static boolean isSupportedAdType(List<Integer> list) {
        // True only if the list holds at least one of the codes 100, 101 or 102. Other codes
        // alongside them do not matter.
        if (ListUtils.isEmpty(list) || (!list.contains(100) && !list.contains(101) && !list.contains(102))) {
            return false;
        }
        return true;
    }

    public static boolean isEmptyRect(Rect rect) {
        if (rect == null) {
            return true;
        }
        if (rect.isEmpty()) {
            return true;
        }
        return false;
    }

    public static boolean isOverlapped(Rect rect, Rect rect2) {
        // Comparisons are strict, so rectangles that only share an edge do not count. Example:
        // (0,0,10,10) and (10,0,20,10) fail 10 < 10.
        boolean overlapped = rect != null && rect2 != null && rect.left < rect2.right && rect2.left < rect.right && rect.top < rect2.bottom && rect2.top < rect.bottom;
        LogUtils.d("Player/UI/PlayerAdUiUtils", "isOverLapped:" + overlapped + " rect1:" + rect + " rect2:" + rect2);
        return overlapped;
    }

    public static void setRoundedBackground(View view, Context context, int radius, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The radius is in pixels and applies to all four corners.
        gradientDrawable.setCornerRadius((float) radius);
        gradientDrawable.setColor(color);
        view.setBackgroundDrawable(gradientDrawable);
    }

    public static void setCornerBackground(View view, Context context, int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Radii go in pairs per corner in the order top-left, top-right, bottom-right,
        // bottom-left, so topLeftRadius to bottomLeftRadius follow that order.
        gradientDrawable.setCornerRadii(new float[]{(float) topLeftRadius, (float) topLeftRadius, (float) topRightRadius, (float) topRightRadius, (float) bottomRightRadius, (float) bottomRightRadius, (float) bottomLeftRadius, (float) bottomLeftRadius});
        gradientDrawable.setColor(color);
        view.setBackgroundDrawable(gradientDrawable);
    }

    public static void setRoundedImage(ImageView imageView, Context context, Bitmap bitmap) {
        RoundedBitmapDrawable create = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        // getDimension converts the 6dp resource to pixels for the current screen density.
        create.setCornerRadius(context.getResources().getDimension(R.dimen.dimen_6dp));
        imageView.setImageDrawable(create);
    }

    /**
     * Returns at once, and the listener fires later. The calling thread must have a Looper,
     * because the thread object creates its Handler during construction.
     */
    public static void startQrImageTask(String url, QRImageListener listener, AdItem adItem) {
        new QrImageThread(url, listener, adItem).start();
    }

    /**
     * Builds the QR bitmap off the calling thread and hands it back through a handler
     * bound to the thread that created this task.
     */
    private static class QrImageThread extends Thread {
        /**
         * Built in the field initializer, so it binds to the constructing thread's Looper, not to
         * this worker thread.
         */
        private Handler handler = new Handler();
        private QRImageListener listener;
        private String url;
        private AdItem adItem;

        public QrImageThread(String url, QRImageListener listener, AdItem adItem) {
            this.listener = listener;
            this.url = url;
            this.adItem = adItem;
        }

        @Override
        public void run() {
            LogUtils.d("Player/UI/PlayerAdUiUtils", "createQRImage begin, url = " + url);
            // Encoding runs on the worker thread. If no listener is set, the bitmap is simply
            // dropped.
            final Bitmap bitmap = QRUtils.createQRImage(url);
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The adItem is passed back so the receiver can match the bitmap to the ad
                        // that requested it.
                        listener.onAdImageReady(adItem, bitmap);
                    }
                });
            }
        }
    }
}
