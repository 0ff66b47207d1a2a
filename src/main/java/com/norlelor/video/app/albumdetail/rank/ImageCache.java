package com.norlelor.video.app.albumdetail.rank;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.norlelor.video.lib.framework.graphics.color.palette.ImagePalette;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

/**
 * Caches palettes generated from bitmaps so the same bitmap is analysed once.
 */
public class ImageCache {

    /**
     * The budget is 4 MiB of bitmap bytes, e.g. two 1024x512 ARGB_8888 bitmaps (2 MiB each) fill
     * it; keys match by bitmap identity.
     */
    private final LruCache<Bitmap, ImagePalette> bitmapCache = new LruCache<Bitmap, ImagePalette>(1024 * 1024 * 4) {
        @Override
        protected int sizeOf(Bitmap key, ImagePalette value) {
            return key.getByteCount();
        }
    };

    /**
     * Palette generation runs on the io scheduler and the result is delivered on the main thread.
     */
    public Single<ImagePalette> loadImage(final Bitmap bitmap) {

        return Single.create(new SingleOnSubscribe<ImagePalette>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<ImagePalette> e) {
                ImagePalette image = bitmapCache.get(bitmap);
                if (image == null) {
                    image = ImagePalette.from(bitmap).generate();
                    bitmapCache.put(bitmap, image);
                }
                e.onSuccess(image);
            }
        }).i(Schedulers.io()).f(AndroidSchedulers.mainThread());
    }
}
