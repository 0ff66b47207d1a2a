/*
 * Callback contract for a request's outcome: load failure, a ready drawable, or cancellation, each
 * returning a boolean.
 */
package com.norlelor.imageprovider.logic;

import android.graphics.drawable.Drawable;

import com.norlelor.imageprovider.base.ImageRequest;

public interface RequestListener {
    boolean onLoadFail(ImageRequest request, Exception exception);

    boolean onResourceReady(ImageRequest request, Drawable drawable);

    boolean onCancel(ImageRequest request, Exception exception);
}
