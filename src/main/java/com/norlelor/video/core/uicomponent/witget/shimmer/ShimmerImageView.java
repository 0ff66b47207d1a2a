package com.norlelor.video.core.uicomponent.witget.shimmer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A focusable picture with a shimmer over it; the picture shown can change with the focus.
 */
public class ShimmerImageView extends ShimmerFrameLayout {
    private final ImageView mImageView;

    public ShimmerImageView(Context context) {
        this(context, null);
    }

    public ShimmerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setFocusable(true);
    }

    public void setContent(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    /**
     * The picture for the current focus state.
     */
    public void setFocusedContent(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }
}
