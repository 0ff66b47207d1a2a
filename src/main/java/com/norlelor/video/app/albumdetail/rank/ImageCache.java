/*
 * Generates a color Palette for a Bitmap on the io scheduler and keeps one Palette per bitmap key.
 * On each subscription, loadImage's Single checks the cache, generates and stores a Palette on a
 * miss, and emits it on the Android main thread.
 */
package com.norlelor.video.app.albumdetail.rank;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.norlelor.video.lib.framework.graphics.quantize.Palette;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

public class ImageCache {

    /**
     * Capacity is 4,194,304 bytes of keys: sizeOf charges each bitmap's getByteCount, so four
     * 1,048,576-byte bitmaps fill it.
     */
    private final LruCache<Bitmap, Palette> bitmapCache = new LruCache<Bitmap, Palette>(1024 * 1024 * 4) {
        @Override
        protected int sizeOf(Bitmap key, Palette value) {
            return key.getByteCount();
        }
    };

    public Single<Palette> loadImage(final Bitmap bitmap) {

        return Single.create(new SingleOnSubscribe<Palette>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<Palette> e) {
                Palette image = bitmapCache.get(bitmap);
                if (image == null) {
                    image = Palette.from(bitmap).generate();
                    bitmapCache.put(bitmap, image);
                }
                e.onSuccess(image);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
