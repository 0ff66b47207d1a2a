/*
 * Shows loaded images in an ImageView that the parent class holds only weakly. A ready drawable, a
 * placeholder on clear, or the request's placeholder on failure is set on the view. This happens
 * only while the view still exists and passes isViewAttache. Cancellation leaves the view
 * untouched.
 */
package com.norlelor.imageprovider.target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.norlelor.imageprovider.base.ImageRequest;

public class ImageViewTarget extends ViewTarget<ImageView>
{
    public ImageViewTarget(ImageView view)
    {
        super(view);
    }

    public Drawable getCurrentImage()
    {
        ImageView view = getView();
        // Returns null once the view has been garbage-collected, because the parent keeps only a
        // weak reference to it.
        return view != null ? view.getDrawable() : null;
    }

    @Override
    public void onCancel(ImageRequest request, Exception ex)
    {
        // do nothing
    }

    @Override
    public void onLoadCleared(ImageRequest request, Drawable placeholderDrawable)
    {
        ImageView view = getView();
        if (!ViewTarget.isViewAttache(view))
        {
            return;
        }
        view.setImageDrawable(placeholderDrawable);
    }

    @Override
    public void onLoadFail(ImageRequest request, Exception ex)
    {
        ImageView view = getView();
        if (!ViewTarget.isViewAttache(view))
        {
            return;
        }
        // On failure the view keeps whatever image it already shows, unless the request has a
        // placeholder set.
        if (request.isSetPlaceHolder())
        {
            view.setImageDrawable(request.getPlaceHolder());
        }
    }

    @Override
    public void onResourceReady(ImageRequest request, Drawable resource)
    {
        ImageView view = getView();
        if (!ViewTarget.isViewAttache(view))
        {
            return;
        }
        view.setImageDrawable(resource);
    }
}
