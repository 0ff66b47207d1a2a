/*
 * A frame that shows a rounded image inside a nine-patch border. initView loads the border and
 * reads its padding. It then adds an image view of the given size, centered in the frame, and
 * records the total size including the border, which the getters report. The setContent overloads
 * change the picture and first create a full-size image view if none exists yet.
 */
package com.norlelor.video.app.player.ui.widget.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.norlelor.video.lib.share.common.widget.roundedimageview.RoundedImageView;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

public class BorderView extends FrameLayout {
    private Context context;
    private RoundedImageView imageView;
    private Rect borderRect;
    /**
     * Both fields stay 0 until initView runs.
     */
    private int calculateWidth;
    private int calculateHeight;

    public BorderView(@NonNull Context context) {
        this(context, null);
    }

    public BorderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BorderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * Image view used by setContent when initView was not called. It fills the frame instead of
     * taking a fixed size.
     */
    private void initImageView(Context context) {
        imageView = new RoundedImageView(context);

        imageView.setCornerRadius(this.context.getResources().getDimension(R.dimen.player_small_corner));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(imageView, params);
    }

    public int getCalculateHeight() {
        return calculateHeight;
    }

    public int getCalculateWidth() {
        return calculateWidth;
    }

    /**
     * backResourceId must name a nine-patch drawable, since it is cast without a check. Each call
     * adds a new image view on top of any earlier one.
     */
    public void initView(int width, int height, int backResourceId, int ImageResourceId) {
        Drawable drawable = context.getResources().getDrawable(backResourceId);

        NinePatchDrawable ninePatchDrawable = (NinePatchDrawable) drawable;

        if (borderRect == null) {
            borderRect = new Rect();
        }
        // The nine-patch padding is the border thickness used to size the frame.
        ninePatchDrawable.getPadding(borderRect);

        imageView = new RoundedImageView(context);
        imageView.setCornerRadius(context.getResources().getDimension(R.dimen.player_small_corner));
        // An ImageResourceId of 0 leaves the image empty for a later setContent call.
        if(ImageResourceId != 0) {
            imageView.setImageResource(ImageResourceId);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        addView(imageView);

        // total size includes the nine-patch border padding on both sides
        this.calculateWidth = width + borderRect.left * 2;
        // Example: a 300x200 image with left padding 10 and top padding 8 gives 320x216. Only the
        // left and top paddings count, each doubled.
        this.calculateHeight = height + borderRect.top * 2;
        LogUtils.e("rect", "mBorderRect.left=", borderRect.left, " mBorderRect.top=", borderRect.top);
        setBackgroundDrawable(ninePatchDrawable);

        invalidate();
    }

    public void setContent(int imageResourceId) {
        if (imageView == null) {
            initImageView(context);
        }

        imageView.setImageResource(imageResourceId);
    }

    public void setContent(Bitmap bitmap) {
        if (imageView == null) {
            initImageView(context);
        }

        // Both branches pass the argument through unchanged, so a null bitmap clears the image.
        if(bitmap == null) {
            imageView.setImageBitmap(null);
        } else {
            imageView.setImageBitmap(bitmap);
        }

    }
}
