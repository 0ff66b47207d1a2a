package com.norlelor.afinal.bitmap.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norlelor.afinal.utils.Utils;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.internal.BitmapResult;
import com.norlelor.imageprovider.util.DebugLog;
import com.norlelor.imageprovider.util.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Gets a request's image without the network: an app drawable ("drawable://name"), a local file
 * ("/path" or "file:///path"), or the bytes kept in the disk cache. A stopped request that may be
 * killed gets a cancelled result.
 */
public class BitmapProcess {
    private static final String TAG = "ImageProvider/BitmapProcess";
    private static final String FILE_SCHEME = "file://";
    private Context context;
    private final BitmapCache bitmapCache;

    public BitmapProcess(Context context, BitmapCache bitmapCache) {
        this.context = context;
        this.bitmapCache = bitmapCache;
    }

    public void setContext(Context context) {
        if (this.context == null) {
            this.context = context;
        }
    }

    /** Null when the image is not held locally. */
    public BitmapResult getFromDisk(ImageRequest request) {
        if (request.getStopFlag() && request.getShouldBeKilled()) {
            BitmapResult canceled = new BitmapResult(false);
            canceled.setCanceled(true);
            return canceled;
        }
        if (request.isLoadLocalDrawable()) {
            return decodeLocalDrawable(request);
        }
        String url = request.getUrl();
        boolean localFile = url.startsWith("/") || url.startsWith(FILE_SCHEME);
        File file;
        if (localFile) {
            file = new File(url.startsWith(FILE_SCHEME) ? url.substring(FILE_SCHEME.length()) : url);
        } else if (Utils.ENABLE_DISK_CACHE && request.isCacheInDisk()) {
            file = bitmapCache.getDiskCacheFile(request);
        } else {
            return null;
        }
        if (file == null || !file.isFile()) {
            return null;
        }
        byte[] data;
        try {
            data = readFile(file);
        } catch (IOException e) {
            DebugLog.error(TAG, "read failed: " + file, e);
            return null;
        }
        BitmapResult result = Utils.enableInAshmem()
                ? BitmapDecoder.decodeByteArrayInAshmem(data, 0, data.length,
                        request.getTargetWidth(), request.getTargetHeight(), request)
                : BitmapDecoder.decodeSampledBitmapFromByteArray(data, 0, data.length,
                        request.getTargetWidth(), request.getTargetHeight(), request);
        if (result == null) {
            if (!localFile && !hasImageBounds(data)) {
                // bytes that do not decode are of no use in the cache
                Utils.renameAndDelete(file, null);
            }
            return null;
        }
        scale(request, result);
        return result;
    }

    private BitmapResult decodeLocalDrawable(ImageRequest request) {
        if (context == null) {
            return null;
        }
        String name = request.getUrl().substring(ImageRequest.LOCAL_DRAWABLE_PREFIX.length());
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            DebugLog.warn(TAG, "no drawable named " + name);
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (request.getDecodeConfig() != null) {
            options.inPreferredConfig = request.getDecodeConfig();
        }
        Bitmap bitmap = BitmapFactory.decodeResource(res, id, options);
        if (bitmap == null) {
            return null;
        }
        BitmapResult result = BitmapResult.fromRequest(bitmap, request);
        scale(request, result);
        return result;
    }

    private static void scale(ImageRequest request, BitmapResult result) {
        if (request.getTargetWidth() > 0 && request.getTargetHeight() > 0
                && request.getScaleType() != ImageRequest.ScaleType.NO_CROP) {
            result.setBitmap(ImageUtils.scaleBitmap(result.getBitmap(), request.getTargetWidth(),
                    request.getTargetHeight()));
        }
    }

    private static boolean hasImageBounds(byte[] data) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        return bounds.outWidth > 0 && bounds.outHeight > 0;
    }

    private static byte[] readFile(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int count = in.read(data, read, data.length - read);
                if (count < 0) {
                    throw new IOException("file shrank while reading: " + file);
                }
                read += count;
            }
        }
        return data;
    }
}
