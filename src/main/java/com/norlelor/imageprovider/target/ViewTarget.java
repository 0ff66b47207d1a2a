/*
 * Base target for any View, held through a weak reference so a pending load does not keep the view
 * alive. The request in flight for a view is stored as a view tag under VIEW_TAG_ID, so the static
 * helpers can find, detach or recycle it from any View. Decode width and height come from the
 * layout params first and the measured size second, each minus padding.
 */
package com.norlelor.imageprovider.target;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.imageprovider.util.NullCheck;

import java.lang.ref.WeakReference;

public abstract class ViewTarget<V extends View> implements Target
{
    /**
     * Tag key shared by every ViewTarget; it is read from ImageUtils once, when the class loads.
     */
    public static final int VIEW_TAG_ID;

    private final WeakReference<V> mViewRef;

    static
    {
        VIEW_TAG_ID = ImageUtils.getCacheKeyTagId();
    }

    public ViewTarget(V view)
    {
        NullCheck.checkNotNull(view);
        mViewRef = new WeakReference<V>(view);
    }

    public static boolean isViewAttache(View viewRef)
    {
        if (viewRef == null)
            return false;
        // isAttachedToWindow exists only from KITKAT on; older devices treat any non-null view as
        // attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            return viewRef.isAttachedToWindow();
        }
        return true;
    }

    /**
     * Detaches the view's request. Only if that request had completed does it clear the target,
     * recycle the resource and return true. An unfinished request is still detached, but it is
     * otherwise left alone and false is returned.
     */
    public static boolean recycleResource(View view)
    {
        ImageRequest preRequest = removeRequest(view);
        if (preRequest != null && preRequest.isComplete())
        {
            preRequest.clearTarget();
            preRequest.recycleResource();
            return true;
        }
        return false;
    }

    public static ImageRequest getRequest(View view)
    {
        if (null == view)
        {
            return null;
        }
        Object tag = view.getTag(VIEW_TAG_ID);
        if (tag instanceof ImageRequest)
        {
            return (ImageRequest) tag;
        }
        return null;
    }

    /**
     * 先获取前一次ImageRequest的实例，然后移除其在View上得tag
     *
     * @param view 控件
     * @return ImageRequest
     */
    public static ImageRequest removeRequest(View view)
    {
        if (null == view)
        {
            return null;
        }
        Object tag = view.getTag(VIEW_TAG_ID);
        if (tag instanceof ImageRequest)
        {
            // Clearing the tag before returning means a second call on the same view finds no
            // request and returns null.
            view.setTag(VIEW_TAG_ID, null);
            return (ImageRequest) tag;
        }
        return null;
    }

    @Override
    public int getHeight()
    {
        V view = getView();
        if (view == null)
        {
            return 0;
        }
        int padding = view.getPaddingTop() + view.getPaddingBottom();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int viewHeight = layoutParams != null ? layoutParams.height : NO_SIZE;
        return getTargetDimen(view, view.getHeight(), viewHeight, padding);
    }

    @Override
    public ImageRequest getRequest()
    {
        if (mViewRef == null)
        {
            return null;
        }
        return getRequest(mViewRef.get());
    }

    public V getView()
    {
        if (mViewRef == null)
        {
            return null;
        }
        return mViewRef.get();
    }

    @Override
    public int getWidth()
    {
        V view = getView();
        if (view == null)
        {
            return 0;
        }
        int padding = view.getPaddingLeft() + view.getPaddingRight();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int viewWidth = layoutParams != null ? layoutParams.width : NO_SIZE;
        return getTargetDimen(view, view.getWidth(), viewWidth, padding);
    }

    @Override
    public void setRequest(ImageRequest imageRequest)
    {
        V view = getView();
        if (view == null)
        {
            return;
        }
        view.setTag(VIEW_TAG_ID, imageRequest);
    }

    /**
     * Prefers the layout size to the measured one. A MATCH_PARENT (-1) or WRAP_CONTENT (-2) layout
     * size goes negative after padding and falls through to the measured size. Example: layout
     * width 200 with padding 10+10 gives 180; WRAP_CONTENT with a measured width of 0 gives
     * NO_SIZE.
     */
    private int getTargetDimen(V view, int viewRealSize, int viewSizeFromLayout, int padding)
    {
        int adjustedLayoutSize = viewSizeFromLayout - padding;
        if (adjustedLayoutSize > 0)
            return adjustedLayoutSize;
        int adjustedRealSize = viewRealSize - padding;
        if (adjustedRealSize > 0)
            return adjustedRealSize;
        return NO_SIZE;
    }
}
