/*
 * Contract between the loader and whatever displays an image: it reports the size to decode to,
 * stores its request, and receives cancel, clear, failure and success callbacks.
 */
package com.norlelor.imageprovider.target;

import android.graphics.drawable.Drawable;

import com.norlelor.imageprovider.base.ImageRequest;

public interface Target
{
    public static final int NO_SIZE = 0;

    public int getHeight();

    public ImageRequest getRequest();

    public int getWidth();

    public void onCancel(ImageRequest request, Exception ex);

    public void onLoadCleared(ImageRequest request, Drawable placeholderDrawable);

    public void onLoadFail(ImageRequest request, Exception e);

    public void onResourceReady(ImageRequest request, Drawable resource);

    public void setRequest(ImageRequest imageRequest);
}
