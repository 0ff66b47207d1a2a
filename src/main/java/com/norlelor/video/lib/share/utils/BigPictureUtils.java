/*
 * Decodes a large drawable resource through BitmapUtils, optionally greyed. When the function mode
 * allows picture compression, it first reads only the image bounds to pick a downsampling factor.
 */
package com.norlelor.video.lib.share.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.BitmapUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;

public class BigPictureUtils {
    public static Bitmap getBitmap(int resId) {
        return getCompressedBitmap(resId, false);
    }

    public static Bitmap getCompressedBitmap(int resId, boolean greyMode) {
        int inSampleSize = 1;
        if (FunctionModeTool.get().isSupportPicCompress()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating any pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(AppRuntimeEnv.get().getApplicationContext().getResources(), resId, options);
            // pixel count in units of 1024 pixels
            int pixelKilo = (options.outWidth * options.outHeight) / 1024;
            // For example, 1920x1080 gives 2025 and a sample size of 3, and 960x540 gives 506 and
            // a sample size of 2. Anything below 225 stays at 1.
            if (pixelKilo >= 900) {
                inSampleSize = 3;
            } else if (pixelKilo >= 225) {
                inSampleSize = 2;
            }
        }
        return BitmapUtils.getBitmap4BigPicture(AppRuntimeEnv.get().getApplicationContext(), resId, inSampleSize, greyMode);
    }
}
